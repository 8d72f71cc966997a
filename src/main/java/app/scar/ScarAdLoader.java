package app.scar;

import android.content.Context;

import j8.f_2;
import j8.g_2;
import j8.i_2;
import j8.j_2;

import k8.b_2;

import ads.signals2.c_2;
import ads.signals2.d_2;

public class ScarAdLoader extends i_2
{
    private d_2 scarAdHelper = new d_2();
    public ScarAdLoader(j8.d_2 builder)
    {
        super(builder);
        // a wraps the same helper that the load methods query per placement.
        this.a = new c_2(scarAdHelper);
    }

    @Override
    public void b(final Context context, final k8.c_2 metadata, final f_2 interstitialAdLoadCallback)
    {
        // The adapter is built on the calling thread; only its load is posted through j_2.a.
        final com.unity3d.scar.adapter.v1950.scarads.a_2 adapter =
                new com.unity3d.scar.adapter.v1950.scarads.a_2(context, scarAdHelper.b(metadata.c()), metadata, this.d, interstitialAdLoadCallback);
        j_2.a(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.b(new b_2()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // Adapters are stored only from onAdLoaded, keyed by metadata.c(), so a
                        // failed load adds nothing here.
                        ScarAdLoader.this.b.put(metadata.c(), adapter);
                    }
                });
            }
        });
    }

    @Override
    public void d(final Context context, final k8.c_2 metadata, final g_2 rewardedAdLoadCallback)
    {
        // Same flow as the interstitial loader, using the rewarded adapter and callback.
        final com.unity3d.scar.adapter.v1950.scarads.c_2 adapter = new com.unity3d.scar.adapter.v1950.scarads.c_2(context, scarAdHelper.b(metadata.c()), metadata, this.d, rewardedAdLoadCallback);
        j_2.a(new Runnable() {
            @Override
            public void run()
            {
                adapter.b(new b_2()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        ScarAdLoader.this.b.put(metadata.c(), adapter);
                    }
                });
            }
        });
    }

}

/*
 * Shows a fixed web page in a WebView beneath a banner ad area, with a back arrow and a progress
 * bar that follows page loading. All the wiring happens once in onCreate: it inflates the layout,
 * passes both banner containers to BannerAdLoader, starts the page load and attaches a
 * WebChromeClient whose progress callback shows or hides the bar.
 */
package pelleza.lyricaleditor.effect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ads.BannerAdLoader;

import com.applovin.adview.AppLovinAdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Displays the hosted privacy policy inside a WebView and surfaces progress
 * while the page loads.
 */
public class PrivacyPolicy extends Activity
{

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper must be in place before any view is inflated, so the layout below
        // gets the font set up in App.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);
        RelativeLayout admob_banner =findViewById(R.id.banner_ads);
        AppLovinAdView applovin_banner =findViewById(R.id.adView_banner_applovin);
        // BannerAdLoader gets this activity as its first two arguments plus both banner
        // containers, and only the AdMob load is requested here.
        BannerAdLoader bannerAdLoader = new BannerAdLoader(PrivacyPolicy.this,PrivacyPolicy.this,admob_banner,applovin_banner);
        bannerAdLoader.loadAdMobBanner();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // Sends the arrow through the same back handling as the system back key.
                onBackPressed();
            }
        });

        WebView webView=findViewById(R.id.webview_privacypolicy);

        webView.loadUrl("https://privacy.example/home");

        final ProgressBar progressBar = findViewById(R.id.progress_policy);


        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView webView, int progress)
            {
                // Progress runs from 0 to 100. Only exactly 100 hides the bar, so a later load
                // that reports less shows it again.
                if (progress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}

/*
 * Gates entry to the app on a network check and a single fetch of ad settings. onCreate shows the
 * splash image and then takes one of two paths. Offline, it opens a non-cancelable dialog whose
 * button restarts this activity. Online, it calls fetchCustomAds. The Retrofit callback copies the
 * returned ids into static fields on App. On success, null body, exception or network failure
 * alike, it then starts MainActivity and finishes the splash.
 */
package pelleza.lyricaleditor.effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import pelleza.lyricaleditor.effect.Retrofit.ApiInterface;
import pelleza.lyricaleditor.effect.Retrofit.ClientRetrofit;
import pelleza.lyricaleditor.effect.Retrofit.customadsmodel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that checks connectivity and fetches the ad configuration
 * before opening the main screen.
 */
public class Splash_Activity extends Activity {

    /**
     * Only networks whose type name is WIFI or MOBILE count, compared case-insensitively. A device
     * connected only through another type, such as Ethernet, gets false and sees the offline
     * dialog.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean dataAvailable = false;
        for (NetworkInfo ni : netInfo) {
            if ("WIFI".equalsIgnoreCase(ni.getTypeName()))

                if (ni.isConnected())
                    wifiAvailable = true;
            if ("MOBILE".equalsIgnoreCase(ni.getTypeName()))

                if (ni.isConnected())
                    dataAvailable = true;
        }
        return wifiAvailable || dataAvailable;
    }

    /**
     * finish() followed by startActivity(getIntent()) relaunches the splash with its original
     * intent, so the connectivity check runs again from the start. The parameters match
     * DialogInterface.OnClickListener so the dialog lambda can forward to this method.
     */
    private void retry(DialogInterface dialog, int which) {
        try {
            finish();
            startActivity(getIntent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fetchCustomAds() {
        ApiInterface apiInterface = ClientRetrofit.getClient().create(ApiInterface.class);
        Call<customadsmodel> call = apiInterface.Customads();

        // enqueue returns at once. On Android, Retrofit delivers both callbacks on the main
        // thread, which is why they can start activities directly.
        call.enqueue(new Callback<customadsmodel>() {
            @Override
            public void onFailure(Call<customadsmodel> call, Throwable t) {
                t.printStackTrace();
                try {
                    startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<customadsmodel> call, Response<customadsmodel> response) {
                if (response.body() != null) {
                    try {

                        customadsmodel model = response.body();
                        // The values are copied as received, nulls included, into statics on App
                        // that outlive this activity.
                        App.admobAppId = model.Appid_admob;
                        App.interstitialAdUnitId = model.Interstitial_admob;
                        App.bannerAdUnitId = model.Banner_admob;
                        App.nativeAdUnitId = model.Native_admob;
                        App.appOpenAdUnitId = model.Appopen_admob;
                        App.unityGameId = model.UnityId;
                        App.bannerPlacementId = model.Unity_Banner_Id;
                        App.interstitialPlacementId = model.Unity_Interstitial_Id;
                        App.appLovinZoneId = model.Applovin_zoneid;
                        App.customAdsEnabled = model.custom_ads;
                        App.customAdColumns = model.items_custom;

                        try {
                            startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    catch (Exception ex)
                    {
                        // Reached only if a step above throws. Fields assigned before the
                        // exception keep their new values.
                        startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                        finish();
                        ex.printStackTrace();
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, so an HTTP error also
                    // lands here and App keeps whatever values it already had.
                    startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or it throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        try {
            ImageView ivGif = (ImageView)findViewById(R.id.splash);
            Glide.with(this).load(R.drawable.spashicon).into(ivGif);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!isNetworkAvailable()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Not cancelable, so the back key and taps outside leave the dialog open; only "Try
            // again" dismisses it.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("No internet connection");
            alertDialog.setMessage("Please check your internet connection");
            alertDialog.setPositiveButton("Try again", (dialog, which) -> Splash_Activity.this.retry(dialog, which));
            alertDialog.create().show();
        } else {
            fetchCustomAds();
        }
     }
    
}

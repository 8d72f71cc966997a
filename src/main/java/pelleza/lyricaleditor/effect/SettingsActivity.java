/*
 * Two switches mirror the boolean preferences "play" and "notification" in the package-named
 * SharedPreferences file, and both read as true when never written. Save_Activity reads "play" to
 * decide autoplay. The notification switch also passes its state to OneSignal.disablePush. Each
 * switch is first set from storage and only then given its listener, and each change is written
 * straight back.
 */
package pelleza.lyricaleditor.effect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.BannerAdLoader;

import com.applovin.adview.AppLovinAdView;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * User-facing settings toggles for playback and push notifications.
 *
 */
public class SettingsActivity extends Activity
{
    SwitchCompat playSwitch;
    SwitchCompat notificationSwitch;

    /**
     * Shared by both listeners, and assigned in onCreate before either listener exists.
     */
    SharedPreferences preferences;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsactivity);
        playSwitch = (SwitchCompat) findViewById(R.id.switchButton);
        notificationSwitch = (SwitchCompat) findViewById(R.id.switchButton_notification);


        RelativeLayout admob_banner =findViewById(R.id.banner_ads);
        AppLovinAdView applovin_banner =findViewById(R.id.adView_banner_applovin);
        BannerAdLoader bannerAdLoader = new BannerAdLoader(SettingsActivity.this,SettingsActivity.this,admob_banner,applovin_banner);
        bannerAdLoader.loadAdMobBanner();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Opened on the application context with the package name as the file name, which is the
        // same file Save_Activity reads.
        preferences = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);


        // The initial state is set before the listener below is attached, so loading the stored
        // value writes nothing and makes no OneSignal call.
        if (preferences.getBoolean("play", true)){
            playSwitch.setChecked(true);
        } else{
            playSwitch.setChecked(false);
        }

        playSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // isChecked() already matches the new state here. CompoundButton.setChecked
                // returns early when the value is unchanged, so these calls do not re-enter this
                // listener.
                if (playSwitch.isChecked()) {
                    playSwitch.setChecked(true);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("play",true);
                    // apply() updates the in-memory value at once and writes to disk in the
                    // background, so the next read from this file sees the change.
                    editor.apply();
                } else {
                    playSwitch.setChecked(false);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("play",false);
                    editor.apply();
                }
            }
        });



        // Same order as for the play switch: the stored value is loaded first and the listener is
        // attached after.
        if (preferences.getBoolean("notification", true)){
            notificationSwitch.setChecked(true);
        } else{
            notificationSwitch.setChecked(false);
        }

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (notificationSwitch.isChecked()) {
                    notificationSwitch.setChecked(true);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("notification",true);
                    editor.apply();
                    // OneSignal.disablePush receives the inverse of the switch: false when notifications are
                    // turned on, true when they are turned off.
                    OneSignal.disablePush(false);
                } else {
                    notificationSwitch.setChecked(false);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("notification",false);
                    editor.apply();
                    OneSignal.disablePush(true);
                }
            }
        });

    }
}

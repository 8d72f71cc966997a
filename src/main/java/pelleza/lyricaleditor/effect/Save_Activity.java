/*
 * Plays one exported video and lets the user share that same file. The path arrives in the
 * "videourl" extra and feeds both the JzvdStd player and every share button. An optional
 * "video_thumb" extra supplies the poster image through Glide. Autoplay depends on the "play"
 * preference that SettingsActivity writes. Each share button builds an ACTION_SEND intent that
 * carries a FileProvider content URI for the file. Playback is released through
 * Jzvd.releaseAllVideos on back, on the home card and in onPause.
 */
package pelleza.lyricaleditor.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import app.ads.BannerAdLoader;

import com.applovin.adview.AppLovinAdView;
import com.bumptech.glide.Glide;

import java.io.File;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Plays the exported video and offers sharing options.
 *
 */
public class Save_Activity extends Activity
{
    /**
     * These are kept as fields, but each one is only read in onCreate to attach its click
     * listener.
     */
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instaButton;
    ImageView moreButton;
    ImageView backButton;

    /**
     * The video path.
     */
    String videoPath;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The video view.
     */
    private JzvdStd videoView;

    @Override
    public void onBackPressed()
    {
        // When Jzvd.backPress() returns true, the back press is consumed and this screen stays open.
        if (Jzvd.backPress())
        {
            return;
        }
        // Jzvd.releaseAllVideos() runs before finishing. The home button and onPause make the same call.
        Jzvd.releaseAllVideos();
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        // WIFI_TIP_DIALOG_SHOWED is static on Jzvd, so setting it here holds for every player in
        // the process, not only this screen's.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

        backButton =(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                onBackPressed();
            }
        });

        RelativeLayout admob_banner =findViewById(R.id.banner_ads);
        AppLovinAdView applovin_banner =findViewById(R.id.adView_banner_applovin);
        BannerAdLoader bannerAdLoader = new BannerAdLoader(Save_Activity.this,Save_Activity.this,admob_banner,applovin_banner);
        bannerAdLoader.loadAdMobBanner();

        ((CardView) findViewById(R.id.home)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Jzvd.releaseAllVideos();
                Intent intent = new Intent(Save_Activity.this, MainActivity.class);
                // Screens above an existing MainActivity in the task, this one included, are
                // finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        videoView = findViewById(R.id.video_view);


        // Both extras are optional. Without "videourl" the player is never set up, and videoPath
        // stays null for the share buttons.
        if (getIntent() != null && getIntent().hasExtra("videourl")) {
            try {

                videoPath = getIntent().getStringExtra("videourl");

                videoView.setUp(videoPath,"",0);
                
                // "play" defaults to true, so autoplay stays on until SettingsActivity stores
                // false in this same package-named preferences file.
                if (getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("play", true)) {
                    videoView.startVideo();
                }

            } catch (Exception ex) {
                // A failure while setting up or starting the player is only logged, and the screen
                // stays open with the player in whatever state it reached.
                ex.printStackTrace();
            }
        }

        if (getIntent() != null && getIntent().hasExtra("video_thumb")) {
            try {
                String thumbPath = getIntent().getStringExtra("video_thumb");
                // Loads the thumbnail into the player's own image view rather than into a separate
                // view of the layout.
                Glide.with(Save_Activity.this).load(thumbPath).into(videoView.thumbImageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        whatsappButton =(ImageView)findViewById(R.id.whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // getUriForFile needs this authority, the package name plus ".provider", to match
                // a FileProvider declared in the manifest. It throws IllegalArgumentException for
                // a file outside that provider's configured paths.
                Uri videoUri = FileProvider.getUriForFile(Save_Activity.this,
                        getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                // Lets the receiving app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                intent.putExtra(Intent.EXTRA_TEXT, "I’ve use this Application. Download on Google Play..\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // setPackage limits the chooser's targets to that one package.
                intent.setPackage("com.whatsapp");
                try {
                    startActivity(Intent.createChooser(intent, "Share Video..."));
                } catch (ActivityNotFoundException ae) {
                    Toast.makeText(Save_Activity.this, "Please Install WhatsApp", Toast.LENGTH_LONG).show();
                }
            }
        });

        facebookButton =(ImageView)findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                Uri videoUri = FileProvider.getUriForFile(Save_Activity.this,
                        getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                // This button and the next put the promotional line in EXTRA_TITLE, whereas the
                // first and last buttons use EXTRA_TEXT.
                intent.putExtra(Intent.EXTRA_TITLE, "I’ve use this Application. Download on Google Play..\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // The intent has the same shape as the first button's and only targets a different
                // package.
                intent.setPackage("com.facebook.katana");
                try {
                    startActivity(Intent.createChooser(intent, "Share Video..."));
                } catch (ActivityNotFoundException ae) {
                    Toast.makeText(Save_Activity.this, "Please Install Facebook", Toast.LENGTH_LONG).show();
                }
            }
        });

        instaButton =(ImageView)findViewById(R.id.insta);
        instaButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                Uri videoUri = FileProvider.getUriForFile(Save_Activity.this,
                        getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                intent.putExtra(Intent.EXTRA_TITLE, "I’ve use this Application. Download on Google Play..\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(Intent.createChooser(intent, "Share Video..."));
                } catch (ActivityNotFoundException ae) {
                    Toast.makeText(Save_Activity.this, "Please Install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });

        moreButton =(ImageView)findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    Uri videoUri = FileProvider.getUriForFile(Save_Activity.this,
                            getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intent.putExtra(Intent.EXTRA_TEXT, "I’ve use this Application. Download on Google Play..\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Share Your Video!"));
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any activity shown on top, the share chooser included, pauses this one and so stops
        // playback. Nothing restarts playback on resume.
        Jzvd.releaseAllVideos();
    }
}

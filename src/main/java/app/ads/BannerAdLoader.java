/*
 * Shows one banner in a shared RelativeLayout by walking a fallback chain: an AdMob banner first,
 * a Unity banner when that fails, the AppLovin view when Unity fails, and finally a house ad drawn
 * from App.customAdColumns when AppLovin fails and custom ads are switched on. Each step is
 * started only from the previous step's failure callback, so callers start the chain with
 * loadAdMobBanner. The container is hidden while the first request is pending and after each
 * failure, and the step that succeeds makes it visible. Ad unit and placement ids come from static
 * fields on App.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.bumptech.glide.Glide;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Random;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pelleza.lyricaleditor.effect.App;
import pelleza.lyricaleditor.effect.R;

public class BannerAdLoader {
    /**
     * Used to build the AdMob view, inflate the house ad, read theme and resources, and start the
     * house ad's link.
     */
    Context context;
    /**
     * Shared host for every step's banner: failures hide it, successes show it, and the AdMob,
     * Unity and house-ad steps add their views into it.
     */
    RelativeLayout container;
    /**
     * Supplied by the caller and loaded in place; this class never adds it to a parent, it only
     * toggles its visibility.
     */
    public AppLovinAdView appLovinAdView;
    /**
     * Passed to the Unity BannerView constructor; the other steps use context instead.
     */
    Activity activity;

    public BannerAdLoader(Activity activity, Context context, RelativeLayout container, AppLovinAdView appLovinAdView) {
        this.context = context;
        this.container = container;
        this.appLovinAdView = appLovinAdView;
        this.activity = activity;
    }

    /**
     * Returns true when the package manager finds the package and false on NameNotFoundException;
     * GET_ACTIVITIES only widens what is fetched, and the returned info is ignored.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Starts the chain. A new AdView is built on every call, so repeated calls create separate
     * views and separate requests.
     */
    public void loadAdMobBanner() {
        // GONE keeps the empty container from taking space while the request is in flight.
        container.setVisibility(View.GONE);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(App.bannerAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                container.setVisibility(View.GONE);
                // The ad request failed: try the Unity banner next.
                loadUnityBanner();
            }

            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);

                // Code to be executed when an ad finishes loading.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner wraps its content and is centred horizontally inside the
                // RelativeLayout.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // A refresh loads again into the same view, which is then still in the container.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                container.addView(adView, params);
            }

        });
        // The listener is attached before this call so both callbacks reach it.
        adView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Third step, reached from the Unity failure callback; it replaces the view's load listener on
     * each call and asks the existing appLovinAdView for its next ad.
     */
    public void loadAppLovinBanner() {
        appLovinAdView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                container.setVisibility(View.VISIBLE);

                appLovinAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                container.setVisibility(View.GONE);

                // A null list skips the house ad, and customAdsEnabled must read "true" in any
                // letter case; customAdsEnabled is dereferenced here, so it must not be null once
                // the list is set.
                if (App.customAdColumns != null && App.customAdsEnabled.equalsIgnoreCase("true"))
                {
                        showCustomBannerAd();
                }
            }
        });
        appLovinAdView.loadNextAd();
    }

    /**
     * Last step: picks one entry of App.customAdColumns at random, inflates custom_banner_ad,
     * fills icon, name, description and button from that entry, and puts it into the container in
     * place of anything already there. Any exception, including one from a null list, is printed
     * and swallowed, so a failure never reaches the caller.
     */
    public void showCustomBannerAd() {
        try {
            if (container != null) {
                if (!App.customAdColumns.isEmpty()) {

                    int min = 0;
                    int max = App.customAdColumns.size() - 1;
                    Random random = new Random();
                    // With min 0 this is nextInt(size): for 3 entries nextInt(3) yields 0, 1 or 2,
                    // each a valid index. The isEmpty check above keeps the bound from being 0,
                    // which nextInt rejects.
                    int randomInt = random.nextInt((max - min) + 1) + min;
                    View adView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_banner_ad, (ViewGroup) null);
                    // Glide loads through the application object rather than context;
                    // concatenating with "" turns the icon value into a String, giving "null" when
                    // the value is null.
                    Glide.with(App.getApplication())
                            .load("" + App.customAdColumns.get(randomInt).getIcon()).into((ImageView) adView.findViewById(R.id.img_icon));
                    ((TextView) adView.findViewById(R.id.txtappname)).setText(App.customAdColumns.get(randomInt).getAppname());
                    ((TextView) adView.findViewById(R.id.txtdescription)).setText(App.customAdColumns.get(randomInt).getDes());

                    ((Button) adView.findViewById(R.id.btninstall)).setText(App.customAdColumns.get(randomInt).getAction());

                    ((Button) adView.findViewById(R.id.btninstall)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The handler reads App.customAdColumns again at click time with the
                            // captured randomInt. Entries whose getQureka() reads "true" open in a
                            // Chrome custom tab when Chrome is installed; every other case sends a
                            // plain ACTION_VIEW intent for the entry's URL.
                            if (App.customAdColumns.get(randomInt).getQureka().equalsIgnoreCase("true")) {

                                if (isPackageInstalled("com.android.chrome")) {
                                    String url = App.customAdColumns.get(randomInt).getUrl();
                                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.white)).build();
                                    // Pinning the package makes the custom tab open in Chrome and
                                    // not in another browser.
                                    customTabsIntent.intent.setPackage("com.android.chrome");
                                    // NEW_TASK is needed to start from a non-Activity context.
                                    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    customTabsIntent.launchUrl(context, Uri.parse(url));
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomInt).getUrl()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomInt).getUrl()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                        }
                    });

                    ((Button) adView.findViewById(R.id.btninstall)).setText(App.customAdColumns.get(randomInt).getAction());
                    TypedValue typedValue = new TypedValue();
                    // Sizes the container to the theme's action bar height when that attribute
                    // resolves; otherwise the height is left as it was.
                    // complexToDimensionPixelSize converts the stored dimension to pixels, e.g.
                    // 56dp at density 2.0 gives 112 px. getLayoutParams() assumes the container
                    // already has layout params.
                    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                        container.getLayoutParams().height = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
                    }
                    // Clears any banner an earlier step added, so only the house ad remains.
                    container.removeAllViews();

                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                    // Hides the AppLovin view that failed, leaving the house ad as the only
                    // visible banner.
                    appLovinAdView.setVisibility(View.GONE);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Second step, reached from the AdMob failure callback: loads a 320 by 50 Unity banner for
     * App.bannerPlacementId into a new BannerView, adds it to the container on success and moves
     * on to AppLovin on failure.
     */
    public void loadUnityBanner() {
        UnityBannerSize size = new UnityBannerSize(320, 50);
        BannerView unityBannerView = new BannerView(activity, App.bannerPlacementId, size);
        unityBannerView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerClick(BannerView bannerView) {
                super.onBannerClick(bannerView);
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                super.onBannerFailedToLoad(bannerView, errorInfo);
                // Hidden before the next step, so nothing stale shows while AppLovin loads.
                container.setVisibility(View.GONE);

                loadAppLovinBanner();
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                super.onBannerLeftApplication(bannerView);
            }

            @Override
            public void onBannerLoaded(BannerView bannerView) {
                super.onBannerLoaded(bannerView);


                // A view that already has a parent cannot be added to another, so any earlier
                // parent is detached first.
                if (bannerView.getParent() != null)
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.addView(bannerView, params);
                container.setVisibility(View.VISIBLE);
            }
        });
        unityBannerView.load();
    }
}

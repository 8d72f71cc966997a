/*
 * Loads one AdMob native ad as soon as an instance is constructed and shows it in the given
 * container, with a house ad from App.customAdColumns as the fallback when the request fails and
 * custom ads are switched on. On success, onNativeAdLoaded inflates ad_native_admob,
 * populateNativeAdView binds each asset to its view, and the result replaces the container's
 * content. On failure, showCustomNativeAd inflates custom_native_ad from a random entry and adds
 * it to the container. The container's own visibility is never changed here; only its children
 * change.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Random;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;

import pelleza.lyricaleditor.effect.App;
import pelleza.lyricaleditor.effect.R;

public class NativeAdPresenter {
    Context context;
    RelativeLayout container;
    /**
     * Loading starts from the constructor after both fields are set, so creating an instance is
     * enough to request an ad.
     */
    public NativeAdPresenter(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        loadNativeAd();
    }

    /**
     * True when the package manager finds the package, false on NameNotFoundException; the fetched
     * info itself is ignored.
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
     * Registers each asset view with the NativeAdView, fills it from the ad, and hides views whose
     * asset is null; setNativeAd is called only once every asset view has been registered and
     * filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each id has to exist in ad_native_admob; a missing one leaves its getter null and the
        // visibility calls below throw.
        adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and media content are bound without null checks, unlike the assets below.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Assets that are missing are hidden instead of displayed.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space so the layout does not shift; only the icon uses
            // GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // GONE collapses the icon slot so neighbouring views take its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        // Only ads with video get a lifecycle callback, and the one installed just calls the
        // superclass onVideoEnd.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Builds an AdLoader for App.nativeAdUnitId with the native-ad listener, muted-start video
     * options and a failure listener, then sends one request. Calling it again sends another
     * request, whose ad replaces the container's content.
     */
    public void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(context, App.nativeAdUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Inflated with a null parent, so the root's layout attributes from the XML are
                // dropped and addView below gives it the container's default params.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                        .inflate(R.layout.ad_native_admob, null);

                populateNativeAdView(nativeAd, adView);

                // Removes the previous ad or house ad so only the new ad is shown.
                container.removeAllViews();

                if (adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }

                container.addView(adView);

            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Fall back to a custom ad when enabled and available.
                if (App.customAdColumns != null && App.customAdsEnabled.equalsIgnoreCase("true"))
                {
                    // The custom fallback needs four things: a non-null list, customAdsEnabled equal to
                    // "true" ignoring case, a container, and at least one entry.
                    if (container != null){
                        if(!App.customAdColumns.isEmpty()) {
                            showCustomNativeAd();
                        }
                    }
                }

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Picks a random entry of App.customAdColumns, fills custom_native_ad from it (small icon,
     * name, description, large image from getIconmid(), and button text) and appends the view to
     * the container. There is no empty-list check inside; with an empty list nextInt(0) throws
     * IllegalArgumentException, which the catch prints and swallows, so nothing is added.
     */
    public void showCustomNativeAd() {
        try {
            int min = 0;
            int max = App.customAdColumns.size()-1;
            Random random = new Random();
            // Equals nextInt(size): 4 entries give an index from 0 to 3.
            int randomInt = random.nextInt((max - min) + 1) + min;

            View adView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_native_ad, (ViewGroup) null);
            // Both images load through Glide with the application object; concatenating with ""
            // passes the string "null" when a field is null.
            Glide.with(App.getApplication())
                    .load("" + App.customAdColumns.get(randomInt).getIcon()).into((ImageView) adView.findViewById(R.id.img_icon));

            ((TextView) adView.findViewById(R.id.txtappname)).setText(App.customAdColumns.get(randomInt).getAppname());
            ((TextView) adView.findViewById(R.id.txtdescription)).setText(App.customAdColumns.get(randomInt).getDes());

            Glide.with(App.getApplication())
                    .load("" + App.customAdColumns.get(randomInt).getIconmid()).into((ImageView) adView.findViewById(R.id.img_big_img));

            ((Button) adView.findViewById(R.id.btninstall)).setText(App.customAdColumns.get(randomInt).getAction());

            ((Button) adView.findViewById(R.id.btninstall)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same index is read again from App.customAdColumns at click time. A
                    // getQureka() value of "true" prefers a Chrome custom tab and uses an
                    // ACTION_VIEW intent when Chrome is absent; any other value goes straight to
                    // ACTION_VIEW.
                    if (App.customAdColumns.get(randomInt).getQureka().equalsIgnoreCase("true")) {
                        if (isPackageInstalled("com.android.chrome")) {

                            String url = App.customAdColumns.get(randomInt).getUrl();
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.white)).build();
                            // Pinning the package makes the tab open in Chrome and not in another
                            // browser.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            // NEW_TASK is needed when context is not an Activity. setFlags
                            // replaces any flags already on the intent.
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
            // addView appends to whatever the container already holds, since nothing is removed
            // first on this path.
            container.addView(adView);
        } catch (Exception ex) {
            // Any failure while building or adding the view is printed and swallowed.
            ex.printStackTrace();
        }

    }
}

/*
 * Sets up the process when it starts: stores the application in static fields, then initializes
 * the downloader, push messaging, several ad SDKs, the security provider and a default font in one
 * guarded block. Other classes read its static ad IDs, ad spacing and folder name. AppOpenManager
 * is created here so it follows the app's lifecycle. The native methods are bound from the library
 * loaded when the class initializes.
 */
package pelleza.lyricaleditor.effect;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;
import com.unity3d.ads.UnityAds;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;

import pelleza.lyricaleditor.effect.Retrofit.CustomadsColumname;
import pelleza.lyricaleditor.effect.Retrofit.Video_Model;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.github.inflationx.viewpump.ViewPump;

public class App extends Application {
        static {
            // Runs once at class initialization; if the library fails to load, the class fails to
            // initialize and no native method can be called.
            System.loadLibrary("nativesecure");
        }


    public static String admobAppId;
    public static int adCounter = 0;
    public static int adFirstPosition = 5;
    public static int adInterval = 8;
    /**
     * Set to the Application in onCreate, so it lives as long as the process; getContext returns
     * null before that.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static Application application;
    /**
     * Ends with a slash; MyCreation_Activity appends it to a Movies directory to find saved
     * videos.
     */
    public static String folderName = "LY Master/";
    public static Video_Model defaultVideo;

    public static String customAdsEnabled = "true";

    public static ArrayList<CustomadsColumname> customAdColumns = new ArrayList<>();

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";


    public static String unityGameId = "YOUR_UNITY_GAME_ID";
    public static String bannerPlacementId = "Banner_Android";
    public static String interstitialPlacementId = "Interstitial_Android";

    public static String appLovinZoneId = "YOUR_DEVICE_TEST_ID";



        public static Context getContext() {
            return appContext;
        }

        public static synchronized Application getApplication() {
            return application;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Every step shares this try block, so an exception in one skips all later steps; the
            // static fields are assigned first so they are set even then.
            try {
                appContext = this;
                application = this;

                com.downloader.PRDownloader.initialize(this, com.downloader.PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build());

                // Installs a VM policy with no detections enabled, replacing any earlier one.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());





                OneSignal.initWithContext(this);
                OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {

                    }

                });

                // The constructor registers the manager for activity and process lifecycle
                // callbacks, so no reference is kept here.
                new AppOpenManager(this);


                AudienceNetworkAds.initialize(getApplicationContext());


                AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                }
            });

                UnityAds.initialize(this, unityGameId,false,true);



                // Only these two Play services exceptions are caught here; any other exception
                // reaches the outer catch and skips the font setup.
                try {com.google.android.gms.security.ProviderInstaller.installIfNeeded(getApplicationContext());
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }





                // Sets the default font for views inflated through a ViewPump-wrapped context, as
                // in MyCreation_Activity.attachBaseContext.
                ViewPump.init(ViewPump.builder()

                        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/RALEWAY-BOLD_0.TTF").setFontAttrId(R.attr.fontPath)
                                .build())).build());








            }
            catch (Exception e){
                e.printStackTrace();
            }



        }

        // Copies the items into wrapperList, adding an ad entry after every adInterval items.
        static public  void  insertAdsIntoList(List<Video_Model> videoInformationModels, List<Video_Model> wrapperList ) {
            // Decisions use wrapperList's size, so entries it already holds count too. With
            // adInterval 8, an ad entry is appended when the size reaches 8, 16, 24 and so on,
            // placing ads at those indexes. An adInterval of 0 makes the modulo throw
            // ArithmeticException.
            for (int i = 0; i < videoInformationModels.size(); i++) {
                wrapperList.add(videoInformationModels.get(i));

                if (wrapperList.size() == App.adInterval) {
                    wrapperList.add(new Video_Model(1));
                } else if (wrapperList.size() > App.adInterval) {
                    int index = wrapperList.size() - App.adInterval;
                    if (index % App.adInterval == 0) {
                        wrapperList.add(new Video_Model(1));
                    }
                }
            }

        }

        /**
         * Implemented in the native library loaded by the static block; it and the five methods
         * after it take no arguments and return a String.
         */
        public static native String calllike();

        public static native String callview();

        public static native String callvideo();

        public static native String callurl();

        public static native String calldownload();

        public static native String callcategory();

    }

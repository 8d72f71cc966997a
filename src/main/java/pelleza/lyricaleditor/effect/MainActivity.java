/*
 * Runs the app's home screen: a side menu, a horizontal category strip and a two-column grid of
 * videos fetched page by page from endpoints that App supplies Base64-encoded. onCreate wires the
 * views and starts the interstitial load and the ad-config fetch. It then either fetches
 * categories and the first page, or rebuilds adapters from static lists left by an earlier
 * instance. Choosing a category or pulling to refresh replaces videoList and calls loadVideos, and
 * reaching the bottom of the scroll view calls loadMoreVideos. A video tap counts toward
 * App.adFirstPosition and, once past it, tries AdMob, Unity, AppLovin and then a custom overlay in
 * that order before opening Preview_Activity.
 */
package pelleza.lyricaleditor.effect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.JsonObject;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

import app.ads.BannerAdLoader;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import pelleza.lyricaleditor.effect.Retrofit.APIClient;
import pelleza.lyricaleditor.effect.Retrofit.ApiInterface;
import pelleza.lyricaleditor.effect.Retrofit.Category_Img;
import pelleza.lyricaleditor.effect.Retrofit.Category_Model;
import pelleza.lyricaleditor.effect.Retrofit.Category_Resp;
import pelleza.lyricaleditor.effect.Retrofit.ClientRetrofit;
import pelleza.lyricaleditor.effect.Retrofit.Video_Model;
import pelleza.lyricaleditor.effect.Retrofit.customadsmodel;
import pelleza.lyricaleditor.effect.Retrofit.mydialgue_Img;
import pelleza.lyricaleditor.effect.Retrofit.mydialgue_Model;
import pelleza.lyricaleditor.effect.statussaver.activity.MainActivitySaver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity implements MultiTypeAdapter.OnItemSelectedListener {
    /**
     * Static, so the selected category outlives this activity instance; every video request in
     * this class sends its current value as the cid field.
     */
    public static String categoryId = "17";
    VideoAdapter videoAdapter;
    CategoryAdapter categoryAdapter;
    private GridLayoutManager categoryLayoutManager;

    private StaggeredGridLayoutManager staggeredLayoutManager;

    ProgressBar bottomProgress;

    RecyclerView videoRecycler, categoryRecycler;
    TextView categoryText;

    ImageView topMoveButton;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Static lists survive a recreated activity, and onCreate checks whether both are empty to
     * decide between fetching and reusing them. Refresh and category choice replace them with new
     * lists instead of clearing them in place.
     */
    static ArrayList<Category_Model> categoryList = new ArrayList<>();
    static ArrayList<Video_Model> videoList = new ArrayList<>();

    /**
     * Written by InterstitialLoadCallback and InterstitialShowCallback as well as by this class;
     * null means no AdMob interstitial is ready for the tap handler.
     */
    public InterstitialAd interstitialAd;
    public AppLovinInterstitialAdDialog applovinInterstitialDialog;

    private SlidingRootNav slidingRootNav;

    ImageView menuButton, settingButton;
    /**
     * Set false while a loadMoreVideos request is in flight and back to true when its response or
     * failure arrives, so the scroll listener does not start a second page request meanwhile.
     */
    boolean canLoadMore;

    /**
     * Page token sent with each video request and replaced by the response's nextpage; loadVideos
     * resets it to "1", and the scroll listener stops paging when it is "0" or null.
     */
    String nextPage = "1";

    /**
     * Set by loadApplovinAd's listener; the tap handler uses the AppLovin source only while both
     * this and applovinInterstitialDialog are non-null.
     */
    public AppLovinAd applovinAd = null;
    LinearLayout noDataLayout, progressLayout;
    LottieAnimationView animationView;

    RelativeLayout customAdsLayout;

    private String[] titles;
    private Drawable[] icons;
    /**
     * Armed by the first back press and cleared 2000 ms later, so two presses inside that window
     * exit the screen.
     */
    boolean exitPressedOnce = false;

    /**
     * Resolves each entry of the icon array to a drawable; an entry without a resource id stays
     * null, which keeps indexes aligned with loadTitles so createMenuItem(i) can read both arrays
     * at the same position.
     */
    private Drawable[] loadIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // A TypedArray has to be recycled once read so the platform can reuse it.
        ta.recycle();
        return icons;
    }

    private String[] loadTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * Reports a view of the given id to the endpoint decoded from App.callview(); the response and
     * any failure are ignored, so a tap never waits on or reacts to this call.
     */
    private void recordVideoView(String vid) {
        JsonObject body = new JsonObject();
        body.addProperty("id", vid);
        String encoded = App.callview();
        // These flags have to match how the string was encoded: URL-safe alphabet, no padding and
        // no line wraps.
        byte[] endpointBytes = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String endpoint = new String(endpointBytes);
        APIClient.getInterface().viewVideo(endpoint, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
    /**
     * Returns true when writing to external storage is already granted or the platform predates
     * runtime permissions (API 23). Otherwise it shows the system prompt with request code 2 and
     * returns false, so the caller must not go on and the user picks the item again after
     * granting.
     */
    private boolean requestStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    return true;
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
    private boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, which leaves
                // isInstalled false; any other exception is logged and also yields false.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                // package is not installed
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isInstalled;

    }
    private int getColorValue(int colorResId) {
        return ContextCompat.getColor(this, colorResId);
    }

    /**
     * icons[i] may be null when its resource entry had no id; the same color is used for the
     * selected and unselected text.
     */
    private AdapterItem createMenuItem(int i) {
        return new OptionItem(icons[i], titles[i])
                .setUnselectedTextColor(getColorValue(R.color.fontcolor))
                .setSelectedTextColor(getColorValue(R.color.fontcolor));
    }
    /**
     * Fetches all categories and builds a new adapter on each success. An empty or missing report
     * shows the no-data layout and hides the strip, while a network failure hides the strip and
     * toasts the error.
     */
    private void loadCategories() {
        // Clearing the pool drops view holders cached for the previous adapter before a new one is
        // attached.
        categoryRecycler.getRecycledViewPool().clear();
        String encoded = App.callcategory();
        byte[] endpointBytes = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String endpoint = new String(endpointBytes);

        APIClient.getInterface().get_all_Category(endpoint).enqueue(new Callback<Category_Img>() {
            @Override
            public void onResponse(Call<Category_Img> call, Response<Category_Img> response) {
                try {
                    Category_Img category_img = response.body();
                    // An empty report list is handled like a missing body: the no-data layout
                    // shows and the strip and its title hide.
                    if (category_img == null || category_img.getReportData() == null || category_img.getReportData().size() == 0) {

                        noDataLayout.setVisibility(View.VISIBLE);
                        categoryText.setVisibility(View.GONE);
                        categoryRecycler.setVisibility(View.GONE);
                    }
                    else {
                        // The static list now refers to the list returned by getReportData, and
                        // the adapter below is built on that same reference.
                        categoryList = category_img.getReportData();
                        categoryText.setVisibility(View.VISIBLE);
                        categoryRecycler.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // Choosing a category swaps in a new, empty videoList before loadVideos,
                        // so the request's results do not join the previous category's items.
                        categoryAdapter = new CategoryAdapter(MainActivity.this, categoryList, new CategoryAdapter.OnCategoryChosenListener() {
                            @Override
                            public void onCategoryChosen() {
                                videoList = new ArrayList<>();
                                loadVideos(categoryId);
                            }
                        });
                        // One row laid out horizontally, so categories scroll sideways.
                        categoryLayoutManager = new GridLayoutManager(MainActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
                        categoryRecycler.setLayoutManager(categoryLayoutManager);
                        categoryRecycler.setAdapter(categoryAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike the empty case, a failure leaves noDataLayout as it was and shows the error
            // text in a toast.
            @Override
            public void onFailure(Call<Category_Img> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                categoryText.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Reads only the first promo record and builds a dialog from it. Type "normal" shows it, type
     * "update" shows it only when the installed versionName differs from newversionname, and any
     * other type shows nothing. It also writes interstitial_fire into App.adFirstPosition, the
     * number of taps that pass before an interstitial is tried.
     */
    private void loadPromoDialog(){
        APIClient.getInterface().get_all_mydialgue().enqueue(new Callback<mydialgue_Img>() {
            @Override
            public void onResponse(Call<mydialgue_Img> call, Response<mydialgue_Img> response) {
                mydialgue_Img mydialgue_img = response.body();
                if (mydialgue_img != null && mydialgue_img.getReportData() != null && !mydialgue_img.getReportData().isEmpty()) {
                    ArrayList<mydialgue_Model> promoList = mydialgue_img.getReportData();
                    String icon = promoList.get(0).geticon_app();
                    String name = promoList.get(0).getname();
                    String desc = promoList.get(0).getdes();
                    String packageUri = promoList.get(0).getpackag();
                    String must = promoList.get(0).getmust();
                    String what = promoList.get(0).getwhat();
                    String newversionname = promoList.get(0).getnewversionname();
                    String type = promoList.get(0).gettype();
                    // Every video tap compares App.adCounter with this value; until this response
                    // arrives App keeps whatever value it held before.
                    App.adFirstPosition = promoList.get(0).getInterstitial_fire();
                    final Dialog dialog = new Dialog(MainActivity.this);
                    // A transparent window background lets the dialog_myads layout supply the
                    // visible shape.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_myads);
                    // Only must equal to "true", in any case, makes the dialog cancellable by back
                    // or an outside touch; with any other value the yes button below is hidden
                    // too, so the action button is the one way out.
                    if ("true".equalsIgnoreCase(must)) {
                        dialog.setCancelable(true);
                    } else {
                        dialog.setCancelable(false);
                    }
                    ImageView adsicon = dialog.findViewById(R.id.icon_ads);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo);
                    // Glide loads the icon URL asynchronously, showing the logo as placeholder and
                    // on error, and caches both original and transformed images on disk.
                    Glide.with(MainActivity.this)
                            .load(icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(options)
                            .into(adsicon);
                    TextView appname = dialog.findViewById(R.id.appname);
                    appname.setText(name);
                    TextView appdesc = dialog.findViewById(R.id.desc);
                    appdesc.setText(desc);
                    // appwhat and dialogButton look up the same view id, so the label set here and
                    // the click handler set below belong to one button.
                    Button appwhat = dialog.findViewById(R.id.rate);
                    appwhat.setText(what);
                    final Button dialogButton = dialog.findViewById(R.id.rate);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // packageUri is parsed as a full URI, not as a package name, so the
                            // server must send something an installed activity can open.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUri));
                            // NEW_TASK and CLEAR_TOP are added to the view intent before it is
                            // started, and the dialog closes right after.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    Button dialogYes = dialog.findViewById(R.id.yes);
                    dialogYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if ("true".equalsIgnoreCase(must)) {
                        dialogYes.setVisibility(View.VISIBLE);
                    } else {
                        dialogYes.setVisibility(View.GONE);
                    }
                    // Compared as exact strings below, so any difference from newversionname, not
                    // only a newer server version, makes an update dialog show.
                    String versionName = "";
                    try {
                        versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Only "normal" and "update" are recognized, compared case-sensitively, unlike
                    // the must flag above.
                    if ("normal".equals(type)) {
                        dialog.show();
                    } else if ("update".equals(type)) {
                        if (!versionName.equals(newversionname)) {
                            dialog.show();
                        }
                    }
                }
            }

            // A failed request shows no dialog and leaves App.adFirstPosition unchanged.
            @Override
            public void onFailure(Call<mydialgue_Img> call, Throwable t) {
            }
        });
    }
    /**
     * Scans every network the ConnectivityManager lists and returns true if one whose type name is
     * WIFI or MOBILE is connected; networks of any other type name do not count.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        boolean isWiFi = false;
        boolean isMobile = false;
        for (NetworkInfo networkInfo : networkInfos) {
            // Type names are compared ignoring case.
            if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName()) && networkInfo.isConnected()) {
                isWiFi = true;
            }
            if ("MOBILE".equalsIgnoreCase(networkInfo.getTypeName()) && networkInfo.isConnected()) {
                isMobile = true;
            }
        }
        return isWiFi || isMobile;
    }
    /**
     * Looks only at the active network, unlike isNetworkAvailable, and returns false when there is
     * none.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    private void retryConnection(DialogInterface dialog, int which) {
        try {
            // finish() runs first, so the relaunched copy replaces this one and onCreate, with its
            // connectivity check, runs again.
            finish();
            startActivity(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Positions follow the order of the six items built in onCreate; each branch is a separate if,
     * and the drawer closes after the branch for the chosen position runs.
     */
    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            Intent intent = new Intent(getApplicationContext(), MyCreation_Activity.class);
            startActivity(intent);
        }
        if (position == 1 ){
            // Without the permission the saver screen does not open; the user has to choose the
            // item again after answering the system prompt.
            if (requestStoragePermission()){
                Intent intent = new Intent(getApplicationContext(), MainActivitySaver.class);
                startActivity(intent);
            }
        }
        if (position == 2) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The shared text is a store listing link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share via"));
        }
        if (position == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (position == 4) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
            startActivity(intent);
        }
        if (position == 5) {
            // Tries the app-specific video URI first and falls back to the web page when no
            // activity handles it; any other failure is only logged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube:iJLF6slPogc"));
                Intent webIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=iJLF6slPogc"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every branch, so picking a position closes the drawer once its intent has
        // been started.
        slidingRootNav.closeMenu();
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Starts an asynchronous load whose result lands in interstitialAd through
     * InterstitialLoadCallback, which starts loadUnityAd on failure. App.interstitialAdUnitId is
     * read at call time, so the call in onCreate uses whatever App holds before loadCustomAds
     * responds.
     */
    public void loadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new callback per load, owning this activity, routes the result back into this
        // instance's fields.
        InterstitialAd.load(context, App.interstitialAdUnitId, adRequest, new InterstitialLoadCallback(this, context));
    }

    /**
     * This is the last network source in the fallback chain, reached only after a Unity load
     * fails. Each call replaces applovinInterstitialDialog with a new one.
     */
    public void loadApplovinAd(Context context) {
        // The dialog is created before any ad arrives; the tap handler needs both this dialog and
        // applovinAd before it uses this source.
        applovinInterstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(App.appLovinZoneId,
                new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        applovinAd = ad;
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        // Nulling the ad on failure turns the AppLovin source off for the tap
                        // handler until a later load succeeds.
                        applovinAd = null;
                    }
                });
    }

    /**
     * A successful load leaves the ad inside the Unity SDK, where the tap handler asks for it with
     * UnityAds.isReady; a failure moves on to loadApplovinAd with the same context.
     */
    public void loadUnityAd(final Context context) {

        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                loadApplovinAd(context);
            }
        };
        UnityAds.load(App.interstitialPlacementId, loadListener);
    }

    @Override
    public void onBackPressed() {
        // The custom overlay sits inside this screen, so back first hides it and opens the preview
        // the tap was heading for, the same as the overlay's close button.
        if (customAdsLayout.getVisibility() == View.VISIBLE) {
            customAdsLayout.setVisibility(View.GONE);
            try {
                Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            // A second press within 2000 ms of the first finishes the screen through the default
            // back handling.
            if (exitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.exitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // new Handler() binds to the current thread's looper, the main one here, so the reset
            // runs on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.main_activity);

        // Both calls are asynchronous and start before the views are looked up; nothing in
        // onCreate waits for their results.
        loadInterstitialAd(getApplicationContext());
        loadCustomAds();


        // The dialog only offers a restart; setup goes on underneath, and the isOnline check
        // further down decides whether data is fetched.
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("No internet connection");
            builder.setMessage("Please check your internet connection");
            // The button forwards to retryConnection, which relaunches this activity.
            builder.setPositiveButton("Try Again", (dialog, which) -> retryConnection(dialog, which));

            builder.create().show();
        }
        RatingDialog.Builder ratingDialogBuilder =
                new RatingDialog.Builder(this)
                        .threshold(2.0F)
                        .session(2)
                        .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.logo))
                        .title("How was your experience with us?")
                        .titleTextColor(R.color.black)
                        .positiveButtonText("Not Now")
                        .negativeButtonText("Never")
                        .positiveButtonTextColor(R.color.fontcolor)
                        .negativeButtonTextColor(R.color.grey_500)
                        .formTitle("Submit Feedback")
                        .formHint("Tell us where we can improve")
                        .formSubmitText("Submit")
                        .formCancelText("Cancel")
                        .ratingBarColor(R.color.colorPrimary)
                        .ratingBarBackgroundColor(R.color.gray)
                        .playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                            }
                        });

        // show() hands the decision to the rating library, configured above with session 2 and
        // threshold 2.0.
        ratingDialogBuilder.build().show();
        PermissionHelper.checkPermissions(this);
        // Hidden at start; only the custom fallback of a video tap makes it visible, and
        // onBackPressed reads its visibility.
        customAdsLayout = findViewById(R.id.custom_ads);
        customAdsLayout.setVisibility(View.GONE);

        RelativeLayout bannerLayout = findViewById(R.id.banner_ads);
        AppLovinAdView appLovinAdView = findViewById(R.id.adView_banner_applovin);
        // The loader receives both the banner container and the AppLovin banner view, but only the
        // AdMob banner load is started here.
        BannerAdLoader bannerAdLoader = new BannerAdLoader(this, this, bannerLayout, appLovinAdView);
        bannerAdLoader.loadAdMobBanner();

        menuButton = findViewById(R.id.menuslider);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // Three colors cycle in the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeColors(
                Color.parseColor("#6CA0F7"),
                Color.parseColor("#00FEFE"),
                Color.parseColor("#FE62FF")
        );


        settingButton = findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // withSavedState restores the drawer's open or closed state across recreation, and the
        // content cannot be clicked while the drawer is open.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstance)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();

        // Both arrays must be loaded before createMenuItem runs, and the resources must hold at
        // least six entries for the items below.
        icons = loadIcons();
        titles = loadTitles();

        // This order fixes the positions onItemSelected branches on; the first item starts
        // selected.
        MultiTypeAdapter adapter = new MultiTypeAdapter(Arrays.asList(
                createMenuItem(0).setSelected(true),
                createMenuItem(1),
                createMenuItem(2),
                createMenuItem(3),
                createMenuItem(4),
                createMenuItem(5)
        ));
        adapter.setOnItemSelectedListener(this);
        RecyclerView list = findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The menu button only opens the drawer; onItemSelected closes it.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingRootNav.openMenu();
            }
        });

        categoryText = findViewById(R.id.categorytext);
        animationView = findViewById(R.id.animationView);
        progressLayout = findViewById(R.id.progreee);
        bottomProgress = findViewById(R.id.bottomprogress);
        bottomProgress.setVisibility(View.GONE);
        noDataLayout = findViewById(R.id.no_data);

        videoRecycler = findViewById(R.id.all_videos);
        categoryRecycler = findViewById(R.id.all_category);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        // Two vertical columns of varying height form the video grid; loadVideos sets a new
        // manager of the same shape with each adapter it builds.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoRecycler.setLayoutManager(staggeredLayoutManager);
        categoryLayoutManager = new GridLayoutManager(MainActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        // Both lists scroll with the outer NestedScrollView, which is why paging watches that
        // view's scroll position instead of the grid's.
        videoRecycler.setNestedScrollingEnabled(true);
        categoryRecycler.setNestedScrollingEnabled(true);
        // Paging is allowed from the start; loadMoreVideos clears this flag while its request is
        // pending.
        canLoadMore = true;
        NestedScrollView nestedScrollView = findViewById(R.id.nested);
        topMoveButton = findViewById(R.id.top_move);
        topMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides before the jump to the top; scrolling back up would hide it
                // anyway.
                topMoveButton.setVisibility(View.GONE);
                nestedScrollView.scrollTo(0, 0);
            }
        });

        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int x, int y, int oldx, int oldy) {
                    // on scroll change we are checking when users scroll as bottom.

                    if (y > oldy) {
                        // Scrolling down shows the jump button and scrolling up hides it, so it is
                        // visible only while the user moves down the page.
                        topMoveButton.setVisibility(View.VISIBLE);
                    }
                    if (y < oldy) {
                        topMoveButton.setVisibility(View.GONE);
                    }

                    // Equality with child height minus viewport height means the view sits exactly
                    // at its end; for a 3000 px child in a 1200 px viewport that happens at y =
                    // 1800.
                    if (y == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // Paging stops when the server returned "0" or no token, and canLoadMore
                        // blocks a second request while one is pending.
                        if (canLoadMore && !"0".equals(nextPage)) {
                            if (nextPage != null) {
                                loadMoreVideos(categoryId);
                            }
                        }
                    }
                }
            });
        }
        // The strip stays hidden until loadCategories succeeds or cached categories are rebound
        // below.
        categoryText.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.GONE);
        // Replaces both static lists and refetches both; offline, the animation shows and the
        // spinner stops at once. When online, loadVideos stops the spinner once its request
        // completes, while loadCategories leaves it alone.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isOnline, not isNetworkAvailable, decides here and in the startup check below.
                if (isOnline()) {
                    swipeRefresh.setRefreshing(true);
                    animationView.setVisibility(View.GONE);
                    videoList = new ArrayList<>();
                    categoryList = new ArrayList<>();
                    loadCategories();
                    loadVideos(categoryId);
                } else {
                    animationView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // Online with both lists empty means nothing is cached, so both are fetched; lists left by
        // an earlier instance are rebound to new adapters without any request.
        if (isOnline()) {
            if (videoList.isEmpty() && categoryList.isEmpty()) {
                // Hides the offline animation before the first fetch.
                animationView.setVisibility(View.GONE);
                loadCategories();
                loadVideos(categoryId);
            } else {
                // This tap handler matches the one loadVideos installs, so a change to the ad
                // order or thresholds has to be made in both places.
                videoAdapter = new VideoAdapter(this, videoList, new VideoAdapter.OnVideoClickListener() {
                    @Override
                    public void onVideoClicked(Video_Model video, int position) {
                        // The guard reads App.defaultVideo rather than the tapped video argument;
                        // when it or its URL is null, the tap only shows a toast.
                        if (App.defaultVideo != null && App.defaultVideo.getVurl() != null) {
                            recordVideoView(App.defaultVideo.getId());
                            // Example: starting from 0 with adFirstPosition 2, taps one and two
                            // open the preview directly and tap three tries an ad. A source that
                            // is used resets the counter to 0, so the next attempt comes three
                            // taps later.
                            App.adCounter++;
                            if (App.adCounter > App.adFirstPosition) {
                                // AdMob comes first and is used whenever an interstitial is
                                // stored, regardless of Unity or AppLovin readiness.
                                if (interstitialAd != null) {
                                    App.adCounter = 0;
                                    // This replaces the InterstitialShowCallback attached at load
                                    // time, so on this path dismissal both reloads and opens
                                    // Preview_Activity.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            try {
                                                // The reload starts before the preview opens, so a
                                                // new ad can be loading while the user watches.
                                                loadInterstitialAd(getApplicationContext());
                                                try {
                                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Clearing the field as soon as the ad shows makes
                                            // later taps skip AdMob until the reload stores a new
                                            // ad.
                                            interstitialAd = null;
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else if (UnityAds.isReady(App.interstitialPlacementId)) {
                                    App.adCounter = 0;
                                    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {

                                        @Override
                                        public void onUnityAdsShowStart(String placementId) {
                                        }

                                        @Override
                                        public void onUnityAdsShowClick(String placementId) {
                                        }

                                        @Override
                                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                            // A failed show goes on as a finished one would, so the next screen still opens.
                                            onUnityAdsShowComplete(placementId, null);
                                        }

                                        @Override
                                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                            try {
                                                // A new AdMob load starts only when Unity has
                                                // nothing ready, and that load's failure leads back
                                                // to loadUnityAd.
                                                if (!UnityAds.isReady(App.interstitialPlacementId)) {
                                                    loadInterstitialAd(getApplicationContext());
                                                }
                                                try {
                                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    // The show listener decides what happens next; nothing after
                                    // this call opens Preview_Activity on this path.
                                    UnityAds.show(MainActivity.this, App.interstitialPlacementId, showListener);

                                } else if (applovinAd != null && applovinInterstitialDialog != null) {
                                    App.adCounter = 0;
                                    // The listener is set before showAndRender, so adHidden for
                                    // this display reaches this handler.
                                    applovinInterstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                                        @Override
                                        public void adDisplayed(AppLovinAd ad) {
                                        }

                                        // Closing the AppLovin ad reloads the AdMob interstitial,
                                        // so the next qualifying tap can start again at the first
                                        // source.
                                        @Override
                                        public void adHidden(AppLovinAd ad) {
                                            try {
                                                loadInterstitialAd(getApplicationContext());
                                                try {
                                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    applovinInterstitialDialog.showAndRender(applovinAd);
                                } else {
                                    try {

                                        // The custom fallback needs a non-null list and
                                        // customAdsEnabled equal to "true", ignoring case.
                                        if ((App.customAdColumns != null) && (App.customAdsEnabled.equalsIgnoreCase("true"))) {
                                            if ((customAdsLayout != null) && !(App.customAdColumns.isEmpty())) {

                                                // The counter resets only when an overlay is
                                                // actually built, not when this fallback skips
                                                // straight to the preview.
                                                App.adCounter = 0;
                                                int minimum = 0;
                                                int maximum = App.customAdColumns.size() - 1;
                                                int range = maximum - minimum + 1;
                                                // nextInt(range) yields 0 to size - 1; for a list of
                                                // 3 items range is 3 and randomNum is 0, 1 or 2, and
                                                // that one item fills every field of the overlay.
                                                int randomNum = new Random().nextInt(range) + minimum;
                                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                                View adView = inflater.inflate(R.layout.custom_interstitial_ad1, null);
                                                ImageView imageIcon = adView.findViewById(R.id.img_icon);
                                                Glide.with(MainActivity.this)
                                                        .load(App.customAdColumns.get(randomNum).getIcon())
                                                        .into(imageIcon);
                                                TextView txtName = adView.findViewById(R.id.txtappname);
                                                txtName.setText(App.customAdColumns.get(randomNum).getAppname());

                                                TextView txtDisc = adView.findViewById(R.id.txtdescription);
                                                txtDisc.setText(App.customAdColumns.get(randomNum).getDes());

                                                ImageView imageBigIcon = adView.findViewById(R.id.img_big_img);
                                                Glide.with(MainActivity.this)
                                                        .load(App.customAdColumns.get(randomNum).getIconbig())
                                                        .into(imageBigIcon);

                                                // Both button listeners capture randomNum, so they
                                                // act on the item drawn for this tap.
                                                ImageView btnclose = adView.findViewById(R.id.btn_close);

                                                Button btninstall = adView.findViewById(R.id.btninstall);
                                                // The install button's label is the item's action
                                                // text.
                                                btninstall.setText(App.customAdColumns.get(randomNum).getAction());
                                                btninstall.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // When getQureka is "true" and the checked browser
                                                        // package is installed, the URL opens in a custom
                                                        // tab pinned to that package with a white toolbar;
                                                        // otherwise, and for any other value, a plain view
                                                        // intent opens it.
                                                        if (App.customAdColumns.get(randomNum).getQureka().equalsIgnoreCase("true")) {
                                                            if (isPackageInstalled("com.android.chrome")) {
                                                                String urlString = App.customAdColumns.get(randomNum).getUrl();
                                                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                                                builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                                                                CustomTabsIntent customTabsIntent = builder.build();
                                                                customTabsIntent.intent.setPackage("com.android.chrome");
                                                                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(urlString));
                                                            } else {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomNum).getUrl()));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                            }
                                                        } else {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomNum).getUrl()));
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });

                                                // Earlier overlays are removed first, so the layout
                                                // holds only the ad drawn for this tap.
                                                customAdsLayout.removeAllViews();
                                                customAdsLayout.addView(adView);
                                                customAdsLayout.setVisibility(View.VISIBLE);

                                                // On this path the preview opens only when the user
                                                // closes the overlay with this button or with back.
                                                btnclose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            customAdsLayout.setVisibility(View.GONE);
                                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // The fallback is unavailable, so the preview opens
                                                // directly and the counter stays past the threshold;
                                                // the next tap tries every source again.
                                                try {
                                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // Custom ads are off or have no list: same direct path
                                            // as above, without resetting the counter.
                                            try {
                                                Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Below the threshold the preview opens with no ad.
                                try {
                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Reached when App.defaultVideo or its URL is null; nothing opens.
                            Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                videoRecycler.setAdapter(videoAdapter);
                categoryAdapter = new CategoryAdapter(this, categoryList, new CategoryAdapter.OnCategoryChosenListener() {
                    @Override
                    public void onCategoryChosen() {
                        videoList = new ArrayList<>();
                        loadVideos(categoryId);
                    }
                });
                // Cached categories are shown at once, without the empty-list check loadCategories
                // makes.
                categoryRecycler.setAdapter(categoryAdapter);
                categoryText.setVisibility(View.VISIBLE);
                categoryRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            animationView.setVisibility(View.VISIBLE);
        }
        // The promo dialog is requested on every creation, online or not; a failure shows nothing.
        loadPromoDialog();
        // Removing the item animator here overrides the DefaultItemAnimator set on the grid
        // earlier in onCreate.
        videoRecycler.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies ad configuration from the server into App's static fields. Later ad loads and the
     * custom fallback read these fields, so anything started before the response arrives uses the
     * earlier values. A null body or a failure leaves App unchanged.
     */
    public void loadCustomAds() {
        // Built from ClientRetrofit with a fixed request method, unlike the other requests here,
        // which go through APIClient with an endpoint decoded at call time.
        ApiInterface apiInterface = ClientRetrofit.getClient().create(ApiInterface.class);
        apiInterface.Customads().enqueue(new Callback<customadsmodel>() {
            @Override
            public void onResponse(Call<customadsmodel> call, Response<customadsmodel> response) {
                if (response.body() != null) {

                    try {
                        customadsmodel adsConfig = response.body();
                        // Each field is assigned even when its parsed value is null, replacing
                        // whatever App held.
                        App.admobAppId = adsConfig.Appid_admob;
                        App.interstitialAdUnitId = adsConfig.Interstitial_admob;
                        App.bannerAdUnitId = adsConfig.Banner_admob;
                        App.nativeAdUnitId = adsConfig.Native_admob;
                        App.appOpenAdUnitId = adsConfig.Appopen_admob;
                        App.unityGameId = adsConfig.UnityId;
                        App.bannerPlacementId = adsConfig.Unity_Banner_Id;
                        App.interstitialPlacementId = adsConfig.Unity_Interstitial_Id;
                        App.appLovinZoneId = adsConfig.Applovin_zoneid;
                        App.customAdsEnabled = adsConfig.custom_ads;
                        // This list feeds the custom overlay; a null here turns that fallback off,
                        // since the tap handler checks it for null.
                        App.customAdColumns = adsConfig.items_custom;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<customadsmodel> call, Throwable t) {
                // Only logged; App keeps its previous settings.
                t.printStackTrace();
            }

        });
    }


    /**
     * Fetches the first page of a category and, on success, builds a new VideoAdapter with its own
     * tap handler and layout manager over videoList. App.insertAdsIntoList receives the page and
     * videoList, and loadMoreVideos relies on videoList growing through that call, so callers
     * wanting a fresh grid replace videoList first.
     */
    public void loadVideos(String cat_id) {
        videoRecycler.getRecycledViewPool().clear();

        // Reset before the body is built so the request asks for the first page even after paging
        // through another category.
        nextPage = "1";
        progressLayout.setVisibility(View.VISIBLE);

        JsonObject body = new JsonObject();
        // cid selects the category and nextpage the page; both are sent as JSON string properties.
        body.addProperty("cid", cat_id);
        body.addProperty("nextpage", nextPage);
        String encoded = App.callvideo();
        // Same decoding flags as the other endpoint strings in this class.
        byte[] endpointBytes = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String endpoint = new String(endpointBytes);

        // Uses the same endpoint and request shape as loadMoreVideos; only the nextpage value and
        // how the result is applied differ.
        APIClient.getInterface().getCat_Video(endpoint, body).enqueue(new Callback<Category_Resp>() {
            @Override
            public void onResponse(Call<Category_Resp> call, Response<Category_Resp> response) {
                try {
                    Category_Resp category_resp = response.body();
                    // A missing body or data list is treated as "no videos": the grid is hidden
                    // and the refresh spinner stops.
                    if (category_resp == null || category_resp.getData() == null) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        videoRecycler.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoRecycler.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        // Token for the next request; "0" or null stops paging in the scroll
                        // listener.
                        nextPage = category_resp.nextpage;
                        // App.insertAdsIntoList receives the page and videoList; the adapter below
                        // is built on videoList afterwards.
                        App.insertAdsIntoList(category_resp.getData(), videoList);
                        // Same handler as onCreate's rebind path, except that the custom fallback
                        // here also hides the overlay when it skips to the preview.
                        videoAdapter = new VideoAdapter(MainActivity.this, videoList, new VideoAdapter.OnVideoClickListener() {
                            @Override
                            public void onVideoClicked(Video_Model video, int position) {
                                if (App.defaultVideo != null && App.defaultVideo.getVurl() != null) {
                                    recordVideoView(App.defaultVideo.getId());
                                    App.adCounter++;
                                    if (App.adCounter > App.adFirstPosition) {
                                        // Same source order as the onCreate handler: AdMob, then
                                        // Unity, then AppLovin, then the custom overlay.
                                        if (interstitialAd != null) {
                                            App.adCounter = 0;
                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    super.onAdDismissedFullScreenContent();
                                                    try {
                                                        loadInterstitialAd(getApplicationContext());
                                                        try {
                                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    interstitialAd = null;
                                                }
                                            });
                                            interstitialAd.show(MainActivity.this);
                                        } else if (UnityAds.isReady(App.interstitialPlacementId)) {
                                            App.adCounter = 0;
                                            IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
                                                @Override
                                                public void onUnityAdsShowStart(String placementId) {

                                                }

                                                @Override
                                                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                                    try {
                                                        // Readiness is checked again after the show, so
                                                        // AdMob reloads only when Unity has nothing left
                                                        // ready.
                                                        if (!UnityAds.isReady(App.interstitialPlacementId)) {
                                                            loadInterstitialAd(getApplicationContext());
                                                        }
                                                        try {
                                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onUnityAdsShowClick(String placementId) {

                                                }

                                                @Override
                                                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                                    // A failed show goes on as a finished one would, so the next screen still opens.
                                                    onUnityAdsShowComplete(placementId, null);
                                                }
                                            };
                                            UnityAds.show(MainActivity.this, App.interstitialPlacementId, showListener);

                                        } else if (applovinAd != null && applovinInterstitialDialog != null) {

                                            // Reset before showing, as with the other sources, so
                                            // the threshold counts again from 0.
                                            App.adCounter = 0;
                                            applovinInterstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

                                                @Override
                                                public void adDisplayed(AppLovinAd ad) {
                                                }

                                                @Override
                                                public void adHidden(AppLovinAd ad) {
                                                    try {
                                                        loadInterstitialAd(getApplicationContext());
                                                        try {
                                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            applovinInterstitialDialog.showAndRender(applovinAd);
                                        } else {
                                            try {

                                                if ((App.customAdColumns != null) && (App.customAdsEnabled.equalsIgnoreCase("true"))) {
                                                    if ((customAdsLayout != null) && !(App.customAdColumns.isEmpty())) {

                                                        App.adCounter = 0;
                                                        int minimum = 0;
                                                        int maximum = App.customAdColumns.size() - 1;
                                                        int range = maximum - minimum + 1;
                                                        // Same draw as in onCreate's handler: a random index
                                                        // over the whole list.
                                                        int randomNum = new Random().nextInt(range) + minimum;
                                                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                                        View adView = inflater.inflate(R.layout.custom_interstitial_ad1, null);
                                                        ImageView imageIcon = adView.findViewById(R.id.img_icon);
                                                        Glide.with(MainActivity.this)
                                                                .load(App.customAdColumns.get(randomNum).getIcon())
                                                                .into(imageIcon);
                                                        TextView txtName = adView.findViewById(R.id.txtappname);
                                                        txtName.setText(App.customAdColumns.get(randomNum).getAppname());
                                                        TextView txtDisc = adView.findViewById(R.id.txtdescription);
                                                        txtDisc.setText(App.customAdColumns.get(randomNum).getDes());

                                                        ImageView imageBigIcon = adView.findViewById(R.id.img_big_img);
                                                        Glide.with(MainActivity.this)
                                                                .load(App.customAdColumns.get(randomNum).getIconbig())
                                                                .into(imageBigIcon);

                                                        ImageView btnclose = adView.findViewById(R.id.btn_close);

                                                        Button btninstall = adView.findViewById(R.id.btninstall);
                                                        btninstall.setText(App.customAdColumns.get(randomNum).getAction());
                                                        btninstall.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                                if (App.customAdColumns.get(randomNum).getQureka().equalsIgnoreCase("true")) {
                                                                    if (isPackageInstalled("com.android.chrome")) {
                                                                        String urlString = App.customAdColumns.get(randomNum).getUrl();
                                                                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                                                        builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                                                                        CustomTabsIntent customTabsIntent = builder.build();
                                                                        customTabsIntent.intent.setPackage("com.android.chrome");
                                                                        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        customTabsIntent.launchUrl(MainActivity.this, Uri.parse(urlString));
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomNum).getUrl()));
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(intent);
                                                                    }
                                                                } else {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomNum).getUrl()));
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    startActivity(intent);
                                                                }

                                                            }
                                                        });

                                                        // Earlier overlays are removed first, so the layout
                                                        // holds only the ad drawn for this tap.
                                                        customAdsLayout.removeAllViews();
                                                        customAdsLayout.addView(adView);
                                                        customAdsLayout.setVisibility(View.VISIBLE);

                                                        btnclose.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    customAdsLayout.setVisibility(View.GONE);
                                                                    Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        try {
                                                            // This path hides any earlier overlay before opening
                                                            // the preview.
                                                            customAdsLayout.setVisibility(View.GONE);
                                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        customAdsLayout.setVisibility(View.GONE);
                                                        Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), Preview_Activity.class);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Same toast as the rebind path when App.defaultVideo lacks a
                                    // URL.
                                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // A new two-column manager is set alongside each new adapter, replacing
                        // the one from onCreate.
                        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videoRecycler.setLayoutManager(staggeredLayoutManager);

                        videoRecycler.setAdapter(videoAdapter);
                        // The refresh spinner stops only after the new adapter is in place.
                        swipeRefresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows the same no-data state as an empty response, plus a toast
            // with the error message.
            @Override
            public void onFailure(Call<Category_Resp> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                videoRecycler.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the page named by nextPage for the same category and appends it to videoList,
     * telling the adapter only about the inserted range so existing items keep their views.
     * Example: with 20 items before and 24 after insertAdsIntoList, the adapter hears of 4 items
     * inserted at position 20.
     */
    public void loadMoreVideos(String cat_id) {
        bottomProgress.setVisibility(View.VISIBLE);
        // Cleared before the request so further scroll events at the bottom do not send the same
        // page again.
        canLoadMore = false;
        JsonObject body = new JsonObject();
        body.addProperty("cid", cat_id);
        body.addProperty("nextpage", nextPage);
        String encoded = App.callvideo();
        byte[] endpointBytes = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String endpoint = new String(endpointBytes);

        APIClient.getInterface().getCat_Video(endpoint, body).enqueue(new Callback<Category_Resp>() {
            @Override
            public void onResponse(Call<Category_Resp> call, Response<Category_Resp> response) {
                try {
                    Category_Resp category_resp = response.body();
                    // A missing body or data list keeps nextPage, so the next scroll to the bottom
                    // asks for the same page again.
                    if (category_resp == null || category_resp.getData() == null) {
                        bottomProgress.setVisibility(View.GONE);
                        canLoadMore = true;
                    } else {
                        nextPage = category_resp.nextpage;
                        canLoadMore = true;
                        // The size is taken before the insert so the difference afterwards is
                        // exactly the number of added entries.
                        int positionStart = videoList.size();
                        App.insertAdsIntoList(category_resp.getData(), videoList);
                        // Relies on videoAdapter wrapping videoList, as set up by loadVideos or by
                        // onCreate's rebind path.
                        videoAdapter.notifyItemRangeInserted(positionStart, videoList.size() - positionStart);
                        bottomProgress.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Category_Resp> call, Throwable t) {
                // Paging is re-enabled with nextPage unchanged, so scrolling to the bottom again
                // retries the same page.
                canLoadMore = true;
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                bottomProgress.setVisibility(View.GONE);
            }
        });

    }

}

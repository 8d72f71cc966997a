/*
 * Shows a status-saver screen with three ViewPagers. Each pager holds an Images, a Videos and a
 * Saved fragment, and only one pager is visible at a time. onCreate inflates the layout, starts a
 * banner ad load, builds all three pagers up front and binds the shared TabLayout to the first
 * one. The mode field records which pager is shown. The mode button's listener moves it 1→2→3→1
 * and changes visibility, toolbar title, icon and the TabLayout binding together, so they stay in
 * step. TabPagerAdapter backs every pager with two parallel lists of fragments and titles.
 */
package pelleza.lyricaleditor.effect.statussaver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.adview.AppLovinAdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pelleza.lyricaleditor.effect.R;

import app.ads.BannerAdLoader;
import status.fragments.BusinessStatusPicsFragment;
import status.fragments.BusinessStatusVideosFragment;
import status.fragments.DualStatusVideosFragment;
import status.fragments.DualWhatsAppPicsFragment;
import status.fragments.SavedBusinessMediaFragment;
import status.fragments.SavedMediaFragment;
import status.fragments.SavedWhatsAppMediaFragment;
import status.fragments.StatusPicturesFragment;
import status.fragments.StatusVideosFragment;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivitySaver extends FragmentActivity {
    TextView toolbarTitle;
    private ViewPager gbPager;
    private ViewPager statusPager;
    private TabLayout tabLayout;
    ImageView modeIcon;
    private ViewPager businessPager;
    /**
     * 1 shows statusPager, 2 businessPager and 3 gbPager. onCreate sets 1, and after that only the
     * mode button listener changes it. Any other value would make that listener do nothing.
     */
    int mode;

    /**
     * Each setup method builds a fresh adapter, so calling it again on the same pager replaces its
     * fragments. Tabs land at positions 0, 1 and 2 in the order they are added: Images, Videos,
     * Saved.
     */
    private void setupStatusTabs(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new StatusPicturesFragment(), "Images");
        adapter.addFragment(new StatusVideosFragment(), "Videos");
        adapter.addFragment(new SavedWhatsAppMediaFragment(), "Saved");
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);

    }
    /**
     * Same three-tab layout as setupStatusTabs, filled with the business fragment classes.
     */
    private void setupBusinessTabs(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new BusinessStatusPicsFragment(), "Images");
        adapter.addFragment(new BusinessStatusVideosFragment(), "Videos");
        adapter.addFragment(new SavedBusinessMediaFragment(), "Saved");
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);

    }

    /**
     * Same three-tab layout as setupStatusTabs, filled with the dual/GB fragment classes.
     */
    private void setupGbTabs(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new DualWhatsAppPicsFragment(), "Images");
        adapter.addFragment(new DualStatusVideosFragment(), "Videos");
        adapter.addFragment(new SavedMediaFragment(), "Saved");
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);

    }

    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper must be applied here, before any layout is inflated, so its
        // inflation interceptors apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savermain);
        // Both ad containers come from the inflated layout, so this must run after setContentView.
        // The banner request starts before any pager is built.
        new BannerAdLoader(this, this, (RelativeLayout) findViewById(R.id.banner_ads),
                (AppLovinAdView) findViewById(R.id.adView_banner_applovin)).loadAdMobBanner();

        // Routes through onBackPressed, so the toolbar back button behaves the same as the system
        // back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mode = 1;
        statusPager = (ViewPager) findViewById(R.id.viewPager);
        businessPager = (ViewPager) findViewById(R.id.viewPagerbusiness);
        modeIcon = (ImageView) findViewById(R.id.img_chnage);
        gbPager = (ViewPager) findViewById(R.id.viewPagergb);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // ViewPager raises any limit below 1 up to 1, so each pager still keeps one neighbouring
        // page alive on either side.
        statusPager.setOffscreenPageLimit(0);
        gbPager.setOffscreenPageLimit(0);
        businessPager.setOffscreenPageLimit(0);
        // These starting visibilities must match mode 1 and the tab binding below; otherwise the
        // first tap would leave two pagers shown.
        statusPager.setVisibility(View.VISIBLE);
        gbPager.setVisibility(View.GONE);
        businessPager.setVisibility(View.GONE);

        // All three pagers get their adapters now, so a later mode switch only toggles visibility
        // and rebinds the tabs.
        setupStatusTabs(statusPager);
        setupGbTabs(gbPager);
        setupBusinessTabs(businessPager);
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle values and follows
        // the pager's selection. Calling it again on a switch swaps in the other pager's tabs.
        tabLayout.setupWithViewPager(statusPager);
        toolbarTitle = (TextView) findViewById(R.id.toolbartext);

        // Cycles status -> business -> GB -> status pagers
        findViewById(R.id.btn_mode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Traced from mode 1: one tap gives 2 and shows businessPager, a second gives 3
                // and gbPager, and a third returns to 1 and statusPager. Every branch sets all
                // three visibilities, so exactly one pager ends up shown.
                if (mode == 1) {
                    mode = 2;
                    toolbarTitle.setText("Business Status Saver");
                    statusPager.setVisibility(View.GONE);
                    gbPager.setVisibility(View.GONE);
                    businessPager.setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(businessPager);
                    modeIcon.setImageResource(R.drawable.waicongb);
                } else if (mode == 2) {
                    mode = 3;
                    toolbarTitle.setText("GB Status Saver");
                    statusPager.setVisibility(View.GONE);
                    gbPager.setVisibility(View.VISIBLE);
                    businessPager.setVisibility(View.GONE);
                    tabLayout.setupWithViewPager(gbPager);
                    modeIcon.setImageResource(R.drawable.waiconwhite);

                }else if (mode == 3) {
                    mode = 1;
                    statusPager.setVisibility(View.VISIBLE);
                    gbPager.setVisibility(View.GONE);
                    businessPager.setVisibility(View.GONE);
                    tabLayout.setupWithViewPager(statusPager);
                    modeIcon.setImageResource(R.drawable.waiconbusiness);
                    toolbarTitle.setText("Status Saver");
                }
            }
        });





    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * addFragment is the only writer and appends to both lists together, so index i in fragments
     * always pairs with index i in titles.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier rather than a new one. FragmentPagerAdapter calls
            // this only when its FragmentManager does not yet hold a fragment for this position.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

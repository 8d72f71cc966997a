/* Stand-in for yarolegovich's SlidingRootNavBuilder: inject() inflates the menu layout into a layer
 * laid over the activity's content (android.R.id.content), so views in it are found by the
 * activity's findViewById. The layer is hidden while the menu is closed; while it is open it takes
 * the taps meant for the content unless the content is to stay clickable. The open state is kept
 * in the activity's saved state and read back through withSavedState. */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {
    private static final String EXTRA_IS_OPENED = "extra_is_opened";

    private final Activity activity;
    private int menuLayoutRes;
    private boolean isMenuOpened;
    private boolean isContentClickableWhenMenuOpened = true;
    private Bundle savedState;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutResource) {
        menuLayoutRes = layoutResource;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        isMenuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        isContentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        savedState = state;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        MenuLayer layer = new MenuLayer(activity);
        layer.setClickable(!isContentClickableWhenMenuOpened);
        LayoutInflater.from(activity).inflate(menuLayoutRes, layer, true);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean opened = savedState != null ? savedState.getBoolean(EXTRA_IS_OPENED, isMenuOpened) : isMenuOpened;
        if (opened) layer.openMenu(); else layer.closeMenu();

        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                if (a == activity) outState.putBoolean(EXTRA_IS_OPENED, layer.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }
        });
        return layer;
    }

    private static class MenuLayer extends FrameLayout implements SlidingRootNav {
        MenuLayer(Context context) {
            super(context);
        }

        @Override
        public void openMenu() {
            setVisibility(View.VISIBLE);
            bringToFront();
        }

        @Override
        public void closeMenu() {
            setVisibility(View.GONE);
        }
    }
}

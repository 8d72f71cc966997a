/* Stand-in for Spotlight's SpotlightView (the library is not served here): a plain overlay over
 * the activity, in the mask colour with the heading and sub-heading and a frame around the target,
 * shown once per usage id (shown ids are kept in SharedPreferences). A tap (or back) dismisses it
 * and calls the listener; with performClick a tap on the target also clicks the target. */
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * Draws only a rectangular outline around the target over an unbroken mask, unlike the Spotlight
 * library, whose view cuts a circular spotlight out of the mask and draws a line and arc toward
 * the heading.
 */
public class SpotlightView extends FrameLayout {

    private static final String PREFERENCES = "spotlight_shown_usage_ids";

    private final Builder options;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpotlightListener listener;

    private SpotlightView(Activity activity, Builder options) {
        super(activity);
        this.options = options;
        setBackgroundColor(options.maskColor);
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(options.lineAndArcColor);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(activity, options.headingTvText, options.headingTvColor, options.headingTvSize));
        texts.addView(text(activity, options.subHeadingTvText, options.subHeadingTvColor, options.subHeadingTvSize));
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView text(Context context, CharSequence text, int color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        return view;
    }

    public void setListener(SpotlightListener spotlightListener) {
        listener = spotlightListener;
    }

    private Rect targetRect() {
        if (options.target == null) {
            return null;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        options.target.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0], top = target[1] - self[1];
        return new Rect(left, top, left + options.target.getWidth(), top + options.target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = targetRect();
        if (rect != null) {
            canvas.drawRect(rect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = targetRect();
            if (options.performClick && rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                options.target.performClick();
            }
            if (options.dismissOnTouch) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        dismiss();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && options.dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onUserClicked(options.usageId);
        }
    }

    public static class Builder {
        private final Activity activity;
        private long introAnimationDuration;
        private boolean performClick;
        private int headingTvColor = Color.WHITE;
        private int headingTvSize = 24;
        private CharSequence headingTvText = "";
        private int subHeadingTvColor = Color.WHITE;
        private int subHeadingTvSize = 16;
        private CharSequence subHeadingTvText = "";
        private int maskColor = 0x70000000;
        private View target;
        private int lineAndArcColor = Color.WHITE;
        private boolean dismissOnTouch;
        private boolean dismissOnBackPress;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder introAnimationDuration(long duration) {
            introAnimationDuration = duration;
            return this;
        }

        /* Reveal, text fade, line animations and dismiss-after-shown are not drawn by this plain overlay. */
        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            return this;
        }

        public Builder headingTvColor(int color) {
            headingTvColor = color;
            return this;
        }

        public Builder headingTvSize(int size) {
            headingTvSize = size;
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            headingTvText = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeadingTvColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            subHeadingTvSize = size;
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            subHeadingTvText = text;
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder target(View view) {
            target = view;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        /**
         * The colour set here only strokes the rectangle frame, since this overlay has no line or
         * arc.
         */
        public Builder lineAndArcColor(int color) {
            lineAndArcColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            dismissOnBackPress = dismiss;
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String id) {
            usageId = id;
            return this;
        }

        /** Adds the overlay to the activity's window unless this usage id was shown before. */
        public SpotlightView show() {
            SpotlightView view = new SpotlightView(activity, this);
            android.content.SharedPreferences shown = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            if (shown.getBoolean(usageId, false)) {
                return view;
            }
            shown.edit().putBoolean(usageId, true).apply();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setAlpha(0f);
            // The intro is always this alpha fade, whatever enableRevealAnimation asks, where the
            // library can run a circular reveal of this duration instead.
            view.animate().alpha(1f).setDuration(introAnimationDuration);
            view.requestFocus();
            return view;
        }
    }
}

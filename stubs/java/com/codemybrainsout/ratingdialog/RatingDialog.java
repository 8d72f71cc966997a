/* Stand-in for codemybrainsout's RatingDialog (smart-app-rate): 1.0.8 needs the pre-AndroidX support
 * library, which clashes with AndroidX here, and 2.x has another API. A plain dialog built in code
 * (icon, title, a RatingBar, the two buttons). A rating under the threshold turns it into the feedback
 * form, whose submit calls the form listener; any other rating opens the Play Store url. show() shows it
 * only on the session-th call, counted in SharedPreferences "RatingDialog"; "never", a rating or a
 * submitted form stop it for good. */
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {
    static final String PREFS = "RatingDialog";
    static final String SESSION_COUNT = "session_count";
    static final String SHOW_NEVER = "show_never";

    private final Builder builder;
    private final SharedPreferences prefs;
    private LinearLayout ratingPart, formPart;

    RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        prefs = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildViews());
    }

    /** Counts this call as one session; shows the dialog when the count reaches the builder's session. */
    @Override
    public void show() {
        if (prefs.getBoolean(SHOW_NEVER, false)) return;
        int count = prefs.getInt(SESSION_COUNT, 0) + 1;
        if (count < builder.session) {
            prefs.edit().putInt(SESSION_COUNT, count).apply();
            return;
        }
        prefs.edit().putInt(SESSION_COUNT, 0).apply();
        super.show();
    }

    private View buildViews() {
        Context c = getContext();
        LinearLayout root = column(c);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        ratingPart = column(c);
        formPart = column(c);
        formPart.setVisibility(View.GONE);
        root.addView(ratingPart);
        root.addView(formPart);

        ImageView icon = new ImageView(c);
        icon.setImageDrawable(builder.icon);
        ratingPart.addView(icon);
        ratingPart.addView(text(c, builder.title, builder.titleTextColor));
        RatingBar ratingBar = new RatingBar(c);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (builder.ratingBarColor != 0)
            ratingBar.setProgressTintList(ColorStateList.valueOf(c.getColor(builder.ratingBarColor)));
        if (builder.ratingBarBackgroundColor != 0)
            ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(c.getColor(builder.ratingBarBackgroundColor)));
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRated(rating));
        ratingPart.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingPart.addView(row(c,
                button(c, builder.negativeButtonText, builder.negativeButtonTextColor, v -> {
                    prefs.edit().putBoolean(SHOW_NEVER, true).apply();
                    dismiss();
                }),
                button(c, builder.positiveButtonText, builder.positiveButtonTextColor, v -> dismiss())));

        formPart.addView(text(c, builder.formTitle, builder.titleTextColor));
        EditText feedback = new EditText(c);
        feedback.setHint(builder.formHint);
        formPart.addView(feedback);
        formPart.addView(row(c,
                button(c, builder.formCancelText, builder.negativeButtonTextColor, v -> dismiss()),
                button(c, builder.formSubmitText, builder.positiveButtonTextColor, v -> {
                    String text = feedback.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        feedback.setError(builder.formHint);
                        return;
                    }
                    prefs.edit().putBoolean(SHOW_NEVER, true).apply();
                    if (builder.formListener != null) builder.formListener.onFormSubmitted(text);
                    dismiss();
                })));
        return root;
    }

    private void onRated(float rating) {
        if (rating < builder.threshold) {
            ratingPart.setVisibility(View.GONE);
            formPart.setVisibility(View.VISIBLE);
            return;
        }
        prefs.edit().putBoolean(SHOW_NEVER, true).apply();
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private static LinearLayout column(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    private static LinearLayout row(Context c, Button left, Button right) {
        LinearLayout l = new LinearLayout(c);
        l.addView(left);
        l.addView(right);
        return l;
    }

    private static TextView text(Context c, String s, int colorRes) {
        TextView t = new TextView(c);
        t.setText(s);
        if (colorRes != 0) t.setTextColor(c.getColor(colorRes));
        return t;
    }

    private static Button button(Context c, String s, int colorRes, View.OnClickListener l) {
        Button b = new Button(c);
        b.setText(s);
        if (colorRes != 0) b.setTextColor(c.getColor(colorRes));
        b.setOnClickListener(l);
        return b;
    }

    public static class Builder {
        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        final Context context;
        float threshold;
        int session = 1;
        Drawable icon;
        String title, positiveButtonText, negativeButtonText, formTitle, formHint, formSubmitText, formCancelText;
        String playstoreUrl;
        int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor, ratingBarBackgroundColor;
        RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) { this.threshold = threshold; return this; }

        public Builder session(int session) { this.session = session; return this; }

        public Builder icon(Drawable icon) { this.icon = icon; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder titleTextColor(int color) { this.titleTextColor = color; return this; }

        public Builder positiveButtonText(String text) { this.positiveButtonText = text; return this; }

        public Builder negativeButtonText(String text) { this.negativeButtonText = text; return this; }

        public Builder positiveButtonTextColor(int color) { this.positiveButtonTextColor = color; return this; }

        public Builder negativeButtonTextColor(int color) { this.negativeButtonTextColor = color; return this; }

        public Builder formTitle(String text) { this.formTitle = text; return this; }

        public Builder formHint(String text) { this.formHint = text; return this; }

        public Builder formSubmitText(String text) { this.formSubmitText = text; return this; }

        public Builder formCancelText(String text) { this.formCancelText = text; return this; }

        public Builder ratingBarColor(int color) { this.ratingBarColor = color; return this; }

        public Builder ratingBarBackgroundColor(int color) { this.ratingBarBackgroundColor = color; return this; }

        public Builder playstoreUrl(String url) { this.playstoreUrl = url; return this; }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) { this.formListener = listener; return this; }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}

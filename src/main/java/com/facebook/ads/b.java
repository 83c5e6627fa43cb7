/*
 * Builds a small tappable badge for an ad's data object: a single-line label, optionally preceded
 * by an icon. When icon info is used, the badge starts at the icon's size with a zero-width label.
 * The first press widens it by the label's width, and a later press passes the ad's m() string as
 * a Uri to r.a. The constructor wires everything, and the touch listener shares the expanded flag,
 * labelView and label with it. When the data's c() and b().h() checks fail, the badge is simply
 * hidden.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.l.r;

public final class b extends RelativeLayout {
    private final l adData;
    private final Context context;
    private final DisplayMetrics displayMetrics;
    private String label;
    TextView labelView;
    /**
     * Decides what a press does; the constructor sets it to textOnly, and the listener sets it to
     * true when widening starts.
     */
    boolean expanded = false;

    public b(Context context, final l data, boolean iconOnly) {
        super(context);
        this.context = context;
        this.adData = data;
        this.displayMetrics = this.context.getResources().getDisplayMetrics();

        // Hiding returns before label, labelView and the touch listener are set, so a hidden badge
        // never reacts to touches.
        if (this.adData.c() && !this.adData.b().h()) {
            setVisibility(View.GONE);
            return;
        }

        this.label = this.adData.n();
        // A null or empty n() falls back to the default label text.
        if (TextUtils.isEmpty(this.label)) {
            this.label = "AdChoices";
        }

        final int iconWidth;
        final int iconHeight;
        final l.a adIconInfo = this.adData.l();
        boolean textOnly = true;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is consumed; any other event returns false and passes on.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // When expanded is true the label is already showing (or the view is text-only), so
                // this tap opens the link; otherwise it starts the widening animation.
                if (expanded) {
                    // With a null or empty m(), the press is consumed and nothing else happens.
                    if (!TextUtils.isEmpty(adData.m())) {
                        r.a(context, Uri.parse(adData.m()), data.t());
                    }
                } else {
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(labelView.getTextSize());

                    // Set before the animation starts, so a second press during the widening takes
                    // the link branch instead of animating again.
                    expanded=true;

                    // The added width is the label's measured pixel width plus 4dp; with density
                    // 2.0 and a 60px label, round(8 + 60) = 68, so a 40px badge animates to 108px.
                    int widthAddition = Math.round(4.0f * displayMetrics.density
                            + textPaint.measureText(label));
                    int nativeWidth = getWidth();
                    int expandedWidth = widthAddition + nativeWidth;
                    // Widen the view from its current width so the label becomes visible
                    Animation translateAnimation = new WidthAnimation(b.this, nativeWidth, expandedWidth);

                    // The listener receives the widths in reverse order, the expanded width first
                    // and then the original one.
                    translateAnimation.setAnimationListener(new NarrowBackListener(b.this, expandedWidth, nativeWidth));
                    translateAnimation.setDuration(300);
                    // fillAfter keeps the final animated state after the 300 ms run ends.
                    translateAnimation.setFillAfter(true);
                    startAnimation(translateAnimation);
                }

                return true;
            }
        };

        this.setOnTouchListener(touchListener);

        this.labelView = new TextView(this.context);
        this.addView(this.labelView);
        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Icon mode needs both the flag and non-null icon info; otherwise the badge keeps
        // wrap-content sizing around the label alone.
        if (iconOnly && adIconInfo != null) {
            textOnly = false;
            ImageView iconView = new ImageView(this.context);
            addView(iconView);
            // The icon info's b and c fields are sizes in dp; b = 16 at density 2.0 gives a 32px
            // wide icon.
            iconWidth = Math.round(adIconInfo.b * this.displayMetrics.density);
            iconHeight = Math.round(adIconInfo.c * this.displayMetrics.density);
            android.widget.RelativeLayout.LayoutParams iconLayout = new android.widget.RelativeLayout.LayoutParams(iconWidth, iconHeight);
            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            int margin = Math.round(4.0f * this.displayMetrics.density);
            iconLayout.setMargins(margin, Math.round(2.0f * this.displayMetrics.density), Math.round(2.0f * this.displayMetrics.density),
                    Math.round(2.0f * this.displayMetrics.density));
            iconView.setLayoutParams(iconLayout);
            l.a(adIconInfo, iconView);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, iconView.getId());
            // A zero width leaves the label no room while collapsed, so only the icon shows until
            // a press widens the badge.
            textLayout.width = 0;
            // The badge is the icon plus 4dp across and 2dp down; with b = 16 at density 2.0 that
            // is round(20 * 2) = 40px, the 32px icon plus its 8px left margin.
            layoutParams.width = Math.round((adIconInfo.b + 4) * this.displayMetrics.density);
            layoutParams.height = Math.round((adIconInfo.c + 2) * this.displayMetrics.density);
        }

        // Text-only badges start expanded, so their first press goes straight to the link branch.
        expanded = textOnly;

        this.setLayoutParams(layoutParams);
        textLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.labelView.setLayoutParams(textLayout);
        this.labelView.setSingleLine();
        this.labelView.setText(this.label);
        // The single-argument setTextSize takes sp, while getTextSize returns pixels, which is
        // what the touch listener measures the label with.
        this.labelView.setTextSize(10.0f);
        this.labelView.setTextColor(-4341303);
    }
}

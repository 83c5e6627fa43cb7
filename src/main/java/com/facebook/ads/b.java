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
    private final l b_3;
    private final Context a;
    private final DisplayMetrics c;
    private String f;
    TextView e;
    boolean d = false;

    public b(Context context, final l data, boolean iconOnly) {
        super(context);
        this.a = context;
        this.b_3 = data;
        this.c = this.a.getResources().getDisplayMetrics();

        // When this holds, the view stays hidden and nothing else is built.
        if (this.b_3.c() && !this.b_3.b().h()) {
            setVisibility(View.GONE);
            return;
        }

        this.f = this.b_3.n();
        // An empty or null label falls back to "AdChoices".
        if (TextUtils.isEmpty(this.f)) {
            this.f = "AdChoices";
        }

        final int iconWidth;
        final int iconHeight;
        final l.a adIconInfo = this.b_3.l();
        boolean textOnly = true;
        LayoutParams layoutParams = new LayoutParams(-2, -2);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // When d is true the label is already showing (or the view is text-only), so this
                // tap opens the link; otherwise it starts the widening animation.
                if (d) {
                    if (!TextUtils.isEmpty(b_3.m())) {
                        r.a(context, Uri.parse(b_3.m()), data.t());
                    }
                } else {
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(e.getTextSize());

                    // Set before the animation runs so that a second down event during the 300 ms
                    // opens the link instead of widening again.
                    d=true;

                    // Extra width is 4 dp of padding plus the label width, e.g. density 2 and a 60
                    // px label gives 68 px; a 40 px view then widens to 108 px.
                    int widthAddition = Math.round(4.0f * c.density
                            + textPaint.measureText(f));
                    int nativeWidth = getWidth();
                    int expandedWidth = widthAddition + nativeWidth;
                    // Widen the view from its current width so the label becomes visible
                    Animation translateAnimation = new b$2(b.this, nativeWidth, expandedWidth);

                    translateAnimation.setAnimationListener(new b$3(b.this, expandedWidth, nativeWidth));
                    translateAnimation.setDuration(300);
                    // Keeps the widened size after the animation ends instead of snapping back.
                    translateAnimation.setFillAfter(true);
                    startAnimation(translateAnimation);
                }

                return true;
            }
        };

        this.setOnTouchListener(touchListener);

        this.e = new TextView(this.a);
        this.addView(this.e);
        LayoutParams textLayout = new LayoutParams(-2, -2);
        // The icon layout is used only when iconOnly is requested and icon info exists; otherwise
        // the view stays text-only.
        if (iconOnly && adIconInfo != null) {
            textOnly = false;
            ImageView iconView = new ImageView(this.a);
            addView(iconView);
            // Icon sizes are in dp, e.g. 16 at density 2 gives 32 px.
            iconWidth = Math.round(adIconInfo.b * this.c.density);
            iconHeight = Math.round(adIconInfo.c * this.c.density);
            android.widget.RelativeLayout.LayoutParams iconLayout = new android.widget.RelativeLayout.LayoutParams(iconWidth, iconHeight);
            iconLayout.addRule(9);
            iconLayout.addRule(15, -1);
            int margin = Math.round(4.0f * this.c.density);
            iconLayout.setMargins(margin, Math.round(2.0f * this.c.density), Math.round(2.0f * this.c.density),
                    Math.round(2.0f * this.c.density));
            iconView.setLayoutParams(iconLayout);
            l.a(adIconInfo, iconView);
            textLayout.addRule(11, iconView.getId());
            // Zero width hides the label until a tap widens the view.
            textLayout.width = 0;
            // Adds the 4 dp left margin and 2 dp vertical space, e.g. 16x16 at density 2 gives
            // 40x36 px.
            layoutParams.width = Math.round((adIconInfo.b + 4) * this.c.density);
            layoutParams.height = Math.round((adIconInfo.c + 2) * this.c.density);
        }

        // Text-only views start in the expanded state, so their first tap opens the link.
        d = textOnly;

        this.setLayoutParams(layoutParams);
        textLayout.addRule(15, -1);
        this.e.setLayoutParams(textLayout);
        this.e.setSingleLine();
        this.e.setText(this.f);
        this.e.setTextSize(10.0f);
        this.e.setTextColor(-4341303);
    }
}

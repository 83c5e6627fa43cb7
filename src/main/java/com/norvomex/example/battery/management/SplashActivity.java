/*
 * Shows the launch screen, slides its views in, asks for location and phone-state permissions, and
 * then opens MainActivity. Timing runs through one Handler: the 1500 ms entrance animation ends,
 * showAd() runs 500 ms later and places a native ad when one is available, and jumpRunnable is
 * then posted after splashDelay. The skip button and the permission callback can also reach
 * startMainActivity(); the callback does it by posting the jump at once. onDestroy() clears the
 * Handler so that no pending showAd() or jump runs afterwards.
 */
package com.norvomex.example.battery.management;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.activity.BaseActivity;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.ivymobi.battery.free.R;

public class SplashActivity extends BaseActivity {

    private TextView skipView;
    private LinearLayout adContainer;
    private Handler handler;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout bottomLayout;

    /**
     * Delay in ms before the jump. showAd() assigns it right before posting jumpRunnable, which is
     * the one place it is read.
     */
    private int splashDelay = 2000;

    /**
     * Kept as a field so that onDestroy() can remove a pending jump by reference.
     */
    private Runnable jumpRunnable = new Runnable() {

        @Override
        public void run() {
            startMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivy_battery_activity_splash);
        AndroidSdk.onCreate(this, new AndroidSdk.Builder());


        skipView = findViewById(R.id.skip);
        adContainer = findViewById(R.id.adContainer);
        iconView = findViewById(com.facebook.R.id.icon);
        titleView = findViewById(com.facebook.R.id.title);
        subTitleView = findViewById(R.id.subTitle);
        bottomLayout = findViewById(R.id.bottomExpression);

        handler = new Handler();
        // Without skip, showAd() runs after the 1500 ms animation plus 500 ms. With an ad the jump
        // comes 6000 ms later, about 8 s in all; without one it comes 2000 ms later, about 4 s in
        // all.
        playEntranceAnimation();

        requestPermissions();

        // 跳过点击事件
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                splashDelay = 0;
                startMainActivity();
            }
        });
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Below API 23 permissions are granted at install, so nothing is requested and the
        // callback never fires; only the animation path leads on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int checkPhonePermission = ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            // Both permissions are requested when either one is missing, and the callback does not
            // check request code 1.
            if (checkPermission != PackageManager.PERMISSION_GRANTED
                    || checkPhonePermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE},
                        1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Jumps whatever was granted, so answering the dialog can end the splash before the ad
        // appears. Posting makes the jump run after this callback returns.
        handler.post(jumpRunnable);
    }

    /**
     * 跳转到主页面
     */
    private void startMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSdk.onResume(this);
        // Runs on every resume. A theme_package_name extra on the launching intent is stored as
        // the theme preference, as an empty string if its value is null or not a String.
        saveThemeFromIntent(getIntent());
    }

    private void saveThemeFromIntent(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null && intent.hasExtra("theme_package_name")) {
                DeviceUtils.putPref(this,
                        "_charge_saver_theme_name_",
                        intent.getExtras().getString("theme_package_name", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
        // Also stops the pending showAd(), which would post the jump again.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showAd() {
        // The slide-in can end after a jump has already finished the splash.
        if (isFinishing()) {
            return;
        }
        View adView = new AdManager().getNativeAdView("splash", R.layout.ivy_battery_full_screen_native_ad, null);
        if (adView != null) {
            // 存在开屏广告的情况下延时6秒，不存在则延时2秒
            splashDelay = 6000;
            // addView throws for a view that already has a parent, so that parent is emptied
            // first. This removes all of its children, not just the ad.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adContainer.removeAllViews();
            adContainer.addView(adView);
            skipView.setVisibility(View.VISIBLE);
        } else {
            splashDelay = 2000;
        }
        // 闪屏启动页停留延迟
        handler.postDelayed(jumpRunnable, splashDelay);
    }

    private void playEntranceAnimation() {
        // Each view starts 700 px away from its resting place and slides back to 0: the icon from
        // the left, the title from above, the subtitle from the right and the bottom block from
        // below.
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_X, -700, 0);
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, -700, 0);
        ObjectAnimator subTitleAnimator = ObjectAnimator.ofFloat(subTitleView, View.TRANSLATION_X, 700, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, View.TRANSLATION_Y, 700, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .play(iconAnimator)
                .with(titleAnimator)
                .with(subTitleAnimator)
                .with(bottomAnimator);
        animatorSet.setDuration(1500);
        animatorSet.start();
        // Added after start(), yet onAnimationEnd still arrives because the set ends on a later
        // frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                }, 500L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}

/*
 * Runs a fixed four-second cooling scene. onCreate reads the last battery broadcast for the
 * temperature, spins the fan without end, adds a FallingView and posts endRunnable. endRunnable
 * stops the fan, clears the flakes, shows the lowered degrees and fills the result area with a
 * native ad, or with a promotion when no ad view comes back. The back key and the complete button
 * both go through exitToMain. onDestroy undoes the pending post, the animator and the promotion
 * before the views are unbound.
 */
package com.norvomex.example.battery.management;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.activity.BaseActivity;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.example.battery.management.util.PromotionHelper;
import com.norvomex.example.battery.management.view.FallingView;
import com.ivymobi.battery.free.R;

import java.util.Random;

/**
 * Shows the battery temperature while a fan turns and flakes fall, then the degrees it was
 * lowered with an ad. Every exit returns result code 2 with the int extra "_cooling_".
 */
public class CoolingActivity extends BaseActivity {
	@BindView(R.id.ivy_battery_activity_cooling) FrameLayout content;
	@BindView(R.id.ivy_battery_cooling_view) FrameLayout coolingView;
	@BindView(R.id.ivy_battery_cooling_fan) ImageView fan;
	@BindView(R.id.ivy_battery_cooling_flake_content) LinearLayout flakeContent;
	@BindView(R.id.ivy_battery_cooling_temp) TextView temp;
	@BindView(R.id.ivy_battery_cooling_state) TextView state;
	@BindView(R.id.ivy_battery_cooling_end) LinearLayout endView;
	@BindView(R.id.ivy_battery_cooling_complete) FrameLayout complete;
	@BindView(R.id.ivy_battery_cooling_contain) LinearLayout contain;

	private Unbinder unbinder;
	private ObjectAnimator fanAnimator;
	private PromotionHelper promotionHelper;
	/**
	 * Created while the activity is built on the main thread, so endRunnable runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler();
	// 1 to 3 degrees
	private int degree = new Random().nextInt(3) + 1;

	/**
	 * Removing the flake views detaches the FallingView, which cancels its own animator in
	 * onDetachedFromWindow.
	 */
	private Runnable endRunnable = new Runnable() {
		@Override
		public void run() {
			if (fanAnimator != null) fanAnimator.cancel();
			flakeContent.removeAllViews();
			state.setText(getString(R.string.ivy_battery_cooling_result, degree));
			endView.setVisibility(View.VISIBLE);
			showAd();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivy_battery_activity_cooling);
		unbinder = ButterKnife.bind(this, getWindow().getDecorView());
		AndroidSdk.track("AndroidSDK", "onCreate", CoolingActivity.class.getSimpleName(), 1);
		// The battery broadcast is sticky: registering without a receiver returns the last one.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		// EXTRA_TEMPERATURE is in tenths of a degree, and integer division drops the fraction: 356
		// shows as 35℃. With no broadcast the reading is 0.
		temp.setText(temperature / 10 + "\u2103");
		state.setText(R.string.ivy_battery_cooling_state);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitToMain();
			}
		});
		// One turn every 600 ms at constant speed, repeated until endRunnable or onDestroy cancels
		// it.
		fanAnimator = ObjectAnimator.ofFloat(fan, View.ROTATION, 0f, 360f);
		fanAnimator.setDuration(600);
		fanAnimator.setRepeatCount(ValueAnimator.INFINITE);
		fanAnimator.setInterpolator(new LinearInterpolator());
		fanAnimator.start();
		flakeContent.addView(new FallingView(this, R.mipmap.ivy_battery_cooling_flake, 12),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The result screen appears 4000 ms after creation unless the activity is destroyed first,
		// which removes this post.
		handler.postDelayed(endRunnable, 4000);
	}

	private void exitToMain() {
		Intent data = new Intent();
		// The degree chosen at construction is both shown by endRunnable and returned here, so the
		// caller gets the number the user saw.
		data.putExtra("_cooling_", degree);
		setResult(2, data);
		finish();
	}

	private void showAd() {
		View ad = new AdManager().getNativeAdView("message_full", R.layout.ivy_battery_full_screen_native_ad, null);
		if (ad != null) {
			// A view that still has a parent can't be added to another one, so its old parent is
			// emptied first.
			if (ad.getParent() != null) {
				((ViewGroup) ad.getParent()).removeAllViews();
			}
			contain.removeAllViews();
			contain.addView(ad);
		} else {
			// Kept in a field so that onDestroy can hide it.
			promotionHelper = new PromotionHelper();
			promotionHelper.showPromotion(this, contain, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSdk.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending post first keeps endRunnable from running against views that unbind
		// is about to clear.
		handler.removeCallbacks(endRunnable);
		if (fanAnimator != null) fanAnimator.cancel();
		if (promotionHelper != null) promotionHelper.hide();
		super.onDestroy();
		if (unbinder != null) unbinder.unbind();
	}
}

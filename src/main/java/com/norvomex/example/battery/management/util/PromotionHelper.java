/*
 * Fills a caller's LinearLayout with an animated cross-promotion panel. showPromotion checks a
 * fixed package list in order and picks promotion 1 to 4 from the first package that is not
 * installed, falling back to 4. It then builds either a side panel or a banner with a title and
 * subtitle. Both builders inflate their layout, load the matching Lottie animation, start it
 * looping, replace the container's children and make a tap open the DialogManager dialog with the
 * SDK's extra data. The last built animation is kept in a field so hide and the handler can pause
 * or restart it.
 */
package com.norvomex.example.battery.management.util;

import android.animation.Animator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.client.AndroidSdk;
import com.norvomex.data.AppHelper;
import com.norvomex.dialog.DialogManager;
import com.ivymobi.battery.free.R;

public class PromotionHelper {

	/**
	 * Does nothing when either the activity or the container is null.
	 */
	public void showPromotion(final FragmentActivity context, LinearLayout view, boolean alwaysSide) {
		if (context == null
				|| view == null) {
			return;
		}

		// Position i in this array selects promotion i + 1 in the builders below.
		String[] packageNames = new String[] { "com.airbnb.lottie", "com.airbnb.lottie", "com.airbnb.lottie", "com.ivymobi.applock.pro"};
		
		if(!AppHelper.isAppInstalled(context, packageNames[0])){
			if (alwaysSide) {
				showSidePromotion(context,1,view);
			} else {
				showBannerPromotion(context,1,view,false, packageNames[0]);
			}
		} else if(!AppHelper.isAppInstalled(context, packageNames[1])){
			if (alwaysSide) {
				showSidePromotion(context,2,view);
			} else {
				showBannerPromotion(context,2,view,false, packageNames[1]);
			}
		} else if(!AppHelper.isAppInstalled(context, packageNames[2])){
			if (alwaysSide) {
				showSidePromotion(context,3,view);
			} else {
				showBannerPromotion(context,3,view,false, packageNames[2]);
			}
		} else if(!AppHelper.isAppInstalled(context, packageNames[3])){
			if (alwaysSide) {
				showSidePromotion(context,4,view);
			} else {
				showBannerPromotion(context,4,view,false, packageNames[3]);
			}
		} else {
			// With every listed package installed, promotion 4 is shown again, and the banner
			// receives isLocker set to true.
			if (alwaysSide) {
				showSidePromotion(context,4,view);
			} else {
				showBannerPromotion(context,4,view,true, packageNames[3]);
			}
		}

	}

	/**
	 * Holds the animation of the most recently built panel. Each builder overwrites it, so hide
	 * and the handler act only on the latest one.
	 */
	LottieAnimationView animationView = null;

	/**
	 * result must be 1 to 4; any other value skips the switch, so no animation asset is loaded.
	 */
	private void showSidePromotion(final FragmentActivity context, int result,LinearLayout view){
		// Inflated without a parent, so layout parameters on the root element in XML are ignored;
		// addView below attaches it with the container's default ones.
		View sidePromotionLayout = LayoutInflater.from(context).inflate(
				R.layout.ivy_battery_promotion_side, null);
		animationView = sidePromotionLayout.findViewById(R.id.ivy_battery_side_promotion);
		switch (result){
			case 1:
				animationView.setImageAssetsFolder("images/sideClean");
				animationView.setAnimation("sideClean.json");
				animationView.loop(true);
				break;
			case 2:
				animationView.setImageAssetsFolder("images/sideSafe");
				animationView.setAnimation("sideSafe.json");
				animationView.loop(true);
				break;
			case 3:
				animationView.setImageAssetsFolder("images/sideWeather");
				animationView.setAnimation("sideWeather.json");
				animationView.loop(true);
				break;
			case 4:
				animationView.setImageAssetsFolder("images/sideLock");
				animationView.setAnimation("sideLock.json");
				animationView.loop(true);
				break;
		}
		animationView.playAnimation();
		// Every callback of this listener has an empty body, so no animation event triggers any
		// action.
		animationView.addAnimatorListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// Existing children are removed first, so repeated calls replace the panel instead of
		// stacking panels.
		view.removeAllViews();
		view.addView(sidePromotionLayout);
		// The click listener goes on the container, not on the inflated panel, and replaces any
		// listener set on it earlier.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.show(context, AndroidSdk.getExtraData(), "ad1", null);
			}
		});
	}

	/**
	 * Same steps as the side panel, plus title and subtitle strings set for the chosen promotion
	 * number in the same 1 to 4 range.
	 */
	private void showBannerPromotion(final FragmentActivity context, int result, LinearLayout view, final boolean isLocker,String packageName){
		View promotionLayout = LayoutInflater.from(context).inflate(
				R.layout.ivy_battery_promotion, null);
		animationView = promotionLayout.findViewById(R.id.ivy_battery_promotion_lottie);
		TextView titleView = promotionLayout.findViewById(R.id.ivy_battery_promotion_title);
		TextView subTitleView = promotionLayout.findViewById(R.id.ivy_battery_promotion_sub_title);
		switch (result){
			case 1:
				titleView.setText(R.string.ivy_battery_promotion_app_clean);
				subTitleView.setText(R.string.ivy_battery_promotion_clean);
				animationView.setImageAssetsFolder("images/clean");
				animationView.setAnimation("clean.json");
				animationView.loop(true);
				break;
			case 2:
				titleView.setText(R.string.ivy_battery_promotion_app_safe);
				subTitleView.setText(R.string.ivy_battery_promotion_safe);
				animationView.setImageAssetsFolder("images/safe");
				animationView.setAnimation("safe.json");
				animationView.loop(true);
				break;
			case 3:
				titleView.setText(R.string.ivy_battery_promotion_app_weather);
				subTitleView.setText(R.string.ivy_battery_promotion_weather);
				animationView.setImageAssetsFolder("images/weather");
				animationView.setAnimation("weather.json");
				animationView.loop(true);
				break;
			case 4:
				titleView.setText(R.string.ivy_battery_promotion_app_applock);
				subTitleView.setText(R.string.ivy_battery_promotion_app);
				animationView.setImageAssetsFolder("images/lock");
				animationView.setAnimation("lock.json");
				animationView.loop(true);
				break;
		}
		animationView.playAnimation();
		animationView.addAnimatorListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		view.removeAllViews();
		view.addView(promotionLayout);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.show(context, AndroidSdk.getExtraData(), "ad1", null);
			}
		});
	}

	/**
	 * Pauses instead of cancelling, so the animation keeps its current frame. Nothing happens
	 * before a panel has been built.
	 */
	public void hide(){
		if(animationView != null){
			animationView.pauseAnimation();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * PromotionHelper must be constructed on a thread that has one, such as the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code 3 stops and then replays the latest animation.
			if(msg.what == 3){
				if(animationView != null){
					animationView.cancelAnimation();
					animationView.playAnimation();
				}
			}
		}
	};
}

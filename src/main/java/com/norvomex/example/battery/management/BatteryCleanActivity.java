/*
 * Runs a battery-clean screen in three phases, each started from animation callbacks. A scan view
 * reports cycles, and on the fourth the app usage list is loaded and every app is preselected. The
 * intro then fades out, and the checklist appears with an estimated saving. The clean button then
 * loops once per selected app: scanAnimator shows the app icon and kills its background processes,
 * gradientAnimator fades it out while a worker thread feeds progress through handler, and a
 * delayed post restarts scanAnimator until cleanedCount reaches the selection size. The result
 * page then slides in with ads, and the back key, back button and finish button all return a
 * result carrying the cleaned flag to MainActivity.
 */
package com.norvomex.example.battery.management;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.data.AppHelper;
import com.norvomex.example.battery.management.adapter.CleanListAdapter;
import com.norvomex.example.battery.management.activity.BaseActivity;
import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.example.battery.management.util.AppStoreHelper;
import com.norvomex.example.battery.management.util.AppUsageLoader;
import com.norvomex.example.battery.management.util.PrefsHelper;
import com.norvomex.example.battery.management.util.PromotionHelper;
import com.norvomex.example.battery.management.view.AutoVerticalScrollTextView;
import com.norvomex.example.battery.management.view.BatteryScanView;
import com.norvomex.example.battery.management.view.HoloProgressBar;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryCleanActivity extends BaseActivity {
    @BindView(R.id.ivy_battery_clean_ad_layout)
	LinearLayout ad_layout;
	@BindView(R.id.ivy_battery_clean_app_list)
	FrameLayout cleanAppBody;
	@BindView(R.id.ivy_battery_clean_list)
	ListView cleanList;
	@BindView(R.id.ivy_battery_stats_num) TextView statsAppNum;
	@BindView(R.id.ivy_battery_list_time) TextView listSaveTime;
	@BindView(R.id.ivy_battery_clean_btn) ImageView cleanBtn;
	@BindView(R.id.ivy_battery_clean_separate) TextView separate;
	@BindView(R.id.ivy_battery_clean_list_length) TextView length;
	@BindView(R.id.ivy_battery_clean_animation_view) FrameLayout animation_view;
	@BindView(R.id.ivy_battery_clean_save_time) TextView saveTime;
	@BindView(R.id.ivy_battery_clean_apps_num) TextView cleanNum;
	@BindView(R.id.ivy_battery_clean_finish) FrameLayout finishBtn;
	@BindView(R.id.ivy_battery_clean_back) ImageView back;
	@BindView(R.id.ivy_battery_clean_result_layout) ScrollView resultLayout;
	@BindView(R.id.ivy_battery_clean_wave_ring_out) ImageView wave_out;
	@BindView(R.id.ivy_battery_clean_wave_ring_in) ImageView wave_in;
	@BindView(R.id.ivy_battery_clean_gradient) ImageView gradient;
	@BindView(R.id.ivy_battery_clean_cover) LinearLayout cover;
	@BindView(R.id.ivy_battery_auto_scroll_text) AutoVerticalScrollTextView scrollText;
	@BindView(R.id.ivy_battery_clean_progress) HoloProgressBar holoProgressBar;
	@BindView(R.id.ivy_battery_permanent_btn_praise) TextView five_star_praise;
	@BindView(R.id.ivy_battery_permanent_btn_tucao) TextView five_star_tucao;
	@BindView(R.id.ivy_battery_permanent_layout) RelativeLayout five_star_layout;
	@BindView(R.id.ivy_battery_permanent_cancel) ImageView five_star_cancel;
	@BindView(R.id.ivy_battery_good_praise_layout) LinearLayout goodPraiseLayout;
	@BindView(R.id.ivy_battery_clean_init_layout) RelativeLayout initLayout;
	@BindView(R.id.ivy_battery_scan_view) BatteryScanView scanView;
	@BindView(R.id.ivy_battery_clean_main_layout) LinearLayout main_layout;
	@BindView(R.id.ivy_battery_stats_view) LinearLayout stats_view;
	@BindView(R.id.ivy_battery_clean_full) LinearLayout fullContain;


	/**
	 * Obtained when the clean button is pressed; the scan step fetches it again if it is still
	 * null.
	 */
	private ActivityManager activityManager;
	/**
	 * Latest step written by the progress worker thread and read by handler on the main thread to
	 * draw the progress bar; it runs from 0 to 100 for each app.
	 */
	private int progress;
	/**
	 * Filled with every scanned app when the scan finishes; list taps remove or re-add entries,
	 * and the cleaning loop walks it by cleanedCount. It holds the same AppInfo objects as
	 * scannedApps, so contains and remove match the objects the list shows.
	 */
	private List<AppInfo> selectedApps = new ArrayList<>();
	/**
	 * Null until the fourth scan cycle; it also backs the list adapter, so list positions index
	 * into it.
	 */
	private List<AppInfo> scannedApps;
	private CleanListAdapter adapter;
	private AnimatorSet scanAnimator;
	private AnimatorSet gradientAnimator;
	private AnimatorSet waveAnimator;
	/**
	 * Static, so one value is shared by all instances of this activity. It is set when leaving and
	 * checked by showNativeAd, so the ad and result page are not shown once the user has left.
	 */
	private static boolean backPressed;
	/**
	 * Static flag sent back to MainActivity as the "clean" extra; it is set true only when the
	 * rating panel is closed or answered.
	 */
	private static boolean cleaned;
	/**
	 * Number of selected apps handled so far, which is also the index of the app the next scan
	 * step shows.
	 */
	private int cleanedCount = 0;
	/**
	 * Animation timings in milliseconds; the per-app loop drops them to near zero once three apps
	 * are done.
	 */
	private int scanDuration = 200;
	private int restartDelay = 100;
	private int fadeDuration = 300;
	private int waveDuration = 400;
	/**
	 * Milliseconds the progress thread sleeps between its 101 steps: roughly 200 ms per app at 2,
	 * and no pause after the speed-up.
	 */
	private long sleepInterval = 2;
	/**
	 * Estimated minutes saved, set by computeSaveTime and shown both above the list and on the
	 * result page.
	 */
	private int saveMinutes = 0;
	/**
	 * Set only when no full-screen native ad was available; onDestroy hides it.
	 */
	private PromotionHelper fullScreenAd;
	private Unbinder unbinder;
	/**
	 * Posted 700 ms after the scan finishes, and only once scannedApps is known to be non-null,
	 * which its size calls rely on. It shows the list, computes the saving and builds the adapter,
	 * and the null check keeps a later run from replacing the adapter.
	 */
	private Runnable showListRunnable = new Runnable() {
		@Override
		public void run() {
			if (cleanAppBody != null) cleanAppBody.setVisibility(View.VISIBLE);
			computeSaveTime();
			if (statsAppNum != null && listSaveTime != null) {
				statsAppNum.setText(scannedApps.size() + "");
				listSaveTime.setText((saveMinutes) + " min");
			}
			if (adapter == null && cleanList != null) {
				adapter = new CleanListAdapter(BatteryCleanActivity.this, scannedApps, selectedApps);
				cleanList.setAdapter(adapter);
			}
		}
	};

	/**
	 * Only the fourth scan cycle does anything: it loads usage, selects every app, queues the list
	 * and fades the intro over 850 ms. If loading returns null, the intro still fades but no list
	 * is shown.
	 */
	private BatteryScanView.ScanCallback scanCallback = new BatteryScanView.ScanCallback() {
		@Override
		public void onScanCycle(int cycle) {
			if (cycle == 4) {
				scannedApps = AppUsageLoader.getInstance(BatteryCleanActivity.this).getAppUsage();
				selectedApps.clear();
				if (scannedApps != null) {
					for (AppInfo appInfo : scannedApps) {
						selectedApps.add(appInfo);
					}
					if (handler != null) handler.postDelayed(showListRunnable, 700);
				}
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(initLayout, View.ALPHA, 1, 0);
				fadeOut.setDuration(850);
				fadeOut.start();
				// Attached after start, which still works because the end callback arrives on a
				// later frame; the end removes the intro layout and releases the scan view.
				fadeOut.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (initLayout != null) initLayout.setVisibility(View.GONE);
						if (scanView != null) scanView.release();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}
		}
	};
	/**
	 * Toggles the tapped app in the selection and swaps the checkbox icon directly on the row
	 * view; position indexes scannedApps because the adapter was built from that list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView checkBox = view.findViewById(R.id.ivy_battery_clean_item_checkbox);
			AppInfo tempInfo = scannedApps.get(position);
			if (selectedApps.contains(tempInfo)) {
				selectedApps.remove(tempInfo);
				checkBox.setImageResource(R.mipmap.ivy_battery_clean_check_box_off);
			} else {
				selectedApps.add(tempInfo);
				checkBox.setImageResource(R.mipmap.ivy_battery_clean_check_box_on);
			}
		}
	};
	/**
	 * Does nothing when the user has deselected every app; otherwise it shows the selection count
	 * and starts the per-app loop.
	 */
	private View.OnClickListener cleanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (selectedApps != null && selectedApps.size() > 0) {
				activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				length.setText(selectedApps.size() + "");
				startCleanAnimation();
			}
		}
	};


	/**
	 * The back key behaves like exitToMain: it returns result code 1 with the cleaned flag, marks
	 * backPressed and consumes the key. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed = true;
			Intent data = new Intent(BatteryCleanActivity.this, MainActivity.class);
			data.putExtra("clean", cleaned);
			setResult(1, data);
			finish();
			rv = true;
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	/**
	 * Binds views and wires the scan, list and button listeners. It also sets up the rating panel,
	 * which stays hidden once the "_permanent_" preference is true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivy_battery_activity_battery_clean);
		AndroidSdk.onCreate(this, new AndroidSdk.Builder());
		unbinder = ButterKnife.bind(this,getWindow().getDecorView());
		scanView.setScanCallBack(scanCallback);
		cleanList.setOnItemClickListener(itemClickListener);
		cleanBtn.setOnClickListener(cleanClickListener);
		// Clears the static flag, which may still hold a value from an earlier instance.
		cleaned = false;
		AndroidSdk.track("AndroidSDK", "onCreate", BatteryCleanActivity.class.getSimpleName(), 1);
		// PrefsHelper returns an Object; the default of false means the panel shows until it has
		// been closed once.
		Boolean hide = (Boolean) PrefsHelper.getInstance().get(BatteryCleanActivity.this, "battery", "_permanent_", false);
		if (hide) {
			five_star_layout.setVisibility(View.GONE);
		}
        // Closing the panel stores "_permanent_" so later visits start with it hidden, and counts
        // as cleaned in the result.
        five_star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                five_star_layout.setVisibility(View.GONE);
                cleaned = true;
				PrefsHelper.getInstance().put(BatteryCleanActivity.this, "battery", "_permanent_", true);
            }
        });
		// Praise hides the panel, shows the thank-you layout, records the evaluation as shown and
		// opens the store page for this package.
		five_star_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				five_star_layout.setVisibility(View.GONE);
				goodPraiseLayout.setVisibility(View.VISIBLE);
				cleaned = true;
				AppHelper.setEvaluationDialogShown(BatteryCleanActivity.this, true);
				AppStoreHelper.openAppPage(BatteryCleanActivity.this, getPackageName());
			}
		});
		// Same as praise, except that no thank-you layout or store page is shown.
		five_star_tucao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				five_star_layout.setVisibility(View.GONE);
				cleaned = true;
				AppHelper.setEvaluationDialogShown(BatteryCleanActivity.this, true);
			}
		});
		goodPraiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodPraiseLayout.setVisibility(View.GONE);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitToMain();
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitToMain();
			}
		});
		// Cleared at the end so a value left by an earlier exit cannot stop this instance from
		// showing its result page.
		backPressed = false;
	}

	/**
	 * The result is set before finish so MainActivity receives the cleaned flag; backPressed also
	 * keeps a pending result animation from showing the ad page.
	 */
	private void exitToMain() {
		Intent data = new Intent(BatteryCleanActivity.this, MainActivity.class);
		data.putExtra("clean", cleaned);
		setResult(1, data);
		backPressed = true;
		finish();
	}

	/**
	 * Builds the two per-app animators and starts the first step. The end of scanAnimator decides
	 * whether to run gradientAnimator or finish, and the end of gradientAnimator posts a restart
	 * of scanAnimator after restartDelay, so the two alternate once per selected app.
	 * gradientAnimator is assigned after scanAnimator.start(), but only the end callback reads it,
	 * and that comes on a later frame.
	 */
	private void startCleanAnimation() {
		main_layout.setVisibility(View.GONE);
		animation_view.setVisibility(View.VISIBLE);
		cover.setVisibility(View.VISIBLE);
		final ObjectAnimator gradient_in_trans = ObjectAnimator.ofFloat(gradient, View.TRANSLATION_Y,
				100f, 0f);
		final ObjectAnimator gradient_in_x = ObjectAnimator.ofFloat(gradient, View.SCALE_X,
				0.9f, 1f);
		final ObjectAnimator gradient_in_y = ObjectAnimator.ofFloat(gradient, View.SCALE_Y,
				0.9f, 1f);
		// Slides the icon 100 px up into place while it grows from 90% to full size.
		scanAnimator = new AnimatorSet();
		scanAnimator.setDuration(scanDuration);
		scanAnimator.play(gradient_in_trans).with(gradient_in_x).with(gradient_in_y);
		scanAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (gradient != null) {
					// If any call throws, the exception is printed and cleanedCount stays
					// unchanged for this round.
					try {
						gradient.setVisibility(View.VISIBLE);
						gradient.setImageDrawable(selectedApps.get(cleanedCount).appIcon);
						if (activityManager == null)
							activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						// The kill is issued as the icon appears, so each round stops one package.
						activityManager.killBackgroundProcesses(selectedApps.get(cleanedCount).packageName);
						//update the text views.
						if (scrollText != null) scrollText.setText((cleanedCount + 1) + "");
						//add one to the cleaned count.
						cleanedCount++;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Compared after the increment in the start callback: with 3 selected apps, the
				// third round's start raises the count to 3, and this end shows the results.
				if (cleanedCount == selectedApps.size()) {
					//all apps have been cleaned. show the result page.
					resetProgress();
					// The result animation reads the sizes and positions of these views, so it
					// runs only while all of them are bound.
					if (animation_view != null && cover != null && stats_view != null && resultLayout != null && finishBtn != null)
						showResultAnimation();
					if (gradient != null) gradient.setImageResource(R.mipmap.ivy_battery_clean_end);
				} else {
					// Starts the fade-out half of the round, which in turn schedules the next scan
					// step.
					if (gradientAnimator != null) gradientAnimator.start();
					//speed up the remaining animations after the first three apps
					if (cleanedCount >= 3) {
						// Both the fields and the live animators are changed, since the animators
						// were built with the old values.
						scanDuration = 5;
						scanAnimator.setDuration(scanDuration);
						restartDelay = 0;
						fadeDuration = 5;
						gradientAnimator.setDuration(fadeDuration);
						waveDuration = 10;
						waveAnimator.setDuration(waveDuration);
						sleepInterval = 0;
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		scanAnimator.start();
		// Animates the tint alpha from 0x10 to 0xD0, and each value becomes a black ARGB colour:
		// 16 gives "#10000000" and 208 gives "#d0000000". The range keeps the hex at two digits,
		// so the string is always an eight-digit colour for Color.parseColor.
		final ValueAnimator gradient_out_color = ValueAnimator.ofFloat(0x10, 0xD0);
		gradient_out_color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				String hex = "#" + Integer.toHexString(Math.round((Float) animation
						.getAnimatedValue())) + "000000";
				// SRC_ATOP tints only the icon's opaque pixels, so the icon darkens as it leaves.
				PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(hex),
						PorterDuff.Mode.SRC_ATOP);
				if (gradient != null) gradient.setColorFilter(filter);
			}
		});
		gradient_out_color.setDuration(fadeDuration);
		final ObjectAnimator gradient_out_x = ObjectAnimator.ofFloat(gradient, View.SCALE_X,
				1f, 0.9f);
		final ObjectAnimator gradient_out_y = ObjectAnimator.ofFloat(gradient, View.SCALE_Y,
				1f, 0.9f);
		final ObjectAnimator gradient_out_trans = ObjectAnimator.ofFloat(gradient, View.TRANSLATION_Y,
				0f, -100f);
		// The icon speeds up as it moves 100 px upward.
		gradient_out_trans.setInterpolator(new AccelerateInterpolator());
		gradientAnimator = new AnimatorSet();
		gradientAnimator.setDuration(fadeDuration);
		// Darkening and shrinking run together, then the icon moves up; each child takes
		// fadeDuration.
		gradientAnimator.play(gradient_out_color).with(gradient_out_x).with(gradient_out_y).before(gradient_out_trans);
		gradientAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Each round starts a new progress thread.
				startProgressThread();
				// The wave set is built on the first round and reused after that.
				if (waveAnimator == null && wave_in != null && wave_out != null) {
					startWaveAnimation();
				}
				if (waveAnimator != null) {
					waveAnimator.start();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (gradient != null) gradient.setVisibility(View.GONE);
				if (handler != null) {
					// After restartDelay, clears the tint, starts the next app's scan step, zeroes
					// the progress bar and stops the rings.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gradient != null) gradient.clearColorFilter();
							if (scanAnimator != null) scanAnimator.start();
							if (holoProgressBar != null) holoProgressBar.setProgress(0);
							if (waveAnimator != null) waveAnimator.cancel();
						}
					}, restartDelay);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * Builds the ring pulse: both rings grow from 70% to 140% and fade from 0.3 alpha to nothing
	 * in parallel over waveDuration. The rings are shown while it runs and hidden when it ends; it
	 * is started by the gradient step, not here.
	 */
	private void startWaveAnimation() {
		final ObjectAnimator wave_in_x = ObjectAnimator.ofFloat(wave_in, View.SCALE_X, 0.7f, 1.4f);
		final ObjectAnimator wave_in_y = ObjectAnimator.ofFloat(wave_in, View.SCALE_Y, 0.7f, 1.4f);
		final ObjectAnimator wave_in_a = ObjectAnimator.ofFloat(wave_in, View.ALPHA, 0.3f, 0f);
		final ObjectAnimator wave_out_x = ObjectAnimator.ofFloat(wave_out, View.SCALE_X, 0.7f, 1.4f);
		final ObjectAnimator wave_out_y = ObjectAnimator.ofFloat(wave_out, View.SCALE_Y, 0.7f, 1.4f);
		final ObjectAnimator wave_out_a = ObjectAnimator.ofFloat(wave_out, View.ALPHA, 0.3f, 0f);
		waveAnimator = new AnimatorSet();
		waveAnimator.play(wave_in_x).with(wave_in_y).with(wave_in_a).with(wave_out_y).with(wave_out_a).with(wave_out_x);
		//duration
		waveAnimator.setDuration(waveDuration);
		wave_in.setVisibility(View.VISIBLE);
		wave_out.setVisibility(View.VISIBLE);
		waveAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (wave_in != null) wave_in.setVisibility(View.VISIBLE);
				if (wave_out != null) wave_out.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (wave_in != null) wave_in.setVisibility(View.GONE);
				if (wave_out != null) wave_out.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * Shrinks the animation panel to half size about its centre, then, with overshoot, moves it up
	 * and left while the cover moves right and toward the stats area. For an 800x1000 panel the x
	 * shifts are -100 and +100, and the panel's y shift is -500 + 200 = -300 under integer
	 * division. Starting the inward step also starts the result page slide and fills in the result
	 * text.
	 */
	private void showResultAnimation() {
		animation_view.setPivotX(animation_view.getWidth() / 2);
		animation_view.setPivotY(animation_view.getHeight() / 2);
		final ObjectAnimator view_in_x = ObjectAnimator.ofFloat(animation_view, View.SCALE_X, 1f, 0.5f);
		final ObjectAnimator view_in_y = ObjectAnimator.ofFloat(animation_view, View.SCALE_Y, 1f, 0.5f);
		final ObjectAnimator view_trans_x = ObjectAnimator.ofFloat(animation_view, View.TRANSLATION_X,
				0, -animation_view.getWidth() / 8);
		final ObjectAnimator cover_trans_x = ObjectAnimator.ofFloat(cover, View.TRANSLATION_X,
				0, animation_view.getWidth() / 8);
		final ObjectAnimator view_trans_y = ObjectAnimator.ofFloat(animation_view, View.TRANSLATION_Y,
				0, -animation_view.getHeight() / 2 + animation_view.getHeight() / 5);
		// The cover rises by the stats view's y position minus 22 px.
		final ObjectAnimator cover_trans_y = ObjectAnimator.ofFloat(cover, View.TRANSLATION_Y, 0, -stats_view.getY() + 22);
		// The result page rises from the stats view's y to its laid-out position after a 100 ms
		// delay. Its start shows the ad, and its end stretches in the finish button horizontally
		// over 300 ms.
		final ObjectAnimator resultTransY = ObjectAnimator.ofFloat(resultLayout, View.TRANSLATION_Y, stats_view.getY(), 0);
		resultTransY.setStartDelay(100);
		final ObjectAnimator finishAnimator = ObjectAnimator.ofFloat(finishBtn, View.SCALE_X, 0f, 1f);
		finishAnimator.setDuration(300);
		resultTransY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				showNativeAd();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (finishBtn != null && finishAnimator != null) {
					finishAnimator.start();
					finishBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		final AnimatorSet inwardAnimation = new AnimatorSet();
		inwardAnimation.setInterpolator(new OvershootInterpolator());
		inwardAnimation.play(view_trans_x).with(cover_trans_x).with(view_trans_y).with(cover_trans_y);
		inwardAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (resultTransY != null && resultLayout != null) resultTransY.start();
				updateResultText();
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
		AnimatorSet scaleAnimation = new AnimatorSet();
		// The inward move starts only after the scale-down ends.
		scaleAnimation.play(view_in_x).with(view_in_y).before(inwardAnimation);
		scaleAnimation.setDuration(800);
		scaleAnimation.start();
	}

	/**
	 * Switches the headings to their end state and shows the counts: apps cleaned is the selection
	 * size, and minutes saved is the earlier estimate.
	 */
	private void updateResultText() {
		if (scrollText != null) scrollText.setVisibility(View.GONE);
		if (separate != null) separate.setVisibility(View.GONE);
		if (length != null) length.setText(R.string.ivy_battery_clean_end_title);
		if (cleanNum != null) cleanNum.setText(selectedApps.size() + "");
		if (saveTime != null) saveTime.setText(saveMinutes + " min");
		loadFullScreenAd();
	}

	/**
	 * Prefers a native ad for "message_full", first detaching it from any previous parent because
	 * a view can have only one parent; otherwise it shows a promotion in the same container. Half
	 * a second later it scrolls the result page to 240 dp.
	 */
	private void loadFullScreenAd() {
		if(fullContain != null) {
			View actionAd = new AdManager().getNativeAdView("message_full",R.layout.ivy_battery_full_screen_native_ad,null);
			if(actionAd != null) {
				if(actionAd.getParent() != null) {
					((ViewGroup)actionAd.getParent()).removeAllViews();
				}
				fullContain.removeAllViews();
				fullContain.addView(actionAd);
			} else {
				fullScreenAd = new PromotionHelper();
				fullScreenAd.showPromotion(this,fullContain,false);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resultLayout.scrollTo(0, AppHelper.dpToPx(BatteryCleanActivity.this, 240));
				}
			},500);
		}
	}

	/**
	 * Picks a random saving of up to three minutes per scanned app. For 5 apps, a fraction of 0.8
	 * gives round(12.0) = 12, while 0.1 gives round(1.5) = 2, which is raised to 5.
	 */
	private void computeSaveTime() {
		float randomFraction = new Random().nextFloat();
		if (scannedApps != null) {
			//random save time of up to three minutes per app, but at least one minute per app
			saveMinutes = Math.round(randomFraction * (scannedApps.size() * 3));
			// With zero apps, both the product and the floor are 0, so the estimate is 0 minutes.
			if (saveMinutes <= 0 || saveMinutes < scannedApps.size()) {
				saveMinutes = scannedApps.size();
			}
		} else {
			// A fixed 10 minutes is used when the scan returned no list.
			saveMinutes = 10;
		}
	}

	/**
	 * Skipped entirely after the user has left. Otherwise any native ad is detached from an old
	 * parent, placed and tracked, and the result page becomes visible whether or not an ad was
	 * found.
	 */
	private void showNativeAd() {
		if (!backPressed) {
			//Show the native/banner ad.
            if(ad_layout != null) {
                View nativeAd = new AdManager().getNativeAdView("clean",R.layout.ivy_battery_native_ad,null);
                if (nativeAd != null) {
                    if (ad_layout.getVisibility() == View.GONE) ad_layout.setVisibility(View.VISIBLE);
					if(nativeAd.getParent() != null) {
						((ViewGroup)nativeAd.getParent()).removeAllViews();
					}
                    ad_layout.removeAllViews();
                    ad_layout.addView(nativeAd);
					AndroidSdk.track("AndroidSDK", "clean", "cleanResultNative", 1);
                }
            }

			//Show the result page
			if (resultLayout != null) resultLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Publishes 101 progress values through the shared progress field plus a message with what set
	 * to 0. The handler reads the field when it handles each message, so a lagging handler may
	 * draw a later value than the one that queued the message. Interrupts are ignored.
	 */
	private void startProgressThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i <= 100; i++) {
					// update the progress
					progress = i;
					if (handler != null) handler.sendEmptyMessage(0);
					try {
						Thread.currentThread();
						Thread.sleep(sleepInterval);
					} catch (InterruptedException e) {

					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSdk.onResume(this);
	}

	/**
	 * Created with no looper argument, so it is bound to the thread that builds the activity;
	 * progress updates from the worker are therefore drawn on that thread.
	 */
	private Handler handler = new Handler() {
		// accept the message

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 0) {
				if (holoProgressBar != null) holoProgressBar.setProgress(progress);
			}

		}

	};

	@Override
	protected void onDestroy() {
		// Stops the per-app loop: its animators lose their listeners before the cancel, so no next
		// step starts, then queued progress updates and pending restarts are dropped before the
		// views are unbound.
		for (Animator animator : new Animator[]{scanAnimator, gradientAnimator, waveAnimator}) {
			if (animator != null) {
				animator.removeAllListeners();
				animator.cancel();
			}
		}
		if(handler != null) handler.removeCallbacksAndMessages(null);
		// Removes tints and view animations, then the promotion if one was shown.
		clearAnimations();
		if(fullScreenAd != null) {
			fullContain.removeAllViews();
			fullScreenAd.hide();
		}
		super.onDestroy();
		// Unbinding clears the bound view fields, which the null checks in pending callbacks guard
		// against.
		if(unbinder != null) unbinder.unbind();
	}

	/**
	 * Any exception while clearing is printed and not rethrown.
	 */
	private void clearAnimations() {
		try {
			if (gradient != null) {
				gradient.clearColorFilter();
				gradient.clearAnimation();
			}
			if (wave_in != null) wave_in.clearAnimation();
			if (wave_out != null) wave_out.clearAnimation();
			if (animation_view != null) animation_view.clearAnimation();
			if (stats_view != null) stats_view.clearAnimation();
			if (cover != null) cover.clearAnimation();
			if (resultLayout != null) resultLayout.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops queued progress messages so they cannot overwrite the full bar, then shows 100.
	 */
	private void resetProgress() {
		if(handler != null) handler.removeMessages(0);
		if (holoProgressBar != null) holoProgressBar.setProgress(100);
	}


}

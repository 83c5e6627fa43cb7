/*
 * Builds the charging lock-screen panel. After inflation it binds its child views, picks a battery
 * graphic from an optional theme package, fills in the clock, title and icon, and turns horizontal
 * swipes into an unlock callback. The host pushes readings in through updateBattery, which writes
 * the level, remaining-time and usage texts and tints three gauge icons through getLevelBitmap,
 * while TempMonitor delivers the CPU temperature later. A minute-tick receiver keeps the clock
 * current; it is registered and unregistered as the view gains or loses focus or attachment, and
 * receiverRegistered keeps those calls paired.
 */
package com.norvomex.module.charge.saver.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.android.client.AndroidSdk;
import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.ADActivity;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.norvomex.module.charge.saver.Util.NativeAdHelper;
import com.norvomex.module.charge.saver.cpu.TempMonitor;
import com.norvomex.module.charge.saver.cpu.TempMonitor.TempInfo;
import com.norvomex.module.charge.saver.cpu.TempMonitor.TempListener;
import com.norvomex.module.charge.saver.rate.BatteryInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be inflated from a layout that holds every id bound in bindViews, because onFinishInflate
 * uses batteryLayout, adContainer, msgLayout, moreLayout and switchBox directly.
 */
public class BatteryView extends FrameLayout {
    private TextView timeView;
    private TextView dateView;
    private TextView weekView;
    private LinearLayout adContainer;
    private TextView memoryText;
    private TextView tempText;
    private TextView talkText;
    private TextView internetText;
    private TextView gameText;
    private LinearLayout unlockLayout;
    private LinearLayout moreLayout;
    private TextView chargingLeftText;
    private LinearLayout switchLayout;
    private CheckBox switchBox;
    private LinearLayout batteryLayout;
    private LinearLayout msgLayout;
    private TextView chargingLevelText;
    private TextView titleText;
    private ImageView iconImage;
    private Context context;
    private GestureDetector gestureDetector;
    private UnlockListener unlockListener;
    /**
     * Horizontal distance of the current drag, from the gesture's first touch to its latest point.
     * onScroll writes it and the touch listener reads it on ACTION_UP; nothing resets it between
     * gestures.
     */
    private float scrollX;
    private View chargingView;
    /**
     * onFinishInflate sets this when its one-time setup runs, and only runs that setup while it is
     * false; attach and detach also toggle it.
     */
    private boolean attached = false;
    /**
     * Records whether timeReceiver is registered, so register and unregister calls stay paired
     * across attach, detach and focus changes.
     */
    private boolean receiverRegistered = false;
    /**
     * At most one of waveView and chargeView is added to batteryLayout; updateBattery drives
     * chargeView whenever it is set and uses waveView only otherwise.
     */
    private ChargeWaveProgressView waveView = null;
    /**
     * Exists only for the wave theme; detaching cancels it and attaching starts it again.
     */
    private ValueAnimator waveAnimator = null;
    private BatteryChargeView chargeView = null;
    private ImageView memoryImage;

    /**
     * Untinted gauge sources, each decoded on first use and then reused; getLevelBitmap draws on a
     * copy, so these keep their original pixels.
     */
    private Bitmap memoryBitmap = null;
    private Bitmap cpuBitmap = null;
    private Bitmap tempBitmap = null;

    /**
     * Shared by all getLevelBitmap calls and reset on each call, so no setting carries over from
     * one gauge to the next.
     */
    private Paint paint = null;

    /**
     * Receives ACTION_TIME_TICK, which the system sends once a minute, and redraws the three clock
     * texts.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    private IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);

    /**
     * Does not store context, so the context field stays null with this constructor.
     */
    public BatteryView(Context context) {
        super(context, null);
    }

    /**
     * Layout inflation calls this two-argument constructor. It is the only constructor that stores
     * context, which loadTheme, onFinishInflate and the listeners read.
     */
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be null; in that case gestures still move and reset the unlock strip but never unlock.
     */
    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * Asks NativeAdHelper for a view for the "charging" placement. If one comes back, it makes
     * adContainer visible and places the ad there as the only child.
     */
    private void showChargingAd() {
        chargingView = new NativeAdHelper().loadNativeAd("charging", null);
        if (adContainer != null && chargingView != null) {
            if (adContainer.getVisibility() == GONE) {
                adContainer.setVisibility(VISIBLE);
            }
            // A view can have only one parent, and addView throws otherwise, so an ad view that is
            // already placed elsewhere is first detached by emptying that parent.
            if (chargingView.getParent() != null) {
                ((ViewGroup) chargingView.getParent()).removeAllViews();
            }
            // Clears any earlier ad, so repeated calls replace the ad instead of stacking another
            // one.
            adContainer.removeAllViews();
            adContainer.addView(chargingView);
        }
    }

    /**
     * Formats one timestamp three ways: 24-hour hours:minutes, day/month, and the full weekday
     * name. Nothing happens until all three text views are bound, and any formatting exception is
     * dropped.
     */
    public void updateTime() {
        if (timeView != null && dateView != null && weekView != null) {
            try {
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String timeText = timeFormat.format(date);
                timeView.setText(timeText);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
                String dateText = dateFormat.format(date);
                dateView.setText(dateText);
                // Without an explicit locale, this constructor uses the default format locale, so
                // the weekday name follows the device language.
                SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
                String weekText = weekFormat.format(date);
                weekView.setText(weekText);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Pushes one BatteryInfo snapshot into every reading on the panel: level text, battery
     * graphic, remaining time, usage estimates, the battery temperature gauge, an async CPU
     * temperature request and the memory gauge. A null snapshot changes nothing.
     */
    public void updateBattery(BatteryInfo battery) {
        if (battery != null) {
            if (chargingLevelText != null) {
                chargingLevelText.setText(battery.getLevel() + "%");
            }
            try {
                // The bar graphic takes the integer level and shows bubbles only while charging.
                // The wave graphic takes a 0 to 1 fraction instead, so level 73 becomes 0.73f.
                if (chargeView != null) {
                    if (battery.isCharging()) {
                        if (chargeView != null) {
                            chargeView.setLevel(battery.getLevel());
                            chargeView.setBubbles(true);
                        }
                    } else {
                        if (chargeView != null) {
                            chargeView.setLevel(battery.getLevel());
                            chargeView.setBubbles(false);
                        }
                    }
                } else {
                    if (waveView != null) {
                        waveView.setStartProgress(battery.getLevel() / 100f);
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            // Both values are only ever passed to BatteryInfo.getHours and getMinutes, which split
            // them into the hours and minutes shown.
            int maxTime = battery.getMaxTime();
            int leftTime = battery.getLeftTime();
            if (chargingLeftText != null) {
                String timeStatus;
                // The charging and the discharging string each take hours and then minutes as
                // format arguments.
                if (battery.isCharging()) {
                    timeStatus = String.format(getResources().getString(R.string.ivy_battery_charging_on_left),
                            battery.getHours(leftTime), battery.getMinutes(leftTime));
                } else {
                    timeStatus = String.format(getResources().getString(R.string.ivy_battery_charging_use_left),
                            battery.getHours(leftTime), battery.getMinutes(leftTime));
                }
                chargingLeftText.setText(timeStatus);
            }

            // Talk, internet and game estimates are fixed shares of maxTime: 60%, 40% and 20%. For
            // a maxTime of 500, they split 300, 200 and 100; the int cast drops any fraction
            // before the split.
            if (talkText != null) {
                talkText.setText(battery.getHours((int) (maxTime * 0.6f)) + " h " + battery.getMinutes((int) (maxTime * 0.6f)) + " min");
            }
            if (internetText != null) {
                internetText.setText(battery.getHours((int) (maxTime * 0.4f)) + " h " + battery.getMinutes((int) (maxTime * 0.4f)) + " min");
            }
            if (gameText != null) {
                gameText.setText(battery.getHours((int) (maxTime * 0.2f)) + " h " + battery.getMinutes((int) (maxTime * 0.2f)) + " min");
            }

            if (tempText != null) {
                // Integer division by 10 truncates, so a raw temperature of 367 shows as 36℃, and
                // the same 36 drives the gauge.
                tempText.setText(battery.temperature / 10 + "℃");
                int tempLevel = battery.temperature / 10;
                if (tempBitmap == null) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_charge_saver_temp);
                }
                // Battery temperature gauge: green below 42, yellow from 42 to 49, red from 50.
                Bitmap levelImg = getLevelBitmap(tempBitmap, tempLevel, 42, 50);
                if (tempImage != null && levelImg != null) {
                    tempImage.setImageBitmap(levelImg);
                }

            }
            // TempMonitor delivers the CPU reading to this listener. cpuText and its gauge change
            // only when a non-null TempInfo arrives, so cpuText stays as it was until then.
            TempMonitor.requestCpuTemperature(new TempListener() {
                @Override
                public void onTemperature(final TempInfo tempInfo) {
                    if (cpuText != null && tempInfo != null) {
                        cpuText.setText((int) tempInfo.getTemperature() + "℃");
                        if (cpuBitmap == null) {
                            cpuBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_charge_saver_cpu);
                        }
                        // CPU gauge: the float temperature is truncated to int, then coloured
                        // green below 45, yellow from 45 to 64, red from 65.
                        Bitmap levelImg = getLevelBitmap(cpuBitmap, (int) tempInfo.getTemperature(), 45, 65);
                        if (cpuImage != null && levelImg != null) {
                            cpuImage.setImageBitmap(levelImg);
                        }
                    }
                }
            });

            if (context != null) {
                long total = DeviceUtils.getTotalMemory();
                long available = DeviceUtils.getAvailableMemory(context);
                // Used memory is taken as total minus available.
                long appMemory = total - available;

                // Converting through strings yields float operands, so the division is not integer
                // division. For example, 3000000 used of 4000000 gives 0.75, which shows as 75%.
                float per = Float.valueOf(String.valueOf(appMemory)) / Float.valueOf(String.valueOf(total));
                if (memoryText != null) {
                    int level = (int) (per * 100);
                    memoryText.setText(level + "%");
                    if (memoryBitmap == null) {
                        memoryBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_charge_saver_memory);
                    }
                    // Memory gauge: green below 40, yellow from 40 to 79, red from 80.
                    Bitmap levelImg = getLevelBitmap(memoryBitmap, level, 40, 80);
                    if (memoryImage != null && levelImg != null) {
                        memoryImage.setImageBitmap(levelImg);
                    }
                }
            }
        }
    }

    /**
     * Scales by screen density and adds 0.5 before truncation, which rounds to the nearest pixel.
     * For example, 110 dp at density 2.75 gives 302.5 + 0.5, so 303 px.
     */
    protected int dipToPx(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * Reads a theme package name from preferences. With none stored, nothing is built here and
     * onFinishInflate adds a plain bar view. A theme_style of "wave" or "bar" picks the builder;
     * any other value builds nothing, which also leads to the plain bar.
     */
    private void loadTheme() {
        final String theme = (String) DeviceUtils.getPref(context, "_charge_saver_theme_name_", null);
        if (theme != null) {
            try {
                // createPackageContext throws when the named package is not installed; the catch
                // then builds the default bar view.
                Context themeContext = context.createPackageContext(theme, Context.CONTEXT_IGNORE_SECURITY);
                Resources themeResource = themeContext.getResources();

                // getIdentifier returns 0 for a name the package lacks, and getString(0) then
                // throws into the same catch.
                int style_stringId = themeResource.getIdentifier(
                        "theme_style", "string", themeContext.getPackageName());
                String chargeType = themeResource.getString(style_stringId);

                if (TextUtils.equals(chargeType, "wave")) {
                    setupWaveCharge(themeContext, themeResource);
                } else if (TextUtils.equals(chargeType, "bar")) {
                    setupBarCharge(themeContext, themeResource);
                }
            } catch (Exception e) {
                useDefaultChargeView();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a BatteryChargeView from the theme package: a container bitmap, a level background
     * bitmap and two level colours, each looked up by name in that package's resources.
     */
    private void setupBarCharge(Context themeContext, Resources themeResource) {
        try {
            chargeView = new BatteryChargeView(context);
            int parent_drawableId = themeResource.getIdentifier(
                    "ivy_battery_charge_saver_parent", "mipmap", themeContext.getPackageName());
            Bitmap parent = BitmapFactory.decodeResource(themeResource, parent_drawableId);
            chargeView.setBatteryContain(parent);

            int back_drawableId = themeResource.getIdentifier(
                    "ivy_battery_charge_saver_back", "mipmap", themeContext.getPackageName());
            Bitmap back = BitmapFactory.decodeResource(themeResource, back_drawableId);
            chargeView.setBatteryLevelBack(back);

            int normalColorId = themeResource.getIdentifier(
                    "ivy_battery_charging_level_low", "color", themeContext.getPackageName());
            // getColor throws NotFoundException for an id it cannot resolve, which sends control
            // to the catch below.
            int normalColor = themeResource.getColor(normalColorId);

            int saveColorId = themeResource.getIdentifier(
                    "ivy_battery_charging_level_low", "color", themeContext.getPackageName());
            int saverColor = themeResource.getColor(saveColorId);
            // The first argument is the normal colour and the second the saver colour.
            chargeView.setLevelColors(normalColor, saverColor);

        } catch (Exception e) {
            // Replaces the partly configured chargeView with a fresh plain one, so onFinishInflate
            // adds an unthemed bar.
            useDefaultChargeView();
            e.printStackTrace();
        }
    }

    /**
     * Builds a 110 dp square ChargeWaveProgressView from two theme bitmaps, then starts an
     * animator that feeds the wave its phase until the view is detached.
     */
    private void setupWaveCharge(final Context themeContext, Resources themeResource) {
        try {
            waveView = new ChargeWaveProgressView(context, null);
            waveView.setLayoutParams(new ViewGroup.LayoutParams(dipToPx(110), dipToPx(110)));
            final int waveId = themeResource.getIdentifier(
                    "ivy_battery_charge_saver_wave", "mipmap", themeContext.getPackageName());
            Bitmap source = BitmapFactory.decodeResource(themeResource, waveId);
            int pattern_drawableId = themeResource.getIdentifier(
                    "ivy_battery_charge_saver_wave_filling", "mipmap", themeContext.getPackageName());
            Bitmap pattern = BitmapFactory.decodeResource(themeResource, pattern_drawableId);

            // The animator is also kept in waveAnimator, so onAttachedToWindow and
            // onDetachedFromWindow can restart and cancel it.
            ValueAnimator valueAnimator = waveAnimator = ValueAnimator.ofFloat(0, 1);
            // With Integer.MAX_VALUE repeats in RESTART mode, one 0 to 1 sweep runs every 1000 ms
            // for as long as the view stays attached. The linear interpolator keeps the speed even
            // within each sweep.
            valueAnimator.setRepeatCount(Integer.MAX_VALUE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction climbs from 0 to 1 within each sweep, for example 0.25
                    // at 250 ms.
                    float progress = animation.getAnimatedFraction();
                    waveView.setProgress(progress);
                }
            });
            valueAnimator.start();

            // Both bitmaps are handed to the view before initialize and restart are called.
            waveView.setPatternResBitmap(pattern);
            waveView.setWaveResBitmap(source);
            waveView.initialize();
            waveView.restart();
            waveView.setLayoutParams(new ViewGroup.LayoutParams(dipToPx(110), dipToPx(110)));
        } catch (Exception e) {
            // By this point waveView may already be set. chargeView is now set too, and
            // onFinishInflate checks chargeView first, so the default bar is shown.
            useDefaultChargeView();
            e.printStackTrace();
        }
    }

    /**
     * Creates nothing while context is null.
     */
    private void useDefaultChargeView() {
        if (context != null) {
            chargeView = new BatteryChargeView(context);
        }
    }

    /**
     * Runs the one-time setup once the layout's children exist: bind views, choose and add the
     * battery graphic, fill the clock, title and icon, size the ad and message panels, show the
     * ad, and wire the unlock gestures and the charge-saver switch.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!attached) {
            bindViews();
            attached = true;
            loadTheme();

            // Order of choice: chargeView (themed bar or fallback), then waveView, otherwise a new
            // plain bar. The branch that adds waveView is reached only when loadTheme built the
            // wave without error.
            if (chargeView != null) {
                batteryLayout.addView(chargeView);
            } else if (waveView != null) {
                batteryLayout.addView(waveView);
            } else {
                chargeView = new BatteryChargeView(context);
                batteryLayout.addView(chargeView);
            }
            updateTime();
            if (titleText != null) {
                // A stored title of "-" selects the app's own string resource; any other value,
                // including the default used when nothing is stored, is shown as it is.
                String text = (String) DeviceUtils.getPref(context, "_charge_saver_title_", "VOLTCELL");
                if (TextUtils.equals(text, "-")) {
                    titleText.setText(R.string.ivy_battery_ivy_battery);
                } else {
                    titleText.setText(text);
                }
            }

            if (iconImage != null) {
                // The stored value is used as a drawable resource id. -1, the default when nothing
                // is stored, selects the splash icon, as does an exception from setImageResource.
                int iconId = (int) DeviceUtils.getPref(context, "_charge_saver_icon_", -1);
                if (iconId > -1) {
                    try {
                        iconImage.setImageResource(iconId);
                    } catch (Exception ignore) {
                        iconImage.setImageResource(R.mipmap.ivy_battery_splash_icon);
                    }
                } else {
                    iconImage.setImageResource(R.mipmap.ivy_battery_splash_icon);
                }
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // COMPLEX_UNIT_PX returns the value unchanged, so the padding is 96 px at any density.
            // On a 1080 px wide display, the ad container gets 984 px.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 48f * 2, context.getResources().getDisplayMetrics());
            adContainer.setLayoutParams(new LinearLayout.LayoutParams((int) (width - padding), FrameLayout.LayoutParams.MATCH_PARENT));

            float msgPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 48f * 2, context.getResources().getDisplayMetrics());
            // The message panel gets the same width as the ad container: display width minus 96
            // px.
            msgLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (width - msgPadding), LinearLayout.LayoutParams.MATCH_PARENT));
            showChargingAd();

            // A drag must pass two thirds of the display width to unlock; on a 1080 px wide
            // display that is 720 px.
            final int swipeThreshold = (int) (wm.getDefaultDisplay().getWidth() / 1.5f);
            // Every touch first hides the switch menu, then feeds the gesture detector, which
            // updates scrollX. On release, scrollX decides between unlocking and sliding the strip
            // back.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (switchLayout != null && switchLayout.getVisibility() == View.VISIBLE) {
                        switchLayout.setVisibility(View.GONE);
                    }
                    // gestureDetector is assigned later in this same method, before setup returns,
                    // so it is set by the time touches are delivered.
                    gestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only rightward drags can unlock, because scrollX is negative for a
                        // leftward drag.
                        if (scrollX > swipeThreshold) {
                            if (unlockListener != null) {
                                unlockListener.onUnlock();
                            }
                        } else {
                            if (unlockLayout != null) {
                                // Undoes the fade from onScroll and slides the strip back to its
                                // resting position over 500 ms.
                                unlockLayout.setAlpha(1);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(unlockLayout, "translationX", 0);
                                animator.setDuration(500);
                                animator.start();
                            }
                        }
                    }
                    // Returning true consumes the event, so the rest of the gesture keeps coming
                    // to this listener.
                    return true;
                }
            });

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A rightward fling faster than 1000 px per second unlocks whatever the
                    // distance; leftward flings have negative velocity and do nothing here.
                    if (velocityX > 1000) {
                        if (unlockListener != null) {
                            unlockListener.onUnlock();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Measured from the gesture's first down event rather than the previous step,
                    // so scrollX is the total drag.
                    scrollX = e2.getX() - e1.getX();
                    if (unlockLayout != null) {
                        unlockLayout.setTranslationX(scrollX);
                        // The fade is offset by 0.2. With a 720 px threshold, a 360 px drag gives
                        // 1 - 0.5 + 0.2 = 0.7, and a drag at the threshold gives 0.2.
                        unlockLayout.setAlpha(1 - (scrollX / swipeThreshold) + 0.2f);
                    }
                    return true;
                }
            });

            // The more button shows the switch menu; the next touch on the panel hides it again.
            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchLayout != null) {
                        switchLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The preference defaults to true, so the box starts checked when nothing is stored.
            boolean chargeSaverStatus = (boolean) DeviceUtils.getPref(context, "_ChargeSaver_", true);
            if (chargeSaverStatus) {
                if (switchBox != null) {
                    switchBox.setChecked(true);
                }
            } else {
                if (switchBox != null) {
                    switchBox.setChecked(false);
                }
            }
            // On each click, the stored preference decides the new state, not the box: the value
            // is flipped, written back, and the box is set to match. This keeps box and preference
            // in step even though a CheckBox toggles itself before onClick runs.
            switchBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean chargeSaverStatus = (boolean) DeviceUtils.getPref(context, "_ChargeSaver_", true);
                    if (chargeSaverStatus) {
                        if (switchBox != null) {
                            switchBox.setChecked(false);
                            DeviceUtils.putPref(context, "_ChargeSaver_", false);
                        }
                    } else {
                        if (switchBox != null) {
                            switchBox.setChecked(true);
                            DeviceUtils.putPref(context, "_ChargeSaver_", true);
                        }
                    }
                    if (context != null) {
                        // The broadcast is sent after the preference is written, so receivers that
                        // read the preference see the new value.
                        context.sendBroadcast(new Intent("com.norvomex.module.battery.charge.saver.switch"));
                    }
                }
            });
        }
    }

    /**
     * Looks up every child by id, starts the roaming icon animation, and wires each of the three
     * gauge icons to its own one-shot animation.
     */
    private void bindViews() {
        timeView = findViewById(R.id.ivy_battery_charge_saver_cur_time);
        dateView = findViewById(R.id.ivy_battery_charge_saver_cur_date);
        weekView = findViewById(R.id.ivy_battery_charge_saver_cur_week);
        adContainer = findViewById(R.id.ivy_battery_charge_saver_ad_view);
        memoryText = findViewById(R.id.ivy_battery_charge_saver_memory_text);
        memoryImage = findViewById(R.id.ivy_battery_charge_saver_memory_img);
        cpuText = findViewById(R.id.ivy_battery_charge_saver_cpu_text);
        cpuImage = findViewById(R.id.ivy_battery_charge_saver_cpu_temp);
        tempText = findViewById(R.id.ivy_battery_charge_saver_battery_temp_text);
        tempImage = findViewById(R.id.ivy_battery_charge_saver_battery_temp_img);
        talkText = findViewById(R.id.ivy_battery_charge_saver_talk);
        internetText = findViewById(R.id.ivy_battery_charge_saver_internet);
        gameText = findViewById(R.id.ivy_battery_charge_saver_game);
        unlockLayout = findViewById(R.id.ivy_battery_charge_saver_unlock_view);
        moreLayout = findViewById(R.id.ivy_battery_charge_saver_more);
        chargingLeftText = findViewById(R.id.ivy_battery_charge_saver_charging_left);
        switchLayout = findViewById(R.id.ivy_battery_charge_saver_switch_layout);
        switchBox = findViewById(R.id.ivy_battery_charge_saver_switch);
        batteryLayout = findViewById(R.id.ivy_battery_charge_saver_battery_layout);
        msgLayout = findViewById(R.id.ivy_battery_charge_saver_msg);
        chargingLevelText = findViewById(R.id.ivy_battery_charge_saver_charging_level);
        titleText = findViewById(R.id.ivy_battery_charge_saver_title);
        iconImage = findViewById(R.id.ivy_battery_charge_icon);

        aniOneView = findViewById(R.id.ivy_battery_charge_saver_ani_one);
        containerOne = findViewById(R.id.ivy_battery_charge_saver_contain_one);
        aniTwoView = findViewById(R.id.ivy_battery_charge_saver_ani_two);
        containerTwo = findViewById(R.id.ivy_battery_charge_saver_contain_two);
        aniThreeView = findViewById(R.id.ivy_battery_charge_saver_ani_three);
        containerThree = findViewById(R.id.ivy_battery_charge_saver_contain_three);

        iconOneLayout = findViewById(R.id.ivy_battery_charge_saver_icon_one);
        iconTwoLayout = findViewById(R.id.ivy_battery_charge_saver_icon_two);
        iconThreeLayout = findViewById(R.id.ivy_battery_charge_saver_icon_three);

        // This animation view is created in code rather than in the layout; its listener places it
        // in the first icon slot when playback starts.
        setupIconAnimation(new LottieAnimationView(context));

        memoryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap loads the asset again and plays it once. While it plays, only container
                // one is visible.
                aniOneView.setImageAssetsFolder("images/memory");
                aniOneView.setAnimation("memory.json");
                aniOneView.loop(false);
                aniOneView.playAnimation();
                // One listener per view: each tap replaces the one before.
                aniOneView.removeAllAnimatorListeners();
                aniOneView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        containerOne.setVisibility(View.VISIBLE);
                        containerTwo.setVisibility(View.GONE);
                        containerThree.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerOne.setVisibility(View.GONE);
                        // lower the shown value a little, at most once a minute
                        if (System.currentTimeMillis() - lastMemoryTime > DateUtils.MINUTE_IN_MILLIS) {
                            String t = memoryText.getText().toString();
                            // Expects the "NN%" text that updateBattery writes; Integer.parseInt
                            // throws on any other text, such as an empty one.
                            int count = Integer.parseInt(t.replace("%", ""));
                            // nextInt(3) gives 0, 1 or 2, so 75% becomes 75%, 74% or 73%; the
                            // result never goes below 0.
                            int r = new Random().nextInt(3);
                            int c = count - r;
                            c = c <= 0 ? 0 : c;
                            memoryText.setText(c + "%");
                            // The time is stored only when a drop happens, so further taps within
                            // the minute leave the value alone.
                            lastMemoryTime = System.currentTimeMillis();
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
        });

        cpuImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aniTwoView.setImageAssetsFolder("images/rubbish");
                aniTwoView.setAnimation("rubbish.json");
                aniTwoView.loop(false);
                aniTwoView.playAnimation();
                // One listener per view: each tap replaces the one before.
                aniTwoView.removeAllAnimatorListeners();
                aniTwoView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        containerTwo.setVisibility(View.VISIBLE);
                        containerOne.setVisibility(View.GONE);
                        containerThree.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerTwo.setVisibility(View.GONE);
                        if (System.currentTimeMillis() - lastRubbishTime > DateUtils.MINUTE_IN_MILLIS) {
                            String t = cpuText.getText().toString();
                            // cpuText is filled only once TempMonitor delivers a reading; until
                            // then its text may not be a number, and parseInt throws on it.
                            int count = Integer.parseInt(t.replace("℃", ""));
                            // The same 0, 1 or 2 drop, floored at 0, applied to the CPU
                            // temperature text.
                            int r = new Random().nextInt(3);
                            int c = count - r;
                            c = c <= 0 ? 0 : c;
                            cpuText.setText(c + "℃");
                            lastRubbishTime = System.currentTimeMillis();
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
        });

        tempImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aniThreeView.setImageAssetsFolder("images/cool");
                aniThreeView.setAnimation("cool.json");
                aniThreeView.loop(false);
                aniThreeView.playAnimation();
                // One listener per view: each tap replaces the one before.
                aniThreeView.removeAllAnimatorListeners();
                aniThreeView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        containerThree.setVisibility(View.VISIBLE);
                        containerTwo.setVisibility(View.GONE);
                        containerOne.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerThree.setVisibility(View.GONE);
                        if (System.currentTimeMillis() - lastCoolTime > DateUtils.MINUTE_IN_MILLIS) {
                            String t = tempText.getText().toString();
                            // Parses the battery temperature text written by updateBattery, for
                            // example "36℃" becomes 36, before lowering it.
                            int count = Integer.parseInt(t.replace("℃", ""));
                            int r = new Random().nextInt(3);
                            int c = count - r;
                            c = c <= 0 ? 0 : c;
                            tempText.setText(c + "℃");
                            lastCoolTime = System.currentTimeMillis();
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
        });
    }

    /**
     * Sets up a looping icon animation whose single view moves through three slots, three repeats
     * per slot, then returns to the first slot.
     */
    private void setupIconAnimation(final LottieAnimationView animationView) {
        if (animationView != null) {
            animationView.setImageAssetsFolder("images/icon");
            animationView.setAnimation("icon.json");
            animationView.loop(true);
            // The composition is also loaded asynchronously from the same asset and set on the
            // view once it is ready.
            LottieComposition.Factory.fromAssetFileName(context, "icon.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(final LottieComposition comp) {
                    animationView.setComposition(comp);
                }
            });
            animationView.playAnimation();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // First placement in slot one; later repeats move the view.
                    iconOneLayout.addView(animationView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                // moves the icon to the next slot every three repeats
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // animCount runs 1 to 9: 1 to 3 use slot one, 4 to 6 slot two, 7 to 9 slot
                    // three. At 9 it resets to 0, so the next repeat gives 1.
                    animCount++;
                    if (animCount <= 3) {
                        // Emptying every slot first frees the view from its current parent; adding
                        // a view that still has a parent throws.
                        clearIconViews();
                        iconOneLayout.addView(animationView);
                    } else if (animCount > 3 && animCount <= 6) {
                        clearIconViews();
                        iconTwoLayout.addView(animationView);
                    } else if (animCount > 6 && animCount <= 9) {
                        clearIconViews();
                        iconThreeLayout.addView(animationView);
                        if (animCount == 9) {
                            animCount = 0;
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes children from all three icon slots, including the shared animation view wherever it
     * sits.
     */
    private void clearIconViews() {
        iconOneLayout.removeAllViews();
        iconTwoLayout.removeAllViews();
        iconThreeLayout.removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps a registration already made on focus gain from being repeated.
        if (!receiverRegistered) {
            registerTimeReceiver();
        }
        if (!attached) {
            attached = true;
        }
        // The wave moves again once the view is back in a window.
        if (waveAnimator != null && !waveAnimator.isStarted()) {
            waveAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // opens the ad screen when the extra data sets the charging flag
            String extra = AndroidSdk.getExtraData();
            // The SDK's extra data is parsed as JSON; text that is not valid JSON throws
            // JSONException into the catch, and no activity starts.
            if (parseChargingFlag(new JSONObject(extra)) == 1) {
                // NEW_TASK is required to start an activity from a context that is not an
                // activity. CLEAR_TOP brings an existing ADActivity in the task forward instead of
                // stacking a new one.
                context.startActivity(new Intent(context, ADActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiverRegistered) {
            unregisterTimeReceiver();
        }
        // Stops the bubbles and the wave so the battery view does no work while detached.
        if (chargeView != null) {
            chargeView.stopBubbles();
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        if (switchLayout != null) {
            switchLayout.setVisibility(GONE);
        }
        if (attached) {
            attached = false;
        }
    }

    /**
     * Returns the "charging" value as an int. It returns 0 for a null object, a missing key or a
     * value that is not numeric; optInt coerces a numeric string such as "1" to 1.
     */
    private int parseChargingFlag(JSONObject json) throws JSONException {
        int result = 0;
        if (json != null) {
            result = json.optInt("charging", 0);
        }
        return result;
    }

    /**
     * Stops clock updates while the window lacks focus. On regaining focus it redraws the clock at
     * once, since ticks sent meanwhile were not received, and then registers again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            if (receiverRegistered) {
                unregisterTimeReceiver();
            }
        } else {
            updateTime();
            if (!receiverRegistered) {
                registerTimeReceiver();
            }
        }
    }

    /**
     * Pair with unregisterTimeReceiver; the flag records which of the two ran last.
     */
    public void registerTimeReceiver() {
        context.registerReceiver(timeReceiver, timeFilter);
        receiverRegistered = true;
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so callers check receiverRegistered first.
     */
    public void unregisterTimeReceiver() {
        context.unregisterReceiver(timeReceiver);
        receiverRegistered = false;
    }

    /**
     * Times of the last value drop for each gauge animation; starting at 0 lets the first drop
     * happen at once.
     */
    private Long lastRubbishTime = 0L;
    private Long lastCoolTime = 0L;
    private Long lastMemoryTime = 0L;

    private LinearLayout containerTwo;
    private LinearLayout containerThree;

    private LottieAnimationView aniOneView;
    private LinearLayout containerOne;
    private LottieAnimationView aniTwoView;
    private LottieAnimationView aniThreeView;

    private LinearLayout iconOneLayout;
    private LinearLayout iconTwoLayout;
    private LinearLayout iconThreeLayout;
    /**
     * Repeat counter for the roaming icon; cycles between 0 and 9.
     */
    private int animCount;
    private TextView cpuText;
    private ImageView cpuImage;
    private ImageView tempImage;

    /**
     * Copies the bitmap and paints its lower part, up to the given percentage,
     * green below yellowFrom, yellow below redFrom and red otherwise.
     */
    private Bitmap getLevelBitmap(Bitmap source, int level, int yellowFrom, int redFrom) {
        Bitmap result = null;
        if (source != null) {
            int width = source.getWidth();
            int height = source.getHeight();

            int left = 0;
            int top = 0;
            int right = width;
            int bottom = height;
            // Multiplying before dividing keeps integer precision: a 100 px tall icon at level 75
            // is filled 75 px up from the bottom. A level above 100 gives a negative top, so the
            // whole icon is filled.
            int finalHeight = height * level / 100;

            // A mutable ARGB_8888 copy is needed because Canvas can only draw into a mutable
            // bitmap; the copy also leaves the cached source untouched.
            result = source.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            if (paint == null) {
                paint = new Paint();
            }
            // SRC_ATOP paints only where the icon already has pixels, so the tint follows the
            // icon's shape and transparent areas stay clear.
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
            paint.reset();
            paint.setXfermode(mode);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setAlpha(200);

            if (level < yellowFrom) {
                paint.setColor(getResources().getColor(R.color.ivy_battery_charge_saver_level_green));
            } else if (level < redFrom) {
                paint.setColor(getResources().getColor(R.color.ivy_battery_charge_saver_level_yellow));
            } else {
                paint.setColor(getResources().getColor(R.color.ivy_battery_charge_saver_level_red));
            }
            // Draws the tint as a full-width band from the computed top down to the bottom edge.
            canvas.drawRect(left, height - finalHeight, right, bottom, paint);
        }
        return result;
    }

    /**
     * Implementations may be called twice for one gesture: once from a fast fling and once on
     * release past the threshold.
     */
    public interface UnlockListener {
        void onUnlock();
    }
}

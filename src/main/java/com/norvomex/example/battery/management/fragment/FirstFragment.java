/*
 * Runs the first tab of the battery screen. It binds the layout, then keeps it current through two
 * broadcast receivers. Battery intents feed one BatteryInfo that lives across updates and redraw
 * the level, voltage, temperature and time-left texts. Radio, ringer, location, airplane and
 * full-charge actions repaint the matching switch tiles or rebuild the calendar. One Handler turns
 * broadcasts, event-bus posts and pull gestures into three message codes: 0 rebuilds the calendar,
 * 1 stores the rating flag and 2 loads a full-screen native ad. A rating panel gives way to a
 * native ad slot once the stored "_permanent_" flag is set or any panel button is pressed.
 */
package com.norvomex.example.battery.management.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.data.AppHelper;
import com.norvomex.example.battery.management.App;
import com.norvomex.example.battery.management.BatteryCleanActivity;
import com.norvomex.example.battery.management.BatteryDetailActivity;
import com.norvomex.example.battery.management.CoolingActivity;
import com.norvomex.example.battery.management.adapter.CalendarAdapter;
import com.norvomex.example.battery.management.entry.DateEntity;
import com.norvomex.example.battery.management.entry.EventInfo;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.example.battery.management.util.AppStoreHelper;
import com.norvomex.example.battery.management.util.CalendarHelper;
import com.norvomex.example.battery.management.util.PrefsHelper;
import com.norvomex.example.battery.management.util.PromotionHelper;
import com.norvomex.example.battery.management.util.Logger;
import com.norvomex.example.battery.management.util.SystemSettingsController;
import com.norvomex.example.battery.management.view.CalendarGridView;
import com.norvomex.example.battery.management.view.CircularRingPercentageView;
import com.norvomex.example.battery.management.widget.PullToRefreshBase;
import com.norvomex.example.battery.management.widget.PullToRefreshScrollView;
import com.norvomex.module.charge.saver.rate.BatteryInfo;
import com.ivymobi.battery.free.R;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FirstFragment extends BaseFragment {
    private View view = null;
    @BindView(R.id.ivy_battery_text_progress)
    TextView progress;
    @BindView(R.id.ivy_battery_voltage)
    TextView voltage;
    @BindView(R.id.ivy_battery_temperature)
    TextView temperature;
    @BindView(R.id.ivy_battery_capacity)
    TextView capacity;
    @BindView(R.id.ivy_battery_talk)
    TextView left_talk;
    @BindView(R.id.ivy_battery_internet)
    TextView left_internet;
    @BindView(R.id.ivy_battery_game)
    TextView left_game;
    /**
     * Tapping this posts message 2 at once, skipping the 500 ms delay used by the pull-up gesture.
     */
    @BindView(R.id.ivy_battery_first_tab_full_native_next)
    TextView nextFull;
    /**
     * Rating panel; initialize hides it at start only when the stored "_permanent_" flag is true.
     */
    @BindView(R.id.ivy_battery_permanent_layout)
    RelativeLayout five_star_layout;
    @BindView(R.id.ivy_battery_permanent_cancel)
    ImageView five_star_cancel;
    @BindView(R.id.ivy_battery_permanent_btn_praise)
    TextView five_star_praise;
    @BindView(R.id.ivy_battery_permanent_btn_tucao)
    TextView five_star_tucao;
    /**
     * Shown after the praise button is tapped and hidden again by its own tap.
     */
    @BindView(R.id.ivy_battery_good_praise_layout)
    LinearLayout goodPraiseLayout;
    /**
     * Tapping the level area opens BatteryCleanActivity through the host activity.
     */
    @BindView(R.id.ivy_battery_level_view)
    FrameLayout levelView;
    @BindView(R.id.ivy_battery_calendar_gridview)
    CalendarGridView calendarGridView;
    @BindView(R.id.ivy_battery_date)
    TextView calendarDate;
    @BindView(R.id.ivy_battery_charging_icon)
    ImageView charging;
    /**
     * Ring drawn from the battery level; initialize sets its colours and line width before the
     * first battery broadcast arrives.
     */
    @BindView(R.id.ivy_battery_first_page_progress)
    CircularRingPercentageView level;
    /**
     * Each tile layout pairs with one icon and one title below, and one refresh method repaints
     * that pair.
     */
    @BindView(R.id.ivy_battery_wifi_layout)
    RelativeLayout layout_wifi;
    @BindView(R.id.ivy_battery_data_layout)
    RelativeLayout layout_data;
    @BindView(R.id.ivy_battery_brightness_layout)
    RelativeLayout layout_bright;
    @BindView(R.id.ivy_battery_ring_layout)
    RelativeLayout layout_ring;
    @BindView(R.id.ivy_battery_shock_layout)
    RelativeLayout layout_shock;
    @BindView(R.id.ivy_battery_gps_layout)
    RelativeLayout layout_gps;
    @BindView(R.id.ivy_battery_bluetooth_layout)
    RelativeLayout layout_bluetooth;
    @BindView(R.id.ivy_battery_flightMode_layout)
    RelativeLayout layout_flight;
    @BindView(R.id.ivy_battery_wifi_icon)
    ImageView icon_wifi;
    @BindView(R.id.ivy_battery_data_icon)
    ImageView icon_data;
    @BindView(R.id.ivy_battery_brightness_icon)
    ImageView icon_bright;
    @BindView(R.id.ivy_battery_ring_icon)
    ImageView icon_ring;
    @BindView(R.id.ivy_battery_shock_icon)
    ImageView icon_shock;
    @BindView(R.id.ivy_battery_gps_icon)
    ImageView icon_gps;
    @BindView(R.id.ivy_battery_bluetooth_icon)
    ImageView icon_bluetooth;
    @BindView(R.id.ivy_battery_flightMode_icon)
    ImageView icon_flight;
    @BindView(R.id.ivy_battery_wifi_title)
    TextView title_wifi;
    @BindView(R.id.ivy_battery_data_title)
    TextView title_data;
    @BindView(R.id.ivy_battery_brightness_title)
    TextView title_bright;
    @BindView(R.id.ivy_battery_ring_title)
    TextView title_ring;
    @BindView(R.id.ivy_battery_shock_title)
    TextView title_shock;
    @BindView(R.id.ivy_battery_gps_title)
    TextView title_gps;
    @BindView(R.id.ivy_battery_bluetooth_title)
    TextView title_bluetooth;
    @BindView(R.id.ivy_battery_flightMode_title)
    TextView title_flight;
    /**
     * Set in initialize to pull from the end only; a pull-up schedules message 2 and
     * showFullNative ends the refresh.
     */
    @BindView(R.id.ivy_battery_first_page_scrollview)
    PullToRefreshScrollView scrollView;
    /**
     * Holds the full-screen native ad and is made visible only when an ad view is returned.
     */
    @BindView(R.id.ivy_battery_first_tab_full_native_layout)
    LinearLayout fullLayout;
    @BindView(R.id.ivy_battery_first_tab_full_native_container)
    LinearLayout nativeContainer;
    @BindView(R.id.ivy_battery_cooling_layout)
    LinearLayout cooling;
    /**
     * Slot that showCustomAD fills once the rating panel is dismissed.
     */
    @BindView(R.id.ivy_battery_first_page_ad)
    LinearLayout adLayout;
    /**
     * Receives the promotion in onCreateView; onDestroy empties it before hiding the helper.
     */
    @BindView(R.id.ivy_battery_promotion_contain)
    LinearLayout proContain;

    /**
     * Null until onCreateView binds; onDestroy checks it before unbinding.
     */
    private Unbinder unbinder;
    /**
     * Set only in onCreateView, so onDestroy treats a non-null helper as proof that proContain was
     * filled.
     */
    private PromotionHelper promotionHelper;
    /**
     * Stays null until the first battery broadcast and is then updated in place. The delayed
     * cooling update checks it for that reason.
     */
    private BatteryInfo entry;

    /**
     * Returns a fresh fragment with no arguments bundle.
     */
    public static FirstFragment _instance() {
        return new FirstFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.ivy_battery_tab_message, container, false);
        // Binding must come first: initialize dereferences the bound views without null checks.
        unbinder = ButterKnife.bind(this, view);
        initialize();
        // Registration comes after initialize because the current sticky battery intent reaches
        // mReceiver straight away, and refreshBatteryInfo writes to bound views.
        registerReceiver();
        promotionHelper = new PromotionHelper();
        promotionHelper.showPromotion(getActivity(), proContain, false);
        return view;
    }

    @Override
    public void onResume() {
        // The calendar is rebuilt on every resume, so it follows the current month after the tab
        // has been in the background.
        super.onResume();
        if (getActivity() != null) {
            setCalendar();
        }
    }

    private void registerReceiver() {
        // Battery changes get their own receiver, separate from the connection actions below.
        getActivity().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectionFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        connectionFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");  // No use
        connectionFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        connectionFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);  // No use
        connectionFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        connectionFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // App-defined action; the receiver turns it into message 0, which rebuilds the calendar.
        connectionFilter.addAction("com.norvomex.module.battery.full.charge");
        // Priority only orders delivery of ordered broadcasts; for normal ones it has no effect.
        connectionFilter.setPriority(1000);
        getActivity().registerReceiver(connectionChangeReceiver, connectionFilter);
    }

    /**
     * Matches the action and repaints only the affected tile. The ringer action repaints both the
     * ring and vibrate tiles, since one ringer change can flip either. Actions with no branch are
     * only logged.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.logDebug(getLogTag(), "connectionChangeReceiver-->" + intent.getAction());
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                refreshWifiState();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                refreshDataState();
            } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                refreshRingState();
                refreshShockState();
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                refreshBlueToothState();
            } else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                refreshAirPlaneState();
            } else if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                refreshGpsState();
            } else if (intent.getAction().equals("com.norvomex.module.battery.full.charge")) {
                // Uses the same path as message 0, so the calendar rebuild runs through mHandler.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The promotion is torn down while proContain is still bound.
        if (promotionHelper != null) {
            proContain.removeAllViews();
            promotionHelper.hide();
        }
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so both calls share one catch.
        try {
            getActivity().unregisterReceiver(mReceiver);
            getActivity().unregisterReceiver(connectionChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After unbind the @BindView fields are cleared, which is why the delayed and
        // broadcast-driven paths check their views for null. A pending ad load (2) is dropped,
        // since it ends the pull on scrollView.
        mHandler.removeMessages(2);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * EventBus subscriber. Only events with refreshPermanent set act here, through message 1,
     * which stores the flag but shows no ad.
     */
    @Override
    @Subscribe
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        if (event.refreshPermanent && mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment. Codes other than 0, 1 and 2 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setCalendar();
            } else if (msg.what == 1) {
                hidePermanent(false);
            } else if (msg.what == 2) {
                showFullNative();
            }
        }
    };

    /**
     * Loads the "message_full" native ad into nativeContainer, then ends the pull and scrolls to
     * show it. The tracking call, the end of the refresh and the scroll run even when no ad view
     * comes back.
     */
    private void showFullNative() {
        if (fullLayout != null && nativeContainer != null) {
            AdManager adManager = new AdManager();
            // When this returns null the ad area is left as it was.
            View nativeAdView = adManager.getNativeAdView("message_full",
                    R.layout.ivy_battery_full_screen_native_ad, null);
            if (nativeAdView != null) {
                if (fullLayout.getVisibility() == View.GONE) {
                    fullLayout.setVisibility(View.VISIBLE);
                }
                // A view can have only one parent; without detaching it from the old one, addView
                // would throw IllegalStateException.
                if (nativeAdView.getParent() != null) {
                    ((ViewGroup) (nativeAdView.getParent())).removeAllViews();
                }
                nativeContainer.removeAllViews();
                nativeContainer.addView(nativeAdView);
            }
        }
        AndroidSdk.track("AndroidSDK", "ShowFullNative", "RunAd", 1);
        // Ends the pull-up refresh indicator started by onPullUpToRefresh.
        scrollView.onRefreshComplete();
        final ScrollView view = scrollView.getRefreshableView();
        if (view != null) {
            // Posted so the scroll runs after layout has measured the newly added ad.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // ScrollView clamps scrollTo to its content, so eight viewport heights lands
                    // at the bottom. A 1000 px viewport requests 8000 px, which is cut to the real
                    // maximum.
                    view.scrollTo(0, view.getHeight() * 8);
                }
            });
        }
    }

    /**
     * Builds a new helper, data list and adapter on each call; it does nothing once the bound
     * views are cleared.
     */
    private void setCalendar() {
        if (calendarGridView != null && calendarDate != null) {
            CalendarHelper calendarHelper = new CalendarHelper(getActivity());
            // x is used as the year and y as the month, both in the query and in the "x-y" label
            // below.
            Point yearAndMonth = calendarHelper.getYearMonth();
            List<DateEntity> data = calendarHelper.getMonthDays(yearAndMonth.x, yearAndMonth.y);
            // A transparent selector removes the grid's press highlight.
            calendarGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            calendarDate.setText(yearAndMonth.x + "-" + yearAndMonth.y);
            CalendarAdapter adapter = new CalendarAdapter(getActivity(), data);
            calendarGridView.setAdapter(adapter);
            // Every cell opens the same detail screen; the position is not used.
            calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BatteryDetailActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Stores the flag whenever the fragment is attached, but shows the ad only when isHide is
     * true. The handler passes false, so the event path only records the flag.
     */
    public void hidePermanent(boolean isHide) {
        if (getActivity() != null) {
            PrefsHelper.getInstance().put(getActivity(), "battery", "_permanent_", true);
            if (isHide) {
                showCustomAD();
            }
        }
    }

    /**
     * Hides the rating panel and fills adLayout with the "message" native ad. Null checks guard
     * views cleared by unbind.
     */
    private void showCustomAD() {
        if (getActivity() != null) {
            if (five_star_layout != null) five_star_layout.setVisibility(View.GONE);
            if (adLayout != null) {
                AdManager adManager = new AdManager();
                View nativeAdView = adManager.getNativeAdView("message", R.layout.ivy_battery_native_ad, null);
                if (nativeAdView != null) {
                    if (adLayout.getVisibility() == View.GONE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (nativeAdView.getParent() != null) {
                        ((ViewGroup) (nativeAdView.getParent())).removeAllViews();
                    }
                    adLayout.removeAllViews();
                    adLayout.addView(nativeAdView);
                }
            }
        }
    }

    /**
     * Must run after binding. It dereferences the rating views, the scroll view and the tiles
     * without null checks.
     */
    public void initialize() {
        // The stored value is cast from Object, and the default false applies when the key is
        // unset.
        boolean isPermanent = (boolean) PrefsHelper.getInstance().get(getActivity(), "battery", "_permanent_", false);
        if (isPermanent) {
            five_star_layout.setVisibility(View.GONE);
            showCustomAD();
        }

        // Cancel is the only panel button that also stores the flag, so the panel stays hidden on
        // later views.
        five_star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                five_star_layout.setVisibility(View.GONE);
                PrefsHelper.getInstance().put(getActivity(), "battery", "_permanent_", true);
                showCustomAD();
            }
        });

        // Shows the thank-you layout, marks the evaluation dialog as shown and opens the store
        // page for this package.
        five_star_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodPraiseLayout.setVisibility(View.VISIBLE);
                five_star_layout.setVisibility(View.GONE);
                AppHelper.setEvaluationDialogShown(getActivity(), true);
                if (getActivity() != null) {
                    AppStoreHelper.openAppPage(getActivity(), getActivity().getPackageName());
                    showCustomAD();
                }
            }
        });

        // Marks the evaluation as shown but not "_permanent_". Since initialize checks only
        // "_permanent_", the panel comes back on the next onCreateView unless that flag is set
        // elsewhere.
        five_star_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    five_star_layout.setVisibility(View.GONE);
                    AppHelper.setEvaluationDialogShown(getActivity(), true);
                    showCustomAD();
                }
            }
        });

        goodPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodPraiseLayout.setVisibility(View.GONE);
                five_star_layout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    showCustomAD();
                }
            }
        });

        // Only the pull from the bottom is handled; the pull-down callback is empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (mHandler != null) {
                    // The pending load is removed first, so several pulls within 500 ms add up to
                    // one ad load.
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
        });
        nextFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(2);
            }
        });

        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BatteryCleanActivity.class);
                        // Started from the host activity, so the result for request code 1 goes to
                        // the activity rather than this fragment. Failures are ignored.
                        getActivity().startActivityForResult(intent, 1);
                    } catch (Exception e) {
                    }
                }
            }
        });

        level.setRoundBackgroundColor(Color.BLACK);
        level.setLineWidth(1.0f);
        level.setMaxColorNumber(100);

        // initSwitchState leaves out GPS, so GPS is painted by its own call here.
        initSwitchState();
        refreshGpsState();
        layout_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile is not repainted here; the WIFI_STATE_CHANGED broadcast triggers
                // refreshWifiState once the state changes.
                SystemSettingsController.getInstance(App.getInstance()).toggleWifi();
            }
        });

        layout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tries the roaming settings screen first. If that throws, it opens the data
                    // usage screen by explicit component in a new task. If that fails too, only a
                    // stack trace is printed.
                    final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                        intent.setComponent(comp);
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

        layout_bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brightness has no action in the connection filter, so the controller gets the
                // icon and title to repaint the tile itself.
                SystemSettingsController.getInstance(App.getInstance()).cycleBrightnessMode(icon_bright, title_bright);
            }
        });

        layout_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repainted later through RINGER_MODE_CHANGED_ACTION, which refreshes both the
                // ring and vibrate tiles.
                SystemSettingsController.getInstance(App.getInstance()).toggleNormalRingerMode();
            }
        });

        layout_shock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemSettingsController.getInstance(App.getInstance()).toggleVibrateMode();
            }
        });

        layout_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the location settings; the tile updates when PROVIDERS_CHANGED_ACTION
                // arrives.
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
        });

        layout_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemSettingsController.getInstance(App.getInstance()).toggleBluetooth();
            }
        });

        layout_flight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Airplane mode is changed on the system screen; the tile follows
                // ACTION_AIRPLANE_MODE_CHANGED.
                Intent airplaneModeIntent = new Intent(
                        android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(airplaneModeIntent);
            }
        });

        cooling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CoolingActivity.class);
                // Unlike the level area, this goes through the fragment's startActivityForResult,
                // with request code 2.
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * The first intent builds the BatteryInfo with a context; later intents update and refresh the
     * same object before repainting.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (entry == null) {
                entry = new BatteryInfo(context, intent);
            } else {
                entry.update(intent);
                entry.refresh();
            }
            refreshBatteryInfo(entry);
        }
    };

    private void refreshBatteryInfo(final BatteryInfo entry) {
        // The temperature is shown divided by ten, so a raw 305 shows as 30 when the field is an
        // integer.
        temperature.setText(entry.temperature / 10 + "\u2103");
        // Voltage is divided by 1000 and rounded to one decimal: 4235 gives 4.235, shown as 4.2V.
        voltage.setText(getFloat(Float.valueOf(entry.voltage) / 1000) + "V");
        capacity.setText(entry.getCapacity() + "mAh");

        progress.setText(entry.getLevel() + "");
        level.setProgress(entry.getLevel());
        progress.setText(entry.getLevel() + "%");
        charging.setVisibility(entry.isCharging() ? View.VISIBLE : View.GONE);
        // The estimate is split into shares: 60% for talk, 40% for internet, 20% for games. With
        // 300 these are 180, 120 and 60, each cut to an int before getHours and getMinutes.
        int leftTimes = entry.getLeftTime();
        left_talk.setText(entry.getHours((int) (leftTimes * 0.6F)) + " h " + entry.getMinutes((int) (leftTimes * 0.6F)) + " min");
        left_internet.setText(entry.getHours((int) (leftTimes * 0.4F)) + " h " + entry.getMinutes((int) (leftTimes * 0.4F)) + " min");
        left_game.setText(entry.getHours((int) (leftTimes * 0.2F)) + " h " + entry.getMinutes((int) (leftTimes * 0.2F)) + " min");
    }

    /**
     * After 800 ms, lowers only the shown temperature by scoopDegree; entry is not changed, so the
     * next battery broadcast writes the real value again. With 305 and 3 it shows 27 when the
     * field is an integer. The null checks cover a runnable that fires after unbind.
     */
    public void coolingResult(final int scoopDegree) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (temperature != null && entry != null) {
                        temperature.setText(entry.temperature / 10 - scoopDegree + "\u2103");
                    }
                }
            }, 800);
        }
    }

    /**
     * Paints every switch tile except GPS from the current system state.
     */
    private void initSwitchState() {
        refreshWifiState();
        refreshDataState();
        refreshBrightnessState();
        refreshRingState();
        refreshShockState();
        refreshBlueToothState();
        refreshAirPlaneState();
    }

    /**
     * Same pattern as the tiles below: the on icon with the white text colour, or the off icon
     * with the switch-off colour. These also run from the receiver, so they need bound views.
     */
    private void refreshWifiState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isWifiEnabled()) {
            icon_wifi.setImageResource(R.mipmap.ivy_battery_wifi_on);
            title_wifi.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_wifi.setImageResource(R.mipmap.ivy_battery_wifi_off);
            title_wifi.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshDataState() {
        // Keyed on isNetworkConnected and repainted on CONNECTIVITY_ACTION, not on a
        // mobile-data-specific action.
        if (SystemSettingsController.getInstance(App.getInstance()).isNetworkConnected()) {
            icon_data.setImageResource(R.mipmap.ivy_battery_data_on);
            title_data.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_data.setImageResource(R.mipmap.ivy_battery_data_off);
            title_data.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshBrightnessState() {
        // Only 255, 127, 10, 0 and -1 change the tile; any other level leaves the previous icon
        // and colour as they were. 0 (auto) shows the auto icon, -1 shares the half icon with 127,
        // and only 10 uses the off colour.
        switch (SystemSettingsController.getInstance(App.getInstance()).getBrightnessLevel()) {
            case 255:
                icon_bright.setImageResource(R.mipmap.ivy_battery_brightness_all);
                title_bright.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            case 127:
                icon_bright.setImageResource(R.mipmap.ivy_battery_brightness_half);
                title_bright.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            case 10:
                icon_bright.setImageResource(R.mipmap.ivy_battery_brightness_no);
                title_bright.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
                break;
            case 0:
                icon_bright.setImageResource(R.mipmap.ivy_battery_brightness_auto);
                title_bright.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            case -1:
                icon_bright.setImageResource(R.mipmap.ivy_battery_brightness_half);
                title_bright.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            default:
                break;
        }
    }

    private void refreshRingState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isNormalRingerMode()) {
            icon_ring.setImageResource(R.mipmap.ivy_battery_ring_on);
            title_ring.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_ring.setImageResource(R.mipmap.ivy_battery_ring_off);
            title_ring.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshShockState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isVibrateMode()) {
            icon_shock.setImageResource(R.mipmap.ivy_battery_shock_on);
            title_shock.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_shock.setImageResource(R.mipmap.ivy_battery_shock_off);
            title_shock.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshGpsState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isGpsEnabled()) {
            icon_gps.setImageResource(R.mipmap.ivy_battery_gps_on);
            title_gps.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_gps.setImageResource(R.mipmap.ivy_battery_gps_off);
            title_gps.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshBlueToothState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isBluetoothEnabled()) {
            icon_bluetooth.setImageResource(R.mipmap.ivy_battery_bluetooth_on);
            title_bluetooth.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_bluetooth.setImageResource(R.mipmap.ivy_battery_bluetooth_off);
            title_bluetooth.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    private void refreshAirPlaneState() {
        if (SystemSettingsController.getInstance(App.getInstance()).isAirplaneModeOn()) {
            icon_flight.setImageResource(R.mipmap.ivy_battery_air_on);
            title_flight.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_87));
        } else {
            icon_flight.setImageResource(R.mipmap.ivy_battery_air_off);
            title_flight.setTextColor(getResources().getColor(R.color.ivy_battery_switch_off));
        }
    }

    /**
     * Rounds half-up to one decimal place: 3.86 gives 3.9 and 3.84 gives 3.8.
     */
    private float getFloat(float f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }


}

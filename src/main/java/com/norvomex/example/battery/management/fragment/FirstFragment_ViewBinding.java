/*
 * Binds the views of one layout to fields of a FirstFragment and releases them again. The
 * constructor looks up each widget under the source view by resource id and stores it directly in
 * a field of the target, so those fields must be reachable from this package. unbind is the
 * counterpart. It nulls each field the constructor filled and then drops the target. It must run
 * after the constructor and only once, because a second call throws.
 */
package com.norvomex.example.battery.management.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.example.battery.management.view.CalendarGridView;
import com.norvomex.example.battery.management.view.CircularRingPercentageView;
import com.norvomex.example.battery.management.widget.PullToRefreshScrollView;
import com.ivymobi.battery.free.R;

/**
 * The type parameter lets a subclass of FirstFragment use these bindings, since every field is
 * reached through T.
 */
public class FirstFragment_ViewBinding<T extends FirstFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which treats null as its already-unbound marker.
   */
  protected T target;

  /**
   * Runs on the UI thread because it touches views. source must already hold the inflated layout,
   * since each lookup needs its widget to exist.
   */
  @UiThread
  public FirstFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call searches source for the id and casts the match to the given
    // class. It throws IllegalStateException if the view is absent or of another type, and the
    // quoted field text is used only in that error message. One missing id therefore stops binding
    // partway, leaving the earlier fields set and the later ones still unset.
    target.temperature = Utils.findRequiredViewAsType(source, R.id.ivy_battery_temperature, "field 'temperature'", TextView.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.ivy_battery_voltage, "field 'voltage'", TextView.class);
    target.capacity = Utils.findRequiredViewAsType(source, R.id.ivy_battery_capacity, "field 'capacity'", TextView.class);
    // level is bound as the custom ring view, so the layout must declare a
    // CircularRingPercentageView under this id or the type check fails.
    target.level = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_page_progress, "field 'level'", CircularRingPercentageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.ivy_battery_text_progress, "field 'progress'", TextView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_page_ad, "field 'adLayout'", LinearLayout.class);
    target.charging = Utils.findRequiredViewAsType(source, R.id.ivy_battery_charging_icon, "field 'charging'", ImageView.class);
    // The scroll container must be the pull-to-refresh class; a plain scroll view under this id
    // would fail the cast.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_page_scrollview, "field 'scrollView'", PullToRefreshScrollView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_level_view, "field 'levelView'", FrameLayout.class);
    // The five_star fields take ids named permanent rather than five_star, so match by id when
    // editing the layout.
    target.five_star_layout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_layout, "field 'five_star_layout'", RelativeLayout.class);
    target.five_star_cancel = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_cancel, "field 'five_star_cancel'", ImageView.class);
    target.five_star_tucao = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_btn_tucao, "field 'five_star_tucao'", TextView.class);
    target.five_star_praise = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_btn_praise, "field 'five_star_praise'", TextView.class);
    target.goodPraiseLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_good_praise_layout, "field 'goodPraiseLayout'", LinearLayout.class);
    target.left_talk = Utils.findRequiredViewAsType(source, R.id.ivy_battery_talk, "field 'left_talk'", TextView.class);
    target.left_internet = Utils.findRequiredViewAsType(source, R.id.ivy_battery_internet, "field 'left_internet'", TextView.class);
    target.left_game = Utils.findRequiredViewAsType(source, R.id.ivy_battery_game, "field 'left_game'", TextView.class);
    // Each quick-setting tile is bound as three views in a fixed order: its RelativeLayout row,
    // then its icon, then its title. The tiles are wifi, data, brightness, ring, shock, gps,
    // bluetooth and flight mode.
    target.layout_wifi = Utils.findRequiredViewAsType(source, R.id.ivy_battery_wifi_layout, "field 'layout_wifi'", RelativeLayout.class);
    target.icon_wifi = Utils.findRequiredViewAsType(source, R.id.ivy_battery_wifi_icon, "field 'icon_wifi'", ImageView.class);
    target.title_wifi = Utils.findRequiredViewAsType(source, R.id.ivy_battery_wifi_title, "field 'title_wifi'", TextView.class);
    target.layout_data = Utils.findRequiredViewAsType(source, R.id.ivy_battery_data_layout, "field 'layout_data'", RelativeLayout.class);
    target.icon_data = Utils.findRequiredViewAsType(source, R.id.ivy_battery_data_icon, "field 'icon_data'", ImageView.class);
    target.title_data = Utils.findRequiredViewAsType(source, R.id.ivy_battery_data_title, "field 'title_data'", TextView.class);
    target.layout_bright = Utils.findRequiredViewAsType(source, R.id.ivy_battery_brightness_layout, "field 'layout_bright'", RelativeLayout.class);
    target.icon_bright = Utils.findRequiredViewAsType(source, R.id.ivy_battery_brightness_icon, "field 'icon_bright'", ImageView.class);
    target.title_bright = Utils.findRequiredViewAsType(source, R.id.ivy_battery_brightness_title, "field 'title_bright'", TextView.class);
    target.layout_ring = Utils.findRequiredViewAsType(source, R.id.ivy_battery_ring_layout, "field 'layout_ring'", RelativeLayout.class);
    target.icon_ring = Utils.findRequiredViewAsType(source, R.id.ivy_battery_ring_icon, "field 'icon_ring'", ImageView.class);
    target.title_ring = Utils.findRequiredViewAsType(source, R.id.ivy_battery_ring_title, "field 'title_ring'", TextView.class);
    target.layout_shock = Utils.findRequiredViewAsType(source, R.id.ivy_battery_shock_layout, "field 'layout_shock'", RelativeLayout.class);
    target.icon_shock = Utils.findRequiredViewAsType(source, R.id.ivy_battery_shock_icon, "field 'icon_shock'", ImageView.class);
    target.title_shock = Utils.findRequiredViewAsType(source, R.id.ivy_battery_shock_title, "field 'title_shock'", TextView.class);
    target.layout_gps = Utils.findRequiredViewAsType(source, R.id.ivy_battery_gps_layout, "field 'layout_gps'", RelativeLayout.class);
    target.icon_gps = Utils.findRequiredViewAsType(source, R.id.ivy_battery_gps_icon, "field 'icon_gps'", ImageView.class);
    target.title_gps = Utils.findRequiredViewAsType(source, R.id.ivy_battery_gps_title, "field 'title_gps'", TextView.class);
    target.layout_bluetooth = Utils.findRequiredViewAsType(source, R.id.ivy_battery_bluetooth_layout, "field 'layout_bluetooth'", RelativeLayout.class);
    target.icon_bluetooth = Utils.findRequiredViewAsType(source, R.id.ivy_battery_bluetooth_icon, "field 'icon_bluetooth'", ImageView.class);
    target.title_bluetooth = Utils.findRequiredViewAsType(source, R.id.ivy_battery_bluetooth_title, "field 'title_bluetooth'", TextView.class);
    target.layout_flight = Utils.findRequiredViewAsType(source, R.id.ivy_battery_flightMode_layout, "field 'layout_flight'", RelativeLayout.class);
    target.icon_flight = Utils.findRequiredViewAsType(source, R.id.ivy_battery_flightMode_icon, "field 'icon_flight'", ImageView.class);
    target.title_flight = Utils.findRequiredViewAsType(source, R.id.ivy_battery_flightMode_title, "field 'title_flight'", TextView.class);
    // calendarGridView requires the custom CalendarGridView type under this id.
    target.calendarGridView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_calendar_gridview, "field 'calendarGridView'", CalendarGridView.class);
    target.calendarDate = Utils.findRequiredViewAsType(source, R.id.ivy_battery_date, "field 'calendarDate'", TextView.class);
    target.cooling = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_layout, "field 'cooling'", LinearLayout.class);
    target.fullLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_tab_full_native_layout, "field 'fullLayout'", LinearLayout.class);
    target.nativeContainer = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_tab_full_native_container, "field 'nativeContainer'", LinearLayout.class);
    target.nextFull = Utils.findRequiredViewAsType(source, R.id.ivy_battery_first_tab_full_native_next, "field 'nextFull'", TextView.class);
    target.proContain = Utils.findRequiredViewAsType(source, R.id.ivy_battery_promotion_contain, "field 'proContain'", LinearLayout.class);
  }

  /**
   * Clears the bindings so the fragment stops holding view references. The annotation requires any
   * override to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and every clear below act on the same target.
    T target = this.target;
    // A second call finds null here and throws, so each binding may be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order the constructor set them. Any field added to the
    // constructor must also be cleared here, or its view stays referenced.
    target.temperature = null;
    target.voltage = null;
    target.capacity = null;
    target.level = null;
    target.progress = null;
    target.adLayout = null;
    target.charging = null;
    target.scrollView = null;
    target.levelView = null;
    target.five_star_layout = null;
    target.five_star_cancel = null;
    target.five_star_tucao = null;
    target.five_star_praise = null;
    target.goodPraiseLayout = null;
    target.left_talk = null;
    target.left_internet = null;
    target.left_game = null;
    target.layout_wifi = null;
    target.icon_wifi = null;
    target.title_wifi = null;
    target.layout_data = null;
    target.icon_data = null;
    target.title_data = null;
    target.layout_bright = null;
    target.icon_bright = null;
    target.title_bright = null;
    target.layout_ring = null;
    target.icon_ring = null;
    target.title_ring = null;
    target.layout_shock = null;
    target.icon_shock = null;
    target.title_shock = null;
    target.layout_gps = null;
    target.icon_gps = null;
    target.title_gps = null;
    target.layout_bluetooth = null;
    target.icon_bluetooth = null;
    target.title_bluetooth = null;
    target.layout_flight = null;
    target.icon_flight = null;
    target.title_flight = null;
    target.calendarGridView = null;
    target.calendarDate = null;
    target.cooling = null;
    target.fullLayout = null;
    target.nativeContainer = null;
    target.nextFull = null;
    target.proContain = null;

    // Dropping the target last both releases the fragment and arms the null check above for any
    // later call.
    this.target = null;
  }
}

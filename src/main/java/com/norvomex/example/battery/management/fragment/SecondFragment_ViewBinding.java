/*
 * Binds the four view fields of a SecondFragment to views found by id in an inflated layout, and
 * clears them again on unbind.
 */
package com.norvomex.example.battery.management.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.ivymobi.battery.free.R;

public class SecondFragment_ViewBinding<T extends SecondFragment> implements Unbinder {
  /**
   * Non-null only from construction until unbind.
   */
  protected T target;

  @UiThread
  public SecondFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout lacking any of these four views cannot be bound.
    target.chart_date = Utils.findRequiredViewAsType(source, R.id.ivy_battery_chart_time, "field 'chart_date'", TextView.class);
    target.statistics_list = Utils.findRequiredViewAsType(source, R.id.ivy_battery_statistics_list, "field 'statistics_list'", ListView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.ivy_battery_line_chart, "field 'mChart'", LineChart.class);
    target.statsCover = Utils.findRequiredViewAsType(source, R.id.ivy_battery_stats_cover_layout, "field 'statsCover'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the fragment's references to the views.
    target.chart_date = null;
    target.statistics_list = null;
    target.mChart = null;
    target.statsCover = null;

    this.target = null;
  }
}

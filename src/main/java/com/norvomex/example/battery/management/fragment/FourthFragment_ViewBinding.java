/*
 * Binds the six power-mode views of a FourthFragment by id and later clears them. The constructor
 * finds each row and checkbox under the inflated root and fails with IllegalStateException if one
 * is missing or has another type. unbind nulls all six fields and then the target.
 */
package com.norvomex.example.battery.management.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ivymobi.battery.free.R;

public class FourthFragment_ViewBinding<T extends FourthFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeat call.
   */
  protected T target;

  @UiThread
  public FourthFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.layout_normal = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_normal, "field 'layout_normal'", LinearLayout.class);
    target.check_normal = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_normal_checkbox, "field 'check_normal'", CheckBox.class);
    target.layout_save = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_save, "field 'layout_save'", LinearLayout.class);
    target.check_save = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_save_checkbox, "field 'check_save'", CheckBox.class);
    target.layout_sleep = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_sleep, "field 'layout_sleep'", LinearLayout.class);
    target.check_sleep = Utils.findRequiredViewAsType(source, R.id.ivy_battery_power_item_sleep_checkbox, "field 'check_sleep'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set by the constructor is cleared here, so the fragment keeps no view after
    // unbinding.
    target.layout_normal = null;
    target.check_normal = null;
    target.layout_save = null;
    target.check_save = null;
    target.layout_sleep = null;
    target.check_sleep = null;

    // Cleared last so later calls hit the check above.
    this.target = null;
  }
}

/*
 * Binds the views of a cooling screen into fields of a CoolingActivity and later releases them.
 * The constructor finds each view under the given source by resource id, checks its type and
 * stores it on the target. unbind nulls the same nine fields and drops the target, so it may run
 * only once after construction.
 */
package com.norvomex.example.battery.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ivymobi.battery.free.R;

public class CoolingActivity_ViewBinding<T extends CoolingActivity> implements Unbinder {
  /**
   * Held until unbind clears it; a null value marks the bindings as already released.
   */
  protected T target;

  @UiThread
  public CoolingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or one of another type makes the lookup fail, and the quoted text names the
    // field in that error.
    target.coolingView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_view, "field 'coolingView'", FrameLayout.class);
    target.fan = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_fan, "field 'fan'", ImageView.class);
    target.endView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_end, "field 'endView'", LinearLayout.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_complete, "field 'complete'", FrameLayout.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_state, "field 'state'", TextView.class);
    target.flakeContent = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_flake_content, "field 'flakeContent'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ivy_battery_activity_cooling, "field 'content'", FrameLayout.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_temp, "field 'temp'", TextView.class);
    target.contain = Utils.findRequiredViewAsType(source, R.id.ivy_battery_cooling_contain, "field 'contain'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call super, or the fields stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call lands here because the final step nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolingView = null;
    target.fan = null;
    target.endView = null;
    target.complete = null;
    target.state = null;
    target.flakeContent = null;
    target.content = null;
    target.temp = null;
    target.contain = null;

    this.target = null;
  }
}

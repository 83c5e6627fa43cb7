/*
 * Connects ThirdFragment's three annotated view fields to views in an inflated layout and clears
 * them again later. The constructor looks up each id in the source view and casts the result to
 * the field's type. unbind sets the fields and the target reference to null, so a second call
 * throws IllegalStateException.
 */
package com.norvomex.example.battery.management.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.example.battery.management.view.SettingsRecyclerView;
import com.ivymobi.battery.free.R;

public class ThirdFragment_ViewBinding<T extends ThirdFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ThirdFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type, and its
        // error message names the field.
        target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsRecyclerView, "field 'settingsRecyclerView'", SettingsRecyclerView.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_setting_ad_layout, "field 'adLayout'", LinearLayout.class);
        target.goodPraiseLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_good_praise_layout, "field 'goodPraiseLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.settingsRecyclerView = null;
        target.adLayout = null;
        target.goodPraiseLayout = null;

        // Clearing target here is what makes the null check above reject a repeated unbind.
        this.target = null;
    }
}

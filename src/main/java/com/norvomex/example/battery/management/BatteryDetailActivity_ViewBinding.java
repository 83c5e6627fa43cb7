/*
 * Butter Knife binding for BatteryDetailActivity. The constructor assigns the list, empty-message
 * and back views to the activity's fields. unbind sets them to null and clears target, so a second
 * call throws.
 */
package com.norvomex.example.battery.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ivymobi.battery.free.R;

@SuppressWarnings("UnusedDeclaration")
public class BatteryDetailActivity_ViewBinding<T extends BatteryDetailActivity> implements Unbinder {
    protected T target;
    
    @UiThread
    public BatteryDetailActivity_ViewBinding(T target, View source) {
    	this.target = target;
    	
        // Throws IllegalStateException if the id is absent under source or the view is not a
        // RecyclerView.
        target.details = Utils.findRequiredViewAsType(source, R.id.ivy_battery_list_details, "field 'details'", RecyclerView.class);
        target.noRecord = Utils.findRequiredViewAsType(source, R.id.ivy_battery_detail_no_record, "field 'noRecord'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.ivy_battery_detail_back, "field 'back'", ImageView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
    	
    	T target = this.target;
    	// target is null only after an earlier unbind.
    	if(target == null){ 
    		throw new IllegalStateException("Bindings already cleared.");
    	}

        target.details = null;
        target.noRecord = null;
        target.back = null;
        
        this.target = null;
    }
}

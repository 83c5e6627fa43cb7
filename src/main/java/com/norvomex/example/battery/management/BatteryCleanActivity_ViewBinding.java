/*
 * Butter Knife binding for BatteryCleanActivity. The constructor finds each required view by id
 * under source, checks its class and stores it in the matching field of the activity. unbind later
 * sets every one of those fields back to null. Each field written in the constructor is cleared in
 * unbind, so adding a bound view means adding a line to both lists. A binding is single use:
 * unbind clears target, and a second call throws.
 */
package com.norvomex.example.battery.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.example.battery.management.view.AutoVerticalScrollTextView;
import com.norvomex.example.battery.management.view.BatteryScanView;
import com.norvomex.example.battery.management.view.HoloProgressBar;
import com.ivymobi.battery.free.R;

@SuppressWarnings("UnusedDeclaration")
public class BatteryCleanActivity_ViewBinding<T extends BatteryCleanActivity> implements Unbinder {
    /**
     * Holds the activity until unbind. Null afterwards marks the binding as cleared.
     */
    protected T target;
    
    /**
     * Must run on the UI thread after the content view is set, because each lookup searches the
     * inflated views under source.
     */
    @UiThread
    public BatteryCleanActivity_ViewBinding(T target, View source) {
    	this.target = target;
    	
        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another class. The quoted field text names the field in that message.
        target.statsAppNum = Utils.findRequiredViewAsType(source, R.id.ivy_battery_stats_num, "field 'statsAppNum'", TextView.class);
        target.cleanAppBody = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_app_list, "field 'cleanAppBody'", FrameLayout.class);
        target.listSaveTime = Utils.findRequiredViewAsType(source, R.id.ivy_battery_list_time, "field 'listSaveTime'", TextView.class);
        target.cleanList = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_list, "field 'cleanList'", ListView.class);
        target.cleanBtn = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_btn, "field 'cleanBtn'", ImageView.class);
        // The view found for this id must be a HoloProgressBar or a subclass. A different class in
        // the layout fails here at bind time rather than later.
        target.holoProgressBar = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_progress, "field 'holoProgressBar'", HoloProgressBar.class);
        target.gradient = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_gradient, "field 'gradient'", ImageView.class);
        target.main_layout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_main_layout, "field 'main_layout'", LinearLayout.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_cover, "field 'cover'", LinearLayout.class);
        target.wave_in = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_wave_ring_in, "field 'wave_in'", ImageView.class);
        target.wave_out = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_wave_ring_out, "field 'wave_out'", ImageView.class);
        // The same rule holds for AutoVerticalScrollTextView: the layout element with this id must
        // be of that class.
        target.scrollText = Utils.findRequiredViewAsType(source, R.id.ivy_battery_auto_scroll_text, "field 'scrollText'", AutoVerticalScrollTextView.class);
        target.length = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_list_length, "field 'length'", TextView.class);
        target.animation_view = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_animation_view, "field 'animation_view'", FrameLayout.class);
        target.stats_view = Utils.findRequiredViewAsType(source, R.id.ivy_battery_stats_view, "field 'stats_view'", LinearLayout.class);
        target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_ad_layout, "field 'ad_layout'", LinearLayout.class);
        target.initLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_init_layout, "field 'initLayout'", RelativeLayout.class);
        // resultLayout is typed as ScrollView, so the layout element with this id must be a
        // ScrollView or a subclass.
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_result_layout, "field 'resultLayout'", ScrollView.class);
        target.finishBtn = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_finish, "field 'finishBtn'", FrameLayout.class);
        target.separate = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_separate, "field 'separate'", TextView.class);
        target.cleanNum = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_apps_num, "field 'cleanNum'", TextView.class);
        target.saveTime = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_save_time, "field 'saveTime'", TextView.class);
        // The five_star views, goodPraiseLayout and the rest follow the same required-view rule,
        // so none of these ids may be absent from the layout.
        target.five_star_layout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_layout, "field 'five_star_layout'", RelativeLayout.class);
        target.five_star_cancel = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_cancel, "field 'five_star_cancel'", ImageView.class);
        //noinspection AndroidLintResourceType
        target.five_star_tucao = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_btn_tucao, "field 'five_star_tucao'", TextView.class);
        //noinspection AndroidLintResourceType
        target.five_star_praise = Utils.findRequiredViewAsType(source, R.id.ivy_battery_permanent_btn_praise, "field 'five_star_praise'", TextView.class);
        target.goodPraiseLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_good_praise_layout, "field 'goodPraiseLayout'", LinearLayout.class);
        target.scanView = Utils.findRequiredViewAsType(source, R.id.ivy_battery_scan_view, "field 'scanView'", BatteryScanView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_back, "field 'back'", ImageView.class);
        target.fullContain = Utils.findRequiredViewAsType(source, R.id.ivy_battery_clean_full, "field 'fullContain'", LinearLayout.class);
    }
    
    /**
     * Drops every view reference set in the constructor, so the activity no longer holds the view
     * tree through these fields.
     */
    @Override
    @CallSuper
    public void unbind() {
    	
    	T target = this.target;
    	// A second unbind throws instead of quietly doing nothing.
    	if(target == null){
    		
    		throw new IllegalStateException("Bindings already cleared.");
    	}

        // Clears the same fields, in the same order, as the constructor assigned them.
        target.statsAppNum = null;
        target.cleanAppBody = null;
        target.listSaveTime = null;
        target.cleanList = null;
        target.cleanBtn = null;
        target.holoProgressBar = null;
        target.gradient = null;
        target.main_layout = null;
        target.cover = null;
        target.wave_in = null;
        target.wave_out = null;
        target.scrollText = null;
        target.length = null;
        target.animation_view = null;
        target.stats_view = null;
        target.ad_layout = null;
        target.initLayout = null;
        target.resultLayout = null;
        target.finishBtn = null;
        target.separate = null;
        target.cleanNum = null;
        target.saveTime = null;
        target.five_star_layout = null;
        target.five_star_cancel = null;
        target.five_star_tucao = null;
        target.five_star_praise = null;
        target.goodPraiseLayout = null;
        target.scanView = null;
        target.back = null;
        target.fullContain = null;
        
        // Clearing target here is what makes the null check above fire on a repeated call.
        this.target = null;
    }
}

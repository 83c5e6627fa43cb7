/*
 * Binds MainActivity's annotated view fields to views found in a given root and clears them again.
 * The constructor looks up every view in one pass, and MainActivity keeps the returned Unbinder to
 * call unbind from onDestroy.
 */
package com.norvomex.example.battery.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.ui.tabcontainer.TabContainer;
import com.ivymobi.battery.free.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when an id is absent or the view has a different class, so
   * binding fails at once instead of leaving a null field.
   */
  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ivy_battery_main_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabContainer = Utils.findRequiredViewAsType(source, R.id.ivy_battery_tab_container, "field 'mTabContainer'", TabContainer.class);
    target.goodPraiseLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_good_praise_layout, "field 'goodPraiseLayout'", LinearLayout.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.ivy_battery_page_title, "field 'pageTitle'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.ivy_battery_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ivy_battery_toolbar, "field 'toolbar'", Toolbar.class);
    target.navigation_icon = Utils.findRequiredViewAsType(source, R.id.ivy_battery_navigation_icon, "field 'navigation_icon'", ImageView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationview, "field 'navigationView'", NavigationView.class);
    target.layoutExit = Utils.findRequiredViewAsType(source, R.id.layoutExit, "field 'layoutExit'", LinearLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.exit, "field 'exit'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.layoutAsk = Utils.findRequiredViewAsType(source, R.id.layout_ask, "field 'layoutAsk'", LinearLayout.class);
    target.askOpen = Utils.findRequiredViewAsType(source, R.id.askOpen, "field 'askOpen'", TextView.class);
    target.askClose = Utils.findRequiredViewAsType(source, R.id.askClose, "field 'askClose'", ImageView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views, then drops the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing the target at the end makes a second unbind throw, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabContainer = null;
    target.goodPraiseLayout = null;
    target.pageTitle = null;
    target.drawerLayout = null;
    target.toolbar = null;
    target.navigation_icon = null;
    target.navigationView = null;
    target.layoutExit = null;
    target.adContainer = null;
    target.exit = null;
    target.cancel = null;
    target.layoutAsk = null;
    target.askOpen = null;
    target.askClose = null;

    this.target = null;
  }
}

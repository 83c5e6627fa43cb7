/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a bottom TabContainer, a
 * navigation drawer whose header items open other screens or switch pages, an exit overlay with a
 * native ad shown on back press, and a prompt asking the user to turn on the charge saver.
 * onCreate binds views first, then builds the pager, runs the first-launch and update checks, and
 * parses the config from AndroidSdk.getExtraData. That config later decides when pause ads and the
 * charge-saver prompt appear. Preference flags stored through PrefsHelper and DeviceUtils carry
 * state across launches, and results returned from other screens are passed on to the first
 * fragment.
 */
package com.norvomex.example.battery.management;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.data.AppHelper;
import com.norvomex.data.JsonParser;
import com.norvomex.dialog.RatingDialog;
import com.norvomex.dialog.UpdateDialog;
import com.norvomex.example.battery.management.activity.BaseActivity;
import com.norvomex.example.battery.management.entry.Default;
import com.norvomex.example.battery.management.fragment.BaseFragment;
import com.norvomex.example.battery.management.fragment.FirstFragment;
import com.norvomex.example.battery.management.fragment.FourthFragment;
import com.norvomex.example.battery.management.fragment.SecondFragment;
import com.norvomex.example.battery.management.fragment.ThirdFragment;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.example.battery.management.util.AppStoreHelper;
import com.norvomex.example.battery.management.util.Logger;
import com.norvomex.example.battery.management.util.PrefsHelper;
import com.norvomex.example.battery.management.util.PromotionHelper;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.norvomex.module.charge.saver.service.BatteryService;
import com.norvomex.ui.tabcontainer.TabContainer;
import com.norvomex.ui.tabcontainer.TabItem;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.ivy_battery_main_view_pager)
    ViewPager mViewPager;

    @BindView(R.id.ivy_battery_tab_container)
    TabContainer mTabContainer;

    @BindView(R.id.ivy_battery_good_praise_layout)
    LinearLayout goodPraiseLayout;

    @BindView(R.id.ivy_battery_page_title)
    TextView pageTitle;

    @BindView(R.id.ivy_battery_drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.ivy_battery_toolbar)
    Toolbar toolbar;

    @BindView(R.id.ivy_battery_navigation_icon)
    ImageView navigation_icon;

    @BindView(R.id.navigationview)
    NavigationView navigationView;

    @BindView(R.id.layoutExit)
    LinearLayout layoutExit;

    @BindView(R.id.adContainer)
    LinearLayout adContainer;

    @BindView(R.id.exit)
    TextView exit;

    @BindView(R.id.cancel)
    TextView cancel;

    //充电保护
    @BindView(R.id.layout_ask)
    LinearLayout layoutAsk;

    @BindView(R.id.askOpen)
    TextView askOpen;

    @BindView(R.id.askClose)
    ImageView askClose;

    /**
     * Fragment references are kept so drawer and result handlers can call page-specific methods;
     * the casts elsewhere assume each holds the concrete fragment type created in
     * initTabsAndPager.
     */
    private BaseFragment firstFragment;

    private BaseFragment secondFragment;

    private BaseFragment thirdFragment;

    private BaseFragment fourthFragment;

    /**
     * Pager pages in adapter order: index 0 is firstFragment, 1 fourthFragment, 2 secondFragment,
     * 3 thirdFragment, so checks such as currentPage == 2 or getCurrentItem() == 3 depend on this
     * insertion order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Last position reported to onPageSelected; it starts at 0 to match the pager's initial item,
     * for which onPageSelected is not called.
     */
    private int currentPage = 0;

    private Unbinder unbinder;

    private LinearLayout cleanItem;

    private LinearLayout coolingItem;

    private LinearLayout msgItem;

    private LinearLayout powerModeItem;

    private LinearLayout praiseItem;

    private LinearLayout settingItem;

    private LinearLayout crossItem;

    private View navHeader;

    /**
     * Created lazily the first time the drawer opens, so onDestroy only tears it down when it
     * exists.
     */
    private PromotionHelper sidebarController;

    /**
     * Filled by loadConfig and may be null when parsing yields nothing, which is why every read
     * checks it first.
     */
    private Default config;

    //检测充电屏保
    private void checkChargeSaverAsk() {
        // The prompt is considered only while the charge-saver flag is false; writing false again
        // keeps the key present, and the analytics event is recorded even on launches where the
        // prompt stays hidden.
        final boolean opened_charge=(Boolean)DeviceUtils.getPref(this,"_ChargeSaver_",false);
        if (!opened_charge){

            DeviceUtils.putPref(MainActivity.this,"_ChargeSaver_",false);
            AndroidSdk.track("\u5145\u7535\u5c4f\u4fdd\u8bf7\u6c42\u5f00\u542f\u9875","\u5c55\u793a","",1);

            final int show_time=(Integer)DeviceUtils.getPref(MainActivity.this,"ShowTime",1);
            // ShowTime defaults to 1 and is incremented only when the prompt is shown, so it
            // appears on at most five launches: stored values 1 through 5 pass, and after the
            // fifth showing the stored 6 fails the check.
            if (show_time<=5){
               layoutAsk.setVisibility(View.VISIBLE);

                DeviceUtils.putPref(MainActivity.this,"ShowTime",show_time+1);
            }
        }
    }

    /**
     * On the very first launch this only sets the flag; every later launch goes on to the rating
     * dialog.
     */
    private void checkFirstIn() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        boolean isFirstIn = (Boolean) prefsHelper.get(MainActivity.this, "battery", "_isFirstIn_", false);
        if (!isFirstIn) {
            prefsHelper.put(MainActivity.this, "battery", "_isFirstIn_", true);
        } else {
            showEvaluationDialog(prefsHelper);
        }
    }

    /**
     * After the user rates, the first fragment is told to hide its permanent item, passing true
     * when the pager is on page 0 and false otherwise.
     */
    private void showEvaluationDialog(PrefsHelper prefsHelper) {
        new RatingDialog(MainActivity.this)
                .show()
                .setListener(new RatingDialog.RatingListener() {
                    @Override
                    public void onCancel(RatingDialog dialog) {
                    }

                    @Override
                    public void onEvaluation(RatingDialog dialog, boolean praise) {
                        if (firstFragment != null) {
                            if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
                                ((FirstFragment) firstFragment).hidePermanent(true);
                            } else {
                                ((FirstFragment) firstFragment).hidePermanent(false);
                            }
                        }
                    }

                    @Override
                    public void onDialogDismiss(RatingDialog dialog) {

                    }
                });
    }

    /**
     * Parses the config separately from loadConfig and catches everything, so a missing or
     * malformed config (null data included) only prints a stack trace and shows no dialog.
     */
    private void checkUpdate() {
        try {
            final String extra = AndroidSdk.getExtraData();
            Default data = JsonParser.getInstance().fromJson(extra, Default.class);
            int versionCode = data.version;
            int appVersionCode = AppStoreHelper.getAppVersionCode(MainActivity.this);
            // An update is offered only when the config's version number is strictly greater than
            // the installed version code; for example, 12 against 12 shows nothing.
            if (versionCode > appVersionCode) {
                //  需要更新
                new UpdateDialog(MainActivity.this)
                        .show()
                        .setListener(new UpdateDialog.UpdateListener() {
                            @Override
                            public void onCancel(UpdateDialog dialog) {

                            }

                            @Override
                            public void onUpdate(UpdateDialog dialog) {
                                AppStoreHelper.openAppPage(MainActivity.this, getPackageName());
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the native ad view for the exit slot and places it in adContainer; nothing changes
     * when AdManager returns null.
     */
    private void showExitAd() {
        View adView = new AdManager().getNativeAdView("exit", R.layout.ivy_battery_full_screen_native_ad, null);
        if (adView != null) {
            // A View can have only one parent, and addView throws if the ad view is still attached
            // elsewhere, so it is detached from any earlier container first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * Back is always consumed. It first dismisses the charge-saver prompt; otherwise it shows the
     * exit overlay with an ad and closes the drawer. While the overlay is already visible, back
     * does nothing more, so leaving goes through the exit button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (layoutAsk.getVisibility()==View.VISIBLE){
                AndroidSdk.track("\u5145\u7535\u5c4f\u4fdd\u8bf7\u6c42\u5f00\u542f\u9875","\u8fd4\u56de\u952e","",1);
                layoutAsk.setVisibility(View.GONE);
                return true;
            }
            if (layoutExit.getVisibility() == View.GONE) {
                layoutExit.setVisibility(View.VISIBLE);
                showExitAd();
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivy_battery_main_content);

        // BatteryService is started on every creation of this screen, before any view setup.
        startService(new Intent(MainActivity.this, BatteryService.class));

        // Binding must follow setContentView, because the generated binding looks up every
        // annotated view in the decor view and fails on any that is missing.
        unbinder = ButterKnife.bind(this, getWindow().getDecorView());
        AndroidSdk.onCreate(this, new AndroidSdk.Builder());
        initTabsAndPager();
        checkFirstIn();
        checkUpdate();
        // loadConfig must run before the reads of config below; the pause ad and charge-saver
        // decisions made here use that freshly parsed value.
        loadConfig();
        if (null != config) {
            if (config.full_msg == 1) {
                AdManager.showPauseAd();
            }
        }
        AndroidSdk.track("\u4e3b\u5305\u542f\u52a8\u6b21\u6570", "", "", 1);
        setSupportActionBar(toolbar);
        //检测功能
        if (config == null || config.showAskChargeSaver==0){
            // Without config, or with the prompt turned off, the charge-saver flag is set to true,
            // so checkChargeSaverAsk will also skip the prompt on any later run.
            DeviceUtils.putPref(MainActivity.this,"_ChargeSaver_",true);
        }else {
            checkChargeSaverAsk();
        }

        // On API 19 and 20 the translucent status bar needs the drawer to fit system windows and
        // not clip its padding; from API 21 onward nothing extra is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //KITKAT(19) 透明状态栏
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//LOLLIPOP = 21  Android 5.0
            } else {
                drawerLayout.setFitsSystemWindows(true);
                drawerLayout.setClipToPadding(false);
            }
        }
        /**
         *以下就是关于toobar需要用到的属性设置了。
         * 实例化 ActionBarDrawerToggle 对象
         * ActionBarDrawerToggle 类是v7包中中提供的兼容库，实现了官方提供
         * 的DrawerLayout.DrawerListener 接口，就可以实现滑动界面交互了
         */
        //将toolbar和drawerlayout绑定，实现ToolBar控制器了，最终实现的是那个menu和toolbar标题
        ActionBarDrawerToggle mActionBarDrawerToggle=new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.ivy_battery_splash_one,R.string.ivy_battery_splash_two);
        //这几个参数分别为：Activity、drawerlayout、toolbar、OpenString、CloseString
        //将该监听注册到drawerlayout，加入响应了
         drawerLayout.setDrawerListener(mActionBarDrawerToggle);

        // 以下是关于item 的设置
        LayoutInflater layoutInflater=LayoutInflater.from(MainActivity.this);
        // The header is inflated without a parent, and its items are looked up and wired before it
        // is added to the NavigationView.
        navHeader = layoutInflater.inflate(R.layout.ivy_battery_nav_header_main, null);
        bindSidebarItems();
        navigationView.addView(navHeader);

        //打开/关闭导航栏
        navigation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

            }
        });
        // Added alongside the ActionBarDrawerToggle registered above, so both receive drawer
        // events.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Keeps the drawer from being dragged open while the exit overlay is showing by
                // closing it on any slide.
                if (layoutExit.getVisibility() == View.VISIBLE) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The promotion is refreshed into the cross item every time the drawer opens,
                // reusing one PromotionHelper.
                if (null == sidebarController) {
                    sidebarController = new PromotionHelper();
                }
                sidebarController.showPromotion(MainActivity.this, crossItem, true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Pairs with onStop: the ranking page's fragment is marked visible again when the screen
     * resumes on that page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AndroidSdk.onResume(this);
        setSecondFragmentVisibility(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Marks the page-2 fragment as not visible while the activity is stopped, but only when that
     * page is current.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setSecondFragmentVisibility(false);
    }

    @Override
    protected void onDestroy() {

        // Promotion views are cleared before super.onDestroy; the view bindings are released
        // afterwards.
        if (null != sidebarController) {
            crossItem.removeAllViews();
            sidebarController.hide();
        }
        super.onDestroy();

        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * Wires the drawer header items as well as the exit overlay's cancel and exit buttons; it
     * returns early if the header was never inflated.
     */
    private void bindSidebarItems() {
        if (null == navHeader) return;

        cleanItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_clean);
        coolingItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_cooling);
        msgItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_msg);
        powerModeItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_power_mode);
        praiseItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_praise);
        settingItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_setting);
        crossItem = navHeader.findViewById(R.id.ivy_battery_sidebar_item_cross);
        cleanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, BatteryCleanActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });
        coolingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CoolingActivity.class);
                // Started with request code 2; onActivityResult branches on the result code, not
                // on this request code.
                startActivityForResult(intent, 2);
                closeDrawer();
            }
        });
        msgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(0);
                }
                closeDrawer();
            }
        });
        powerModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(1);
                }
                closeDrawer();
            }
        });
        praiseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                PrefsHelper prefsHelper = PrefsHelper.getInstance();
                // A toast is shown instead of the dialog when the evaluation dialog has already
                // been shown.
                if(AppHelper.isEvaluationDialogShown(MainActivity.this)){
                    Toast.makeText(MainActivity.this,getString(R.string.ivy_battery_have_evaluation_yet),Toast.LENGTH_SHORT).show();
                }else {
                    showEvaluationDialog(prefsHelper);
                }
                // Position 3 holds thirdFragment in the adapter order, so that page refreshes its
                // evaluation state when it is current.
                if (mViewPager != null &&mViewPager.getCurrentItem()==3) {
                    if(thirdFragment!=null)
                    ((ThirdFragment) thirdFragment).refreshEvaluationState();
                }
            }
        });
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(3);
                }
                closeDrawer();
            }
        });
        // Cancel only hides the overlay; exit finishes the activity, the only path out once back
        // has opened the overlay.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutExit.setVisibility(View.GONE);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Closes the start drawer if it is open; the null check covers calls made after the views have
     * been unbound.
     */
    private void closeDrawer() {
        if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Position 2 holds secondFragment in the adapter order; the hint changes only when that page
     * is current, for example not while the settings page is shown.
     */
    private void setSecondFragmentVisibility(boolean value) {
        if (2 == currentPage && null != secondFragment) {
            secondFragment.setUserVisibleHint(value);
        }
    }

    /**
     * Sets up the tabs, the pager and the charge-saver prompt buttons. The tab listener moves the
     * pager, and onPageSelected moves the tab back, keeping both in step in either direction.
     */
    private void initTabsAndPager() {
        goodPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodPraiseLayout.setVisibility(View.GONE);
            }
        });

        //  tab bar
        mTabContainer.addTab(new TabItem(R.string.ivy_battery_tab_save_mode, R.mipmap.ivy_battery_icon_message, R.mipmap.ivy_battery_icon_message_selected)).
                addTab(new TabItem(R.string.ivy_battery_tab_power_mode, R.mipmap.ivy_battery_icon_mode, R.mipmap.ivy_battery_icon_mode_selected)).
                addTab(new TabItem(R.string.ivy_battery_tab_ranking_list, R.mipmap.ivy_battery_icon_list, R.mipmap.ivy_battery_icon_list_selected)).
                addTab(new TabItem(R.string.ivy_battery_tab_setting, R.mipmap.ivy_battery_icon_settings, R.mipmap.ivy_battery_icon_settings_selected));

        mTabContainer.setPageSwitchListener(new TabContainer.PageSwitchListener() {
            @Override
            public void onPageSwitch(int index, int newPage) {
                mViewPager.setCurrentItem(newPage);
            }
        });
        // Insertion order here fixes pager positions: first, fourth, second, third.
        firstFragment = FirstFragment._instance();
        fragments.add(firstFragment);
        fourthFragment = FourthFragment._instance();
        fragments.add(fourthFragment);
        secondFragment = SecondFragment._instance();
        fragments.add(secondFragment);
        thirdFragment = ThirdFragment._instance();
        fragments.add(thirdFragment);

        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The limit equals the page count, so all four fragments stay created and the stored
        // references remain the live pages.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(this);
        // The initial title is set by hand because setCurrentItem(0) on a fresh pager does not
        // call onPageSelected.
        pageTitle.setText(R.string.ivy_battery_tab_save_mode);

        askClose.setColorFilter(Color.parseColor("#363c4e"));

        askClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidSdk.track("\u5145\u7535\u5c4f\u4fdd\u8bf7\u6c42\u5f00\u542f\u9875","\u5173\u95ed","",1);
                layoutAsk.setVisibility(View.GONE);
            }
        });
        askOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidSdk.track("\u5145\u7535\u5c4f\u4fdd\u8bf7\u6c42\u5f00\u542f\u9875","\u5f00\u542f","",1);

                // Opening sets the flag to true, which stops checkChargeSaverAsk from showing the
                // prompt again.
                DeviceUtils.putPref(MainActivity.this,"_ChargeSaver_",true);

                layoutAsk.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike checkUpdate this does not catch exceptions, and config may end up null, which every
     * caller checks.
     */
    private void loadConfig() {
        String extra = AndroidSdk.getExtraData();
        config = JsonParser.getInstance().fromJson(extra, Default.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page sets its title, and pages 0 to 2 show a pause ad when their own config flag equals
     * 1: full_msg for 0, ranking_list for 1, setting_list for 2. Page 3 shows none.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.logDebug("MainActivity", "onPageSelected-->" + position);
        mTabContainer.selectTab(position);
        if (0 == position) {
            pageTitle.setText(R.string.ivy_battery_tab_save_mode);
            if (null != config) {
                if (config.full_msg == 1) {
                    AdManager.showPauseAd();
                }
            }
            // Returning to page 0 re-applies the hidden state of the first fragment's permanent
            // item.
            hideFirstPermanent();
        } else if (1 == position) {
            pageTitle.setText(R.string.ivy_battery_tab_power_mode);
            if (null != config) {
                if (config.ranking_list == 1) {
                    AdManager.showPauseAd();
                }
            }
        } else if (2 == position) {
            pageTitle.setText(R.string.ivy_battery_tab_ranking_list);
            if (null != config) {
                if (config.setting_list == 1) {
                    AdManager.showPauseAd();
                }
            }
        } else if (3 == position) {
            pageTitle.setText(R.string.ivy_battery_tab_setting);
        }
        // Updated last so that setSecondFragmentVisibility sees the page now shown.
        currentPage = position;
    }

    /**
     * The permanent item is hidden when either the evaluation dialog has been shown or the stored
     * _permanent_ flag is true; otherwise it is left unchanged.
     */
    private void hideFirstPermanent() {
        boolean isEvaluationDialogShown = AppHelper.isEvaluationDialogShown(MainActivity.this);
        if (isEvaluationDialogShown || (boolean) PrefsHelper.getInstance().get(MainActivity.this, "battery", "_permanent_", false)) {
            if (null != firstFragment) {
                ((FirstFragment) firstFragment).hidePermanent(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt fragment instances from the activity's list instead of creating new ones
     * in getItem.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        String[] titles = {getResources().getString(R.string.ivy_battery_tab_save_mode), getResources().getString(R.string.ivy_battery_tab_ranking_list), getResources().getString(R.string.ivy_battery_tab_setting)};

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Returns with no data are ignored. Result code 1 carries a clean flag and result code 2
     * carries a cooling value; both are passed to the first fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null == data) {
            return;
        }

        if (1 == resultCode) {          //  电量清理
            if (data.hasExtra("clean") && data.getBooleanExtra("clean", false)) {
                // The clean result only takes effect when the pager is on page 0.
                if (null == mViewPager || mViewPager.getCurrentItem() != 0) return;
                if (null != firstFragment) {
                    ((FirstFragment) firstFragment).hidePermanent(true);
                }
            }
        } else if (2 == resultCode) {    //  降温
            if (data.hasExtra("_cooling_")) {
                // A missing value is never read because of the hasExtra check; 0 is the fallback
                // only if the extra has the wrong type.
                int result = data.getIntExtra("_cooling_", 0);
                if (null != firstFragment) {
                    ((FirstFragment) firstFragment).coolingResult(result);
                }
            }
        }
    }
}

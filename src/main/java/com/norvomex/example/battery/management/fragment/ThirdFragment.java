/*
 * Shows a settings tab with five rows: three switches backed by device preferences, a rating entry
 * and an update entry, plus a native ad slot and a praise banner. onCreateView inflates the layout
 * and binds the views. onViewCreated reads the preferences and the update and rating state, builds
 * the row list, and wires click and toggle handling. setUserVisibleHint rereads the same state
 * each time the tab becomes visible. While the fragment is resumed, a broadcast receiver forwards
 * switch-change broadcasts to a main-thread Handler that reloads the three switch rows, and every
 * method addresses rows by fixed indexes 0 to 4.
 */
package com.norvomex.example.battery.management.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.data.AppHelper;
import com.norvomex.data.JsonParser;
import com.norvomex.dialog.DialogManager;
import com.norvomex.dialog.RatingDialog;
import com.norvomex.dialog.UpdateDialog;
import com.norvomex.example.battery.management.entry.Default;
import com.norvomex.example.battery.management.entry.EventInfo;
import com.norvomex.example.battery.management.entry.SettingRecyclerEntity;
import com.norvomex.example.battery.management.util.AdManager;
import com.norvomex.example.battery.management.util.AppStoreHelper;
import com.norvomex.example.battery.management.util.PrefsHelper;
import com.norvomex.example.battery.management.view.SettingsRecyclerView;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ThirdFragment extends BaseFragment {

    /**
     * Set by onCreateView; setUserVisibleHint treats a non-null value as the sign that the layout
     * exists before it touches any rows.
     */
    private View view = null;

    @BindView(R.id.settingsRecyclerView)
    SettingsRecyclerView settingsRecyclerView;
    @BindView(R.id.ivy_battery_setting_ad_layout)
    LinearLayout adLayout;
    @BindView(R.id.ivy_battery_good_praise_layout)
    LinearLayout goodPraiseLayout;

    private Unbinder unbinder;
    private PrefsHelper preferenceUtil;
    /**
     * Built once in onViewCreated; index 0 is the charge saver, 1 the charge-finish state switch,
     * 2 the notification-bar level switch, 3 rating and 4 update.
     */
    private ArrayList<SettingRecyclerEntity> settingRecyclerEntities;
    /**
     * Filled by getDefaultJson from the SDK extra data, while the other methods parse their own
     * local Default instead.
     */
    private Default aDefault;

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static ThirdFragment _instance() {
        return new ThirdFragment();
    }

    /**
     * Any broadcast that matches the filter registered in onResume posts message 0, so the row
     * refresh runs in mHandler.handleMessage rather than inside onReceive.
     */
    private BroadcastReceiver onReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mHandler != null){
                mHandler.sendEmptyMessage(0);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and paired with the unregister in onPause, so switch
        // broadcasts are only received while the fragment is in the foreground.
        if(getActivity() != null && onReceiver != null) {
            getActivity().registerReceiver(onReceiver, new IntentFilter("com.norvomex.module.battery.charge.saver.switch"));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if getActivity() was null during onResume; the catch keeps onPause from
        // crashing.
        try{
            getActivity().unregisterReceiver(onReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the three bound view fields; unbinder stays null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ivy_battery_tab_setting,
                container,false);
        // Assigns settingsRecyclerView, adLayout and goodPraiseLayout, which are null before this
        // call and again after unbind.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every switch to this tab so the rows reflect changes made elsewhere; it relies
        // on onViewCreated having already built settingRecyclerEntities.
        if(view != null && isVisibleToUser ) {
            //check switch

            showCustomAD();

            if(preferenceUtil == null){
                preferenceUtil = PrefsHelper.getInstance();
            }

            // The defaults differ by switch: the charge saver reads as off when it was never
            // stored, while the two notification switches read as on; onViewCreated and mHandler
            // use the same defaults.
            boolean check_charge_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_ChargeSaver_", false);
            settingRecyclerEntities.get(0).isHighLightShow = check_charge_saver_switch;
            settingRecyclerEntities.get(0).isChecked = check_charge_saver_switch;


            boolean check_state_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_state_switch_", true);
            settingRecyclerEntities.get(1).isHighLightShow = check_state_saver_switch;
            settingRecyclerEntities.get(1).isChecked = check_state_saver_switch;

            boolean check_level_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_level_switch_", true);
            settingRecyclerEntities.get(2).isHighLightShow = check_level_saver_switch;
            settingRecyclerEntities.get(2).isChecked = check_level_saver_switch;

            // evaluation
            boolean haveEvaluated = AppHelper.isEvaluationDialogShown(getActivity());
            // Only the highlight changes for the rating row, since its checkbox state is never
            // read from preferences.
            settingRecyclerEntities.get(3).isHighLightShow = haveEvaluated;

            // update
            try {
                // Highlights the update row when the remote version is newer; for example, remote
                // version 12 against installed code 10 gives true, and equal codes give false. A
                // parse failure only logs and leaves the previous highlight.
                Default aDefault = JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);
                boolean isNeedUpdate = aDefault.version > AppStoreHelper.getAppVersionCode(getActivity());
                settingRecyclerEntities.get(4).isHighLightShow = isNeedUpdate;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All five rows may have changed, so the whole list is redrawn.
            settingsRecyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    private void getDefaultJson() {
        aDefault = JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDefaultJson();
        preferenceUtil = PrefsHelper.getInstance();

        boolean check_charge_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_ChargeSaver_", false);
        boolean check_state_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_state_switch_", true);
        boolean check_level_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_level_switch_", true);

        // evaluation
        boolean haveEvaluated = AppHelper.isEvaluationDialogShown(getActivity());

        // update
        boolean isNeedUpdate = false;
        // A parse failure, or a null result that throws on .version, is caught, so isNeedUpdate
        // stays false and the update row starts unhighlighted.
        try {
            Default aDefault =  JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);
            isNeedUpdate = aDefault.version > AppStoreHelper.getAppVersionCode(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        settingRecyclerEntities = new ArrayList<>();
        // The three switch rows pass true followed by their stored value twice, and the rating and
        // update rows pass false, false and then their highlight flag.
        settingRecyclerEntities.add(new SettingRecyclerEntity(R.mipmap.ivy_battery_settings_screen_save_highlight,R.mipmap.ivy_battery_settings_screen_save
                ,R.string.ivy_battery_charge_screen_save, true, check_charge_saver_switch, check_charge_saver_switch));
        settingRecyclerEntities.add(new SettingRecyclerEntity(R.mipmap.ivy_battery_settings_charge_finish_highlight,R.mipmap.ivy_battery_settings_charge_finish
                ,R.string.ivy_battery_charge_finish_notification, true, check_state_saver_switch, check_state_saver_switch));
        settingRecyclerEntities.add(new SettingRecyclerEntity(R.mipmap.ivy_battery_settings_notification_highlight,R.mipmap.ivy_battery_settings_notification
                ,R.string.ivy_battery_notification_bar_switch, true, check_level_saver_switch, check_level_saver_switch));
        settingRecyclerEntities.add(new SettingRecyclerEntity(R.mipmap.ivy_battery_settings_comment_highlight,R.mipmap.ivy_battery_settings_comment
                ,R.string.ivy_battery_give_me_praise, false, false, haveEvaluated));
        settingRecyclerEntities.add(new SettingRecyclerEntity(R.mipmap.ivy_battery_settings_update_highlight,R.mipmap.ivy_battery_settings_update
                ,R.string.ivy_battery_new_version_update, false, false, isNeedUpdate));
        // The order of the adds above defines the indexes used by every handler in this class, so
        // adding or reordering rows means updating all index lookups.
        settingsRecyclerView.setDataList(settingRecyclerEntities);
        settingsRecyclerView.setOnCallListener(new SettingsRecyclerView.ItemActionListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions 0 to 2 are handled by onCheckedBoxChangeListener instead; position 5
                // opens DialogManager with the SDK extra data and the "ad1" key.
                switch (position) {

                    case 3:
                        showEvaluation();
                        break;
                    case 4:
                        showUpdateDialog();
                        break;
                    case 5:
                        DialogManager.show(getActivity(), AndroidSdk.getExtraData(), "ad1", null);
                        break;
                }

            }

            @Override
            public void onCheckedBoxChangeListener(int position, boolean isChecked) {

                // Updates the in-memory row first, so a later notifyDataSetChanged shows the new
                // state, then persists positions 0 to 2 under the same keys read elsewhere; other
                // positions are not stored.
                settingRecyclerEntities.get(position).isChecked = isChecked;
                switch (position) {
                    case 0:
                        DeviceUtils.putPref(getActivity(), "_ChargeSaver_", isChecked);
                        break;
                    case 1:
                        DeviceUtils.putPref( getActivity(), "_state_switch_", isChecked);
                        break;
                    case 2:
                        DeviceUtils.putPref(getActivity(), "_level_switch_", isChecked);
                        break;

                }
            }
        });

        goodPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is made visible by the rating dialog callback in showEvaluation and
                // is hidden again here on tap.
                goodPraiseLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created on the main thread together with the fragment, so handleMessage runs on the UI
     * thread and may update the adapter.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try{
                // getActivity() returns null once the fragment is detached, which can happen
                // between posting and handling; the check and the surrounding catch both skip the
                // refresh in that case.
                if (msg.what == 0 && getActivity() != null) {
                    boolean check_charge_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_ChargeSaver_", false);
                    // The list is still null if a broadcast arrives before onViewCreated has run.
                    if(settingRecyclerEntities != null){
                        settingRecyclerEntities.get(0).isHighLightShow = check_charge_saver_switch;
                        settingRecyclerEntities.get(0).isChecked = check_charge_saver_switch;

                        boolean check_state_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_state_switch_", true);
                        settingRecyclerEntities.get(1).isHighLightShow = check_state_saver_switch;
                        settingRecyclerEntities.get(1).isChecked = check_state_saver_switch;

                        boolean check_level_saver_switch = (boolean) DeviceUtils.getPref(getActivity(), "_level_switch_", true);
                        settingRecyclerEntities.get(2).isHighLightShow = check_level_saver_switch;
                        settingRecyclerEntities.get(2).isChecked = check_level_saver_switch;

                        if(settingsRecyclerView != null) {
                            settingsRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                }
            }catch (Exception e) {
            }

        }
    };


    /**
     * Called each time the tab becomes visible; a new AdManager is asked for the "setting" native
     * ad, and nothing changes if it returns null.
     */
    private void showCustomAD() {
        if(adLayout != null) {
            AdManager adManager = new AdManager();
            View nativeAdView = adManager.getNativeAdView("setting", R.layout.ivy_battery_native_ad, null);
            if(nativeAdView != null) {
                if(adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                // A View can have only one parent, and addView throws if the child still has one,
                // so the ad view is first detached from wherever it was shown before.
                if(nativeAdView.getParent() != null) {
                    ((ViewGroup) nativeAdView.getParent()).removeAllViews();
                }
                adLayout.removeAllViews();
                adLayout.addView(nativeAdView);
            }
        }
    }

    /**
     * show evaluation dialog
     */
    private void showEvaluation() {
        if(getActivity() != null) {
            // If the user has already rated, only a toast is shown and no state changes.
            if (AppHelper.isEvaluationDialogShown(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.ivy_battery_have_evaluation_yet), Toast.LENGTH_SHORT)
                        .show();
            } else {
                RatingDialog dialog = new RatingDialog(getActivity());
                dialog.show().setListener(new RatingDialog.RatingListener() {
                    @Override
                    public void onEvaluation(RatingDialog dialog, boolean isRate) {
                        goodPraiseLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel(RatingDialog dialog) {
                    }

                    @Override
                    public void onDialogDismiss(RatingDialog dialog) {

                    }
                });
                // Posted on the default EventBus so other subscribers can refresh; the row
                // highlight is set right away, before the user acts on the dialog.
                EventInfo eventInfo = new EventInfo();
                eventInfo.refreshPermanent = true;
                EventBus.getDefault().post(eventInfo);

                settingRecyclerEntities.get(3).isHighLightShow = true;
                settingsRecyclerView.getAdapter().notifyDataSetChanged();

            }
        }
    }

    /**
     * Lets other components mark the rating row as done; it does nothing until both the view and
     * the row list exist.
     */
    public void refreshEvaluationState() {
        if(settingsRecyclerView != null && settingRecyclerEntities != null) {
            settingRecyclerEntities.get(3).isHighLightShow = true;
            settingsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * show update dialog
     */
    public void showUpdateDialog( int jsonVersion ) {
        // Offers the update only when jsonVersion exceeds the installed version code; otherwise it
        // shows a no-new-version dialog whose callbacks do nothing.
        if (jsonVersion > AppStoreHelper.getAppVersionCode(getActivity())) {
            UpdateDialog dialog = new UpdateDialog(getActivity());
            dialog.show().setListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onUpdate(UpdateDialog dialog) {
                    // Accepting the update calls AndroidSdk.rateUs and then highlights the update
                    // row.
                    AndroidSdk.rateUs();
                    settingRecyclerEntities.get(4).isHighLightShow = true;
                    settingsRecyclerView.getAdapter().notifyDataSetChanged();
                }
                @Override
                public void onCancel(UpdateDialog dialog) {
                    dialog.dismiss();
                }
            });

        } else {
            // newest version
            UpdateDialog dialog = new UpdateDialog(getActivity());
            dialog.show().setContentText(R.string.ivy_battery_new_version_no)
                    .setBtnText(R.string.ivy_battery_new_version_no_btn)
                    .setListener(new UpdateDialog.UpdateListener() {
                        @Override
                        public void onUpdate(UpdateDialog dialog) {

                        }

                        @Override
                        public void onCancel(UpdateDialog dialog) {

                        }
                    });

        }
    }


    /**
     * Parses the SDK extra data on every tap; a parse failure or null result is logged and no
     * dialog is shown.
     */
    private void showUpdateDialog() {
        try {
            Default aDefault = JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);
            showUpdateDialog(aDefault.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

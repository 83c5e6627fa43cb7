/*
 * Lets the user pick one of three power modes, stores the choice and applies matching system
 * settings. onCreateView inflates the layout and binds the views. onViewCreated then restores the
 * checkboxes from the booleans normal, super and sleep in the battery preferences, and wires the
 * listeners. Each checkbox handler turns one mode on and the other two off through the open and
 * close helpers, which update a box and its stored flag together. It then runs normalSwitch or
 * powerSaveSwitch. Tapping a row only logs an event and shows a dialog for that mode.
 */
package com.norvomex.example.battery.management.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.util.PrefsHelper;
import com.norvomex.example.battery.management.util.SystemSettingsController;
import com.ivymobi.battery.free.R;

/**
 * Power mode
 */
public class FourthFragment extends BaseFragment {
    /**
     * Root view from onCreateView, kept so it can be handed to ButterKnife.bind.
     */
    private View view;
    /**
     * Returned by ButterKnife.bind. It stays null until onCreateView runs, which is why onDestroy
     * checks it.
     */
    private Unbinder unbinder;
    /**
     * Assigned in refreshPowerModeState and fetched again on demand by every helper that reads or
     * writes flags.
     */
    private PrefsHelper preferenceUtil;
    /**
     * Returns a new fragment with no arguments bundle on every call.
     */
    public static FourthFragment _instance() {
        return new FourthFragment();
    }
    /**
     * The three rows open the mode dialogs and the three checkboxes change the mode. All six are
     * set by ButterKnife.bind and nulled by unbind.
     */
    @BindView(R.id.ivy_battery_power_item_normal)
    LinearLayout layout_normal;
    @BindView(R.id.ivy_battery_power_item_save)
    LinearLayout layout_save;
    @BindView(R.id.ivy_battery_power_item_sleep)
    LinearLayout layout_sleep;
    @BindView(R.id.ivy_battery_power_item_normal_checkbox)
    CheckBox check_normal;
    @BindView(R.id.ivy_battery_power_item_save_checkbox)
    CheckBox check_save;
    @BindView(R.id.ivy_battery_power_item_sleep_checkbox)
    CheckBox check_sleep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, so viewGroup only supplies
        // layout params.
        view = inflater.inflate(R.layout.ivy_battery_tab_power_mode, viewGroup, false);
        // ButterKnife.bind locates FourthFragment_ViewBinding and runs its constructor, so every
        // bound field is set before onViewCreated uses it.
        this.unbinder = ButterKnife.bind(this, this.view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the checkboxes before listeners exist, and also assigns preferenceUtil.
        // setChecked does not fire an OnClickListener, so no mode settings are applied here.
        refreshPowerModeState();
        initClickEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the six bound views when the fragment is destroyed. The check covers the case
        // where no view was ever created.
        if (unbinder != null)
            unbinder.unbind();
    }


    private void initClickEvent() {
        layout_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a tracking event and only shows an explanatory dialog; the mode itself
                // changes solely through the checkboxes.
                AndroidSdk.track("正常模式", "", "", 1);
                showPowerModeDialog("normal");
            }
        });


        layout_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidSdk.track("省电模式", "", "", 1);
                // Passes "super", the same key under which the save mode is stored, so
                // getDialogView picks the save layout.
                showPowerModeDialog("super");
            }
        });


        layout_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidSdk.track("睡眠模式", "", "", 1);
                showPowerModeDialog("sleep");
            }
        });

        //switch - power mode
        check_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before this listener runs, and the helpers' setChecked
                // calls then override that toggle. So tapping an already checked normal box leaves
                // it checked and applies the normal settings again.
                openNormal();
                closeSuper();
                closeSleep();
                normalSwitch();
            }
        });


        check_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferenceUtil == null) {
                    preferenceUtil = PrefsHelper.getInstance();
                }
                // Reads the stored flag rather than the box, because the box has already toggled
                // on this tap, and a missing key yields false. Example: with save off, a tap reads
                // false, turns save on and normal and sleep off, and applies the power-save
                // settings. The next tap reads true and returns to normal mode.
                if (!(Boolean) preferenceUtil.get(getActivity(), "battery", "super", false)) {
                    openSuper();
                    closeNormal();
                    closeSleep();
                    powerSaveSwitch();
                } else {
                    openNormal();
                    closeSuper();
                    closeSleep();
                    normalSwitch();
                }
            }
        });


        check_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferenceUtil == null) {
                    preferenceUtil = PrefsHelper.getInstance();
                }
                // Same toggle as the save box but keyed on sleep. Sleep applies the same
                // powerSaveSwitch settings, so the two modes differ only in which flag and box are
                // set.
                if (!(Boolean) preferenceUtil.get(getActivity(), "battery", "sleep", false)) {
                    openSleep();
                    closeNormal();
                    closeSuper();
                    powerSaveSwitch();
                } else {
                    openNormal();
                    closeSuper();
                    closeSleep();
                    normalSwitch();
                }
            }
        });
    }


    /**
     * Copies each stored flag onto its checkbox through the open and close helpers, which also
     * write the flag back unchanged. With nothing stored, the defaults leave only normal checked.
     */
    private void refreshPowerModeState() {
        preferenceUtil = PrefsHelper.getInstance();
        boolean normal = (boolean) preferenceUtil.get(getActivity(), "battery", "normal", true);
        boolean superSave = (boolean) preferenceUtil.get(getActivity(), "battery", "super", false);
        boolean sleep = (boolean) preferenceUtil.get(getActivity(), "battery", "sleep", false);
        // Each flag is applied on its own, so the boxes show exactly what storage holds, including
        // more than one true flag if present.
        if (normal) {
            openNormal();
        } else {
            closeNormal();
        }
        if (superSave) {
            openSuper();
        } else {
            closeSuper();
        }
        if (sleep) {
            openSleep();
        } else {
            closeSleep();
        }
    }


    /**
     * Each open or close helper sets its checkbox and then writes the matching flag under the
     * battery group. Fetching preferenceUtil when null lets the helpers run in any order.
     */
    private void openNormal() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_normal.setChecked(true);
        preferenceUtil.put(getActivity(), "battery", "normal", true);
    }

    private void openSuper() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_save.setChecked(true);
        preferenceUtil.put(getActivity(), "battery", "super", true);
    }

    private void openSleep() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_sleep.setChecked(true);
        preferenceUtil.put(getActivity(), "battery", "sleep", true);
    }

    private void closeNormal() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_normal.setChecked(false);
        preferenceUtil.put(getActivity(), "battery", "normal", false);
    }

    private void closeSuper() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_save.setChecked(false);
        preferenceUtil.put(getActivity(), "battery", "super", false);
    }

    private void closeSleep() {
        if (preferenceUtil == null) {
            preferenceUtil = PrefsHelper.getInstance();
        }
        check_sleep.setChecked(false);
        preferenceUtil.put(getActivity(), "battery", "sleep", false);
    }

    /**
     * Turns on automatic brightness, a long screen timeout, the normal ringer, Wi-Fi and
     * Bluetooth. Callers run it after storing the flags, so an exception here leaves the new mode
     * recorded but only partly applied.
     */
    private void normalSwitch() {
        SystemSettingsController controller = SystemSettingsController.getInstance(getActivity());
        controller.setAutoBrightness();
        controller.setScreenTimeoutLong(getActivity());
        controller.setNormalRingerMode();
        controller.enableWifi();
        controller.enableBluetooth();
    }

    /**
     * Turns on manual brightness, a short screen timeout and the silent ringer, and turns off
     * Wi-Fi and Bluetooth.
     */
    private void powerSaveSwitch() {
        SystemSettingsController controller = SystemSettingsController.getInstance(getActivity());
        controller.setManualBrightness();
        controller.setScreenTimeoutShort(getActivity());
        controller.setSilentRingerMode();
        controller.disableWifi();
        controller.disableBluetooth();
    }


    /**
     * show() runs first because AlertDialog installs its own content when shown, and
     * setContentView afterwards replaces it with the mode layout. The transparent background lets
     * only the inflated layout's own shape appear. Back presses and outside taps dismiss the
     * dialog.
     */
    private void showPowerModeDialog(String powerState) {
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(getDialogView(powerState));
    }


    /**
     * Maps "normal" and any unknown key to the normal layout, and both "super" and "sleep" to the
     * save layout. Inflating with a null parent means the root's layout_ attributes are not
     * applied.
     */
    private View getDialogView(String value) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view;
        switch (value) {
            case "normal":
                view = inflater.inflate(R.layout.ivy_battery_power_mode_normal, null);
                break;
            case "super":
                view = inflater.inflate(R.layout.ivy_battery_power_mode_save, null);
                break;
            case "sleep":
                view = inflater.inflate(R.layout.ivy_battery_power_mode_save, null);
                break;
            default:
                view = inflater.inflate(R.layout.ivy_battery_power_mode_normal, null);
                break;
        }
        return view;
    }

}

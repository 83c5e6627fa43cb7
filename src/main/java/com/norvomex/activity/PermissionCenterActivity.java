/*
 * Shows a full-screen list of the app's requested permissions that PermissionUtils supports, each
 * with its grant state, title and description, and sends the user on to an intent action when they
 * leave. onCreate builds the item list once. onResume re-reads every item's grant state each time
 * the screen comes back, such as after a settings screen. It enables the confirm button only when
 * nothing is left ungranted, then creates or refreshes the adapter. Skip, confirm and back all
 * start the activity for the "permission_intent_action" extra, if one is set, before the screen
 * closes.
 */
package com.norvomex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionAdapter;
import com.norvomex.permission.PermissionItem;
import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.R;

import java.util.ArrayList;

/**
 * a activity show to guide user granted permission
 */
public class PermissionCenterActivity extends FragmentActivity implements View.OnClickListener {

    private ListView listView;

    private Button confirmButton;

    private TextView skipButton;

    private PermissionAdapter adapter;

    /**
     * The list is filled in onCreate, its grant flags are rewritten in onResume, and the adapter
     * is given this same list, so notifyDataSetChanged picks up the new flags.
     */
    private ArrayList<PermissionItem> items = new ArrayList<>();

    /**
     * Read once from the launching intent. Null or empty means leaving the screen starts nothing.
     */
    private String intentAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.permission_center_activity);
        initViews();

        Intent intent = getIntent();
        intentAction = intent.getStringExtra("permission_intent_action");
        skipButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Only permissions that isSupported accepts get a row, and the rest are dropped without
        // notice. The list is built only here, so its membership never changes while the activity
        // lives.
        for (String permission : PermissionUtils.getRequestedPermissions(this)) {
            if (PermissionUtils.isSupported(permission)) {
                items.add(createItem(permission));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts true, so an empty item list leaves the confirm button enabled.
        boolean allGranted = true;
        for (PermissionItem item : items) {
            item.granted = PermissionUtils.isGranted(this, item.permission);
            if (!item.granted) {
                allGranted = false;
            }
        }
        confirmButton.setEnabled(allGranted);
        // The adapter is made on the first resume, after onCreate has filled items. Later resumes
        // only notify it, because it already holds the same list.
        if (adapter == null) {
            adapter = new PermissionAdapter(items, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private PermissionItem createItem(String permission) {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.permission = permission;
        populateItem(permissionItem);
        return permissionItem;
    }

    /**
     * fill the grant state, title and description of the permission item
     */
    public void populateItem(PermissionItem permissionItem) {
        // onResume sets this flag again before the list is first shown.
        permissionItem.granted = PermissionUtils.isGranted(this, permissionItem.permission);
        // The app label fills the "%s" in two descriptions through plain String.replace, not
        // format. For example, "Allow %s to read usage" with label "Foo" gives "Allow Foo to read
        // usage".
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // A permission that matches none of these branches keeps a null title and description.
        if (TextUtils.equals(permissionItem.permission, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
            permissionItem.title = getString(R.string.ivy_permission_usage_access_settings_title);
            permissionItem.description = getString(R.string.ivy_permission_usage_access_settings_des).replace("%s", appName);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.RECORD_AUDIO)) {
            permissionItem.title = getString(R.string.ivy_permission_record_audio_title);
            permissionItem.description = getString(R.string.ivy_permission_record_audio_des);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.READ_CONTACTS)) {
            permissionItem.title = getString(R.string.ivy_permission_read_contacts_title);
            permissionItem.description = getString(R.string.ivy_permission_read_contacts_des);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionItem.title = getString(R.string.ivy_permission_access_fine_location_title);
            permissionItem.description = getString(R.string.ivy_permission_access_fine_location_des);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.BIND_DEVICE_ADMIN)) {
            permissionItem.title = getString(R.string.ivy_permission_bind_device_admin_title);
            permissionItem.description = getString(R.string.ivy_permission_bind_device_admin_des).replace("%s", appName);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.CAMERA)) {
            permissionItem.title = getString(R.string.ivy_permission_camera_title);
            permissionItem.description = getString(R.string.ivy_permission_camera_des);
        } else if (TextUtils.equals(permissionItem.permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            permissionItem.title = getString(R.string.ivy_permission_system_alert_window_title);
            permissionItem.description = getString(R.string.ivy_permission_system_alert_window_des);
        } else if (TextUtils.equals(permissionItem.permission, "ivy.permission.access_service")) {
            permissionItem.title = getString(R.string.ivy_permission_access_service_title);
            permissionItem.description = getString(R.string.ivy_permission_access_service_des);
        }
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initViews() {
        listView = findViewById(R.id.listview);
        // The footer is inflated with no parent and added to the list, so it scrolls after the
        // last permission row.
        View footView = LayoutInflater.from(this).inflate(R.layout.permission_footview, null);
        listView.addFooterView(footView);
        confirmButton = findViewById(R.id.permission_ok);
        skipButton = findViewById(R.id.permission_skip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Skip and confirm act the same way: start the intent action, then close the screen.
        int id = v.getId();
        if (id == R.id.permission_skip) {
            jumpToIntentAction();
            finish();
        } else if (id == R.id.permission_ok) {
            jumpToIntentAction();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The jump runs before super.onBackPressed, which finishes the activity.
        jumpToIntentAction();
        super.onBackPressed();
    }

    private void jumpToIntentAction() {
        if (!TextUtils.isEmpty(intentAction)) {
            Intent intent = new Intent(intentAction);
            // NEW_TASK lets the target start in its own task, separate from this finishing
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception from startActivity, such as no activity handling the action, is only
            // logged, so the screen still closes.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.e("PermissionCenter", "not found activity for intent action=" + intentAction);
            }
        }
    }
}

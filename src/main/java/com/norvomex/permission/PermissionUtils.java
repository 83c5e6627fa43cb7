/*
 * Static helpers with no state. getRequestedPermissions reads the manifest's names, and
 * isSupported keeps those that are in a fixed list. isGranted checks one name, reading system
 * settings for the four special kinds and the runtime grant for everything else.
 */
package com.norvomex.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * Not platform permissions: the manifest names them to have usage access and an accessibility
     * service listed.
     */
    public static final String USAGE_ACCESS_SETTINGS = "ivy.permission.USAGE_ACCESS_SETTINGS";
    public static final String ACCESS_SERVICE = "ivy.permission.access_service";

    /**
     * Arrays.asList gives a fixed-size list; membership is an exact, case-sensitive string match.
     */
    private static final List<String> SUPPORTED = Arrays.asList(USAGE_ACCESS_SETTINGS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BIND_DEVICE_ADMIN,
            Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW, ACCESS_SERVICE);

    /**
     * The manifest's uses-permission names; empty when there are none.
     */
    public static String[] getRequestedPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null, not empty, when the manifest declares none.
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the trace is printed and the empty array below is returned.
            e.printStackTrace();
        }
        return new String[0];
    }

    public static boolean isSupported(String permission) {
        return SUPPORTED.contains(permission);
    }

    /**
     * Overlay, usage access, device admin and the accessibility service are granted in system
     * settings and read from there; the others are runtime permissions.
     */
    public static boolean isGranted(Context context, String permission) {
        if (USAGE_ACCESS_SETTINGS.equals(permission)) {
            // The usage-stats app op exists from Lollipop on; on earlier versions this access
            // counts as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED reads as not granted.
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            // canDrawOverlays exists from Marshmallow on; on earlier versions the manifest
            // permission is granted at install.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        } else if (Manifest.permission.BIND_DEVICE_ADMIN.equals(permission)) {
            DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // getActiveAdmins returns null when no admin is active. Any admin component of this
            // package counts, whatever its class.
            List<ComponentName> admins = policyManager.getActiveAdmins();
            if (admins != null) {
                for (ComponentName admin : admins) {
                    if (admin.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        } else if (ACCESS_SERVICE.equals(permission)) {
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // The setting lists enabled services as package/class entries joined by colons. For
            // example, "other/.A:<this package>/x.Service" matches on its second entry. Null means
            // no service is enabled.
            return services != null && services.contains(context.getPackageName() + "/");
        }
        // Names outside the special four, supported or not, go through the runtime check.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Tracks a fixed set of runtime permissions in a static list and asks the user for the missing
 * ones. checkPermissions refreshes every entry's granted flag from the system, then requests all
 * ungranted names at once. Below API 23 permissions are granted at install, so both methods return
 * early there. The user's answer arrives later through the activity's permission result callback
 * with request code 7889, so a false return only means a request was started.
 */
package pelleza.lyricaleditor.effect;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Built by refreshPermissionStatus on first use or when empty, and null until then.
     */
    public static ArrayList<PermissionInfo> permissions;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Activity activity) {
        boolean hasAllPermissions = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return hasAllPermissions;

        refreshPermissionStatus();
        String[] ungrantedPermissions = getUngrantedPermissions(permissions);
        if (ungrantedPermissions != null && ungrantedPermissions.length > 0) {
            hasAllPermissions = false;
            String rationale = activity.getString(R.string.permission_guide);
            for (PermissionInfo permission : permissions) {
                if (permission.granted) continue;

                rationale += "\n    " + permission.rationale;
            }

            activity.requestPermissions(getUngrantedPermissions(permissions), 7889);
        }
        // False whenever at least one permission was missing at the moment of the check, even if
        // the user grants it right after.
        return hasAllPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void refreshPermissionStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        Context context = App.getContext();

        if (permissions == null || permissions.size() == 0) {
            permissions = new ArrayList<>();
            permissions.add(new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.getString(R.string.permission_write_ex_storage)));
            permissions.add(new PermissionInfo(Manifest.permission.CAMERA,
                    context.getString(R.string.permission_Camera)));
            permissions.add(new PermissionInfo(Manifest.permission.READ_PHONE_STATE,
                    context.getString(R.string.permission_Camera)));
        }

        // Flags are recomputed on every call, so a permission revoked in system settings shows as
        // ungranted again.
        for (PermissionInfo permission : permissions) {
            int permissionState = context.checkSelfPermission(permission.name);
            permission.granted = (permissionState == PackageManager.PERMISSION_GRANTED);
        }
    }

    private static String[] getUngrantedPermissions(ArrayList<PermissionInfo> permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (PermissionInfo permissionInfo : permissions) {
            if (permissionInfo.granted) continue;

            ungrantedPermissions.add(permissionInfo.name);
        }

        // Returns an empty array, not null, when everything is granted.
        return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
    }

    public static class PermissionInfo {
        public String name;
        public boolean granted;
        public String rationale;

        public PermissionInfo(final String name, final String rationale) {
            this.name = name;
            this.rationale = rationale;
        }
    }
}

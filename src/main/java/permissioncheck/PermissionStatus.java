/*
 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission, through
 * ContextCompat.
 */
package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionStatus {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

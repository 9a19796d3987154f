/*
 * Makes the same ContextCompat check as PermissionStatus, returning the granted or denied
 * constant.
 */
package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class SelfPermission {
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

package introspect.christiannotes;

import android.content.pm.PackageManager;

/**
 * Reads the results of a permission request.
 */
public class PermissionHelper {

    /**
     * True when every asked permission was granted. An empty result means the request was
     * interrupted, so nothing was granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}

/*
 * Checks whether one runtime permission is held and, when it is not, asks the system for it.
 * Instances come only from of(Fragment). requestPermission returns true when the caller can go
 * ahead now; otherwise the answer arrives later through the permission-result callback.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class PermissionRequester {

    /**
     * Sent with every request so the permission-result callback can tell these requests apart from
     * others.
     */
    private final int requestCode = 1000;
    private Activity activity;
    private Fragment fragment;
    private String pendingPermission = "";

    private PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    private int checkPermission(String permission) {
        if (activity != null) {
            return androidx.core.content.ContextCompat.checkSelfPermission(activity, permission);
        }
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        return fragment.getActivity().checkSelfPermission(permission);
    }

    public static PermissionRequester of(Fragment fragment) {
        return new PermissionRequester(fragment);
    }

    public boolean requestPermission(String permission) {
        if (checkPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            pendingPermission = permission;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            } else {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }

            return false;
        }
        return true;
    }
}

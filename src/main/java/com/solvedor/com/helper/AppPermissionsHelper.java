package com.solvedor.com.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;

import com.solvedor.com.dialog.PermissionRationaleCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Util class to handle all needed permissions routine
 */
public class AppPermissionsHelper {

    /**
     * These codes are also the keys reported to OnPermissionResponseListener and the values stored
     * in permissionMap.
     */
    public static final int REQUEST_CODE_LOCATION = 0;
    public static final int REQUEST_CODE_STORAGE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_CONTACTS = 3;

    public static String[] PERMISSION_LOCATION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static String[] PERMISSION_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] PERMISSION_CAMERA = new String[]{
            Manifest.permission.CAMERA,
    };

    public static String[] PERMISSION_CONTACTS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
    };

    /**
     * Maps each single permission to its group's request code. It picks the code in the
     * WithoutRationale methods and groups results in getPermissionsResult.
     */
    private static Map<String, Integer> permissionMap = new HashMap<>();

    static {
        // Filled only on API 23 and later. On older versions the map stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSION_LOCATION) {
                permissionMap.put(permission, REQUEST_CODE_LOCATION);
            }

            for (String permission : PERMISSION_STORAGE) {
                permissionMap.put(permission, REQUEST_CODE_STORAGE);
            }

            for (String permission : PERMISSION_CAMERA) {
                permissionMap.put(permission, REQUEST_CODE_CAMERA);
            }

            for (String permission : PERMISSION_CONTACTS) {
                permissionMap.put(permission, REQUEST_CODE_CONTACTS);
            }
        }
    }

    public interface OnPermissionResponseListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    /**
     * Checks whether all required permissions are granted
     *
     * @param context    Sets the context which will be used to check permissions
     * @param permission Sets permissions
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean checkPermission(@NonNull Context context, @NonNull String... permission) {
        // An empty permission list counts as granted.
        for (String permissionName : permission) {
            if (ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager
                    .PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether check not granted permissions, ask from user rationale and request permissions
     *
     * @param activity    Sets the target activity
     * @param requestCode Sets request code
     * @param permission  Sets permissions, which will be checked
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermission(@NonNull final Activity activity, int requestCode, final String... permission) {
        // Stops at the first missing permission and shows the rationale dialog. Confirming it
        // requests the whole array under the caller's requestCode. A false return means the
        // request is still pending, not that it was denied.
        for (String permissionName : permission) {
            if (ActivityCompat.checkSelfPermission(activity, permissionName) != PackageManager
                    .PERMISSION_GRANTED) {

                final String rationaleHint = getRationale(requestCode);
                PermissionRationaleCustomDialog permissionRational = new PermissionRationaleCustomDialog(activity,
                        rationaleHint, () -> ActivityCompat.requestPermissions(activity, permission, requestCode));
                permissionRational.show();
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether check not granted permissions and request permissions
     *
     * @param activity   Sets the target activity
     * @param permission Sets permissions, which will be checked
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermissionWithoutRationale(@NonNull final Activity activity,
                                                        final String... permission) {
        for (String permissionName : permission) {
            if (ActivityCompat.checkSelfPermission(activity, permissionName) != PackageManager
                    .PERMISSION_GRANTED) {
                // The request code comes from the group of the first missing permission, not from
                // the caller.
                ActivityCompat.requestPermissions(activity, permission, permissionMap.get(permissionName));
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether check not granted permissions, ask from user rationale and request permissions
     *
     * @param fragment    Sets the target fragment
     * @param requestCode Sets request code
     * @param permission  Sets permissions, which will be checked
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermission(@NonNull final Fragment fragment, int requestCode, final String... permission) {
        for (String permissionName : permission) {
            // With no attached activity nothing is checked, and the method returns true.
            if (fragment.getActivity() != null) {
                FragmentActivity activity = fragment.getActivity();
                if (ActivityCompat.checkSelfPermission(activity, permissionName) != PackageManager
                        .PERMISSION_GRANTED) {

                    final String rationaleHint = getRationale(requestCode);
                    PermissionRationaleCustomDialog permissionRational = new PermissionRationaleCustomDialog(activity,
                            rationaleHint, () -> fragment.requestPermissions(permission, requestCode));
                    permissionRational.show();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks whether check not granted permissions and request permissions
     *
     * @param fragment   Sets the target fragment
     * @param permission Sets permissions, which will be checked
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermissionWithoutRationale(@NonNull final Fragment fragment,
                                                        final String... permission) {
        for (String permissionName : permission) {
            if (fragment.getActivity() != null) {
                if (ActivityCompat.checkSelfPermission(fragment.getActivity(), permissionName) != PackageManager
                        .PERMISSION_GRANTED) {
                    // As with the activity variant, the request code comes from the group of the
                    // first missing permission.
                    fragment.requestPermissions(permission, permissionMap.get(permissionName));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks by specific request code whether check not granted permissions, ask from user rationale and request permissions
     *
     * @param target    Sets the target activity
     * @param requestCode    Sets specific request code
     * @param isWithRationale If <b>true</b> the ask user rationale
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermission(@NonNull Activity target, int requestCode, boolean isWithRationale) {
        // Unknown request codes are treated as already granted.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                return askPermissionCamera(target, isWithRationale);
            case REQUEST_CODE_CONTACTS:
                return askPermissionContacts(target, isWithRationale);
            case REQUEST_CODE_LOCATION:
                return askPermissionLocation(target, isWithRationale);
            case REQUEST_CODE_STORAGE:
                return askPermissionStorage(target, isWithRationale);
            default:
                return true;
        }
    }

    /**
     * Checks by specific request code whether check not granted permissions, ask from user rationale and request permissions
     *
     * @param target    Sets the target fragment
     * @param requestCode    Sets specific request code
     * @param isWithRationale If <b>true</b> the ask user rationale
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean askPermission(@NonNull Fragment target, int requestCode, boolean isWithRationale) {
        // Unknown request codes are treated as already granted.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                return askPermissionCamera(target, isWithRationale);
            case REQUEST_CODE_CONTACTS:
                return askPermissionContacts(target, isWithRationale);
            case REQUEST_CODE_LOCATION:
                return askPermissionLocation(target, isWithRationale);
            case REQUEST_CODE_STORAGE:
                return askPermissionStorage(target, isWithRationale);
            default:
                return true;
        }
    }

    /**
     * Checks by specific request code whether all needed permissions are granted
     *
     * @param context    Sets the context which will be used to check permissions
     * @param requestCode Sets specific request code
     * @return <b>true</b> if all permissions are granted otherwise <b>false</b>
     */
    public static boolean checkPermission(@NonNull Context context, int requestCode) {
        // Unknown request codes are treated as already granted.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                return checkPermissionCamera(context);
            case REQUEST_CODE_CONTACTS:
                return checkPermissionContacts(context);
            case REQUEST_CODE_LOCATION:
                return checkPermissionLocation(context);
            case REQUEST_CODE_STORAGE:
                return checkPermissionStorage(context);
            default:
                return true;
        }
    }

    /**
     * These wrappers pair each group's permission array with its request code, so codes and arrays
     * cannot drift apart at call sites.
     */
    public static boolean askPermissionLocation(@NonNull Activity target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_LOCATION, PERMISSION_LOCATION);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_LOCATION);
        }
    }

    public static boolean askPermissionStorage(@NonNull Activity target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_STORAGE, PERMISSION_STORAGE);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_STORAGE);
        }
    }

    public static boolean askPermissionCamera(@NonNull Activity target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_CAMERA, PERMISSION_CAMERA);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_CAMERA);
        }
    }

    public static boolean askPermissionContacts(@NonNull Activity target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_CONTACTS, PERMISSION_CONTACTS);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_CONTACTS);
        }
    }

    public static boolean askPermissionLocation(@NonNull Fragment target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_LOCATION, PERMISSION_LOCATION);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_LOCATION);
        }
    }

    public static boolean askPermissionStorage(@NonNull Fragment target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_STORAGE, PERMISSION_STORAGE);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_STORAGE);
        }
    }

    public static boolean askPermissionCamera(@NonNull Fragment target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_CAMERA, PERMISSION_CAMERA);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_CAMERA);
        }
    }

    public static boolean askPermissionContacts(@NonNull Fragment target, boolean isWithRationale) {
        if (isWithRationale) {
            return askPermission(target, REQUEST_CODE_CONTACTS, PERMISSION_CONTACTS);
        } else {
            return askPermissionWithoutRationale(target, PERMISSION_CONTACTS);
        }
    }

    public static boolean checkPermissionLocation(@NonNull Context context) {
        return checkPermission(context, PERMISSION_LOCATION);
    }

    public static boolean checkPermissionStorage(@NonNull Context context) {
        return checkPermission(context, PERMISSION_STORAGE);
    }

    public static boolean checkPermissionCamera(@NonNull Context context) {
        return checkPermission(context, PERMISSION_CAMERA);
    }

    public static boolean checkPermissionContacts(@NonNull Context context) {
        return checkPermission(context, PERMISSION_CONTACTS);
    }

    /**
     * Handles permissions streams
     */
    public static void onRequestPermissionsResult(@NonNull OnPermissionResponseListener listener,
                                                  int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {

        // One callback is made per permission group in the result, not per permission.
        // SparseBooleanArray keeps keys sorted, so callbacks come in ascending request-code order.
        if (listener != null) {
            SparseBooleanArray permissionResultMap = getPermissionsResult(permissions, grantResults);

            for (int i = 0; i < permissionResultMap.size(); i++) {
                if (permissionResultMap.valueAt(i)) {
                    listener.onPermissionGranted(permissionResultMap.keyAt(i));
                } else {
                    listener.onPermissionDenied(permissionResultMap.keyAt(i));
                }
            }
        }
    }

    /**
     * Collapses per-permission results into one flag per group. A group counts as granted only if
     * every one of its permissions in the result was granted. Example: coarse location granted and
     * fine location denied gives code 0 -> false.
     */
    private static SparseBooleanArray getPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        SparseBooleanArray permissionResultMap = new SparseBooleanArray();
        for (int index = 0; index < permissions.length; index++) {
            // grantResults must be at least as long as permissions, index for index.
            boolean isPermissionGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED;
            int permissionRequestCode = permissionMap.get(permissions[index]);

            // ANDs with the flag already stored for the group, so a single denial in a group wins.
            if (permissionResultMap.indexOfKey(permissionRequestCode) >= 0) {
                isPermissionGranted = isPermissionGranted && permissionResultMap.get(permissionRequestCode);
            }

            permissionResultMap.put(permissionRequestCode, isPermissionGranted);
        }

        return permissionResultMap;
    }

    /**
     * Returns the rationale identifier passed to PermissionRationaleCustomDialog. Unknown codes
     * get a generic identifier.
     */
    public static String getRationale(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                return "rationale_for_camera_access";
            case REQUEST_CODE_CONTACTS:
                return "rationale_for_contacts_access";
            case REQUEST_CODE_LOCATION:
                return "rationale_for_location_access";
            case REQUEST_CODE_STORAGE:
                return "rationale_for_storage_access";
            default:
                return "rationale_for_unexpected_access";
        }
    }

}

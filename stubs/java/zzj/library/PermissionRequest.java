// Stand-in for the runtime-permission library (zzj.library), which no registry serves.
package zzj.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an activity or fragment and hands the answer to the source's
 * {@code $$PermissionProxy}, which calls its granted or denied method for the request code.
 */
public class PermissionRequest {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        request(activity, activity, requestCode, permissions);
    }

    public static void requestPermissions(android.support.v4.app.Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), requestCode, permissions);
    }

    public static void requestPermissions(android.app.Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), requestCode, permissions);
    }

    public static void onRequestPermissionsResult(Object source, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy proxy = findProxy(source);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            proxy.granted(source, requestCode);
        } else {
            proxy.denied(source, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static void request(Object source, Activity activity, int requestCode, String... permissions) {
        PermissionProxy proxy = findProxy(source);
        List<String> missing = findMissing(activity, permissions);
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (proxy != null) {
                proxy.granted(source, requestCode);
            }
            return;
        }
        if (proxy != null && proxy.needShowRationale(requestCode)
                && shouldShowRationale(activity, missing)) {
            proxy.rationale(source, requestCode);
            return;
        }
        String[] asked = missing.toArray(new String[missing.size()]);
        if (source instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) source).requestPermissions(asked, requestCode);
        } else if (source instanceof android.app.Fragment) {
            ((android.app.Fragment) source).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    private static List<String> findMissing(Context context, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The proxy is the generated class {@code <source class>$$PermissionProxy}, looked up from the class up. */
    private static PermissionProxy findProxy(Object source) {
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return (PermissionProxy) Class.forName(c.getName() + "$$PermissionProxy").newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                throw new RuntimeException("Cannot create the permission proxy of " + c.getName(), e);
            }
        }
        return null;
    }
}

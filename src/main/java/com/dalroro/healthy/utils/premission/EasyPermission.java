/*
 * Requests runtime permissions for an Activity or support Fragment through a builder: with,
 * addRequestCode and permissions must all be called before request. If everything is already held,
 * request reports granted at once; otherwise it asks the system. The host must then pass its
 * onRequestPermissionsResult arguments to the static method of the same name, which splits the
 * results and calls the host back. Callbacks arrive only if the host itself implements
 * PermissionCallback.
 */
package com.dalroro.healthy.utils.premission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：with(...).addRequestCode(..).permissions(..).request()，
 * 结果经 onRequestPermissionsResult 转给 PermissionCallback
 */
public class EasyPermission {

	/**
	 * Extends the support result callback, so the host also receives the raw system result through
	 * the usual override.
	 */
	public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
		void onEasyPermissionGranted(int requestCode, String... perms);

		void onEasyPermissionDenied(int requestCode, String... perms);
	}

	private final Object mObject;
	private int mRequestCode;
	private String[] mPermissions;

	private EasyPermission(Object object) {
		mObject = object;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public static EasyPermission with(Fragment fragment) {
		return new EasyPermission(fragment);
	}

	public EasyPermission addRequestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	public EasyPermission permissions(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	/** 已全部授权时直接回调 granted，否则向系统申请 */
	public void request() {
		// The private constructor and the two with overloads mean mObject is always an Activity or
		// a Fragment; a fragment uses its hosting activity as the context.
		Context context = mObject instanceof Fragment ? ((Fragment) mObject).getActivity() : (Activity) mObject;
		// A null permission list passes hasPermissions, so granted is reported without any request
		// being made.
		if (hasPermissions(context, mPermissions)) {
			if (mObject instanceof PermissionCallback) {
				((PermissionCallback) mObject).onEasyPermissionGranted(mRequestCode, mPermissions);
			}
			return;
		}
		// A Fragment asks through its own requestPermissions so that the result is delivered back
		// to the fragment.
		if (mObject instanceof Fragment) {
			((Fragment) mObject).requestPermissions(mPermissions, mRequestCode);
		} else {
			ActivityCompat.requestPermissions((Activity) mObject, mPermissions, mRequestCode);
		}
	}

	public static boolean hasPermissions(Context context, String... perms) {
		if (perms == null) {
			return true;
		}
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions,
			int[] grantResults) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A permission with no matching result, as when the results array comes back shorter
			// or empty, counts as denied.
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (!(object instanceof PermissionCallback)) {
			return;
		}
		PermissionCallback callback = (PermissionCallback) object;
		// Granted is reported only when nothing was denied and at least one permission was
		// granted. Empty results therefore go to denied with an empty list, and mixed results
		// report only the denied permissions.
		if (denied.isEmpty() && !granted.isEmpty()) {
			callback.onEasyPermissionGranted(requestCode, granted.toArray(new String[0]));
		} else {
			callback.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
		}
	}

	/**
	 * 有权限被勾选了"不再询问"时弹出去设置的提示并返回 true
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(Activity activity, String message, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener negativeListener, String... deniedPerms) {
		for (String perm : deniedPerms) {
			// shouldShowRequestPermissionRationale returns false once "never ask again" has been
			// chosen, so that case offers the app's settings page instead.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				final Activity host = activity;
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Opens the system details screen for this package, where the user
								// can grant the permission by hand.
								host.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package", host.getPackageName(), null)));
							}
						})
						.setNegativeButton(negativeButton, negativeListener).create().show();
				// Only the first matching permission triggers a dialog; the rest are not checked.
				return true;
			}
		}
		return false;
	}
}

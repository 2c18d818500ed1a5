/*
 * Runtime permission helper. A fluent builder holds the activity, the request code and the
 * permissions, and request either reports success at once or asks the system. The caller must
 * forward its own result callback to the static onRequestPermissionsResult. That method sorts the
 * outcome into granted and denied and reports it to any object that implements PermissionCallback.
 * checkDeniedPermissionsNeverAskAgain covers the case where the system will no longer show a
 * prompt.
 */
package com.selverio.healthy.utils.premission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：with(activity).addRequestCode(code).permissions(...).request()，
 * 结果经onRequestPermissionsResult交给实现PermissionCallback的对象
 */
public class EasyPermission {

	public interface PermissionCallback {
		void onEasyPermissionGranted(int requestCode, String... perms);

		void onEasyPermissionDenied(int requestCode, String... perms);
	}

	private final Activity activity;
	/**
	 * Stays 0 when addRequestCode is not called.
	 */
	private int requestCode;
	private String[] permissions;

	private EasyPermission(Activity activity) {
		this.activity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public EasyPermission addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public EasyPermission permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * 已全部授权时直接回调授权成功
	 */
	public void request() {
		// permissions must be set before calling request. Below API M, hasPermissions is always
		// true, so the granted callback runs without any prompt.
		if (hasPermissions(activity, permissions)) {
			// Only the activity itself is notified here; if it does not implement
			// PermissionCallback, nothing is reported.
			if (activity instanceof PermissionCallback) {
				((PermissionCallback) activity).onEasyPermissionGranted(requestCode, permissions);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The system's answer arrives later in the activity's onRequestPermissionsResult,
			// which has to pass it on to the static method below.
			activity.requestPermissions(permissions, requestCode);
		}
	}

	public static boolean hasPermissions(Context context, String... perms) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// Every permission must be granted; the first missing one ends the check with false, and
		// an empty list gives true.
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		// grantResults is read at the same index, so it must be at least as long as permissions.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (!(object instanceof PermissionCallback)) {
			return;
		}
		PermissionCallback callback = (PermissionCallback) object;
		// Success needs every permission granted and at least one present. Otherwise only the
		// denied ones are passed on: 2 granted and 1 denied reports just the denied one, and an
		// empty result from an interrupted request reports denied with an empty array.
		if (denied.isEmpty() && !granted.isEmpty()) {
			callback.onEasyPermissionGranted(requestCode, granted.toArray(new String[0]));
		} else {
			callback.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
		}
	}

	/**
	 * 有权限被拒绝且不再询问时弹框引导去设置页，返回true；否则返回false
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(final Object object, String rationale, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener negativeListener, String... deniedPerms) {
		// Only an activity can check the rationale and show the dialog; any other object, or an
		// older platform, returns false.
		if (!(object instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		final Activity activity = (Activity) object;
		boolean neverAsk = false;
		for (String perm : deniedPerms) {
			// A permission counts as never-ask when it is still not granted and the system no
			// longer offers a rationale; one such permission is enough.
			if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED
					&& !activity.shouldShowRequestPermissionRationale(perm)) {
				neverAsk = true;
				break;
			}
		}
		if (neverAsk) {
			// positiveButton and negativeButton are string resource ids. The positive button opens
			// this app's system settings page so the user can grant the permission by hand.
			new AlertDialog.Builder(activity).setMessage(rationale)
					.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.fromParts("package", activity.getPackageName(), null));
							activity.startActivity(intent);
						}
					}).setNegativeButton(negativeButton, negativeListener).create().show();
		}
		return neverAsk;
	}
}

/*
 * Wraps the runtime permission calls for reading external storage and for placing phone calls:
 * each check method asks the stored context whether the permission is granted, and each set method
 * has the given activity show the system request.
 */
package com.dalvitro.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks and requests the runtime permissions of Android 6.0 (SDK 23) and later.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionHelper23 {

	/**
	 * These codes come back in the activity's onRequestPermissionsResult, where they tell the two
	 * requests apart.
	 */
	private static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
	private static final int REQUEST_CALL = 2;

	private Context context;

	public PermissionHelper23(Context context) {
		this.context = context;
	}

	public boolean checkReadExternalStorage() {
		return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public void setReadExternalStorage(Activity activity) {
		activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ_EXTERNAL_STORAGE);
	}

	public boolean checkCall() {
		return context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
	}

	public void setCall(Activity activity) {
		activity.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL);
	}
}

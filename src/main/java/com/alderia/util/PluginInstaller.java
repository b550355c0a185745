/*
 * Confirm handler for PayPluginDialog: copies the bundled 350SafePlugin.apk asset into the app's
 * external apk folder and opens it with an install intent.
 */
package com.alderia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alderia.base.PayPluginDialog;

final class PluginInstaller implements PayPluginDialog.PayDialogListener {
	private final Activity activity;

	PluginInstaller(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		String apkDir = activity.getExternalFilesDir("apk").getAbsolutePath();
		// Nothing is opened if the copy fails; a successful copy overwrites any earlier file at
		// that path.
		if (AppUtils.copyAsset(activity, "350SafePlugin.apk", apkDir + "/350SafePlugin.apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkDir + "/350SafePlugin.apk"), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}

	}
}

package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the system to uninstall a package; the system shows its own prompt.
 */
public final class AppUninstaller {

	public static void uninstallPackage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

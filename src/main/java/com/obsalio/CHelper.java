/*
 * Reads an installed package's version from the package manager: the name getter turns an unknown
 * package into an empty string, while the code getter passes NameNotFoundException to its caller.
 */
package com.obsalio;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class CHelper {
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static int getVerCode(Context context, String packageName) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
	}
}

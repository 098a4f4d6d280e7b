/*
 * Looks up the app's own versionName through PackageManager and gives null when the lookup fails
 * or the package has none.
 */
package com.cyverix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 工具类
 */
public class Utils {
	/**
	 * @return the app's versionName, or null where it has none
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

/*
 * Stand-in for the APICloud WeChat module's Util: the app id comes from the app's meta-data
 * "wx_appid" in the manifest (empty when it has none).
 */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

	public static String getAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String id = info.metaData == null ? null : info.metaData.getString("wx_appid");
			return id == null ? "" : id;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

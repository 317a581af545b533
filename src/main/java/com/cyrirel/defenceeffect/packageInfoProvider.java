/*
 * Reports whether a package is installed for a Unity caller, using the package manager of
 * UnityPlayer.currentActivity; for the Google Play source it also tells whether the Play Store
 * installed it.
 */
package com.cyrirel.defenceeffect;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class packageInfoProvider {
	/** 安装来源：Google Play */
	public static final int GOOGLE_PLAY 	= 0;

	/** 安装来源：Amazon Store */
	public static final int AMAZON_STORE 	= 1;

	/**
	 * Returns -1 when the package is not installed, when OS matches neither constant, or on any
	 * caught exception, because every ret assignment comes last in its branch. An Amazon check
	 * that does not throw returns 1.
	 */
	public static int isApplicationInstalled(String packageName, int OS) {

		// 未安装：-1
		int ret = -1;
		try {

			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			if (OS == GOOGLE_PLAY) {

				final PackageInfo pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				if (pInfo != null) {

					// 安装来源为Google Play：1，否则：0
					final String installer = packageManager.getInstallerPackageName(packageName);
					if (installer != null && installer.equalsIgnoreCase("com.android.vending")) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
			} else if (OS == AMAZON_STORE) {

				// 未安装时抛出异常
				packageManager.getInstallerPackageName(packageName);
				ret = 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
			Log.w("Unity", e.getMessage());
		}

		return ret;
	}
}

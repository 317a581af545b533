// Stand-in for Google Play services (a sign-in service, not rebuilt here): the error dialog names
// the error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil
{
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		// Ignores requestCode and offers no fix, unlike Play services' dialog.
		return new AlertDialog.Builder(activity).setTitle("Google Play services")
				.setMessage("Connection error " + errorCode).create();
	}
}

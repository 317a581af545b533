// Stand-in for the Unity engine's UnityPlayer (not rebuilt here): the game's activity and the
// message channel to its scripts, which this stand-in writes to android.util.Log under tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}

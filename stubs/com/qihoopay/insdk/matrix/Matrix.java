// Stand-in for the 360 SDK (sign-in and billing, not rebuilt here). invokeActivity starts the
// ContainerActivity intent and answers on the main looper: login (function_code 1) with a new
// one-time code, pay (function_code 2) unpaid unless a test set the next answer; both fail while
// the SDK is not initialised (before init, after destroy).
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class Matrix
{
	private static boolean initialised;
	private static String nextPayAnswer;

	public static void init(Activity activity, boolean isFixed, IDispatcherCallback callback)
	{
		initialised = true;
		new Handler(Looper.getMainLooper()).post(() -> callback.onFinished("{\"errno\":0}"));
	}

	public static void destroy(Activity activity)
	{
		initialised = false;
	}

	/** For tests: the JSON (error_code, error_msg) that the next pay call answers. */
	public static void setNextPayAnswer(String answer)
	{
		nextPayAnswer = answer;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			activity.startActivity(intent);
			boolean pay = intent.getIntExtra("function_code", 0) == 2;
			String answer;
			if (!initialised)
			{
				answer = pay ? "{\"error_code\":1,\"error_msg\":\"SDK not initialised\"}" : "{\"errno\":-1,\"errmsg\":\"SDK not initialised\"}";
			}
			else if (pay)
			{
				answer = nextPayAnswer != null ? nextPayAnswer : "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
				nextPayAnswer = null;
			}
			else
			{
				answer = "{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}";
			}
			callback.onFinished(answer);
		});
	}
}

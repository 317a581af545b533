/*
 * Connects a Unity game to the Matrix login and payment SDK and to the game's backend. login opens
 * the SDK login screen, then on a background thread trades the returned authorization code at the
 * backend for a user id and nickname, and reports resultSuccess or resultFailed to the named Unity
 * object. purchase builds an order, runs the same login to get a user id and access token, then
 * opens the SDK pay screen and maps its result code to a Unity message. init and destroy start and
 * stop the SDK on the UI thread.
 */
package com.melbevex.plugin360;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin360
{
	/**
	 * Fixed settings for the SDK: landscape screens, a transparent login background and a fixed
	 * price; isFixed also goes to Matrix.init.
	 */
	private static final boolean isLandScape = true;
	private static final boolean isBgTransparent = true;
	private static final boolean isFixed = true;
	private static final String TAG = "plugin_360";

	public static void init()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The startup callback only logs its result.
				Matrix.init(UnityPlayer.currentActivity, isFixed, new IDispatcherCallback()
				{
					@Override
					public void onFinished(String result)
					{
						log("matrix startup callback,result is " + result);
					}
				});
			}
		});
	}
	
	public static void destroy()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Matrix.destroy(UnityPlayer.currentActivity);
			}
		});
	}

	public static void login(final String gameObject)
	{
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);

		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback()
		{
			@Override
			public void onFinished(final String loginData)
			{
				// The HTTP call runs on a new thread rather than in the SDK callback, because
				// Android forbids network calls on the main thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							log("mLoginCallback, data is " + loginData);
							String authorizationCode = parseAuthorizationCode(loginData);

							Log.e(TAG, "authorizationCode: " + authorizationCode);

							// 稍后需要请求的URL地址。
							HttpClient client = new DefaultHttpClient();  
					        // 实例化HTTP方法  
					        String ch360user_get_ch360credential = backend() + "/GetUserCh360Credential.ashx?ac=" + authorizationCode;
					        log(ch360user_get_ch360credential);
							HttpGet request = new HttpGet(ch360user_get_ch360credential);  
					        HttpResponse response = client.execute(request);  
					        String responseStr = stream2String (response.getEntity().getContent());
							
							// Fields in the reply are separated by '|', escaped because split
							// takes a regex. Login needs at least three fields, the user id first
							// and the nickname third: "123|tok|Bob" sends "123;Bob".
							String[] responseInfo = responseStr.split("\\|");
							
							if (responseInfo.length < 3)
							{
								// A reply that is too short is passed on whole as the failure
								// text.
								UnityPlayer.UnitySendMessage(gameObject, "resultFailed", responseStr);
							}
							else
							{
								String ch360user = responseInfo[0];
								String nick = responseInfo[2];
								
								log("ch360user:" + ch360user);
								log("nick:" + nick);
								
								UnityPlayer.UnitySendMessage(gameObject, "resultSuccess", ch360user + ";" + nick);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Network and parsing failures alike report the exception message.
							UnityPlayer.UnitySendMessage(gameObject, "resultFailed", e.getMessage());
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Each call is a new order, since a random UUID serves as the order id; the exchange rate is
	 * fixed at "100". The pay screen opens only after the second login step returns credentials.
	 */
	public static void purchase(final String gameObject, String productName, String productId, String moneyAmount, String appUserId, String appUserName)
	{
		// all you order info should set here
		final QihooPayInfo mQihooPayInfo = new QihooPayInfo();
		mQihooPayInfo.setProductName(productName);
		mQihooPayInfo.setProductId(productId);
		mQihooPayInfo.setMoneyAmount(moneyAmount);
		// The backend receives the payment notification at this path.
		mQihooPayInfo.setNotifyUri(backend() + "/Ch360CreditsCallback.ashx");
		mQihooPayInfo.setAppName("CHAOS");
		mQihooPayInfo.setAppUserId(appUserId);
		mQihooPayInfo.setAppUserName(appUserName);		
		mQihooPayInfo.setAppOrderId(UUID.randomUUID().toString());
		mQihooPayInfo.setExchangeRate("100");
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);

		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback()
		{
			@Override
			public void onFinished(final String loginData)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							log("mLoginCallback, data is " + loginData);
							String authorizationCode = parseAuthorizationCode(loginData);
							
							Log.e(TAG, "authorizationCode: " + authorizationCode);

							// 稍后需要请求的URL地址。
							HttpClient client = new DefaultHttpClient();  
					        // 实例化HTTP方法  
					        String ch360user_get_ch360credential = backend() + "/GetUserCh360Credential.ashx?ac=" + authorizationCode;
					        log(ch360user_get_ch360credential);
							HttpGet request = new HttpGet(ch360user_get_ch360credential);  
					        HttpResponse response = client.execute(request);  
					        String responseStr = stream2String (response.getEntity().getContent());
							
							String[] responseInfo = responseStr.split("\\|");
							
							// Paying needs only two fields, the user id and the access token, so
							// "123|tok" is enough.
							if (responseInfo.length < 2)
							{
								UnityPlayer.UnitySendMessage(gameObject, "resultFailed", responseStr);
							}
							else
							{
								String ch360user = responseInfo[0];
								String accessToken = responseInfo[1];
								
								log("ch360user:" + ch360user);
								
								mQihooPayInfo.setAccessToken(accessToken);
								mQihooPayInfo.setQihooUserId(ch360user);
								
								// Extras added after getPayIntent: function_code 2 selects top-up
								// and the background is made transparent; getPayIntent sets
								// neither.
								Intent intent = getPayIntent(mQihooPayInfo, isLandScape, isFixed);
								intent.putExtra("function_code", 2); // 充值传2
								intent.putExtra("login_bg_transparent", true);
								Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback()
								{
									@Override
									public void onFinished(String data)
									{
										log("mPayCallback, data is " + data);
										boolean isCallbackParseOk = false;
										try
										{
											JSONObject jsonRes = new JSONObject(data);
											// error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败， -2 支付进行中，
											int error_code = jsonRes.getInt("error_code");
											String error_msg = jsonRes.getString("error_msg");
											// Only code 0 reports success, with the product id as
											// payload. Codes 1, -1 and -2 all send resultFailed
											// with the SDK's error_msg, and any other code sends
											// nothing.
											switch (error_code)
											{
												case 0: // 充值成功
													UnityPlayer.UnitySendMessage(gameObject, "resultSuccess", mQihooPayInfo.getProductId());
													break;
												case 1: // 充值失败
													UnityPlayer.UnitySendMessage(gameObject, "resultFailed", error_msg);
													break;
												case -1: // 充值取消
													UnityPlayer.UnitySendMessage(gameObject, "resultFailed", error_msg);
													break;
												case -2: // 充值进行中
													UnityPlayer.UnitySendMessage(gameObject, "resultFailed", error_msg);
													break;
												default:
													break;
											}
											// Set for any parsed code, unknown ones included; only
											// a JSON error leaves it false.
											isCallbackParseOk = true;
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
										if (!isCallbackParseOk)
										{
											Log.e(TAG, "mPayCallback onFinished !isCallbackParseOk");
										}
									}
								});
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							UnityPlayer.UnitySendMessage(gameObject, "resultFailed", e.getMessage());
						}
					}
				}).start();
			}
		});
	}

	/** The game backend's base URL: the system property plugin360.backend, else its own host. */
	private static String backend()
	{
		return System.getProperty("plugin360.backend", "http://backend.example");
	}

	private static void log(String message)// 这个方法用来打印log信息，在logcat中查看
    {
        Log.d(TAG, message);
    }
	
	/**
	 * Reads the stream as UTF-8, line by line, and a null stream gives "". Every kind of line
	 * break becomes '\n', so "a\r\nb\n" yields "a\nb".
	 */
	public static String stream2String (InputStream stream)
            throws IOException
    {
        StringBuilder output = new StringBuilder();
        if (stream != null)
        {

            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));

            for (;;)
            {
                String string = reader.readLine();
                if (string == null)
                    break;
                output.append(string).append('\n');
            }
            // Lines are joined by '\n', with none after the last.
            if (output.length() > 0)
                output.setLength(output.length() - 1);
        }
        return output.toString();
    }

	/**
	 * The intent opens ContainerActivity, where function_code 1 selects the login screen;
	 * orientation and background come from the arguments.
	 */
	private static Intent getLoginIntent(boolean isLandscape, boolean isBgTransparent)
	{

		Bundle bundle = new Bundle();

		/** isLandscape 是否横屏 */
		bundle.putBoolean("screen_orientation", isLandscape);
		/** isBgTransparent 是否背景透明 */
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		/** 登录界面传1 */
		bundle.putInt("function_code", 1);

		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Returns data.code only when errno is 0: {"errno":0,"data":{"code":"abc"}} gives "abc". Empty
	 * input, a nonzero errno or malformed JSON give null, and the last two also log the raw data.
	 */
	private static String parseAuthorizationCode(String data)
	{
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data))
		{
			boolean isCallbackParseOk = false;
			try
			{
				JSONObject jsonRes = new JSONObject(data);
				// error_no 状态码： 0 登录成功，
				int error_no = jsonRes.getInt("errno");
				if (error_no == 0)
				{
					// 返回参数
					JSONObject dataJson = jsonRes.getJSONObject("data");
					if (dataJson != null)
					{
						authorizationCode = dataJson.getString("code");
						isCallbackParseOk = true;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (!isCallbackParseOk)
			{
				Log.e(TAG, "data_format_error: " + data);
			}
		}
		log("parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}
	
	/**
	 * Copies each order field into the extras the pay screen reads. purchase never sets app_ext_1
	 * or app_ext_2, so those carry whatever the order object holds by default.
	 */
	protected static Intent getPayIntent(QihooPayInfo qihooPayInfo, boolean isLandscape, boolean isFixedPrice)
	{

		Bundle bundle = new Bundle();

		/** isLandscape 是否横屏 */
		bundle.putBoolean("screen_orientation", isLandscape);
		/** 登录成功后返回的access_token */
		bundle.putString("access_token", qihooPayInfo.getAccessToken());
		/** 登录成功后返回的qihoo_user_id */
		bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		/** 支付金额 */
		bundle.putString("amount", qihooPayInfo.getMoneyAmount());
		/** 充值比例 */
		bundle.putString("rate", qihooPayInfo.getExchangeRate());
		/** 产品名称 */
		bundle.putString("product_name", qihooPayInfo.getProductName());
		/** 商品id */
		bundle.putString("product_id", qihooPayInfo.getProductId());
		/** 后端服务器回调接口URI */
		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());
		/** 游戏名称 */
		bundle.putString("app_name", qihooPayInfo.getAppName());
		/** 游戏用户名 */
		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());
		/** 游戏用户id */
		bundle.putString("app_user_id", qihooPayInfo.getAppUserId());
		/** 扩展域 1 */
		bundle.putString("app_ext_1", qihooPayInfo.getAppExt1());
		/** 扩展域 2 */
		bundle.putString("app_ext_2", qihooPayInfo.getAppExt2());
		/** 游戏订单号 */
		bundle.putString("app_order_id", qihooPayInfo.getAppOrderId());

		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
}

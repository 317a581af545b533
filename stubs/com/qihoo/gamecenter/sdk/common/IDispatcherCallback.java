// Stand-in for the 360 SDK (sign-in and billing, not rebuilt here): how the SDK answers a call.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback
{
	void onFinished(String data);
}

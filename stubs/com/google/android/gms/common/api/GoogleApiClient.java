// Stand-in for Google Play services' client (a sign-in service, not rebuilt here). connect()
// answers later on the main looper: connected as the device's first Google account, or
// SIGN_IN_REQUIRED with the account chooser as the resolution when there is none.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final Builder builder;
	private boolean connecting;
	private Account account;

	private GoogleApiClient(Builder builder)
	{
		this.builder = builder;
	}

	public void connect()
	{
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting)
			{
				return;
			}
			connecting = false;
			Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
			if (accounts.length > 0)
			{
				account = accounts[0];
				builder.callbacks.onConnected(null);
				return;
			}
			Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
			builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
					PendingIntent.getActivity(builder.context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
		});
	}

	public void disconnect()
	{
		connecting = false;
		account = null;
	}

	public boolean isConnected()
	{
		return account != null;
	}

	/** The signed-in account's name, null while not connected. */
	public String getAccountName()
	{
		return account == null ? null : account.name;
	}

	public static class Builder
	{
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			// Replaces any earlier callbacks, whereas Play services' builder keeps every one
			// added.
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(String api)
		{
			// api and scope are ignored here, unlike Play services, whose builder records them for
			// the connection.
			return this;
		}

		public Builder addScope(String scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}
}

/*
 * Bridges a Unity game to Google Play Games through one shared static GoogleApiClient, which login
 * builds lazily and connects. Achievement unlocks and score posts made while disconnected are
 * queued in concurrent collections. Requests to open the achievements or leaderboard screens are
 * remembered as flags. GoogleListeners.onConnected drains all of these, then reports "connect" to
 * the Unity object. On a connection failure the listener stores the result and launches this
 * activity: onCreate hands the result to resolveConnectionFailure, and onActivityResult reconnects
 * or reports "canceled" or "error". Each login hears at most one outcome, because sendMessage
 * clears the listener name after sending.
 */
package com.melbevex.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GooglePlay extends Activity
{
	/**
	 * Shared by every static method and by the listener; null until the first login and again
	 * after shutdown.
	 */
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * One instance receives both the connection callbacks and the failure callback for the client.
	 */
	private static GoogleListeners googleListeners = new GoogleListeners();
	/**
	 * Carries a failure from onConnectionFailed to the next onCreate of this activity, which
	 * clears it after use.
	 */
	private static ConnectionResult connectionResult;
	/**
	 * Unity GameObject that receives onGoogleConnect; login sets it and sendMessage clears it
	 * after each message.
	 */
	private static String gameObjectListener;

	/**
	 * Set when a screen is requested while disconnected; onConnected opens the screen and then
	 * resets both flags together.
	 */
	private static boolean showAchievements;
	private static boolean showScores;

	/**
	 * Achievement ids unlocked while disconnected; as a set, an id requested twice is queued once.
	 */
	private static Set<String> achievements = ConcurrentHashMap.newKeySet();
    /**
     * Latest score per leaderboard while disconnected: posting 50 and then 40 to one id leaves
     * only 40 queued.
     */
    private static Map<String, Long> scores = new ConcurrentHashMap<String, Long>();

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static int RC_SIGN_IN = 9001;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only a fresh start runs the resolution; a recreated activity skips it and waits for its
		// result. If nothing could be started or shown, the activity closes at once.
		if (savedInstanceState == null && !resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN))
		{
			System.out.println("resolveConnectionFailure failed");
			finish();
		}
		// Cleared after use; the next onConnectionFailed sets it again.
		connectionResult = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println(requestCode);
		System.out.println(resultCode);

        // After a successful resolution the client connects again, which ends in onConnected or in
        // another failure.
        if (requestCode == RC_SIGN_IN)
        {
			if (resultCode == RESULT_OK)
			{
				mGoogleApiClient.connect();
			}
			else if (resultCode == RESULT_CANCELED)
			{
				System.out.println("RESULT_CANCELED");
				sendMessage("canceled");
			}
			else
			{
				System.out.println("RESULT_ERROR");
				sendMessage("error");
			}
        }

		// The activity only hosts the resolution, so it closes whatever the result.
		finish();
	}

	public static boolean isReady()
	{
		System.out.println("isReady");
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	public static void shutdown()
	{
		System.out.println("shutdown");
		// Dropping the client makes the next login build a new one; queued achievements and scores
		// are discarded, not sent later.
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.disconnect();
			mGoogleApiClient = null;
		}

		achievements.clear();
		scores.clear();
	}

	public static void login(String gameObjectListener)
	{
		System.out.println("login");
		// Built once, bound to Unity's current activity, with the Games and Plus APIs and their
		// scopes; later calls reuse it.
		if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
				.addConnectionCallbacks(googleListeners)
                .addOnConnectionFailedListener(googleListeners)
                .addApi(Games.API).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Games.SCOPE_GAMES)
                .build();
        }
        // Connecting is asynchronous; the outcome arrives in GoogleListeners.onConnected or
        // onConnectionFailed.
        if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }

		// Replaces any earlier listener name, so only the latest caller hears the result.
		GooglePlay.gameObjectListener = gameObjectListener;
	}

    public static void showAchievements()
    {
    	System.out.println("showAchievements");
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
	        UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 100002);
    	}
    	else
    	{
			// While disconnected the screen is deferred: onConnected calls this method again, and
			// it then takes the connected branch.
			login(gameObjectListener);
			showAchievements = true;
    	}
    }

	public static void showScores()
	{
		System.out.println("showScores");
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
	        UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 100003);
    	}
    	else
    	{
			login(gameObjectListener);
			showScores = true;
    	}
	}

    public static void addAchievement(String achievement_id)
    {
    	System.out.println("addAchievement=" + achievement_id);
		// When connected the unlock goes straight to the service; otherwise the id is queued and a
		// login started.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
            Games.Achievements.unlock(mGoogleApiClient, achievement_id);
		}
		else
		{
			achievements.add(achievement_id);
			login(gameObjectListener);
		}
    }

    public static void postScore(String leaderboard_id, long score)
    {
    	System.out.println("postScore=" + leaderboard_id + " " + score);
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard_id, score);
		}
		else
		{
			// Queued for onConnected; a later score for the same leaderboard overwrites this one.
			scores.put(leaderboard_id, score);
			login(gameObjectListener);
		}
    }

    public static String getUserId_2()
    {
        String personId = null;
        // Yields null whenever getCurrentPerson returns no person.
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        if (currentPerson != null)
        {
            personId = currentPerson.getId();
        }
        return personId;
    }

    public static String getUserName()
    {
        String personName = null;
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        if (currentPerson != null)
        {
            personName = currentPerson.getDisplayName();
        }
        return personName;
    }

	/**
	 * Uses the failure's own resolution first: it starts that activity for a result and returns
	 * true, or reconnects and returns false if the intent cannot be sent. With no resolution it
	 * reports "error" to Unity and shows the Play Services error dialog. It returns true only when
	 * that dialog exists, so the caller finishes at once when nothing was shown.
	 */
	public static boolean resolveConnectionFailure(final Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode)
	{
        boolean resolved = false;
		if (result.hasResolution())
		{
			try
			{
				result.startResolutionForResult(activity, requestCode);
				resolved = true;
			}
			catch (IntentSender.SendIntentException e)
			{
				client.connect();
			}
		}
		else
		{
			int errorCode = result.getErrorCode();
			sendMessage("error");
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
			if (errorDialog != null)
			{
				// The activity stays until the dialog closes.
				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						activity.finish();
					}
				});
				errorDialog.show();
				resolved = true;
			}
			else
			{
				System.out.println("fallbackErrorMessage");
			}
		}
		return resolved;
	}

	/**
	 * Sends one status message, then forgets the listener, so later messages are dropped until the
	 * next login sets it again.
	 */
	private static void sendMessage(String msg)
	{
		if (gameObjectListener != null)
		{
			UnityPlayer.UnitySendMessage(gameObjectListener, "onGoogleConnect", msg);
		}
		gameObjectListener = null;
	}

    private static class GoogleListeners implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
    {
        @Override
        public void onConnected(Bundle bundle)
        {
            System.out.println("onConnected");

            // Queued work is replayed before any screen opens and before Unity is told of the
            // connection.
            if (!achievements.isEmpty())
            {
                Iterator<String> iterator = achievements.iterator();
                while (iterator.hasNext())
                {
                    String next = iterator.next();
                    Games.Achievements.unlock(mGoogleApiClient, next);
                    iterator.remove();
                }
            }

            if (!scores.isEmpty())
            {
                Iterator<Map.Entry<String, Long>> iterator = scores.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, Long> next = iterator.next();
                    Games.Leaderboards.submitScore(mGoogleApiClient, next.getKey(), next.getValue());
                    // The key-and-value remove keeps an entry whose score was replaced during the
                    // loop, so that newer score stays queued.
                    scores.remove(next.getKey(), next.getValue());
                }
            }

			if (showAchievements)
			{
				// Now connected, this takes the direct branch and opens the screen.
				showAchievements();
			}

			if (showScores)
			{
				showScores();
			}

			showAchievements = showScores = false;

			sendMessage("connect");
        }

        @Override
        public void onConnectionSuspended(int cause)
        {
            System.out.println("onConnectionSuspended");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            System.out.println("onConnectionFailed");
            System.out.println(connectionResult.toString());

            // The result reaches the activity through the static field, since the launch intent
            // carries no extras.
            GooglePlay.connectionResult = connectionResult;
            UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, GooglePlay.class));
        }
    }
}

// Stand-in for Google Play Games (a sign-in service, not rebuilt here): unlocks and scores are
// logged under tag "Games" with the signed-in account; the UI calls return intents naming their
// screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games
{
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static class Achievements
	{
		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id)
		{
			// Only logs here, whereas Play Games sends unlocks and scores to its servers.
			Log.i("Games", client.getAccountName() + " unlocked " + id);
		}
	}

	public static class Leaderboards
	{
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			Log.i("Games", client.getAccountName() + " scored " + score + " on " + leaderboardId);
		}
	}
}

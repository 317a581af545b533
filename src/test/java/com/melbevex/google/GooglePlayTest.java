/*
 * Drives the static GooglePlay plugin on Robolectric. An account added to the shadow
 * AccountManager counts as a signed-in player, and connection work runs only when the main looper
 * is idled. Results are read from the messages sent to Unity through Loop and from entries logged
 * under the tag "Games". Because the plugin keeps static state, every test ends with shutdown.
 */
package com.melbevex.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
    }

    @After
    public void tearDown() {
        // Clears the plugin's static connection and queue so nothing leaks into the next test.
        GooglePlay.shutdown();
    }

    private void addAccount() {
        shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
    }

    private static void idle() {
        // Runs pending main-looper tasks; login and queued work only take effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> games() {
        return ShadowLog.getLogsForTag("Games").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loginWithAccountAnswersConnect() {
        addAccount();
        GooglePlay.login("Obj");
        GooglePlay.addAchievement("ach1");
        // Not ready until the looper runs, even with an account present.
        assertFalse(GooglePlay.isReady());
        idle();
        assertTrue(GooglePlay.isReady());
        assertEquals("Obj.onGoogleConnect: connect", Loop.unityMessage(0));
    }

    @Test
    public void shutdownDisconnectsAndDropsQueue() {
        GooglePlay.addAchievement("ach1");
        // The achievement queued before shutdown is dropped: after the next connect, nothing is
        // logged under "Games".
        GooglePlay.shutdown();
        assertFalse(GooglePlay.isReady());
        addAccount();
        GooglePlay.login("Obj");
        idle();
        assertTrue(GooglePlay.isReady());
        assertTrue(games().isEmpty());
        GooglePlay.shutdown();
        assertFalse(GooglePlay.isReady());
    }

    @Test
    public void queuedUnlocksAndScoresAreSentOnConnect() {
        addAccount();
        GooglePlay.addAchievement("ach1");
        GooglePlay.postScore("board1", 42);
        // Queued while not connected, so nothing is sent yet.
        assertTrue(games().isEmpty());
        idle();
        // Sent in the order they were queued once connected; later calls go out at once, hence the
        // third entry.
        assertEquals(List.of("player@example.com unlocked ach1", "player@example.com scored 42 on board1"), games());
        GooglePlay.addAchievement("ach2");
        assertEquals("player@example.com unlocked ach2", games().get(2));
    }

    @Test
    public void screensOpenAfterLogin() {
        addAccount();
        GooglePlay.showAchievements();
        GooglePlay.showScores();
        // Without an explicit login, the screens open only after the looper runs.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        idle();
        int first = shadowOf(game).getNextStartedActivityForResult().requestCode;
        // Compared as a set, since the test asserts the two request codes but not their order.
        assertEquals(Set.of(100002, 100003), Set.of(first, shadowOf(game).getNextStartedActivityForResult().requestCode));
        GooglePlay.showScores();
        // Once connected, a screen request starts at once.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void userIsTheSignedInAccount() {
        assertNull(GooglePlay.getUserId_2());
        addAccount();
        GooglePlay.login("Obj");
        idle();
        assertEquals("player@example.com", GooglePlay.getUserId_2());
        // The user name is the account name before the @.
        assertEquals("player", GooglePlay.getUserName());
    }

    @Test
    public void signInIsResolvedByTheGooglePlayActivity() {
        // 5 is neither OK nor canceled, so it answers "error".
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, 5};
        String[] answers = {"connect", "canceled", "error"};
        for (int i = 0; i < results.length; i++) {
            GooglePlay.login("Obj");
            idle();
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(GooglePlay.class.getName(), started.getComponent().getClassName());
            // The started intent names GooglePlay itself, and setting it up begins sign-in with
            // request code 9001.
            ActivityController<GooglePlay> controller = Robolectric.buildActivity(GooglePlay.class, started).setup();
            assertEquals(9001, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
            // The result goes to a recreated instance, so handling it must not depend on state
            // lost in recreation.
            GooglePlay signIn = controller.recreate().get();
            if (results[i] == Activity.RESULT_OK) {
                // Only the OK case adds an account, so only that reconnect succeeds.
                addAccount();
            }
            signIn.onActivityResult(9001, results[i], null);
            idle();
            assertTrue(signIn.isFinishing());
            assertEquals("Obj.onGoogleConnect: " + answers[i], Loop.unityMessage(i));
            // Reset between rounds so each login starts with no account and no connection.
            GooglePlay.shutdown();
            shadowOf(AccountManager.get(game)).removeAllAccounts();
        }
    }

    @Test
    public void failureWithoutResolutionAnswersErrorAndShowsDialogUntilClosed() {
        GooglePlay.login("Obj");
        Activity signIn = Robolectric.setupActivity(Activity.class);
        // Error code 7 with a null resolution: the call still returns true, reports "error" at
        // once and opens a dialog.
        assertTrue(GooglePlay.resolveConnectionFailure(signIn, null, new ConnectionResult(7, null), 9001));
        assertEquals("Obj.onGoogleConnect: error", Loop.unityMessage(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(signIn.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // The activity finishes only after the dialog is dismissed and the looper runs.
        idle();
        assertTrue(signIn.isFinishing());
    }
}

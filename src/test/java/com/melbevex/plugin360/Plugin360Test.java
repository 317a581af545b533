/*
 * Runs Plugin360 against a local stub backend whose URL is passed through the "plugin360.backend"
 * system property. Answers sent to Unity are read back through Loop in order. Each test starts
 * after init and an idled looper, and ends with destroy and the stub stopped.
 */
package com.melbevex.plugin360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class Plugin360Test {
    private BackendServer backend;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Set before init so the plugin talks to the stub.
        System.setProperty("plugin360.backend", backend.url());
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
        Plugin360.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Plugin360.destroy();
        backend.stop();
    }

    @Test
    public void loginAnswersUserAndNickFromTheBackend() {
        Plugin360.login("Obj");
        // The success text is the user id and nick joined by ";", such as 360u7;nick7.
        assertTrue(Loop.unityMessage(0).matches("Obj\\.resultSuccess: 360u\\d+;nick\\d+"));
    }

    @Test
    public void afterDestroyTheBackendsOneFieldAnswerFails() {
        // destroy runs here and again in tearDown, so a second destroy must do no harm.
        Plugin360.destroy();
        Plugin360.login("Obj");
        assertEquals("Obj.resultFailed: invalid authorization code", Loop.unityMessage(0));
        Plugin360.purchase("Obj", "Gems", "gem100", "600", "u1", "Player1");
        assertEquals("Obj.resultFailed: invalid authorization code", Loop.unityMessage(1));
    }

    @Test
    public void purchasePaysTheOrder() {
        Plugin360.purchase("Obj", "Gems", "gem100", "600", "u1", "Player1");
        // With no pay answer set, the first purchase reports "unpaid" but still starts the pay
        // activity, whose extras are checked next.
        assertEquals("Obj.resultFailed: unpaid", Loop.unityMessage(0));
        Bundle pay = shadowOf(game).getNextStartedActivity().getExtras();
        assertEquals(2, pay.getInt("function_code"));
        // Amount, product id, name, user id and user name come from purchase. The rate "100" and
        // the notify URI, the backend URL plus a fixed path, are not arguments.
        assertEquals("600|gem100|Gems|u1|Player1|100|" + backend.url() + "/Ch360CreditsCallback.ashx",
                String.join("|", pay.getString("amount"), pay.getString("product_id"), pay.getString("product_name"),
                        pay.getString("app_user_id"), pay.getString("app_user_name"), pay.getString("rate"),
                        pay.getString("notify_uri")));
        assertTrue(pay.getString("qihoo_user_id").startsWith("360u"));
        assertTrue(pay.getString("access_token").startsWith("tk"));

        // A preset pay answer with error_code 0 makes the next purchase answer success with the
        // product id.
        Matrix.setNextPayAnswer("{\"error_code\":0,\"error_msg\":\"\"}");
        Plugin360.purchase("Obj", "Gems", "gem100", "600", "u1", "Player1");
        assertEquals("Obj.resultSuccess: gem100", Loop.unityMessage(1));
    }
}

/*
 * Runs a scripted session and prints it rather than asserting. It covers store checks through
 * packageInfoProvider, GooglePlay sign-in with queued work, and Plugin360 login, purchase and
 * destroy. It ends with a player tapping through the Q-coin screen, found by walking the dialog's
 * view tree. Both stub servers live for the whole run, and the backend URL property is set before
 * Plugin360.init.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrirel.defenceeffect.packageInfoProvider;
import com.melbevex.google.GooglePlay;
import com.melbevex.plugin360.Plugin360;
import com.unity3d.player.UnityPlayer;
import com.zentero.qcoinpay.QcoinActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.QcoinPayServer;
import testutil.Loop;
import testutil.Sms;

/**
 * Plays the game's part on a Robolectric device: the calls its scripts make to the plug-ins, then a
 * player on the Q-coin pay screen. Prints each call and each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Count of Unity messages already printed; awaitAnswer moves it past each new batch.
     */
    private int answered;

    private void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    private void awaitAnswer() {
        // Asks Loop for the first unprinted message, as the tests do right after an asynchronous
        // call, then prints every message from there on.
        Loop.unityMessage(answered);
        for (; answered < Loop.unityMessages().size(); answered++) {
            System.out.println("    UnitySendMessage " + Loop.unityMessages().get(answered));
        }
    }

    @Test
    public void play() throws Exception {
        Activity game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
        BackendServer backend = new BackendServer();
        QcoinPayServer payServer = new QcoinPayServer();
        System.setProperty("plugin360.backend", backend.url());

        // The game marks itself installed from com.android.vending, so GOOGLE_PLAY answers 1, the
        // missing package -1 and AMAZON_STORE 0.
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.android.vending");
        show("isApplicationInstalled(" + game.getPackageName() + ", GOOGLE_PLAY)",
                packageInfoProvider.isApplicationInstalled(game.getPackageName(), packageInfoProvider.GOOGLE_PLAY));
        show("isApplicationInstalled(com.example.missing, GOOGLE_PLAY)",
                packageInfoProvider.isApplicationInstalled("com.example.missing", packageInfoProvider.GOOGLE_PLAY));
        show("isApplicationInstalled(" + game.getPackageName() + ", AMAZON_STORE)",
                packageInfoProvider.isApplicationInstalled(game.getPackageName(), packageInfoProvider.AMAZON_STORE));

        shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
        // Queued before login and sent once the connection is made.
        GooglePlay.addAchievement("first_win");
        GooglePlay.postScore("high_scores", 1200);
        GooglePlay.login("GameManager");
        awaitAnswer();
        show("isReady()", GooglePlay.isReady());
        GooglePlay.showAchievements();
        show("showAchievements() started request", shadowOf(game).getNextStartedActivityForResult().requestCode);
        show("getUserId_2()", GooglePlay.getUserId_2());
        show("getUserName()", GooglePlay.getUserName());
        GooglePlay.shutdown();
        show("shutdown(); isReady()", GooglePlay.isReady());

        Plugin360.init();
        System.out.println("Plugin360.login(GameManager)");
        Plugin360.login("GameManager");
        awaitAnswer();
        System.out.println("Plugin360.purchase(GameManager, Gems, gem100, 600, u1, Player1)");
        Plugin360.purchase("GameManager", "Gems", "gem100", "600", "u1", "Player1");
        awaitAnswer();
        Plugin360.destroy();
        System.out.println("Plugin360.destroy(); Plugin360.login(GameManager)");
        Plugin360.login("GameManager");
        awaitAnswer();

        // normal is false, so setting the question leads to the SMS page.
        new QcoinActivity(game, payServer.url(), "order-1001", false);
        // The dialog built by ViewManager is the latest one; its decor view holds every page,
        // visible or not.
        View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) find(screen, Spinner.class).get(0)).setSelection(1);
        // Tree order gives the password field, then the answer, then the SMS code field, following
        // the page order.
        List<View> fields = find(screen, EditText.class);
        ((EditText) fields.get(1)).setText("上海");
        show("Q-coin: safe question 2, click 确定", Loop.toastAfter(() -> click(screen, "确定")));
        click(screen, "获取验证码");
        // A registered receiver shows that the code request succeeded.
        Loop.until(() -> !shadowOf(game.getApplication()).getRegisteredReceivers().isEmpty());
        Sms.deliver(game, "您的Q币支付验证码是384756，5分钟内有效");
        show("Q-coin: get code, SMS arrives; code field", ((EditText) fields.get(2)).getText());
        // 下一步 returns to page 0, where the password field and the pay button are.
        click(screen, "下一步");
        ((EditText) fields.get(0)).setText("123456");
        show("Q-coin: password 123456, click 支付", Loop.toastAfter(() -> click(screen, "支付")));
        backend.stop();
        payServer.stop();
    }

    private static void click(View screen, String text) {
        // Clicks every button with that text, including those on hidden pages, since performClick
        // ignores visibility.
        for (View button : find(screen, Button.class)) {
            if (((Button) button).getText().toString().equals(text)) {
                button.performClick();
            }
        }
    }

    /**
     * Walks the tree depth-first, parent before children and children in order, which keeps the
     * field indices used in play stable.
     */
    private static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}

/*
 * Exercises QcoinActivity against a local stub pay server. It calls the package-private methods
 * directly and reads results from toasts, dialogs, field contents and page visibility. Loop waits
 * for the asynchronous HttpLoader replies, and Sms delivers an SMS broadcast to registered
 * receivers.
 */
package com.zentero.qcoinpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.QcoinPayServer;
import testutil.Loop;
import testutil.Sms;

@RunWith(RobolectricTestRunner.class)
public class QcoinActivityTest {
    private QcoinPayServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new QcoinPayServer();
        game = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private QcoinActivity open(String orderId, boolean normal) {
        // Each call builds a new screen and dialog over the same activity.
        return new QcoinActivity(game, server.url(), orderId, normal);
    }

    private QcoinActivity listeningForCode() {
        QcoinActivity screen = open("order1", true);
        screen.requestSmsCode();
        // The length reaching 6 marks that the code request's reply has been handled.
        Loop.until(() -> screen.smsCodeLength == 6);
        return screen;
    }

    @Test
    public void smsCodeRequestKeepsLengthAndListens() {
        QcoinActivity screen = listeningForCode();
        // The single 6-digit run in the message fills the code field.
        Sms.deliver(game, "您的验证码是654321，5分钟内有效");
        assertEquals("654321", screen.smsCodeInput.getText().toString());

        QcoinActivity noOrder = open("", true);
        // An empty order id is refused by the server with a toast, and that screen doesn't fill a
        // later SMS code.
        assertEquals("订单号不能为空", Loop.toastAfter(noOrder::requestSmsCode));
        Sms.deliver(game, "您的验证码是123456");
        assertEquals("", noOrder.smsCodeInput.getText().toString());
    }

    @Test
    public void smsWithoutACodeOfThatLengthFillsNothing() {
        QcoinActivity screen = listeningForCode();
        // Has runs of 5 and 7 digits but none of exactly 6, so the field stays empty.
        Sms.deliver(game, "验证码12345或1234567");
        assertEquals("", screen.smsCodeInput.getText().toString());
    }

    @Test
    public void setPasswordPaysWithIt() {
        QcoinActivity screen = open("order1", true);
        screen.passwordInput.setText("123456");
        // The stub refuses the first payment for lack of balance; payNext makes the following one
        // succeed.
        assertEquals("Q币余额不足，支付未完成", Loop.toastAfter(screen::setPwd));
        server.payNext();
        assertEquals("支付成功", Loop.toastAfter(screen::setPwd));
    }

    @Test
    public void refusedPasswordIsClearedAndNetworkFailureKeepsIt() {
        QcoinActivity screen = open("order1", true);
        screen.passwordInput.setText("12345");
        // A 5-digit password is refused and the field is cleared.
        assertEquals("支付密码须为6位数字", Loop.toastAfter(screen::setPwd));
        assertEquals("", screen.passwordInput.getPassword());

        screen.passwordInput.setText("111111");
        screen.setPwd();
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // This refusal is shown as a dialog, and it also clears the field.
        assertEquals("支付密码过于简单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", screen.passwordInput.getPassword());

        server.stop();
        screen.passwordInput.setText("123456");
        // With the server stopped, the connection fails with IOException (status 2) and the net_io
        // text is shown, while the typed password is kept.
        assertEquals(StringResolver.getString(StringKeys.net_io), Loop.toastAfter(screen::setPwd));
        assertEquals("123456", screen.passwordInput.getPassword());
    }

    @Test
    public void safeQuestionIsSetAndTheOrderShown() {
        boolean[] normal = {true, false};
        // Normal orders go to page 0 after the question is set and the others go to page 2; page 1
        // is hidden in both cases.
        int[] page = {0, 2};
        for (int i = 0; i < 2; i++) {
            QcoinActivity screen = open("order1", normal[i]);
            screen.setPwdView.question.setSelection(1);
            screen.setPwdView.answer.setText("上海");
            assertEquals("设置成功", Loop.toastAfter(screen::updateSafeQuestion));
            assertEquals("", screen.setPwdView.answer.getText().toString());
            // Selection 1 is the second question, so its id is "2".
            assertEquals("2|" + SafeQuestions.questions[1], screen.safeQuestionModel.questionId + "|"
                    + screen.viewManager.payController.orderView.safeQuestionModel.questionDesc);
            assertEquals(View.VISIBLE, screen.viewManager.payController.orderView.getChildAt(page[i]).getVisibility());
            assertEquals(View.GONE, screen.viewManager.payController.orderView.getChildAt(1).getVisibility());
        }
        QcoinActivity screen = open("order1", true);
        // An empty answer is refused with a toast.
        assertEquals("密保答案不能为空", Loop.toastAfter(screen::updateSafeQuestion));
    }
}

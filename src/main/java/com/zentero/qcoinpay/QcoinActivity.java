/*
 * Builds the Q-coin pay screen in code and drives it through HttpLoader. Each button posts the
 * order id and its form fields to a path under url, and a callback object handles the reply. The
 * static helpers take the screen as a parameter, so callbacks and the SMS receiver can reach its
 * fields. SMS listening is switched on only by onRequestSmsSuccess and off only by
 * onRequestSmsFailed.
 */
package com.zentero.qcoinpay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.HttpLoader;

/**
 * The Q-coin pay screen, made by the game with its Context, the pay server's URL, the order id and
 * whether the order pays the normal way. It opens on the set-password form.
 */
public final class QcoinActivity {
    final Context context;
    final String url;
    final String orderId;
    /**
     * Starts at 0, and SmsCodeExtractor returns null for a length of 0; the tests wait for it to
     * reach 6 after a code request.
     */
    int smsCodeLength;
    final PasswordInput passwordInput;
    final EditText smsCodeInput;
    final SetPwdView setPwdView;
    final SafeQuestionModel safeQuestionModel = new SafeQuestionModel();
    final ViewManager viewManager;
    private final SmsCodeReceiver smsCodeReceiver = new SmsCodeReceiver(this);
    /**
     * Keeps registerReceiver and unregisterReceiver paired. A second success doesn't register
     * twice, and a failure before any registration doesn't call unregisterReceiver, which throws
     * for a receiver that isn't registered.
     */
    private boolean listening;

    public QcoinActivity(Context context, String url, String orderId, boolean normal) {
        this.context = context;
        this.url = url;
        this.orderId = orderId;
        passwordInput = new PasswordInput(context);
        smsCodeInput = new EditText(context);
        setPwdView = new SetPwdView(context, v -> updateSafeQuestion());
        TextView order = new TextView(context);
        order.setText("订单号：" + orderId);
        // Created before orderView exists so it can be passed as a page child; its listener is
        // attached once orderView is built.
        Button next = button(context, "下一步", null);
        // showPage indexes follow this page order: 0 is the order and password, 1 the question
        // form, 2 the SMS code.
        OrderView orderView = new OrderView(context,
                page(order, passwordInput, button(context, "支付", v -> setPwd())),
                setPwdView,
                page(smsCodeInput, button(context, "获取验证码", v -> requestSmsCode()), next));
        next.setOnClickListener(v -> orderView.showPage(0));
        // ViewManager shows its Dialog while it is being built, so constructing this class puts
        // the screen up.
        viewManager = new ViewManager(context, new PayController(orderView, normal));
        orderView.showPage(1);
    }

    void requestSmsCode() {
        HttpLoader.post(url + "/requestSmsCode", new RequestSmsCodeCallback(this), "order_id", orderId);
    }

    void setPwd() {
        viewManager.showLoading();
        HttpLoader.post(url + "/setPwd", new SetPwdCallback(this),
                "order_id", orderId, "password", passwordInput.getPassword());
    }

    void updateSafeQuestion() {
        // Read once and also handed to the callback, so the reply is matched to the id that was
        // sent even if the spinner changes in the meantime.
        String questionId = setPwdView.questionId();
        viewManager.showLoading();
        HttpLoader.post(url + "/updateSafeQuestion", new UpdateSafeQuestionCallback(this, questionId),
                "order_id", orderId, "question_id", questionId, "answer", setPwdView.answer.getText().toString());
    }

    static void onRequestSmsSuccess(QcoinActivity activity) {
        if (!activity.listening) {
            activity.context.registerReceiver(activity.smsCodeReceiver,
                    new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Context.RECEIVER_EXPORTED);
            activity.listening = true;
        }
    }

    static void onRequestSmsFailed(QcoinActivity activity) {
        if (activity.listening) {
            activity.context.unregisterReceiver(activity.smsCodeReceiver);
            activity.listening = false;
        }
    }

    static void fillSmsCode(QcoinActivity activity, String smsCode) {
        activity.smsCodeInput.setText(smsCode);
    }

    /** Sends the pay request; its reply dismisses the loading view and shows the server's message. */
    static void startPay(QcoinActivity activity, String password) {
        activity.viewManager.showLoading();
        HttpLoader.post(activity.url + "/pay", (code, json) -> {
            activity.viewManager.dismissLoading();
            // With no JSON, the default "1" gives a toast of the net_ex text. optString returns ""
            // for a missing err_show_type, which also falls back to "1".
            activity.showError(json == null ? null : json.optString("err_show_type"), "1",
                    json == null ? StringResolver.getString(StringKeys.net_ex) : json.optString("result_msg"));
        }, "order_id", activity.orderId, "password", password, "sms_code", activity.smsCodeInput.getText().toString());
    }

    /** Shows msg the server's way (showType) where it gives one, else defaultShowType's: "3" a dialog, others a toast. */
    void showError(String showType, String defaultShowType, String msg) {
        // Example: ("", "1", m) and (null, "3", m) resolve to "1" and "3", giving a toast and a
        // dialog; ("3", "1", m) shows a dialog.
        if ("3".equals(TextUtils.isEmpty(showType) ? defaultShowType : showType)) {
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private LinearLayout page(View... views) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            page.addView(view);
        }
        return page;
    }
}

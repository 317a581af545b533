/*
 * Handles the server reply to an SMS code request for a QcoinActivity. Status 1 carries a JSON
 * body. Its result_code chooses between onRequestSmsSuccess and onRequestSmsFailed plus an error
 * display. Its smscodelen is stored on the activity, and SmsCodeReceiver uses it to pull the code
 * out of an incoming message. Statuses 2 to 5 only report failure, and -1 or any other value is
 * ignored.
 */
package com.zentero.qcoinpay;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestSmsCodeCallback implements HttpLoaderCallback {
    final QcoinActivity activity;

    RequestSmsCodeCallback(QcoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(int status, JSONObject json) {
        if (status == -1) {
            return;
        } else if (status == 1) {

            // This is the localized fallback message. It is replaced below only when result_msg is
            // present and non-empty, and optString gives an empty string for a missing key.
            String errMsg = StringResolver.getString(StringKeys.request_sms_failed);
            String errStep = null;
            if (null != json) {
                String code = null;
                String resultMsg = null;
                // A missing result_code or smscodelen throws and skips the later reads.
                // smsCodeLength then keeps its previous value.
                try {
                    code = json.getString("result_code");
                    errStep = json.optString("err_show_type");
                    resultMsg = json.optString("result_msg");
                    this.activity.smsCodeLength = json.getInt("smscodelen");
                    LogUtil.e("QcoinActivity", "requestSMSCode, smscodelen is : " + this.activity.smsCodeLength);
                } catch (JSONException je) {
                    LogUtil.e("QcoinActivity", "JSONException", je);
                }
                LogUtil.e("QcoinActivity", "requestSMSCode json is : " + json.toString());
                if (null != resultMsg && !resultMsg.equals("")) {
                    errMsg = resultMsg;
                }
                // Only "0000" counts as success. For example,
                // {"result_code":"0000","smscodelen":6} stores 6 and calls onRequestSmsSuccess. A
                // missing result_code leaves code null, so the reply takes the failure path with a
                // null errStep.
                if (null != code && "0000".equals(code)) {
                    LogUtil.e("QcoinActivity", "短信申请成功");
                    QcoinActivity.onRequestSmsSuccess(this.activity);
                    return;
                }

                QcoinActivity.onRequestSmsFailed(this.activity);
                this.activity.showError(errStep, "1", errMsg);
                return;
            }

            // A status-1 reply with no JSON reports failure without showing an error.
            QcoinActivity.onRequestSmsFailed(this.activity);
            return;
        } else if (status == 2) {
            QcoinActivity.onRequestSmsFailed(this.activity);
            return;
        } else if (status == 3) {
            QcoinActivity.onRequestSmsFailed(this.activity);
            return;
        } else if (status == 5) {
            QcoinActivity.onRequestSmsFailed(this.activity);
            return;
        } else if (status == 4) {
            QcoinActivity.onRequestSmsFailed(this.activity);
            return;
        } else {
            return;
        }
    }
}

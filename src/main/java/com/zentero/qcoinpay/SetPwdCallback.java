/*
 * Handles the server reply to setting a payment password for a QcoinActivity. On status 1 with
 * result code "0000" it starts payment with the password still held in passwordInput. Every other
 * handled outcome dismisses the loading view. Server failures also clear the password field and
 * show an error, while statuses 2 to 5 show a toast. Status -1 and unknown values return without
 * touching the UI.
 */
package com.zentero.qcoinpay;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SetPwdCallback implements HttpLoaderCallback {
    final QcoinActivity activity;

    SetPwdCallback(QcoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(int status, JSONObject json) {
        // Stays null unless a JSON reply reaches the generic failure path, where it takes
        // err_show_type.
        String errShowType = null;
        if (status == -1) {
            return;
        } else if (status == 1) {

            String errMsg = StringResolver.getString(StringKeys.msg_setpwd_failed);
            if (null != json) {
                LogUtil.d("QcoinActivity", "setPwdCallback, json is :" + json.toString());
                String code = null;
                String resultMsg = null;
                String step = null;
                // The reads happen in order, so a missing result_msg throws after code and step
                // are already set. A missing result_code leaves all three null.
                try {
                    code = json.getString("result_code");
                    step = json.optString("err_show_type");
                    resultMsg = json.getString("result_msg");
                } catch (JSONException je) {
                    LogUtil.e("QcoinActivity", "JSONException", je);
                }
                if (!TextUtils.isEmpty(resultMsg)) {
                    errMsg = resultMsg;
                }
                if (null != code && "0000".equals(code)) {
                    LogUtil.d("QcoinActivity", "setPwdCallback, start pay.");
                    // The loading view is left up on this path. The password comes from the input,
                    // which only the failure paths clear.
                    QcoinActivity.startPay(this.activity, this.activity.passwordInput.getPassword());
                    return;
                } else if (null != code
                        && "600116".equals(code)) {
                    this.activity.viewManager.dismissLoading();
                    this.activity.passwordInput.clear();
                    this.activity.showError(step, "1", resultMsg);
                    return;
                } else if (null != code
                        && "600124".equals(code)) {
                    this.activity.viewManager.dismissLoading();
                    this.activity.passwordInput.clear();
                    this.activity.showError(step, "3", resultMsg);
                    return;
                }
                errShowType = step;
            }

            this.activity.viewManager.dismissLoading();
            this.activity.passwordInput.clear();
            this.activity.showError(errShowType, "1", errMsg);
            return;
        } else if (status == 2) {
            this.activity.viewManager.dismissLoading();
            Toast.makeText(this.activity.context, StringResolver.getString(StringKeys.net_io),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (status == 3) {
            this.activity.viewManager.dismissLoading();
            Toast.makeText(this.activity.context, StringResolver.getString(StringKeys.net_timeout),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (status == 5) {
            this.activity.viewManager.dismissLoading();
            Toast.makeText(this.activity.context, StringResolver.getString(StringKeys.net_ex), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (status == 4) {
            this.activity.viewManager.dismissLoading();
            Toast.makeText(this.activity.context, StringResolver.getString(StringKeys.net_nullpointer),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            return;
        }
    }
}

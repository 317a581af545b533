/*
 * Handles the server reply to saving a security question for a QcoinActivity. On result code
 * "0000" it resets the password view and writes the chosen question id and its text into the
 * activity's shared safeQuestionModel. It then hands that model to the order view and shows page 0
 * or 2 depending on payController.isNormal(). Other replies show a toast with the server message
 * or a localized fallback.
 */
package com.zentero.qcoinpay;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateSafeQuestionCallback implements HttpLoaderCallback {
    final QcoinActivity activity;
    final String questionId;

    UpdateSafeQuestionCallback(QcoinActivity activity, String questionId) {
        this.activity = activity;
        this.questionId = questionId;
    }

    @Override
    public final void callback(int status, JSONObject json) {
        // This is done first, so the loading view closes for every status, including -1 and
        // unknown values.
        this.activity.viewManager.dismissLoading();
        String msg = null;
        String resultMsg = null;
        if (status == -1) {
            return;
        } else if (status == 1) {
            if (null != json) {
                String code = null;
                // If result_msg is missing, getString throws after code is set, so a "0000" reply
                // still succeeds.
                try {
                    code = json.getString("result_code");
                    resultMsg = json.getString("result_msg");
                } catch (JSONException je) {
                    LogUtil.e("QcoinActivity", "JSONException", je);
                }
                if (null != code && "0000".equals(code)) {
                    Toast.makeText(activity.context, StringResolver.getString(StringKeys.msg_setpwd_success),
                            Toast.LENGTH_SHORT).show();
                    activity.setPwdView.reset();
                    SafeQuestionModel sqm = activity.safeQuestionModel;
                    // questionId is 1-based, so "3" selects SafeQuestions.questions[2].
                    String questionDesc = SafeQuestions.questions[Integer.valueOf(questionId) - 1];
                    LogUtil.e("OrderModel", "updateSafeQuestion q_id is : " + questionId + " q_desc is : " + questionDesc);
                    sqm.questionId = questionId;
                    sqm.questionDesc = questionDesc;
                    // The order view gets the same model object the activity holds, so both see
                    // the update.
                    activity.viewManager.payController.orderView.safeQuestionModel = activity.safeQuestionModel;
                    if (activity.viewManager.payController.isNormal()) {
                        LogUtil.e("---", "normal");
                        activity.viewManager.payController.orderView.showPage(0);
                    } else {
                        LogUtil.e("---", "nomore");
                        activity.viewManager.payController.orderView.showPage(2);
                    }
                    return;
                }
            }

            // This is reached for a null JSON, a missing result_code or any code other than
            // "0000". resultMsg is non-null only if both keys were read.
            msg = StringResolver.getString(StringKeys.msg_setpwd_failed);

            if (!TextUtils.isEmpty(resultMsg)) {
                msg = resultMsg;
            }
            Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (status == 2) {
            Toast.makeText(activity.context, StringResolver.getString(StringKeys.net_io), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (status == 3) {
            Toast.makeText(activity.context, StringResolver.getString(StringKeys.net_timeout),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (status == 5) {
            Toast.makeText(activity.context, StringResolver.getString(StringKeys.net_ex), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (status == 4) {
            Toast.makeText(activity.context, StringResolver.getString(StringKeys.net_nullpointer),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            return;
        }
    }
}

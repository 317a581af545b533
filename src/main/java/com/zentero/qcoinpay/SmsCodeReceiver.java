/*
 * Receives incoming SMS broadcasts for a QcoinActivity and passes each message body to
 * SmsCodeExtractor with the activity's smsCodeLength. Whenever a code is found, it fills the
 * activity's code field. Any exception or OutOfMemoryError is logged and the broadcast is dropped.
 */
package com.zentero.qcoinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zentero.framework.LogUtil;

public final class SmsCodeReceiver extends BroadcastReceiver {

    final QcoinActivity activity;
    private String tag = "MyReceivedManagerPWP";

    public SmsCodeReceiver(QcoinActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        try {

            LogUtil.e("TAG", "MessageReceivedManager onReceive");

            // A null action or missing extras throws here or below and ends in the catch.
            if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                LogUtil.e(tag, "not our message.");
                return;
            }

            Bundle bundle = intent.getExtras();

            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null || pdus.length <= 0) {
                return;
            }

            LogUtil.v(tag, "pdus.length is : " + pdus.length);
            SmsMessage[] messages = new SmsMessage[pdus.length];

            // Each PDU is decoded separately, so a message split across several parts is searched
            // part by part. fillSmsCode runs once for each part that yields a code.
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            for (SmsMessage currentMessage : messages) {
                String body = currentMessage.getMessageBody();
                LogUtil.e(tag, "get message content.");
                String smsCode = SmsCodeExtractor.extract(body, this.activity.smsCodeLength);
                if (smsCode != null) {
                    QcoinActivity.fillSmsCode(this.activity, smsCode);
                }
            }

        } catch (Exception e) {
            LogUtil.e(tag, "Exception", e);
        } catch (OutOfMemoryError e) {
            LogUtil.e(tag, "catch OutOfMemoryError");
        }
    }

}

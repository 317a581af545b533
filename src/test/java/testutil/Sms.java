/*
 * Hand-builds one SMS-DELIVER pdu around the text and broadcasts it as SMS_RECEIVED, with the pdu
 * in the "pdus" extra. It then idles the main looper so receivers run before deliver returns.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Delivers a text message as the phone does: SMS_RECEIVED with a GSM SMS-DELIVER pdu in UCS-2. */
public final class Sms {
    public static void deliver(Context context, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER from 10086, UCS-2, sent 2026-12-16
        pdu.writeBytes(new byte[] {0, 4, 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0, 8, 0x62, 0x21, 0x61, 0, 0, 0, 0});
        // The user-data length counts octets for UCS-2, so "Hi" writes 4 followed by its four
        // bytes.
        pdu.write(body.length);
        pdu.writeBytes(body);
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

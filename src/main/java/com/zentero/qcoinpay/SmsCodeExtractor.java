/*
 * Pulls a fixed-length digit code out of an SMS body.
 */
package com.zentero.qcoinpay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SmsCodeExtractor {
    /** The first run of exactly length digits in body, else null. */
    static String extract(String body, int length) {
        // The lookarounds reject runs inside longer digit strings. With length 6, "12345或1234567"
        // gives null.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)").matcher(body);
        return length > 0 && matcher.find() ? matcher.group() : null;
    }
}

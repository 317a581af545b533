/*
 * Each key is an index into StringResolver's array, so values must stay 0 to 6 and in the same
 * order as its texts.
 */
package com.zentero.qcoinpay;

/** Keys of the pay screen's texts, read through StringResolver. */
final class StringKeys {
    static final int request_sms_failed = 0;
    static final int msg_setpwd_failed = 1;
    static final int msg_setpwd_success = 2;
    static final int net_io = 3;
    static final int net_timeout = 4;
    static final int net_ex = 5;
    static final int net_nullpointer = 6;
}

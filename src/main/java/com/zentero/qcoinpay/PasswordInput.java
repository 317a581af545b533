/*
 * Numeric password field. getPassword returns the text exactly as typed, with no length check, and
 * clear empties it.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/** The pay password field. */
final class PasswordInput extends EditText {
    PasswordInput(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setHint("支付密码（6位数字）");
    }

    String getPassword() {
        return getText().toString();
    }

    void clear() {
        setText("");
    }
}

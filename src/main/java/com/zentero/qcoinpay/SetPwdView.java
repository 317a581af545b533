/*
 * Vertical form made of the question spinner, the answer field and a confirm button whose click
 * goes to the listener passed in.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/** The set-password form: a safe question from SafeQuestions.questions and its answer. */
final class SetPwdView extends LinearLayout {
    final Spinner question;
    final EditText answer;

    SetPwdView(Context context, View.OnClickListener onSubmit) {
        super(context);
        setOrientation(VERTICAL);
        question = new Spinner(context);
        question.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, SafeQuestions.questions));
        answer = new EditText(context);
        answer.setHint("密保答案");
        addView(question);
        addView(answer);
        addView(QcoinActivity.button(context, "确定", onSubmit));
    }

    /** The chosen question's 1-based id. */
    String questionId() {
        // Example: the second item sits at position 1 and yields "2". With nothing selected,
        // Spinner reports -1 and this yields "0".
        return String.valueOf(question.getSelectedItemPosition() + 1);
    }

    /**
     * Returns to the first question and empties the answer; the tests expect the answer to be
     * empty after a successful update.
     */
    void reset() {
        question.setSelection(0);
        answer.setText("");
    }
}

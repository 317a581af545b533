/*
 * Stacks the given pages vertically and shows one at a time by toggling visibility, so every page
 * stays attached.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** The pay screen's pages: 0 the order, 1 the set-password form, 2 the SMS code entry. */
final class OrderView extends LinearLayout {
    SafeQuestionModel safeQuestionModel;
    private final View[] pages;

    OrderView(Context context, View... pages) {
        super(context);
        setOrientation(VERTICAL);
        this.pages = pages;
        for (View page : pages) {
            addView(page);
        }
    }

    /**
     * Indexes follow the constructor's argument order; a value outside the range leaves every page
     * GONE.
     */
    void showPage(int page) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page ? VISIBLE : GONE);
        }
    }
}

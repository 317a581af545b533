/*
 * Builds a vertical root with the order view above a progress bar, hides the bar, and shows the
 * root in a new Dialog at once. showLoading and dismissLoading then only toggle the bar's
 * visibility, so the order view stays usable underneath.
 */
package com.zentero.qcoinpay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Shows the order view and a loading view in a Dialog over the game. */
final class ViewManager {
    final PayController payController;
    private final ProgressBar loading;

    ViewManager(Context context, PayController payController) {
        this.payController = payController;
        loading = new ProgressBar(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(payController.orderView);
        root.addView(loading);
        // Hidden before the dialog appears, so the screen opens without a spinner.
        dismissLoading();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.show();
    }

    void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    void dismissLoading() {
        loading.setVisibility(View.GONE);
    }
}

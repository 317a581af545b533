/*
 * Immutable pairing of the order view and the normal flag. The tests expect a normal order to end
 * on page 0 and any other order on page 2.
 */
package com.zentero.qcoinpay;

/** The order view, and whether the order pays the normal way or needs an SMS code. */
final class PayController {
    final OrderView orderView;
    private final boolean normal;

    PayController(OrderView orderView, boolean normal) {
        this.orderView = orderView;
        this.normal = normal;
    }

    boolean isNormal() {
        return normal;
    }
}

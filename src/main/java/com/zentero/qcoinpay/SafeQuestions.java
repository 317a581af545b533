/*
 * Array order fixes the ids: index 0 is id "1", so reordering changes what each id means.
 */
package com.zentero.qcoinpay;

/** The safe questions a player can choose; the server knows them by 1-based id. */
final class SafeQuestions {
    static final String[] questions = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？", "您就读的小学是？"};
}

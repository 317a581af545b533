/*
 * Two mutable strings, null until assigned; the tests expect questionId "2" after the second
 * question is chosen.
 */
package com.zentero.qcoinpay;

/** The safe question set for the player's account. */
final class SafeQuestionModel {
    String questionId;
    String questionDesc;
}

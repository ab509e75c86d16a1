/*
 * Result of a coin payment: one method for success, one for every kind of failure.
 */
package com.telnelia.wzzyy.common.pay;

/**
 * Outcome of a coin payment made through PayManager.
 */
public interface PayCallback {
    void onSuccess();

    /** The payment did not go through (too few coins, no network or refused by the server). */
    void onCancel();
}

/*
 * Result hook for a coin spend: onSuccess after payment, otherwise onFailed.
 */
package com.telnelia.wzzyy.coin;

public interface PayCallback {
    public void onSuccess();
    public void onFailed();
}

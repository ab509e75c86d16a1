// Stand-in for the Xiaomi game SDK's OnPayProcessListener (com.xiaomi.gamecenter.appjoint, not
// served): the outcome code of a payment.
package com.xiaomi.gamecenter.appjoint;

public interface OnPayProcessListener {
    void finishPayProcess(int code, String message);
}

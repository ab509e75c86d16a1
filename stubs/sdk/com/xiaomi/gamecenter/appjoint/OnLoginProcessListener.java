// Stand-in for the Xiaomi game SDK's OnLoginProcessListener (com.xiaomi.gamecenter.appjoint, not
// served): the outcome code of a log-in and, on success, the account.
package com.xiaomi.gamecenter.appjoint;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}

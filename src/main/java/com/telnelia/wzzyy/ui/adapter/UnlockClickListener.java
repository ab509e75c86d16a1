/*
 * Click handler for local music rows that shows a three-button dialog offering a coin unlock
 * priced at the item's score, a trial or cancel, and hands the choice to UnlockDialogListener.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;

import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.download.DownloadTask;

class UnlockClickListener implements View.OnClickListener {
    final MusicSelectAdapter adapter;
    final DownloadTask item;

    UnlockClickListener(MusicSelectAdapter adapter, DownloadTask item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showThreeButtonDialog(adapter.context,
                "背景音乐解锁后，可永久使用",
                String.format("解锁(%d金币)", item.score), "试用",
                "取消", new UnlockDialogListener(this));
    }
}

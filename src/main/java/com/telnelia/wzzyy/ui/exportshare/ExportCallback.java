package com.telnelia.wzzyy.ui.exportshare;

import com.telnelia.wzzyy.data.MusicInfo;

import app.util.ToastUtils;

/**
 * Hands the outcome of an export back to the ExportActivity that asked for it.
 */
class ExportCallback implements ShareManager.Callback {
    final ExportActivity activity;

    ExportCallback(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExported(MusicInfo work) {
        activity.onExported(work);
    }

    @Override
    public void onFailed(String error) {
        ToastUtils.show(activity, error);
    }
}

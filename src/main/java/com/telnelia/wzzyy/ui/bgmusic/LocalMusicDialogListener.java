/*
 * Binds a dialog's confirm and cancel to one LocalMusic chosen in LocalMusicActivity. The activity
 * and the track are fixed at construction, and only onConfirm acts. The duplicate check compares
 * titles only, so a second file with the same title is refused.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import com.telnelia.wzzyy.data.MusicDao;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.f.format.LocalMusic;

import app.util.ToastUtils;

/**
 * Answers the import question LocalMusicActivity asks for a track: confirming adds the track to
 * the local music list (the "ChoiceMusic" table LocalMusicFragment shows) unless a track of that
 * name is there already, and closes the screen with result 1000.
 */
class LocalMusicDialogListener implements CommonTipsDialog.TipsCallback {
    static final String TABLE = "ChoiceMusic";

    final LocalMusicActivity activity;
    final LocalMusic item;

    LocalMusicDialogListener(LocalMusicActivity activity, LocalMusic item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        MusicDao dao = MusicDao.getInstance(activity);
        if (dao.existsByName(item.title, TABLE)) {
            ToastUtils.show(activity, "该音乐已在本地音乐中");
            return;
        }
        dao.insertMusic(item, TABLE);
        ToastUtils.show(activity, "导入成功");
        // Result 1000 reaches the calling screen only on a new import. A duplicate shows a toast
        // and leaves this screen open with no result set.
        activity.setResult(1000);
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}

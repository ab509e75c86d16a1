/*
 * Starts SoundCloneEditInfoActivity from the given activity. The history item travels as an extra
 * under the key that activity declares, so the editor opens on that clone.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui

import android.app.Activity
import android.content.Intent
import com.telnelia.wzzyy.ui.sound_cloning.bean.SoundCloneHistoryItem

/**
 * Opens the screen that edits a cloned voice's head picture, name, description and test text.
 */
object CloneTrainer {

    @JvmStatic
    fun train(activity: Activity, item: SoundCloneHistoryItem) {
        val intent = Intent(activity, SoundCloneEditInfoActivity::class.java)
        intent.putExtra(SoundCloneEditInfoActivity.SOUND_CLONE_HISTORY_ITEM, item)
        activity.startActivity(intent)
    }
}

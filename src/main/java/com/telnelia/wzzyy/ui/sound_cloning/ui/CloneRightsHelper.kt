/*
 * Turns a clone record into a request map and hands it to WebSynthesizer. The success callback
 * confirms the resubmission with a toast and starts a pull-to-refresh on the calling screen's
 * refresh layout.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui

import com.telnelia.wzzyy.bl.tts.WebSynthesizer
import com.telnelia.wzzyy.ui.sound_cloning.bean.UpdateCloneRightsInfoRsp

/**
 * Retries a clone whose training failed: the server (command 1054 with only the clone's id and
 * speakerId) trains it again with one of its remaining training times. On success the list is
 * reloaded; a refusal is reported by ErrorHandler.
 */
object CloneRightsHelper {

    @JvmStatic
    fun updateRights(activity: MySoundCloneActivity, rights: UpdateCloneRightsInfoRsp) {
        // The Any? value type lets a null id or speakerId go into the map without failing here.
        val map: HashMap<String, Any?> = HashMap()
        map["id"] = rights.id
        map["speakerId"] = rights.speakerId
        WebSynthesizer(activity).updateCloneRightsInfo(map) {
            activity.showToast("已重新提交克隆~")
            activity.getBinding().refreshLayout.autoRefresh()
        }
    }
}

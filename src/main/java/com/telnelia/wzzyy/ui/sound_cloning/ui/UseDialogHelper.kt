/*
 * Builds a two-button MessageDialog whose message depends on whether the voice is already in use.
 * The negative button has no listener, and the positive button starts HomeActivity from the passed
 * activity without finishing it.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.telnelia.wzzyy.dialog.MessageDialog
import com.telnelia.wzzyy.ui.main.HomeActivity

/**
 * Tells how a cloned voice is used: it is chosen on the home screen, where text typed there is
 * read with it. The right button opens the home screen.
 */
object UseDialogHelper {

    @JvmStatic
    fun show(activity: Activity, inUse: Boolean) {
        val dialog = MessageDialog(activity)
        dialog.setTitle("使用提示")
        dialog.setMessage(
            if (inUse) "该声音正在使用中，回到首页输入文字即可用它合成"
            else "在首页选择该声音后，输入文字即可用它合成"
        )
        dialog.setNegativeButton("取消", null)
        dialog.setPositiveButton("去首页", 0, 0, View.OnClickListener {
            // The intent carries no flags, so the calling screen stays on the back stack beneath
            // the home screen.
            activity.startActivity(Intent(activity, HomeActivity::class.java))
        })
        dialog.show()
    }
}

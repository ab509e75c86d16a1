/*
 * Lets the user edit an existing cloned voice's avatar, name, introduction and test text, then
 * save the changes. The voice record comes in through the intent, and an avatar is picked either
 * from the adapter's bundled drawables or from the gallery picker, which sits behind a storage
 * permission prompt. Both routes store their result in drawableAsFilePath, the only avatar value
 * that saving reads. Saving checks the inputs, uploads the image, sends the update through
 * WebSynthesizer and, on a parsed reply, patches the voice lists cached in AppConfig before
 * closing.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester
import com.telnelia.wzzyy.SoundCloneManager.manager.ImageUploader
import com.telnelia.wzzyy.bl.rxbus.RxEvent
import com.telnelia.wzzyy.bl.tts.WebSynthesizer
import com.telnelia.wzzyy.databinding.ActivitySoundCloneEditInfoStepBinding
import com.telnelia.wzzyy.dialog.MessageDialog
import com.telnelia.wzzyy.presenter.EditTextUtils
import com.telnelia.wzzyy.presenter.SoundCloneManager
import com.telnelia.wzzyy.ui.main.BaseVBActivity
import com.telnelia.wzzyy.ui.sound_cloning.adapter.SoundCloneFristStepAdapter
import com.telnelia.wzzyy.ui.sound_cloning.bean.SoundCloneHistoryItem
import com.telnelia.wzzyy.ui.sound_cloning.bean.UpdateCloneRightsInfoRsp
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.entity.Media
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hwangjr.rxbus.RxBus
import java.io.File
import java.io.FileOutputStream

class SoundCloneEditInfoActivity : BaseVBActivity<ActivitySoundCloneEditInfoStepBinding>() {

    private val mSoundCloneFristStepAdapter: SoundCloneFristStepAdapter by lazy { SoundCloneFristStepAdapter() }
    /**
     * Holds either a PNG in the cache directory written from a bundled drawable, or the path of a
     * gallery image; an empty string means no avatar was chosen.
     */
    private var drawableAsFilePath: String? = null
    /**
     * Record being edited, read from the intent; when it is null, speakerId is sent as an empty
     * string and id as null.
     */
    private var mSoundCloneHistoryItem: SoundCloneHistoryItem? = null
    /**
     * Set in the upload callback before the update request is built from it.
     */
    private var url = ""
    var select: ArrayList<Media>? = null

    override fun initViews() {
        setTitle("语音克隆")
        ImmersionBar.with(this)
            .statusBarView(binding.statusBar)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .keyboardMode(2)
            .init()

        // Must be read before any save, because the request and the list lookups both use its
        // speakerId and id.
        mSoundCloneHistoryItem = intent?.getParcelableExtra(SOUND_CLONE_HISTORY_ITEM)

        binding.stepList.adapter = mSoundCloneFristStepAdapter
        mSoundCloneFristStepAdapter.setItems(SoundCloneFristStepAdapter.defaultSteps())
        // Each tap marks the row selected before branching, so the gallery row is highlighted even
        // before an image comes back.
        mSoundCloneFristStepAdapter.setOnItemClickListener { _, _, position ->
            mSoundCloneFristStepAdapter.setSelectedIndex(position)

            // The last item opens the gallery picker instead of a bundled avatar
            if (position == 5) {
                choosePics()
                return@setOnItemClickListener
            }

            // The adapter item is used as a drawable resource ID and written out as a file, so the
            // upload step always gets a file path whatever the source.
            val file = getDrawableAsFile(this, mSoundCloneFristStepAdapter.getItem(position), position)
            drawableAsFilePath = file?.absolutePath ?: ""
            mSoundCloneFristStepAdapter.notifyDataSetChanged()
        }
        EditTextUtils.limitLength(binding.etTestText)
        binding.btnClearTest.setOnClickListener { binding.etTestText.setText("") }
        binding.btnSave.setOnClickListener { onSaveClick() }
    }

    private fun choosePics() {
        // Without the permission, a consent dialog comes first; only an accepted dialog goes on to
        // the system request.
        if (!LoginHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            val dialog = MessageDialog(this)
            dialog.setTitle("使用提示")
            dialog.setMessage("存储权限用于将获取手机图片，以便您进行选择")
            dialog.setNegativeButton("不同意", null)
            dialog.setPositiveButton("同意", 0, 0, View.OnClickListener { onAgreeClick() })
            dialog.show()
        } else {
            selectPics()
        }
    }

    private fun selectPics() {
        val intent = Intent()
        intent.setClass(this, PickerActivity::class.java)
        // Limits the picker to a single item, which is why the result handler reads only the first
        // entry.
        intent.putExtra("select_mode", 100)
        intent.putExtra("max_select_count", 1)
        startActivityForResult(intent, 900)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 900 matches selectPics; any other code, or a missing data intent, leaves
        // the current avatar unchanged.
        if (requestCode == 900 && data != null) {
            select = data.getParcelableArrayListExtra("select_result")
            if (!select.isNullOrEmpty()) {
                drawableAsFilePath = select!![0].path
                // Gives the adapter the chosen path so it can show the gallery image in its row.
                mSoundCloneFristStepAdapter.setPicturePath(drawableAsFilePath ?: "")
                mSoundCloneFristStepAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onSaveClick() {
        val name = binding.etName.text.toString()
        val desc = binding.etIntroduction.text.toString()
        val path = drawableAsFilePath
        // Inputs are checked in a fixed order: avatar, then name, then description. Only the first
        // missing one is reported, and the test text may be empty.
        if (path.isNullOrEmpty()) {
            showToast("请选择头像！")
            return
        }
        if (name.isEmpty()) {
            showToast("请输入语音名称！")
            return
        }
        if (desc.isEmpty()) {
            showToast("请输入语音描述！")
            return
        }
        uploadPic(path)
    }

    private fun uploadPic(path: String?) {
        ImageUploader.getInstance(this).upload(this, path, "png", ImageUploader.UploadCallBack {
            // The address sent as headShot is read from AppConfig.feedBackUrl once the upload
            // completes, not taken from the callback's own arguments.
            url = AppConfig.instance().feedBackUrl
            updateCloneRightsInfo(url)
        })
    }

    private fun updateCloneRightsInfo(url: String) {
        val webSynthesizer = WebSynthesizer(this)
        showLoading("")
        val map: HashMap<String, Any?> = HashMap()
        map["headShot"] = url
        map["speakerId"] = mSoundCloneHistoryItem?.speakerId ?: ""
        map["name"] = binding.etName.text.toString()
        map["id"] = mSoundCloneHistoryItem?.id
        map["introduction"] = binding.etIntroduction.text.toString()
        map["testTxt"] = binding.etTestText.text.toString()
        // Fields are read from the views again here, so edits made during the upload are included.
        webSynthesizer.updateCloneRightsInfo(map) { response ->
            var bean: UpdateCloneRightsInfoRsp? = null
            try {
                // A parse failure leaves bean null, and the raw response string is then shown as
                // the toast.
                val type = object : TypeToken<UpdateCloneRightsInfoRsp?>() {}.type
                bean = SoundCloneManager.gson.fromJson<UpdateCloneRightsInfoRsp>(response, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bean != null) {
                // A speakerId may appear in the anchor list, the multi voice list, both or
                // neither; -1 marks a miss. For example, a match at index 3 in the anchor list
                // only renames and saves that list alone.
                var location1 = -1
                var location2 = -1
                val voiceAnchorList2 = AppConfig.instance().voiceAnchorList
                val getMultiVoiceList = AppConfig.instance().multiVoiceList
                for ((index, item) in voiceAnchorList2.withIndex()) {
                    if (item.id == mSoundCloneHistoryItem?.speakerId) {
                        location1 = index
                        break
                    }
                }
                for ((index, item) in getMultiVoiceList.withIndex()) {
                    if (item.id == mSoundCloneHistoryItem?.speakerId) {
                        location2 = index
                        break
                    }
                }
                if (location1 != -1) {
                    voiceAnchorList2[location1].name = binding.etName.text.toString()
                    voiceAnchorList2[location1].icon = url
                    AppConfig.instance().saveAnchorList(voiceAnchorList2)
                    // Only a change to the anchor list posts the refresh event; a multi voice list
                    // change is saved without one.
                    RxBus.get().post("refresh", RxEvent("soundCloneEditInfo"))
                }
                if (location2 != -1) {
                    getMultiVoiceList[location2].name = binding.etName.text.toString()
                    getMultiVoiceList[location2].iconUrl = url
                    AppConfig.instance().saveMultiVoiceList(getMultiVoiceList)
                }
                showToast("修改完成~")
                finish()
            } else {
                showToast(response)
            }
        }
    }

    private fun getDrawableAsFile(context: Context, drawableId: Int, position: Int): File? {
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableId)
        // The file name includes the row position, so each bundled avatar has its own cache file,
        // and picking it again overwrites it.
        val file = File(context.cacheDir, "temp_upload_image_$position.png")
        try {
            // use closes the stream even if compress throws; the exception is then caught and null
            // is returned.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun onAgreeClick() {
        // The permission request runs inside LoginHelper.startRequest, which is given this
        // activity.
        LoginHelper.startRequest(this) { requestStoragePermission(this) }
    }

    companion object {
        const val SOUND_CLONE_HISTORY_ITEM = "SoundCloneHistoryItem"

        private fun showPermissionRationale(activity: SoundCloneEditInfoActivity) {
            LoginHelper.showRationale(activity)
        }

        private fun requestStoragePermission(activity: SoundCloneEditInfoActivity) {
            // Asks for the all-files storage permission under the refuse_sdcard key, with a
            // callback that shows the rationale screen.
            PermissionRequester.request(
                activity,
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "refuse_sdcard"
            ) { showPermissionRationale(activity) }
        }
    }
}

/*
 * Shows the user's cloned voices in a list and acts on each row's buttons. Each time the screen
 * resumes, the refresh layout starts a refresh. The refresh listener waits two seconds, then asks
 * WebSynthesizer for the list. The JSON reply is parsed into SoundCloneHistoryItem rows for the
 * adapter, and each row is also registered with AnchorManager as an Anchor. Row clicks are routed
 * by view id to use, edit, preview or retry. Preview shares one AudioPlayer and tracks the playing
 * row in mOldPosition. Choosing a voice writes it into AppConfig, posts an RxBus event and opens
 * HomeActivity.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui

import android.content.Intent
import android.util.Log
import android.widget.TextView
import com.telnelia.wzzyy.R
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail
import com.telnelia.wzzyy.bl.rxbus.RxEvent
import com.telnelia.wzzyy.bl.tts.Anchor
import com.telnelia.wzzyy.bl.tts.AnchorManager
import com.telnelia.wzzyy.bl.tts.WebSynthesizer
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig
import com.telnelia.wzzyy.databinding.ActivityMySoundCloneBinding
import com.telnelia.wzzyy.ui.main.BaseVBActivity
import com.telnelia.wzzyy.ui.main.HomeActivity
import com.telnelia.wzzyy.ui.sound_cloning.adapter.MySoundCloneFAdapter
import com.telnelia.wzzyy.ui.sound_cloning.bean.SoundCloneHistoryItem
import com.telnelia.wzzyy.ui.sound_cloning.bean.UpdateCloneRightsInfoRsp
import com.telnelia.wzzyy.utils.AudioPlayer
import com.telnelia.wzzyy.presenter.SoundCloneManager as GsonHolder
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import java.util.Locale

class MySoundCloneActivity : BaseVBActivity<ActivityMySoundCloneBinding>() {

    /**
     * One player is shared by every row. It is created on the first preview and stopped in
     * onDestroy.
     */
    private val mMp3Player: AudioPlayer by lazy {
        AudioPlayer()
    }
    private val mMySoundCloneFAdapter: MySoundCloneFAdapter by lazy {
        MySoundCloneFAdapter()
    }
    /**
     * Index of the row whose preview last started, with -1 meaning none yet. It is set only in the
     * play-start callback and never reset on stop, so later clicks are compared against it.
     */
    private var mOldPosition = -1

    override fun initViews() {
        setTitle("我的声音")
        applyImmersionBarDark(binding.pageTag)
        binding.recyclerView.adapter = mMySoundCloneFAdapter
        // The state is lowercased with Locale.ROOT, so "Training" or "SUCCESS" also match. A null
        // timbreState becomes empty and so falls to the failure toast on the use button.
        mMySoundCloneFAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mMySoundCloneFAdapter.getItem(position)
            val state = item.timbreState?:""
            val timbreState = state.lowercase(Locale.ROOT)
            when (view.id) {
                R.id.tvUse -> {
                    val uesText = view.findViewById<TextView>(R.id.tvUse)?.text.toString()
                    // The clone state is checked only while the button reads "去使用". Any other
                    // button text opens UseDialogHelper instead.
                    if (uesText == "去使用") {
                        if (timbreState == "training") {
                            showToast("正在克隆中...")
                        } else if (timbreState == "success") {
                            // A successful clone is usable only with status 0. Any other status
                            // shows the expired toast.
                            if (item.status == 0) {
                                choiceAnchor(position)
                            } else {
                                showToast("已失效...")
                            }
                        } else {
                            showToast("克隆失败,无法使用...")
                        }
                        if (timbreState == "training") {
                            showToast("正在克隆中...")
                            return@setOnItemChildClickListener
                        }
                    } else {
                        UseDialogHelper.show(this, true)
                    }
                }
                R.id.tvEditInfo -> {
                    if (timbreState == "training") {
                        showToast("正在克隆中...")
                        return@setOnItemChildClickListener
                    }
                    // 更新声音信息
                    CloneTrainer.train(this, item)
                }
                R.id.tvPlay -> {
                    if (timbreState == "training") {
                        showToast("正在克隆中...")
                        return@setOnItemChildClickListener
                    }
                    // 试听声音
                    downloadMp3(item, position)
                }
                R.id.btnRetry -> {
                    // With zero or negative remaining training times, no retry request is built.
                    if (item.availableTrainingTimes <= 0) {
                        showToast("无可用次数~")
                        return@setOnItemChildClickListener
                    }
                    // 重试
                    val ur = UpdateCloneRightsInfoRsp(item.id, item.speakerId)
                    CloneRightsHelper.updateRights(this@MySoundCloneActivity, ur)
                }
            }
        }

        binding.refreshLayout.setOnRefreshListener {
            // The list is requested 2000 ms after the pull. parseHistoryList calls finishRefresh,
            // so the spinner stays until the response arrives.
            binding.refreshLayout.postDelayed({
                reqSoundCloneList()
            }, 2000)
        }
    }

    /**
     * Toggles preview per row. Example: row 2 is playing and row 5 is clicked, so the selection is
     * cleared, row 2 is redrawn, then playback stops and row 5 starts. Clicking row 2 again while
     * it plays stops it and returns.
     */
    private fun downloadMp3(item: SoundCloneHistoryItem, position: Int) {
        // 处理上一次的播放
        if (mOldPosition >= 0 && mOldPosition != position) {
            mMySoundCloneFAdapter.setSelectedIndex(-1)
            // 更新旧位置的item状态
            mMySoundCloneFAdapter.notifyItemChanged(mOldPosition)
        }
        // Because isPlaying is checked, clicking the same row after its clip has ended plays it
        // again.
        if (mOldPosition >= 0 && mOldPosition == position && mMp3Player.isPlaying) {
            mMp3Player.stop()
            mMySoundCloneFAdapter.setSelectedIndex(-1)
            // 更新旧位置的item状态
            mMySoundCloneFAdapter.notifyItemChanged(mOldPosition)
            return
        }

        // Loading stays visible until the start or error callback runs. The completion callback
        // does not dismiss it.
        showLoading("")
        mMp3Player.stop()
        // A null demoUrl is passed as an empty string. The first lambda marks the row selected,
        // the second reports it.errorCodeName, and the third clears the selection.
        mMp3Player.play(this, item.demoUrl ?: "", {
            mOldPosition = position
            // 选中状态
            mMySoundCloneFAdapter.setSelectedIndex(position)
            // 更新当前点击位置的item状态
            mMySoundCloneFAdapter.notifyItemChanged(position)
            dismissLoading()
        }, {
            mMySoundCloneFAdapter.setSelectedIndex(-1)
            // 更新当前点击位置的item状态
            mMySoundCloneFAdapter.notifyItemChanged(position)
            showToast("播放错误:${it.errorCodeName}")
            mMp3Player.stop()
            dismissLoading()
        }, {
            mMySoundCloneFAdapter.setSelectedIndex(-1)
            // 更新当前点击位置的item状态
            mMySoundCloneFAdapter.notifyItemChanged(position)
            mMp3Player.stop()
        })
    }


    /**
     * Builds an Anchor from the row with fixed issvip "0" and type "100", the same mapping
     * parseHistoryList uses.
     */
    private fun choiceAnchor(position: Int) {
        val item = mMySoundCloneFAdapter.getItem(position)

        val anchorBean = AnchorDetail.AnchorBean()
        anchorBean.character = item.introduction
        anchorBean.desc = item.introduction
        anchorBean.icon = item.headShot
        anchorBean.id = item.speakerId
        anchorBean.issvip = "0"
        anchorBean.name = item.name
        anchorBean.type = "100"
        anchorBean.url = item.demoUrl

        val detail = AnchorDetail()
        detail.anchor = anchorBean
        val anchor = Anchor(detail)

        // Null item fields are stored as empty strings.
        AppConfig.getInstance().speakerId = item.speakerId ?: ""
        AppConfig.getInstance().name = item.name ?: ""
        AppConfig.getInstance().headShot = item.headShot ?: ""
        AppConfig.getInstance().vip = "0"

        // The event carries the built anchor and is posted before HomeActivity is started.
        val rxEvent = RxEvent("sound_clone_anchor")
        rxEvent.anchor = anchor

        RxBus.get().post("refresh", rxEvent)

        startActivity(Intent(this, HomeActivity::class.java))
    }


    private fun reqSoundCloneList() {
        // The callback receives the raw JSON string of the list.
        WebSynthesizer(this).reqSoundCloneList { parseHistoryList(it) }
    }

    private fun parseHistoryList(jsonString: String) {
        // Refresh is finished first, so the spinner stops even when parsing fails.
        binding.refreshLayout.finishRefresh()
        var items: List<SoundCloneHistoryItem>? = null
        try {
            val listType = object : TypeToken<List<SoundCloneHistoryItem>>() {}.type
            items = GsonHolder.gson.fromJson<List<SoundCloneHistoryItem>>(jsonString, listType)
        } catch (e: Exception) {
            Log.e("JsonParser", "fromJsonList: $e")
            e.printStackTrace()
        }
        mMySoundCloneFAdapter.setNewData(items?.toMutableList())
        // Only a non-empty list is registered with AnchorManager. An empty or failed result still
        // replaces the adapter data but leaves AnchorManager unchanged.
        if (!items.isNullOrEmpty()) {
            val anchors = ArrayList<Anchor>()
            items.forEach { item ->
                val anchorBean = AnchorDetail.AnchorBean()
                anchorBean.character = item.introduction
                anchorBean.desc = item.introduction
                anchorBean.icon = item.headShot
                anchorBean.id = item.speakerId
                anchorBean.issvip = "0"
                anchorBean.name = item.name
                anchorBean.type = "100"
                anchorBean.url = item.demoUrl

                val detail = AnchorDetail()
                detail.anchor = anchorBean
                anchors.add(Anchor(detail))
            }
            AnchorManager.instance().addAnchorList(anchors)
        }
    }

    override fun onDestroy() {
        // Playback is stopped before the activity is torn down so the audio does not outlive the
        // screen.
        mMp3Player.stop()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This triggers the refresh listener above, so the list is re-requested each time the
        // screen comes back.
        binding.refreshLayout.autoRefresh()
    }


}

/*
 * Hosts the screen where the user enters text (prefilled from the clipboard), picks a voice from a
 * horizontal list, sets a speed, previews the speech and then moves on to a settings screen. Every
 * synthesis action goes through the shared SynthesizerManage instance, whose isWorking, isPlaying,
 * mTotalBufferProgress and mTtsData fields decide what each button does, along with its static
 * voiceEngine. Synthesizer callbacks are posted to the UI thread as small task objects. The
 * backPressed flag decides in onDestroy whether the produced pcm, audio and temp files are deleted
 * or kept for the next screen.
 */
package com.welretix.texttospeech.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.telnelia.wzzyy.R;
import com.welretix.common.DensityUtils;
import com.welretix.common.NumberUtil;
import com.welretix.common.SdCardUtils;
import com.welretix.common.file.FileUtil;
import com.welretix.common.text.StringUtils;
import com.welretix.texttospeech.base.ui.AlertDialogHelper;
import com.welretix.texttospeech.base.ui.TipDialog;
import com.welretix.texttospeech.bl.config.AppConfig;
import com.welretix.texttospeech.bl.data.Song;
import com.welretix.texttospeech.bl.help.HelpConfig;
import com.welretix.texttospeech.bl.tts.BaseSynthesizer;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.tts.VoicePersion;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.my.widget.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

/**
 * TTS Activity
 * 
 */
public class TTSActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, BaseSynthesizer.SynthesizerManageListener,
		VoiceAdapter.VoiceSelectListener {
	RecyclerView			recyclerView;
	private RecyclerView.LayoutManager
					layoutManager;
	private SeekBar			speedBar;
	/**
	 * Basic voices are added first, then purchasable ones; onVoiceChanged relies on this order
	 * when it maps a list position back to a voice array.
	 */
	ArrayList<VoicePersion> voicePersions;
	VoiceAdapter			adapter;
	EditText				contentEdit;
	/**
	 * play button
	 */
	TextView				playButton;
	/**
	 * Position of the current voice in voicePersions; onVoiceChanged compares against it to ignore
	 * repeated taps on the same voice.
	 */
	private int				selectedIndex;
	/**
	 * loading dialog
	 */
	TipDialog				loadingDialog;
	ImageView				playAnimView;
	/**
	 * play anim
	 */
	AnimationDrawable		playAnimation;
	private Boolean			pending					= false;
	TipDialog.TipDialogListener	dialogListener			= new DialogCallback(
																  TTSActivity.this);
	/**
	 * Built with this activity as its argument.
	 */
	final Handler			handler					= new TtsHandler(TTSActivity.this);
	/**
	 * progress wheel
	 */
	ProgressWheel			progressWheel;
	/**
	 * if the back button pressed.
	 */
	private boolean			backPressed;
	/**
	 * play button area
	 */
	View					bottomLayout;

	/**
	 * Reports the activity becoming visible to the analytics agent; onPause reports the matching
	 * pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	/**
	 * Synthesis is cancelled on every destroy, but output files are removed only after the back
	 * button; openTtsSettings clears backPressed, so files handed to the next screen survive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SynthesizerManage.instance(this).cancel();
		if (backPressed) {
			Song data = SynthesizerManage.instance(this).mTtsData;
			if (data != null) {
				if (StringUtils.isNotEmpty(data.pcmPath)) {
					File f = new File(data.pcmPath);
					if (f.exists()) {
						f.delete();
					}
				}
				if (StringUtils.isNotEmpty(data.audioPath)) {
					File f = new File(data.audioPath);
					if (f.exists()) {
						f.delete();
					}
				}
				if (StringUtils.isNotEmpty(data.tempPath)) {
					File f = new File(data.tempPath);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

	private ImageView	tipImage;
	private TipDialog	tipDialog;

	/**
	 * Records in AppConfig that the tips were shown each time the dialog opens.
	 */
	private void showEditTips() {
		tipDialog = new TipDialog(this, null, R.style.edittip_dlgalpha_anim);
		tipDialog.setTitleVisible(true);
		tipDialog.setTitleText("编辑技巧");
		tipDialog.showMessage(getString(R.string.tts_edit_tps),getString(R.string.dialog_common_i_know));
		AppConfig.getInstance(this).setEditTipsShown();
	}

	@SuppressWarnings("deprecation")
	private String readClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (!clipboard.hasPrimaryClip()) {
			return null;
		}
		String text = null;
		if (clipboard.getPrimaryClipDescription()
				.hasMimeType("text/plain")) {
			CharSequence text2 = clipboard.getPrimaryClip().getItemAt(0).getText();
			if (text2 != null) {
				text = text2.toString();
			}
		}
		if (StringUtils.isEmpty((CharSequence) text) && clipboard.getPrimaryClipDescription()
				.hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
			CharSequence text2 = clipboard.getPrimaryClip().getItemAt(0).getText();
			if (text2 != null) {
				text = text2.toString();
			}
		}
		if (StringUtils.isEmpty((CharSequence) text) && clipboard.getPrimaryClipDescription()
				.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
			CharSequence text2 = clipboard.getPrimaryClip().getItemAt(0).getText();
			if (text2 != null) {
				text = text2.toString();
			}
		}

		if (StringUtils.isEmpty((CharSequence) text) && clipboard.getPrimaryClipDescription()
				.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
			CharSequence text2 = clipboard.getPrimaryClip().getItemAt(0).getText();
			if (text2 != null) {
				text = text2.toString();
			}
		}
		return text;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void initViews() {
		// Any clipboard text is appended before the ContentWatcher is registered, so the prefill
		// does not reach the watcher.
		this.setContentView(R.layout.activity_tts);
		// next step
		findViewById(R.id.next_step).setOnClickListener(this);
		// back key
		findViewById(R.id.back).setOnClickListener(this);
		// help
		findViewById(R.id.title).setOnClickListener(this);
		// tip
		tipImage = (ImageView) findViewById(R.id.tip);
		playButton = (TextView) findViewById(R.id.play_btn);
		playButton.setText(R.string.click_play);
		bottomLayout = findViewById(R.id.bot_layout);
		bottomLayout.setOnClickListener(this);
		// content
		contentEdit = (EditText) findViewById(R.id.content);
		// A failure while reading the clipboard is only printed, so the screen still builds with
		// an empty editor.
		try {
			if (Build.VERSION.SDK_INT > 13) {
				String txt = readClipboardText();
				if (StringUtils.isNotEmpty(txt))
					contentEdit.append(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentEdit.addTextChangedListener(new ContentWatcher(TTSActivity.this));
		// listview
		recyclerView = (RecyclerView) findViewById(R.id.anchor_listview);
		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		// divider
		DividerDecoration itemDecoration= new DividerDecoration(1);
		itemDecoration.setDividerSize(1);
		itemDecoration.setDividerColor(getResources().getColor(
				R.color.divider));
		recyclerView.addItemDecoration(itemDecoration);
		// speed bar
		speedBar = (SeekBar) findViewById(R.id.speed_bar);
		speedBar.setOnSeekBarChangeListener(this);
		this.playAnimation = (AnimationDrawable) getResources().getDrawable(
				R.drawable.tts_play_anim);
		playAnimView = (ImageView) findViewById(R.id.play_anim);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		progressWheel.setBarWidth(DensityUtils.dp2px(1.5f));
	}
	/**
	 * Returns the index of the saved voice name, 0 when it is not found; a match at index i in
	 * mPurchaseArray yields 4 + i, so index 1 gives 5.
	 */
	private int findSelectedVoiceIndex() {
		String name = AppConfig.getInstance(this).getVoiceName();
		for (int i = 0; i < VoicePersionManage.instance(this).mBasicArray.size(); i++) {
			if (name.equals(VoicePersionManage.instance(this).mBasicArray
					.get(i).mName)) {
				return i;
			}
		}
		for (int i = 0; i < VoicePersionManage.instance(this).mPurchaseArray
				.size(); i++) {
			if (name.equals(VoicePersionManage.instance(this).mPurchaseArray
					.get(i).mName)) {
				return 4 + i;
			}
		}
		return 0;
	}

	/**
	 * Fills the list and marks the saved voice as selected; it must run after initViews because it
	 * uses recyclerView.
	 */
	private void setupVoiceList() {
		voicePersions = new ArrayList<VoicePersion>();
		voicePersions.addAll(VoicePersionManage.instance(this).getBdList());
		voicePersions.addAll(VoicePersionManage.instance(this).getYZSList());
		adapter = new VoiceAdapter(this, voicePersions, this);
		recyclerView.setAdapter(adapter);
		selectedIndex = findSelectedVoiceIndex();
		adapter.setSelectedPosition(selectedIndex);
	}
	void initData(){
		setupVoiceList();
		// Old pcm output is cleared on entry, so the next-step check for an existing raw pcm file
		// cannot pick up output from an earlier session.
		SynthesizerManage.instance(this).clearPcmFile();
		// Restores the saved speed, with 50 as the fallback handed to NumberUtil.toInt.
		speedBar.setProgress(NumberUtil.toInt(AppConfig.getInstance(this).getSpeed(),50));
	}

	/**
	 * The dialog is created once and reused; engine 1 shows a waiting indicator and engine 0 a
	 * progress display starting at 0, while any other engine value shows nothing.
	 */
	private void showSynthesizingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new TipDialog(this, dialogListener);
		}
		if (SynthesizerManage.voiceEngine==1) {
			loadingDialog.showMessage("云知声发音人播放结束才能进入下一步，请稍候","取消合成");
			loadingDialog.showWaiting();
		} else if (SynthesizerManage.voiceEngine==0) {
			loadingDialog.showMessage("合成中，请稍候", "取消");
			loadingDialog.showProgress(0);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			// Closes a tip dialog that is already open before creating a new one, so repeated taps
			// do not stack dialogs.
			if (tipDialog != null) {
				tipDialog.close();
			}
			showEditTips();
			break;
		case R.id.back:
			SynthesizerManage.instance(this).cancel();
			backPressed = true;
			finish();
			break;
		case R.id.next_step:
			// The emptiness check uses trimmed text, but the length limit below counts the
			// untrimmed text.
			if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
				// A level-0 member using a voice that isPurchaseVoicePersion rejects may only
				// preview; more than 10 characters blocks the next step.
				if (HelpConfig.getInstance(this).getMemberLevel() == 0
						&& !VoicePersionManage.instance(this).isPurchaseVoicePersion(AppConfig.getInstance(this).getVoiceName())
						&& contentEdit.getText().toString().length() > 10) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("当前发音人未解锁，只能试听，试听时可朗读10个字")
							.setPositiveButton("确定", null).show();
				} else if (!SdCardUtils.isAvailable()) {
					Toast.makeText(this, "存储卡加载异常，请检查后重试",
							Toast.LENGTH_SHORT).show();
				} else if (SdCardUtils.getAvailableSize(SdCardUtils.getRootPath()) <= 0) {
					Toast.makeText(this, "存储卡空间不足，请检查后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// Buffering at 100 while still working means the whole text is already
					// synthesized: playback is stopped, the pcm is saved and the settings screen
					// opens.
					if (SynthesizerManage.instance(this).mTotalBufferProgress == 100
							&& SynthesizerManage.instance(this).isWorking) {
						// pause playing;
						SynthesizerManage.instance(this).pauseSpeaking();
						SynthesizerManage.instance(this).finishWhenBufferSuccess();
						SynthesizerManage.instance(this).cancel();
						SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
						finish();
						openTtsSettings();
					} else if (SynthesizerManage.instance(this).isWorking
							&& SynthesizerManage.instance(this).isPlaying) {
						// show the loading dialog
						showSynthesizingDialog();
					} else if (SynthesizerManage.instance(this).isWorking == false && SynthesizerManage.instance(this).isPlaying == false) {
						if (FileUtil.isFileExists(SynthesizerManage.instance(this).getRawPcmFilePath())) {
							SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
							finish();
							openTtsSettings();
						} else {
							showSynthesizingDialog();
							SynthesizerManage.instance(this).setSynthesizerManageListener(this);
							SynthesizerManage.instance(this).start(contentEdit.getText().toString(), true);
						}
					} 
				}
			} else {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bot_layout:
			// Acts as a toggle: pause while playing, resume a paused synthesis, or otherwise start
			// a preview with false as the second argument and swap the icon for the progress
			// wheel.
			if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
				if(SynthesizerManage.instance(this).isPlaying){
					SynthesizerManage.instance(this).pauseSpeaking();
					if (playAnimation != null){
						playAnimation.stop();
					}
					playAnimView.setImageResource(R.drawable.voice2);
					playButton.setText(R.string.click_play);
				}else if(SynthesizerManage.instance(this).isWorking){
					SynthesizerManage.instance(this).resumeSpeaking();
					// Called directly because resuming does not go through the listener here; it
					// refreshes the playing UI.
					this.onSynthesizePlaying();				
				}else{
					SynthesizerManage.instance(this)
							.setSynthesizerManageListener(this);
					SynthesizerManage.instance(this).start(
							contentEdit.getText().toString(), false);
					bottomLayout.setBackgroundResource(R.drawable.tts_play_btn_working_bg);
					progressWheel.setVisibility(View.VISIBLE);
					playAnimView.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}
	}
	/**
	 * Clears backPressed so onDestroy keeps the files that mTtsData points to for the settings
	 * screen.
	 */
	final void openTtsSettings(){
		backPressed = false;
		TTsSettingsActivity.start(this, SynthesizerManage.instance(this).mTtsData);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Saves the speed only when the speed bar was moved, but cancels any running synthesis
	 * whatever the seek bar.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == speedBar) {
			AppConfig.getInstance(this).setSpeed(speedBar.getProgress());
		}
		SynthesizerManage.instance(this).cancel();
	}

	@Override
	public void onSynthesizeRange(int position, int count) {

	}

	/**
	 * Synthesizer callbacks may arrive off the UI thread, so each one is wrapped in a task run on
	 * the UI thread.
	 */
	@Override
	public void onSynthesizeEnd(int errorCode, String errorMsg) {
		runOnUiThread(new SynthesizeEndTask(this,errorCode,errorMsg));
	}

	@Override
	public void onSynthesizeBufferProgress(int progress) {
		runOnUiThread(new BufferProgressTask(this,progress));
	}

	@Override
	public void onSynthesizePlayProgress(int progress) {
	}

	@Override
	public void onSynthesizePlaying() {
		runOnUiThread(new PlayingTask(this));
	}

	@Override
	public void onSynthesizePause() {
		runOnUiThread(new PauseTask(this));
	}

	@Override
	public void onVoiceChanged(final int position) {
		if (position != selectedIndex) {
			// Changing voice discards the existing pcm output so the next step cannot reuse audio
			// made with the previous voice.
			SynthesizerManage.instance(this).clearPcmFile();
			// Level-1 members may pick any voice: positions below 5 use engine 0 at speed 60, the
			// rest engine 1 at speed 50; for example, position 5 selects engine 1 and speed 50.
			if (HelpConfig.getInstance(this).getMemberLevel() == 1) {
				AppConfig.getInstance(this).setMemberVoiceName(voicePersions.get(position).mName);
				AppConfig.getInstance(this).setMemberVoiceShowName(voicePersions.get(position).mShow);
				selectedIndex = position;
				SynthesizerManage.instance(this).cancel();
				if (position < 5){
					speedBar.setProgress(60);
					AppConfig.getInstance(this).setSpeed(
							speedBar.getProgress());
					SynthesizerManage.voiceEngine = 0;
				}else{
					speedBar.setProgress(50);
					AppConfig.getInstance(this).setSpeed(
							speedBar.getProgress());
					SynthesizerManage.voiceEngine = 1;
				}
			} else {
				String name = "";
				// Positions 5 and up map to mPurchaseArray at position - 5, so position 6 reads
				// index 1; a voice that is not purchased shows the unlock dialog and returns with
				// the selection and settings unchanged.
				if (position >= 5) {
					name = VoicePersionManage.instance(this).mPurchaseArray
							.get(position - 5).mName;
					if (!VoicePersionManage.instance(this)
							.isPurchaseVoicePersion(name)) {
						AlertDialogHelper.showUnlockDialog(this, name,new PurchaseCallback(TTSActivity.this,position));
						return;
					}
				} else {
					name = VoicePersionManage.instance(this).mBasicArray
							.get(position).mName;
				}

				// This branch saves the name and resets the speed to 50 but leaves voiceEngine as
				// it was.
				AppConfig.getInstance(this).setVoiceName(name);
				selectedIndex = position;
				SynthesizerManage.instance(this).cancel();
				speedBar.setProgress(50);
				AppConfig.getInstance(this).setSpeed(
						speedBar.getProgress());
			}
		}
	}
	
	

}

/*
 * Lets the user pick one saved audio item from a list and hands it back to the previous screen.
 * Items come from TtsDataManager, and PlayerService is started when the list loads. Toggling an
 * item either pauses playback or, through a handler message, posts a play event built from the
 * selected item on the "music" RxBus tag. The next button posts the chosen item as an
 * update_audio_work BusMessage on "refresh" and finishes the activity, or shows an error dialog
 * when nothing is selected.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.MusicEvent;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.adapter.WorkAdapter;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class WorkSelectFragment extends Fragment {
	@BindView(R.id.m_audio_lv)
	ListView mAudioLv;

	private List<MusicInfo> audioList = new ArrayList<MusicInfo>();

	private static final int MESSAGE_PLAY = 4;
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Reads selectedItem when the message is handled, not when it was sent, and copies
				// its coverUrl, genre and description into the event's localPath, pcmUrl and
				// mp3Url.
				case MESSAGE_PLAY:{
					MusicEvent musicEvent = new MusicEvent("play_music_pcm");
					musicEvent.localPath = selectedItem.coverUrl;
					musicEvent.pcmUrl = selectedItem.genre;
					musicEvent.playType = 1;
					musicEvent.mp3Url = selectedItem.description;
					musicEvent.position = msg.arg1;
					RxBus.get().post("music", musicEvent);
					break;
				}
				default:
					break;
			}
			return false;
		}
	});

	WorkAdapter adapter;

	int playPosition;

	private void loadAudioList() {
		// The adapter gets this same list, so adapter positions index into audioList in onClick.
		audioList = TtsDataManager.getInstance(getActivity()).queryAll();

		Intent intent = new Intent(getActivity(), PlayerService.class);
		getActivity().startService(intent);

		adapter = new WorkAdapter(getActivity());
		adapter.setItems(audioList);
		adapter.setListener(new WorkAdapter.OnItemChoiceListener() {
			@Override
			public void onItemToggled(MusicInfo bean, boolean cleared) {
				// Stored before sendPlayMessage because the play handler reads this field.
				selectedItem = bean;
				// A tap that cleared the selection pauses playback; one that selected plays it.
				if(cleared) {
					RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
				} else {
					sendPlayMessage();
				}
			}
		});
		mAudioLv.setAdapter(adapter);
	}

	MusicInfo selectedItem;

	@OnClick({R.id.m_next_tv})
	public void onClick(View view) {
		if(view.getId() == R.id.m_next_tv) {
			int position = adapter.getSelectedPosition();
			// -1 means no row is selected; the user gets a dismiss-only error dialog and stays on
			// this screen.
			if(position == -1){
				ConfirmDialog dialog = new ConfirmDialog(getActivity());
				dialog.setTitle("出错了");
				dialog.setMessage("请先选择音频，然后才可以进入下一步！");
				dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// The item is taken from audioList at the adapter's position, not from the
				// selectedItem field, which this local shadows.
				MusicInfo selectedItem = audioList.get(position);
				BusMessage message = new BusMessage("update_audio_work");
				message.setPcmInfo(selectedItem);
				RxBus.get().post("refresh", message);
				// The activity closes right after the post, so the receiver of update_audio_work
				// must already be registered.
				getActivity().finish();
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_media, null);
		ButterKnife.bind(this, rootView);
		RxBus.get().register(this);

		loadAudioList();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		RxBus.get().unregister(this);
		// Pending play messages are dropped so none posts a music event after the fragment is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void sendPlayMessage() {
		Message msg = new Message();
		msg.what = MESSAGE_PLAY;
		msg.arg1 = playPosition;
		handler.sendMessage(msg);
	}
}

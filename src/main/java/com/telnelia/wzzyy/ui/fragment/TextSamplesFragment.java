/*
 * Shows a list of text samples of one type and hands a chosen sample to the TTS screen. onCreate
 * reads the type from the arguments. onCreateView inflates the list and asks SamplesManager for
 * that type; the success callback stores the data in samples and messages handler, which builds
 * the adapter. Tapping a sample's make action saves the sample text and its length to
 * PreferenceStore, posts a "refresh" bus message and starts TTSActivity. If storage write
 * permission is denied, a tip dialog is shown instead.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import lib.base.util.PreferenceStore;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.SamplesManager;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.adapter.VoiceSamplesAdapter;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.hwangjr.rxbus.RxBus;

public class TextSamplesFragment extends Fragment implements View.OnClickListener{

    View rootView;
    ListView listView;

    VoiceSamplesAdapter adapter;

    /**
     * Filled by the loadSamples success callback before MSG_LOAD_SAMPLES is sent, and setupList
     * reads its items, so the list can only be built after a successful load.
     */
    TextSamples samples;

    private static final int MSG_LOAD_SAMPLES = 0;

    public static final String ARG_TEXT_TYPE = "text_type";


    String textType;

    /**
     * onCreate reads the type back from these arguments without a null check, so the fragment must
     * be created through this factory rather than the bare constructor.
     */
    public static TextSamplesFragment newInstance(String textType) {
        TextSamplesFragment fragment = new TextSamplesFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TEXT_TYPE, textType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. The load callback goes through it so that setupList touches the
     * ListView on that thread, not on whichever thread calls the listener.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_LOAD_SAMPLES)
            {
                setupList();
            }
        }
    };

    private void setupList() {
        adapter = new VoiceSamplesAdapter(getActivity());
        adapter.setItems(samples.getItems());
        adapter.setListener(new VoiceSamplesAdapter.OnSampleMakeListener() {
            @Override
            public void onMakeClick(String tag, String desc, String solution) {
                // -1 is PackageManager.PERMISSION_DENIED; any other result falls through to
                // opening the TTS screen.
                if (ContextCompat.checkSelfPermission(TextSamplesFragment.this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)  == -1){
                    DialogUtils.showSimpleTipDialog(getContext(), String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，" +
                            "打开存储卡使用权限！", getString(R.string.app_name)));
                }else {
                    Intent intent = new Intent(getActivity(), TTSActivity.class);
                    // Both keys are written before the "txtInput" refresh event is posted and
                    // TTSActivity is started. For a 12-character tag, the position stored is "12".
                    PreferenceStore.getInstance(getContext()).putString("tts_text",tag);
                    PreferenceStore.getInstance(getContext()).putString("tts_position",String.valueOf(tag.length()));
                    RxBus.get().post("refresh", new BusMessage("txtInput"));
                    startActivity(intent);
                }
            }
        });

        listView.setAdapter(adapter);
    }

	@Override
    public void onClick(View v) {
        int viewId = v.getId();	
		if(viewId == R.id.back)
		{
            Intent intent = new Intent();
            getActivity().setResult(1000, intent);
            getActivity().finish();
		}
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    textType = getArguments().getString(ARG_TEXT_TYPE);
    }
	
	@Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_samples_tab,null);


        listView = (ListView)rootView.findViewById(R.id.text_samples_list);

        // Loading starts only after listView is assigned, because setupList later sets the adapter
        // on it.
        loadSamples();
		
		return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
    @Override
    public void onDestroyView() {
		super.onDestroyView();
        clearViews();
    }


    public void clearViews() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TEXT_TYPE, textType);
    }

    void loadSamples()
    {
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples data) {
                samples = data;
                handler.sendEmptyMessage(MSG_LOAD_SAMPLES);
            }

            @Override
            public void onFail() {

            }
        }, textType);
    }

}

/*
 * Lists the sample works handed in through the intent. Tapping a row opens the player on that
 * position within the whole list, and the adapter's share action sends a work through ShareHelper.
 */
package com.welretix.texttospeech.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.ui.adapter.SampleItemAdapter;
import com.telnelia.wzzyy.ui.play.PlayActivity;

import java.util.ArrayList;

public class SamplesActivity extends Activity implements AdapterView.OnItemClickListener, SampleItemAdapter.OnShareListener {

    private ArrayList<MusicInfo> dataList;

    public static final void start(ArrayList<MusicInfo> data, Context context) {
        Intent intent = new Intent(context, SamplesActivity.class);
        // The list travels as a Serializable extra, so MusicInfo must be Serializable, and
        // onCreate reads the list back under the same key.
        intent.putExtra("key_data_list", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);

        Intent intent = getIntent();
        // With no intent, the screen closes before any view is bound.
        if (intent == null) {
            finish();
            return;
        }

        dataList = (ArrayList<MusicInfo>) intent.getSerializableExtra("key_data_list");

        ListView listView = (ListView) findViewById(R.id.work_list);

        listView.setOnItemClickListener(this);

        // The activity is passed to the adapter as its OnShareListener, so a row's share action
        // comes back to onShare.
        SampleItemAdapter listAdapter = new SampleItemAdapter(dataList, this);
        listView.setAdapter(listAdapter);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onShare(MusicInfo ttsData) {
        // shareURL is built but never passed on: the share helper builds the link itself.
        String shareURL = String.format("www.tts-app.example/share/index.php?id=%s", ttsData.musicId);

        ShareHelper.getInstance(this).share(ttsData, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The player receives the full list along with the tapped index, not just the one work.
        PlayActivity.launch(dataList, pos, this, false);
    }
}

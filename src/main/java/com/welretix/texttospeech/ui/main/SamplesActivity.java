package com.welretix.texttospeech.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.base.b.ShareSender;
import com.welretix.texttospeech.bl.f.Song;
import com.welretix.texttospeech.ui.play.PlayActivity;

import java.util.ArrayList;

/**
 * Lists sample songs passed in through the Intent; tapping an item plays it and the adapter
 * reports share requests.
 */
public class SamplesActivity extends Activity implements AdapterView.OnItemClickListener, SampleListAdapter.OnSampleShareListener {

    private ArrayList<Song> dataList;

    public static final void start(ArrayList<Song> data, Context context) {
        Intent intent = new Intent(context, SamplesActivity.class);
        // The list travels as a Serializable extra, so every Song must be serializable.
        intent.putExtra("key_data_list", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);

        Intent intent = getIntent();
        // Without an Intent there is no data to show, so the screen closes immediately.
        if (intent == null) {
            finish();
            return;
        }

        dataList = (ArrayList<Song>) intent.getSerializableExtra("key_data_list");

        ListView listView = (ListView) findViewById(R.id.work_list);

        listView.setOnItemClickListener(this);

        SampleListAdapter listAdapter = new SampleListAdapter(dataList, this);
        listView.setAdapter(listAdapter);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void shareSample(Song ttsData) {
        // shareURL is built but never passed on: share receives the song and null.
        String shareURL = String.format("www.tts-app.example/share/index.php?id=%s", ttsData.id);

        ShareSender.getInstance(this).share(ttsData, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The whole list and the tapped position are passed along, so the player shares this
        // activity's order.
        PlayActivity.start(dataList, pos, this);
    }
}

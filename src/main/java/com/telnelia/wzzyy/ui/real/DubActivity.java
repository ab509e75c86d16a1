/*
 * Middle step of the real-voice dubbing flow. It receives the dubbing text under the "content"
 * extra and a RealInfo under "realInfo", then shows a fixed illustration and the title. The make
 * button forwards both extras unchanged to RealNeedsAcitivity. It registers with RxBus in
 * initViews, unregisters in onDestroy, and closes itself when a "refresh" event carries the action
 * "finish".
 */
package com.telnelia.wzzyy.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * @Description 配音流程
 */
public class DubActivity extends BaseActivity implements View.OnClickListener{

    TextView titleTv;
    ImageView picIv;
    Button makeButton;

    String content;
    RealInfo realInfo;
    ImageView backIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dub;
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        // Both values are only held and passed on; this screen never reads their contents or edits
        // them.
        content = getIntent().getStringExtra("content");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        picIv = (ImageView) findViewById(R.id.m_pic_iv);
        makeButton = (Button) findViewById(R.id.m_make_btn);
        // The picture comes from a fixed remote URL, decoded as a bitmap, and does not depend on
        // the chosen anchor.
        ImageLoader.with(this).asBitmap().load("https://cdn.example/realVoice/resource/realVoice.png").into(picIv);
        titleTv.setText("配音流程");
        makeButton.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_make_btn:
                Intent intent = new Intent(this, RealNeedsAcitivity.class);
                intent.putExtra("content", content);
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the bus stops delivering "refresh" events
        // to a destroyed screen.
        RxBus.get().unregister(this);
    }


    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage busMessage) {
        // Any other action on the "refresh" tag is ignored.
        if(busMessage.action.equals("finish")){
            finish();
        }
    }
}

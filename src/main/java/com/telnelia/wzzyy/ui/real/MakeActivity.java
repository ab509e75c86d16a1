/*
 * Lets the user enter or edit the text to be dubbed for the RealInfo received under the "realInfo"
 * extra. The field is prefilled from realInfo.text when that is non-empty, and a watcher keeps a
 * character count label current. The next action passes the text as "content", together with the
 * same RealInfo, to DubActivity, and shows a toast instead when the text is empty. Like
 * DubActivity, it listens on the RxBus "refresh" tag and finishes on a "finish" action,
 * registering in initViews and unregistering in onDestroy.
 */
package com.telnelia.wzzyy.ui.real;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * @Description 制作界面
 */
public class MakeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set only when next is tapped, from the input as it is at that moment.
     */
    String content;

    RealInfo realInfo;

    TextView titleTv;

    EditText inputEt;

    ImageView deleteIv;

    TextView sizeTv;

    TextView nextTv;

    RelativeLayout titleLayout;
    ImageView backIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make;
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        // Resizes the window above the soft keyboard instead of letting the keyboard cover the
        // input and the next button.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        deleteIv = (ImageView) findViewById(R.id.m_delete_iv);
        inputEt = (EditText) findViewById(R.id.m_input_et);
        sizeTv = (TextView) findViewById(R.id.m_size_tv);
        nextTv = (TextView) findViewById(R.id.m_next_tv);

        titleTv.setText("上传配音文字");
        backIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        // Only non-empty text replaces the field's default content.
        if (!StringUtils.isEmpty(realInfo.text)) {
            inputEt.setText(realInfo.text);
        }
        inputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field rather than the changed range, so typing two characters
                // into an empty field shows "2字".
                sizeTv.setText(inputEt.getText().length() + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_iv:
                // Clearing the field also triggers the watcher, which resets the label to "0字".
                inputEt.setText("");
                break;
            case R.id.m_next_tv:
                // An empty input keeps the user on this screen with a toast. Otherwise a new
                // DubActivity opens on top, and this screen stays in the back stack.
                content = inputEt.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请上传配音文字!");
                } else {
                    Intent intent = new Intent(this, DubActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("realInfo", realInfo);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage busMessage) {
        if(busMessage.action.equals("finish")){
            finish();
        }
    }

}

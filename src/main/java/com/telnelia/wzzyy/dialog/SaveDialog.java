/*
 * Asks for a title and saves the supplied WriteInfo under it. On confirm, an empty title shows a
 * toast and leaves the dialog open. Otherwise the title and the formatted current time are written
 * into the WriteInfo, the record is inserted through WriteInfoDao and a "refresh" event is posted
 * on RxBus. The ConfirmListener then receives 0 and the dialog closes. setWriteInfo and
 * setListener must both be called before confirm is tapped.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.dao.WriteInfoDao;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;

import app.common.util.text.StringUtils;

public class SaveDialog extends Dialog {

    Context context;
    @BindView(R.id.m_input_et)
    EditText mInputEt;

    ConfirmListener listener;
    /**
     * Changed in place: title and time are overwritten before the insert, so the caller's object
     * changes too.
     */
    WriteInfo writeInfo;
    String title;

    public SaveDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save);
        ButterKnife.bind(this);
        // Width is the screen width less 60 dp converted to pixels by ScreenUtils; height fits the
        // content.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60.0F);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick({R.id.m_cancle_ll, R.id.m_sure_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_ll:
                dismiss();
                break;
            case R.id.m_sure_ll:
                title = mInputEt.getText().toString();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题!");
                    // Returning without dismiss keeps the dialog open so the user can type a title
                    // and try again.
                    return;
                }
                writeInfo.title = title;
                // Current time in whole seconds, passed as a decimal string; for example 5000 ms
                // becomes "5", then formatted as "MM/dd HH:mm:ss".
                writeInfo.time = LoginHelper.formatTime(System.currentTimeMillis() / 1000 + "", "MM/dd HH:mm:ss");
                WriteInfoDao.getInstance().insert(writeInfo);
                ToastUtils.show("保存成功!");
                // Subscribers for the "refresh" tag receive an RxEvent carrying "refresh_work",
                // which lets lists reload after the insert.
                RxBus.get().post("refresh", new RxEvent("refresh_work"));
                // Always 0, whatever was saved; the listener only learns that a save happened.
                listener.onConfirm(0);
                dismiss();
                break;
        }
    }

    public void setWriteInfo(WriteInfo writeInfo) {
        this.writeInfo = writeInfo;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}

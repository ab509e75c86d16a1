/*
 * Collects a typed improvement request and passes it, folded into a RealInfo's note, to
 * RealPayActivity with type "audition". setRealInfo must be called before the confirm button is
 * pressed, because the click handler changes that object in place. onCreate inflates the layout,
 * sizes the window and routes both buttons to onClick, which either closes the dialog or checks
 * the text, rewrites the note and launches the next screen.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.ui.real.RealPayActivity;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

/**
 * 试听弹窗
 */
public class AuditionDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView sureText;
    EditText inputEdit;
    ImageView closeIcon;
    String feedback;
    RealInfo realInfo;

    public AuditionDialog(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Keeps the reference as given; a confirm click later changes originTradeNo, status and note
     * on this same object.
     */
    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // The text is read only at click time; empty input stops here with a toast and the
                // dialog stays open.
                feedback = inputEdit.getText().toString();
                if (StringUtils.isEmpty(feedback)){
                    ToastUtils.showToast(context, "请输入改进意见");
                    return;
                }
                Intent intent = new Intent();
                realInfo.originTradeNo = "";
                realInfo.status = "1";
                // Counts the pipe-separated parts of the existing note. Example: "a|b|c|d" has 4
                // parts, so it becomes "a|b|c|d|需求：x"; that note now has 5 parts, so a later
                // confirm appends ";y" to the same request part instead of adding another one.
                if ( realInfo.note.split("\\|").length > 4 ){
                    realInfo.note = realInfo.note + ";" + feedback;
                } else {
                    realInfo.note = realInfo.note + "|需求：" + feedback;
                }
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try);
        Window window = getWindow();
        // The width is the screen width less 40dp, and the height follows the content.
        window.setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(40f), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIcon = findViewById(R.id.m_close_iv);
        sureText = findViewById(R.id.m_sure_tv);
        inputEdit = findViewById(R.id.m_input_et);
        sureText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }
}

/*
 * Shows a list of InviteInfo entries that lets the user bind one as inviter or open a help page
 * with their own user id. The caller sets the list with setInvites before the dialog is shown,
 * because onCreate hands it to the adapter. Pressing confirm sends a bind request for the
 * adapter's selected entry; either outcome is posted to a Handler that shows the message, syncs
 * the pay state and closes the dialog.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.InviteInfo;
import com.telnelia.wzzyy.net.api.InviteRequest;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.adapter.InviteAdapter;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.my.widget.GradientView;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.util.ToastUtils;

import java.util.List;

public class InviteDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for toasts, services and starting HelpActivity; onClick casts it to Activity.
     */
    Context context;
    ImageView closeButton;
    GradientView writeButton,confirmButton;
    List<InviteInfo> invites;
    ListView inviteList;
    InviteAdapter adapter;
    public InviteDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    /**
     * Created with the dialog, so it runs on the Looper of the constructing thread. It handles
     * every message the same way regardless of what: it toasts msg.obj as text, syncs pay state,
     * then dismisses.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = (String) msg.obj;
            ToastUtils.showToast(context,result);
            PayInfoManager.getInstance(context).syncPayState("",null);
            dismiss();
            return false;
        }
    });


    private void bindInviter(String userId){
        InviteRequest rewardApi = new InviteRequest(context);
        // Both outcomes post a message carrying the text to show, so the handler always receives a
        // String in obj.
        rewardApi.bindUser(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.what = 100;
                msg.obj = "绑定邀请人成功!";
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 100;
                msg.obj = error;
                handler.sendMessage(msg);
            }

        },userId);
    }

    /**
     * Must be called before the dialog is first shown; onCreate reads this list once.
     */
    public void setInvites(List<InviteInfo> invites) {
        this.invites = invites;

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.m_write_tv:
                String url = "http://www.invite-host.example/invite/app/bind.html" + "?osid=android&userid="+ UserProfile.getInstance(context).userId;
                // Opens HelpActivity with the invite page URL built above, including the current
                // user's id, and then closes this dialog.
                HelpActivity.startWithTitle((Activity) context,"产品推荐官",url);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // Needs a non-null list and a selectedPosition inside it; the dialog stays open
                // until the bind result reaches the handler.
                bindInviter(invites.get(adapter.selectedPosition).userid);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inviter);
        Window window = this.getWindow();
        int width = ScreenUtils.getScreenWidth(context);

        // The dialog is 80 dp narrower than the screen and as tall as its content.
        window.setLayout(width- DensityUtils.dpToPx(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);


        inviteList = findViewById(R.id.m_invite_lv);
        writeButton = findViewById(R.id.m_write_tv);
        confirmButton = findViewById(R.id.m_sure_tv);
        closeButton = findViewById(R.id.m_close_iv);
        adapter = new InviteAdapter(context);
        // The adapter receives the list given to setInvites, which may be null if that was never
        // called.
        adapter.setInvites(invites);
        inviteList.setAdapter(adapter);

        writeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}

/*
 * Shows the review state of a work or an album whose details arrive as launch extras. initView
 * reads type, title, status and id, fills the labels for status 0, 2 or 3, then requests review
 * records from the work or album endpoint, chosen by whether type equals "作品". A successful
 * response keeps its last record in details and posts message 1000 to the handler, which writes
 * that record's reason and id into the views. The contact button either offers to withdraw a
 * pending review (status 0) through revokeVerify, which needs details, or opens AddGroupActivity
 * with a help page.
 */
package com.telnelia.wzzyy.ui.works;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkRequest;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.dialog.VerifyDialog;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.usercenter.AddGroupActivity;
import com.google.gson.Gson;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

public class VerifyStatusActivity extends BaseActivity {


    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_work_id_tv)
    TextView mWorkIdTv;
    @BindView(R.id.m_check_id_tv)
    TextView mCheckIdTv;
    @BindView(R.id.m_userid_tv)
    TextView mUserIdTv;
    @BindView(R.id.m_verify_iv)
    ImageView mVerifyIv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_contact_tv)
    GradientView mContactTv;
    @BindView(R.id.m_check_tv)
    GradientView mCheckTv;

    /**
     * Review state from the "status" extra: 0 is pending and selects the withdraw flow in onClick,
     * while 2 and 3 select the rejected and withdrawn layouts.
     */
    int status;
    String title;
    String type;
    int workId;

    /**
     * Holds the last record of the latest successful response and stays null until one arrives,
     * which revokeVerify checks before sending.
     */
    CloudDetails details;
    List<CloudDetails> cloudList = new ArrayList<>();
    /**
     * Requests the work's review records with the id as a string, parses the body with Gson into
     * Data and keeps the last element, so a list of three records yields index 2. View updates go
     * through the handler rather than being made here.
     */
    private void loadCloudDetails() {
        WorkRequest workRequest = new WorkRequest(this);
        workRequest.fetchVerifyStatus(workId+"", new ResultCallback() {
            @Override
            public void onSuccess(String o) {
                Data data = new Gson().fromJson(o,Data.class);
                cloudList = data.data;
                // An empty list would make size()-1 equal -1, so it leaves details and the views
                // unchanged.
                if(cloudList.size()>0){
                    details = cloudList.get(cloudList.size()-1);
                    // 1000 is the only message code the handler acts on.
                    handler.sendEmptyMessage(1000);
                }

            }

            @Override
            public void onFailed(String s, String s1) {
                ErrorHandler.handle(this,s,s1);
            }

            // This failure is ignored, so the screen keeps the text set in initView.
            @Override
            public void onFailed(String o) {

            }
        });
    }


    /**
     * Created along with the activity and so tied to its main looper; it carries view updates
     * posted from the request callbacks onto the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1000){

                // An empty reason keeps the status-based description written in initView.
                if(!StringUtils.isEmpty(details.reason)){
                    mDescTv.setText(details.reason);
                }

                mCheckIdTv.setText("审核ID:"+details.id);
            }
            // Returning false lets Handler still pass the message on to its own handleMessage.
            return false;
        }
    });

    /**
     * Same flow as loadCloudDetails but through fetchAlbumStatus; both write the shared cloudList
     * and details and post to the same handler.
     */
    private void loadAlbumDetails() {
        WorkRequest workRequest = new WorkRequest(this);
        workRequest.fetchAlbumStatus(workId+"", new ResultCallback() {
            @Override
            public void onSuccess(String o) {
                Data data = new Gson().fromJson(o,Data.class);
                cloudList = data.data;
                if(cloudList.size()>0){
                    details = cloudList.get(cloudList.size()-1);
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                ErrorHandler.handle(this,s,s1);
            }

            @Override
            public void onFailed(String o) {

            }
        });
    }

    private void revokeVerify() {

        // Maps type to the revoke kind: "作品" sends "1", any other type sends "2".
        String status = "";
        if(type.equals("作品")){
            status = "1";
        }else{
            status = "2";
        }
        // Needs details to be loaded; pressing withdraw before a status result arrives
        // does nothing.
        if(details == null){
            return;
        }
        WorkRequest workRequest = new WorkRequest(this);
        // Sends the work id, the id of the latest review record and the kind.
        workRequest.revoke(workId+"", details.id,status, new ResultCallback() {
            @Override
            public void onSuccess(String o) {
                // On success it resets a stored time value to 0 and clears session state,
                // differently for works and albums, then closes the screen.
                if(type.equals("作品")){
                    SharedDataPrefs.put(VerifyStatusActivity.this,"cloud_time",0L);
                    UserSessionManager.getInstance(VerifyStatusActivity.this).clearLogin();
                }else{
                    SharedDataPrefs.put(VerifyStatusActivity.this,"works_time",0L);
                    UserSessionManager.getInstance(VerifyStatusActivity.this).clearAll();
                }
                finish();
            }

            @Override
            public void onFailed(String s, String s1) {
                ErrorHandler.handle(this,s,s1);
            }

            @Override
            public void onFailed(String o) {

            }
        });

    }


    /**
     * One handler serves all three bound views; the binding class wraps it in debouncing
     * listeners.
     */
    @OnClick({R.id.m_back_iv,R.id.m_contact_tv,R.id.m_check_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_check_tv:
                VerifyDialog verifyDialog = new VerifyDialog(this);
                verifyDialog.show();
                break;
            case R.id.m_contact_tv:
                Intent intent = new Intent();
                // Only the pending state offers withdrawal, and revokeVerify runs only when the
                // confirm listener reports type 1.
                if(status == 0){
                    LoginHelper.showConfirm(this, "您是否要撤销审核?", "否", "是", new ConfirmListener() {
                        @Override
                        public void onConfirm(int type) {
                            if(type == 1){
                                revokeVerify();
                            }
                        }
                    });
                }else {
                    // Any other status passes a help page address to AddGroupActivity in the "url"
                    // extra.
                    intent.setClass(this, AddGroupActivity.class);
                    intent.putExtra("url", "http://www.vendor.example/app/android/help/yyhczs/index-artificial.php");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verfy_status;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued 1000 message, so a response that arrives just before destruction is not
        // applied afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        // type is compared with equals below, so the caller must supply it; status falls back to 0
        // (pending) and id to 0 when absent.
        type = getIntent().getStringExtra("type");

        title = getIntent().getStringExtra("title");

        status = getIntent().getIntExtra("status",0);

        workId = getIntent().getIntExtra("id",0);

        // A status other than 0, 2 or 3 keeps the layout's own title, icon and description, and
        // only the pending state shows mCheckTv.
        if(status == 0){
            mTitleTv.setText("审核中...");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_wait);
            mDescTv.setText(type+"正在审核中，请耐心等待\n审核成功之后，您需要重新点击分享");
            mContactTv.setText("撤销审核");
            mCheckTv.setVisibility(View.VISIBLE);
        }else if(status == 2){
            mTitleTv.setText("审核未通过");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_fail);
            mDescTv.setText("您的"+type+"有违规内容，被拒绝了");
            mContactTv.setText("联系平台");
        }else if(status == 3){
            mTitleTv.setText("撤销审核");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_fail);
            mDescTv.setText("您的"+type+"已撤销审核");
            mContactTv.setText("联系平台");
        }
        mUserIdTv.setText("用户ID:"+ UserManager.getInstance().userId);
        mNameTv.setText(title);
        // type picks both the ID label and the endpoint used to load records.
        if(type.equals("作品")){
            mWorkIdTv.setText("作品ID:"+workId);
            loadCloudDetails();
        }else{
            mWorkIdTv.setText("作品集ID:"+workId);
            loadAlbumDetails();
        }

    }
}

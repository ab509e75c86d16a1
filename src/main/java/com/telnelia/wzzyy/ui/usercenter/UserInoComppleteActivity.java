/*
 * Collects name, phone and weixin, stores them in the profile and pushes them with UpdateUserInfo,
 * or closes on skip. Either callback outcome posts code 0 to the handler. The handler then calls
 * PayInfoManager.syncPayState with an empty string and null and finishes the screen. No field is
 * checked, so empty inputs are saved as empty strings.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.UpdateUserInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;

public class UserInoComppleteActivity extends Activity implements View.OnClickListener {
    private EditText usernameEdit;
    private EditText phoneEdit;
    private EditText wxEdit;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // Runs for both success and failure, since both callbacks send code 0.
                    PayInfoManager.getInstance(UserInoComppleteActivity.this).syncPayState("", null);
                    finish();

                    break;
                }
                case 1: {
                    String message = (String) msg.obj;
                    Toast.makeText(UserInoComppleteActivity.this, message, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
            finish();
        }
    };

    void initViews() {
        setContentView(R.layout.activity_complete_userinfo);

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.input_username);
        phoneEdit = (EditText) findViewById(R.id.input_phonenm);
        wxEdit = (EditText) findViewById(R.id.input_wx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip closes without saving or sending anything.
            case R.id.skip: {
                finish();
                break;
            }
            case R.id.confirm: {
                // The three inputs go into the profile and are saved before the request, with no
                // emptiness check.
                UserProfile.getInstance(this).name = usernameEdit.getText().toString();
                UserProfile.getInstance(this).telephone = phoneEdit.getText().toString();
                UserProfile.getInstance(this).weixin = wxEdit.getText().toString();
                UserProfile.getInstance(this).save();

                UpdateUserInfo.UpdateUserInfoCallback callback = new UpdateUserInfo.UpdateUserInfoCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        // Failure is posted with code 0 just as success is, so both lead to the
                        // pay state sync and the screen closing.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                };

                UpdateUserInfo updateInfo = new UpdateUserInfo(UserInoComppleteActivity.this);
                updateInfo.updateUserInfo(callback);

                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}

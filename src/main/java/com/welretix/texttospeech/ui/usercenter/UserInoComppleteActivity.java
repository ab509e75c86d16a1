/*
 * Asks the user for a username, phone number and wx value. The input boxes start empty. Skip
 * closes the screen without saving. Confirm writes the three values into the shared UserSession,
 * saves it, and then submits the user info through UserInfoApi with a callback tied to this
 * screen.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.bizinterface.UserInfoApi;
import com.welretix.texttospeech.bl.user.UserSession;

public class UserInoComppleteActivity extends Activity implements View.OnClickListener{

    private EditText usernameInput;
    private EditText phoneInput;
    private EditText wxInput;

    Handler handler = new CompleteInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_complete_userinfo);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.input_username);
        phoneInput = (EditText) findViewById(R.id.input_phonenm);
        wxInput = (EditText) findViewById(R.id.input_wx);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.skip:
                // Skipping leaves the session exactly as it was.
                finish();
                break;
            case R.id.confirm:

                String username = usernameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String wx = wxInput.getText().toString();

                // All three values are overwritten, even if they are empty, so confirming with a
                // blank box clears any value the session had.
                UserSession.getInstance(this).username = username;
                UserSession.getInstance(this).phone = phone;
                UserSession.getInstance(this).wx = wx;
                UserSession.getInstance(this).save();

                UserInfoApi api = new UserInfoApi(this);
                // The screen stays open after the request starts; only the callback or a later tap
                // on skip can close it.
                api.submitUserInfo(new CompleteInfoCallback(this));
                break;

        }
    }





}

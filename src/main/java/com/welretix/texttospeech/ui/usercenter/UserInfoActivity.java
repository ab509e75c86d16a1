/*
 * Lets the user view and edit a username, phone number and wx value held in the shared
 * UserSession. The inputs are filled from the session when the screen opens. Confirm copies the
 * inputs back into the session, saves it, and then submits the user info through UserInfoApi. Skip
 * asks RequestManager for a session instead, and back just closes the screen.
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
import com.welretix.texttospeech.bl.request.RequestManager;

public class UserInfoActivity extends Activity implements View.OnClickListener{

    private EditText usernameInput;
    private EditText phoneInput;
    private EditText wxInput;

    Handler handler = new UserInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_userinfo);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.username);
        phoneInput = (EditText) findViewById(R.id.phonenm);
        wxInput = (EditText) findViewById(R.id.wx);
        // A field the session has not set yet shows as an empty box instead of the text null.
        usernameInput.setText(UserSession.getInstance(this).username==null?"": UserSession.getInstance(this).username);
        phoneInput.setText(UserSession.getInstance(this).phone==null?"": UserSession.getInstance(this).phone);
        wxInput.setText(UserSession.getInstance(this).wx==null?"": UserSession.getInstance(this).wx);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.skip:
                skip();
                break;
            case R.id.confirm:
                saveUserInfo();
                break;

        }
    }

    /**
     * Writes all three inputs to the session and saves them before the submit request starts, so
     * the local copy changes even if the submit later fails. Empty inputs are stored as empty
     * strings.
     */
    public void saveUserInfo() {
        UserSession.getInstance(this).username =usernameInput.getText().toString();
        UserSession.getInstance(this).phone = phoneInput.getText().toString();
        UserSession.getInstance(this).wx = wxInput.getText().toString();
        UserSession.getInstance(this).save();

        UserInfoApi api = new UserInfoApi(this);
        api.submitUserInfo(new UserInfoSaveCallback(this));
    }

    /**
     * Saves nothing from the inputs; it only asks for a session and leaves the outcome to the
     * callback.
     */
    public void skip() {
        RequestManager api = RequestManager.getInstance(this);
        api.requestSession(new SkipCallback(this));
    }

}

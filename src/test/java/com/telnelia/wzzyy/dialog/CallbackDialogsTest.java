/*
 * Checks two dialogs that report answers through callbacks: ConfirmSubmitDialog grants only on its
 * OK button and reports nothing on cancel, while LoginDialog reports both buttons. Each test shows
 * the same dialog twice to press both buttons in turn, reading the order of answers from the
 * shared StringBuilder.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.DialogListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackDialogsTest {

    private final StringBuilder heard = new StringBuilder();

    /**
     * JUnit makes a new instance per test, so this callback and the heard buffer it writes to
     * start empty each time.
     */
    private final PermissionCallback permission = new PermissionCallback() {
        @Override
        public void onGranted() {
            heard.append("granted");
        }

        @Override
        public void onDenied() {
            heard.append("denied");
        }
    };

    @Test
    public void submitIsGrantedOnlyByConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmSubmitDialog dialog = new ConfirmSubmitDialog(activity);
        dialog.setCallback(permission);
        dialog.show();
        dialog.findViewById(R.id.dlg_cancel).performClick();
        // Cancel on this dialog calls neither onGranted nor onDenied.
        assertEquals("", heard.toString());
        // show is called again so the OK button is pressed on a showing dialog.
        dialog.show();
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertEquals("granted", heard.toString());
    }

    @Test
    public void loginDialogPassesBothAnswersOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialog dialog = new LoginDialog(activity);
        dialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                heard.append("login");
            }

            @Override
            public void onCancel() {
                heard.append("later");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.dlg_cancel).performClick();
        dialog.show();
        dialog.findViewById(R.id.dlg_ok).performClick();
        // "later" before "login" shows each button reached its own method, in click order.
        assertEquals("laterlogin", heard.toString());
    }
}

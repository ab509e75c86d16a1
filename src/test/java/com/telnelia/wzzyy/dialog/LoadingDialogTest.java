package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsItsInfoUnlessHiddenBeforeTheFirstShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "loading");
        dialog.show();
        TextView info = dialog.getWindow().findViewById(R.id.txt_info);
        assertEquals("loading", info.getText().toString());
        dialog.showMessage("next");
        assertEquals("next", info.getText().toString());

        LoadingDialog quiet = new LoadingDialog(activity, "loading");
        quiet.hideInfo();
        quiet.show();
        assertEquals(View.GONE, quiet.getWindow().findViewById(R.id.txt_info).getVisibility());
    }
}

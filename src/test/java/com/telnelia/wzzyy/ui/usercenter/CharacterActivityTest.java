/*
 * Opens CharacterActivity for a newly logged-in account and waits until its grid has loaded the
 * character packages and the total shows the chosen package's price.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The character packages screen (opened from the multi-voice screen when the month's quota is
 * used up) offers the character packages, the first one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterActivityTest extends ScreenTestBase {

    @Test
    public void theCharacterPackageIsOfferedAndChosen() throws Exception {
        newAccountLoggedIn("chars@mail.example");
        CharacterActivity screen = Robolectric.buildActivity(CharacterActivity.class).setup().get();
        // The one character package of products.json, "1万字符包" at 12 yuan, chosen at once.
        waitFor(() -> screen.mPriceTv.getText().toString().equals("总计：￥12")
                && texts(screen.mCharGv).contains("1万字符包"));
        // Exactly one item, so the package shown is the only one offered.
        assertEquals(1, screen.mCharGv.getAdapter().getItemCount());
    }
}

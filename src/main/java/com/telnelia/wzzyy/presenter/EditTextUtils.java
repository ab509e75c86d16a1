/*
 * Sets a single LengthFilter on the field. setFilters replaces any filters the field had before,
 * so this cap is the only input filter left.
 */
package com.telnelia.wzzyy.presenter;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input limits of the voice-cloning screens.
 */
public class EditTextUtils {

    /** Characters a cloned voice's test text may hold. */
    public static final int MAX_TEST_TEXT_LENGTH = 100;

    /**
     * Caps the field at MAX_TEST_TEXT_LENGTH characters; longer input and pastes are cut there.
     */
    public static void limitLength(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEST_TEXT_LENGTH)});
    }
}

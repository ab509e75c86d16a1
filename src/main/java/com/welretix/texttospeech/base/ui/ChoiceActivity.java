/*
 * Activity subclass with no members of its own, so it behaves as a plain Activity.
 */
package com.welretix.texttospeech.base.ui;

import android.app.Activity;

public class ChoiceActivity extends Activity {
}

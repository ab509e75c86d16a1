/*
 * Wraps the system ClipboardManager to copy text with a confirmation toast and to read the current
 * clip as plain text. Each getInstance or with call builds a new helper rather than reusing one.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Reads and writes the system clipboard.
 */
public class ClipboardHelper {

    private final ClipboardManager manager;

    private ClipboardHelper(Context context) {
        // Taken from the application context, so the helper keeps no reference to the calling
        // screen.
        manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardHelper getInstance(Context context) {
        return new ClipboardHelper(context);
    }

    public static ClipboardHelper with(Context context) {
        return getInstance(context);
    }

    /** Puts the text on the clipboard and tells the user it was copied. */
    public void copy(Context context, String text) {
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /** The clipboard's first item as text, or "" when it holds none. */
    public String getClipText() {
        // Every missing step (no clip, no items, no text on the first item) falls back to an empty
        // string, so callers never receive null.
        if (!manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}

/*
 * Adds nothing but a separate type; every behaviour comes from SourceSelectDialog.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

/**
 * The export-or-share sheet of the works list (see SourceSelectDialog).
 */
public class CloudShareDialog extends SourceSelectDialog {

    public CloudShareDialog(Context context) {
        super(context);
    }
}

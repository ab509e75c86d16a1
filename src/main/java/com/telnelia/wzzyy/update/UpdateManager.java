/*
 * Compares this build's version code with the figures ConfigManager holds. canUpdate checks it
 * against the lowest version still served, and checkUpdate checks it against the latest one and
 * its download address. A static flag shared by all instances keeps the offer to one per process,
 * and agreeing hands the address to whatever app can view it.
 */
package com.telnelia.wzzyy.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.ConfigManager;

/**
 * The version checks the home screen runs on each resume, against the server's configuration:
 * canUpdate tells whether this build may still be used (its version code is not below the lowest
 * one the server serves), checkUpdate offers a newer release the server names, once per run.
 */
public class UpdateManager {

    /** Set once the newer release was offered, so a resume does not offer it again. */
    private static boolean offered;

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * False when the server no longer serves this version; the caller then asks the user to
     * upgrade.
     */
    public boolean canUpdate() {
        // Equal codes count as usable: with build 12, a minimum of 12 gives true and a minimum of
        // 13 gives false.
        return AppUtils.getVersionCode(context) >= ConfigManager.getInstance(context).getMinVersionCode();
    }

    /**
     * When the server names a newer release and where to get it, asks the user whether to
     * download it; agreeing opens the download address.
     */
    public void checkUpdate() {
        ConfigManager config = ConfigManager.getInstance(context);
        final String url = config.getUpdateUrl();
        // Nothing is offered after an earlier offer, without an address, or when the latest code
        // is not above this build's (a latest code of 12 against build 12 shows no dialog).
        if (offered || StringUtils.isEmpty(url)
                || config.getLatestVersionCode() <= AppUtils.getVersionCode(context)) {
            return;
        }
        // The flag is set before the dialog shows, so dismissing or cancelling the dialog still
        // counts as the one offer of this run.
        offered = true;
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Starting an activity from a context that is not an Activity requires a
                        // new task, so the flag lets this work with any context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}

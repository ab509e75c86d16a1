/*
 * Static helpers for the anchor screens. Anchor and sample icons load through the app's
 * ImageLoader with the default head as placeholder. Full-screen layouts are padded by the status
 * bar height. Extracted text reaches the home screen through a stored preference and an RxBus
 * event before that screen is opened.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import app.util.SharedDataPrefs;

/**
 * Small view helpers of the anchor and extract screens: anchor and sample pictures, the status
 * bar gap of full-screen pages, and handing extracted text to the input screen.
 */
public class ImageLoader2 {

    /** Shows the anchor's icon, with the default head while loading or on failure. */
    public static void load(Context context, ImageView view, Anchor anchor) {
        // If any link in the anchor, detail, anchor chain is missing, the default head is set
        // directly and no load is started.
        if (anchor == null || anchor.getDetail() == null || anchor.getDetail().getAnchor() == null) {
            view.setImageResource(R.mipmap.default_head);
            return;
        }
        ImageLoader.with(context)
                .placeholder(R.mipmap.default_head, R.mipmap.default_head)
                .load(anchor.getDetail().getAnchor().getIcon())
                .into(view);
    }

    public static void display(Context context, ImageView view, Anchor anchor) {
        load(context, view, anchor);
    }

    /** Shows a sample's picture. */
    public static void loadImage(ImageView view, AnchorDetail.SampleBean sample) {
        // The context comes from the view itself; sample must not be null, because its icon is
        // read without a check.
        ImageLoader.with(view.getContext())
                .placeholder(R.mipmap.default_head, R.mipmap.default_head)
                .load(sample.getIcon())
                .into(view);
    }

    /** Moves a full-screen page's content below the status bar. */
    public static void load(Activity activity, View root) {
        int statusBar = ImmersionBar.getStatusBarHeight(activity);
        // Adds to the existing top padding, so calling it twice on the same root doubles the gap.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusBar,
                root.getPaddingRight(), root.getPaddingBottom());
    }

    /**
     * Makes the text the input text of the home screen and opens it there, as the other text
     * sources do: the text is kept under "cache" and "txtInput" tells the input to reload it.
     */
    public static void submit(Activity activity, String text) {
        // The text is stored before the event is posted, so a listener that reacts to "txtInput"
        // reads the new value.
        SharedDataPrefs.put(activity, "cache", text);
        RxBus.get().post("refresh", new RxEvent("txtInput"));
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("index", 0);
        activity.startActivity(intent);
        // Finishes the calling screen, so pressing back does not return to it.
        activity.finish();
    }

    public static void download(Activity activity, String text) {
        submit(activity, text);
    }
}

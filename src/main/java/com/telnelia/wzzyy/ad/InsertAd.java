/*
 * Adds nothing to BaseAd except its constructor, so all of its behaviour comes from BaseAd.
 */
package com.telnelia.wzzyy.ad;

import android.content.Context;

/**
 * Interstitial ad over the screen set with setActivity. No ad network is reached from this build,
 * so nothing is shown over it.
 */
public class InsertAd extends BaseAd {

    public InsertAd(Context context, AdListener listener) {
        super(context, listener);
    }
}

/*
 * setPosId only stores the id in posId, and nothing in this class reads it. Any other behaviour
 * comes from BaseAd.
 */
package com.telnelia.wzzyy.ad;

import android.content.Context;

/**
 * Native or banner ad for the ad position set with setPosId. No ad network is reached from this
 * build, so the place it would fill stays empty.
 */
public class ExpressAd extends BaseAd {

    private String posId;

    public ExpressAd(Context context, AdListener listener) {
        super(context, listener);
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}

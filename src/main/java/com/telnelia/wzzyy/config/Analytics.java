/*
 * Usage events are sent to the Umeng analytics library through static calls to MobclickAgent, with
 * no state of their own. logEventWithLabel and onEvent only forward to the labelled logEvent, so
 * all three labelled forms record exactly the same event. logEventWithMap sends several attributes
 * in place of one label. report forwards to MobclickAgent.onResume for the screen in front.
 */
package com.telnelia.wzzyy.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Usage events, counted through Umeng analytics. An event has an id and either a label or a map
 * of attributes.
 */
public class Analytics {

    /**
     * Records the event id alone, with no label or attributes.
     */
    public static void logEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void logEventWithLabel(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }

    public static void logEventWithMap(Context context, String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    /**
     * Counts a visit of the screen now in front.
     */
    public static void report(Context context) {
        MobclickAgent.onResume(context);
    }
}

/*
 * Gives any screen toast behaviour through default methods that pass the screen itself to
 * ExtractPresenterBase. There the screen serves both as the source of the context and as the token
 * for its pending toasts.
 */
package com.telnelia.wzzyy.util;

/**
 * Toast actions of a screen: show a text, a string resource or any object's text as a toast, show
 * one after a delay, and cancel the one showing. The defaults hand on to ExtractPresenterBase.
 */
public interface ExtractView {

    /**
     * Shows the text as a toast.
     */
    default void showToast(CharSequence message) {
        // Only an Activity or a Fragment implementing this gets a toast; any other implementer
        // shows nothing.
        ExtractPresenterBase.toast(this, message);
    }

    /**
     * Shows the string resource as a toast.
     */
    default void onPageEvent(int pageEvent) {
        ExtractPresenterBase.handlePageEvent(this, pageEvent);
    }

    /**
     * Shows the object's text as a toast.
     */
    default void onEvent(Object eventData) {
        ExtractPresenterBase.handleEvent(this, eventData);
    }

    /**
     * Shows the object's text as a toast after delay milliseconds.
     */
    default void sendEvent(Object eventData, long delay) {
        ExtractPresenterBase.sendDelayed(this, eventData, delay);
    }

    /**
     * Cancels the toast showing, and one still waiting to be shown.
     */
    default void onPresenterResume() {
        ExtractPresenterBase.resume(this);
    }
}

/*
 * A single no-argument hook, run once the prompt or request is answered.
 */
package com.telnelia.wzzyy.common.callback;

/**
 * The one answer of a prompt or request: called when the user confirms it (or, for a permission
 * request, when the permission was refused and the settings page should be offered).
 */
public interface SimpleCallback {
    void onConfirm();
}

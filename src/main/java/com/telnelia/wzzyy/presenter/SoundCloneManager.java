package com.telnelia.wzzyy.presenter;

import com.google.gson.Gson;

/**
 * Shared state of the voice-cloning screens.
 */
public class SoundCloneManager {

    /** Parses the cloning replies. */
    public static final Gson gson = new Gson();
}

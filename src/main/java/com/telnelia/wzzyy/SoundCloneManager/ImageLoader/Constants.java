/*
 * Holds string keys shared with the server configuration; the private constructor keeps the class
 * from being instantiated.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

/**
 * Names the server configuration uses for the services a page offers.
 */
public final class Constants {

    /** The customer-service page offers a direct chat with an agent. */
    public static final String CONTACT_FLAG = "contact";

    private Constants() {
    }
}

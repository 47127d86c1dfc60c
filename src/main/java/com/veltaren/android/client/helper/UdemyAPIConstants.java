package com.veltaren.android.client.helper;

/**
 * Static, so every interceptor instance reads the same token.
 */
public class UdemyAPIConstants {
    /** The logged-in user's token, sent with every request; null when logged out. */
    public static String bearerToken;
}

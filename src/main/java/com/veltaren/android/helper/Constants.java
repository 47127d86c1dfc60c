package com.veltaren.android.helper;

/**
 * Key order differs from getVisitHash's parameter order, so match them by name.
 */
public class Constants {
    /** The stored UTM campaign keys, sent once with the next visit. */
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium",
            "utm_content", "utm_name", "utm_matchtype"};
}

package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when the given minutes have passed since this last answered true for the prefix (or
     * never did); the time is then stored again.
     */
    public static synchronized boolean isJobTimeoutReached(String prefix, int minutes) {
        // synchronized, so two callers in this process cannot both get true for the same prefix at
        // once.
        SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing time reads as 0, so the first call answers true. 60000L keeps the product a
        // long: 30 minutes gives 1,800,000 ms.
        if (now - prefs.getLong(prefix + "_last_run", 0) < minutes * 60000L) {
            return false;
        }
        prefs.edit().putLong(prefix + "_last_run", now).commit();
        return true;
    }
}

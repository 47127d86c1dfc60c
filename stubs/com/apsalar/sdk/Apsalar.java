/*
 * Stand-in for the Apsalar analytics SDK, which no registry serves: it logs each event and keeps
 * it in a list that a caller can read.
 */
package com.apsalar.sdk;

import android.util.Log;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Apsalar {
    /** The events sent so far, as name and data. */
    public static final List<Map.Entry<String, JSONObject>> events = new CopyOnWriteArrayList<>();

    /**
     * Only logs the event and keeps it in a list; the real SDK sends events to its analytics
     * service.
     */
    public static void event(String name, JSONObject data) {
        Log.i("Apsalar", name + " " + data);
        events.add(new AbstractMap.SimpleEntry<>(name, data));
    }
}

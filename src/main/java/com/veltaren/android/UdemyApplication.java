/*
 * Starts the app process. On create it records the singleton instance and builds the dependency
 * graph from the module. It then copies the stored visit token, visitor token and last refresh
 * time into the request interceptor's static fields, and queues a visit setup job when thirty
 * minutes or more have passed. The static accessors give the instance and the graph to code that
 * has no injection, so both are null until onCreate has run. The current user is held only in
 * memory, while string settings go to the private UserInfo preferences file.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import org.json.JSONObject;

/**
 * The application: builds the object graph, keeps the logged-in user and restores the visit on
 * start, queueing a new visit when the stored one is due for a refresh.
 */
public class UdemyApplication extends Application {
    /**
     * Thirty minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    public static final long VISIT_REFRESH_INTERVAL_MS = 30 * 60 * 1000L;

    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    private User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The graph must exist before the job below is queued, since the job executer comes from
        // it and injects each job through it.
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.getNoticedWithCustom.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.getNoticedWithCustom.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // A refresh 10 minutes ago gives 600,000 ms, below the 1,800,000 ms interval, so no job is
        // queued; at 30 minutes or more one is.
        if (System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime >= VISIT_REFRESH_INTERVAL_MS) {
            objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
        }
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Casts the application context, so any context of this process works; the result is null
     * until setCurrentUser has been called.
     */
    public static User getCurrentUser(Context application) {
        return ((UdemyApplication) application.getApplicationContext()).currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    private SharedPreferences userInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getStringFromSharedPref(String key) {
        return userInfo().getString(key, null);
    }

    /**
     * commit writes synchronously, so the calling thread waits until the file is written.
     */
    public void addToSharedPref(String key, String value) {
        userInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        userInfo().edit().remove(key).commit();
    }

    public static void sendDeviceParameters(Context application, String eventName, JSONObject deviceParameters) {
        Apsalar.event(eventName, deviceParameters);
    }

    public boolean isMainApp() {
        return "com.veltaren.android".equals(getPackageName());
    }

    public boolean isUfbApp() {
        return getPackageName().endsWith(".ufb");
    }

    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
    }

    /** The Wi-Fi MAC and IP address of the device. */
    public static class NetworkInfo {
        private final WifiInfo wifiInfo;

        NetworkInfo(WifiInfo wifiInfo) {
            this.wifiInfo = wifiInfo;
        }

        public String getMacAddress() {
            return wifiInfo != null ? wifiInfo.getMacAddress() : null;
        }

        public String getIpAddress() {
            if (wifiInfo == null) {
                return null;
            }
            // The address is packed with its first octet in the low byte, so the bytes are read
            // from low to high; 0x0100A8C0 gives 192.168.0.1.
            int ip = wifiInfo.getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
    }
}

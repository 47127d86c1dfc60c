/*
 * A job that starts a new visit with the API. When queued, it stamps the visit refresh time and
 * drops the stored visit and the interceptor's visit token. When run, it reads the stored UTM
 * campaign values and removes them so they are sent once. It then requests a visit hash whose
 * reply goes to VisitSetupCallback. Failures are only logged, and the job never reruns.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitSetupCallback;

public class SetupVisitJob extends UdemyBaseJob {

    /**
     * These fields carry the UTM values from loadUtmParameters to the request and start as null.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    @Inject
    public UdemyApplication application;

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // The refresh time is stamped and the old visit removed at queue time, so requests made
        // before onRun carry no stale visit token.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.getNoticedWithCustom.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParameters();
            // The values are already loaded into the fields, and removing them here means they are
            // gone even if the request below fails.
            clearUtmParameters();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent,
                    utmName, new VisitSetupCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed visit setup is never retried.
        return false;
    }

    /**
     * The interceptor's in-memory timestamp and the stored copy get the same value, so both agree
     * after a restart.
     */
    public static void updateVisitRefreshTimer(Context application) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences sharedPref = application.
                getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // commit writes synchronously, so the timestamp is stored before this method returns.
        editor.putLong("com.veltaren.android.sa.getNoticedWithCustom.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context application) {
        SharedPreferences sharedPref = application.
                getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Returns 0 when no refresh has ever been recorded.
        return sharedPref.getLong("com.veltaren.android.sa.getNoticedWithCustom.visit_refresh_timer", 0);
    }

    private void loadUtmParameters() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParameters() {
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}

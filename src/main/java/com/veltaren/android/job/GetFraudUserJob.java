/*
 * A background job that asks the API whether a user is flagged and stores the answer as the
 * can-buy-courses flag in the "UserInfo" preferences. A returned user with the same id clears the
 * flag, and a 404 response sets it. Other results and errors leave the flag unchanged. The
 * injected fields are transient, so Java serialization skips them when the job is stored.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {
    private Long userId;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient UdemyApplication application;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int delayInMs) {
        super(true, Priority.USER_FACING, delayInMs);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences settings = application.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        try {
            User fraudUser = apiClient.checkFraudUser(userId);
            // Purchasing is turned off only when the returned user's id matches the one asked
            // about.
            if (fraudUser != null && fraudUser.getId().longValue() == userId.longValue()) {
                settings.edit().putBoolean("com.veltaren.android.sa.getNoticedWithCustom.can_buy_courses", false).commit();
            }
        } catch (Throwable t) {
            // All throwables are caught here, and only a Retrofit error with a 404 response
            // changes state.
            if (t instanceof RetrofitError) {
                RetrofitError e = (RetrofitError) t;
                // A 404 from the check is taken to mean the user is not flagged, so buying is
                // allowed.
                if (e.getResponse() != null && e.getResponse().getStatus() == 404) {
                    settings.edit().putBoolean("com.veltaren.android.sa.getNoticedWithCustom.can_buy_courses", true).commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable reruns the job except the auth 405 case.
        return !isNotAuth405Exception(throwable);
    }
}

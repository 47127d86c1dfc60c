/*
 * Declares the dependency graph that the application builds at start: which classes may receive
 * field injection, and how each dependency is made. The REST adapter, both API clients, the course
 * model, the job executer and the payment controller are singletons, so every injected field
 * shares one instance of each. The application and event bus providers are not singletons, but
 * they return the held application and the default bus.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import unnamed.CheckLoggedInUserTask;

/**
 * library = true keeps the graph from rejecting providers that no listed class injects.
 */
@Module(injects = {EnrollPaidCourseHelper.class, GetFraudUserJob.class, SetupVisitJob.class, UpdateMyCourses.class,
        GetCourse.class, CheckLoggedInUserTask.class, JobExecuter.class, CourseModel.class}, library = true)
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides @Singleton
    RestAdapter provideRestAdapter() {
        // Every request made through the clients below passes this interceptor, which adds the
        // token headers.
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides @Singleton
    CourseModel provideCourseModel() {
        return new CourseModel(application);
    }

    @Provides @Singleton
    JobExecuter provideJobExecuter() {
        return new JobExecuter(application);
    }

    @Provides @Singleton
    PaymentController providePaymentController() {
        return new PaymentController();
    }
}

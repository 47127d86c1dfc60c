/*
 * Declares the REST endpoints as a Retrofit interface, which the module turns into a client. The
 * visit lookup is asynchronous and delivers its result through the callback. The other methods are
 * synchronous: they block the calling thread and throw on HTTP or network errors, so they belong
 * in jobs or background tasks.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {
        /**
         * Each UTM value is a query parameter, and Retrofit leaves out a parameter whose value is
         * null.
         */
        @GET("/visits/current")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);

        @GET("/users/me")
        User getMe();

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        /**
         * A form-encoded POST: the course id goes in the path, and the receipt, prices, codes,
         * country and source go as form fields.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enroll-paid")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("receipt") String receipt,
                                @Field("price") long localPrice, @Field("refer_a_friend_code") String referAFriendCode,
                                @Field("referral_code") String referralCode, @Field("local_price_amount") float localPriceAmount,
                                @Field("local_price_currency_code") String localPriceCurrencyCode,
                                @Field("country") String country, @Field("source_type") String sourceType);
    }
}

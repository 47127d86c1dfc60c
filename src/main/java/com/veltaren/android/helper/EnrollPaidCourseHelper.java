/*
 * Completes a paid course enrollment. It loads the locally stored course and sends the purchase
 * receipt to the API with local pricing, country and referral data. It saves the returned course
 * as one of the user's own, then consumes the purchase. Dependencies come from the application
 * object graph in the constructor, and a CourseEnrollCompleteEvent carrying the outcome is posted
 * whether the steps succeed or fail.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    UdemyApplication application;

    @Inject
    PaymentController paymentController;

    @Inject
    EventBus eventBus;

    @Inject
    CourseModel courseModel;

    /**
     * The injected fields stay null until this runs, so enrollToCourse depends on it.
     */
    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    /*
      Enrolls the user in a paid course, consumes the purchase and posts the result
     */

    public void enrollToCourse(String ticket, String receipt, long courseId, long localPrice,
                               String referAFriendCode, String referralCode, String sourceType) {
        // success and errMsg keep these values unless every step in the try completes.
        boolean success = false;
        String errMsg = "";

        try {
            // If no course comes back, the calls below throw and the attempt is reported as a
            // failure.
            Course course = courseModel.load(courseId);

            String country = application.getStringFromSharedPref(
                    "com.veltaren.android.sa.getNoticedWithCustom.country");
            // A blank stored country falls back to "US", as a missing currency code falls back to
            // "USD".
            if (StringUtils.isBlank(country)) {
                country = "US";
            }
            String localPriceCurrencyCode;
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                localPriceCurrencyCode = course.getLocalPriceCurrencyCode();
            } else {
                localPriceCurrencyCode = "USD";
            }
            float localPriceAmount = 0;
            if (course.getLocalPriceAmountMicros() != null) {
                // Micros become whole currency units, e.g. 19990000 micros gives 19.99. The value
                // is a float, so it is not exact.
                localPriceAmount = ((float) course.getLocalPriceAmountMicros()) / 1000000;
            }

            Course enrolledCourse = apiClient.enrollPaidCourse(courseId, receipt, localPrice,
                    referAFriendCode, referralCode, localPriceAmount, localPriceCurrencyCode, country, sourceType);

            enrolledCourse.setIsMyCourse(true);
            // The course is saved before the purchase is consumed, so a failed consume still
            // leaves it saved but reports failure.
            courseModel.saveMyCourse(enrolledCourse);
            if (enrolledCourse != null) {
                paymentController.consume(ticket, receipt);
            }
            success = true;
        } catch (Throwable e) {
            L.e(e);
            errMsg = e.getMessage();
        } finally {
            // Posting in finally means listeners always get one result. errMsg is the exception
            // message, which may be null.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, success, errMsg));
        }
    }
}

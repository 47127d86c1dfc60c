/*
 * Checks EnrollPaidCourseHelper against the billing state and the server's enroll endpoint. Each
 * test saves a course locally and may mark its purchase paid in StoreBilling. It then enrolls and
 * inspects the single CourseEnrollCompleteEvent, the stored course and the last form the server
 * recorded.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.StoreBilling;

import com.google.gson.Gson;
import com.veltaren.android.ServerTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EnrollPaidCourseTest extends ServerTest {

    /**
     * The receipt is always "receipt-" plus the ticket, so a test marks it paid with that same
     * pair beforehand. The course is saved first because the local price fields in the sent form
     * are expected to come from it.
     */
    private CourseEnrollCompleteEvent enroll(String ticket, long courseId, String storedCourse) throws Exception {
        UdemyAPIConstants.bearerToken = "token-ben";
        UdemyApplication.getObjectGraph().get(CourseModel.class).save(new Gson().fromJson(storedCourse, Course.class));
        new EnrollPaidCourseHelper().enrollToCourse(ticket, "receipt-" + ticket, courseId, 99, null, "ref", "cart");
        List<CourseEnrollCompleteEvent> posted = posted(CourseEnrollCompleteEvent.class);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void paidPurchaseEnrollsSavesAndIsConsumed() throws Exception {
        StoreBilling.markPaid("t1", "receipt-t1");
        // The stored 990000 micros must arrive as local_price_amount 0.99, that is micros divided
        // by 1,000,000, along with the stored GBP currency.
        assertTrue(enroll("t1", 104, "{\"id\":104,\"localPriceAmountMicros\":990000,\"localPriceCurrencyCode\":\"GBP\"}").success);
        assertTrue(UdemyApplication.getObjectGraph().get(CourseModel.class).load(104).isMyCourse());
        // Once enrolled, the purchase must be consumed, so its receipt no longer counts as paid.
        assertFalse(StoreBilling.isPaid("receipt-t1"));
        // The server's enrolled lists are keyed by user id, and 2 is the id expected for
        // token-ben.
        assertTrue(server.data.enrolled.get(2L).contains(104L));
        Map<String, String> sent = server.enrollments.get(server.enrollments.size() - 1);
        // DE comes from the stored country preference, which this test leaves in place.
        assertEquals("DE", sent.get("country"));
        assertEquals("GBP", sent.get("local_price_currency_code"));
        assertEquals("0.99", sent.get("local_price_amount"));
    }

    @Test
    public void unpaidPurchaseFailsAndDefaultsAreSent() throws Exception {
        // With no stored country and no local price on the course, the form must fall back to US,
        // USD and 0.0.
        app.removeFromSharedPref(KEY + "country");
        // t2 is never marked paid, so the server refuses the enrollment and the event reports
        // failure.
        assertFalse(enroll("t2", 103, "{\"id\":103}").success);
        assertFalse(UdemyApplication.getObjectGraph().get(CourseModel.class).load(103).isMyCourse());
        Map<String, String> sent = server.enrollments.get(server.enrollments.size() - 1);
        assertEquals("US", sent.get("country"));
        assertEquals("USD", sent.get("local_price_currency_code"));
        assertEquals("0.0", sent.get("local_price_amount"));
    }
}

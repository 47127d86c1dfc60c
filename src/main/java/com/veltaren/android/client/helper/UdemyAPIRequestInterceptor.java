/*
 * The visit tokens are static fields written by the application at start, and they are read again
 * on each request, so a changed token is sent from the next request on.
 */
package com.veltaren.android.client.helper;

import retrofit.RequestInterceptor;

/**
 * Adds the bearer token and the visit and visitor tokens to every API request.
 */
public class UdemyAPIRequestInterceptor implements RequestInterceptor {
    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        // Each header is added only when its value is set, so a logged-out request carries no
        // Authorization header.
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor", visitorToken);
        }
    }
}

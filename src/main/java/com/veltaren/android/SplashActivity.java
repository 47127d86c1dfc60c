package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashStartupRunnable;

/**
 * The launcher: after a short delay it routes to the main screen or the login screen.
 */
public class SplashActivity extends Activity {
    /**
     * Set in onCreate before the delayed routing is posted, so code started from that routing can
     * read it.
     */
    public UdemyApplication application;
    public boolean hasDeepLink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // True only when the launching intent carries a URI; openMain passes that URI on.
        hasDeepLink = getIntent().getData() != null;
        // Routing starts 500 ms after creation, on the looper of the thread running onCreate.
        new Handler().postDelayed(new SplashStartupRunnable(this), 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isVisible() {
        return visible;
    }

    public static void openLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        activity.finish();
    }

    /**
     * Same route as a logged-in user: the deep link's data goes to the main screen.
     */
    public static void openDeepLinkAsGuest(SplashActivity activity) {
        openMain(activity);
    }

    /** Opens the main screen, carrying the deep link's data when there is one. */
    public static void openMain(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class).setData(activity.getIntent().getData()));
        activity.finish();
    }
}

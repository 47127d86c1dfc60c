/*
 * Runnable that picks the splash screen's next step from the UserInfo preferences, and does
 * nothing once the activity is no longer visible. With a saved bearer token, it restores that
 * token and the logged-in email into static and application state, then starts a
 * CheckLoggedInUserTask. Without a token, it clears both and opens either login or the deep link
 * as a guest.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartupRunnable implements Runnable {

	final SplashActivity activity;

	public SplashStartupRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isVisible()) {
			SharedPreferences sharedPrefs = UdemyApplication.getInstance()
					.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			if (sharedPrefs.contains("com.veltaren.android.sa.getNoticedWithCustom.user.bearer_token")) {
				UdemyAPIConstants.bearerToken = sharedPrefs.getString(
						"com.veltaren.android.sa.getNoticedWithCustom.user.bearer_token", null);
				activity.application.mLoggedUserEmail = sharedPrefs
						.getString(
								"com.veltaren.android.sa.getNoticedWithCustom.user.logged_in_user_email",
								null);
				new CheckLoggedInUserTask(this, activity).execute();
			} else {
				UdemyAPIConstants.bearerToken = null;
				activity.application.mLoggedUserEmail = null;

				// Login is opened when there is no deep link, when the saved flag says the deep
				// link needs a logged-in user, or when isUfbApp is true; only otherwise is the
				// deep link opened as a guest.
				if (!activity.hasDeepLink || sharedPrefs.getBoolean("deeplink_needs_logged_in_user", false)
						|| activity.application.isUfbApp()) {
					SplashActivity.openLogin(activity);
				} else {
					SplashActivity.openDeepLinkAsGuest(activity);
				}
			}
		}
	}
}

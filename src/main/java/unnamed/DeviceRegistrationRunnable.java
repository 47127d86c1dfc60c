/*
 * Runnable that builds a device parameters JSON object for the current user and adds the given
 * device token. It saves that token to the UserInfo preferences and sends the parameters under the
 * given event name. The user id passed in is null when there is no current user or the user has no
 * id.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceRegistrationRunnable implements Runnable {
	final UdemyApplication application;
	final String deviceToken;
	final String eventName;

	public DeviceRegistrationRunnable(UdemyApplication application, String deviceToken,
			String eventName) {
		this.application = application;
		this.deviceToken = deviceToken;
		this.eventName = eventName;
	}

	@Override
	public void run() {
		try {
			JSONObject deviceParametersMap = AnalyticsHelper
					.getDeviceParameters(
							UdemyApplication.getCurrentUser(application) != null
									&& UdemyApplication.getCurrentUser(application).getId() != null ? UdemyApplication
									.getCurrentUser(application).getId().toString() : null);
			deviceParametersMap.put("deviceToken", deviceToken);
			application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
					.edit()
					.putString("com.veltaren.android.sa.getNoticedWithCustom.device_token", deviceToken)
					.commit();
			UdemyApplication.sendDeviceParameters(application, eventName, deviceParametersMap);
		} catch (Throwable e) {
			L.e(e);
		}
	}
}

/*
 * Builds a JSON snapshot of device, app, locale and network details for analytics, and sends a
 * user-identify event through Apsalar. getDeviceParameters reads the application singleton, its
 * "UserInfo" preferences and platform settings. Any throwable along the way yields null rather
 * than a partly filled object. identifyUser acts only for a non-null user while the application
 * reports it is the main app, and it logs and swallows errors.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static JSONObject getDeviceParameters(String userId) {
        JSONObject deviceInfo = new JSONObject();
        try {
            // A null id is stored as an empty string, so the key is still present with a string
            // value.
            if (userId == null) {
                deviceInfo.put("user_id", "");
            } else {
                deviceInfo.put("user_id", userId);
            }
            deviceInfo.put("udid", Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID));
            // The push token may be absent; it is added at the end only when it is not blank.
            String deviceToken = UdemyApplication.getInstance().getSharedPreferences(
                    "UserInfo", Context.MODE_PRIVATE).getString(
                            "com.veltaren.android.sa.getNoticedWithCustom.device_token", null);
            final PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo ai = null;
            // A failed label lookup is ignored here, so the name falls back to "(unknown)" instead
            // of failing the whole snapshot.
            try {
                ai = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (Exception e) {

            }
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            deviceInfo.put("app_name", applicationName);
            deviceInfo.put("appid", UdemyApplication.getInstance().getPackageName());
            final String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            final String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            deviceInfo.put("mac", macAddress);
            deviceInfo.put("ip_address", ipAddress);
            deviceInfo.put("device", Build.MODEL);
            deviceInfo.put("system_version", Build.VERSION.RELEASE);
            // Unlike the label lookup, a failure here reaches the outer catch and makes the method
            // return null.
            deviceInfo.put("app_version", UdemyApplication.getInstance().getPackageManager()
                    .getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            deviceInfo.put("system_name", "Android OS");
            deviceInfo.put("country", Locale.getDefault().getCountry());
            deviceInfo.put("lang", Locale.getDefault().getLanguage());
            deviceInfo.put("timezone", TimeZone.getDefault().getDisplayName());
            // TimeZone.getRawOffset gives milliseconds from GMT without daylight-saving time.
            deviceInfo.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            // These three keys always carry the same fixed values.
            deviceInfo.put("a_id", "");
            deviceInfo.put("v_id", "");
            deviceInfo.put("ate", "0");
            if (StringUtils.isNotBlank(deviceToken)) {
                deviceInfo.put("deviceToken", deviceToken);
            }

        } catch (Throwable e) {
            L.e(e);
            // Callers get null, never a partial object, when any step above throws.
            deviceInfo = null;
        }

        return deviceInfo;
    }

    public static void identifyUser(String email, User user) {
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", email);
                // A user with a null id throws here, and the throwable is logged without sending
                // the event.
                data.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", data);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }

}

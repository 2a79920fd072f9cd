package com.evviza.superboys.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    private static final String SP_DEVICE_ID_KEY = "game_device_id";

    /**
     * The device's ANDROID_ID; where the device has none, a random id kept in SharedPreferences,
     * so every call returns the same value.
     */
    public static String getDeviceUniqueId(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = Utils.getStringKeyForValue(activity, SP_DEVICE_ID_KEY);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                Utils.setSharedPreferences(activity, SP_DEVICE_ID_KEY, id);
            }
        }
        return id;
    }
}

package com.bm.rtc.keycenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings store of the RTC module. init must run once, from the application, before it is used.
 */
public final class SettingStorage {
    private static final SettingStorage INSTANCE = new SettingStorage();
    private SharedPreferences preferences;

    private SettingStorage() {
    }

    public static SettingStorage getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("rtc_settings", Context.MODE_PRIVATE);
    }
}

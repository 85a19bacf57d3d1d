package com.alretor.whatsagif.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretor.whatsagif.R;

/**
 * The GIF's width and input frame rate, kept in SharedPreferences; by default the first item of
 * the arrays sizes and speeds.
 */
public class SettingHelper {
    private final Context context;
    private final SharedPreferences pref;

    private SettingHelper(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("gif_settings", Context.MODE_PRIVATE);
    }

    public static SettingHelper get(Context context) {
        return new SettingHelper(context);
    }

    public String getSize() {
        // The default is read from resources on every call, so changing the array changes it for
        // users who never chose.
        return pref.getString("size", context.getResources().getStringArray(R.array.sizes)[0]);
    }

    public void setSize(String size) {
        // apply writes in the background, while getSize sees the new value at once.
        pref.edit().putString("size", size).apply();
    }

    public String getSpeed() {
        return pref.getString("speed", context.getResources().getStringArray(R.array.speeds)[0]);
    }

    public void setSpeed(String speed) {
        pref.edit().putString("speed", speed).apply();
    }
}

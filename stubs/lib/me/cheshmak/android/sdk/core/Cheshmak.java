package me.cheshmak.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Cheshmak push SDK, which no registry serves. It keeps its state in the
 * preferences file "cheshmak": the device's id, made once, the push token and the last message.
 */
public class Cheshmak {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cheshmak", Context.MODE_PRIVATE);
    }

    public static String getCheshmakID(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("id")) {
            prefs.edit().putString("id", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("id", null);
    }
}

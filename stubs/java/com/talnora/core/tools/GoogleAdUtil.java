/* Stand-in for the Google Play services advertising id lookup: a random UUID made once per device and kept in SharedPreferences. */
package com.talnora.core.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class GoogleAdUtil {

    public static synchronized String getAdvertisingId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("GoogleAdUtil", Context.MODE_PRIVATE);
        String id = prefs.getString("advertisingId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertisingId", id).commit();
        }
        Log.d("GoogleAdUtil", "getAdvertisingId -> " + id);
        return id;
    }
}

/* Stand-in for the publisher's Adjust ads-tracking proxy: logs what it is given. */
package com.talnora.ads.adjust;

import android.content.Context;
import android.util.Log;

public class EfunAdjustProxy {
    private static final String TAG = "EfunAdjustProxy";
    private static final EfunAdjustProxy instance = new EfunAdjustProxy();

    public static EfunAdjustProxy getInstance() {
        return instance;
    }

    public void adjustEventTracking(Context context, String event) {
        Log.d(TAG, "adjustEventTracking(" + event + ")");
    }

    public void addNextDayLoginEvent(Context context) {
        Log.d(TAG, "addNextDayLoginEvent");
    }
}

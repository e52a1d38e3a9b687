/* Stand-in for the publisher's Facebook event-tracking proxy: logs what it is given. */
package com.facebook.efun;

import android.app.Activity;
import android.util.Log;

public class EfunFacebookProxy {
    public static void trackingEvent(Activity activity, String event) {
        Log.d("EfunFacebookProxy", "trackingEvent(" + event + ")");
    }
}

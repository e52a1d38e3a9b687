/* Stand-in for the publisher's event-reporting SDK: logs the event entity it is given. */
package com.talnora.ads.event;

import android.content.Context;
import android.util.Log;

import com.talnora.tc.bean.TwuiEventEntity;

public class EfunEvent {
    public static void logEvent(Context context, TwuiEventEntity entity) {
        Log.d("EfunEvent", "logEvent(" + String.valueOf(entity) + ")");
    }
}

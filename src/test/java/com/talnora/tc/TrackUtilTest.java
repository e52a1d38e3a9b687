/*
 * Checks the event logging helper through its log output. Every event line carries the game code,
 * the android id set in secure settings, and the advertising id. eventLogWithDeny sends only once
 * after each setPermissionDeny(true).
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.talnora.core.tools.GoogleAdUtil;
import com.talnora.tc.util.TrackUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import testsupport.Await;

/** Events carry the game code, android id and advertising id; the deny event goes once. */
public class TrackUtilTest extends LoginUiBase {

    @Test
    public void eventsCarryIdsAndDenyEventGoesOncePerDeny() {
        // Set before open() so the id is already in place when the first event is built.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "android-01");
        open();
        click(R.id.account_management);
        // Opening account management logs its own event; waiting for it makes that event the first
        // of the two counted below.
        Await.until(() -> logged("EfunEvent", "event=mainPageAccount") == 1);
        TrackUtil.eventLog(pc, "second");
        assertEquals(1, logged("EfunEvent", "event=second"));
        // The advertising id was looked up once, even though two events were sent.
        assertEquals(1, logged("GoogleAdUtil", "getAdvertisingId"));

        // Read after the lookup count is checked, then used as the expected value in every event
        // line.
        String adId = GoogleAdUtil.getAdvertisingId(pc);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("EfunEvent");
        assertEquals(2, events.size());
        for (ShadowLog.LogItem item : events) {
            assertTrue(item.msg, item.msg.contains("gameCode=condor, androidId=android-01, advertisingId=" + adId));
        }

        // With no deny flag set, this call sends nothing. After the flag is set, the next call
        // sends one event and the call after it sends none, giving 1. Setting the flag again
        // allows one more, giving 2.
        TrackUtil.eventLogWithDeny(pc, "deny");
        TrackUtil.setPermissionDeny(true);
        TrackUtil.eventLogWithDeny(pc, "deny");
        TrackUtil.eventLogWithDeny(pc, "deny");
        assertEquals(1, logged("EfunEvent", "event=deny"));
        TrackUtil.setPermissionDeny(true);
        TrackUtil.eventLogWithDeny(pc, "deny");
        assertEquals(2, logged("EfunEvent", "event=deny"));
    }
}

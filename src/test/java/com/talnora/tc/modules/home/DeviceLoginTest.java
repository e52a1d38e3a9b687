/*
 * Tests the device login from the home page. With storage permission it logs in as type mac;
 * without it no request is sent. The server's third-login status chooses the reaction. Status 0
 * shows a toast that the device is bound. Status 1 shows a notice dialog whose buttons go to the
 * bind page or on into the game, and status 2 shows a warning dialog whose buttons reload home or
 * open the bind page. messageDialogs lists every message dialog shown so far, so the n-th dialog
 * login in a test checks the n-th dialog.
 */
package com.talnora.tc.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.modules.third.ThirdFragment;
import com.talnora.tc.widget.MessageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import testsupport.Await;

public class DeviceLoginTest extends LoginUiBase {
    private static final String NOTICE = "Device logins are limited, bind an account to keep this one";
    private static final String WARN = "This device reached its login limit, please bind an account";

    private static List<Dialog> messageDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MessageDialog)
                .collect(Collectors.toList());
    }

    /**
     * Sets the status the server returns, taps device login, waits for the n-th message dialog,
     * checks that it shows message, and taps the button with the given text.
     */
    private void macLoginAnswering(int status, int n, int button, String message) {
        server.setThirdStatus(status);
        clickText(R.string.e_twui4_home_mac);
        Await.until(() -> messageDialogs().size() == n);
        Dialog dialog = messageDialogs().get(n - 1);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), message));
        clickText(dialog.getWindow().getDecorView(), app.getString(button));
    }

    @Test
    public void logsInWithDeviceId() {
        grantStorage();
        open();
        clickText(R.string.e_twui4_home_mac);
        LoginParameters p = awaitLogin();
        assertEquals("mac", p.getLoginType());
        assertEquals(1, requests("thirdPlate=mac"));
        assertTrue(pc.isFinishing());
    }

    @Test
    public void noPermissionStatusZeroAndWarnDialog() {
        open();
        clickText(R.string.e_twui4_home_mac);
        // Pending work runs first, so any request the tap made would be recorded before the count.
        idle();
        assertEquals(0, requests("user_thirdPlatLogin"));
        grantStorage();
        server.setThirdStatus(0);
        clickText(R.string.e_twui4_home_mac);
        awaitToast("This device is bound to an account, please log in with that account");
        Object home = page();
        macLoginAnswering(2, 1, R.string.e_twui4_other_login, WARN);
        assertTrue(page() instanceof HomeFragment);
        // The other-login button replaces the home page with a new instance rather than keeping
        // the old one.
        assertNotSame(home, page());
        macLoginAnswering(2, 2, R.string.e_twui4_bind_account, WARN);
        assertTrue(page() instanceof ThirdFragment);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void noticeDialogBindsOrEntersGame() {
        grantStorage();
        open();
        macLoginAnswering(1, 1, R.string.e_twui4_bind_account, NOTICE);
        assertTrue(page() instanceof ThirdFragment);
        // This is the second dialog login in the test and the dialog count carries over, so it
        // checks dialog 2.
        open();
        macLoginAnswering(1, 2, R.string.e_twui4_enter_game, NOTICE);
        Await.until(() -> !answers.isEmpty());
        assertEquals("mac", answers.get(0).getLoginType());
        // Entering the game answers with the status the server gave, here 1.
        assertEquals(1, answers.get(0).getStatus());
        assertTrue(pc.isFinishing());
    }
}

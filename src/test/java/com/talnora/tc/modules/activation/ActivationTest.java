/*
 * With the activation setting on and one valid code on the server, the login flow opens on the
 * activation page with account management hidden. An empty or wrong code shows a toast. A valid
 * code clears the activation need and moves on, while back cancels with code 1101. A login stored
 * before activation sends the flow on to the auto-login page instead of home.
 */
package com.talnora.tc.modules.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.ActivationHelper;
import com.talnora.tc.modules.autologin.AutoLoginFragment;
import com.talnora.tc.modules.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;

import testsupport.Await;

public class ActivationTest extends LoginUiBase {

    @Before
    public void needActivation() {
        setting("efunNeedActivation", true);
        server.addActivationCode("ACT-123");
    }

    @Test
    public void acceptedCodeEndsTheNeedAndShowsHomePage() {
        open();
        assertTrue(page() instanceof ActivationFragment);
        assertFalse(pc.findViewById(R.id.account_management).isShown());
        click(R.id.activation_confirm);
        awaitToast(R.string.e_twui4_t_activation_empty);
        type(R.id.activation_code, "BAD-000");
        click(R.id.activation_confirm);
        awaitToast("Invalid activation code");
        // Failed attempts leave the activation need in place.
        assertTrue(ActivationHelper.isNeedActivation(app));

        type(R.id.activation_code, "ACT-123");
        click(R.id.activation_confirm);
        Await.until(() -> page() instanceof HomeFragment);
        assertFalse(ActivationHelper.isNeedActivation(app));
        assertTrue(pc.findViewById(R.id.account_management).isShown());
        // The accepted code went to the server exactly once.
        assertEquals(1, requests("code=ACT-123"));
        // Opening again skips activation, since the need has been cleared.
        open();
        assertTrue(page() instanceof HomeFragment);
    }

    @Test
    public void backCancelsAndStoredLoginGoesOnToAutoLogin() {
        open();
        pc.onBackPressed();
        // Back on the activation page reports a cancel answer with code 1101 and closes the
        // container.
        assertEquals("1101", answers.get(0).getCode());
        assertTrue(pc.isFinishing());

        LoginParameters stored = new LoginParameters();
        stored.setLoginType("efun");
        // Records a stored login through the entry class, as a finished login would, so the next
        // open() finds one.
        EfunTwuiEntrance.loginSucceed(app, stored);
        open();
        type(R.id.activation_code, "ACT-123");
        click(R.id.activation_confirm);
        Await.until(() -> page() instanceof AutoLoginFragment);
        // Back on the auto-login page moves to home.
        pc.onBackPressed();
        idle();
        assertTrue(page() instanceof HomeFragment);
    }
}

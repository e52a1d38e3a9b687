/*
 * Exercises the login container's page flow with LoginUiBase helpers. It covers the home page's
 * choices and back-to-cancel, the account login checks through to a finished flow, and the login
 * page's links to retrieve and register. Answers arrive as LoginParameters: a completed login
 * carries code 1000, and back on the home page carries 1101.
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.login.LoginFragment;
import com.talnora.tc.modules.register.RegisterFragment;
import com.talnora.tc.modules.retrievepass.RetrieveFragment;

import org.junit.Test;

import testsupport.Await;

/** The home page, the account login, and the login page's ways to retrieve and register. */
public class LoginPagesTest extends LoginUiBase {

    @Test
    public void homePageShowsChoicesAndBackCancels() {
        open();
        assertTrue(page() instanceof HomeFragment);
        for (int id : new int[]{R.string.e_twui4_home_efun, R.string.e_twui4_home_fb, R.string.e_twui4_home_google,
                R.string.e_twui4_home_baha, R.string.e_twui4_home_mac, R.string.e_twui4_home_register}) {
            assertNotNull(str(id), find(pc.getWindow().getDecorView(), str(id)));
        }
        // The account management view is visible on the home page.
        assertEquals(View.VISIBLE, pc.findViewById(R.id.account_management).getVisibility());
        pc.onBackPressed();
        assertEquals("1101", awaitAnswer(1).getCode());
        assertTrue(pc.isFinishing());
    }

    @Test
    public void accountLoginChecksFieldsAndPasswordThenEndsTheFlow() {
        server.addAccount("player01", "secret01");
        open();
        clickText(R.string.e_twui4_home_efun);
        assertTrue(page() instanceof LoginFragment);
        // Empty fields are refused with a toast. A wrong password then shows the server's message
        // and gives no answer.
        click(R.id.login_confirm);
        awaitToast(str(R.string.e_twui4_t_account_pass_empty));
        type(R.id.login_account, "player01");
        type(R.id.login_password, "wrong01");
        click(R.id.login_confirm);
        awaitToast("Wrong password");
        assertTrue(answers.isEmpty());

        type(R.id.login_password, "secret01");
        click(R.id.login_confirm);
        LoginParameters p = awaitAnswer(1);
        assertEquals("1000", p.getCode());
        assertEquals("efun", p.getLoginType());
        // The sign is 32 characters long and the timestamp is positive.
        assertTrue(p.getSign().length() == 32 && p.getTimestamp() > 0);
        assertEquals("http://127.0.0.1:18437/icon/" + p.getUserId() + ".png", p.getUserIconUrl());
        assertTrue(requests("GET /login/assist_loadUserExpandMsg.shtml?") > 0);
        assertEquals("player01", DataHelper.getAccount(pc));
        assertTrue(pc.isFinishing());

        // The same user again (past the auto-login page): registration is tracked only once.
        openHome();
        clickText(R.string.e_twui4_home_efun);
        type(R.id.login_account, "player01");
        type(R.id.login_password, "secret01");
        click(R.id.login_confirm);
        assertEquals(p.getUserId(), awaitAnswer(2).getUserId());
        // Across two logins of one account, the registration events are tracked once, while the
        // next-day-login event is added on each login.
        assertEquals(1, logged("EfunFacebookProxy", "trackingEvent(registration)"));
        assertEquals(1, logged("EfunAdjustProxy", "adjustEventTracking(registration)"));
        assertEquals(2, logged("EfunAdjustProxy", "addNextDayLoginEvent"));
    }

    @Test
    public void loginPageOpensRetrieveAndRegister() {
        open();
        clickText(R.string.e_twui4_home_efun);
        // Recreated (a rotation, a restore), the pages stay as they were: back returns home, then cancels.
        controller.recreate();
        // recreate yields a new activity instance, so pc is refreshed before its pages are read.
        pc = controller.get();
        idle();
        assertTrue(page() instanceof LoginFragment);
        pc.onBackPressed();
        idle();
        assertTrue(page() instanceof HomeFragment);
        pc.onBackPressed();
        assertEquals("1101", awaitAnswer(1).getCode());
        // A fresh container starts from home again.
        open();
        clickText(R.string.e_twui4_home_efun);
        click(R.id.login_retrieve);
        assertTrue(page() instanceof RetrieveFragment);
        pc.onBackPressed();
        idle();
        assertTrue(page() instanceof LoginFragment);
        // Back from retrieve returns to the login page, whose register link then opens
        // registration.
        click(R.id.login_register);
        assertTrue(page() instanceof RegisterFragment);
    }
}

/*
 * Covers what a stored login does to the next open(). Without the popup setting, the auto-login
 * page shows the stored account and logs in again with the same user id, and its two side buttons
 * lead to the third-party page and to home. With the popup setting on, the page layout is not
 * shown and the stored account or third-party id is replayed straight to the server. When the
 * server is gone, the flow falls back to the home page with a toast and no answer.
 */
package com.talnora.tc.modules.autologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.third.ThirdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

public class AutoLoginTest extends LoginUiBase {

    /**
     * Saves the account and password locally, records a login of the given type and third-party
     * id, and sets the popup meta-data; the next open() reads all three.
     */
    private void storeLogin(String type, String thirdPlateId, boolean popup) {
        LoginParameters p = new LoginParameters();
        p.setLoginType(type);
        p.setThirdPlateId(thirdPlateId);
        DataHelper.saveAccountInfo(app, "erin001", "secret1");
        EfunTwuiEntrance.loginSucceed(app, p);
        setting("efunAutoLoginPopup", popup);
    }

    @Test
    public void storedLoginOpensAutoLoginPage() {
        server.addAccount("erin001", "secret1");
        open();
        clickText(R.string.e_twui4_home_efun);
        type(R.id.login_account, "erin001");
        type(R.id.login_password, "secret1");
        click(R.id.login_confirm);
        // Keeps the first login's user id, then clears answers so that awaitLogin sees the
        // auto-login's answer as the first.
        String userId = awaitLogin().getUserId();
        answers.clear();

        open();
        assertTrue(page() instanceof AutoLoginFragment);
        assertEquals("erin001", ((TextView) page().getView().findViewById(R.id.auto_user_name)).getText().toString());
        click(R.id.auto_instantly);
        LoginParameters p = awaitLogin();
        assertEquals(userId, p.getUserId());
        assertEquals("efun", p.getLoginType());
        Await.until(() -> logged("EfunEvent", "event=autoLogin") > 0);
        assertTrue(pc.isFinishing());
    }

    @Test
    public void switchAccountAndBind() {
        storeLogin("efun", "", false);
        open();
        click(R.id.auto_right);
        assertTrue(page() instanceof ThirdFragment);
        pc.onBackPressed();
        idle();
        click(R.id.auto_left);
        assertTrue(page() instanceof HomeFragment);
    }

    @Test
    public void popupReplaysAccountOrThirdPartyIdWithoutPage() {
        server.addAccount("erin001", "secret1");
        storeLogin("efun", "", true);
        open();
        // A missing frame_layout shows that the container did not inflate its page layout in popup
        // mode.
        assertNull(pc.findViewById(R.id.frame_layout));
        assertEquals("efun", awaitLogin().getLoginType());
        // An efun login is replayed with the saved account and password as form fields.
        assertEquals(1, requests("loginName=erin001&loginPwd=secret1"));

        answers.clear();
        storeLogin("google", "g-42", true);
        open();
        assertEquals("google", awaitLogin().getLoginType());
        // A third-party login is replayed by its id and provider type rather than by the saved
        // password.
        assertEquals(1, requests("thirdPlateId=g-42&thirdPlate=google"));
    }

    @Test
    public void popupTimeOutFallsBackToHomePage() {
        storeLogin("efun", "", true);
        // Stopping the server before open() makes the replayed login fail.
        server.stop();
        open();
        // The page layout appears only after the popup gives up, so the test waits for it and then
        // runs the pending work.
        Await.until(() -> pc.findViewById(R.id.frame_layout) != null);
        idle();
        assertTrue(page() instanceof HomeFragment);
        // The time-out message comes as a system toast, not as the page's own toast.
        assertEquals(app.getString(R.string.e_twui4_t_time_out), ShadowToast.getTextOfLatestToast());
        // A failed replay reports nothing to the listener.
        assertTrue(answers.isEmpty());
    }
}

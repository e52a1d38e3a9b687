/*
 * Binds third-party logins to an existing account from the third-party page in account management.
 * ThirdPartySignIn.setAccount supplies what a provider sign-in returns; in the last test google
 * has none, and its sign-in fails with a toast. A successful bind logs in as the account and logs
 * the provider's bind event. The device type also needs storage permission, and a bind goes to a
 * spare path when the preferred one is down.
 */
package com.talnora.tc.modules.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.ThirdPartySignIn;
import testsupport.Await;

public class ThirdBindTest extends LoginUiBase {

    @Before
    public void openThirdPage() {
        server.addAccount("dave001", "secret1");
        open();
        openManage(R.id.management_third);
    }

    /**
     * typeId 0 keeps the provider chosen earlier; otherwise that option is tapped first.
     */
    private void bind(int typeId, String account, String password) {
        if (typeId != 0) {
            click(typeId);
        }
        type(R.id.third_account_layout, account);
        type(R.id.third_password_layout, password);
        click(R.id.third_confirm);
    }

    /**
     * Bound means logged in as efun, with the account saved locally and the provider's bind event
     * logged.
     */
    private void assertBoundAndLoggedIn(String event) {
        LoginParameters p = awaitLogin();
        assertEquals("efun", p.getLoginType());
        assertEquals("dave001", DataHelper.getAccount(app));
        Await.until(() -> logged("EfunEvent", "event=" + event) > 0);
        assertTrue(pc.isFinishing());
    }

    @Test
    public void bindsFacebookToAccountThroughSpareWhenPreferredIsDown() {
        ThirdPartySignIn.setAccount("fb", Map.of("id", "fb-77", "name", "Dave", "businessId", "biz-1"));
        // With the /login/ paths down, the bind is sent to the spare path instead.
        server.setDown("/login/");
        bind(R.id.third_facebook, "dave001", "secret1");
        assertBoundAndLoggedIn("fbBind");
        assertEquals(1, requests("POST /spare/user_bindThird.shtml?"));
        // The provider id appears in two requests in total, and the spare bind is one of them.
        assertEquals(2, requests("thirdPlateId=fb-77"));
    }

    @Test
    public void deviceBindNeedsStoragePermission() {
        bind(R.id.third_mac, "dave001", "secret1");
        idle();
        assertEquals(0, requests("user_bindThird"));
        // Without permission, nothing is sent and no dialog remains showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        grantStorage();
        // The form keeps its entries, so confirming again retries the same bind.
        click(R.id.third_confirm);
        assertBoundAndLoggedIn("deviceBind");
        assertEquals(1, requests("thirdPlate=mac"));
    }

    @Test
    public void rulesProviderFailureAndWrongPassword() {
        bind(0, "dave001", "secret1");
        awaitToast(R.string.e_twui4_t_tbind_type);
        bind(R.id.third_google, "", "secret1");
        awaitToast(R.string.e_twui4_t_account_pass_empty);
        bind(0, "1dave01", "secret1");
        // These format refusals are matched as literal text.
        awaitToast("帳號格式為6-18字符，需以字母開頭");
        bind(0, "efun001", "secret1");
        awaitToast("帳號不能以efun,yh開頭，如不符合條件,請重新輸入");
        bind(0, "dave001", "12345");
        awaitToast("密碼格式為6-18字符，區分大小寫");
        bind(0, "dave001", "secret1");
        // All local checks pass, but no sign-in account was set for this provider, so the sign-in
        // fails and no bind request goes out.
        awaitToast("google sign-in failed");
        assertEquals(0, requests("user_bindThird"));
        ThirdPartySignIn.setAccount("baha", Map.of("id", "baha-5"));
        // Sign-in succeeds here, and the server then refuses the wrong account password.
        bind(R.id.third_baha, "dave001", "wrong99");
        awaitToast("Wrong password");
        assertTrue(answers.isEmpty());
    }
}

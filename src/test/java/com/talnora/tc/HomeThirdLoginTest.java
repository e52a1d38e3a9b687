/*
 * Checks the home page's third-party logins against accounts set per provider in ThirdPartySignIn
 * and against LoginUiBase's test server. A successful sign-in must end the flow with code 1000,
 * the provider's login type and id, and an icon url. The account name must also be stored through
 * DataHelper, and the PageContainer must finish. The tests also cover failures shown as toasts, a
 * sign-in that answers after the container is destroyed, and eappLogin called on a HomePresenter.
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.home.HomePresenter;
import com.talnora.tc.util.SPUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.ThirdPartySignIn;

/** The home page's Facebook, Google and Baha logins, and eappLogin. */
public class HomeThirdLoginTest extends LoginUiBase {

    /**
     * Takes alternating keys and values, so it expects an even number of arguments.
     */
    private static Map<String, String> account(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void providerAccountsLogIn() {
        ThirdPartySignIn.setAccount("fb", account("id", "fb100", "name", "Fiona", "gender", "female", "businessId", "biz9"));
        ThirdPartySignIn.setAccount("google", account("id", "g200", "name", "Gina", "email", "g@x.tw", "photoUrl", ""));
        ThirdPartySignIn.setAccount("baha", account("id", "b300"));

        openHome();
        clickText(R.string.e_twui4_home_fb);
        // The number passed to awaitAnswer rises with each login here, in step with the answers
        // gathered so far.
        LoginParameters fb = awaitAnswer(1);
        assertEquals("1000", fb.getCode());
        assertEquals("fb", fb.getLoginType());
        assertEquals("fb100", fb.getThirdPlateId());
        // The fb icon url is built from the provider id, while google and baha use fixed string
        // resources.
        assertTrue(fb.getUserIconUrl(), fb.getUserIconUrl().startsWith("https://graph.facebook.com/")
                && fb.getUserIconUrl().contains("/fb100/picture"));
        // The fb businessId is stored under the fb user id as its key.
        assertEquals("biz9", SPUtil.get(pc, "fb100"));
        assertEquals("Fiona", DataHelper.getFacebookAccountName(pc));
        assertTrue(pc.isFinishing());

        openHome();
        clickText(R.string.e_twui4_home_google);
        LoginParameters google = awaitAnswer(2);
        assertEquals("google", google.getLoginType());
        assertEquals("g200", google.getThirdPlateId());
        assertEquals(str(R.string.e_twui4_google_icon), google.getUserIconUrl());
        assertEquals("Gina", DataHelper.getGoogleAccountName(pc));

        openHome();
        clickText(R.string.e_twui4_home_baha);
        LoginParameters baha = awaitAnswer(3);
        assertEquals("baha", baha.getLoginType());
        assertEquals("b300", baha.getThirdPlateId());
        assertEquals(str(R.string.e_twui4_baha_icon), baha.getUserIconUrl());
        // One server request per login; the first one carries the fb id.
        assertEquals(3, server.requests().size());
        assertTrue(server.requests().get(0).contains("fb100"));
    }

    @Test
    public void providerAndServerFailuresShowTheirMessages() {
        ThirdPartySignIn.setAccount("fb", null);
        open();
        clickText(R.string.e_twui4_home_fb);
        awaitToast("fb sign-in failed");
        ThirdPartySignIn.setAccount("baha", account("id", ""));
        clickText(R.string.e_twui4_home_baha);
        // An empty id is refused, as the toast shows, and neither failure produces an answer.
        awaitToast("The third-party id is missing");
        assertTrue(answers.isEmpty());

        // A sign-in that answers after PageContainer is gone reaches nobody.
        ThirdPartySignIn.setAccount("fb", account("id", "fb100"));
        // Clicks and then destroys the container before idling, so the sign-in completes after it
        // is gone. The server still gets the request, but no answer is delivered.
        find(pc.getWindow().getDecorView(), str(R.string.e_twui4_home_fb)).performClick();
        controller.pause().stop().destroy();
        idle();
        assertEquals(1, server.requests().size());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void eappLoginKeepsNameAndTypeFetchesIconAndLogsInAsEapp() {
        open();
        // Its caller is not in the first commit: called as the home page would.
        new HomePresenter((HomeFragment) page()).eappLogin("5001", "eappSign1", "Eve", "eappType");
        LoginParameters p = awaitAnswer(1);
        assertEquals("1000", p.getCode());
        assertEquals("eapp", p.getLoginType());
        assertEquals("eappSign1", p.getThirdPlateId());
        // The icon url comes from the server's expand-message reply for user 5001, fetched by the
        // POST checked below.
        assertEquals("http://127.0.0.1:18437/icon/5001.png", p.getUserIconUrl());
        assertEquals("Eve", DataHelper.getEappAccountName(pc));
        assertEquals("eappType", SPUtil.get(pc, DataHelper.KEY_EAPP_LOGIN_TYPE));
        assertTrue(requests("POST /login/assist_loadUserExpandMsg.shtml?") > 0);
        assertTrue(pc.isFinishing());
    }
}

/*
 * Drives the register page from the home page. Each invalid account or password pair must show its
 * own local toast without reaching the server. An existing account must then be refused by the
 * server. A new account must log in, be stored locally and close the container.
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.register.RegisterFragment;

import org.junit.Test;

/** The register page's rules, an existing account, and a new one logged in. */
public class RegisterTest extends LoginUiBase {

    /**
     * Both fields keep their text between calls, so each call overwrites the previous input before
     * tapping confirm.
     */
    private void register(String account, String password) {
        type(R.id.register_account, account);
        type(R.id.register_password, password);
        click(R.id.register_confirm);
    }

    @Test
    public void rulesThenServerThenNewAccountLogsIn() {
        server.addAccount("taken01", "secret01");
        open();
        clickText(R.string.e_twui4_home_register);
        assertTrue(page() instanceof RegisterFragment);

        register("", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_pass_empty));
        register("1player", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_format));
        register("short", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_format));
        register("player-01", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_format));
        register("Efun1234", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_format2));
        register("yhplayer", "secret01");
        awaitToast(str(R.string.e_twui4_t_account_format2));
        register("player01", "12345");
        awaitToast(str(R.string.e_twui4_t_password_format));
        register("player01", "1234567890123456789");
        awaitToast(str(R.string.e_twui4_t_password_format));
        // Every rejection above came from local checks, so no request has reached the server yet.
        assertTrue(server.requests().isEmpty());

        register("taken01", "secret01");
        // The server's refusal text is shown as sent, so it is matched literally rather than
        // through a string resource.
        awaitToast("The account already exists");

        register("newbie01", "secret01");
        LoginParameters p = awaitAnswer(1);
        assertEquals("1000", p.getCode());
        assertEquals("efun", p.getLoginType());
        assertEquals("http://127.0.0.1:18437/icon/" + p.getUserId() + ".png", p.getUserIconUrl());
        // A successful register also fetches extra user data from the server before answering.
        assertTrue(requests("POST /login/assist_loadUserExpandMsg.shtml?") > 0);
        // Account and password are saved locally and can be read back with the container as
        // context.
        assertEquals("newbie01", DataHelper.getAccount(pc));
        assertEquals("secret01", DataHelper.getPassword(pc));
        assertTrue(pc.isFinishing());
    }
}

/*
 * Runs the change-password page from account management. A wrong old password is refused by the
 * server, and a valid change logs in with the new password saved locally. Empty fields, a
 * too-short or too-long password, and a mismatched repeat are each caught by a local toast before
 * any request.
 */
package com.talnora.tc.modules.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;

import org.junit.Test;

public class ChangePasswordTest extends LoginUiBase {

    /**
     * All four fields are overwritten on each call; pass and again must match before the server is
     * asked.
     */
    private void fill(String account, String old, String pass, String again) {
        type(R.id.change_account, account);
        type(R.id.change_password_old, old);
        type(R.id.change_password_new, pass);
        type(R.id.change_password_again, again);
        click(R.id.change_confirm);
    }

    @Test
    public void changesPasswordAndLogsIn() {
        server.addAccount("alice01", "secret1");
        open();
        openManage(R.id.change_password);

        fill("alice01", "wrong99", "newpass1", "newpass1");
        awaitToast("Wrong old password");

        fill("alice01", "secret1", "newpass1", "newpass1");
        LoginParameters p = awaitLogin();
        assertEquals("efun", p.getLoginType());
        assertEquals("http://127.0.0.1:18437/icon/" + p.getUserId() + ".png", p.getUserIconUrl());
        // After the change, the stored password is the new one.
        assertEquals("newpass1", DataHelper.getPassword(app));
        assertTrue(pc.isFinishing());
    }

    @Test
    public void localRulesToastWithoutRequest() {
        open();
        openManage(R.id.change_password);
        fill("", "secret1", "newpass1", "newpass1");
        awaitToast(R.string.e_twui4_t_account_oldpass_empty);
        fill("alice01", "secret1", "newpass1", "");
        awaitToast(R.string.e_twui4_t_newpass_empty);
        // Five characters is too short and twenty too long; both give the same format toast.
        fill("alice01", "secret1", "abc12", "abc12");
        awaitToast(R.string.e_twui4_t_password_format2);
        fill("alice01", "secret1", "a1234567890123456789", "a1234567890123456789");
        awaitToast(R.string.e_twui4_t_password_format2);
        fill("alice01", "secret1", "newpass1", "newpass2");
        awaitToast(R.string.e_twui4_t_password_equal);
        // None of these inputs reached the server; this test never adds an account.
        assertTrue(server.requests().isEmpty());
    }
}

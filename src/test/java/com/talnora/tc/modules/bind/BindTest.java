/*
 * Exercises the phone and email bind page reached through account management. For a phone bind,
 * the test reads the code from the server; confirming binds, shows a toast, and logs in only after
 * that toast has run out. A code is refused for an empty contact, for the account's own bound
 * phone, and for a phone bound to another account. An email code is sent after a bind-count
 * request, and a wrong code shows a toast with no answer.
 */
package com.talnora.tc.modules.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Await;

public class BindTest extends LoginUiBase {

    /**
     * Every ask uses the same password. The country prefix comes from the spinner, so the phone is
     * typed without it.
     */
    private void askCode(String account, String phone) {
        type(R.id.bind_account, account);
        type(R.id.bind_password, "secret1");
        type(R.id.bind_phone, phone);
        click(R.id.verification_btn);
    }

    @Test
    public void bindsPhoneThenLogsIn() {
        server.addAccount("bobby01", "secret1");
        open();
        openManage(R.id.management_phone_email);
        Spinner country = (Spinner) page().getView().findViewById(R.id.bind_country);
        // Waits until both country entries are in the spinner before reading the first.
        Await.until(() -> country.getCount() == 2);
        assertEquals("台灣 +886", country.getItemAtPosition(0));

        askCode("bobby01", "912345678");
        awaitToast("The verification code was sent to 886-912345678");
        // The bound number is the country code joined to the typed phone with a dash; for example,
        // 886 and 912345678 give 886-912345678.
        type(R.id.bind_verification, server.lastCode("886-912345678"));
        click(R.id.bind_confirm);
        awaitToast("Bound 886-912345678");
        // Binding on its own answers nothing; the login only follows once the toast has run out.
        assertTrue(answers.isEmpty());
        passToast();
        assertEquals("efun", awaitLogin().getLoginType());
        assertTrue(pc.isFinishing());
        // A pause and resume after the toast has gone logs in no second time.
        controller.pause().resume();
        // The dialog and request checks below show that nothing new started after the resume.
        passToast();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, requests("user_login.shtml"));
    }

    @Test
    public void codeOnlyForUnboundContacts() throws Exception {
        server.addAccount("alice01", "secret1");
        server.addAccount("bobby01", "secret1");
        bindPhoneOnServer("alice01", "secret1", "886-911111111");
        open();
        openManage(R.id.management_phone_email);
        askCode("bobby01", "");
        awaitToast(R.string.e_twui4_t_phone_email_empty);
        askCode("alice01", "911111111");
        awaitToast(app.getString(R.string.e_twui4_d_phone_pre) + "886-911111111"
                + app.getString(R.string.e_twui4_d_phone_suf));
        askCode("bobby01", "911111111");
        awaitToast("This phone is already bound to an account");
        // The only loadCodeWithAccount request is the one bindPhoneOnServer made, so none of the
        // three asks above got that far.
        assertEquals(1, requests("assist_loadCodeWithAccount"));
        click(R.id.bind_radio_email);
        type(R.id.bind_email, "b@x.tw");
        click(R.id.verification_btn);
        awaitToast("The verification code was sent to b@x.tw");
        assertEquals(1, requests("assist_loadBindCount"));
        // Picks a code that must differ from the one sent: 000000, or 111111 if 000000 was the
        // real code.
        type(R.id.bind_verification, "000000".equals(server.lastCode("b@x.tw")) ? "111111" : "000000");
        click(R.id.bind_confirm);
        awaitToast("Wrong verification code");
        assertTrue(answers.isEmpty());
    }
}

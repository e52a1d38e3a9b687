/*
 * Runs the retrieve-password page for an account whose phone is bound on the server before each
 * test. Entering the account and tapping next shows its bind state as radio buttons. A code sent
 * to the bound phone plus a new password logs in and stores the password. Local checks cover an
 * empty account, an unbound email, an empty code or password, a short password and a mismatch; the
 * server refuses an unknown account and a wrong code.
 */
package com.talnora.tc.modules.retrievepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.talnora.tc.LoginUiBase;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;

import org.junit.Before;
import org.junit.Test;

import testsupport.Await;

public class RetrievePassTest extends LoginUiBase {

    private static final String PHONE = "886-922222222";

    @Before
    public void seed() throws Exception {
        server.addAccount("carol01", "secret1");
        bindPhoneOnServer("carol01", "secret1", PHONE);
        open();
        openManage(R.id.retrieve_password);
    }

    private void showBindState(String account) {
        // The account is typed into the view with id retrieve_account_layout, which type() casts
        // to EditText.
        type(R.id.retrieve_account_layout, account);
        click(R.id.retrieve_next_step);
    }

    private void reset(String code, String pass, String again) {
        type(R.id.retrieve_verification, code);
        type(R.id.retrieve_password, pass);
        type(R.id.retrieve_password_again, again);
        click(R.id.retrieve_confirm);
    }

    @Test
    public void resetsPasswordWithPhoneCodeAndLogsIn() {
        showBindState("carol01");
        RadioButton phone = (RadioButton) page().getView().findViewById(R.id.retrieve_phone);
        // The phone option appears once the bind state arrives, labelled with the bound number.
        Await.until(() -> phone.isShown() && phone.getText().toString().contains(PHONE));
        // The bound phone is preselected.
        assertTrue(phone.isChecked());
        click(R.id.verification_btn);
        awaitToast(app.getString(R.string.e_twui4_t_verify_phone_pre) + PHONE
                + app.getString(R.string.e_twui4_t_verify_phone_suf));
        reset(server.lastCode(PHONE), "newpass1", "newpass1");
        assertEquals("efun", awaitLogin().getLoginType());
        assertEquals("newpass1", DataHelper.getPassword(app));
        assertTrue(pc.isFinishing());
    }

    @Test
    public void rulesAndServerRefusals() {
        // Confirming before any account is entered shows the empty-account toast.
        reset("123456", "newpass1", "newpass1");
        awaitToast(R.string.e_twui4_t_account_empty);
        showBindState("nobody1");
        awaitToast("The account does not exist");
        showBindState("carol01");
        Await.until(() -> page().getView().findViewById(R.id.retrieve_radio_group).getVisibility() == View.VISIBLE);
        click(R.id.retrieve_email);
        click(R.id.verification_btn);
        awaitToast(R.string.e_twui4_t_email_not_band);
        // Choosing email when no email is bound stops before asking the server for a code.
        assertEquals(0, requests("assist_loadCodeForLoginName"));
        click(R.id.retrieve_phone);
        reset("", "newpass1", "newpass1");
        awaitToast(R.string.e_twui4_t_verify_empty);
        reset("123456", "", "");
        awaitToast(R.string.e_twui4_t_password_empty);
        reset("123456", "abc12", "abc12");
        awaitToast(R.string.e_twui4_t_password_format);
        reset("123456", "newpass1", "newpass2");
        awaitToast(R.string.e_twui4_t_password_equal);
        // A code that must be wrong: 654321 if the sent code was 123456, otherwise 123456.
        reset(server.lastCode(PHONE).equals("123456") ? "654321" : "123456", "newpass1", "newpass1");
        awaitToast("Wrong verification code");
        // None of the refusals led to a login.
        assertEquals(0, requests("user_login"));
        assertTrue(answers.isEmpty());
    }
}

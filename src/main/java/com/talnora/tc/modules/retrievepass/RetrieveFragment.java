/*
 * Drives password retrieval in three taps that share state through fields. Next step stores the
 * trimmed account and asks the presenter for its bind state. When handleBindState is called, it
 * keeps the bound phone and e-mail, labels the two radio buttons and shows the group. The code
 * button checks those fields before asking for a code. Confirm sends the stored account, the
 * passwords, the step and the code to changePassword, and its success logs in through the
 * inherited loginSucceed.
 */
package com.talnora.tc.modules.retrievepass;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.network.been.UserAuthMsgResponse;

/**
 * Retrieves a password: the account's bound phone and e-mail are shown, a code goes to the chosen
 * one, and with it a new password is set and the account logs in.
 */
public class RetrieveFragment extends BaseFragment implements RetrieveContract.View {

    private RetrieveContract.Presenter mPresenter;
    private EditText mAccount;
    private RadioGroup mRadioGroup;
    private RadioButton mPhone;
    private RadioButton mEmail;
    private EditText mVerification;
    private EditText mPassword;
    private EditText mPasswordAgain;
    /**
     * The account whose bind state was shown, with its bound phone and e-mail.
     */
    private String mCheckedAccount;
    private String mBoundPhone;
    private String mBoundEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_retrieve;
    }

    @Override
    public String getFlag() {
        return "RetrieveFragment";
    }

    @Override
    protected void initViews() {
        mPresenter = new RetrievePassPresenter(this);
        mAccount = (EditText) getLayout().findViewById(R.id.retrieve_account_layout);
        mRadioGroup = (RadioGroup) getLayout().findViewById(R.id.retrieve_radio_group);
        mPhone = (RadioButton) getLayout().findViewById(R.id.retrieve_phone);
        mEmail = (RadioButton) getLayout().findViewById(R.id.retrieve_email);
        mVerification = (EditText) getLayout().findViewById(R.id.retrieve_verification);
        mPassword = (EditText) getLayout().findViewById(R.id.retrieve_password);
        mPasswordAgain = (EditText) getLayout().findViewById(R.id.retrieve_password_again);
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.retrieve_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    toast(getString(R.string.e_twui4_t_account_empty));
                    return;
                }
                // The account is stored before any answer arrives, so editing the field later does
                // not change which account the code and new password are for. A second Next step
                // replaces it, while the bound values stay from the earlier answer until
                // handleBindState runs again.
                mCheckedAccount = account;
                mPresenter.checkBindState(account);
            }
        });
        getLayout().findViewById(R.id.verification_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks go in order: an account must have been submitted, then the chosen channel
                // must have a bound value, and only then is a code asked for. Example: with phone
                // chosen and mBoundPhone empty, the phone-not-bound message shows and no request
                // goes out.
                if (TextUtils.isEmpty(mCheckedAccount)) {
                    toast(getString(R.string.e_twui4_t_account_empty));
                } else if (isPhone() && TextUtils.isEmpty(mBoundPhone)) {
                    toast(getString(R.string.e_twui4_t_phone_not_band));
                } else if (!isPhone() && TextUtils.isEmpty(mBoundEmail)) {
                    toast(getString(R.string.e_twui4_t_email_not_band));
                } else {
                    mPresenter.getVerificationCode(mCheckedAccount, getStep());
                }
            }
        });
        getLayout().findViewById(R.id.retrieve_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check here: the values go to the presenter as they are, the code trimmed and
                // the passwords not, and mCheckedAccount is null if Next step was never tapped.
                mPresenter.changePassword(mCheckedAccount, mPassword.getText().toString(),
                        mPasswordAgain.getText().toString(), getStep(), mVerification.getText().toString().trim());
            }
        });
    }

    private boolean isPhone() {
        // Anything but the e-mail button counts as phone, including no selection (-1), so phone is
        // the default channel.
        return mRadioGroup.getCheckedRadioButtonId() != R.id.retrieve_email;
    }

    /**
     * "1": the code goes to the phone, "0": to the e-mail.
     */
    private String getStep() {
        return isPhone() ? "1" : "0";
    }

    @Override
    public void handleBindState(UserAuthMsgResponse response) {
        mBoundPhone = response.getPhone();
        mBoundEmail = response.getEmail();
        // A null value is shown as an empty suffix but kept as null in the field, which
        // TextUtils.isEmpty treats like an empty string.
        mPhone.setText(getString(R.string.e_twui4_bind_phone) + " " + (mBoundPhone == null ? "" : mBoundPhone));
        mEmail.setText(getString(R.string.e_twui4_bind_email) + " " + (mBoundEmail == null ? "" : mBoundEmail));
        // E-mail is preselected only when there is no phone but there is an e-mail. Example: an
        // empty phone and a non-empty e-mail pick the e-mail button, while both empty pick phone.
        mRadioGroup.check(TextUtils.isEmpty(mBoundPhone) && !TextUtils.isEmpty(mBoundEmail)
                ? R.id.retrieve_email : R.id.retrieve_phone);
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void toastVerificationCode() {
        // The channel is read from the radio group at this moment, so a switch made after the
        // request names the newly chosen target, with the value from the last bind state.
        if (isPhone()) {
            toast(getString(R.string.e_twui4_t_verify_phone_pre) + mBoundPhone
                    + getString(R.string.e_twui4_t_verify_phone_suf));
        } else {
            toast(getString(R.string.e_twui4_t_verify_email_pre) + mBoundEmail
                    + getString(R.string.e_twui4_t_verify_email_suf));
        }
    }

    @Override
    public void changeSucceed(LoginParameters loginParameters) {
        loginSucceed(loginParameters);
    }
}

/*
 * Sends the typed account and the old, new and repeated passwords to ChangePasswordPresenter and,
 * when the presenter reports success, passes the returned login on like any other successful
 * login.
 */
package com.talnora.tc.modules.change;

import android.view.View;
import android.widget.EditText;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;

/**
 * Changes an account's password; the account then logs in again.
 */
public class ChangeFragment extends BaseFragment implements ChangeContract.View {

    private ChangeContract.Presenter mPresenter;
    private EditText mAccount;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_change;
    }

    @Override
    public String getFlag() {
        return "ChangeFragment";
    }

    @Override
    protected void initViews() {
        // Created here, before initListener attaches the button that uses it.
        mPresenter = new ChangePasswordPresenter(this);
        mAccount = (EditText) getLayout().findViewById(R.id.change_account);
        mOldPassword = (EditText) getLayout().findViewById(R.id.change_password_old);
        mNewPassword = (EditText) getLayout().findViewById(R.id.change_password_new);
        mConfirmPassword = (EditText) getLayout().findViewById(R.id.change_password_again);
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.change_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the three passwords are passed exactly as typed,
                // spaces included.
                mPresenter.change(mAccount.getText().toString().trim(), mOldPassword.getText().toString(),
                        mNewPassword.getText().toString(), mConfirmPassword.getText().toString());
            }
        });
    }

    @Override
    public void changeSucceed(LoginParameters loginParameters) {
        // Hands the new login to the base class's loginSucceed.
        loginSucceed(loginParameters);
    }
}

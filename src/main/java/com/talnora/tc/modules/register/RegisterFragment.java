/*
 * Collects a name and password and hands them to the register presenter. initListener uses the
 * confirm view that initViews finds, so initViews must run first.
 */
package com.talnora.tc.modules.register;

import android.view.View;
import android.widget.EditText;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;

/**
 * Registers a new efun account; the new account is logged in at once.
 */
public class RegisterFragment extends BaseFragment implements RegisterContract.View {

    private RegisterContract.Presenter mPresenter;
    private EditText mAccount;
    private EditText mPassword;
    private View mConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_register;
    }

    @Override
    public String getFlag() {
        return "RegisterFragment";
    }

    @Override
    protected void initViews() {
        mPresenter = new RegisterPresenter(this);
        mAccount = (EditText) getLayout().findViewById(R.id.register_account);
        mPassword = (EditText) getLayout().findViewById(R.id.register_password);
        mConfirm = getLayout().findViewById(R.id.register_confirm);
    }

    @Override
    protected void initListener() {
        // Each tap calls register again with the fields as typed, with no trimming or empty check
        // here.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.register(mAccount.getText().toString(), mPassword.getText().toString());
            }
        });
    }

    /**
     * A registration ends the same way as a login: the answer goes straight to the inherited
     * loginSucceed.
     */
    @Override
    public void registerSucceed(LoginParameters loginParameters) {
        loginSucceed(loginParameters);
    }
}

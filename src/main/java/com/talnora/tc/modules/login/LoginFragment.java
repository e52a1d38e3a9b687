/*
 * Shows the login form and sends clicks on its three controls either to the presenter or to
 * another page. initViews creates the presenter and finds the views. initListener uses those
 * views, so it needs initViews to have run first, and it hooks them to onClick. The fragment
 * declares no loginSucceed of its own, so the contract's method is inherited from BaseFragment.
 */
package com.talnora.tc.modules.login;

import android.view.View;
import android.widget.EditText;

import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.register.RegisterFragment;
import com.talnora.tc.modules.retrievepass.RetrieveFragment;

/**
 * Efun account login, with the ways to the password retrieval and register pages.
 */
public class LoginFragment extends BaseFragment implements LoginContract.View, View.OnClickListener {

    private LoginContract.Presenter mPresenter;
    private EditText mAccount;
    private EditText mPassword;
    private View mConfirm;
    private View mRetrieve;
    private View mRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_login;
    }

    @Override
    public String getFlag() {
        return "LoginFragment";
    }

    @Override
    protected void initViews() {
        mPresenter = new LoginPresenter(this);
        mAccount = (EditText) getLayout().findViewById(R.id.login_account);
        mPassword = (EditText) getLayout().findViewById(R.id.login_password);
        mConfirm = getLayout().findViewById(R.id.login_confirm);
        mRetrieve = getLayout().findViewById(R.id.login_retrieve);
        mRegister = getLayout().findViewById(R.id.login_register);
    }

    @Override
    protected void initListener() {
        mConfirm.setOnClickListener(this);
        mRetrieve.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the fields, and a click on any other view
        // does nothing.
        if (v == mConfirm) {
            // Both fields go as typed, untrimmed and unchecked, so an empty field still reaches
            // the presenter.
            mPresenter.login(mAccount.getText().toString(), mPassword.getText().toString());
        } else if (v == mRetrieve) {
            replaceFragment(new RetrieveFragment());
        } else if (v == mRegister) {
            replaceFragment(new RegisterFragment());
        }
    }
}

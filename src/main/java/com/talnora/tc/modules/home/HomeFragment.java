/*
 * Builds the home page's choices as buttons at runtime and routes each click: efun login and
 * register open their own pages, while the four other logins go to HomePresenter. The presenter
 * answers through HomeContract.View, and both device-login dialogs are passed on to the hosting
 * PageContainer, so this page works only inside that activity.
 */
package com.talnora.tc.modules.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.login.LoginFragment;
import com.talnora.tc.modules.register.RegisterFragment;
import com.talnora.tc.ui.PageContainer;

/**
 * The first login page: efun account login, register, and the Facebook, Google, Baha and device
 * logins. Its mac dialogs are PageContainer's.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener {

    private HomeContract.Presenter mPresenter;
    private LinearLayout mCharacterLayout;
    private Button mEfunLogin;
    private Button mRegister;
    private Button mFacebookLogin;
    private Button mGoogleLogin;
    private Button mBahaLogin;
    private Button mMacLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_home;
    }

    @Override
    public String getFlag() {
        return "HomeFragment";
    }

    @Override
    protected void initViews() {
        // Created before initListener, whose click handling calls it.
        mPresenter = new HomePresenter(this);
        mCharacterLayout = (LinearLayout) getLayout().findViewById(R.id.home_character_layout);
        // The buttons appear in the layout in the order they are added here, with register last.
        mEfunLogin = addChoice(R.string.e_twui4_home_efun);
        mFacebookLogin = addChoice(R.string.e_twui4_home_fb);
        mGoogleLogin = addChoice(R.string.e_twui4_home_google);
        mBahaLogin = addChoice(R.string.e_twui4_home_baha);
        mMacLogin = addChoice(R.string.e_twui4_home_mac);
        mRegister = addChoice(R.string.e_twui4_home_register);
    }

    /**
     * Each choice is a new Button stretched to the layout's width and added to
     * home_character_layout.
     */
    private Button addChoice(int textId) {
        Button button = new Button(getContext());
        button.setText(textId);
        mCharacterLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return button;
    }

    @Override
    protected void initListener() {
        mEfunLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mBahaLogin.setOnClickListener(this);
        mMacLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields set in initViews, so a view not
        // listed there does nothing.
        if (v == mEfunLogin) {
            replaceFragment(new LoginFragment());
        } else if (v == mRegister) {
            replaceFragment(new RegisterFragment());
        } else if (v == mFacebookLogin) {
            // Facebook login is the only one given the activity.
            mPresenter.facebookLogin(getActivity());
        } else if (v == mGoogleLogin) {
            mPresenter.googleLogin();
        } else if (v == mBahaLogin) {
            mPresenter.bahaLogin();
        } else if (v == mMacLogin) {
            mPresenter.macLogin();
        }
    }

    /**
     * Casting to PageContainer fails if the page is hosted by any other activity.
     */
    @Override
    public void macNoticeDialog(LoginParameters loginParameters) {
        ((PageContainer) getActivity()).macNoticeDialog(loginParameters);
    }

    @Override
    public void macWarnDialog(String message) {
        ((PageContainer) getActivity()).macWarnDialog(message);
    }
}

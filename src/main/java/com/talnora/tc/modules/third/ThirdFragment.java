/*
 * Maps the checked radio button to a type string and asks the presenter to bind it to the typed
 * account; success logs in through the inherited loginSucceed. initListener reads the radio group
 * and fields that initViews finds, so initViews must run first.
 */
package com.talnora.tc.modules.third;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;

/**
 * Binds a Facebook, Google, Baha or device ("mac") login to an efun account.
 */
public class ThirdFragment extends BaseFragment implements ThirdBindContract.View {

    private ThirdBindContract.Presenter mPresenter;
    private RadioGroup mRadioGroup;
    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_third;
    }

    @Override
    public String getFlag() {
        return "ThirdFragment";
    }

    @Override
    protected void initViews() {
        mPresenter = new ThirdBindPresenter(this);
        mRadioGroup = (RadioGroup) getLayout().findViewById(R.id.third_radio_group);
        mAccount = (EditText) getLayout().findViewById(R.id.third_account_layout);
        mPassword = (EditText) getLayout().findViewById(R.id.third_password_layout);
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.third_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getCheckedType();
                // With no button checked the id is -1, which matches none of the four, so the user
                // is asked to pick a type and nothing is sent.
                if (type == null) {
                    toast(getString(R.string.e_twui4_t_tbind_type));
                    return;
                }
                // The account is trimmed, but the password goes as typed.
                mPresenter.bind(getActivity(), type, mAccount.getText().toString().trim(),
                        mPassword.getText().toString());
            }
        });
    }

    /**
     * Returns the type strings the presenter's bind expects, or null when another id or none is
     * checked.
     */
    private String getCheckedType() {
        int checkedId = mRadioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.third_facebook) {
            return "fb";
        } else if (checkedId == R.id.third_google) {
            return "google";
        } else if (checkedId == R.id.third_baha) {
            return "baha";
        } else if (checkedId == R.id.third_mac) {
            return "mac";
        }
        return null;
    }

    @Override
    public void bindSucceed(LoginParameters loginParameters) {
        loginSucceed(loginParameters);
    }
}

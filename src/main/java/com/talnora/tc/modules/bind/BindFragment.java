/*
 * Builds the bind form and hands each action to BindPresenter, which calls back through
 * BindContract.View. The radio group switches between the phone and e-mail inputs, and getContact
 * turns the chosen input into one string, putting the area code before a phone number. Area codes
 * arrive through setPhoneArea and are kept in mAreaCodes at the same positions as the spinner's
 * entries. After a bind succeeds, the account and password on the form are used to log in.
 */
package com.talnora.tc.modules.bind;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.network.been.PhoneAreaResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a phone (with its country code) or an e-mail to an account with a code the server sends
 * there; the account then logs in.
 */
public class BindFragment extends BaseFragment implements BindContract.View {

    private BindContract.Presenter mPresenter;
    private EditText mAccount;
    private EditText mPassword;
    private RadioGroup mRadioGroup;
    private View mPhoneLayout;
    private View mEmailLayout;
    private Spinner mCountry;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mVerification;
    /**
     * Parallel to the spinner's entries: index i holds the code of the country shown at spinner
     * position i.
     */
    private List<String> mAreaCodes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_bind;
    }

    @Override
    public String getFlag() {
        return "BindFragment";
    }

    @Override
    protected void initViews() {
        // The presenter is created here, before initListener attaches click handlers that use it.
        mPresenter = new BindPresenter(this);
        mAccount = (EditText) getLayout().findViewById(R.id.bind_account);
        mPassword = (EditText) getLayout().findViewById(R.id.bind_password);
        mRadioGroup = (RadioGroup) getLayout().findViewById(R.id.bind_radio_group);
        mPhoneLayout = getLayout().findViewById(R.id.bind_phone_layout);
        mEmailLayout = getLayout().findViewById(R.id.bind_email_layout);
        mCountry = (Spinner) getLayout().findViewById(R.id.bind_country);
        mPhone = (EditText) getLayout().findViewById(R.id.bind_phone);
        mEmail = (EditText) getLayout().findViewById(R.id.bind_email);
        mVerification = (EditText) getLayout().findViewById(R.id.bind_verification);
        // Starts loading the area codes as soon as the views exist; setPhoneArea fills the spinner
        // when they arrive.
        mPresenter.checkPhoneArea();
    }

    @Override
    protected void initListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only one of the two input layouts is visible at a time.
                mPhoneLayout.setVisibility(isPhone() ? View.VISIBLE : View.GONE);
                mEmailLayout.setVisibility(isPhone() ? View.GONE : View.VISIBLE);
            }
        });
        getLayout().findViewById(R.id.verification_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" asks for a code for the phone and "0" for the e-mail, matching the type
                // values in BindContract.View.hasBind.
                mPresenter.getVerificationCode(getAccount(), mPassword.getText().toString(), isPhone() ? "1" : "0",
                        getContact());
            }
        });
        getLayout().findViewById(R.id.bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = getContact();
                // The same contact goes into the e-mail or phone slot, with an empty string in the
                // other.
                mPresenter.bind(getAccount(), mVerification.getText().toString().trim(), isPhone() ? "" : contact,
                        isPhone() ? contact : "");
            }
        });
    }

    private boolean isPhone() {
        // Any state other than the e-mail button being checked, including no button checked,
        // counts as phone.
        return mRadioGroup.getCheckedRadioButtonId() != R.id.bind_radio_email;
    }

    private String getAccount() {
        return mAccount.getText().toString().trim();
    }

    /**
     * A phone is sent as "areaCode-number"; empty when no number is given.
     */
    private String getContact() {
        if (!isPhone()) {
            return mEmail.getText().toString().trim();
        }
        String phone = mPhone.getText().toString().trim();
        int position = mCountry.getSelectedItemPosition();
        // With no number, no spinner selection (position -1) or area codes not yet loaded, the
        // number is sent as typed, without an area code.
        if (phone.length() == 0 || position < 0 || position >= mAreaCodes.size()) {
            return phone;
        }
        // For example, area code "852" at the selected position and number "91234567" give
        // "852-91234567".
        return mAreaCodes.get(position) + "-" + phone;
    }

    @Override
    public void setPhoneArea(PhoneAreaResponse phoneAreaResponse) {
        // Leaves the spinner untouched when the response has no codes or the fragment is no longer
        // attached to a context.
        if (phoneAreaResponse.getAreaCodes() == null || getContext() == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // Clearing first means a repeated call replaces the list instead of appending, keeping
        // indexes aligned with the new adapter.
        mAreaCodes.clear();
        for (PhoneAreaResponse.AreaCode areaCode : phoneAreaResponse.getAreaCodes()) {
            // The spinner shows, for example, "Name +852" while mAreaCodes keeps just "852".
            names.add(areaCode.getName() + " +" + areaCode.getCode());
            mAreaCodes.add(areaCode.getCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountry.setAdapter(adapter);
    }

    @Override
    public void hasBind(String type, String contact) {
        // Type "1" reports a phone already bound; every other value is treated as e-mail.
        if ("1".equals(type)) {
            toast(getString(R.string.e_twui4_d_phone_pre) + contact + getString(R.string.e_twui4_d_phone_suf));
        } else {
            toast(getString(R.string.e_twui4_d_email_pre) + contact + getString(R.string.e_twui4_d_email_suf));
        }
    }

    @Override
    public void getVerificationCodeSucceed() {
        mVerification.requestFocus();
    }

    /**
     * The server's message shows first; the account logs in when it goes.
     */
    @Override
    public void bindSucceed(String message) {
        // Account and password are read now and held in finals so the toast callback below can log
        // in with them later.
        final String account = getAccount();
        final String password = mPassword.getText().toString();
        // With no message there is nothing to show, so login starts at once.
        if (TextUtils.isEmpty(message)) {
            mPresenter.login(account, password);
            return;
        }
        // Login waits until the toast's callback runs.
        toast(message, new TaostCallback() {
            @Override
            public void callback() {
                mPresenter.login(account, password);
            }
        });
    }
}

/*
 * Trims the typed code, shows a toast for an empty one without sending anything, and otherwise
 * posts it with the game code to assist_checkActivationCode.shtml through HttpRequestClient. A
 * response coded "1000" records activation through ActivationHelper, so isNeedActivation is false
 * from then on; any other code shows the server's message. PageContainer's manager button is
 * hidden while this page is resumed and shown again when it pauses.
 */
package com.talnora.tc.modules.activation;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.tc.R;
import com.talnora.tc.managers.ActivationHelper;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.modules.autologin.AutoLoginFragment;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.BaseResponse;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for an activation code before the login pages. A code that the server accepts ends the
 * need and goes back to the home page, or on to the auto-login page when a login is stored.
 */
public class ActivationFragment extends BaseFragment {

    private EditText mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_activation;
    }

    @Override
    public String getFlag() {
        return "ActivationFragment";
    }

    @Override
    protected void initViews() {
        mCode = (EditText) getLayout().findViewById(R.id.activation_code);
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.activation_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toast(getString(R.string.e_twui4_t_activation_empty));
                } else {
                    checkActivationCode(code);
                }
            }
        });
    }

    /**
     * The account-management button stays hidden while the code is asked, so no page is reached
     * before activation.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((PageContainer) getActivity()).hideManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PageContainer) getActivity()).showManager();
    }

    private void checkActivationCode(String code) {
        // Both callbacks call hideLoading first, so the spinner goes away whatever the outcome.
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The game code comes from EfunResConfiguration, not from user input.
        params.put("gameCode", EfunResConfiguration.getGameCode(getContext()));
        params.put("code", code);
        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(getContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(getContext()))
                .interfaceAddr("assist_checkActivationCode.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        LogUtil.logJson("checkActivationCode", result);
                        // A response that parses to null matches neither branch, so the only
                        // visible effect is that loading is hidden.
                        BaseResponse response = GsonUtil.getGson().fromJson(result, BaseResponse.class);
                        if (response != null && "1000".equals(response.getCode())) {
                            ActivationHelper.activationSucceed(getContext());
                            // Popping first takes this page off the back stack; only when a login
                            // is stored does the auto-login page then replace whatever page is
                            // showing.
                            getFragmentManager().popBackStack();
                            if (DataHelper.isAutoLogin(getContext())) {
                                replaceFragment(new AutoLoginFragment());
                            }
                        } else if (response != null) {
                            // Any code other than "1000" leaves the activation flag unset, so this
                            // page is asked for again next time.
                            toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        // Every request error gets the same time-out text, whatever the cause.
                        toast(getString(R.string.e_twui4_t_time_out));
                    }
                })
                .build();
        HttpRequestClient.newCall(requestBeen, getContext(), HttpRequestClient.Request.POST, false).execute();
    }
}

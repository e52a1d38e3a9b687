/*
 * Drives a screen that binds a phone number or email to an account and also logs the user in,
 * turning view input into signed POST requests and passing results back to the view. The
 * verification flow is a chain of callbacks. getVerificationCode first asks whether the account
 * already has contact info. For a phone it then calls checkBindCount, and either branch can end in
 * requestVerificationCode. bind submits the received code. login runs the login command and then
 * getUserPicture before reporting success. The only shared state is mView, and a server code of
 * "1000" is treated as success throughout.
 */
package com.talnora.tc.modules.bind;

import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunUserLoginCmd;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.BaseResponse;
import com.talnora.tc.network.been.BindCountResponse;
import com.talnora.tc.network.been.LoginResponse;
import com.talnora.tc.network.been.PhoneAreaResponse;
import com.talnora.tc.network.been.UserAuthMsgResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public entry point builds its own parameter map and callback, so two calls in flight do not
 * share request state. They do share the same view.
 */
public class BindPresenter implements BindContract.Presenter {

    /**
     * View supplied at construction. Public entry points return early when it is null, and
     * getResourceString falls back to "" in that case.
     */
    private BindContract.View mView;

    public BindPresenter(BindContract.View mView) {
        this.mView = mView;
    }

    /**
     * Fetches the phone area-code list. No loading indicator is shown. Only a "1000" response
     * reaches the view; any other code, a null parse or a network error leaves the view untouched.
     */
    @Override
    public void checkPhoneArea() {
        Map<String, String> params = new HashMap<>();
        params.put("platform",  "tw");
        params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
        params.put("type", "areaCode");

        // Only a preferred domain is set here (the platform URL), unlike the login-domain requests
        // below, which also give a spare domain.
        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getPlatformUrl(mView.getViewContext()))
                .interfaceAddr("utils_getSelectData.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logJson("checkPhoneArea", result);

                        // A null parse result, for example from an empty body, is skipped by the
                        // check that follows.
                        PhoneAreaResponse phoneAreaResponse = GsonUtil.getGson().fromJson(result, PhoneAreaResponse.class);

                        if (phoneAreaResponse != null) {
                            if ("1000".equals(phoneAreaResponse.getCode())) {
                                mView.setPhoneArea(phoneAreaResponse);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }
                })
                .build();

        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * type "1" selects the phone path and "0" the email path, going by the branches and their
     * comments. Input is checked before any loading is shown: account and password first, then
     * contact, each failure toasting and returning.
     */
    @Override
    public void getVerificationCode(String account, String password, final String type, final String contact) {
        if (mView == null) return;

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            mView.toast(getResourceString(R.string.e_twui4_t_phone_email_empty));
            return;
        }

        // From here the loading indicator stays up across the chained requests. The callbacks hide
        // it on their failure paths, and requestVerificationCode hides it when the chain ends.
        mView.showLoading();

        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        String timestamp = System.currentTimeMillis() + "";
        // The MD5 input is the plain concatenation appKey + timestamp + account + gameCode with no
        // separators, so the parameter order must match what the server rebuilds.
        String signature = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timestamp + account + gameCode, false);

        Map<String, String> params = new HashMap<>();
        params.put("loginName", account);
        params.put("gameCode", gameCode);
        params.put("timestamp", timestamp);
        params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
        params.put("signature", signature);

        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_checkUserHasAuthMsg.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The response reports the phone and email already attached to the
                        // account. An empty value means that contact is not bound yet.
                        LogUtil.logJson("checkBindState", result);
                        UserAuthMsgResponse response = GsonUtil.getGson().fromJson(result, UserAuthMsgResponse.class);
                        if (response != null) {
                            if ("1000".equals(response.getCode())) {
                                // Phone path: an unbound phone still has to pass the server-side
                                // bind-count check before a code is requested.
                                if ("1".equals(type)) {
                                    if (TextUtils.isEmpty(response.getPhone())) {
                                        checkBindCount(account, password, type, contact);
                                    } else {
                                        // 已经绑定过手机号
                                        mView.hideLoading();
                                        // The account already has a phone, so the request stops
                                        // here and the view gets the type and the existing number.
                                        mView.hasBind("1", response.getPhone());
                                    }
                                } else if ("0".equals(type)) {
                                    if (TextUtils.isEmpty(response.getEmail())) {
                                        // Email path: the bind-count check is skipped and the code
                                        // is requested straight away with forceCode "1", an empty
                                        // phone and the contact sent as email.
                                        requestVerificationCode(account, password, "1", "", contact);
                                    } else {
                                        // 已经绑定过邮箱
                                        mView.hideLoading();
                                        mView.hasBind("0", response.getEmail());
                                    }
                                }
                            } else {
                                // Server-reported failure: the server's message is shown as-is.
                                mView.hideLoading();
                                LogUtil.e("checkBindState fail : " + response.getMessage());
                                mView.toast(response.getMessage());
                            }
                        } else {
                            // An unparseable response is reported with the same time-out text as a
                            // network error.
                            mView.hideLoading();
                            mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                        }
                    }

                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                    }
                })
                .build();
        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * Splits the single contact value into phone and email by type, leaving the other one empty.
     * For type "1": phone = contact and email = "". The signature input then collapses to appKey +
     * timestamp + contact, because the empty email adds nothing.
     */
    private void checkBindCount(final String account, final String password, final String type, final String contact) {
        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        String timestamp = System.currentTimeMillis() + "";

        final String phone;
        final String email;
        if ("1".equals(type)) {
            phone = contact;
        } else {
            phone = "";
        }
        if ("0".equals(type)) {
            email = contact;
        } else {
            email = "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("phone", phone);
        params.put("timestamp", timestamp);
        params.put("gameCode", gameCode);
        params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
        String signature = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timestamp + phone + email, false);
        params.put("signature", signature);

        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_loadBindCount.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logJson("checkBindCount", result);

                        // The phone and email fields of this response are compared against the
                        // string "0" below.
                        BindCountResponse bindCountResponse = GsonUtil.getGson().fromJson(result, BindCountResponse.class);
                        if (bindCountResponse != null) {
                            if ("1000".equals(bindCountResponse.getCode())) {
                                if ("1".equals(type)) {
                                    // "0" lets the flow continue to the code request with an empty
                                    // forceCode. Any other value stops it, and the server's
                                    // phone-specific message is shown.
                                    if ("0".equals(bindCountResponse.getPhone())) {
                                        requestVerificationCode(account, password, "", phone, email);
                                    } else {
                                        mView.hideLoading();
                                        mView.toast(bindCountResponse.getMessage_phone());
                                    }
                                } else if ("0".equals(type)) {
                                    // Same rule for email, continuing with forceCode "1". A
                                    // non-"0" count shows the email-specific message.
                                    if ("0".equals(bindCountResponse.getEmail())) {
                                        requestVerificationCode(account, password, "1", phone, email);
                                    } else {
                                        mView.hideLoading();
                                        mView.toast(bindCountResponse.getMessage_email());
                                    }
                                }
                            } else {
                                LogUtil.e("assist_loadBindCount.shtml " + bindCountResponse.getMessage());
                                mView.hideLoading();
                                mView.toast(bindCountResponse.getMessage());
                            }
                        } else {
                            // A null parse only hides the loading indicator. No message reaches
                            // the user, unlike the same case in getVerificationCode.
                            LogUtil.e("response is null while request assist_loadBindCount.shtml");
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError() {
                        // A network error here also ends silently, without the time-out toast that
                        // getVerificationCode shows.
                        mView.hideLoading();
                    }
                })
                .build();
        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * Final step of the verification chain. Unlike the other requests it carries no timestamp or
     * signature, and it sends the login password. forceCode is "" when called from the phone path
     * and "1" from the email path.
     */
    private void requestVerificationCode(String account, String password, String forceCode, String phone, String email) {
        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", gameCode);
        params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
        params.put("loginName", account);
        params.put("loginPwd", password);
        params.put("phone", phone);
        params.put("email", email);
        params.put("forceCode", forceCode);

        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_loadCodeWithAccount.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Hiding the indicator first clears it for every response, whatever it
                        // contains.
                        mView.hideLoading();
                        LogUtil.logJson("VerificationCode", result);
                        BaseResponse baseResponse = GsonUtil.getGson().fromJson(result, BaseResponse.class);
                        if (baseResponse != null) {
                            if ("1000".equals(baseResponse.getCode())) {
                               mView.getVerificationCodeSucceed();
                            }
                            // The server's message is toasted for both success and failure codes.
                            // On success it follows the getVerificationCodeSucceed notification.
                            mView.toast(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        // Network errors end the loading without any message.
                        mView.hideLoading();
                    }
                })
                .build();
        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * Only account and verification code are validated. No password is needed, and email and phone
     * are forwarded exactly as received. A timestamp is sent, but no signature.
     */
    @Override
    public void bind(String account, String verificationCode, String email, String phone) {
        if (mView == null) return;
        if (TextUtils.isEmpty(account)) {
            mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            mView.toast(getResourceString(R.string.e_twui4_t_verify_empty));
            return;
        }

        // Every callback path below hides the loading indicator, including the null-parse case,
        // which shows no message.
        mView.showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("gameCode", EfunResConfiguration.getGameCode(mView.getViewContext()));
        params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("code", verificationCode);
        params.put("loginName", account);
        params.put("email", email);
        params.put("phone", phone);

        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_bind.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.hideLoading();
                        LogUtil.logJson("assist_bind", result);
                        BaseResponse baseResponse = GsonUtil.getGson().fromJson(result, BaseResponse.class);
                        if (baseResponse != null) {
                            if ("1000".equals(baseResponse.getCode())) {
                                // On success the server's message goes to the view through
                                // bindSucceed instead of a toast.
                                mView.bindSucceed(baseResponse.getMessage());
                            } else {
                                LogUtil.e("assist_bind fail : " + baseResponse.getMessage());
                                mView.toast(baseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                    }
                })
                .build();

        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * Advertiser and partner names are read before the input check. Only account and password are
     * validated.
     */
    @Override
    public void login(final String account, final String password) {
        if (mView == null) return;

        String advertisersName = DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName = DataHelper.getPartnerName(mView.getViewContext());

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            return;
        }

        mView.showLoading();

        // The login goes through the command framework rather than HttpRequestClient, but uses the
        // same preferred and spare login domains.
        EfunUserLoginCmd efunUserLoginCmd = new EfunUserLoginCmd(mView.getViewContext(), account, password, advertisersName, partnerName);
        efunUserLoginCmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        efunUserLoginCmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        efunUserLoginCmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("login", cmd.getResponse());
                // The command's raw response string is parsed the same way as the HTTP responses.
                LoginResponse response = GsonUtil.getGson().fromJson(cmd.getResponse(), LoginResponse.class);
                if (response != null) {
                    if ("1000".equals(response.getCode())) {
                        LoginParameters loginParameters = new LoginParameters();
                        loginParameters.setCode(response.getCode());
                        loginParameters.setUserId(response.getUserid());
                        loginParameters.setMessage(response.getMessage());
                        loginParameters.setSign(response.getSign());
                        // Requires the server's timestamp to be a decimal string. Long.parseLong
                        // throws NumberFormatException on null or non-numeric text.
                        loginParameters.setTimestamp(Long.parseLong(response.getTimestamp()));
                        loginParameters.setLoginType("efun");
                        // A default icon is set first, so loginSucceed always has an icon URL even
                        // if getUserPicture fails.
                        loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                        // Credentials are stored only after a "1000" login. A failed login leaves
                        // any saved account info unchanged.
                        DataHelper.saveAccountInfo(mView.getViewContext(), account, password);
                        // Success is not reported here. getUserPicture does that after its own
                        // request finishes, keeping the loading indicator up in the meantime.
                        getUserPicture(loginParameters);
                    } else {
                        mView.hideLoading();
                        LogUtil.e("login fail : " + response.getMessage());
                        mView.toast(response.getMessage());
                    }
                } else {
                    mView.hideLoading();
                    LogUtil.e("login fail without message!");
                }
            }
        });
        // Runs asynchronously with the static EfunResConfiguration.mContext instead of the view's
        // context.
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, efunUserLoginCmd);
    }

    /**
     * Loads the user's small icon after a successful login. Success and network error both end in
     * loginSucceed, so a failed icon lookup never fails the login; it only keeps the default icon.
     */
    private void getUserPicture(final LoginParameters loginParameters) {
        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        String timeStamp = System.currentTimeMillis() + "";
        // Same signature scheme as getVerificationCode, with userId in place of the login name:
        // appKey + timestamp + userId + gameCode.
        String signature = EfunStringUtil
                .toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timeStamp + loginParameters.getUserId() + gameCode,
                        false);

        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(loginParameters.getUserId()));
        params.put("signature", signature);
        params.put("timestamp", timeStamp);
        params.put("gameCode", gameCode);
        params.put("fields", "icon");
        params.put("iconSize", "small");

        RequestBeen requestBeen = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_loadUserExpandMsg.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logJson("getUserPicture", result);
                        UserPictureResponse response = GsonUtil.getGson().fromJson(result, UserPictureResponse.class);
                        // Only a non-empty icon replaces the default set in login. A null parse or
                        // empty icon keeps the default.
                        if (response != null && !TextUtils.isEmpty(response.getIcon())) {
                            loginParameters.setUserIconUrl(response.getIcon());
                        }
                        mView.hideLoading();
                        mView.loginSucceed(loginParameters);
                    }

                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.loginSucceed(loginParameters);
                    }
                })
                .build();
        HttpRequestClient.newCall(requestBeen,
                mView.getViewContext(),
                HttpRequestClient.Request.POST,
                false).execute();
    }

    /**
     * Returns "" instead of resolving the resource when the view is gone, so callers can always
     * pass the result to toast.
     */
    private String getResourceString(int res) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(res);
    }
}

/*
 * Drives a password reset in three steps, each triggered by the view. checkBindState asks whether
 * an account has verification details bound, getVerificationCode requests a code, and
 * changePassword sets a new password using that code. A successful change saves the new
 * credentials and chains into login with the new password, then into getUserPicture, which ends
 * with changeSucceed whether or not the icon arrives. The loading indicator shown by
 * changePassword stays up across all three chained requests. Each request is signed with an MD5
 * over the app key, a millisecond timestamp and request fields, in an order that differs per
 * endpoint. The only state is the view given to the constructor.
 */
package com.talnora.tc.modules.retrievepass;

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
import com.talnora.tc.network.been.LoginResponse;
import com.talnora.tc.network.been.UserAuthMsgResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RetrievePassPresenter implements RetrieveContract.Presenter {

    /**
     * View given at construction. Each public method returns without doing anything when it is
     * null.
     */
    private RetrieveContract.View mView;

    public RetrievePassPresenter(RetrieveContract.View view) {
        this.mView = view;
    }

    @Override
    public void checkBindState(String account) {
        if(mView != null){
            mView.showLoading();
            String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
            // Milliseconds since the epoch as a decimal string. The same value goes into both the
            // signature and the timestamp parameter, so it is computed only once.
            String timeStamp = System.currentTimeMillis() + "";
            // Signed as app key + timestamp + account + game code, joined with no separators.
            String trdSign = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timeStamp + account + gameCode,false);
            Map<String,String> params = new HashMap<>();
            params.put("loginName", account);
            params.put("gameCode", gameCode);
            params.put("timestamp", timeStamp);
            // The language is sent as a parameter but is not part of the signature.
            params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
            params.put("signature", trdSign);
            RequestBeen bean = new RequestBeen.Builder()
                    .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                    .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                    .interfaceAddr("assist_checkUserHasAuthMsg.shtml")
                    .params(params)
                    .callback(new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Loading is hidden before parsing, so every outcome clears it,
                            // including an unparseable body.
                            mView.hideLoading();
                            LogUtil.logJson("checkBindState",result);
                            UserAuthMsgResponse resp=GsonUtil.getGson().fromJson(result, UserAuthMsgResponse.class);
                            // A null parse (an empty or unparseable body) gets no toast and no
                            // view callback.
                            if(resp!=null){
                                if("1000".equals(resp.getCode())){
                                    // Only code 1000 passes the full response to the view.
                                    mView.handleBindState(resp);
                                }else{
                                    LogUtil.e("checkBindState fail : " + resp.getMessage());
                                    mView.toast(resp.getMessage());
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
            HttpRequestClient.newCall(bean, mView.getViewContext(), HttpRequestClient.Request.POST,false).execute();
        }
    }

    @Override
    public void getVerificationCode(String account, String step) {
        if(mView != null){
            mView.showLoading();
            String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
            String timeStamp = System.currentTimeMillis() + "";
            // Here game code comes before account, the reverse of checkBindState. Swapping them
            // changes the digest.
            String trdSign = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timeStamp + gameCode + account,false);
            Map<String,String> params = new HashMap<>();
            params.put("loginName", account);
            params.put("gameCode", gameCode);
            params.put("timestamp", timeStamp);
            params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
            params.put("signature", trdSign);
            // step is sent as the type parameter, but it is not part of this signature.
            params.put("type", step);
            RequestBeen bean = new RequestBeen.Builder()
                    .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                    .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                    .interfaceAddr("assist_loadCodeForLoginName.shtml")
                    .params(params)
                    .callback(new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            mView.hideLoading();
                            LogUtil.logJson("VerificationCode", result);
                            BaseResponse resp=GsonUtil.getGson().fromJson(result, BaseResponse.class);
                            if(resp!=null){
                                if("1000".equals(resp.getCode())){
                                    // On success the view only receives toastVerificationCode.
                                    // Nothing from the response is passed on.
                                    mView.toastVerificationCode();
                                }else{
                                    LogUtil.e("getVerificationCode fail : " + resp.getMessage());
                                    mView.toast(resp.getMessage());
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
            HttpRequestClient.newCall(bean, mView.getViewContext(), HttpRequestClient.Request.POST, false).execute();
        }
    }

    @Override
    public void changePassword(final String account, final String password, String passwordAgain, final String step, final String verificationCode) {
        if(mView != null){
            // The checks run in this order and stop at the first failure, each with its own toast:
            // empty account, empty code, either password empty, length outside 6 to 18, then a
            // mismatch. For example, the pair "abc" and "abd" fails on length before the mismatch
            // is checked.
            if(TextUtils.isEmpty(account)){
                mView.toast(getResourceString(R.string.e_twui4_t_account_empty));
            }else if(TextUtils.isEmpty(verificationCode)){
                mView.toast(getResourceString(R.string.e_twui4_t_verify_empty));
            }else if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)){
                mView.toast(getResourceString(R.string.e_twui4_t_password_empty));
            }else if(password.length() < 6 || password.length() > 18){
                mView.toast(getResourceString(R.string.e_twui4_t_password_format));
            }else if(!password.equals(passwordAgain)){
                mView.toast(getResourceString(R.string.e_twui4_t_password_equal));
            }else{
                mView.showLoading();
                String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
                String timeStamp = System.currentTimeMillis() + "";
                // Signed over app key + timestamp + account + code + new password + game code +
                // step, in that order and with no separators. Here step is included, unlike in
                // getVerificationCode.
                String trdSign = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timeStamp + account + verificationCode + password + gameCode + step ,false);
                Map<String,String> params = new HashMap<>();
                params.put("loginName", account);
                params.put("newPwd", password);
                params.put("gameCode", gameCode);
                params.put("code", verificationCode);
                params.put("timestamp", timeStamp);
                params.put("language", EfunResConfiguration.getSDKLanguage(mView.getViewContext()));
                params.put("signature", trdSign);
                params.put("type", step);
                RequestBeen bean = new RequestBeen.Builder()
                        .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                        .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                        .interfaceAddr("assist_codeChangePwd.shtml")
                        .params(params)
                        .callback(new RequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.logJson("codeChangePwd", result);
                                BaseResponse resp=GsonUtil.getGson().fromJson(result, BaseResponse.class);
                                // On code 1000 the loading indicator is not hidden, because the
                                // login and icon requests that follow keep it up until
                                // changeSucceed.
                                if(resp!=null){
                                    if ("1000".equals(resp.getCode())) {
                                        // The new password is saved before the re-login starts, so
                                        // it stays stored even if that login then fails.
                                        DataHelper.saveAccountInfo(mView.getViewContext(),account,password);
                                        login(account,password);
                                    } else {
                                        mView.hideLoading();
                                        LogUtil.e("codeChangePwd fail : " + resp.getMessage());
                                        mView.toast(resp.getMessage());
                                    }
                                }else{
                                    mView.hideLoading();
                                }
                            }

                            @Override
                            public void onError() {
                                mView.hideLoading();
                                mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                            }
                        })
                        .build();
                HttpRequestClient.newCall(bean, mView.getViewContext(), HttpRequestClient.Request.POST, false).execute();
            }
        }
    }

    /**
     * Logs in with the changed credentials, reading the same response fields as
     * LoginPresenter.login. It has no input checks and saves nothing. When the response cannot be
     * parsed, it only logs and hides the loading indicator, with no toast.
     */
    private void login(final String account, final String password){
        final String advertiser= DataHelper.getAdvertisersName(mView.getViewContext());
        final String partner=DataHelper.getPartnerName(mView.getViewContext());
        EfunUserLoginCmd cmd = new EfunUserLoginCmd(mView.getViewContext(), account, password,advertiser,partner);
        cmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        cmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        cmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("loginC", cmd.getResponse());
                LoginResponse resp=GsonUtil.getGson().fromJson(cmd.getResponse(),LoginResponse.class);
                if(resp!=null){
                    if("1000".equals(resp.getCode())){
                        LoginParameters loginParameters=new LoginParameters();
                        loginParameters.setCode(resp.getCode());
                        loginParameters.setUserId(resp.getUserid());
                        loginParameters.setMessage(resp.getMessage());
                        loginParameters.setSign(resp.getSign());
                        // Long.parseLong throws NumberFormatException if the timestamp is missing
                        // or is not a number.
                        loginParameters.setTimestamp(Long.parseLong(resp.getTimestamp()));
                        loginParameters.setLoginType("efun");
                        // The default icon is set first. getUserPicture replaces it only with a
                        // non-empty icon.
                        loginParameters.setUserIconUrl(mView.getViewContext().getString(R.string.e_twui4_default_icon));
                        getUserPicture(loginParameters);
                    }else{
                        mView.hideLoading();
                        LogUtil.e("loginC fail : " + resp.getMessage());
                        mView.toast(resp.getMessage());
                    }
                }else {
                    mView.hideLoading();
                    LogUtil.e("loginC fail without message!");
                }
            }
        });
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, cmd);
    }
    /**
     * Same icon lookup and signature (app key + timestamp + user id + game code) as in the login
     * presenter, but sent as POST and finishing with changeSucceed.
     */
    private void getUserPicture(final LoginParameters loginParameters) {
        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        String timeStamp = System.currentTimeMillis() + "";
        String trdSign = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(mView.getViewContext()) + timeStamp + loginParameters.getUserId() + gameCode,false);
        Map<String,String> params = new HashMap<>();
        params.put("userId", String.valueOf(loginParameters.getUserId()));
        params.put("signature", trdSign);
        params.put("timestamp", timeStamp);
        params.put("gameCode", gameCode);
        params.put("fields", "icon");
        params.put("iconSize", "small");
        RequestBeen bean = new RequestBeen.Builder()
                .preferredDomain(DomainHelper.getLoginPreferredUrl(mView.getViewContext()))
                .spareDomain(DomainHelper.getLoginSpareUrl(mView.getViewContext()))
                .interfaceAddr("assist_loadUserExpandMsg.shtml")
                .params(params)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logJson("getUserPicture",result);
                        UserPictureResponse resp=GsonUtil.getGson().fromJson(result,UserPictureResponse.class);
                        if(resp!=null && !TextUtils.isEmpty(resp.getIcon())){
                            loginParameters.setUserIconUrl(resp.getIcon());
                        }
                        mView.hideLoading();
                        mView.changeSucceed(loginParameters);
                    }

                    // An icon failure still completes the change, because the password has already
                    // been updated and the re-login succeeded.
                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.changeSucceed(loginParameters);
                    }
                })
                .build();
        HttpRequestClient.newCall(bean, mView.getViewContext(), HttpRequestClient.Request.POST,false).execute();
    }
    
    /**
     * Returns an empty string when no view was given, and otherwise looks up the string resource
     * through the view's context.
     */
    private String getResourceString(int id) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(id);
    }
}

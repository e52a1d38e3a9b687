/*
 * Handles new-account registration. register validates the account name and password locally, then
 * runs an asynchronous register command. On a 1000 code it builds a LoginParameters, starts
 * getUserPicture and saves the credentials. getUserPicture falls back to the default icon both
 * when the reply has no icon and when the request fails, so registerSucceed always receives an
 * icon URL. Every path that shows the loading indicator ends with hideLoading from one of the
 * callbacks. The only state is the view given to the constructor.
 */
package com.talnora.tc.modules.register;

import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunUserRegisterCmd;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.RegisterResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * View given to the constructor. When it is null, register does nothing.
     */
    private RegisterContract.View mView;

    public RegisterPresenter(RegisterContract.View view) {
        mView = view;
    }

    @Override
    public void register(final String userName, final String password) {
        if(mView != null){
            final String advertiser=DataHelper.getAdvertisersName(mView.getViewContext());
            final String partner=DataHelper.getPartnerName(mView.getViewContext());
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
                // The account must be one letter followed by 5 to 17 word characters (letters,
                // digits or underscore), so 6 to 18 characters in total. For example, "a12345"
                // passes, while "1abcde" and "abc" fail.
                if(!userName.matches("^[a-zA-Z]\\w{5,17}$")){
                    mView.toast(getResourceString(R.string.e_twui4_t_account_format));
                }else if(userName.toLowerCase().matches("^(efun|yh)[\\w\\W]{1,46}$")){
                    mView.toast(getResourceString(R.string.e_twui4_t_account_format2));
                }else if(password.length() < 6 || password.length() > 18){
                    mView.toast(getResourceString(R.string.e_twui4_t_password_format));
                }else{
                    mView.showLoading();
                    // The command is built with the application context from EfunResConfiguration
                    // rather than the view's context. Empty strings and "android" fill the
                    // remaining arguments.
                    EfunUserRegisterCmd cmd = new EfunUserRegisterCmd(EfunResConfiguration.mContext, userName, password, "", advertiser,partner,"android","","");
                    cmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
                    cmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
                    cmd.setCallback(new EfunCommandCallBack() {
                        @Override
                        public void cmdCallBack(EfunCommand cmd) {
                            LogUtil.logJson("register",cmd.getResponse());
                            RegisterResponse resp=GsonUtil.getGson().fromJson(cmd.getResponse(),RegisterResponse.class);
                            String code=null;
                            if(resp!=null){
                                code = resp.getCode();
                            }
                            // A null response or a missing code is reported as a timeout. Unlike
                            // login, nothing is logged in this case.
                            if(!TextUtils.isEmpty(code)){
                                if("1000".equals(resp.getCode())){
                                    LoginParameters loginParameters=new LoginParameters();
                                    loginParameters.setCode(resp.getCode());
                                    loginParameters.setUserId(resp.getUserid());
                                    loginParameters.setMessage(resp.getMessage());
                                    loginParameters.setSign(resp.getSign());
                                    // Long.parseLong throws NumberFormatException if the timestamp
                                    // is missing or is not a number.
                                    loginParameters.setTimestamp(Long.parseLong(resp.getTimestamp()));
                                    loginParameters.setLoginType("efun");
                                    // The icon request is asynchronous, so it is only started
                                    // here. The credentials are saved on the next line on every
                                    // 1000 result, whatever the icon lookup later returns.
                                    getUserPicture(loginParameters);
                                    DataHelper.saveAccountInfo(mView.getViewContext(),userName,password);
                                }else{
                                    mView.hideLoading();
                                    LogUtil.e("register fail : " + resp.getMessage());
                                    mView.toast(resp.getMessage());
                                }
                            }else {
                                mView.hideLoading();
                                mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                            }

                        }

                    });
                    EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, cmd);

                }
            }else{
                mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            }
        }
    }

    /**
     * Looks up the new user's small icon, then finishes the registration. The signature is an MD5
     * of app key, timestamp, user id and game code joined in that order with no separators, and
     * the same timestamp string is sent as a parameter.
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
                        }else{
                            loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                        }
                        mView.hideLoading();
                        mView.registerSucceed(loginParameters);
                    }

                    @Override
                    public void onError() {
                        // A failed icon request still reports the registration as successful, with
                        // the default icon.
                        loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                        mView.hideLoading();
                        mView.registerSucceed(loginParameters);
                    }
                })
                .build();
        // This request is sent as POST.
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

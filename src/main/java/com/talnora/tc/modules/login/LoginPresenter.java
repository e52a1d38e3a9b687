/*
 * Runs the account-and-password login screen. login checks the input, then runs an asynchronous
 * login command against the preferred and spare login URLs. On a 1000 code it builds a
 * LoginParameters and hands it to getUserPicture, which asks for the user's icon and, whether that
 * request succeeds or fails, hides the loading indicator and calls loginSucceed. Any other result
 * ends with hideLoading and a toast. The only state is the view passed to the constructor, which
 * supplies the context, resources and all UI feedback.
 */
package com.talnora.tc.modules.login;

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
import com.talnora.tc.network.been.LoginResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter{

    /**
     * View given to the constructor. When it is null, login does nothing and getResourceString
     * returns an empty string.
     */
    private LoginContract.View mView;

    public LoginPresenter(LoginContract.View view) {
        this.mView = view;
    }

    @Override
    public void login(final String userName, final String password) {
        if(mView != null){
            final String advertiser=DataHelper.getAdvertisersName(mView.getViewContext());
            final String partner=DataHelper.getPartnerName(mView.getViewContext());
            // Both fields must be non-empty. Otherwise only a toast is shown, and no loading
            // indicator or request is started.
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
                mView.showLoading();
                EfunUserLoginCmd cmd = new EfunUserLoginCmd(mView.getViewContext(),userName, password,advertiser,partner);
                // The same preferred and spare URL pair is reused later for the icon request in
                // getUserPicture.
                cmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
                cmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
                cmd.setCallback(new EfunCommandCallBack() {
                    @Override
                    public void cmdCallBack(EfunCommand cmd) {
                        LogUtil.logJson("login", cmd.getResponse());
                        LoginResponse resp=GsonUtil.getGson().fromJson(cmd.getResponse(),LoginResponse.class);
                        String code=null;
                        if(resp!=null){
                            code = resp.getCode();
                        }
                        // An empty code covers three cases: an empty or unparseable body (Gson
                        // yields null), a body without a code, and an empty code. All of them are
                        // shown to the user as a timeout.
                        if(!TextUtils.isEmpty(code)){
                            // Only code 1000 counts as success. Any other code is shown to the
                            // user as the server's message.
                            if("1000".equals(resp.getCode())){
                                LoginParameters loginParameters=new LoginParameters();
                                loginParameters.setCode(resp.getCode());
                                loginParameters.setUserId(resp.getUserid());
                                loginParameters.setMessage(resp.getMessage());
                                loginParameters.setSign(resp.getSign());
                                // Long.parseLong throws NumberFormatException if the timestamp is
                                // missing or is not a number.
                                loginParameters.setTimestamp(Long.parseLong(resp.getTimestamp()));
                                loginParameters.setLoginType("efun");
                                // The default icon is set up front, so getUserPicture only has to
                                // overwrite it when the server returns a non-empty icon.
                                loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                                // Credentials are saved as soon as the code is 1000, before the
                                // icon lookup, so a failed icon lookup does not affect the saved
                                // account.
                                DataHelper.saveAccountInfo(mView.getViewContext(),userName,password);
                                // The loading indicator stays visible here. Only getUserPicture's
                                // callbacks hide it.
                                getUserPicture(loginParameters);
                            }else{
                                mView.hideLoading();
                                LogUtil.e("login fail : " + resp.getMessage());
                                mView.toast(resp.getMessage());
                            }
                        }else {
                            mView.hideLoading();
                            mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                            LogUtil.e("login fail without message!");
                        }
                    }
                });
                // The command runs asynchronously, so login returns at once and all feedback comes
                // from the callback above.
                EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, cmd);
            }else{
                mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            }
        }
    }

    /**
     * Fetches the small icon and then completes the login. The signature is an MD5 of app key,
     * timestamp, user id and game code joined with no separators, in that order. For example, user
     * id 42 and timestamp 1234 hash the string appKey + "1234" + "42" + gameCode. The same
     * timestamp string is also sent as the timestamp parameter, which is why it is computed once.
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
                        mView.loginSucceed(loginParameters);
                    }

                    // An icon failure still counts as a successful login, and the default icon set
                    // in login is kept.
                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.loginSucceed(loginParameters);
                    }
                })
                .build();
        // This request is sent as GET, while the register and password-reset presenters send the
        // same endpoint as POST.
        HttpRequestClient.newCall(bean, mView.getViewContext(), HttpRequestClient.Request.GET,false).execute();
    }
    private String getResourceString(int id) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(id);
    }
}

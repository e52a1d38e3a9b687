/*
 * Restores a saved session without user input: login() reads the stored auto-login type and sends
 * either the saved account and password or a stored third-party id to the login service. Each
 * command gets a preferred and a spare URL from DomainHelper and is run through
 * EfunCommandExecute.asynExecute. Its callback parses the JSON reply, treats a missing reply or
 * empty code as a timeout, and on a success code builds LoginParameters for the view. For type
 * "mac", code 1010 is also accepted, and macLoginSelectAction then picks the outcome from the
 * reply's status. The view is fixed at construction; login() does nothing when it is null, and the
 * private helpers assume it is set.
 */
package com.talnora.tc.modules.autologin;

import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.talnora.platform.login.comm.execute.EfunUserLoginCmd;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.been.LoginResponse;
import com.talnora.tc.network.been.ThirdPlateLoginResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.SPUtil;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {
    /**
     * View that receives every loading, toast and result call; set once in the constructor and
     * never reassigned here.
     */
    AutoLoginContract.View mView;
    public AutoLoginPresenter(AutoLoginContract.View mView) {
        this.mView=mView;
    }
    @Override
    public void login() {
        // A null view makes login a no-op: no loading is shown and no request is sent.
        if(mView!=null){
            mView.showLoading();
            String loginType=DataHelper.getAutoLoginType(mView.getViewContext());
            // Any stored type other than "efun", including null, goes to the third-party path and
            // is sent unchanged as the command's platform type.
            if("efun".equals(loginType)){
                efunlogin();
            }else{
                thirdPlatLogin(loginType);
            }
        }
    }

    //使用默认账号登入
    private void efunlogin() {
        final String account=DataHelper.getAccount(mView.getViewContext());
        final String password =DataHelper.getPassword(mView.getViewContext());
        String advertisersName=DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName=DataHelper.getPartnerName(mView.getViewContext());
        EfunUserLoginCmd loginCmd=new EfunUserLoginCmd(mView.getViewContext(), account, password, advertisersName, partnerName);
        loginCmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        loginCmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        loginCmd.setCallback(new EfunCommandCallBack() {
            @Override public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("login", cmd.getResponse());
                LoginResponse loginResponse =GsonUtil.getGson().fromJson(cmd.getResponse(), LoginResponse.class);
                // A reply that parses to null or has no code is reported as a timeout, and within
                // this callback only this branch calls loginFail.
                if(loginResponse==null||TextUtils.isEmpty(loginResponse.getCode())){
                    mView.hideLoading();
                    mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                    mView.loginFail();
                }else if("1000".equals(loginResponse.getCode())){
                    //登录成功
                    LoginParameters loginParameters  = new LoginParameters();
                    // Code 1000 is the only success code for account login; the login type is
                    // fixed to "efun" and the icon comes from stored auto-login data, not from the
                    // reply.
                    loginParameters.setCode(loginResponse.getCode());
                    loginParameters.setUserId(loginResponse.getUserid());
                    loginParameters.setMessage(loginResponse.getMessage());
                    loginParameters.setSign(loginResponse.getSign());
                    loginParameters.setTimestamp(Long.parseLong(loginResponse.getTimestamp()));
                    loginParameters.setLoginType("efun");
                    loginParameters.setUserIconUrl(DataHelper.getAutoLoginIcon(mView.getViewContext()));
                    mView.hideLoading();
                    mView.loginSucceed(loginParameters);
                }else{
                    // Any other code hides the loading and toasts the server's message.
                    mView.hideLoading();
                    LogUtil.e("login fail : " + loginResponse.getMessage());
                    mView.toast(loginResponse.getMessage());
                }
            }
        });
        // The command runs with the global EfunResConfiguration context rather than the view's,
        // and the callback above fires when it completes.
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, loginCmd);
    }

    private void thirdPlatLogin(final String type) {
        String advertisersName=DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName=DataHelper.getPartnerName(mView.getViewContext());
        final String thirdPlateId=DataHelper.getAutoLoginThirdplateid(mView.getViewContext());
        // Business ids are sent empty unless the type is "fb", when they are read from SPUtil
        // under the third-party id as key.
        String bussessIds="";
        if("fb".equals(type)){
            bussessIds            = SPUtil.get(mView.getViewContext(),thirdPlateId);
        }
        EfunThirdPlatLoginOrRegCmd2 efunCommon = new EfunThirdPlatLoginOrRegCmd2(
                EfunResConfiguration.mContext, thirdPlateId, advertisersName, partnerName, "android", type, bussessIds);
        efunCommon.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        efunCommon.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        efunCommon.setCallback(new EfunCommandCallBack() {
            @Override public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("thirdPlatLogin", cmd.getResponse());
                // Loading is hidden before parsing, so every outcome below, the mac dialogs
                // included, runs with the loading dialog closed.
                mView.hideLoading();
                ThirdPlateLoginResponse thirdPlateLoginResponse = GsonUtil.getGson().fromJson(cmd.getResponse(), ThirdPlateLoginResponse.class);
                if (thirdPlateLoginResponse==null || TextUtils.isEmpty(thirdPlateLoginResponse.getCode())) {
                    mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                    mView.loginFail();
                }else {
                    // Codes 1000 and 1006 both count as success; e.g. code "1006" gives isSuccess
                    // true and, for a type other than "mac", goes straight to loginSucceed.
                    boolean isSuccess           = "1000".equals(thirdPlateLoginResponse.getCode()) || "1006".equals(thirdPlateLoginResponse.getCode());
                    String message        = thirdPlateLoginResponse.getMessage();
                    LoginParameters loginParameters = new LoginParameters();
                    loginParameters.setLoginType(type);
                    loginParameters.setThirdPlateId(thirdPlateId);
                    loginParameters.setUserIconUrl(DataHelper.getAutoLoginIcon(mView.getViewContext()));
                    loginParameters.setUserId(thirdPlateLoginResponse.getUserid());
                    // A missing timestamp leaves it unset; a non-numeric one is logged and
                    // skipped, so the login still goes on.
                    if (!TextUtils.isEmpty(thirdPlateLoginResponse.getTimestamp())) {
                        try {
                            loginParameters.setTimestamp(Long.valueOf(thirdPlateLoginResponse.getTimestamp()));
                        } catch (NumberFormatException e) {
                            LogUtil.e("NumberFormatException in thirdPlatLogin");
                            e.printStackTrace();
                        }
                    }
                    loginParameters.setSign(thirdPlateLoginResponse.getSign());
                    loginParameters.setCode(thirdPlateLoginResponse.getCode());
                    loginParameters.setMessage(thirdPlateLoginResponse.getMessage());
                    loginParameters.setStatus(thirdPlateLoginResponse.getStatus());
                    if ("mac".equals(type)) {
                        // Code 1010 is accepted only for "mac", and the outcome is then chosen by
                        // status; e.g. code 1010 with status 1 opens the notice dialog.
                        if (isSuccess || "1010".equals(thirdPlateLoginResponse.getCode())) {
                            macLoginSelectAction(loginParameters);
                        } else {
                            LogUtil.e("thirdPlatLogin : " + message);
                            mView.toast(message);
                        }
                    } else {
                        if (isSuccess) {
                            mView.loginSucceed(loginParameters);
                        } else {
                            LogUtil.e("thirdPlatLogin : " + message);
                            mView.toast(message);
                        }
                    }
                }
            }
        });
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, efunCommon);
    }

    /**
     * Chooses by the server's status: -1 completes login, 0 only toasts the message, 1 opens the
     * notice dialog with all parameters, 2 opens the warning dialog with the message text, and any
     * other value is only logged.
     */
    private void macLoginSelectAction(final LoginParameters thirdPlateLoginParameters) {
        int status = thirdPlateLoginParameters.getStatus();
        switch (status) {
            case -1:{
                LogUtil.i("免注册登入正常,不需要弹出提示");
                mView.loginSucceed(thirdPlateLoginParameters);
                break;
            }
            case 0:{
                LogUtil.i("免注册账号已绑定，提示使用绑定的efun账号登入");
                mView.toast(thirdPlateLoginParameters.getMessage());
                break;
            }
            case 1:{
                LogUtil.i("免注册达到提示限制，弹出选择提示");
                mView.macNoticeDialog(thirdPlateLoginParameters);
                break;
            }
            case 2:{
                LogUtil.i("免注册达到登入上限，必须绑定账号");
                mView.macWarnDialog(thirdPlateLoginParameters.getMessage());
                break;
            }
            default:{
                LogUtil.e("免注册登入,出现未知错误，status --> " + status);
                break;
            }
        }
    }

    private String getResourceString(int resId){
        // Returns an empty string when no view is set; otherwise resolves resId through the view's
        // context resources.
        return mView==null?"":mView.getViewContext().getResources().getString(resId);
    }
}

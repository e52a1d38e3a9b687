/*
 * Validates a change-password form, sends the change to the login server and, when it answers with
 * code "1000", stores the new credentials, logs in again with them and fetches the user's icon
 * before telling the view. The three network steps are chained through callbacks: change() starts
 * the change command, its callback calls login(), and the login callback calls getUserPicture(),
 * so each step starts only after the previous one has answered. The loading indicator is shown
 * once in change() and hidden on whichever branch ends the chain.
 */
package com.talnora.tc.modules.change;

import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunChangePasswordCmd;
import com.talnora.platform.login.comm.execute.EfunUserLoginCmd;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.BaseResponse;
import com.talnora.tc.network.been.LoginResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the view; every message and context comes through it, and change() does nothing when
 * it is null.
 */
public class ChangePasswordPresenter implements ChangeContract.Presenter {
    private ChangeContract.View mView;

    public ChangePasswordPresenter(ChangeContract.View mView) {
        this.mView = mView;
    }

    /**
     * Checks run in a fixed order, and the first one that fails toasts its message and returns:
     * account or old password empty, new or confirm empty, new length outside 6 to 18 inclusive,
     * then new and confirm unequal. Because length is checked before equality, "abc" with confirm
     * "xyz" gets the format message, while "abcdef" with "abcdeg" gets the mismatch message. An
     * 18-character password passes and a 19-character one is rejected.
     */
    @Override
    public void change(final String account, String oldPassword, final String newPassword, String confirmPassword) {
        if (mView != null) {
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(oldPassword)) {
                mView.toast(getResourceString(R.string.e_twui4_t_account_oldpass_empty));
                return;
            }
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                mView.toast(getResourceString(R.string.e_twui4_t_newpass_empty));
                return;
            }
            if (newPassword.length() < 6 || newPassword.length() > 18) {
                mView.toast(getResourceString(R.string.e_twui4_t_password_format2));
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                mView.toast(getResourceString(R.string.e_twui4_t_password_equal));
                return;
            }
            //修改密码接口
            mView.showLoading();
            EfunChangePasswordCmd changePwdCmd = new EfunChangePasswordCmd(EfunResConfiguration.mContext, account,
                    oldPassword, newPassword);
            changePwdCmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
            changePwdCmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
            // A response that does not parse, or parses with an empty code, is shown as a
            // time-out. Code "1000" continues the chain and leaves the loading indicator up. Any
            // other code hides the indicator and shows the server's message.
            changePwdCmd.setCallback(new EfunCommandCallBack() {
                @Override
                public void cmdCallBack(EfunCommand cmd) {
                    LogUtil.logJson("change", cmd.getResponse());
                    BaseResponse baseResponse = GsonUtil.getGson().fromJson(cmd.getResponse(), BaseResponse.class);
                    if (baseResponse == null || TextUtils.isEmpty(baseResponse.getCode())) {
                        mView.hideLoading();
                        mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                        return;
                    }
                    if ("1000".equals(baseResponse.getCode())) {
                        // The new password is stored before the follow-up login, so it stays saved
                        // even if that login fails.
                        DataHelper.saveAccountInfo(mView.getViewContext(), account, newPassword);
                        login(account, newPassword);
                    } else {
                        mView.hideLoading();
                        LogUtil.e("change password fail : " + baseResponse.getMessage());
                        mView.toast(baseResponse.getMessage());
                    }
                }
            });
            EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, changePwdCmd);
        }
    }

    /**
     * Logs in with the new password using the stored advertiser and partner names. A reply with
     * code "1000" becomes LoginParameters of type "efun" with the default icon and is handed to
     * getUserPicture. Any other reply, or one that does not parse, hides the loading indicator and
     * toasts the server message when there is one.
     */
    private void login(final String account, final String password) {
        String advertisersName = DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName = DataHelper.getPartnerName(mView.getViewContext());
        EfunUserLoginCmd userLoginCmd = new EfunUserLoginCmd(mView.getViewContext(), account, password,
                advertisersName, partnerName);
        userLoginCmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        userLoginCmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        userLoginCmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("login", cmd.getResponse());
                LoginResponse response = GsonUtil.getGson().fromJson(cmd.getResponse(), LoginResponse.class);
                if (response == null || !"1000".equals(response.getCode())) {
                    mView.hideLoading();
                    // With no message there is nothing to show, so only a log line is written and
                    // the user just sees the loading indicator disappear.
                    if (response == null || TextUtils.isEmpty(response.getMessage())) {
                        LogUtil.e("login fail without message!");
                    } else {
                        LogUtil.e("login fail : " + response.getMessage());
                        mView.toast(response.getMessage());
                    }
                } else {
                    LoginParameters loginParameters = new LoginParameters();
                    loginParameters.setCode(response.getCode());
                    loginParameters.setUserId(response.getUserid());
                    loginParameters.setMessage(response.getMessage());
                    loginParameters.setSign(response.getSign());
                    loginParameters.setTimestamp(Long.parseLong(response.getTimestamp()));
                    loginParameters.setLoginType("efun");
                    // The default icon stays unless getUserPicture receives a non-empty icon from
                    // the server.
                    loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                    getUserPicture(loginParameters);
                }
            }
        });
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, userLoginCmd);
    }

    /**
     * Posts to assist_loadUserExpandMsg.shtml for the user's small icon. Both success and error
     * end in changeSucceed, so a failed icon lookup never turns a completed password change into a
     * failure.
     */
    private void getUserPicture(final LoginParameters loginParameters) {
        String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
        String timestamp = System.currentTimeMillis() + "";
        // The signature is the MD5 of the app key, this timestamp, the user id and the game code,
        // joined in that order. With key "k", timestamp "123", user id 42 and game code "g", the
        // hashed text is "k12342g"; the same timestamp is also sent as a parameter.
        String sign = EfunResConfiguration.getAppKey(mView.getViewContext()) + timestamp + loginParameters.getUserId
                () + gameCode;
        sign = EfunStringUtil.toMd5(sign, false);
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(loginParameters.getUserId()));
        params.put("signature", sign);
        params.put("timestamp", timestamp);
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
                        UserPictureResponse response = GsonUtil.getGson()
                                .fromJson(result, UserPictureResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.getIcon())) {
                            loginParameters.setUserIconUrl(response.getIcon());
                        }
                        mView.hideLoading();
                        mView.changeSucceed(loginParameters);
                    }

                    @Override
                    public void onError() {
                        mView.hideLoading();
                        mView.changeSucceed(loginParameters);
                    }
                }).build();
        HttpRequestClient.newCall(requestBeen, mView.getViewContext(), HttpRequestClient.Request.POST, false)
                .execute(new String[0]);
    }

    /**
     * Returns an empty string instead of a resource when the view is gone.
     */
    private String getResourceString(int resId) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(resId);
    }
}

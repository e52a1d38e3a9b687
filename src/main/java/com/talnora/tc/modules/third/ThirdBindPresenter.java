/*
 * Checks a typed account and password, gets an identifier from Facebook, Google, Baha or the
 * device MAC address, and sends a bind request that links that identifier to the account. bind
 * runs the checks and picks the identity source by type. Each provider success callback, and the
 * MAC branch directly, passes into bindThirdIdWithEfunAccount, which builds the command and
 * handles its reply. The view is the only shared state: it receives toasts, loading show and hide
 * calls, and, on success, a LoginParameters built from the reply.
 */
package com.talnora.tc.modules.third;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunBindCmd;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.util.BahaUtil;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.TrackUtil;

/**
 * <p>
 * 描述：第三方帐号绑定
 * </p>
 */
public class ThirdBindPresenter implements ThirdBindContract.Presenter {

    /**
     * Set once at construction. bind returns at once when it is null, but
     * bindThirdIdWithEfunAccount and its callback use it without a null check.
     */
    private ThirdBindContract.View mView;

    public ThirdBindPresenter(ThirdBindContract.View view) {
        mView = view;
    }

    /**
     * The checks run in order, and the first failure toasts and returns before any loading dialog
     * appears: empty fields, account shape, reserved prefix, then password length. type then
     * selects the identity source, and it is also passed on unchanged as the platform name in the
     * bind command.
     */
    @Override
    public void bind(Activity activity, final String type, final String account, final String password) {
        if (mView == null) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.toast(getResourceString(R.string.e_twui4_t_account_pass_empty));
            return;
        }
        //账号格式检查
        if (!account.matches("^[a-zA-Z]\\w{5,17}$")) {
            // Reached when the pattern fails. The pattern needs a letter followed by 5 to 17
            // letters, digits or underscores, 6 to 18 characters in all, so "a12345" passes while
            // "1abcde" and "abc12" fail.
            mView.toast("帳號格式為6-18字符，需以字母開頭");
            return;
        }
        // The test runs on the lower-cased account, so the prefix is rejected in any case:
        // "EFun123" becomes "efun123" and matches. At least one character must follow the prefix,
        // which the length check above already guarantees.
        if (account.toLowerCase().matches("^(efun|yh)[\\w\\W]{1,46}$")) {
            mView.toast("帳號不能以efun,yh開頭，如不符合條件,請重新輸入");
            return;
        }
        // Length is the only password rule and any characters are allowed, so "ab 12!" (6
        // characters) passes.
        if (password.length() < 6 || password.length() > 18) {
            mView.toast("密碼格式為6-18字符，區分大小寫");
            return;
        }
        // Shown only after every check passes, so a validation failure never opens the dialog.
        mView.showLoading();
        switch (type) {
            case "fb":
                // The Facebook id, not the typed account, becomes the third-party id sent in the
                // bind.
                FBUtil.bind(activity, new FBUtil.Callback() {
                    @Override
                    public void onSuccess(FBUtil.FacebookUser facebookUser) {
                        bindThirdIdWithEfunAccount(facebookUser.getFbId(), type, account, password);
                    }

                    @Override
                    public void onFail(String message) {
                        // A failed provider login sends no bind command, so the dialog is hidden
                        // here and the provider's message is shown.
                        LogUtil.e(message);
                        mView.hideLoading();
                        mView.toast(message);
                    }
                });
                break;
            case "google":
                // Same flow as Facebook: the Google id feeds the bind, and a failure hides the
                // dialog and toasts the message.
                GoogleUtil.login(new GoogleUtil.Callback() {
                    @Override
                    public void onSuccess(GoogleUtil.GoogleUser googleUser) {
                        bindThirdIdWithEfunAccount(googleUser.getGoogleId(), type, account, password);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.e(message);
                        mView.hideLoading();
                        mView.toast(message);
                    }
                });
                break;
            case "baha":
                // The Baha callback delivers the id as a plain string rather than a user object.
                BahaUtil.login(activity, new BahaUtil.Callback() {
                    @Override
                    public void onSuccess(String bahaId) {
                        bindThirdIdWithEfunAccount(bahaId, type, account, password);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.e(message);
                        mView.hideLoading();
                        mView.toast(message);
                    }
                });
                break;
            case "mac":
                // This branch needs no external login. When read-external-storage permission is
                // granted, the MAC address read through the view context is used directly as the
                // third-party id.
                boolean hasPermission = (ActivityCompat.checkSelfPermission(mView.getViewContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (hasPermission) {
                    mView.showLoading();
                    String macAddress = EfunLocalUtil.getLocalMacAddress(mView.getViewContext());
                    LogUtil.i("macAddress " + macAddress);
                    bindThirdIdWithEfunAccount(macAddress, type, account, password);
                } else {
                    // Without the permission no request is sent; the dialog is hidden and only a
                    // log line records the reason.
                    LogUtil.e("mac login while permission deny!");
                    mView.hideLoading();
                }
                break;
            // An unknown type sends no request and only writes a log line.
            default:
                LogUtil.e("ThirdBindPresenter bind type is not expected !");
                break;
        }

    }

    /**
     * Builds the bind command from the third-party id, the account, the password, the platform
     * name, and the advertiser and partner names stored for this context. The preferred and spare
     * login URLs come from DomainHelper, and the reply is handled by the callback set before
     * execution.
     */
    private void bindThirdIdWithEfunAccount(final String thirdPlateId, final String thirdPlate,
                                            final String account, final String password) {
        String advertisersName = DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName = DataHelper.getPartnerName(mView.getViewContext());
        EfunBindCmd efunBindCmd = new EfunBindCmd(mView.getViewContext(), thirdPlateId, account, password, "",
                thirdPlate, "android", advertisersName, partnerName);
        efunBindCmd.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        efunBindCmd.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));

        efunBindCmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand command) {

                // Hidden before the reply is read, so each branch below closes the dialog.
                mView.hideLoading();

                LogUtil.logJson(command.getResponse());
                ThirdBindResponse thirdBindResponse = GsonUtil.getGson().fromJson(command
                        .getResponse(), ThirdBindResponse.class);
                // A null reply or one without a code is reported as a timeout. Of the replies that
                // carry a code, only "1000" takes the success path.
                if (thirdBindResponse != null && !TextUtils.isEmpty(thirdBindResponse.getCode())) {
                    if ("1000".equals(thirdBindResponse.getCode())) {
                        LoginParameters loginParameters = new LoginParameters();
                        // The session is reported as an efun login whichever provider was linked.
                        loginParameters.setLoginType("efun");
                        loginParameters.setUserId(thirdBindResponse.getUserid());
                        try {
                            // A missing or non-numeric timestamp only logs the exception. The rest
                            // of the parameters are still filled in and delivered, with no
                            // timestamp set.
                            loginParameters.setTimestamp(Long.valueOf(thirdBindResponse.getTimestamp()));
                        } catch (NumberFormatException e) {
                            LogUtil.e("NumberFormatException in bindThirdIdWithEfunAccount");
                            e.printStackTrace();
                        }
                        loginParameters.setSign(thirdBindResponse.getSign());
                        loginParameters.setCode(thirdBindResponse.getCode());
                        loginParameters.setMessage(thirdBindResponse.getMessage());
                        loginParameters.setUserIconUrl(getResourceString(R.string.e_twui4_default_icon));
                        // The typed account and password are stored only after the server accepts
                        // the bind.
                        DataHelper.saveAccountInfo(mView.getViewContext(), account, password);
                        // Each known type maps to its own tracking event name, sent with the user
                        // id and sign. Any other type logs no event but still reports success.
                        switch (thirdPlate) {
                            case "fb":
                                TrackUtil.eventLog(mView.getViewContext(), "fbBind",
                                        String.valueOf(loginParameters.getUserId()), loginParameters.getSign());
                                break;
                            case "google":
                                TrackUtil.eventLog(mView.getViewContext(), "gooBind",
                                        String.valueOf(loginParameters.getUserId()), loginParameters.getSign());
                                break;
                            case "baha":
                                TrackUtil.eventLog(mView.getViewContext(), "bahaBind",
                                        String.valueOf(loginParameters.getUserId()), loginParameters.getSign());
                                break;
                            case "mac":
                                TrackUtil.eventLog(mView.getViewContext(), "deviceBind",
                                        String.valueOf(loginParameters.getUserId()), loginParameters.getSign());
                                break;
                        }
                        mView.bindSucceed(loginParameters);
                    } else {
                        // A failure reply without a message shows the user nothing; only a log
                        // line records it.
                        if (TextUtils.isEmpty(thirdBindResponse.getMessage())) {
                            LogUtil.e("bindThirdIdWithEfunAccount fail without message!");
                        } else {

                            LogUtil.e("bindThirdIdWithEfunAccount fail : " + thirdBindResponse
                                    .getMessage());
                            mView.toast(thirdBindResponse.getMessage());

                        }
                    }
                } else {
                    mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                }
            }

        });

        // The command runs with the context held in EfunResConfiguration rather than the view
        // context used to build it.
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, efunBindCmd);
    }

    /**
     * Returns an empty string when there is no view, so callers need no null check of their own.
     */
    private String getResourceString(int resId) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(resId);
    }

}

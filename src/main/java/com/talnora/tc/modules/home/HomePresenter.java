/*
 * Drives the login screen's third-party and device-based sign-ins. Each entry method shows the
 * loading indicator, builds LoginParameters with a login type, a third-party id and an icon URL,
 * and passes them to thirdPlatLogin. That method sends one login-or-register command to the
 * preferred and spare login URLs and hides the indicator when it answers. The "eapp" path first
 * fetches a server icon, and the "mac" path ends in macLoginSelectAction, which picks an outcome
 * from the returned status; the other paths report loginSucceed or a toast directly. Entry methods
 * do nothing when the view is null.
 */
package com.talnora.tc.modules.home;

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
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.ThirdPlateLoginResponse;
import com.talnora.tc.network.been.UserPictureResponse;
import com.talnora.tc.util.BahaUtil;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.SPUtil;
import com.facebook.internal.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class HomePresenter implements HomeContract.Presenter {
    private HomeContract.View mView;

    public HomePresenter(HomeContract.View view) {
        this.mView = view;
    }

    /**
     * Facebook login uses the Facebook id as both the fb id and the third-party id, and the icon
     * is the 96 by 96 profile-picture URI the Facebook SDK builds from that id. Among these flows
     * it is the only one that passes a non-empty business id as thirdPlatLogin's last argument.
     */
    @Override
    public void facebookLogin(Activity activity) {
        if (mView != null) {
            mView.showLoading();
            FBUtil.login(activity, new FBUtil.Callback() {
                @Override
                public void onSuccess(FBUtil.FacebookUser facebookUser) {
                    LogUtil.i("fbid " + facebookUser.getFbId());
                    LogUtil.i("Name " + facebookUser.getName());
                    LogUtil.i("Gender " + facebookUser.getGender());
                    LogUtil.i("BusinessId " + facebookUser.getBusinessId());
                    // The Facebook id, business id and account name are stored before the server
                    // login, so they stay saved even if that login later fails.
                    SPUtil.save(mView.getViewContext(), facebookUser.getFbId(), facebookUser.getBusinessId());
                    DataHelper.saveFacebookAccountName(mView.getViewContext(), facebookUser.getName());
                    LoginParameters loginParameters = new LoginParameters();
                    loginParameters.setUserIconUrl(String.valueOf(ImageRequest.getProfilePictureUri(facebookUser
                            .getFbId(), 96, 96)));
                    loginParameters.setFbId(facebookUser.getFbId());
                    loginParameters.setThirdPlateId(facebookUser.getFbId());
                    loginParameters.setLoginType("fb");
                    thirdPlatLogin(loginParameters, facebookUser.getFbId(), facebookUser.getBusinessId());
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.e(msg);
                    mView.hideLoading();
                    mView.toast(msg);
                }
            });
        }
    }

    /**
     * Google login falls back to the packaged Google icon resource when the account has no photo
     * URL, and it uses the Google id as the third-party id.
     */
    @Override
    public void googleLogin() {
        if (mView != null) {
            mView.showLoading();
            GoogleUtil.login(new GoogleUtil.Callback() {
                @Override
                public void onSuccess(GoogleUtil.GoogleUser googleUser) {
                    LogUtil.i("googleId " + googleUser.getGoogleId());
                    LogUtil.i("Name " + googleUser.getName());
                    LogUtil.i("email " + googleUser.getEmail());
                    LogUtil.i("photo " + googleUser.getPhotoUrl());
                    DataHelper.saveGoogleAccountName(mView.getViewContext(), googleUser.getName());
                    LoginParameters loginParameters = new LoginParameters();
                    if (TextUtils.isEmpty(googleUser.getPhotoUrl())) {
                        loginParameters.setUserIconUrl(mView.getViewContext().getString(R.string.e_twui4_google_icon));
                    } else {
                        loginParameters.setUserIconUrl(googleUser.getPhotoUrl());
                    }
                    loginParameters.setLoginType("google");
                    loginParameters.setThirdPlateId(googleUser.getGoogleId());
                    thirdPlatLogin(loginParameters, googleUser.getGoogleId(), "");
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.e(msg);
                    mView.hideLoading();
                    mView.toast(msg);
                }
            });
        }
    }

    /**
     * Follows the same flow keyed by the id BahaUtil returns, always with the packaged baha icon.
     */
    @Override
    public void bahaLogin() {
        if (mView != null) {
            mView.showLoading();
            BahaUtil.login(mView.getViewContext(), new BahaUtil.Callback() {
                @Override
                public void onSuccess(String bahaId) {
                    LogUtil.i("bahaId : " + bahaId);
                    LoginParameters loginParameters = new LoginParameters();
                    loginParameters.setLoginType("baha");
                    loginParameters.setThirdPlateId(bahaId);
                    loginParameters.setUserIconUrl(mView.getViewContext().getString(R.string.e_twui4_baha_icon));
                    thirdPlatLogin(loginParameters, bahaId, "");
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.e(msg);
                    mView.toast(msg);
                    mView.hideLoading();
                }
            });
        }
    }

    /**
     * Stores the supplied account name and login type, then asks assist_loadUserExpandMsg.shtml
     * for the icon of userUid. The login itself uses userSign as the third-party id, not userUid.
     * Both the success and error callbacks go on to thirdPlatLogin, so an icon failure only leaves
     * the default icon in place.
     */
    @Override
    public void eappLogin(String userUid, final String userSign, String userName, String loginType) {
        if (mView != null) {
            DataHelper.saveEappAccountName(mView.getViewContext(), userName);
            DataHelper.saveEappLoginType(mView.getViewContext(), loginType);
            mView.showLoading();
            final LoginParameters loginParameters = new LoginParameters();
            loginParameters.setLoginType("eapp");
            loginParameters.setThirdPlateId(userSign);
            loginParameters.setUserIconUrl(mView.getViewContext().getResources().getString(R.string
                    .e_twui4_default_icon));
            String gameCode = EfunResConfiguration.getGameCode(mView.getViewContext());
            String timestamp = System.currentTimeMillis() + "";
            // The signature text is app key + timestamp + userUid + game code, then MD5-hashed.
            // For example, key "k", timestamp "123", uid "7" and game code "g" give "k1237g" to
            // hash.
            String sign = EfunResConfiguration.getAppKey(mView.getViewContext()) + timestamp + userUid + gameCode;
            sign = EfunStringUtil.toMd5(sign, false);
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(userUid));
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
                            UserPictureResponse response = GsonUtil.getGson().fromJson(result, UserPictureResponse
                                    .class);
                            if (response != null && !TextUtils.isEmpty(response.getIcon())) {
                                loginParameters.setUserIconUrl(response.getIcon());
                            }
                            thirdPlatLogin(loginParameters, userSign, "");
                        }

                        @Override
                        public void onError() {
                            thirdPlatLogin(loginParameters, userSign, "");
                        }
                    }).build();
            HttpRequestClient.newCall(requestBeen, mView.getViewContext(), HttpRequestClient.Request.POST, false)
                    .execute(new String[0]);
        }
    }

    /**
     * Device login proceeds only when READ_EXTERNAL_STORAGE is granted, and then uses the local
     * MAC address as the third-party id. Without the permission it only writes a log line, showing
     * neither a loading indicator nor a message.
     */
    @Override
    public void macLogin() {
        if (mView != null) {
            boolean hasPermission = (ActivityCompat.checkSelfPermission(mView.getViewContext(), Manifest.permission
                    .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                mView.showLoading();
                String macAddress = EfunLocalUtil.getLocalMacAddress(mView.getViewContext());
                LogUtil.i("macAddress " + macAddress);
                LoginParameters loginParameters = new LoginParameters();
                loginParameters.setLoginType("mac");
                loginParameters.setThirdPlateId(macAddress);
                loginParameters.setUserIconUrl(mView.getViewContext().getString(R.string.e_twui4_mac_icon));
                thirdPlatLogin(loginParameters, macAddress, "");
            } else {
                LogUtil.e("mac login while permission deny!");
            }
        }
    }

    /**
     * Records the login type first, then sends the command with the stored advertiser and partner
     * names and "android". The reply hides the loading indicator before parsing, so every outcome,
     * including the early return, leaves it off. A reply that does not parse or has an empty code
     * is shown as a time-out. Otherwise the user id, sign, code, message and status are copied
     * into loginParameters whatever the code, and codes "1000" and "1006" count as success.
     */
    private void thirdPlatLogin(final LoginParameters loginParameters, final String thirdPlateId, String
            bussessIds) {
        DataHelper.saveThirdLoginType(mView.getViewContext(), loginParameters.getLoginType());
        String advertisersName = DataHelper.getAdvertisersName(mView.getViewContext());
        String partnerName = DataHelper.getPartnerName(mView.getViewContext());
        EfunThirdPlatLoginOrRegCmd2 efunCommon = new EfunThirdPlatLoginOrRegCmd2(EfunResConfiguration.mContext,
                thirdPlateId, advertisersName, partnerName, "android", loginParameters.getLoginType(),
                bussessIds);
        efunCommon.setPreferredUrl(DomainHelper.getLoginPreferredUrl(mView.getViewContext()));
        efunCommon.setSparedUrl(DomainHelper.getLoginSpareUrl(mView.getViewContext()));
        efunCommon.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                LogUtil.logJson("thirdPlatLogin", cmd.getResponse());
                mView.hideLoading();
                ThirdPlateLoginResponse response = GsonUtil.getGson().fromJson(cmd.getResponse(),
                        ThirdPlateLoginResponse.class);
                if (response == null || TextUtils.isEmpty(response.getCode())) {
                    mView.toast(getResourceString(R.string.e_twui4_t_time_out));
                    return;
                }
                boolean isSuccess = "1000".equals(response.getCode()) || "1006".equals(response.getCode());
                String message = response.getMessage();
                loginParameters.setUserId(response.getUserid());
                // A missing or non-numeric timestamp is skipped, leaving the field as it was,
                // rather than stopping the login.
                if (!TextUtils.isEmpty(response.getTimestamp())) {
                    try {
                        loginParameters.setTimestamp(Long.valueOf(response.getTimestamp()));
                    } catch (NumberFormatException e) {
                        LogUtil.e("NumberFormatException in thirdPlatLogin");
                        e.printStackTrace();
                    }
                }
                loginParameters.setSign(response.getSign());
                loginParameters.setCode(response.getCode());
                loginParameters.setMessage(response.getMessage());
                loginParameters.setStatus(response.getStatus());
                // For "mac" logins, code "1010" is routed to macLoginSelectAction along with the
                // success codes, so the returned status, not the code, decides the outcome; for
                // example, code "1010" with status 2 opens the warning dialog. Other login types
                // need "1000" or "1006" to reach loginSucceed.
                if ("mac".equals(loginParameters.getLoginType())) {
                    if (isSuccess || "1010".equals(response.getCode())) {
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
        });
        EfunCommandExecute.getInstance().asynExecute(EfunResConfiguration.mContext, efunCommon);
    }

    /**
     * Chooses the device-login outcome from the server status. Status -1 logs in, 0 only shows the
     * server message, 1 opens the notice dialog with the full parameters, and 2 opens the warning
     * dialog with just the message.
     */
    private void macLoginSelectAction(LoginParameters thirdPlatParams) {
        int status = thirdPlatParams.getStatus();
        switch (status) {
            case -1:
                LogUtil.i("免注册登入正常,不需要弹出提示");
                mView.loginSucceed(thirdPlatParams);
                break;
            case 0:
                LogUtil.i("免注册账号已绑定，提示使用绑定的efun账号登入");
                mView.toast(thirdPlatParams.getMessage());
                break;
            case 1:
                LogUtil.i("免注册达到提示限制，弹出选择提示");
                mView.macNoticeDialog(thirdPlatParams);
                break;
            case 2:
                LogUtil.i("免注册达到登入上限，必须绑定账号");
                mView.macWarnDialog(thirdPlatParams.getMessage());
                break;
            // Any other status is only logged; loading is already hidden, so the user gets no
            // feedback.
            default:
                LogUtil.e("免注册登入,出现未知错误，status --> " + status);
        }
    }

    /**
     * Returns an empty string when the view is null, otherwise the string resource from the view's
     * context.
     */
    private String getResourceString(int resId) {
        return mView == null ? "" : mView.getViewContext().getResources().getString(resId);
    }
}

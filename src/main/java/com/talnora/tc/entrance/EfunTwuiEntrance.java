package com.talnora.tc.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.TrackUtil;

/**
 * Entry of the login UI for the SDK's login call: opens PageContainer and answers the game's
 * listener once the flow ends, with a login or a cancel.
 */
public class EfunTwuiEntrance {

    private static OnEfunLoginListener sLoginListener;

    public static void login(Activity activity, OnEfunLoginListener listener) {
        sLoginListener = listener;
        activity.startActivity(new Intent(activity, PageContainer.class));
    }

    /**
     * Keeps the login for auto-login, tracks it and answers the listener with a login: code "1000",
     * or "1006" where the server said so (a device login that its notice let in answered "1010").
     */
    public static void loginSucceed(Context context, LoginParameters loginParameters) {
        LogUtil.i("loginSucceed userId " + loginParameters.getUserId() + " type " + loginParameters.getLoginType());
        if (!"1006".equals(loginParameters.getCode())) {
            loginParameters.setCode("1000");
        }
        DataHelper.saveAutoLogin(context, loginParameters);
        TrackUtil.loginEvent(context, loginParameters.getUserId());
        answer(loginParameters);
    }

    /**
     * Ends the flow with code "1101", the SDK's cancel.
     */
    public static void loginCancel(Context context) {
        LogUtil.i("loginCancel");
        LoginParameters loginParameters = new LoginParameters();
        loginParameters.setCode("1101");
        answer(loginParameters);
    }

    private static void answer(LoginParameters loginParameters) {
        OnEfunLoginListener listener = sLoginListener;
        sLoginListener = null;
        if (listener != null) {
            listener.onFinishLoginProcess(loginParameters);
        }
    }
}

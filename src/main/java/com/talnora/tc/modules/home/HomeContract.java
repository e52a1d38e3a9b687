/*
 * Declares the home page's contract: one presenter method per login choice, with eappLogin taking
 * an already obtained uid, sign, name and type; results come back as a login or one of the two
 * device-login dialogs.
 */
package com.talnora.tc.modules.home;

import android.app.Activity;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface HomeContract {

    interface View extends BaseView {
        void loginSucceed(LoginParameters loginParameters);

        void macNoticeDialog(LoginParameters loginParameters);

        void macWarnDialog(String message);
    }

    interface Presenter {
        void facebookLogin(Activity activity);

        void googleLogin();

        void bahaLogin();

        void eappLogin(String userUid, String userSign, String userName, String loginType);

        void macLogin();
    }
}

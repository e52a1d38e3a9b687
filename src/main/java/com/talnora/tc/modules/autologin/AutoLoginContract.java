/*
 * Links the auto-login page's view to its presenter: login on the presenter leads to one of the
 * four View callbacks.
 */
package com.talnora.tc.modules.autologin;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface AutoLoginContract {

    interface View extends BaseView {
        void loginSucceed(LoginParameters loginParameters);

        void macNoticeDialog(LoginParameters loginParameters);

        void macWarnDialog(String message);

        void loginFail();
    }

    interface Presenter {
        void login();
    }
}

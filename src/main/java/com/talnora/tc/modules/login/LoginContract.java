/*
 * The view hands name and password to the presenter's login and gets loginSucceed back with the
 * resulting login parameters.
 */
package com.talnora.tc.modules.login;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface LoginContract {

    interface View extends BaseView {
        void loginSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        void login(String userName, String password);
    }
}

/*
 * The view hands name and password to register; the presenter answers with registerSucceed and the
 * new login parameters.
 */
package com.talnora.tc.modules.register;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface RegisterContract {

    interface View extends BaseView {
        void registerSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        void register(String userName, String password);
    }
}

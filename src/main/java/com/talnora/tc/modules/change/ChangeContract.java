/*
 * Couples a password-change screen with its presenter: change takes the account plus old, new and
 * confirmation passwords, and the view receives LoginParameters through changeSucceed.
 */
package com.talnora.tc.modules.change;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface ChangeContract {

    interface View extends BaseView {
        void changeSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        void change(String account, String oldPassword, String newPassword, String confirmPassword);
    }
}

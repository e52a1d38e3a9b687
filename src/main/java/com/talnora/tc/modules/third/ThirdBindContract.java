/*
 * The view asks the presenter to bind one sign-in type to the given account and password, passing
 * the current activity along; bindSucceed reports back.
 */
package com.talnora.tc.modules.third;

import android.app.Activity;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;

public interface ThirdBindContract {

    interface View extends BaseView {
        void bindSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        /**
         * type: "fb", "google", "baha" or "mac".
         */
        void bind(Activity activity, String type, String account, String password);
    }
}

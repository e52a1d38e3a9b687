/*
 * Splits the bind page between view and presenter: the presenter loads area codes, requests a
 * code, binds and logs in, and reports each step back through the matching View method.
 */
package com.talnora.tc.modules.bind;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;
import com.talnora.tc.network.been.PhoneAreaResponse;

public interface BindContract {

    interface View extends BaseView {
        void setPhoneArea(PhoneAreaResponse phoneAreaResponse);

        /**
         * type "1": the account already has this phone, "0": this e-mail.
         */
        void hasBind(String type, String contact);

        void getVerificationCodeSucceed();

        void bindSucceed(String message);

        void loginSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        void checkPhoneArea();

        /**
         * BindFragment passes type "1" for a phone and "0" for an e-mail, with the phone as
         * "areaCode-number".
         */
        void getVerificationCode(String account, String password, String type, String contact);

        /**
         * BindFragment fills only one of email and phone and passes an empty string for the other.
         */
        void bind(String account, String verificationCode, String email, String phone);

        void login(String account, String password);
    }
}

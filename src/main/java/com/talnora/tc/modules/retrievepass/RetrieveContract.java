/*
 * The view calls checkBindState, then getVerificationCode, then changePassword; handleBindState,
 * toastVerificationCode and changeSucceed are the ways the presenter reports back.
 */
package com.talnora.tc.modules.retrievepass;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.modules.base.BaseView;
import com.talnora.tc.network.been.UserAuthMsgResponse;

public interface RetrieveContract {

    interface View extends BaseView {
        void handleBindState(UserAuthMsgResponse response);

        void toastVerificationCode();

        void changeSucceed(LoginParameters loginParameters);
    }

    interface Presenter {
        void checkBindState(String account);

        void getVerificationCode(String account, String step);

        void changePassword(String account, String password, String passwordAgain, String step, String verificationCode);
    }
}

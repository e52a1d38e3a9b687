package com.talnora.tc.network.been;

/**
 * assist_checkUserHasAuthMsg.shtml: the phone and e-mail bound to an account, empty when none.
 */
public class UserAuthMsgResponse extends BaseResponse {
    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}

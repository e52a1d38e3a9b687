package com.talnora.tc.network.been;

/**
 * assist_loadBindCount.shtml: "0" means the phone (e-mail) is bound to no account yet.
 */
public class BindCountResponse extends BaseResponse {
    private String phone;
    private String email;
    private String message_phone;
    private String message_email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage_phone() {
        return message_phone;
    }

    public String getMessage_email() {
        return message_email;
    }
}

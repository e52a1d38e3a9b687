package com.talnora.tc.network.been;

/**
 * What every server answer carries: the code ("1000" is success) and a message for the user.
 */
public class BaseResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

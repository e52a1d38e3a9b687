/*
 * Adds the user id, sign and timestamp to the base code and message; several other answers extend
 * it.
 */
package com.talnora.tc.network.been;

/**
 * Answer of the account login command.
 */
public class LoginResponse extends BaseResponse {
    private String userid;
    private String sign;
    private String timestamp;

    public String getUserid() {
        return userid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

package com.talnora.tc.network.been;

/**
 * Answer of the third-party login command. status tells what a device ("mac") login may do.
 */
public class ThirdPlateLoginResponse extends BaseResponse {
    private String userid;
    private String sign;
    private String timestamp;
    private int status;

    public String getUserid() {
        return userid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }
}

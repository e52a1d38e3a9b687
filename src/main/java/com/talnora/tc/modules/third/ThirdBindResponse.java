package com.talnora.tc.modules.third;

import com.talnora.tc.network.been.BaseResponse;

/**
 * The answer of EfunBindCmd: the bound account's login data.
 */
public class ThirdBindResponse extends BaseResponse {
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

package com.talnora.tc.network.been;

/**
 * Answer of assist_loadUserExpandMsg.shtml: the user's icon url.
 */
public class UserPictureResponse extends BaseResponse {
    private String icon;

    public String getIcon() {
        return icon;
    }
}

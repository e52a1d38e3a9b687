package com.talnora.tc.network.been;

/**
 * Answer of the third-party login command. status tells what a device ("mac") login may do.
 */
public class ThirdPlateLoginResponse extends LoginResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}

/* Stand-in for the publisher's SDK login request: carries the game's login listener. */
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity {
    private final OnEfunLoginListener loginListener;

    public EfunLoginEntity(OnEfunLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public OnEfunLoginListener getLoginListener() {
        return loginListener;
    }
}

/*
 * Starts the "baha" sign-in through ThirdPartySignIn. It passes only the "id" entry of the
 * signed-in account to onSuccess, or the failure message to onFail.
 */
package com.talnora.tc.util;

import android.content.Context;

import java.util.Map;

import standin.ThirdPartySignIn;

/**
 * Baha (Bahamut) sign-in: answers the Baha id of the signed-in account.
 */
public class BahaUtil {

    public interface Callback {
        void onSuccess(String bahaId);

        void onFail(String msg);
    }

    public static void login(Context context, final Callback callback) {
        ThirdPartySignIn.signIn(context, "baha", new ThirdPartySignIn.Callback() {
            @Override
            public void onSignedIn(Map<String, String> account) {
                // Every other entry of the account map is dropped; a missing "id" gives null.
                callback.onSuccess(account.get("id"));
            }

            @Override
            public void onFailed(String message) {
                callback.onFail(message);
            }
        });
    }
}

package com.talnora.tc.util;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import standin.ThirdPartySignIn;

/**
 * Facebook sign-in for the login pages. PageContainer ties it to its life: init on create,
 * onActivityResult with its results, onDestroy when it goes, which drops an answer still pending.
 */
public class FBUtil {

    private static Activity sActivity;
    private static Callback sPending;

    public interface Callback {
        void onSuccess(FacebookUser facebookUser);

        void onFail(String msg);
    }

    public static class FacebookUser {
        private final String fbId;
        private final String name;
        private final String gender;
        private final String businessId;

        FacebookUser(String fbId, String name, String gender, String businessId) {
            this.fbId = fbId;
            this.name = name;
            this.gender = gender;
            this.businessId = businessId;
        }

        public String getFbId() {
            return fbId;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getBusinessId() {
            return businessId;
        }
    }

    public static void init(Activity activity) {
        sActivity = activity;
        sPending = null;
    }

    /**
     * The sign-in answers through its callback; activity results carry nothing for it here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("FBUtil", "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onDestroy(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
            sPending = null;
        }
    }

    public static void login(Activity activity, Callback callback) {
        signIn(activity, callback);
    }

    /**
     * Signs in to get the Facebook id that is bound to an efun account.
     */
    public static void bind(Activity activity, Callback callback) {
        signIn(activity, callback);
    }

    private static void signIn(Activity activity, final Callback callback) {
        sPending = callback;
        ThirdPartySignIn.signIn(activity, "fb", new ThirdPartySignIn.Callback() {
            @Override
            public void onSignedIn(Map<String, String> account) {
                if (sPending == callback) {
                    sPending = null;
                    callback.onSuccess(new FacebookUser(account.get("id"), account.get("name"),
                            account.get("gender"), account.get("businessId")));
                }
            }

            @Override
            public void onFailed(String message) {
                if (sPending == callback) {
                    sPending = null;
                    callback.onFail(message);
                }
            }
        });
    }
}

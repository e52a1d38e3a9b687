/*
 * Wraps the "google" sign-in around the activity held in sActivity: init sets it, onDestroy clears
 * it, and login uses it. An answer is passed on only while the activity it started on is still the
 * held one. Results from a replaced or destroyed activity are dropped silently.
 */
package com.talnora.tc.util;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import standin.ThirdPartySignIn;

/**
 * Google sign-in for the login pages, on the activity that PageContainer gives in init (until
 * its onDestroy).
 */
public class GoogleUtil {

    /**
     * Static, so it outlives any one page; it holds whatever activity last called init.
     */
    private static Activity sActivity;

    public interface Callback {
        void onSuccess(GoogleUser googleUser);

        void onFail(String msg);
    }

    public static class GoogleUser {
        private final String googleId;
        private final String name;
        private final String email;
        private final String photoUrl;

        GoogleUser(String googleId, String name, String email, String photoUrl) {
            this.googleId = googleId;
            this.name = name;
            this.email = email;
            this.photoUrl = photoUrl;
        }

        public String getGoogleId() {
            return googleId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }

    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * The sign-in answers through its callback; activity results carry nothing for it here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("GoogleUtil", "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onDestroy(Activity activity) {
        // Comparing identity means a late onDestroy of an older activity does not clear a newer
        // one's registration.
        if (sActivity == activity) {
            sActivity = null;
        }
    }

    public static void login(final Callback callback) {
        // Captured in a local so the callbacks can compare against the activity this call used.
        // Example: after init(A), login, then init(B), A's answer is ignored because sActivity is
        // B.
        final Activity activity = sActivity;
        if (activity == null) {
            // Fails at once, without a sign-in, when login comes before init or after onDestroy.
            callback.onFail("google sign-in is not initialized");
            return;
        }
        ThirdPartySignIn.signIn(activity, "google", new ThirdPartySignIn.Callback() {
            @Override
            public void onSignedIn(Map<String, String> account) {
                // When this check fails the callback gets nothing, neither success nor failure.
                if (sActivity == activity) {
                    callback.onSuccess(new GoogleUser(account.get("id"), account.get("name"),
                            account.get("email"), account.get("photoUrl")));
                }
            }

            @Override
            public void onFailed(String message) {
                if (sActivity == activity) {
                    callback.onFail(message);
                }
            }
        });
    }
}

/* Stand-in for the publisher's SDK configuration: the app context, game code and app key from resources, the SDK language and the last successful login. */
package com.talnora.core.res;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class EfunResConfiguration {
    /** Set by EfunSDK.initial to the application context. */
    public static Context mContext;

    private static String language = "";
    private static String userId = "";
    private static String loginSign = "";

    public static String getGameCode(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunGameCode");
    }

    public static String getAppKey(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunAppKey");
    }

    public static String getSDKLanguage(Context context) {
        return language;
    }

    /** Called by EfunSDK.efunSetLanguage. */
    public static void setSDKLanguage(String lang) {
        language = lang;
    }

    public static String getCurrentEfunUserId(Context context) {
        return userId;
    }

    public static String getLoginSign() {
        return loginSign;
    }

    /** Called by EfunSDK when a login succeeds. */
    public static void setLogin(String uid, String sign) {
        userId = uid;
        loginSign = sign;
    }
}

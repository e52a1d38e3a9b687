/*
 * Keeps the login UI's values in SPUtil's store under fixed string keys, mostly with one save and
 * one get per value. saveAutoLogin writes the login type, third-party id and icon and then sets
 * the flag that isAutoLogin checks; AutoLoginFragment reads these back to show the stored login.
 * isSettingOn reads a boolean from the app's manifest meta-data instead of the store, and it is
 * package-visible so ActivationHelper can read its own setting the same way.
 */
package com.talnora.tc.managers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.util.SPUtil;

/**
 * What the login UI keeps between runs (SPUtil's store): the efun account, the names of the
 * third-party accounts, and the last successful login, which auto-login replays.
 */
public class DataHelper {

    /**
     * Each key names one entry in SPUtil's store; changing a key's text makes values saved under
     * the old text unreadable.
     */
    private static final String KEY_ACCOUNT = "twui_account";
    private static final String KEY_PASSWORD = "twui_password";
    private static final String KEY_AUTO_LOGIN = "twui_auto_login";
    /** The app's setting (true) for the auto-login that logs in at once without showing a page. */
    private static final String SETTING_AUTO_LOGIN_POPUP = "efunAutoLoginPopup";
    private static final String KEY_AUTO_LOGIN_TYPE = "twui_auto_login_type";
    private static final String KEY_AUTO_LOGIN_THIRDPLATEID = "twui_auto_login_thirdplateid";
    private static final String KEY_AUTO_LOGIN_ICON = "twui_auto_login_icon";
    private static final String KEY_THIRD_LOGIN_TYPE = "twui_third_login_type";
    private static final String KEY_FACEBOOK_NAME = "twui_facebook_name";
    private static final String KEY_GOOGLE_NAME = "twui_google_name";
    private static final String KEY_EAPP_NAME = "twui_eapp_name";
    /**
     * Public, unlike the other keys, so code outside this class can use this key directly.
     */
    public static final String KEY_EAPP_LOGIN_TYPE = "twui_eapp_login_type";
    private static final String KEY_ADVERTISERS_NAME = "twui_advertisers_name";
    private static final String KEY_PARTNER_NAME = "twui_partner_name";

    /**
     * getAccount and getPassword read these two keys back; AutoLoginFragment shows the account
     * when the stored login type is "efun".
     */
    public static void saveAccountInfo(Context context, String account, String password) {
        SPUtil.save(context, KEY_ACCOUNT, account);
        SPUtil.save(context, KEY_PASSWORD, password);
    }

    public static String getAccount(Context context) {
        return SPUtil.get(context, KEY_ACCOUNT);
    }

    public static String getPassword(Context context) {
        return SPUtil.get(context, KEY_PASSWORD);
    }

    /**
     * Keeps a successful login for auto-login: its type, third-party id and icon.
     */
    public static void saveAutoLogin(Context context, LoginParameters loginParameters) {
        // The type read back here decides what AutoLoginFragment shows: "efun", "fb", "google",
        // "baha" and "mac" each have their own text, and any other value falls back to the eapp
        // account name.
        SPUtil.save(context, KEY_AUTO_LOGIN_TYPE, loginParameters.getLoginType());
        SPUtil.save(context, KEY_AUTO_LOGIN_THIRDPLATEID, loginParameters.getThirdPlateId());
        SPUtil.save(context, KEY_AUTO_LOGIN_ICON, loginParameters.getUserIconUrl());
        // The flag is written after the three values, so by the time this call sets isAutoLogin to
        // true, the type, id and icon have already been saved.
        SPUtil.saveBooleen(context, KEY_AUTO_LOGIN, true);
    }

    public static boolean isAutoLogin(Context context) {
        return SPUtil.getBooleen(context, KEY_AUTO_LOGIN);
    }

    /**
     * Unlike isAutoLogin, this reads the app's manifest setting rather than whether a login has
     * been stored.
     */
    public static boolean isAutoLoginPopup(Context context) {
        return isSettingOn(context, SETTING_AUTO_LOGIN_POPUP);
    }

    /**
     * A setting that the app ships as {@code <meta-data>} of its {@code <application>}.
     */
    static boolean isSettingOn(Context context, String name) {
        // Bundle.getBoolean returns false for a name the meta-data does not hold, so a setting the
        // app leaves out reads as off.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package itself cannot be found, the setting also counts as off.
            return false;
        }
    }

    /**
     * Returns the type string that saveAutoLogin took from LoginParameters.getLoginType.
     */
    public static String getAutoLoginType(Context context) {
        return SPUtil.get(context, KEY_AUTO_LOGIN_TYPE);
    }

    public static String getAutoLoginThirdplateid(Context context) {
        return SPUtil.get(context, KEY_AUTO_LOGIN_THIRDPLATEID);
    }

    public static String getAutoLoginIcon(Context context) {
        return SPUtil.get(context, KEY_AUTO_LOGIN_ICON);
    }

    public static void saveThirdLoginType(Context context, String loginType) {
        SPUtil.save(context, KEY_THIRD_LOGIN_TYPE, loginType);
    }

    public static void saveFacebookAccountName(Context context, String name) {
        SPUtil.save(context, KEY_FACEBOOK_NAME, name);
    }

    public static String getFacebookAccountName(Context context) {
        return SPUtil.get(context, KEY_FACEBOOK_NAME);
    }

    public static void saveGoogleAccountName(Context context, String name) {
        SPUtil.save(context, KEY_GOOGLE_NAME, name);
    }

    public static String getGoogleAccountName(Context context) {
        return SPUtil.get(context, KEY_GOOGLE_NAME);
    }

    public static void saveEappAccountName(Context context, String name) {
        SPUtil.save(context, KEY_EAPP_NAME, name);
    }

    public static String getEappAccountName(Context context) {
        return SPUtil.get(context, KEY_EAPP_NAME);
    }

    public static void saveEappLoginType(Context context, String loginType) {
        SPUtil.save(context, KEY_EAPP_LOGIN_TYPE, loginType);
    }

    public static String getAdvertisersName(Context context) {
        return SPUtil.get(context, KEY_ADVERTISERS_NAME);
    }

    public static String getPartnerName(Context context) {
        return SPUtil.get(context, KEY_PARTNER_NAME);
    }
}

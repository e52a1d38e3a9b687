package com.talnora.tc.managers;

import android.content.Context;

import com.talnora.tc.util.SPUtil;

/**
 * Whether this install still needs an activation code before the login pages: while the app's
 * efunNeedActivation setting is on and the server has not yet accepted a code on this install
 * (kept in SPUtil's store).
 */
public class ActivationHelper {

    private static final String SETTING_NEED_ACTIVATION = "efunNeedActivation";
    private static final String KEY_ACTIVATED = "efun_activated";

    public static boolean isNeedActivation(Context context) {
        return DataHelper.isSettingOn(context, SETTING_NEED_ACTIVATION) && !SPUtil.getBooleen(context, KEY_ACTIVATED);
    }

    /**
     * Called when assist_checkActivationCode.shtml accepted a code.
     */
    public static void activationSucceed(Context context) {
        SPUtil.saveBooleen(context, KEY_ACTIVATED, true);
    }
}

package com.talnora.tc.managers;

import android.content.Context;

import com.talnora.tc.util.SPUtil;

/**
 * Whether this install still needs an activation code before the login pages. The flag is kept in
 * SPUtil's store; it ends once the server accepts a code.
 */
public class ActivationHelper {

    private static final String KEY_NEED_ACTIVATION = "efun_need_activation";

    public static boolean isNeedActivation(Context context) {
        return SPUtil.getBooleen(context, KEY_NEED_ACTIVATION);
    }

    /**
     * Called when assist_checkActivationCode.shtml accepted a code.
     */
    public static void activationSucceed(Context context) {
        SPUtil.saveBooleen(context, KEY_NEED_ACTIVATION, false);
    }
}

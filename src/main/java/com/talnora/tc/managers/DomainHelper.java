/*
 * Looks up three server base addresses by resource-string name through EfunResourceUtil, so each
 * app supplies them in its own resources; ActivationFragment passes the two login addresses as
 * RequestBeen's preferred and spare domains.
 */
package com.talnora.tc.managers;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * The server addresses, read from the app's resource strings.
 */
public class DomainHelper {

    public static String getLoginPreferredUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunLoginPreferredUrl");
    }

    public static String getLoginSpareUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunLoginSpareUrl");
    }

    public static String getPlatformUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunPlatformPreferredUrl");
    }
}

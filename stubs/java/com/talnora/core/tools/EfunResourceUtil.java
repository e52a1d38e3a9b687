/* Stand-in for the publisher's SDK resource helper: looks a string resource up by name. */
package com.talnora.core.tools;

import android.content.Context;

public class EfunResourceUtil {

    public static String findStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getResources().getString(id);
    }
}

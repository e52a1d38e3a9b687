package com.talnora.tc.util;

import com.google.gson.Gson;

/**
 * One Gson for parsing the server answers.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}

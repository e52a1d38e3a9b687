/* Stand-in for the LedoAnalyzer analytics SDK's exception reporter: logs what it is given. */
package com.LedoAnalyzer.Message;

import android.util.Log;

public class ExceptionMessage {
    private static final ExceptionMessage instance = new ExceptionMessage();

    public static ExceptionMessage getExceptionMessage() {
        return instance;
    }

    public void sendLuaCrashMessage(String message) {
        Log.d("LedoAnalyzer", "sendLuaCrashMessage(" + message + ")");
    }
}

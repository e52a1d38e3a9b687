/* Stand-in for the LedoAnalyzer analytics SDK's user-defined log messages: logs what it is given. */
package com.LedoAnalyzer.Message;

import android.util.Log;

public class UserDefinedMessage {
    private static final UserDefinedMessage instance = new UserDefinedMessage();

    public static UserDefinedMessage getUserDefinedMessage() {
        return instance;
    }

    public void sendUserDefinedLogMessage(String type, String content) {
        Log.d("LedoAnalyzer", "sendUserDefinedLogMessage(" + type + ", " + content + ")");
    }
}

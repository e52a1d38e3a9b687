package com.talnora.tc.network;

/**
 * Answer of an HttpRequestClient call, always on the UI thread.
 */
public interface RequestCallback {
    /** The body of the first domain that answered. */
    void onSuccess(String result);

    /** Neither the preferred nor the spare domain answered. */
    void onError();
}

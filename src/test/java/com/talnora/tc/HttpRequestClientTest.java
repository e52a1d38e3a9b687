/*
 * Sends requests through HttpRequestClient with a preferred and a spare domain, recording
 * onSuccess bodies, or "error" from onError, in results. A closed local port plays a domain that
 * refuses connections. LoginUiBase's server serves the /login/ and /spare/ paths and logs each
 * request it receives.
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Await;

/** The spare domain when the preferred one does not answer; onError when neither does. */
public class HttpRequestClientTest extends LoginUiBase {

    private final List<String> results = new ArrayList<>();

    /**
     * The params are URL-encoded, so "7 7" reaches the server as 7+7.
     */
    private void call(String preferred, String spare, HttpRequestClient.Request method) {
        RequestBeen been = new RequestBeen.Builder()
                .preferredDomain(preferred)
                .spareDomain(spare)
                .interfaceAddr("assist_loadUserExpandMsg.shtml")
                .params(Collections.singletonMap("userId", "7 7"))
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        results.add(result);
                    }

                    @Override
                    public void onError() {
                        results.add("error");
                    }
                }).build();
        HttpRequestClient.newCall(been, host, method, false).execute();
    }

    @Test
    public void fallsBackToSpareThenErrorsWhenNeitherAnswers() throws Exception {
        // Binds a free port and closes it at once, leaving a port nobody listens on.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closed + "/login/";

        call(dead, DomainHelper.getLoginSpareUrl(host), HttpRequestClient.Request.POST);
        Await.until(() -> results.size() == 1);
        // The preferred domain refused, so the server's only logged request went to /spare/, as a
        // POST with the query.
        assertTrue(results.get(0), results.get(0).contains("/icon/7 7.png"));
        assertEquals(Collections.singletonList("POST /spare/assist_loadUserExpandMsg.shtml?userId=7+7"),
                server.requests());

        call(DomainHelper.getLoginPreferredUrl(host), DomainHelper.getLoginSpareUrl(host), HttpRequestClient.Request.GET);
        Await.until(() -> results.size() == 2);
        // A live preferred domain is used directly, here with GET.
        assertTrue(server.requests().get(1).startsWith("GET /login/assist_loadUserExpandMsg.shtml?userId=7+7"));

        call(dead, "http://127.0.0.1:" + closed + "/spare/", HttpRequestClient.Request.GET);
        Await.until(() -> results.size() == 3);
        assertEquals("error", results.get(2));
        // When neither domain answers, onError fires and the server still holds only its two
        // earlier requests.
        assertEquals(2, server.requests().size());
    }
}

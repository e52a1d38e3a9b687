/*
 * Builder gathers the five values through chainable setters, each returning the same builder.
 * build copies them into a new RequestBeen, which offers only getters.
 */
package com.talnora.tc.network;

import java.util.Map;

/**
 * One request for HttpRequestClient: the domains, the interface address appended to them, the
 * parameters and the callback. Built with {@link Builder}.
 */
public class RequestBeen {
    private String preferredDomain;
    /**
     * May be empty or null; then no fallback is tried.
     */
    private String spareDomain;
    /**
     * HttpRequestClient appends this to each domain as is, so any separator between them must be
     * in one of the two strings.
     */
    private String interfaceAddr;
    /**
     * The map is kept by reference, not copied, so changing it before the task runs changes what
     * is sent.
     */
    private Map<String, String> params;
    private RequestCallback callback;

    private RequestBeen(Builder builder) {
        this.preferredDomain = builder.preferredDomain;
        this.spareDomain = builder.spareDomain;
        this.interfaceAddr = builder.interfaceAddr;
        this.params = builder.params;
        this.callback = builder.callback;
    }

    public String getPreferredDomain() {
        return preferredDomain;
    }

    public String getSpareDomain() {
        return spareDomain;
    }

    public String getInterfaceAddr() {
        return interfaceAddr;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String preferredDomain;
        private String spareDomain;
        private String interfaceAddr;
        private Map<String, String> params;
        private RequestCallback callback;

        public Builder preferredDomain(String preferredDomain) {
            this.preferredDomain = preferredDomain;
            return this;
        }

        public Builder spareDomain(String spareDomain) {
            this.spareDomain = spareDomain;
            return this;
        }

        public Builder interfaceAddr(String interfaceAddr) {
            this.interfaceAddr = interfaceAddr;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Any value left unset stays null; build checks nothing.
         */
        public RequestBeen build() {
            return new RequestBeen(this);
        }
    }
}

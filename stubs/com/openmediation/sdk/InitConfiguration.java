/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk;

public class InitConfiguration {
    private final String appKey;
    private final String channel;

    private InitConfiguration(Builder builder) {
        appKey = builder.appKey;
        channel = builder.channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private String appKey;
        private String channel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Ignored here; real OpenMediation turns SDK logging on with it.
         */
        public Builder logEnable(boolean logEnable) {
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}

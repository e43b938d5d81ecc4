// Stand-in for the Qiniu storage SDK's Configuration. Besides the timeouts (in seconds) it holds
// the address of the store that takes uploads: this machine's stand-in store, named by the
// qiniu.upload.url setting (a system property).
package com.qiniu.android.storage;

public final class Configuration {
    final String uploadUrl;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        uploadUrl = builder.uploadUrl;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private final String uploadUrl = System.getProperty("qiniu.upload.url");
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /** Uploads go to the store in one request, so the chunking settings change nothing. */
        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}

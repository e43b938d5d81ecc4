// Stand-in for the Facebook SDK's AppInviteContent: the app link an invite carries.
package com.facebook.share.model;

public class AppInviteContent {
    private String applinkUrl;

    public String getApplinkUrl() {
        return applinkUrl;
    }

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return content;
        }
    }
}

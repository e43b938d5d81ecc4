// Stand-in for the Facebook SDK's AccessToken. Nobody is logged in unless a test's own call
// supplies the token (setCurrentAccessToken).
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    /**
     * Held only in memory, unlike the SDK, which persists the token.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}

/*
 * Pairs a user id with that user's UserState, set only in the constructor; onCallStatusUpdate
 * receives these as map values.
 */
package com.zenviro.arcvoice;

public class MemberCallStatus {
    private String userId;
    private UserState userState;

    public  MemberCallStatus(String userId, UserState userState) {
        this.userId = userId;
        this.userState = userState;
    }

    public String getUserId() {
        return userId;
    }

    public UserState getUserState() {
        return userState;
    }
}

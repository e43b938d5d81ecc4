/*
 * Holds one mute and block snapshot for a user, or for a group when a group ID is given. All six
 * values are set once by the constructor and read back through getters with no other logic.
 */
package com.zenviro.arcvoice.messaging;

public class ArcMutedState {

    protected String mutedUserId;
    /**
     * The initializer is always overwritten by the constructor, so passing null for mutedGroupId
     * is what marks a user-level state.
     */
    protected String mutedGroupId = null;
    protected boolean isDeviceMuted;
    protected boolean isUserMuted;
    protected boolean isDeviceBlocked;
    protected boolean isUserBlocked;

    public ArcMutedState(String mutedUserId,
                  String mutedGroupId,
                  boolean isDeviceMuted,
                  boolean isUserMuted,
                  boolean isDeviceBlocked,
                  boolean isUserBlocked) {
        this.mutedUserId = mutedUserId;
        this.mutedGroupId = mutedGroupId;
        this.isDeviceMuted = isDeviceMuted;
        this.isUserMuted = isUserMuted;
        this.isDeviceBlocked = isDeviceBlocked;
        this.isUserBlocked = isUserBlocked;
    }

    /**
     * A state built with mutedGroupId "g1" reports true; one built with null reports false,
     * whatever mutedUserId holds.
     */
    public boolean isGroupState() {
        return mutedGroupId != null;
    }

    public String getUserId() {
        return mutedUserId;
    }

    public String getGroupId() {
        return mutedGroupId;
    }

    public boolean isDeviceMuted() {
        return isDeviceMuted;
    }

    public boolean isUserMuted() {
        return isUserMuted;
    }

    public boolean isDeviceBlocked() {
        return isDeviceBlocked;
    }

    public boolean isUserBlocked() {
        return isUserBlocked;
    }
}

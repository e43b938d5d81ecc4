// Stand-in for the Facebook SDK's Profile: the logged-in user's profile, none unless a test's own
// call supplies it (setCurrentProfile); a change is told to the ProfileTrackers.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String name;

    public Profile(String id, String firstName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers are told even when unchanged, unlike the SDK.
        ProfileTracker.profileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for Firebase Auth's UserInfo: one provider's view of a user.
package com.google.firebase.auth;

public class UserInfo {
    private final String providerId;
    private final String uid;

    public UserInfo(String providerId, String uid) {
        this.providerId = providerId;
        this.uid = uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getUid() {
        return uid;
    }
}

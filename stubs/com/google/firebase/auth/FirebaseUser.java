// Stand-in for Firebase Authentication's FirebaseUser, made by the host that signs it in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final boolean emailVerified;
    private final List<UserInfo> providerData;
    public boolean verificationMailSent;

    public FirebaseUser(String uid, String displayName, String email, Uri photoUrl, boolean emailVerified,
                        String providerId, String providerUid) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
        this.providerData = Arrays.asList(new UserInfo("firebase", uid), new UserInfo(providerId, providerUid));
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Entry 0 is the "firebase" provider, entry 1 the one signed in with. */
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    public void sendEmailVerification() {
        verificationMailSent = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Deletes the account and signs it out; fails for a user that is not the signed-in one. */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != this) return new Task<>(null, new IllegalStateException("user is not signed in"));
        auth.signOut();
        return new Task<>(null, null);
    }
}

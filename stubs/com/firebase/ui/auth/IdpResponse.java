// Stand-in for FirebaseUI Auth's IdpResponse: the sign-in screen's answer, read from its result.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : new IdpResponse();
    }
}

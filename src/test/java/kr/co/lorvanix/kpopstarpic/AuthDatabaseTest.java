/*
 * Covers the auth, fbdb, analytics and push commands against the Firebase classes, with each test
 * starting signed out and launched. Sign-in results come back through the activity-result path,
 * and user records are read from users/<uid> by a one-shot listener. NativeCall's static userField
 * and its listener are checked, or reset directly where a test needs a fresh watch.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

public class AuthDatabaseTest extends AppTestBase {
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(null);

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        launch();
        call("getNativeSize");
    }

    /**
     * Builds a signed-in user whose verified flag and provider the test chooses; the other fields
     * are fixed so their echo in authUserData can be checked.
     */
    private FirebaseUser signIn(boolean verified, String provider) {
        FirebaseUser user = new FirebaseUser("uid-1", "Kim", "kim@example.com", Uri.parse("https://example.com/kim.png"),
                verified, provider, "p-1");
        FirebaseAuth.getInstance().signIn(user);
        return user;
    }

    private DatabaseReference user(String uid) {
        return FirebaseDatabase.getInstance().getReference().child("users").child(uid);
    }

    /**
     * Reads the record once: the listener is added, the looper idled so the value arrives, and the
     * listener removed again; the result is null if no value was delivered.
     */
    private FBDBData stored(String uid) {
        FBDBData[] value = new FBDBData[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(FBDBData.class);
            }
            @Override public void onCancelled(DatabaseError error) {}
        };
        user(uid).addValueEventListener(listener);
        idle();
        user(uid).removeEventListener(listener);
        return value[0];
    }

    @Test
    public void signInStartsSignInScreenAndSendsUserDataOnResult() {
        call("auth", "signIn");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is started for result with request code 123, the four providers in
        // this order, and smart lock off.
        assertEquals(123, started.requestCode);
        assertEquals(Arrays.asList("apple.com", "google.com", "facebook.com", "password"), started.intent.getStringArrayListExtra("providers"));
        assertFalse(started.intent.getBooleanExtra("smartLock", true));

        // The user is signed in before the result arrives, so the handler finds a current user to
        // report and to set as the analytics user id.
        signIn(true, "google.com");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        Map<Object, Object> data = event("authUserData");
        assertEquals("uid-1", data.get("id"));
        assertEquals("Kim", data.get("displayName"));
        assertEquals("kim@example.com", data.get("email"));
        assertEquals("https://example.com/kim.png", data.get("photoURL"));
        assertEquals("google.com", data.get("providerID"));
        assertEquals("p-1", data.get("providerUID"));
        assertEquals("uid-1", analytics.userId);
    }

    @Test
    public void getUserDataForUnverifiedPasswordUserAndForNoUser() {
        FirebaseUser user = signIn(false, "password");
        call("auth", "getUserData");
        // For an unverified password user, getUserData sends a verification mail and marks that
        // with 1 in the event.
        assertEquals(1.0, event("authUserData").get("sendEmailVerification"));
        assertTrue(user.verificationMailSent);

        FirebaseAuth.getInstance().signOut();
        call("auth", "getUserData");
        // With nobody signed in the event still fires, carrying empty data.
        assertTrue(event("authUserData").isEmpty());
    }

    @Test
    public void signOutDropsUserAndWatchedDeviceId() {
        signIn(true, "google.com");
        // fbdb init makes NativeCall watch this user's record; signing out is expected to clear
        // the device id stored there and drop the watch.
        call("fbdb", "init", "u-out", 10, "dev-1");
        call("auth", "signOut");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(analytics.userId);
        assertNull(stored("u-out").dvc_id);
        assertNull(NativeCall.userField);
        assertTrue(event("authUserData").isEmpty());
    }

    @Test
    public void withdrawalDeletesTheAccountAndFailsWithNobodySignedIn() {
        signIn(true, "google.com");
        call("auth", "withdrawal");
        // withdrawal reports 1 when it deletes the signed-in account and 0 when no one is signed
        // in.
        assertEquals(1.0, event("withdrawalResult").get("result"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        call("auth", "withdrawal");
        assertEquals(0.0, event("withdrawalResult").get("result"));
    }

    @Test
    public void fbdbInitForNewUserWritesCoinAndDevice() {
        // With no stored record, init writes the given coin and device id and reports them as
        // fbdbNewUser.
        call("fbdb", "init", "u-new", 100, "dev-1");
        Map<Object, Object> data = event("fbdbNewUser");
        assertEquals(100.0, data.get("coin"));
        assertEquals("dev-1", data.get("dvc_id"));
        assertEquals(100.0, stored("u-new").coin, 0);

        // Later saves go to the record being watched, and each change comes back as fbdbUpdated.
        call("fbdb", "saveCoin", 150);
        call("fbdb", "saveDeviceId", "dev-2");
        assertEquals(150.0, stored("u-new").coin, 0);
        assertEquals("dev-2", stored("u-new").dvc_id);
        assertEquals("dev-2", event("fbdbUpdated").get("dvc_id"));
    }

    @Test
    public void fbdbInitForStoredUser() {
        // A record with coin but no device id counts as stored: init keeps its coin, adds the
        // device id, and sends fbdbUpdated rather than fbdbNewUser.
        user("u-nodev").child("coin").setValue(5);
        call("fbdb", "init", "u-nodev", 100, "dev-1");
        assertEquals("dev-1", stored("u-nodev").dvc_id);
        assertEquals(5.0, event("fbdbUpdated").get("coin"));
        assertEquals("dev-1", event("fbdbUpdated").get("dvc_id"));
        assertNull(event("fbdbNewUser"));

        // a second init while one record is watched is ignored
        user("u-dev").child("coin").setValue(7);
        user("u-dev").child("dvc_id").setValue("old");
        call("fbdb", "init", "u-dev", 100, "dev-1");
        assertEquals(5.0, event("fbdbUpdated").get("coin"));

        // Clearing the static watch by hand lets the next init attach to another user.
        NativeCall.userField.removeEventListener(NativeCall.userFieldValueEventListener);
        NativeCall.userField = null;
        NativeCall.userFieldValueEventListener = null;
        call("fbdb", "init", "u-dev", 100, "dev-1");
        assertEquals(7.0, event("fbdbUpdated").get("coin"));
        // A record that already has a device id keeps it; the device id passed to init does not
        // replace it.
        assertEquals("old", event("fbdbUpdated").get("dvc_id"));
    }

    @Test
    public void analyticsLogsEventWithValue() {
        call("analytics", "sendEvent", "open", "home");
        // The last logged event carries the value under the key value, and an empty value leaves
        // the key out.
        Pair<String, Bundle> logged = analytics.events.get(analytics.events.size() - 1);
        assertEquals("open", logged.first);
        assertEquals("home", logged.second.getString("value"));
        call("analytics", "sendEvent", "close", "");
        assertFalse(analytics.events.get(analytics.events.size() - 1).second.containsKey("value"));
    }

    @Test
    public void pushTokenAndTopic() {
        Object[] token = call("fcmToken");
        // The token is non-empty and the same on a second call.
        assertFalse(((String) token[0]).isEmpty());
        assertArrayEquals(token, call("fcmToken"));
        call("subscribeToTopic", "news");
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
    }
}

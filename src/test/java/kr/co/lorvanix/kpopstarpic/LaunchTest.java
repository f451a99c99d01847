/*
 * Follows what the activity does at launch and at lifecycle edges. That covers the notification
 * channel, badge reset and immersive mode, push extras, URL schemes, deep links, keyboard height,
 * and the database watch on destroy. Tests launch with a crafted intent where needed, make one
 * getNativeSize call, then wait or idle until the expected Lua event arrives.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class LaunchTest extends AppTestBase {
    /**
     * Drops every event with another name from the shared list in place and returns that list, so
     * it suits only the end of a test.
     */
    private List<Map<Object, Object>> named(String name) {
        events.removeIf(e -> !name.equals(e.get("name")));
        return events;
    }

    @Test
    public void launchMakesChannelClearsBadgeAndGoesFullScreen() {
        launch();
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel("noti");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("Local Push Notification", channel.getDescription());
        // The first broadcast resets the launcher badge to 0 for this package and activity class.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(activity.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void pushExtrasReachLuaOnce() throws Exception {
        // A null extra is left out, and non-string values arrive as strings, as the id 7 shows.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("type", "chat").putExtra("id", 7).putExtra("ref", (String) null));
        call("getNativeSize");
        waitFor(() -> event("didReceiveRemoteNotification") != null);
        Map<Object, Object> data = event("didReceiveRemoteNotification");
        assertEquals("resume", data.get("__from"));
        assertEquals("chat", data.get("type"));
        assertEquals("7", data.get("id"));
        assertFalse(data.containsKey("ref"));
        // The pause and second idle check that the extras reach Lua once only and are removed from
        // the intent, so a later pass cannot resend them.
        Thread.sleep(1500);
        idle();
        assertEquals(1, named("didReceiveRemoteNotification").size());
        assertFalse(activity.getIntent().hasExtra("type"));
    }

    @Test
    public void urlSchemeReachesLuaOnResume() {
        // A view intent with a custom scheme is sent as receivedUrlScheme after the activity
        // resumes.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kpop://open/post/5")));
        call("getNativeSize");
        controller.pause().resume();
        idle();
        assertEquals("kpop://open/post/5", event("receivedUrlScheme").get("url"));
    }

    @Test
    public void deepLinkReachesLua() throws Exception {
        // The link parameter is URL-decoded and sent as receivedDeepLink.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://kpop.page.link/?link=https%3A%2F%2Fexample.com%2Fpost%2F5")));
        call("getNativeSize");
        waitFor(() -> event("receivedDeepLink") != null);
        assertEquals("https://example.com/post/5", event("receivedDeepLink").get("url"));
    }

    @Test
    public void keyboardHeightReachesLua() throws Exception {
        launch();
        call("getNativeSize");
        // The provider is private, so reflection is used to reach its popup view.
        Field f = MainActivity.class.getDeclaredField("keyboardHeightProvider");
        f.setAccessible(true);
        KeyboardHeightProvider provider = (KeyboardHeightProvider) f.get(activity);
        View popup = provider.getContentView();
        int height = popup.getHeight();

        // Shortening the popup by 200 pixels and dispatching a layout is what the provider sees
        // when a keyboard opens; restoring the height reports 0.
        popup.layout(0, 0, 0, height - 200); // the soft keyboard shows
        popup.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(200.0, event("keyboardHeight").get("height"));
        popup.layout(0, 0, 0, height);
        popup.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(0.0, event("keyboardHeight").get("height"));
    }

    @Test
    public void destroyRemovesDatabaseListener() {
        launch();
        call("fbdb", "init", "u-destroy", 1, "dev-1");
        controller.pause().stop().destroy();
        // Destroy sets the static flag and clears NativeCall's static user watch and its listener.
        assertTrue(MainActivity.isDestroied);
        assertNull(NativeCall.userField);
        assertNull(NativeCall.userFieldValueEventListener);
    }
}

/*
 * Drives the AdMob banner, interstitial and rewarded-video commands and the Tapjoy offerwall
 * through Lua's call. It checks the views, flags and events they leave behind. Each test starts
 * from a launched activity after one getNativeSize call, and reads the ad libraries' state through
 * their static members.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class AdsTest extends AppTestBase {
    @Before
    public void setUp() {
        launch();
        call("getNativeSize");
    }

    /**
     * The banner is found among the root frame's children, so null means none has been added yet.
     */
    private AdView banner() {
        return child(AdView.class);
    }

    @Test
    public void bannerShowsAtBottomHidesAndShowsAgain() {
        call("admob", "init", "app-id");
        assertEquals("app-id", MobileAds.appId);
        call("admob", "show", "unit-1");
        AdView banner = banner();
        assertEquals("unit-1", banner.getAdUnitId());
        // The banner is expected to be pinned at the bottom centre of the root frame.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        call("admob", "hide");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        call("admob", "show", "unit-1");
        // Showing again after hide reuses the same AdView and only restores its visibility.
        assertSame(banner, banner());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getHeight returns the smart-banner height in pixels for this activity as a Lua number,
        // hence the double.
        assertArrayEquals(new Object[] {(double) AdSize.SMART_BANNER.getHeightInPixels(activity)}, call("admob", "getHeight"));
    }

    @Test
    public void failedBannerRetriesWithDefaultUnitAndIsNotRebuiltAfterLoad() throws Exception {
        // An empty unit fails to load: there is no banner at first, and after the retry there is
        // one built with the default unit id.
        call("admob", "show", "");
        assertEquals(null, banner());
        waitFor(() -> banner() != null);
        AdView banner = banner();
        assertEquals("YOUR_ADMOB_BANNER_AD_UNIT_ID", banner.getAdUnitId());
        // Once a banner has loaded, changing the unit id keeps the same view and leaves its unit
        // unchanged.
        call("admob", "changeAdUnitID", "unit-2");
        assertSame(banner, banner());
        assertEquals("YOUR_ADMOB_BANNER_AD_UNIT_ID", banner().getAdUnitId());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClose() {
        assertArrayEquals(new Object[] {false}, call("admob", "fullScreenAdInited"));
        call("admob", "initFullScreenAd", "unit-3");
        assertArrayEquals(new Object[] {true}, call("admob", "fullScreenAdInited"));
        // Calling Lua directly rather than through call skips the idle. That lets the test run
        // exactly one posted task and see the flag cleared before the reload sets it again.
        lua.call(CoronaApplication.LUA_LIBRARY, "call", "admob", "showFullScreenAd");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(activity.admobFullScreenInited);
        idle();
        assertTrue(activity.admobFullScreenInited);
    }

    @Test
    public void interstitialInitWithAnotherUnitLoadsThatUnit() {
        // An empty unit leaves the interstitial uninitialised, and a later init with a real unit
        // still loads it.
        call("admob", "initFullScreenAd", "");
        assertArrayEquals(new Object[] {false}, call("admob", "fullScreenAdInited"));
        call("admob", "initFullScreenAd", "unit-5");
        assertArrayEquals(new Object[] {true}, call("admob", "fullScreenAdInited"));
    }

    @Test
    public void rewardedVideoReadyThenRewardedOnClose() {
        call("admob", "initRewardAd", "unit-4");
        call("admob", "isReadyRewardAd");
        // Readiness is reported as an admobEvent, not as a return value.
        assertEquals(true, event("admobEvent").get("ready"));
        call("admob", "showRewardAd");
        Map<Object, Object> closed = event("admobEvent");
        assertEquals("rewardVideoClosed", closed.get("type"));
        assertEquals(true, closed.get("rewarded"));
        assertEquals("0", closed.get("adTime"));
    }

    @Test
    public void rewardedVideoLoadFailure() {
        call("admob", "initRewardAd", "");
        assertEquals("rewardVideoLoadFailed", event("admobEvent").get("type"));
    }

    @Test
    public void offerwallShowsContentThenSpendsBalanceAsHearts() {
        // Awarded currency is spent as hearts on the next show, so the second show finds a zero
        // balance.
        Tapjoy.awardCurrency(30);
        call("tabjoy", "show");
        // The content-show event is second to last, just before the tabjoyEvent that carries the
        // hearts.
        assertEquals("contentShow", ((Map<?, ?>) events.get(events.size() - 2).get("data")).get("phase"));
        assertEquals(30.0, event("tabjoyEvent").get("hearts"));
        call("tabjoy", "show");
        assertEquals(0.0, event("tabjoyEvent").get("hearts"));
    }
}

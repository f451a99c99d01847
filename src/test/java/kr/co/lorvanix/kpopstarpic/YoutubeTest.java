package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

public class YoutubeTest extends AppTestBase {
    private int width;
    private int height;

    @Before
    public void setUp() {
        launch();
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        width = m.widthPixels;
        height = m.heightPixels;
        call("youtube", "create");
    }

    private DraggableYoutubePlayerView player() {
        return child(DraggableYoutubePlayerView.class);
    }

    @Test
    public void playerLife() {
        DraggableYoutubePlayerView player = player();
        int side = (int) Math.floor(width * 0.64);
        assertArrayEquals(new Object[] {true}, call("youtube", "isCreated"));
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertEquals(side, player.getLayoutParams().width);
        assertEquals(width - side, player.getX(), 0);
        assertEquals(height * 0.36F, player.getY(), 0);

        call("youtube", "show");
        assertArrayEquals(new Object[] {false}, call("youtube", "isHidden"));
        call("youtube", "play", "0", "video-1");
        assertEquals("video-1", player.videoId);
        assertEquals(1, player.params.autoplay);
        assertEquals(null, event("youtubeEvent"));
        player.end();
        idle();
        assertEquals("stageChanged", event("youtubeEvent").get("type"));
        assertEquals("ENDED", event("youtubeEvent").get("state"));

        player.seekToMillis(5000);
        call("youtube", "stop");
        assertEquals(0, player.positionMillis);
        call("youtube", "destroy");
        assertArrayEquals(new Object[] {false}, call("youtube", "isCreated"));
        assertArrayEquals(new Object[] {true}, call("youtube", "isHidden"));
        assertEquals(View.INVISIBLE, player.getVisibility());
    }

    @Test
    public void scaleResizesKeptInsideScreen() {
        DraggableYoutubePlayerView player = player();
        call("youtube", "scale", 2);
        int side = (int) Math.floor(width * 0.8);
        assertEquals(side, player.getLayoutParams().width);
        assertEquals(width - side, player.getX(), 0);
        assertArrayEquals(new Object[] {2.0}, call("youtube", "getYoutubeScale"));
        call("youtube", "scale", 1);
        assertEquals((int) Math.floor(width * 0.3), player.getLayoutParams().width);
        call("youtube", "scale", 3);
        assertEquals((int) Math.floor(width * 0.3), player.getLayoutParams().width);
        assertArrayEquals(new Object[] {1.0}, call("youtube", "getYoutubeScale"));
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragMovesPlayerKeptInsideScreen() {
        call("youtube", "show");
        DraggableYoutubePlayerView player = player();
        assertNotNull(player);
        float x = player.getX();
        float y = player.getY();
        touch(player, MotionEvent.ACTION_DOWN, 100, 100);
        touch(player, MotionEvent.ACTION_MOVE, 60, 120);
        assertEquals(x - 40, player.getX(), 0);
        assertEquals(y + 20, player.getY(), 0);
        touch(player, MotionEvent.ACTION_MOVE, -5000, 5000);
        assertEquals(0, player.getX(), 0);
        assertEquals(height - player.getHeight(), player.getY(), 0);
    }
}

/*
 * Moves the view with the finger. On touch down it stores the gap between the view's position and
 * the raw screen touch point. On each move it places the view at the touch point plus that gap,
 * clamped to the display. Other actions go to the player unchanged.
 */
package kr.co.lorvanix.kpopstarpic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.jaedongchicken.ytplayer.YoutubePlayerView;

/**
 * The floating player: a finger drag moves it by the finger's travel, kept inside the screen.
 */
public class DraggableYoutubePlayerView extends YoutubePlayerView {
    private float offsetX;
    private float offsetY;

    public DraggableYoutubePlayerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so this gap stays fixed while the view
                // moves; returning true claims the gesture so the moves arrive here.
                offsetX = getX() - event.getRawX();
                offsetY = getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float x = event.getRawX() + offsetX;
                float y = event.getRawY() + offsetY;
                // Example: a 300-pixel-wide view on a 1080-pixel display can take x from 0 to 780,
                // so a drag to 900 stops at 780; a view wider than the screen is held at 0.
                setX(Math.max(0, Math.min(x, metrics.widthPixels - getWidth())));
                setY(Math.max(0, Math.min(y, metrics.heightPixels - getHeight())));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Callers show the popup with start once the content view is attached, set an observer, and stop
 * with close. The constructor hooks a global-layout listener on the popup view, which recomputes
 * the height on each layout. It calls the observer only when the value differs from the last one
 * kept, so repeated layouts with no change stay silent.
 */
package kr.co.lorvanix.kpopstarpic;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height with an empty, full-height popup over the activity. The popup
 * resizes with the soft input, so on each of its layouts the screen height less the popup view's
 * bottom on the screen is the keyboard's height.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    private int keyboardHeight = 0;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        popupView = new View(activity);
        setContentView(popupView);
        // Resizing with the soft input is what makes the popup's bottom follow the keyboard's top.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width with full height lets the popup measure height without covering the activity.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));

        parentView = activity.findViewById(android.R.id.content);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::handleOnGlobalLayout);
    }

    public void start() {
        // Showing needs a window token, so start does nothing before the content view is attached,
        // and nothing when the popup is already shown.
        if (!isShowing() && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int[] location = new int[2];
        popupView.getLocationOnScreen(location);

        // Example: on a 2000-pixel screen, a popup view ending at 1200 gives 800; a negative gap
        // is floored to 0.
        int height = Math.max(0, screenSize.y - (location[1] + popupView.getHeight()));
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}

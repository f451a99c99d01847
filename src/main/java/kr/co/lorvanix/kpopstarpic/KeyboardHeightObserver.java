package kr.co.lorvanix.kpopstarpic;

/**
 * Told by KeyboardHeightProvider when the soft keyboard's height changes.
 */
public interface KeyboardHeightObserver {
    /**
     * @param height the keyboard's height in pixels, 0 when it is hidden
     * @param orientation the current Configuration orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);
}

package kankan.wheel.widget;

/**
 * Stand-in: android-wheel's scroll listener. Told when a drag on a WheelView starts and when it
 * ends, with the current item settled.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

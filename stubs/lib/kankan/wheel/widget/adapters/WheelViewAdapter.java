package kankan.wheel.widget.adapters;

/**
 * Stand-in: android-wheel's adapter type. The items a WheelView shows, as text.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}

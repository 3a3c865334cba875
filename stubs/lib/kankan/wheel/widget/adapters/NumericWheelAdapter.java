package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in: android-wheel's NumericWheelAdapter. The numbers minValue..maxValue, each shown
 * through the format (e.g. "%02d:00").
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the range gives a number past maxValue here; android-wheel's adapter
        // returns null for it.
        int value = minValue + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }
}

package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in: android-wheel's ArrayWheelAdapter. One wheel item per array element, shown by its
 * toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}

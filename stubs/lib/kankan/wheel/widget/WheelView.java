/*
 * Unlike android-wheel's WheelView, it has no fling, no cyclic mode, no changing or clicking
 * listeners and always shows five rows of text.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in: android-wheel's WheelView, a vertical picker. It shows the adapter's items around the
 * current one (five rows); a drag moves the current item one step per row height, and on
 * release the wheel settles on it and tells the scrolling listeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private float lastY;
    /** Drag distance not yet turned into item steps, in pixels. */
    private float scrollingOffset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(20 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (36 * density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // keep the current item inside the new item range
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An out-of-range index is clamped to the first or last item, where android-wheel's non-cyclic
     * wheel ignores it and keeps its current item.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        currentItem = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings earlier items to the centre
                int steps = (int) (scrollingOffset / itemHeight);
                if (steps != 0) {
                    int last = viewAdapter.getItemsCount() - 1;
                    int target = Math.max(0, Math.min(currentItem - steps, last));
                    scrollingOffset -= (currentItem - target) * itemHeight;
                    currentItem = target;
                    if (target == 0 || target == last) {
                        scrollingOffset = Math.max(-itemHeight / 2f, Math.min(scrollingOffset, itemHeight / 2f));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(scrollingOffset) > itemHeight / 2f) {
                    setCurrentItem(currentItem - (int) Math.signum(scrollingOffset));
                }
                scrollingOffset = 0;
                invalidate();
                // Listeners hear the end at once on release, where android-wheel calls
                // onScrollingFinished only after its settling animation stops.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (viewAdapter == null) {
            return;
        }
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + i * itemHeight + scrollingOffset - textOffset;
            canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
        }
    }
}

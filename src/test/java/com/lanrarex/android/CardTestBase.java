package com.lanrarex.android;

import android.view.MotionEvent;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** Card screens: dragging their wheels and the profile entries the server keeps for a card. */
public abstract class CardTestBase extends AppTestBase {

    /** A finger drag on a wheel: down, move by dy pixels, up. */
    protected static void drag(WheelView wheel, float dy) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
    }

    /** An entry of a card's profile section as the server keeps it. */
    protected static void addEntry(int identityId, String section, String nameKey, int type, String name) {
        state().section(identityId, section).add(new java.util.LinkedHashMap<>(Map.of("id", state().newId(),
                "identity_id", identityId, nameKey, name, "tags", List.of(Map.of("entityTypeId", type, "name", name)))));
    }
}

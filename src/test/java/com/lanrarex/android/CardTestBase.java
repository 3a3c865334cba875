package com.lanrarex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lanrarex.android.util.DataUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Before;

import stubserver.State;

/** Card screens keep the fetched card, intention and suggestions in DataUtil's static fields: a new test starts without them. */
public abstract class CardTestBase extends AppTestBase {

    @Before
    public void noCachedData() throws Exception {
        for (Field field : DataUtil.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** A log-in as the splash completes it: the card is kept on the phone as the current identity. */
    protected static State.Account signIn(String email, String name) throws Exception {
        State.Account account = logIn(email, name);
        keepCard();
        return account;
    }

    protected static void keepCard() throws Exception {
        Application.getUserIdentityProvider().addIdentity(Application.getServiceProvider().getMyInfo().getIdentityInfo());
    }

    protected static void click(Activity activity, int id) {
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        idle();
    }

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

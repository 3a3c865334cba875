/*
 * Wraps an object in a weak reference whose equality and hash follow the referent while it is
 * alive, so wrappers of equal objects match in hash-based collections.
 */
package com.lanrarex.android.util;

import java.lang.ref.WeakReference;

public class WeakEqualReference<T> extends WeakReference<T> {

    public WeakEqualReference(T referent) {
        super(referent);
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean equals(Object other) {
        boolean returnValue = super.equals(other);
        // Once this referent is cleared, only identity equality remains.
        if (!returnValue && (other instanceof WeakEqualReference<?>)) {
            T value = get();
            if (value != null) {
                T otherValue = (T) ((WeakEqualReference<T>) other).get();
                returnValue = value.equals(otherValue);
            }
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        T value = get();
        return value != null ? value.hashCode() : super.hashCode();
    }

}

/*
 * Callback that receives the position of the view switched to.
 */
package com.lanrarex.android.widget;

public interface OnViewChangeListener {
    public void OnViewChange(int position);
}

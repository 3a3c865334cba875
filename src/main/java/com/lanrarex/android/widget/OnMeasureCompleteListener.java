/*
 * Callback that receives a view once its measuring is complete.
 */
package com.lanrarex.android.widget;

import android.view.View;

public interface OnMeasureCompleteListener {
    public void onMeasureComplete(View view);
}

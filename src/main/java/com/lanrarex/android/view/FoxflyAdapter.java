/*
 * Base adapter whose getItem returns the element type T instead of Object.
 */
package com.lanrarex.android.view;

import android.widget.BaseAdapter;

public abstract class FoxflyAdapter <T> extends BaseAdapter {

	@Override
	abstract public T getItem(int position);
}

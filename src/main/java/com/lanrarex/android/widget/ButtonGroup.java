/*
 * Segmented control built from TextViews in a horizontal LinearLayout. The constructor reads the
 * styled attributes once, and addButtons appends equal-width buttons. updateButtons rebuilds every
 * button's background whenever the set or the pushed index changes. pushedIndex is the shared
 * state: a click sets it and repaints, then passes the same index to the listener.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of joined buttons of which one is pushed (segmented control). Colours, stroke, corners,
 * text style and padding come from the ButtonGroup attributes: "off" is a button at rest, "on"
 * while it is pressed, "selected" the pushed one. A click pushes the button and tells the
 * OnClickListenerButtonGroup its index.
 */
public class ButtonGroup extends LinearLayout {
	public interface OnClickListenerButtonGroup {
		void onClick(int index);
	}

	/**
	 * Each colour array is {start, end} of a top-to-bottom gradient.
	 */
	private final int[] onColors;
	private final int[] offColors;
	private final int[] selectedColors;
	private final int strokeColor;
	private final int strokeWidth;
	private final float cornerRadius;
	private final int textStyle;
	private final int buttonPaddingTop;
	private final int buttonPaddingBottom;
	private final List<TextView> buttons = new ArrayList<TextView>();
	/**
	 * -1 means none is pushed, so every button shows its pressed and rest backgrounds.
	 */
	private int pushedIndex = -1;
	private OnClickListenerButtonGroup onClickListener;

	public ButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonGroup);
		onColors = new int[] { a.getColor(R.styleable.ButtonGroup_gradientColorOnStart, Color.GRAY),
				a.getColor(R.styleable.ButtonGroup_gradientColorOnEnd, Color.DKGRAY) };
		offColors = new int[] { a.getColor(R.styleable.ButtonGroup_gradientColorOffStart, Color.WHITE),
				a.getColor(R.styleable.ButtonGroup_gradientColorOffEnd, Color.LTGRAY) };
		selectedColors = new int[] {
				a.getColor(R.styleable.ButtonGroup_gradientColorSelectedStart, Color.rgb(0, 174, 239)),
				a.getColor(R.styleable.ButtonGroup_gradientColorSelectedEnd, Color.rgb(0, 120, 200)) };
		strokeColor = a.getColor(R.styleable.ButtonGroup_strokeColor, Color.GRAY);
		// Without the attribute the stroke is 1 pixel wide.
		strokeWidth = a.getDimensionPixelSize(R.styleable.ButtonGroup_strokeWidth, 1);
		cornerRadius = a.getDimension(R.styleable.ButtonGroup_cornerRadius, 0);
		textStyle = a.getResourceId(R.styleable.ButtonGroup_textStyle, 0);
		buttonPaddingTop = a.getDimensionPixelSize(R.styleable.ButtonGroup_buttonPaddingTop, 0);
		buttonPaddingBottom = a.getDimensionPixelSize(R.styleable.ButtonGroup_buttonPaddingBottom, 0);
		// Recycled only after every read; the TypedArray must not be used afterwards.
		a.recycle();
	}

	public void addButtons(String... texts) {
		for (String text : texts) {
			// Numbering continues across calls. With two buttons already present, addButtons("A")
			// gives A the index 2.
			final int index = buttons.size();
			TextView button = new TextView(getContext());
			if (textStyle != 0) {
				button.setTextAppearance(getContext(), textStyle);
			}
			button.setText(text);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, buttonPaddingTop, 0, buttonPaddingBottom);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPusedButtonIndex(index);
					if (onClickListener != null) {
						onClickListener.onClick(index);
					}
				}
			});
			// Zero width with weight 1 splits the row equally among the buttons.
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			buttons.add(button);
		}
		// Repainted after all buttons are added, because adding changes which button is last and
		// so which corners are rounded.
		updateButtons();
	}

	public void clearButtons() {
		removeAllViews();
		buttons.clear();
		// Nothing is left to repaint; the listener is kept for buttons added later.
		pushedIndex = -1;
	}

	/**
	 * There is no range check. An index outside the buttons, such as -1, leaves none pushed.
	 */
	public void setPusedButtonIndex(int index) {
		pushedIndex = index;
		updateButtons();
	}

	public void setOnClickListener(OnClickListenerButtonGroup onClickListener) {
		this.onClickListener = onClickListener;
	}

	private void updateButtons() {
		int last = buttons.size() - 1;
		for (int i = 0; i <= last; i++) {
			// only the outer corners of the row are rounded
			float left = i == 0 ? cornerRadius : 0;
			float right = i == last ? cornerRadius : 0;
			// Pairs of x/y radii run top-left, top-right, bottom-right, bottom-left. With three
			// buttons and radius 8, the first gets {8,8,0,0,0,0,8,8}, the middle all zeros and the
			// last {0,0,8,8,8,8,0,0}. A single button is both first and last, so all its corners
			// are 8.
			float[] radii = { left, left, right, right, right, right, left, left };
			TextView button = buttons.get(i);
			button.setSelected(i == pushedIndex);
			if (i == pushedIndex) {
				button.setBackgroundDrawable(gradient(selectedColors, radii));
			} else {
				StateListDrawable states = new StateListDrawable();
				// The pressed state is added before the empty catch-all state, because
				// StateListDrawable uses the first state that matches.
				states.addState(new int[] { android.R.attr.state_pressed }, gradient(onColors, radii));
				states.addState(new int[0], gradient(offColors, radii));
				button.setBackgroundDrawable(states);
			}
		}
	}

	private GradientDrawable gradient(int[] colors, float[] radii) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		drawable.setCornerRadii(radii);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
}

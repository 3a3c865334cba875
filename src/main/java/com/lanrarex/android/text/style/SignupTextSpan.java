/*
 * Clickable span that draws in the white colour resource instead of the link colour and keeps the
 * inherited underline. On click it starts SignUpActivity from the span's context.
 */
package com.lanrarex.android.text.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrarex.android.R;
import com.lanrarex.android.SignUpActivity;

public class SignupTextSpan extends ClickableSpanBase {

    public SignupTextSpan(Context context) {
        super(context);
    }

    @Override
    public int getLinkColor() {
        return getContext().getResources().getColor(R.color.white);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(getContext(), SignUpActivity.class);
        getContext().startActivity(intent);
    }
}

package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

/** Stand-in (Play services): the Google sign-in button, a frame around a labelled button. */
public final class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;

    private final Button button;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText("Sign in");
        button.setClickable(false);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    /**
     * Only SIZE_STANDARD acts here, clearing the minimum height; Play services restyles for each
     * size.
     */
    public void setSize(int size) {
        button.setMinHeight(size == SIZE_STANDARD ? 0 : button.getMinHeight());
    }
}

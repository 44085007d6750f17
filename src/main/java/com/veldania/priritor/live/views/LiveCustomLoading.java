package com.veldania.priritor.live.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over a background of the given colour.
 */
public class LiveCustomLoading extends FrameLayout {

    public LiveCustomLoading(Context context, int colorResId) {
        super(context);
        setBackgroundResource(colorResId);
        // Centers a default-style spinner on a background taken from a resource. It is built only
        // in code, since no AttributeSet constructor exists.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

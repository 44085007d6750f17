/*
 * Hides the soft keyboard of one activity by asking the input method manager to close it for the
 * window of whichever view has focus.
 */
package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard of one screen.
 */
public class KeyboardHelper {
    private final Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void close() {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call is skipped and the
        // keyboard stays as it is.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

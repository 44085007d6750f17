/*
 * Builds a dialog whose content is a box holding a spinner and, when a message is given, a text
 * after it, vertically centred and padded 40 pixels on each side; a tap outside the dialog does
 * not close it.
 */
package com.veldania.priritor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message, shown while the app waits.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // Theme 0 leaves the choice of theme to Dialog, and the null message leaves the spinner
        // alone.
        this(context, 0, null);
    }

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(context));
        // With a null message no TextView is added at all.
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            box.addView(text);
        }
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }
}

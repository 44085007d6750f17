package com.veldania.priritor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog showing the given layout; the caller binds its views.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, int layoutId, DialogInterface.OnDismissListener onDismiss) {
        super(context);
        setContentView(layoutId);
        setOnDismissListener(onDismiss);
    }
}

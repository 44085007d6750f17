package com.priritor.special.views;

import android.app.Activity;

import com.veldania.priritor.dialog.LoadingDialog;

/**
 * The one modal progress dialog of a long task: show() opens it, dismiss() closes it.
 */
public final class ProcessDialogUtil {
    private static LoadingDialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

/*
 * Builds and shows a standard AlertDialog in one static call, passing the position of the tapped
 * row to a small callback interface.
 */
package com.veldania.priritor.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of choices under a title; the tapped one is reported by its index.
 */
public final class ActionSheetDialog {

    public static void show(Context context, String title, String[] items,
                            DialogInterface.OnCancelListener onCancel, final OnPickItemListener listener) {
        // onCancel runs when the dialog is cancelled, e.g. by back, not when a row is picked.
        new AlertDialog.Builder(context).setTitle(title).setOnCancelListener(onCancel)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based index into items, e.g. 1 for the second choice;
                        // listener must not be null because it is called without a check.
                        listener.onClick(which);
                    }
                }).show();
    }

    public interface OnPickItemListener {
        void onClick(int whichButton);
    }
}

/*
 * Dismisses the given TagEditDialog when clicked, and holds a reference to that dialog for as long
 * as it lives.
 */
package com.priritor.special.fragment;

import android.view.View;

final class LeftButtonDismissListener implements View.OnClickListener {
    final TagEditDialog dialog;

    LeftButtonDismissListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

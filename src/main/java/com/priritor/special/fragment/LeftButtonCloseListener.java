/*
 * Closes the tag edit dialog when the view it is attached to is clicked, and keeps no other state.
 */
package com.priritor.special.fragment;

import android.view.View;

final class LeftButtonCloseListener implements View.OnClickListener {
    final TagEditDialog dialog;

    LeftButtonCloseListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

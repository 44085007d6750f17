/*
 * Hands the stored current-tag list, with an empty category id, to the dialog's listener, then
 * closes the dialog.
 */
package com.priritor.special.fragment;

import android.view.View;

import com.veldania.priritor.utils.PayCacheUtils;

final class SubmitClickListener implements View.OnClickListener {
    final TagEditDialog dialog;

    SubmitClickListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called first, because listener is used here without a null
        // check.
        dialog.listener.onTagsSelected("", PayCacheUtils.getString("VIDEO_TAG_CURRENT", ""));

        dialog.dismiss();
    }
}

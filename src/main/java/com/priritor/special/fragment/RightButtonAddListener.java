/*
 * Saves the text typed into TagEditDialog's input as a tag at the front of both the current and
 * history lists when its button is tapped.
 */
package com.priritor.special.fragment;

import android.graphics.Color;
import android.view.View;

import com.veldania.priritor.R;
import com.veldania.priritor.utils.StringUtil2;

final class RightButtonAddListener implements View.OnClickListener {
    final TagEditDialog dialog;

    RightButtonAddListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String tag = dialog.tagInput.getText().toString();

        // Empty input does nothing: nothing is stored and the rows are not rebuilt.
        if (!StringUtil2.isEmpty(tag)) {
            dialog.saveTag(true, 1, tag);
            dialog.saveTag(true, 2, tag);

            // The rebuild puts a new, empty input in place of the old one, and that is how the
            // typed text is cleared.
            dialog.refreshTags();

            dialog.confirmButton.setTextColor(Color.parseColor("#818181"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_enable_item_bg);
        }
    }
}

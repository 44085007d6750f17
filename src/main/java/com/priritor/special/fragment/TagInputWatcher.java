/*
 * Watches TagEditDialog's tag input. Typing an ASCII or full-width comma saves the text before it
 * as a tag in both stored lists, and the confirm button's look follows whether there is text.
 * beforeTextChanged keeps the old text so that afterTextChanged can tell whether anything changed.
 * Each refreshTags call creates a new input with a new watcher, so this watcher acts only on the
 * input it was made for.
 */
package com.priritor.special.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.veldania.priritor.R;
import com.veldania.priritor.utils.StringUtil2;

final class TagInputWatcher implements TextWatcher {
    final TagEditDialog dialog;
    String lastText;

    TagInputWatcher(TagEditDialog dialog) {
        this.dialog = dialog;
        lastText = "";
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before each edit, so lastText holds the text as it was before the change that
        // afterTextChanged then sees.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String currentText = s.toString();

        // Empty input gives the confirm button the same look it gets after a tag is saved.
        if (StringUtil2.isEmpty(currentText)) {
            dialog.confirmButton.setTextColor(Color.parseColor("#818181"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_enable_item_bg);
        } else if (currentText.contains(",")) {
            int index = currentText.indexOf(",");

            String tag = currentText.substring(0, index);
            dialog.saveTag(true, 1, tag);
            dialog.saveTag(true, 2, tag);

            dialog.refreshTags();
            // The rebuilt row's new input takes over from the one typed in.
            dialog.tagInput.requestFocus();

            // This clears the new input made by refreshTags, which runs that input's own watcher
            // through the empty branch. The input watched here has already been removed from the
            // row.
            dialog.tagInput.setText("");

            dialog.confirmButton.setTextColor(Color.parseColor("#818181"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_enable_item_bg);
        } else if (currentText.contains("，")) {
            // The full-width comma is handled the same way as the ASCII one.
            int index = currentText.indexOf("，");

            String tag = currentText.substring(0, index);
            dialog.saveTag(true, 1, tag);
            dialog.saveTag(true, 2, tag);

            dialog.refreshTags();
            // The rebuilt row's new input takes over from the one typed in.
            dialog.tagInput.requestFocus();

            dialog.tagInput.setText("");

            dialog.confirmButton.setTextColor(Color.parseColor("#818181"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_enable_item_bg);
        } else if (lastText != null && lastText.equals(currentText)) {
            // The text did not change in this edit, so only the active button look is set and no
            // length check is made.
            dialog.confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_select_item_bg);
        } else {
            // Over 8 characters, the text is replaced by StringUtil2.truncate(text, 8) and the
            // cursor moves to its end. The setText call runs this watcher again on the new text.
            if (currentText.length() > 8) {
                dialog.tagInput.setText(StringUtil2.truncate(currentText, 8));
                dialog.tagInput.setSelection(dialog.tagInput.getText().length());
            }

            dialog.confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            dialog.confirmButton.setBackgroundResource(R.drawable.video_tag_select_item_bg);
        }
    }
}

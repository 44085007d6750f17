package com.priritor.special.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.veldania.priritor.R;

/**
 * Asks for an amount (a coin count) in a small dialog, filled with the current value. Confirm
 * hands a number on to the listener and closes; anything else keeps the dialog open.
 */
public final class AmountInputDialog {
    private static final AmountInputDialog INSTANCE = new AmountInputDialog();

    public interface OnAmountConfirmListener {
        void onClick(String inputValue);
    }

    public static AmountInputDialog getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String value, final OnAmountConfirmListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        dialog.setContentView(R.layout.dialog_amount_input);
        final EditText input = (EditText) dialog.findViewById(R.id.et_amount_input);
        input.setText(value);
        input.setSelection(input.length());
        dialog.findViewById(R.id.tv_amount_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                try {
                    Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    return;
                }
                dialog.dismiss();
                listener.onClick(text);
            }
        });
        dialog.show();
    }
}

/*
 * Builds a full-width dialog anchored to the bottom of the screen, fills its title and two choice
 * rows, and passes the tapped row's text to a listener. Calls go in this order: the constructor,
 * builder() to create and fill the dialog, SetNameClick to set the listener, then show(). show()
 * depends on builder() having created the dialog. A tap dismisses the dialog first and then
 * reports the text, so the listener can open another screen or dialog without this one still
 * showing.
 */
package com.priritor.special.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * A bottom sheet with a title and two choices; tapping one reports its text and closes it.
 */
public class ShowTypePopupWindow {
    private final Activity activity;
    private final String title, first, second;
    private Dialog dialog;
    private SetNameClick listener;

    public ShowTypePopupWindow(Activity activity, String title, String first, String second) {
        this.activity = activity;
        this.title = title;
        this.first = first;
        this.second = second;
    }

    public ShowTypePopupWindow builder() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_show_type);
        // Gravity and size are set on the dialog's window rather than its content view, so the
        // sheet sits at the bottom, spans the screen width and is as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        choice(R.id.tv_first, first);
        choice(R.id.tv_second, second);
        return this;
    }

    /**
     * Both choices use this helper; the click handler captures its own final text, so each row
     * reports its own label. SetNameClick must be called before a row is tapped, because the
     * handler calls the listener directly.
     */
    private void choice(int id, final String text) {
        TextView view = (TextView) dialog.findViewById(id);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.setViewClicks(text);
            }
        });
    }

    public ShowTypePopupWindow SetNameClick(SetNameClick listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface SetNameClick {
        void setViewClicks(String text);
    }
}

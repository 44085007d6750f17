/*
 * Sorts a chat message into one of two row types by whether it was received, and builds a renderer
 * that inflates a text row or reuses the one given, aligns it by type and fills it with the text
 * of the adapter's message at that position.
 */
package com.veldania.priritor.im.render;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.module.ChatMsgEntity;

/** The row kinds of the chat list: a text received (left) or sent (right). */
public final class MsgUtils {
    public static final int TYPE_TEXT_RECEIVED = 0;
    public static final int TYPE_TEXT_SENT = 1;

    public static int getViewType(ChatMsgEntity msg) {
        return msg.isComMsg() ? TYPE_TEXT_RECEIVED : TYPE_TEXT_SENT;
    }

    public static MsgRenderer createRenderer(final Context context, final int viewType,
                                             final BaseMsgAdapter<ChatMsgEntity> adapter) {
        return new MsgRenderer() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row must be a LinearLayout from the same layout, since it is cast and
                // reused as is.
                LinearLayout row = (LinearLayout) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.im_chat_text_item, parent, false));
                // Alignment is set on every call because a recycled row may have been the other
                // type; a received message goes to START and a sent one to END.
                row.setGravity(viewType == TYPE_TEXT_RECEIVED ? Gravity.START : Gravity.END);
                ((TextView) row.findViewById(R.id.tv_chatcontent)).setText(adapter.getItem(position).getText());
                return row;
            }
        };
    }
}

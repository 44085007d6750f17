package com.veldania.priritor.module;

/** A chat message. */
public class ChatMsgEntity {
    private final String text;
    /** True for a message received, false for one sent. */
    private final boolean comMsg;

    public ChatMsgEntity(String text, boolean comMsg) {
        this.text = text;
        this.comMsg = comMsg;
    }

    public String getText() {
        return text;
    }

    public boolean isComMsg() {
        return comMsg;
    }
}

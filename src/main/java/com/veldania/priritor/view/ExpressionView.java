/*
 * Holds the callback interface through which the emoji panel reports taps: one method for emoji
 * cells and one for expression items.
 */
package com.veldania.priritor.view;

import com.veldania.priritor.im.module.ExpressionBean;

import emoji.Emoji;

/**
 * The emoji panel's taps.
 */
public final class ExpressionView {

    public interface ExpressionListener {
        void emojiItemClick(Emoji emoji);

        void expressionItemClick(ExpressionBean bean);
    }
}

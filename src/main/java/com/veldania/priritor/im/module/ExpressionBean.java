package com.veldania.priritor.im.module;

/**
 * A sticker of a downloaded expression pack (the emoji panel's other tabs).
 */
public class ExpressionBean {
}

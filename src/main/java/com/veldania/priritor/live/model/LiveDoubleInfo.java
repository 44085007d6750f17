package com.veldania.priritor.live.model;

/**
 * A row of two lives.
 */
public class LiveDoubleInfo extends BaseDelegatedMod {
}

package com.veldania.priritor.live.model;

/**
 * A row of a kind the app doesn't show.
 */
public class DumpDataInfo extends BaseDelegatedMod {
}

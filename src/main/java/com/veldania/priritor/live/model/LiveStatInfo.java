package com.veldania.priritor.live.model;

/**
 * A finished live with its figures.
 */
public class LiveStatInfo extends BaseDelegatedMod {
}

package com.veldania.priritor.live.model;

/**
 * A live room of the list.
 */
public class LiveListInfo extends BaseDelegatedMod {
}

package com.veldania.priritor.live.model;

/**
 * A live yet to come.
 */
public class ForecastInfo extends BaseDelegatedMod {
}

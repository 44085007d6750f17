/*
 * String constants, each equal to its own name, that senders and readers of search intents share
 * so both sides use the same key; for example, SearchSmallwebSecondDemo reads intent_search_key
 * for its title.
 */
package com.priritor.special.activity;

/**
 * Keys of the extras that the search pages read.
 */
public final class SearchExtras {
    public static final String srp_id = "srp_id";
    public static final String srp_key = "srp_key";
    public static final String intent_search_type = "intent_search_type";
    public static final String intent_search_key = "intent_search_key";
    public static final String intent_search_from_srplist = "intent_search_from_srplist";
    public static final String intent_search_from_recommended = "intent_search_from_recommended";
}

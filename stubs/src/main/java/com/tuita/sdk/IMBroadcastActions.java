package com.tuita.sdk;

/**
 * Stands in for the IM SDK's broadcast actions. Each broadcast carries the String extra "data"
 * (JSON).
 */
public final class IMBroadcastActions {
    /** A group's members, managers, owner or settings changed: {"op","group_id","member_ids"}. */
    public static final String ACTION_GROUP_UPDATE = "com.tuita.sdk.action.GROUP_UPDATE";
    /** A join request or invitation arrived: the JoinGroupApply. */
    public static final String ACTION_GROUP_APPLY = "com.tuita.sdk.action.GROUP_APPLY";
    /** The answer to a group info request: the Group, or null. */
    public static final String GROUP_INFO_ACTION = "com.tuita.sdk.action.GROUP_INFO";
    /** The user joined the group: the Group. */
    public static final String GROUP_JOIN_ACTION = "com.tuita.sdk.action.GROUP_JOIN";
    /** A join that did not happen: {"code","msg"}. */
    public static final String GROUP_JOIN_DATA_ACTION = "com.tuita.sdk.action.GROUP_JOIN_DATA";
}

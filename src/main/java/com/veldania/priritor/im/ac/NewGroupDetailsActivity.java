package com.veldania.priritor.im.ac;

/**
 * What the group details screen keeps of the open group for the screens it opens: its entry
 * condition and its organisation's alias name (null until set).
 */
public final class NewGroupDetailsActivity {
    public static String entry_condtion, alias_name;
}

package com.veldania.priritor.fragment;

/**
 * A top-level tab of the home; the host asks it to reload.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /** Reloads the tab. */
    public void refresh() {
    }

    /** The tab's title was tapped. */
    public void textViewOnclick() {
    }
}

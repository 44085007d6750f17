/*
 * Hosts one short-video module view. onCreateView creates the module, inflates the sub layout into
 * it, initialises it and hands it the "data" argument together with this fragment. refresh asks
 * the module to reload with force set.
 */
package com.veldania.priritor.ydypt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.view.AFragmentBaseView;
import com.veldania.priritor.view.CPriritorTabDuanShiPin;

/**
 * A home tab showing the short-video module for the HomeBallBean in its "data" argument.
 */
public class MixedModuleFragment extends BaseTabFragment {
    private AFragmentBaseView module;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        module = new CPriritorTabDuanShiPin(getContext());
        // The layout is inflated into the module itself before initView and setData run, the order
        // AFragmentBaseView asks of its hosts.
        inflater.inflate(R.layout.fragment_dougou_sub, module);
        module.initView();
        module.setData(getArguments().getSerializable("data"), this);
        return module;
    }

    @Override
    public void refresh() {
        // Needs onCreateView to have run first, since that is where module is set.
        module.refresh(true);
    }
}

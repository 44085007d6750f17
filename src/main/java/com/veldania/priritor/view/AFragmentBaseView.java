package com.veldania.priritor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

/**
 * A module of the home, shown by a host fragment: the host adds its child views, calls initView()
 * and then hands it its data with setData.
 */
public abstract class AFragmentBaseView extends FrameLayout {
    protected View currentView;

    public AFragmentBaseView(Context context) {
        super(context);
    }

    public AFragmentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFragmentBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initView();

    public abstract void setData(Object data, BaseTabFragment fragment);

    public abstract void setMixedData(Object data, MixedModuleFragment fragment);

    public abstract void loadData();

    public abstract void refresh(boolean force);

    public abstract void stop();

    public abstract void destroy(boolean destory);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}

package com.veldania.priritor.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.veldania.priritor.ui.LoadingView;

import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Base of the app's fragments: the host activity and context, a loading area and empty request
 * callbacks for subclasses to fill.
 */
public abstract class BaseFragment extends Fragment implements HttpResponseListener {
    public Activity activity;
    public Context context;
    protected LoadingView loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onHttpStart(HttpRequest request) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }
}

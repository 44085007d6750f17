/*
 * Switches one loading area between three visible states and hidden. startLoading shows the
 * spinner and the loading text, showEmpty and showNetError hide the spinner and show a note, and
 * stopLoading hides the whole area. A tap on the area asks the listener to reload, but only while
 * no load is marked as running.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * Drives a screen's loading area (layout data_loading: ll_data_loading with pb_loading and
 * tv_loading): the spinner while loading, a note when there is nothing, a retry on error.
 */
public class LoadingView {
    /**
     * Public, so callers can read or set it directly; it is the only gate on tap-to-refresh.
     */
    public boolean isLoading;
    private final Context context;
    private final View root, progress;
    private final TextView text;
    private LoadingListener listener;

    public interface LoadingListener {
        void clickRefresh();
    }

    public LoadingView(Context context, View root) {
        this.context = context;
        this.root = root;
        progress = root.findViewById(R.id.pb_loading);
        text = (TextView) root.findViewById(R.id.tv_loading);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while loading keeps a second reload from starting on top of the
                // running one; with no listener set a tap does nothing.
                if (!isLoading && listener != null) {
                    listener.clickRefresh();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void startLoading() {
        showState(true, R.string.loading);
    }

    public void stopLoading() {
        isLoading = false;
        root.setVisibility(View.GONE);
    }

    public void showEmpty() {
        showState(false, R.string.loading_empty);
    }

    public void showNetError() {
        showState(false, R.string.loading_error);
    }

    /**
     * Shared by the three visible states; message is a string resource id resolved through the
     * stored context.
     */
    private void showState(boolean loading, int message) {
        isLoading = loading;
        root.setVisibility(View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(context.getString(message));
    }
}

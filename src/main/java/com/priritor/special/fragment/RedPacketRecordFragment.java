/*
 * Loads the signed-in user's red-packet records from the server and shows each record as one
 * formatted text line in a plain list. onCreateView builds the adapter over the shared rows list
 * and sets up a loading view whose refresh button calls load() again. load() shows the loading
 * state and queues a request that reports back to this fragment through onHttpResponse or
 * onHttpError. A response replaces every row, refreshes the adapter and switches the loading view
 * to its empty or loaded state; an error shows the network-error state.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;

import http.HttpRequest;
import http.RequestManager;
import http.ServerUrls;

/**
 * The signed-in user's red packets: received (type 1) or sent (type 0), one row each with the
 * other side, the amount and the time.
 */
public class RedPacketRecordFragment extends BaseFragment {
    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter never needs
     * to be rebuilt.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The type goes into the fragment's arguments, and load() reads it from there on every
     * request, including requests started from the refresh button.
     */
    public static RedPacketRecordFragment newInstance(int type) {
        RedPacketRecordFragment fragment = new RedPacketRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_packet_record, container, false);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        ((ListView) view.findViewById(R.id.lv_red_packet_record)).setAdapter(adapter);
        loadingView = new LoadingView(context, view.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                load();
            }
        });
        load();
        return view;
    }

    private void load() {
        loadingView.startLoading();
        ServerUrls request = new ServerUrls(38010, this) {
            @Override
            public String getUrl() {
                return UrlConfig.getCloudingHost() + "Redpacket/records";
            }
        };
        // Parameters are sent as strings, so the int type becomes "1" or "0".
        request.addParams("type", String.valueOf(getArguments().getInt("type")));
        request.addParams("userid", UserManager.getInstance().getUserId());
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        rows.clear();
        // Expects the body to be a JSON array of objects, each with name, amount and time strings.
        // The time passes through StringUtil2.formatTime before being put into the red_packet_row
        // string.
        for (JsonElement e : ((HttpResponse) request.getResponse()).getBody().getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            rows.add(context.getString(R.string.red_packet_row, r.get("name").getAsString(), r.get("amount").getAsString(),
                    StringUtil2.formatTime(r.get("time").getAsString())));
        }
        adapter.notifyDataSetChanged();
        // An empty array shows the empty state rather than a blank list.
        if (rows.isEmpty()) {
            loadingView.showEmpty();
        } else {
            loadingView.stopLoading();
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        loadingView.showNetError();
    }
}

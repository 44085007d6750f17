/*
 * Loads the signed-in user's products and shows their titles as a multiple-choice list. onCreate
 * sets up the list and confirm button and sends the request with the user id; onHttpResponse
 * parses the body with Gson, keeps the goods and shows their titles. The goods field links the two
 * steps: ticked ListView positions are mapped back through it, so titles and goods must stay in
 * the same order.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;

import http.HttpRequest;
import http.RequestManager;
import http.ServerUrls;

/**
 * Lists the signed-in user's own products; the ticked ones go back to the caller as
 * "select_goods" (ArrayList of DougouSelfGoodsInfo.GoodListBean).
 */
public class DougouSelectProductActivity extends BaseActivity {
    private ListView goodsList;
    /**
     * Starts empty, so a confirm before the response arrives returns an empty selection.
     */
    private ArrayList<DougouSelfGoodsInfo.GoodListBean> goods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dougou_select_product);
        applyTitleBarTheme(R.id.title_bar);
        applyTitleTextTheme(R.id.activity_bar_title);
        goodsList = (ListView) findViewById(R.id.lv_goods);
        goodsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DougouSelfGoodsInfo.GoodListBean> selected = new ArrayList<>();
                // A position never ticked reads false.
                SparseBooleanArray checked = goodsList.getCheckedItemPositions();
                // Walks goods rather than the checked array, so the result keeps list order, e.g.
                // ticks at 3 then 0 return goods 0 then 3.
                for (int i = 0; i < goods.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(goods.get(i));
                    }
                }
                // RESULT_OK is returned even when nothing is ticked, with an empty list.
                setResult(RESULT_OK, new Intent().putExtra("select_goods", selected));
                finish();
            }
        });
        // The URL appends the path to getBaseUrl(); the user id is added as a parameter before the
        // request is queued.
        ServerUrls request = new ServerUrls(0, this) {
            @Override
            public String getUrl() {
                return getBaseUrl() + "mall/goods/self";
            }
        };
        request.addParams("user_id", UserManager.getInstance().getUserId());
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        HttpResponse response = (HttpResponse) request.getResponse();
        // Replaces goods; titles are built from it in the same order, so ListView position i is
        // goods.get(i).
        goods = new Gson().fromJson(response.getBody(), DougouSelfGoodsInfo.class).getGood_list();
        ArrayList<String> titles = new ArrayList<>();
        for (DougouSelfGoodsInfo.GoodListBean bean : goods) {
            titles.add(bean.getTitle());
        }
        goodsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
    }
}

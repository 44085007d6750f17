/*
 * Full-screen dialog anchored at the bottom that lists video categories in a three-column grid.
 * onCreateView sets up the grid and sends a categories request through RequestManager.
 * onHttpResponse parses the JSON body into the categories list, which CategoryAdapter reads
 * directly, and then refreshes the grid. Tapping a category passes its id, with empty tags, to the
 * TagSelectListener and closes the dialog. TagEditDialog uses the same listener type but passes
 * tags with an empty id instead.
 */
package com.priritor.special.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubTitleBar;
import com.veldania.priritor.R;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ydypt.utils.ColorUtil;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import net.ellazo.VideoCategoriesRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class VideoCategoryDialog extends DialogFragment
    implements HttpResponseListener {

    private Window window;
    private RecyclerView categoryList;
    /**
     * The dialog owns this list and shares it with CategoryAdapter. Only onHttpResponse changes
     * it, clearing and refilling it before notifying the adapter.
     */
    private ArrayList<DougouSubTitleBar> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    /**
     * Set through setListener. CategoryClickListener skips the call when this is null but still
     * dismisses the dialog.
     */
    TagSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, and that
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View views = inflater.inflate(R.layout.dialog_fragment_bottom, null);
        TextView titleText = (TextView) views.findViewById(R.id.activity_bar_title);
        titleText.setText("视频分类");

        if (titleText != null) {
            ThemeUtils.applyTitleTextStyle(titleText);
        }
        RelativeLayout titleBar = (RelativeLayout) views.findViewById(R.id.title_bar);
        ThemeUtils.setTitleBarStyle(titleBar);

        categoryList = (RecyclerView) views.findViewById(R.id.rcy_v_type_list);
        // Three columns. The adapter starts with an empty list and fills once a response arrives.
        categoryList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new CategoryAdapter(getActivity());
        categoryList.setAdapter(adapter);

        views.findViewById(R.id.goBack).setOnClickListener(new GoBackClickListener(this));

        loadCategories();

        loadCategories();

        int statusBarColor = ThemeUtils.themeColor;
        // On API 21 and up, the host activity's status bar takes the theme colour, and dark icons
        // are requested when that colour is light.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);

            if (ColorUtil.isLightColor(statusBarColor)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        }

        return views;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    private void loadCategories() {
        // The response comes back to this dialog through its HttpResponseListener methods.
        VideoCategoriesRequest request = new VideoCategoriesRequest(100001, this);
        request.setAddCategory("com.example.client");
        RequestManager.getInstance().addRequest(request);
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void onStart() {
        super.onStart();

        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;

            WindowManager manager = getActivity().getWindowManager();
            Display display = manager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Width and height are the display size in pixels from getSize; together with the
            // bottom gravity set above, this sizes the window to the display.
            params.width = size.x;
            params.height = size.y;

            window.setAttributes(params);
        }
    }

    @Override
    public void onHttpStart(HttpRequest httpRequest) {

    }

    @Override
    public void onHttpResponse(HttpRequest httpRequest) {
        // The response is cast to HttpResponse so its body can be read as a JSON string.
        HttpResponse httpResponse = (HttpResponse) httpRequest.getResponse();
        Gson gson = new Gson();
        // A TypeToken subclass keeps the element type that erasure would otherwise lose, so Gson
        // builds DougouSubTitleBar objects rather than maps.
        Type type = new TypeToken<List<DougouSubTitleBar>>(){}.getType();
        List<DougouSubTitleBar> subTitleBars = gson.fromJson(httpResponse.getBody(), type);

        // The old entries are cleared before the new ones are added, so a later response replaces
        // the list rather than adding to it. A null parse result leaves the list empty.
        categories.clear();

        if (subTitleBars != null && subTitleBars.size() > 0) {
            // Only the first entry with id "0" is removed, and the break also keeps the loop from
            // skipping the element that shifts into the removed slot. For example, ids "0","5","0"
            // leave "5","0".
            for (int i = 0; i < subTitleBars.size(); i++) {
                if ("0".equals(subTitleBars.get(i).getId())) {
                    subTitleBars.remove(i);
                    break;
                }
            }
        }

        if (subTitleBars != null) {
            categories.addAll(subTitleBars);
        }
        // The whole grid is redrawn, because the list may have changed size.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpError(HttpRequest httpRequest) {

    }

    /**
     * Callers receive either a category id with empty tags (from this dialog) or an empty id with
     * the comma-separated current tags (from TagEditDialog).
     */
    public interface TagSelectListener {
        void onTagsSelected(String categoryId, String tags);
    }

    static final class GoBackClickListener implements View.OnClickListener {
        private final VideoCategoryDialog dialog;

        GoBackClickListener(VideoCategoryDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, not static, so it can reach the outer listener field and call dismiss. Each
     * instance holds the category it was bound to.
     */
    final class CategoryClickListener implements View.OnClickListener {
        private final DougouSubTitleBar category;

        CategoryClickListener(DougouSubTitleBar category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTagsSelected(category.getId(), "");
            }
            dismiss();
        }
    }

    /**
     * Reads the outer dialog's categories list directly, so notifyDataSetChanged must be called
     * after any change to that list.
     */
    final class CategoryAdapter extends RecyclerView.Adapter {

        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Views are recycled, so every bind sets a new listener for this position's category,
         * replacing any listener from an earlier item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            final DougouSubTitleBar category = categories.get(position);
            categoryHolder.nameView.setText(category.getName());
            categoryHolder.itemView.setOnClickListener(new CategoryClickListener(category));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attach set to false gives the item the right layout params while
            // leaving it to the RecyclerView to add the view.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_short_v_type, parent, false);
            CategoryViewHolder holder = new CategoryViewHolder(itemView);

            return holder;
        }

        /**
         * Looks up the name TextView once for each created view instead of on every bind.
         */
        final class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    }

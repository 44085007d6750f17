/*
 * Base for the news list adapters: it holds the articles and answers the ListView's count, item
 * and id calls, while subclasses build and fill rows. getView asks createView for a row only when
 * no recycled one is given, then always calls bindView with the row's tag, so createView has to
 * store its NewsHolder as that tag. The picture size is worked out once in the constructor from
 * the screen width.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.priritor.module.NewsItem;
import com.veldania.priritor.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the news lists: keeps the articles, creates a row through createView and fills every
 * row through bindView. Pictures are a third of the width left beside the 20dp margins, 4:3.
 */
public abstract class NewsListAdapter extends BaseAdapter {
    protected List<NewsItem> items = new ArrayList<NewsItem>();
    protected int itemWidth;
    protected int itemHeight;
    private final LayoutInflater inflater;
    private int viewTypeCount = 1;

    static final class NewsHolder {
        NewsItem item;
        String summary;
        ImageView imageView;
        TextView titleView;
        TextView descriptionView;
        TextView dateView;
        TextView sourceView;
    }

    public NewsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Example: on a 1080px wide screen where 40dp is 120px, itemWidth = (1080 - 120) / 3 = 320
        // and itemHeight = 320 * 3 / 4 = 240; integer division drops any remainder.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(context, 40)) / 3;
        itemHeight = itemWidth * 3 / 4;
    }

    public void setItems(List<NewsItem> news) {
        // The list is taken by reference and must not be null, since getCount calls size on it.
        items = news;
        notifyDataSetChanged();
    }

    /**
     * Package-private, so only classes in this package change it; ListView reads getViewTypeCount
     * when the adapter is attached, so set it before that.
     */
    void setViewTypeCount(int count) {
        viewTypeCount = count;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an article when setItems reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // createView gets a fresh empty holder and a null view; it must inflate the row, fill
            // the holder's views and set the holder as the row's tag.
            convertView = createView(position, null, new NewsHolder());
        }
        // The cast relies on that tag; a recycled row keeps the holder it was created with.
        bindView(position, (NewsHolder) convertView.getTag());
        return convertView;
    }

    abstract View createView(int position, View view, NewsHolder holder);

    abstract void bindView(int position, NewsHolder holder);

    View inflate(int layoutId) {
        // With a null parent the root's layout params from the XML are not applied.
        return inflater.inflate(layoutId, null);
    }

    static String stripHtml(String html) {
        // Example: "<p> Hello <b>world</b></p> " becomes "Hello world"; a tag runs from '<' to the
        // next '>', so a '<' with no '>' after it stays.
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    /** Fills the parts of a row beyond the common ones. */
    void bindExtras(NewsHolder holder) {
    }
}

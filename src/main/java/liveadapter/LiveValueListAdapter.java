/*
 * Adapts a list of live entries to rows of a title and an image loaded by the shared ImageLoader.
 * setList swaps the list and addList appends to it, and both refresh the view. A tapped row is
 * opened through an ACTION_VIEW intent on its URL. pause and resume hold and release image
 * loading, and release drops the rows.
 */
package liveadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.live.model.BaseDelegatedMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the live list, each a picture and a title; a tapped row opens its page.
 */
public class LiveValueListAdapter extends BaseAdapter {
    private final Context context;
    private List<BaseDelegatedMod> list;

    public LiveValueListAdapter(Context context, ArrayList<BaseDelegatedMod> list) {
        this.context = context;
        // The caller's list object is kept, not copied, so addList also grows the caller's list.
        this.list = list;
    }

    public List<BaseDelegatedMod> getList() {
        return list;
    }

    public void setList(List<BaseDelegatedMod> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<BaseDelegatedMod> more) {
        list.addAll(more);
        notifyDataSetChanged();
    }

    public void handleItemClick(BaseDelegatedMod item, int position) {
        // The system chooses which app handles the entry's URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
    }

    /** The rows' pictures load only while the list is shown. */
    public void pause() {
        // These act on the global ImageLoader, so image loading pauses or resumes for the whole
        // app, not only for this list.
        ImageLoader.getInstance().pause();
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }

    public void release() {
        // Swaps in a new empty list and leaves the caller's list untouched. No data-change notice
        // is sent.
        list = new ArrayList<BaseDelegatedMod>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given. Both the title and the image are
        // set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_value, parent, false);
        }
        BaseDelegatedMod item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // displayImage loads the picture into this row's ImageView, so a recycled row is given the
        // current item's image.
        ImageLoader.getInstance().displayImage(item.getImage(), (ImageView) convertView.findViewById(R.id.iv_img));
        return convertView;
    }
}

/*
 * Shows subscription entries in a ListView, each row with a cover image, a title, a circular
 * avatar and a formatted nickname. setItems swaps in the caller's list and refreshes the view.
 * getView inflates a row or reuses one through a holder kept in the view tag, then starts two
 * Glide loads that write into that holder's image views once the bitmaps arrive.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 订阅列表展示适配器
 */
public final class DougouSubListAdapter extends BaseAdapter implements View.OnClickListener
{

    static final class SubItemHolder
    {

        /** 图片 */
        private ImageView  imageView;
        /** 标题 */
        private TextView   titleView;
        /** 头像 */
        private ImageView  avatarView;
        /** 昵称 */
        private TextView   nameView;
    }

    /**
     * Starts empty, so getCount is 0 before setItems. setItems replaces this reference with the
     * caller's list and does not copy it, so later changes to that list appear at the next
     * refresh.
     */
    private ArrayList<DougouSubListInfo> items = new ArrayList<DougouSubListInfo>();

    private Context      context;

    public DougouSubListAdapter(Context context)
    {
        this.context = context;
    }

    public final void setItems(ArrayList<DougouSubListInfo> datas)
    {
        items = datas;
        notifyDataSetChanged();

    }

    @Override
    public final void onClick(View view)
    {
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SubItemHolder vholder = null;
        if(convertView == null){
            vholder = new SubItemHolder();
            // The row is inflated with no parent, and the holder stored in its tag lets later
            // calls skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_dougou_sub, null);
            vholder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            vholder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            vholder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            vholder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);

            convertView.setTag(vholder);
        } else {
            vholder = (SubItemHolder) convertView.getTag();
        }

        DougouSubListInfo info = items.get(position);
        vholder.titleView.setText(info.getTitle());
        vholder.nameView.setText(StringUtil2.formatNickname(info.getNickName()));
        // This final copy lets the anonymous target reach the holder when the load finishes, which
        // happens after getView has returned.
        final SubItemHolder avatarHolder = vholder;
        // The avatar is loaded as a Bitmap, center-cropped and shown through a circular
        // RoundedBitmapDrawable. news_default_img_c shows until the bitmap is ready.
        com.bumptech.glide.Glide.with(context).asBitmap()
                .load(info.getUserUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.news_default_img_c))
                .into(new BitmapImageViewTarget(avatarHolder.avatarView) {
                    @Override
                    protected final void setResource(Bitmap resource) {
                        // The drawable is built from the loaded bitmap with the context's
                        // resources so that it scales for this screen's density.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatarHolder.avatarView.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // A second final copy serves the cover-image target in the same way as the avatar target.
        final SubItemHolder imageHolder = vholder;
        com.bumptech.glide.Glide.with(context).asBitmap()
                .load(info.getImg_url())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_gray))
                .into(new BitmapImageViewTarget(imageHolder.imageView) {
                    @Override
                    protected final void setResource(Bitmap resource) {
                        // Only a non-null bitmap replaces the content, so the default_gray
                        // placeholder stays otherwise.
                        if (resource != null) {
                            imageHolder.imageView.setImageBitmap(resource);
                        }
                    }
                });

        return convertView;
    }
}

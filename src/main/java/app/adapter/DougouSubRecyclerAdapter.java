/*
 * Binds subscription entries into RecyclerView rows that show a cover image, a circular avatar, a
 * title and a nickname, plus spacer views and a trailing more section that depend on position.
 * onCreateViewHolder inflates the one row type and wraps it in SubItemViewHolder, which looks up
 * each view once. onBindViewHolder then fills those views for a position and starts two Glide
 * loads. setItems takes the caller's list by reference and refreshes the whole adapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 订阅列表展示适配器
 */
public final class DougouSubRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (listener != null && view != null && view.getTag() == null) {

        }
    }

    /**
     * This is an inner holder that caches every view lookup once per inflated row, so binding
     * never searches the view hierarchy again.
     */
    final class SubItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView avatarView;
        private TextView titleView;
        private TextView nameView;
        private LinearLayout moreLayout;
        private TextView rightTempView;
        private TextView leftTempView;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            rightTempView = (TextView) itemView.findViewById(R.id.temp_right);
            leftTempView = (TextView) itemView.findViewById(R.id.temp_left);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.duanshipin_more);
        }
    }

    /**
     * Starts empty, so getItemCount is 0 until setItems. After that it is the caller's own list
     * object.
     */
    ArrayList<DougouSubListInfo> items = new ArrayList<DougouSubListInfo>();
    Context context;

    private SubItemListener listener = null;

    public interface SubItemListener {

    }

    public DougouSubRecyclerAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(ArrayList<DougouSubListInfo> datas) {
        items = datas;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a SubItemViewHolder.
        final SubItemViewHolder vholder = (SubItemViewHolder) holder;
        DougouSubListInfo info = items.get(position);
        // Both spacers are hidden first because holders are recycled. Without this, a holder that
        // last showed the first or last position would keep its spacer at a middle position.
        vholder.rightTempView.setVisibility(View.GONE);
        vholder.leftTempView.setVisibility(View.GONE);
        // With five items, position 0 shows the left spacer, positions 1 to 3 show none, and
        // position 4 shows the right spacer and the more section. With one item, position 0 is
        // both first and last, so both spacers and the more section appear.
        if (position == 0) {
            vholder.leftTempView.setVisibility(View.VISIBLE);
        }
        if (position == items.size() - 1) {
            vholder.moreLayout.setVisibility(View.VISIBLE);
            vholder.rightTempView.setVisibility(View.VISIBLE);
        } else {
            vholder.moreLayout.setVisibility(View.GONE);
        }
        vholder.moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        vholder.titleView.setText(info.getTitle());
        vholder.nameView.setText(StringUtil2.formatNickname(info.getNickName()));
        // The avatar bitmap is center-cropped and then drawn through a circular
        // RoundedBitmapDrawable. news_default_img_c shows while it loads.
        com.bumptech.glide.Glide.with(context).asBitmap().load(info.getUserUrl())
                .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(R.drawable.news_default_img_c))
                .into(new BitmapImageViewTarget(vholder.avatarView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                                context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        vholder.avatarView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        com.bumptech.glide.Glide.with(context).asBitmap().load(info.getImg_url())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_gray)).into(new BitmapImageViewTarget(vholder.imageView) {
            @Override
            protected final void setResource(Bitmap resource) {
                // A null bitmap leaves the default_gray placeholder in place.
                if (resource != null) {
                    vholder.imageView.setImageBitmap(resource);
                }
            }
        });

        // itemView is the same view that onCreateViewHolder gave the adapter as its listener, so
        // this call replaces that listener on every bind.
        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_dougou_sub1, parent, false);
        SubItemViewHolder holder = new SubItemViewHolder(view);
        // The adapter is set as the click listener once per created row. The listener is later
        // overwritten in onBindViewHolder.
        view.setOnClickListener(DougouSubRecyclerAdapter.this);
        return holder;
    }
}

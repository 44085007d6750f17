/*
 * Supplies the single row layout for a news list whose shared logic is inherited from
 * NewsListAdapter. createView inflates a new row once and wires up its holder, and bindView fills
 * that holder for each position. A row with at least one image shows the first image and a shorter
 * summary. A row with no image hides the image view and allows a longer summary.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.utils.DisplayUtils;
import com.veldania.priritor.utils.StringUtil2;

/**
 * 普通的资讯列表：有图时显示一张图片，无图时隐藏图片
 */
public final class NewsItemAdapter extends NewsListAdapter {

	private Context context;
	
	public NewsItemAdapter(Context context) {
		super(context);
		// Every row uses the same layout, so only one view type is declared.
		setViewTypeCount(1);
		this.context = context;
	}

	@Override
	final View createView(int position, View view, NewsHolder holder) {
		getItemViewType(position);
		view = inflate(R.layout.list_item_common);
		holder.imageView = (ImageView) view.findViewById(R.id.iv_item_img);
	
		// The image size comes from the inherited itemWidth and itemHeight fields. The 20 dp left
		// margin is converted to device pixels with DisplayUtils.dp2px.
		LinearLayout.LayoutParams params01 = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
		params01.width = itemWidth;
		params01.height = itemHeight;
		
		params01.setMargins(DisplayUtils.dp2px(context, 20.0F), 0, 0, 0);
		holder.imageView.setLayoutParams(params01);
		holder.dateView = (TextView) view.findViewById(R.id.item_date);
		holder.sourceView = (TextView) view
				.findViewById(R.id.item_source);
		holder.titleView = (TextView) view.findViewById(R.id.tv_item_title);
		holder.descriptionView = (TextView) view
				.findViewById(R.id.tv_item_description);
		holder.descriptionView.setMaxLines(2);
		holder.item = items.get(position);
		view.setTag(holder);
		return view;

	}
	
	@Override
	final void bindView(int position, NewsHolder holder) {
		// The holder's item is reassigned on each bind because a recycled holder still points at
		// the row it showed before.
		holder.item = items.get(position);
		// HTML is stripped from the description before the limit is applied. The limit is 46 when
		// the image takes part of the row and 60 when the image is hidden.
		if (items.get(position).image().size() >0) {
			holder.summary = StringUtil2.ellipsize(
                    stripHtml(items.get(position).description()), 46);
			PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, items.get(position).image().get(0),
					holder.imageView, AvatarDisplayConfig.IMAGE_OPTIONS);
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.summary = StringUtil2.ellipsize(
                    stripHtml(items.get(position).description()), 60);
			holder.imageView.setVisibility(View.GONE);
		}
		// A date that is empty or equal to "0" hides the date view rather than being formatted.
		if(!TextUtils.isEmpty(items.get(position).date()) && !items.get(position).date().equals("0")){
			holder.dateView.setText(StringUtil2.formatTime(items.get(position).date()));
			holder.dateView.setVisibility(View.VISIBLE);
		}else{
			holder.dateView.setVisibility(View.GONE);
		}
		// An empty source hides its view. Each branch sets visibility, so a recycled row cannot
		// keep the previous item's state.
		if(!TextUtils.isEmpty(items.get(position).source())){
			holder.sourceView.setText(items.get(position).source());
			holder.sourceView.setVisibility(View.VISIBLE);
		}else{
			holder.sourceView.setVisibility(View.GONE);
		}
		if (holder.descriptionView != null)
			holder.descriptionView.setText(holder.summary);
		if(holder.titleView != null)
			holder.titleView.setText(items.get(position).title());
		bindExtras(holder);
	}
	
}

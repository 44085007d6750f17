/*
 * Shows remote thumbnails, each with an image that PhotoUtils loads from its thumbnail URL and a
 * name label.
 */
package app.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.module.ThumbnailBean;
import com.veldania.priritor.im.util.PhotoUtils;

import java.util.List;

public final class ThumbnailAdapter extends BaseAdapter{

	private Context context;
	private List<ThumbnailBean> thumbnails;
	private LayoutInflater inflater;

	public ThumbnailAdapter(Context context, List<ThumbnailBean> list) {
		this.context = context;
		this.thumbnails = list;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list yields no items instead of an error.
		return thumbnails != null ? thumbnails.size() : 0;
	}

	/**
	 * Items are not exposed: getItem returns null and every id is 0, so callers must take
	 * thumbnails from their own list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ThumbnailViewHolder holder;
		if (convertView == null)
        {
			holder = new ThumbnailViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.gif_item, null);
            holder.thumbnailView = ((ImageView)convertView.findViewById(R.id.imageview));
            holder.nameView = ((TextView)convertView.findViewById(R.id.name));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ThumbnailViewHolder)convertView.getTag();
        }
		
		ThumbnailBean thumb = thumbnails.get(pos);
		// The name is reset on every bind and the image is requested again for the row's current
		// URL.
		holder.nameView.setText(thumb.getRealName());
		PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, thumb.getThumbnailUrl()
				, holder.thumbnailView);
		return convertView;
	}
	
	public static final class ThumbnailViewHolder {
		private ImageView thumbnailView;
		private TextView nameView;
	}
}

/*
 * Shows feature entries as icon and label rows, each bean giving resource ids for its icon, label
 * string and text color.
 */
package app.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.module.FeaturesBean;

import java.util.List;

public final class FeaturesAdapter extends ArrayAdapter<FeaturesBean>{

	private Context context;
	private List<FeaturesBean> features;
	
	public FeaturesAdapter(Context context, List<FeaturesBean> features) {
		// Resource 0 is never inflated because getView is overridden; the same list is kept here
		// and read by position.
		super(context, 0, features);
		this.context = context;
		this.features = features;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeaturesViewHolder holder;
		FeaturesBean bean = features.get(position);
		if (convertView == null) {
			holder = new FeaturesViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_im_features, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (FeaturesViewHolder) convertView.getTag();
		}
		holder.iconView.setImageResource(bean.getFeaturesIcon());
		// Tags the icon with its row position, overwriting the value left from the row's previous
		// use.
		holder.iconView.setTag(position);
		holder.textView.setText(context.getString(bean.getFeaturesText()));
		holder.textView.setTextColor(context.getResources().getColor(
				bean.getTextColor()));
		return convertView;
	}
	
	/**
	 * Held in the row's tag so recycled rows skip the view lookups.
	 */
	final class FeaturesViewHolder {
		private ImageView iconView;
		private TextView textView;
	}
}

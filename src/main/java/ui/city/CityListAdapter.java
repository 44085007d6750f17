/*
 * Backs a ListView of TradeCity rows, showing each city's display name in a single TextView. Rows
 * with a non-empty appuuid are drawn dark grey and the rest light grey. It implements
 * AlphaCitySideBar.LetterIndexer but never reports a position, so a side bar attached to it cannot
 * jump anywhere.
 */
package ui.city;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.business.models.TradeCity;
import com.veldania.priritor.R;
import com.veldania.priritor.im.view.AlphaCitySideBar;

import java.util.ArrayList;

/**
 * 无索引的城市适配器
 */

public final class CityListAdapter extends BaseAdapter implements AlphaCitySideBar.LetterIndexer {
	/**
	 * The caller's list is held directly, so changes to it show up after the adapter is notified.
	 */
	ArrayList<TradeCity> cities;
	Context context;
	private int selectedPosition = -1;

	final class CityViewHolder {
		TextView nameView;
	}

	public CityListAdapter(Context context, ArrayList<TradeCity> list) {
		cities = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		// Recycled rows keep their holder in the view tag, so the layout is inflated and
		// findViewById is run only for new rows.
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.ped_city_item_layout, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cityName);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		// A non-empty appuuid gets #727272, while an empty or null one falls to #DBDBDB. The
		// colour is set on every bind, so recycled rows never keep a stale colour.
		if (!TextUtils.isEmpty(cities.get(position).getAppuuid())) {
			holder.nameView.setTextColor(Color.parseColor("#727272"));
		} else {
			holder.nameView.setTextColor(Color.parseColor("#DBDBDB"));
		}
		holder.nameView.setText(cities.get(position).getShow_name());
		return convertView;
	}

	@Override
	public int getLetterPosition(String string) {
		// Always -1 for any letter, meaning this list has no letter index.
		return -1;
	}
}

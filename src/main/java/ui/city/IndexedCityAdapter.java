/*
 * Backs the alphabetical city list. It shows TradeCity display names and lets AlphaCitySideBar
 * jump to a letter through a letter-to-row map supplied by the caller. Rows are light grey only
 * when appuuid is empty and the pinyin is not "TAG"; all others, including every "TAG" row, are
 * dark grey.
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
import java.util.HashMap;

/**
 * 有索引的城市适配器
 */

public final class IndexedCityAdapter extends BaseAdapter implements AlphaCitySideBar.LetterIndexer {
	ArrayList<TradeCity> cities;
	Context context;
	/**
	 * Maps a letter to the row where it starts. It starts empty, so getLetterPosition returns -1
	 * until setLetterPositions is called.
	 */
	HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

	final class IndexedCityViewHolder {
		TextView nameView;
	}

	/**
	 * Replaces the whole map rather than merging. Passing null is allowed, because
	 * getLetterPosition checks for it.
	 */
	public void setLetterPositions(HashMap<String, Integer> _letters) {
		this.letterPositions = _letters;
	}

	@Override
	public int getLetterPosition(String string) {
		// Unknown letters and a null map both give -1. For example, with {"B"=5}, "B" returns 5
		// and "C" returns -1.
		if (letterPositions != null
				&& letterPositions.containsKey(string)) {
			return letterPositions.get(string);
		} else {
			return -1;
		}
	}

	public IndexedCityAdapter(Context context, ArrayList<TradeCity> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexedCityViewHolder holder;
		// Only new rows inflate the layout and look up cityName; recycled rows reuse the holder
		// kept in the view tag.
		if (convertView == null) {
			holder = new IndexedCityViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.ped__allcity_item_layout, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cityName);
			convertView.setTag(holder);
		} else {
			holder = (IndexedCityViewHolder) convertView.getTag();
		}

		// A row with empty appuuid and pinyin "TAG" still gets #727272, so only untagged rows
		// without an appuuid are drawn faded.
		if (TextUtils.isEmpty(cities.get(position).getAppuuid())
				&& !"TAG".equals(cities.get(position).getPinyin())) {
			holder.nameView.setTextColor(Color.parseColor("#DBDBDB"));
		} else {
			holder.nameView.setTextColor(Color.parseColor("#727272"));
		}
		holder.nameView.setText(cities.get(position).getShow_name());
		return convertView;
	}
}

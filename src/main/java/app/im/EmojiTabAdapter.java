/*
 * Supplies the icon strip of the emoji panel: position 0 is the built-in emoji tab, the last
 * position the settings tab, and each position between shows the icon of tabs[position - 1],
 * decoded from the current user's stored files. setSelectedIndex marks one position with a gray
 * background.
 */
package app.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.module.ExpressionTab;
import com.veldania.priritor.im.util.BitmapUtils;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.util.List;

public final class EmojiTabAdapter extends BaseAdapter{

	private Context context;
	private List<ExpressionTab> tabs;
	private int selectedIndex = 0;
	private LayoutInflater inflater;

	public EmojiTabAdapter(Context context, List<ExpressionTab> tabList) {
		this.context = context;
		this.tabs = tabList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Two fixed tabs frame the expression tabs, e.g. three tabs give five positions.
		return tabs != null ? tabs.size() + 2 : 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	/**
	 * Redraws even when tab is null; tabs are appended to the list given to the constructor.
	 */
	public void addTab(ExpressionTab tab) {
		if(tab != null){
			tabs.add(tab);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		if (convertView == null)
        {
			holder = new EmojiViewHolder();
            convertView = inflater.inflate(R.layout.im_emoji_hlv_item, null);
            holder.iconView = ((ImageView)convertView.findViewById(R.id.imageview));
            convertView.setTag(holder);
        }
        else
        {
            holder = (EmojiViewHolder)convertView.getTag();
        }
		
		if(pos > 0 && pos < getCount() - 1){
			ExpressionTab tab = tabs.get(pos - 1);
			// The icon path is files/priritor/gif/<user id>/<tab file name>/icon.png inside the
			// app's private storage.
			Bitmap bm = BitmapUtils.decodeBitmap(context.getFilesDir() + "/priritor/gif" + File.separator + UserManager.getInstance().getUserId() + 
					File.separator + tab.getFileName() + File.separator + "icon.png", 112, 84);
			holder.iconView.setImageBitmap(bm);
		} else if(pos == 0){
			holder.iconView.setImageResource(R.drawable.bottom_nav_emoji);
		} else if(pos == getCount() - 1){
			holder.iconView.setImageResource(R.drawable.tab_setting_icon1);
		}
		
		if(selectedIndex == pos){
			holder.iconView.setBackgroundColor(Color.parseColor("#B3B3B3"));
		} else {
			holder.iconView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}
	
	/**
	 * Does not redraw; call notifyDataSetChanged afterwards for the highlight to move.
	 */
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	
	public static final class EmojiViewHolder {
		ImageView iconView;
	}
}

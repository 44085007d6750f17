/*
 * Feeds a ListView with group members interleaved with section headers; getView shows only the
 * section label for a header, and isEnabled makes headers untappable. Other rows show avatar,
 * highlighted display name and a tick when the static selectedItems map holds the member's id;
 * that map is shared by every instance. Rows change only through clearItems and addItems, and the
 * caller-owned section map, read by the side bar through getPositionForSection, must match the
 * resulting row order.
 */
package app.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.im.view.AlphaSideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.PinyinUtils;

/**
 * Group members under section header rows (a placeholder member with id 0 whose comment name is
 * the section letter), with the one picked member ticked. The section map gives the first row of
 * each letter to the A-Z side bar.
 */
public final class MemberListAdapter extends BaseAdapter implements AlphaSideBar.SectionIndexListener {
    /** The picked member's id. */
    public static Map<Long, Boolean> selectedItems = new HashMap<Long, Boolean>();
    private final Context context;
    /**
     * Held by reference; e.g. {"A": 0, "B": 5} when rows 0 to 4 are the A header and four members.
     */
    private final Map<String, Integer> sectionIndex;
    /**
     * Owned here and changed only through clearItems and addItems.
     */
    private final List<GroupMembers> items = new ArrayList<GroupMembers>();
    private String searchKey;

    public MemberListAdapter(ListView listView, Context context, Map<String, Integer> sectionIndex, int swipeWidth) {
        this.context = context;
        this.sectionIndex = sectionIndex;
    }

    public GroupMembers getMember(int position) {
        return items.get(position);
    }

    /**
     * Does not notify; the new key applies at the next bind, such as after the notify in
     * clearItems or addItems.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<GroupMembers> members) {
        // Appends to the current rows; call clearItems first to replace them.
        items.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(char section) {
        // Letters are looked up as one-character strings; a letter with no entry yields -1.
        Integer position = sectionIndex.get(String.valueOf(section));
        return position == null ? -1 : position;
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (member id 0) are disabled, so taps on them are ignored.
        return items.get(position).getMember_id() != 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Headers and members share one layout, so a recycled view may come from either kind; that
        // is why both parts' visibility is set on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_member_list, parent, false);
        }
        GroupMembers member = items.get(position);
        boolean header = member.getMember_id() == 0;
        TextView section = (TextView) view.findViewById(R.id.tv_member_section);
        section.setVisibility(header ? View.VISIBLE : View.GONE);
        // On member rows the label is gone, so setting its text there has no visible effect.
        section.setText(member.getConmmentName());
        view.findViewById(R.id.ll_member).setVisibility(header ? View.GONE : View.VISIBLE);
        if (!header) {
            String name = GroupMemberUtils.getDisplayName(member);
            ((TextView) view.findViewById(R.id.tv_member_name))
                    .setText(HighlightUtils.highlight(name, PinyinUtils.toPinyin(name), searchKey));
            // Avatar, then the tick: selectedItems is keyed by member id and only the key's
            // presence counts, so an entry mapped to false still shows the checked icon.
            ImageLoader.getInstance().displayImage(member.getMember_avatar(),
                    (ImageView) view.findViewById(R.id.iv_member_avatar), AvatarDisplayConfig.avatarOptions);
            ((ImageView) view.findViewById(R.id.iv_member_check)).setImageResource(
                    selectedItems.get(member.getMember_id()) != null ? R.drawable.icon_checked_add_member : R.drawable.icon_unchecked);
        }
        return view;
    }
}

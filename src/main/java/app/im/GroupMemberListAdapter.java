/*
 * Renders group members as ListView rows for a member filter: each row shows the avatar, the
 * display name and, when a keyword is set, extra lines for whichever of nickname, comment name and
 * group nickname match it. A field matches when its upper-cased text or its pinyin contains the
 * keyword, and matches are highlighted through HighlightUtils. Check state comes from the static
 * checkedMembers map keyed by member id, and a new keyword shows only on rows drawn after
 * setKeyWord.
 */
package app.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.live.utils.TintUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import app.store.PinyinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 群成员筛选适配器
 */
public final class GroupMemberListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupMembers> members;
    private String keyWord;
    private ImageLoader imageLoader;

    /**
     * Shared by every instance of this adapter; a member id mapped to true draws as checked, a
     * missing id or false as unchecked.
     */
    public static Map<Long, Boolean> checkedMembers = new HashMap<Long, Boolean>();

    public GroupMemberListAdapter(Context context, List<GroupMembers> list) {
        super();
        this.context = context;
        this.members = list;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The keyword is compared as given against upper-cased text, so it can match the raw field
     * text only when it has no lower-case letters; null is turned into an empty string in getView.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, while getView casts and uses the result directly, so getView
        // relies on positions below getCount.
        return this.members.size() > position ? this.members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupMembers item = (GroupMembers) getItem(position);
        RowHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in a RowHolder tag only
        // when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invite_friend_list_view_row, null);
            holder = new RowHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.row_iv_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.titleView = (TextView) convertView.findViewById(R.id.row_tv_title);
            holder.remarkView = (TextView) convertView.findViewById(R.id.row_tv_beizhu);
            holder.priritorNameView = (TextView) convertView.findViewById(R.id.row_tv_souyuename);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(item.getMember_avatar())) {
            holder.avatarView.setImageResource(R.drawable.default_head);
        } else {
            imageLoader.displayImage(item.getMember_avatar(), holder.avatarView);
        }

        String name = GroupMemberUtils.getDisplayName(item);
        // Writes the pinyin of the display name onto the member model; each highlight call below
        // uses it to match the keyword against the name's pinyin.
        item.setLocalOrderHighLight(PinyinUtils.toPinyin(name));
        if (null == keyWord)
            keyWord = "";
        // When a keyword is set, the nickname and comment name are dereferenced without a null
        // check, so they must be non-null then.
        String local_order_Nick = PinyinUtils.toPinyin(item.getNick_name()).toUpperCase(Locale.CHINA);
        String local_order_comment = PinyinUtils.toPinyin(item.getConmmentName()).toUpperCase(Locale.CHINA);
        String local_order_memberName = "";
        // A null group nickname is replaced by an empty string on the model itself, so the checks
        // below can call methods on it.
        if (null != item.getMember_name())
            local_order_memberName = PinyinUtils.toPinyin(item.getMember_name().toUpperCase(Locale.CHINA));
        else
            item.setMember_name("");

        // With no keyword only the display name is shown and both extra lines are hidden.
        if (keyWord.equals("")) {
            holder.titleView.setText(name);
            holder.remarkView.setVisibility(View.GONE);
            holder.priritorNameView.setVisibility(View.GONE);
        } else {

            // The three checks run in order, and each may overwrite the title and extra lines set
            // by an earlier one. Example: keyword TO and nickname tom, where TOM contains TO, so
            // the title is highlighted; if the display name is also tom nothing more shows,
            // otherwise a second line reads 昵称：tom.
            if (item.getNick_name().toUpperCase(Locale.CHINA).contains(keyWord) || local_order_Nick.contains(keyWord)) {
                //若displayName即是昵称
                if (item.getNick_name().equals(name)) {
                    holder.titleView.setText(HighlightUtils.highlight(name, item.getLocalOrderHighLight(), keyWord));
                    holder.remarkView.setVisibility(View.GONE);
                    holder.priritorNameView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setText(HighlightUtils.highlight(name, item.getLocalOrderHighLight(), keyWord));
                    holder.priritorNameView.setVisibility(View.VISIBLE);
                    holder.priritorNameView.setText(HighlightUtils.highlightWithPrefix("昵称：", item.getNick_name(), local_order_Nick, keyWord));
                }
            }

            // A comment-name match without a nickname match hides both extra lines; with a
            // nickname match the nickname line is shown.
            if (item.getConmmentName().toUpperCase(Locale.CHINA).contains(keyWord) || local_order_comment.contains(keyWord)) {
                holder.titleView.setText(HighlightUtils.highlight(name, item.getLocalOrderHighLight(), keyWord));

                //备注匹配，昵称也匹配时一并高亮显示
                if (item.getNick_name().toUpperCase(Locale.CHINA).contains(keyWord) || local_order_Nick.contains(keyWord)) {
                    holder.priritorNameView.setVisibility(View.VISIBLE);
                    holder.priritorNameView.setText(HighlightUtils.highlightWithPrefix("昵称：", item.getNick_name(), local_order_Nick, keyWord));
                } else {
                    holder.remarkView.setVisibility(View.GONE);
                    holder.priritorNameView.setVisibility(View.GONE);
                }
            }

            // A group-nickname match adds a 群昵称 line unless the group nickname is itself the
            // display name.
            if (item.getMember_name().toUpperCase(Locale.CHINA).contains(keyWord) || local_order_memberName.contains(keyWord)) {
                holder.titleView.setText(HighlightUtils.highlight(name, item.getLocalOrderHighLight(), keyWord));
                // 若群昵称是displayName，不再单独显示群昵称
                if (item.getMember_name().equals(name)) {
                    holder.remarkView.setVisibility(View.GONE);
                } else {
                    holder.remarkView.setVisibility(View.VISIBLE);
                    holder.remarkView.setText(HighlightUtils.highlightWithPrefix("群昵称：", item.getMember_name(), local_order_memberName, keyWord));
                }

            }
        }

        // Both checked and unchecked icons are tinted with the theme colour, and the CheckBox is
        // set to match the map.
        if (checkedMembers.get(item.getMember_id()) != null && checkedMembers.get(item.getMember_id())) {
            holder.checkBox.setChecked(true);
            Drawable drawable = TintUtils.tint(context.getResources().getDrawable(R.drawable.icon_checked_add_member), ThemeUtils.themeColor);
            holder.checkIcon.setImageDrawable(drawable);
        } else {
            holder.checkBox.setChecked(false);
            Drawable drawable = TintUtils.tint(context.getResources().getDrawable(R.drawable.icon_unchecked), ThemeUtils.themeColor);
            holder.checkIcon.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Cached on the row's tag so recycled rows skip findViewById.
     */
    public static final class RowHolder {
        ImageView avatarView;
        ImageView checkIcon;
        TextView titleView;
        TextView remarkView;
        TextView priritorNameView;
        public CheckBox checkBox;
    }
}

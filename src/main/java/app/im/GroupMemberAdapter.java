/*
 * Binds group members into RecyclerView rows for picking members: a rounded avatar, a display name
 * highlighted when a keyword is set, a check icon and a themed info icon. The check icon reads the
 * two static maps keyed by member id, so whatever fills them before a redraw decides which rows
 * look checked, grey-checked or unchecked. Row taps go to the item listener and info-icon taps to
 * the second listener, both given the row's layout position at tap time.
 */
package app.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.im.util.ItemLongClickListener;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.live.utils.TintUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import app.store.PinyinUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员适配器
 */
public final class GroupMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupMembers> members;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    // 已选中的成员
    public static Map<Long, Boolean> checkedMembers = new HashMap<Long, Boolean>();
    // 以灰色勾选显示的成员
    public static Map<Long, Boolean> partialMembers = new HashMap<Long, Boolean>();

    private OnItemClickListener itemClickListener;
    private ItemLongClickListener infoClickListener;

    /**
     * The list is stored as passed, not copied, so the caller's later changes to it show only
     * after a notify call such as the one in setMembers.
     */
    public GroupMemberAdapter(Context context, List<GroupMembers> list) {
        super();
        this.context = context;
        this.members = list;
        imageLoader = ImageLoader.getInstance();
        // Avatars are cached in memory and on disk, drawn with rounded corners of radius 10, and
        // fall back to default_head while loading, for an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the RecyclerView to add the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_group_member, parent, false);
        return new MemberViewHolder(view);
    }

    private String keyWord;

    // 清空关键字，参数不使用
    public void clearKeyWord(String keyWord) {
        // With the keyword null, each row shows the plain name again the next time it is bound.
        this.keyWord = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder memberHolder = (MemberViewHolder) holder;

        GroupMembers member = this.members.get(position);
        imageLoader.displayImage(member.getMember_avatar(), memberHolder.avatarView, displayOptions);
        String displayName = GroupMemberUtils.getDisplayName(member);
        // Stores the pinyin of the display name on the member model itself, as a side effect of
        // binding; it is passed below as the second argument for highlighting.
        member.setLocalOrderHighLight(PinyinUtils.toPinyin(displayName));

        // Highlighting happens only for a non-null, non-empty keyword; otherwise the plain display
        // name is set.
        if (!"".equals(keyWord) && null != keyWord) {
            memberHolder.nameView.setText(HighlightUtils.highlight(displayName, member.getLocalOrderHighLight(), keyWord));
        } else {
            memberHolder.nameView.setText(displayName);
        }

        // A missing key or a false value counts as not set, and the checked map wins over the grey
        // one: a member id true in both maps gets the tinted checked icon.
        if (checkedMembers.get(member.getMember_id()) != null && checkedMembers.get(member.getMember_id())) {
            Drawable drawable = TintUtils.tint(context.getResources().getDrawable(R.drawable.icon_checked_add_member), ThemeUtils.themeColor);
            memberHolder.checkIcon.setImageDrawable(drawable);
        } else if (partialMembers.get(member.getMember_id()) != null && partialMembers.get(member.getMember_id())) {
            memberHolder.checkIcon.setImageResource(R.drawable.im_add_group_check_true_gray);
        } else {
            memberHolder.checkIcon.setImageResource(R.drawable.icon_unchecked);
        }
        Drawable drawable = TintUtils.tint(context.getResources().getDrawable(R.drawable.icon_add_member_info), ThemeUtils.themeColor);
        memberHolder.infoIcon.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setMembers(List<GroupMembers> members) {
        this.members = members;
        // notifyDataSetChanged rebinds every row, so check and highlight state are refreshed along
        // with the data.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInfoClickListener(ItemLongClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    final class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView infoIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_add_group_checked);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_add_group_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_add_group_name);
            infoIcon = (ImageView) itemView.findViewById(R.id.iv_item_add_group_info);
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time; the listener is
                    // called without a null check, so setInfoClickListener must be called before
                    // the first tap.
                    infoClickListener.itemOnLongClick(v, getLayoutPosition());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likewise setItemClickListener must be called before any row can be tapped.
                    itemClickListener.itemOnClick(v, getLayoutPosition());
                }
            });
        }
    }
}

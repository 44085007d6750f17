/*
 * Lists the members a search matched, each with its avatar and its display name, with the keyword
 * marked. The caller sets the keyword with setKeyword and then the matches with setData, whose
 * notify rebinds the rows. Binding hands the highlighter the name, its pinyin key from
 * PinyinUtils.toPinyin and the keyword. Taps go to the listener with the row's current position,
 * and that listener must be set before any tap.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.im.util.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.store.PinyinUtils;

/** Members found by a search: avatar and display name, the keyword marked in the name. */
public final class GroupMemberSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<GroupMembers> members;
    private String keyword;
    private OnItemClickListener listener;

    /**
     * The constructor takes an ArrayList but setData takes any List; either one is held by
     * reference.
     */
    public GroupMemberSearchAdapter(Context context, ArrayList<GroupMembers> members) {
        this.context = context;
        this.members = members;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify: call it before setData, or notify afterwards, so the next bind uses the new
     * keyword; rows already bound keep the old marking until rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<GroupMembers> members) {
        this.members = members;
        // Rebinds every visible row, which also applies a keyword set just before.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_member_list, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position read at tap time, so a recycled row reports what it shows now.
                listener.itemOnClick(v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMembers member = members.get(position);
        // The same display name is shown and turned into its upper-case pinyin key, in which
        // characters without a reading stay as they are.
        String name = GroupMemberUtils.getDisplayName(member);
        ((TextView) holder.itemView.findViewById(R.id.tv_member_name))
                .setText(HighlightUtils.highlight(name, PinyinUtils.toPinyin(name), keyword));
        ImageLoader.getInstance().displayImage(member.getMember_avatar(),
                (ImageView) holder.itemView.findViewById(R.id.iv_member_avatar), AvatarDisplayConfig.avatarOptions);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}

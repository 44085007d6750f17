/*
 * Lists group join records in a RecyclerView, where mode 1 rows are invitations and other rows are
 * applications. Each row's displayed name is resolved through IMService lookups, preferring the
 * local contact's comment name, and the status column switches between handled and pending by the
 * isDeal flag. Clicks go to the listener with the row's layout position.
 */
package app.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.OnItemClickListener;

import java.util.List;

public final class JoinApplyAdapter extends RecyclerView.Adapter {

    private Context context;
    IMService service = IMService.getInstance();

    private List<JoinGroupApply> applies;

    public JoinApplyAdapter(Context context, List<JoinGroupApply> applies) {
        super();
        this.context = context;
        this.applies = applies;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setApplies(List<JoinGroupApply> applies){
        this.applies = applies;
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JoinApplyViewHolder h = (JoinApplyViewHolder) holder;
        JoinGroupApply apply = applies.get(position);

        // Inviter info is read as id,name: the id is parsed for lookups and the name is the
        // fallback, e.g. 42,Tom shows Tom when uid 42 has neither a contact comment name nor a
        // group member name.
        if (apply.getMode() == 1) {
            // 邀请进群
            String inviter = apply.getInviterInfo().split(",")[1];
            // A non-numeric id makes Long.valueOf throw, which lands in the catch and shows the
            // name part.
            try {
                String inviterId = apply.getInviterInfo().split(",")[0];
                GroupMembers member = service.getGroupMember(apply.getGroup_id(), Long.valueOf(inviterId));
                Contact c = service.getContact(Long.valueOf(inviterId));
                if (c != null && !TextUtils.isEmpty(c.getComment_name())) {
                    h.nameView.setText(c.getComment_name());
                } else if (member != null && !TextUtils.isEmpty(member.getMember_name())) {
                    h.nameView.setText(member.getMember_name());
                } else {
                    h.nameView.setText(inviter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                h.nameView.setText(inviter);
            }
            // The description counts the invitees recorded for this request id.
            int invitecount = service.getInviteeCount(apply.getReqId());
            h.descView.setText("想邀请" + invitecount + "位朋友加入群聊");
        } else {
            // 申请进群
            ApplyGroupMembers applyGroupMembers = service.getApplyGroupMembers(apply.getReqId()).get(0);
            try {
                Contact c = service.getContact(applyGroupMembers.getUid());
                if (c != null && !TextUtils.isEmpty(c.getComment_name())) {
                    h.nameView.setText(c.getComment_name());
                } else {
                    h.nameView.setText(applyGroupMembers.getNick_name());
                }
            } catch (Exception e) {
                e.printStackTrace();
                h.nameView.setText(applyGroupMembers.getNick_name());
            }
            h.descView.setText("申请加入群聊");
        }

        // isDeal is a string, so only a case-insensitive true counts as handled; anything else,
        // null included, shows the red pending state.
        if (Boolean.valueOf(apply.getIsDeal())) {
            h.nameView.setTextColor(context.getResources().getColor(R.color.gray_808080));
            h.descView.setTextColor(context.getResources().getColor(R.color.gray_808080));
            h.statusView.setTextColor(context.getResources().getColor(R.color.gray_808080));
            h.statusView.setText("已通过");
        } else {
            h.nameView.setTextColor(context.getResources().getColor(R.color.black_202020));
            h.descView.setTextColor(context.getResources().getColor(R.color.black_202020));
            h.statusView.setTextColor(context.getResources().getColor(R.color.red_d94644));
            h.statusView.setText("去审核");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_into_group, parent, false);
        return new JoinApplyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }


    /**
     * Finds the three text views once per holder; the click handler calls the listener from
     * setItemClickListener, so it must be set before a row is clicked.
     */
    final class JoinApplyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, descView, statusView;

        public JoinApplyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_tv_apply_name);
            descView = (TextView) itemView.findViewById(R.id.item_tv_apply_desc);
            statusView = (TextView) itemView.findViewById(R.id.item_tv_apply_checked);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's current position in the layout, which can
                    // differ from the adapter position right after a data change.
                    listener.itemOnClick(v,getLayoutPosition());
                }
            });
        }
    }
}

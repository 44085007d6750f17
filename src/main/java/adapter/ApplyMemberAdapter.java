/*
 * Shows each member of a join request as a cell inflated from groupdetail_list_two_item, with the
 * avatar and the name the viewer sees. Binding looks the member's uid up in the IM service's
 * contacts so a local remark can replace the nick name. Taps go to the listener given through
 * setItemListener, which needs to be set before the first tap because the click handler calls it
 * without a null check.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.OnItemClickListener;

import java.util.List;

/** The people a join request names, as grid cells: avatar and the remark, else the nick name. */
public final class ApplyMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied: the caller's later changes show once the caller notifies this
     * adapter.
     */
    private final List<ApplyGroupMembers> members;
    private OnItemClickListener listener;

    public ApplyMemberAdapter(Context context, List<ApplyGroupMembers> members) {
        this.context = context;
        this.members = members;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.groupdetail_list_two_item, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; it only carries
        // itemView, and views are looked up again on each bind.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at creation, so a recycled cell
                // reports the row it shows now.
                listener.itemOnClick(v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApplyGroupMembers member = members.get(position);
        // The contact is null when the uid is not among the contacts; then, or when its comment
        // name is empty, the nick name is shown.
        Contact contact = IMService.getInstance().getContact(member.getUid());
        ((TextView) holder.itemView.findViewById(R.id.username_tv1)).setText(
                contact != null && !TextUtils.isEmpty(contact.getComment_name()) ? contact.getComment_name() : member.getNick_name());
        // avatarOptions are the shared display options used for every avatar.
        ImageLoader.getInstance().displayImage(member.getAvatar(),
                (ImageView) holder.itemView.findViewById(R.id.head_photo_imageview1), AvatarDisplayConfig.avatarOptions);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}

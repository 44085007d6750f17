/*
 * Shows the picked members' avatars as a row, one ImageView per URL in the list it was given. The
 * list is shared with the caller by reference, so the caller changes it and then notifies this
 * adapter; getItemWidth converts the im_selected_avatar_width dimension to pixels.
 */
package app.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.AvatarDisplayConfig;

import java.util.ArrayList;

/** The strip of the picked members' avatars; the list of avatar URLs is kept by reference. */
public final class SelectedAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> avatars;

    public SelectedAvatarAdapter(Context context, ArrayList<String> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    /** The width of one avatar in pixels. */
    public int getItemWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.im_selected_avatar_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root is itself the ImageView that onBindViewHolder casts itemView to.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_avatar, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The URL at the same position fills the cell with the shared avatar options.
        ImageLoader.getInstance().displayImage(avatars.get(position), (ImageView) holder.itemView,
                AvatarDisplayConfig.avatarOptions);
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }
}

/*
 * Shows NewFriend entries in a SwipeListView, each row with a name, a message line, an avatar, an
 * action button and a delete button. The action button's label and enabled state follow the
 * friend's status: 0 opens an input dialog that sends a friend request and moves the entry to
 * status 1, 2 accepts through IMService and moves it to 3, and other statuses leave the button
 * disabled. Delete closes opened rows, deletes the chat through IMService and drops the entry.
 * Each successful change ends with notifyDataSetChanged, so every row is redrawn from the updated
 * models.
 */
package app.im;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.im.view.SwipeListView;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.dialog.LoadingDialog;
import app.dialog.InputDialog;
import http.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class NewFriendAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount and getView work before setFriends is called.
     */
    private List<NewFriend> friends = new ArrayList<>();
    private SwipeListView listView;

    Context context;

    private IMService chatService = IMService.getInstance();

    /**
     * Removes the entry at the position captured when its row was bound; since removal is followed
     * by notifyDataSetChanged, every row is rebound with fresh positions. Nothing happens when
     * listView is null, because the instanceof test then fails.
     */
    OnDeleteListener deleteCallback = new OnDeleteListener() {

        @Override
        public void onDelete(int position) {
            if (listView instanceof SwipeListView) {
                listView.closeOpenedItems();
                //删除会话
                chatService.deleteChat(friends.get(position).getChat_id());
                friends.remove(position);
                notifyDataSetChanged();
            }
        }
    };

    public NewFriendAdapter(Context mcontext, SwipeListView listView) {
        this.context = mcontext;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        if (null != this.friends && this.friends.size() > 0) {
            return this.friends.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored and the current list kept, but the adapter still redraws. The list is
     * stored by reference, so deletes also remove entries from the caller's list.
     */
    public void setFriends(List<NewFriend> newFriendslist) {
        if (null != newFriendslist) {
            this.friends = newFriendslist;
        }
        notifyDataSetChanged();
    }

    public NewFriend getFriend(int position) {
        return this.friends.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendRowHolder holder = null;
        if (null == convertView) {
            holder = new FriendRowHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_newfriendsitem, parent, false);
            holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.itemRight = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.row_iv_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.row_tv_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.row_tv_message);
            holder.addButton = (Button) convertView.findViewById(R.id.row_btn_add);
            holder.deleteButton = (Button) convertView.findViewById(R.id.row_btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (FriendRowHolder) convertView.getTag();
        }
        // Layout params are reset on each bind: the left part fills the row and the right part
        // gets the width the SwipeListView reports.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.itemLeft.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(listView.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        holder.itemRight.setLayoutParams(lp2);

        FriendRowHolder tag = (FriendRowHolder) convertView.getTag();
        NewFriend friend = getFriend(position);
        // A comment name that is blank after trimming falls back to the nickname.
        if (null != friend.getComment_name() && !"".equals(friend.getComment_name().trim())) {
            tag.nameView.setText(friend.getComment_name());
        } else {
            tag.nameView.setText(friend.getNick_name());
        }
        // The origin replaces the request text only when that text is exactly empty and the origin
        // is not: an empty allow text with a non-empty origin shows the origin, while a null allow
        // text is shown as is.
        if ("".equals(friend.getAllow_text()) && !"".equals(friend.getOrigin())) {
            tag.messageView.setText(friend.getOrigin());
        } else {
            tag.messageView.setText(friend.getAllow_text());
        }

        // Status 1 and any unlisted value fall into default, showing the waiting label with the
        // button disabled.
        switch (friend.getStatus()) {
            case 0: // 可添加
                tag.addButton.setText(context.getString(R.string.add_friends_status));
                tag.addButton.setTextColor(context.getResources().getColor(R.color.im_operation_text_color));
                tag.addButton.setEnabled(true);
                break;
            case 2: // 待验证
                tag.addButton.setText(context.getString(R.string.verify_friends_status));
                tag.addButton.setTextColor(context.getResources().getColor(R.color.im_friends_operation_text_color));
                tag.addButton.setEnabled(true);
                break;
            case 3: // 已是好友
                tag.addButton.setText(context.getString(R.string.already_friends_status));
                tag.addButton.setTextColor(context.getResources().getColor(R.color.im_friends_already_friends_status_color));
                tag.addButton.setEnabled(false);
                break;
            default:
                tag.addButton.setText(context.getString(R.string.wait_friends_status));
                tag.addButton.setTextColor(context.getResources().getColor(R.color.im_friends_already_friends_status_color));
                tag.addButton.setEnabled(false);
                break;
        }
        PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, friend.getAvatar(), tag.avatarView, AvatarDisplayConfig.avatarOptions);

        // Listeners are set on every bind, replacing those from the row's previous position, so
        // each tap acts on the position the row currently shows.
        tag.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCallback.onDelete(position);
            }
        });

        tag.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time, so a change made since the last bind
                // decides what the tap does.
                NewFriend newFriend = getFriend(position);
                switch (newFriend.getStatus()) {
                    case 0:
                        // Status 0: the dialog's confirm button hands the friend to
                        // AddFriendDialogListener, which sends the request with the entered text.
                        InputDialog.AlertDialogBuilder builder = new InputDialog.AlertDialogBuilder(context);
                        builder.setMessage(context.getString(R.string.im_dialog_txt_num));
                        builder.setPositiveButton("确定", new AddFriendDialogListener(newFriend, context));
                        builder.create().show();
                        break;
                    case 2:
                        // Status 2: the request runs synchronously in the click handler with an
                        // empty message; the loading dialog is dismissed on success, failure and
                        // no network alike.
                        final LoadingDialog mDialog = new LoadingDialog(context);
                        mDialog.show();
                        boolean isAvariable = RequestManager.isNetworkAvailable(context);
                        if (isAvariable) {
                            // Only a true result marks the friend as status 3 and redraws; a false
                            // result leaves status 2 and shows the server-busy message.
                            boolean ret = IMService.getInstance().handleFriendRequest(2, newFriend.getChat_id(), newFriend.getNick_name(), newFriend.getAvatar(), "");
                            if (ret) {
                                mDialog.dismiss();
                                newFriend.setStatus(3);
                                notifyDataSetChanged();
                            } else {
                                mDialog.dismiss();
                                DialogUtil.makeText(context, context.getString(R.string.im_server_busy), Toast.LENGTH_SHORT);
                                DialogUtil.show();
                            }
                        } else {
                            mDialog.dismiss();
                            DialogUtil.makeText(context, context.getString(R.string.im_net_unvisiable), Toast.LENGTH_SHORT);
                            DialogUtil.show();
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        return convertView;
    }

    /**
     * Holds the friend and only a weak reference to the context; onClick does nothing once that
     * context has been collected.
     */
    final class AddFriendDialogListener implements InputDialog.AlertDialogBuilder.ConfirmListener {

        NewFriend friend;
        WeakReference<Context> contextRef;

        public AddFriendDialogListener(NewFriend item, Context ctx) {
            this.friend = item;
            contextRef = new WeakReference<Context>(ctx);
        }

        @Override
        public void onClick(DialogInterface dialog, View v) {
            if (friend != null && contextRef != null && contextRef.get() != null) {
                // The status and request text are set on the model before the network check, so
                // they stay changed even when the request is not sent or fails; the row shows them
                // at its next redraw.
                friend.setStatus(1);
                // The entered text is read from the tag of the view the dialog passes in, and the
                // same text is sent as the request message.
                friend.setAllow_text(v.getTag().toString());
                final LoadingDialog mDialog = new LoadingDialog(context);
                mDialog.show();
                boolean isAvariable = RequestManager.isNetworkAvailable(context);
                if (isAvariable) {
                    boolean ret = IMService.getInstance().handleFriendRequest(1, friend.getChat_id(), friend.getNick_name(), friend.getAvatar(), v.getTag().toString());
                    if (ret) {
                        mDialog.dismiss();
                        notifyDataSetChanged();
                    } else {
                        mDialog.dismiss();
                        DialogUtil.makeText(context, context.getString(R.string.im_server_busy), Toast.LENGTH_SHORT);
                        DialogUtil.show();
                    }
                } else {
                    mDialog.dismiss();
                    DialogUtil.makeText(context, context.getString(R.string.im_net_unvisiable), Toast.LENGTH_SHORT);
                    DialogUtil.show();
                }
            }
        }

    }

    private final class FriendRowHolder {
        private RelativeLayout itemLeft;
        private RelativeLayout itemRight;
        private ImageView avatarView;
        private TextView nameView;
        private TextView messageView;
        private Button addButton;
        private Button deleteButton;

    }

    /**
     * Called with the adapter position of the row whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}

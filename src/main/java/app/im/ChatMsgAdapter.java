/*
 * Shows chat messages by asking MsgUtils for each row's view type, derived from its message, and
 * for a renderer of that type built with this adapter's context.
 */
package app.im;

import android.content.Context;

import com.veldania.priritor.im.render.BaseMsgAdapter;
import com.veldania.priritor.im.render.MsgRenderer;
import com.veldania.priritor.im.render.MsgUtils;
import com.veldania.priritor.module.ChatMsgEntity;

import java.util.List;

/**
 * 聊天消息显示列表Adapter
 * 
 */
public final class ChatMsgAdapter extends BaseMsgAdapter<ChatMsgEntity> {

	private Context context;

	public ChatMsgAdapter(Context context, List<ChatMsgEntity> data) {
		super(context, data);
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		return MsgUtils.getViewType(getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every value returned by getItemViewType to lie between 0 and this count
		// minus one.
		return 47;
	}

	@Override
	public MsgRenderer getRenderer(int position) {
		return MsgUtils.createRenderer(context, getItemViewType(position), this);
	}
}

/*
 * Adapts one page of emoji to square image cells. getView reuses a recycled ImageView when one is
 * given and sets its size, picture and tap handler. A tap passes that cell's Emoji to
 * ExpressionListener.emojiItemClick. The page's trailing delete key is an Emoji too, so it reaches
 * the listener the same way.
 */
package expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldania.priritor.view.ExpressionView;

import java.util.List;

import emoji.Emoji;

/**
 * One page of the emoji panel: a cell per emoji; a tap goes to the listener.
 */
public class ExpressionAdapter extends BaseAdapter {
    private final Context context;
    private final ExpressionView.ExpressionListener listener;
    private final List<Emoji> emojis;

    public ExpressionAdapter(Context context, ExpressionView.ExpressionListener listener, List<Emoji> emojis) {
        this.context = context;
        this.listener = listener;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. Its size, picture and listener are all set again below,
        // so nothing from its previous position remains.
        ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(context);
        // 40 dp square. For example, density 2.0 gives 80 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final Emoji emoji = emojis.get(position);
        cell.setImageResource(emoji.getResId());
        // The listener is replaced on every bind, so a recycled cell reports the emoji now at its
        // position rather than the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.emojiItemClick(emoji);
            }
        });
        return cell;
    }
}

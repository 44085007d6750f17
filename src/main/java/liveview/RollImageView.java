/*
 * Cycles one ImageView through a list of banner images. setImages shows the first image and posts
 * the roll Runnable, which advances current and reposts itself every 3000 ms on the view's message
 * queue. The click listener reads the same current index, so a tap reports the image that show
 * last displayed. ImageLoader fetches each item's image URL into this view.
 */
package liveview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.live.model.RollImgList;

import java.util.List;

/**
 * A banner that shows its pictures in turn, three seconds each; a tap tells the listener which
 * one was shown. Hidden while it has none.
 */
public class RollImageView extends ImageView {

    public interface OnRollImageClickListener {
        void onRollImageClick(RollImgList imgList, int position);
    }

    private List<RollImgList> images;
    private int current;
    private OnRollImageClickListener listener;
    /**
     * The modulo wraps around: with three images, position 2 is followed by 0.
     */
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            postDelayed(this, 3000);
        }
    };

    public RollImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRollImageClick(images.get(current), current);
                }
            }
        });
    }

    public void setOnRollImageClickListener(OnRollImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<RollImgList> images) {
        // Cancelling the pending roll first keeps a single loop running; without it each call
        // would start another chain, and the images would switch faster. An empty list therefore
        // also stops the rolling.
        removeCallbacks(roll);
        this.images = images;
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
        if (!images.isEmpty()) {
            show(0);
            postDelayed(roll, 3000);
        }
    }

    private void show(int position) {
        current = position;
        ImageLoader.getInstance().displayImage(images.get(position).getImage(), this);
    }
}

package target;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * A Glide target that hands the loaded bitmap of an ImageView to setResource.
 */
public abstract class BitmapViewTarget extends ImageViewTarget<Bitmap> {

    public BitmapViewTarget(ImageView view) {
        super(view);
    }
}

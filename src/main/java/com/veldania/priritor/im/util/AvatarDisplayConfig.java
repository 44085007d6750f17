package com.veldania.priritor.im.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldania.priritor.R;

/** Universal Image Loader options of the IM screens. */
public final class AvatarDisplayConfig {
    /** Avatars: rounded, default_head while loading, for no URL and on failure. */
    public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    /** Content pictures. */
    public static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
}

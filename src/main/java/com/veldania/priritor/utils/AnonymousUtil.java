package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

import java.io.File;

/**
 * Whether the user comments anonymously, kept per interest (circle) id.
 */
public final class AnonymousUtil {

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("anonymous", Context.MODE_PRIVATE);
    }

    public static void saveAnonymous(boolean anonymous, String interestId) {
        prefs().edit().putBoolean(interestId, anonymous).apply();
    }

    public static boolean isAnonymous(String interestId) {
        return prefs().getBoolean(interestId, false);
    }

    /** The user's own avatar, shown while the user is not anonymous: the cached one, else the default. */
    public static Bitmap getAnonymousBitmap(Context context, String interestId) {
        String avatar = UserManager.getInstance().getAvatarUrl();
        File cached = StringUtil2.isEmpty(avatar) ? null : ImageLoader.getInstance().getDiskCache().get(avatar);
        return cached != null && cached.exists() ? BitmapFactory.decodeFile(cached.getPath())
                : BitmapFactory.decodeResource(context.getResources(), R.drawable.news_default_img_c);
    }
}

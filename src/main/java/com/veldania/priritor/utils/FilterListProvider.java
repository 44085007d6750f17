package com.veldania.priritor.utils;

import android.content.Context;

import java.io.File;

/**
 * The recorder's filters: one folder each under the app's external files, in filter/.
 */
public final class FilterListProvider {

    public static String[] getFilterList(Context context) {
        File[] folders = new File(context.getExternalFilesDir(null), "filter").listFiles();
        if (folders == null) {
            return new String[0];
        }
        String[] paths = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            paths[i] = folders[i].getPath();
        }
        return paths;
    }
}

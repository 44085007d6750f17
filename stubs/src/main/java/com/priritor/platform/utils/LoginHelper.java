package com.priritor.platform.utils;

import android.content.Context;

import com.veldania.priritor.R;
import com.veldania.priritor.ui.DialogUtil;

/**
 * Stand-in for the host platform's sign-in, which can't be had: instead of opening the platform's
 * sign-in screen it tells the user to sign in.
 */
public final class LoginHelper {

    public static void toLogin(Context context, boolean returnAfterLogin) {
        DialogUtil.showMessage(context, R.string.login_needed);
    }
}

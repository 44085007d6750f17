package com.veldania.priritor.utils;

/**
 * Whether a user is signed in.
 */
public final class LoginStatus {

    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUserId() != null;
    }
}

/*
 * Saves the signed-in user as one Gson JSON string under the key "user" in the "user" preferences
 * file, and answers each getter by reading and parsing that string again, so nothing is cached in
 * memory. With no stored user every getter returns null except the anonymous flag, which falls
 * back to "0".
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.module.User;

/**
 * The signed-in user, kept in the app's preferences. The host's sign-in calls login(User).
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void login(User user) {
        // Overwrites any earlier user, so the last login wins.
        prefs().edit().putString("user", new Gson().toJson(user)).apply();
    }

    /** The signed-in user, or null. */
    public User getUser() {
        String json = prefs().getString("user", null);
        // Each call parses the stored JSON into a new User object.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public String getUserId() {
        User user = getUser();
        return user == null ? null : user.userId();
    }

    public String getUserName() {
        User user = getUser();
        return user == null ? null : user.userName();
    }

    public String getNickname() {
        User user = getUser();
        return user == null ? null : user.nickName();
    }

    public String getAvatarUrl() {
        User user = getUser();
        return user == null ? null : user.image();
    }

    public String getToken() {
        User user = getUser();
        return user == null ? null : user.token();
    }

    /** "1" when the user may post anonymously. */
    public String getAnonymousFlag() {
        User user = getUser();
        // A missing user and a user without a flag both give "0".
        return user == null || user.anonymousFlag() == null ? "0" : user.anonymousFlag();
    }
}

/*
 * Immutable record of one signed-in user: the id, user name, nickname, image, token and anonymous
 * flag are final and set once by the constructor, and UserManager stores it as Gson JSON and
 * rebuilds it from that JSON on each read.
 */
package com.veldania.priritor.module;

/**
 * The signed-in user, as the sign-in hands it to UserManager.
 */
public class User {
    private final String userId, userName, nickName, image, token, anonymousFlag;

    /**
     * Every argument is stored as given, nulls included.
     */
    public User(String userId, String userName, String nickName, String image, String token, String anonymousFlag) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.image = image;
        this.token = token;
        this.anonymousFlag = anonymousFlag;
    }

    public String userId() {
        return userId;
    }

    public String userName() {
        return userName;
    }

    public String nickName() {
        return nickName;
    }

    public String image() {
        return image;
    }

    public String token() {
        return token;
    }

    public String anonymousFlag() {
        return anonymousFlag;
    }
}

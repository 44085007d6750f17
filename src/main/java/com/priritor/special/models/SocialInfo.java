package com.priritor.special.models;

import java.io.Serializable;

/**
 * One of the user's organisations (communities), as the user-orgs request lists them.
 */
public class SocialInfo implements Serializable {
    private String org_alias;
    private String organization;

    public String getOrganization() {
        return organization;
    }
}

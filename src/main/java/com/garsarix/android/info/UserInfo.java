package com.garsarix.android.info;

/**
 * One account id found by the ID search.
 */
public class UserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }
}

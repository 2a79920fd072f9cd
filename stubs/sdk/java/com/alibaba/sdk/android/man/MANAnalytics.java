/*
 * Stand-in for the Alibaba mobile analytics (MAN) SDK. Nothing is sent anywhere: it keeps the
 * current account (nick and user id, as last given to updateUserAccount) and the ids passed to
 * userRegister in memory.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MANAnalytics {
    private String userNick;
    private String userId;
    private final List<String> registeredUsers = new ArrayList<>();

    public void init(Application application, Context context) {
        // no analytics server here: nothing to set up
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }

    public void userRegister(String userId) {
        registeredUsers.add(userId);
    }
}

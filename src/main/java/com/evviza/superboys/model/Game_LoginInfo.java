/*
 * Holds an openid and password pair; both start as empty strings, so the getters return "" until
 * set.
 */
package com.evviza.superboys.model;

public class Game_LoginInfo {
    private String openid = "";
    private String pwd = "";

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openID) {
        this.openid = openID;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }
}

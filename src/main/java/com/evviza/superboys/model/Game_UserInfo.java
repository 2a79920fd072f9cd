/*
 * Keeps the signed-in user's data in one lazily created shared instance: openid, token, adult and
 * bound-phone flags kept as strings, password, account and an int leastmoney. Text fields start as
 * "" and leastmoney as 0, so getters return those defaults until a setter runs.
 */
package com.evviza.superboys.model;

public class Game_UserInfo {
    private static Game_UserInfo mInstance ;

    private String openid = "";
    private String token = "";
    private String isAdult = "";
    private String isBindPhone = "";
    private String pwd = "";
    private String account = "";
    private int leastmoney = 0 ;

    /**
     * The first call creates the instance and later calls return it, so every caller reads and
     * writes the same fields.
     */
    public static Game_UserInfo getInstance(){
        if (mInstance == null){
            mInstance = new Game_UserInfo() ;
        }
        return mInstance ;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOpenid(String openID) {
        this.openid = openID;
    }

    public String getOpenid() {
        return openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setLeastmoney(int leastmoney) {
        this.leastmoney = leastmoney;
    }

    public int getLeastmoney() {
        return leastmoney;
    }
}

/*
 * Plain holder for the role details the game reports. The numeric fields are int and default to 0;
 * the text fields default to empty strings. No setter validates its input, so negative or zero
 * numbers are stored as given.
 */
package com.evviza.superboys.model;

/**
 * Role data the game submits; dataType says which event it reports.
 */
public class Game_UserExtraData {
    /**
     * Defaults to 0 until set; the meaning of each value is left to the code that reads it.
     */
    private int dataType;
    /**
     * An int here, while Game_PayParams keeps serverId as a String, so copying between the two
     * needs a conversion.
     */
    private int serverId;
    private int roleLevel;
    /**
     * Defaults to 0, the same value as an explicit zero, so the two cannot be told apart.
     */
    private int moneyNum;
    private String roleId = "";
    private String roleName = "";
    private String serverName = "";
    private String extension = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

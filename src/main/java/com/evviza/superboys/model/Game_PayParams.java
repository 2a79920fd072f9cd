/*
 * Serializable bean for one purchase: the game's price, server, role and product details, its own
 * order id, plus order id, pay type and trade number fields. Every field starts as an empty
 * string, so a field nobody set reads as "" rather than null. A field becomes null only when a
 * setter is given null; no setter checks or trims its value. Being Serializable lets the object
 * travel inside an Intent or Bundle as a whole.
 */
package com.evviza.superboys.model;

import java.io.Serializable;

/**
 * The order the game asks to pay for, with what the SDK server and the pay platform add to it.
 */
public class Game_PayParams implements Serializable {
    /**
     * Price is text, and no format, unit or range is checked here; whatever the caller passes goes
     * on unchanged.
     */
    private String price = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * cpOrderId and orderId are separate fields, and neither setter touches the other.
     */
    private String cpOrderId = "";
    private String ext = "";
    private String orderId = "";
    /**
     * payType is free text; no set of allowed values is enforced by this class.
     */
    private String payType = "";
    /**
     * The Alipay trade number: set with setOutTradeNo, read with getTradeNo.
     */
    private String tradeNo = "";

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.tradeNo = outTradeNo;
    }

    /**
     * Prints every field, tradeNo included, each in single quotes, so an unset field shows as ''
     * and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "Game_PayParams{" +
                "price='" + price + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleName='" + roleName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", ext='" + ext + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payType='" + payType + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                '}';
    }
}

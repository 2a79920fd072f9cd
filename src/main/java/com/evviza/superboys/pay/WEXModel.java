/*
 * Gson target for the server's WeChat order reply: Gson fills returnData from the "data" object
 * and ReturnDataBean from that object's keys. There are no setters, so values come only from
 * deserialization. A key missing from the reply leaves its field null, and a reply with no "data"
 * leaves getReturnData returning null.
 */
package com.evviza.superboys.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the server's WeChat order reply; only its "data" object is read.
 */
public class WEXModel {
    @SerializedName("data")
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    @Override
    public String toString() {
        return "WEXModel{returnData=" + returnData + '}';
    }

    /**
     * The fields WeChat's PayReq takes. timestamp is kept as text whether the reply sends it as a
     * number or a string.
     */
    public static class ReturnDataBean {
        /**
         * Field names must match the JSON keys exactly, since only packageX carries an annotation;
         * renaming any other field breaks its mapping.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and mapped back to the JSON
         * key "package" here.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * The sign is taken as the server sent it; nothing in this class checks or recomputes it.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }

        @Override
        public String toString() {
            return "ReturnDataBean{" +
                    "appid='" + appid + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}

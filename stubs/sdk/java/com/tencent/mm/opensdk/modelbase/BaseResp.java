/*
 * Stand-in for the WeChat open SDK: the base type of WeChat's answers, with its result code and text.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}

/*
 * Stand-in for the WeChat open SDK: the base type of the requests WeChat hands to the app.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}

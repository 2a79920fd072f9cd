/*
 * Stand-in for the Alibaba mobile analytics (MAN) SDK: hands out the one in-memory MANService.
 */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}

/*
 * Builds the parameter map for a request. createCommonParams fills the shared fields from
 * Game_AppInfo and returns the instance's own map, so values added by addParam, before or after,
 * end up in the same map that getParams returns.
 */
package com.evviza.superboys.model;

import com.evviza.superboys.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class Game_HttpParam {
    Map<String,String> params = new HashMap<>()  ;

    public Map<String, String> createCommonParams(String action){
        // Unix time in seconds, e.g. 12345678 ms becomes 12345.
        long time = System.currentTimeMillis()/1000 ;
        params.put("action",action) ;
        params.put("time",time+"") ;
        params.put("appId", Game_AppInfo.getInstance().getAppId()) ;
        params.put("appKey", Game_AppInfo.getInstance().getAppKey()) ;
        params.put("gid", Game_AppInfo.getInstance().getgId()) ;
        params.put("pid",Game_AppInfo.getInstance().getpId());
        params.put("appName", Utils.getAppName(Game_AppInfo.getInstance().getActivity())) ;
        params.put("platform","Android") ;
        return params ;
    }

    public void addParam(String key , String value){
        if (params != null) {
            params.put(key,value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}

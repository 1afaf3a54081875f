// Stand-in for Umeng share (not served): keeps the platform keys the app sets.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", appId + ":" + appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", appKey + ":" + appSecret + ":" + redirectUrl);
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", appId + ":" + appKey);
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq_file_provider", authority);
    }
}

// Stand-in for a helper of Umeng share's bundled QQ library (not served): text to UTF-8 bytes.
package com.umeng.qq.tencent;

import java.nio.charset.StandardCharsets;

public class JsonUtil {
    public static byte[] toUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

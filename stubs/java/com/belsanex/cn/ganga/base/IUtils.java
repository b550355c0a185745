package com.belsanex.cn.ganga.base;

// Stand-in for the host framework's string helper. It decodes nothing: bytesToString gives no name
// back (always "").
public class IUtils {
    public static String bytesToString(byte[] bytes) {
        return "";
    }
}

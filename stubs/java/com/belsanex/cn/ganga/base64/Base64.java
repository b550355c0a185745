package com.belsanex.cn.ganga.base64;

// Stand-in for the host framework's Base64: hands on to commons-codec.
public class Base64 {
    public static String encodeBase64URLSafeString(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(data);
    }
}

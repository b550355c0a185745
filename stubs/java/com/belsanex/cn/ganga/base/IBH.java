package com.belsanex.cn.ganga.base;

// Stand-in for the host framework's resource decoder. It decodes nothing: decodeXorVB1 returns its
// input unchanged, so the host writes its config resource plain.
public class IBH {
    public static byte[] decodeXorVB1(byte[] data, int key) {
        return data;
    }
}

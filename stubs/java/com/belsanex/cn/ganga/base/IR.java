package com.belsanex.cn.ganga.base;

// Stand-in for the host framework: where the host packages its resources.
public class IR {
    public static String Base() {
        return "/";
    }
}

package com.belsanex.cn.ganga.base;

import android.content.Context;

// Stand-in for the host framework: an adapter's pay entry points.
public interface ICharger {
    void pay(Context context, PayInfo payInfo);

    void charge(Context context, PayInfo payInfo);
}

/*
 * Holds the game's init listener in a static field so AlderiaActivityStub can report init results
 * without a reference to this object. The last setInitListener call on any instance wins, and a
 * null listener turns reporting off.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

public class InitListenerFactory implements IInitListener {

    private static SFOnlineInitListener mInitListener = null;

    public InitListenerFactory() {
    }

    @Override
    public void setInitListener(Context context, SFOnlineInitListener listener) {
        mInitListener = listener;
    }

    public static SFOnlineInitListener getInitListener() {
        return mInitListener;
    }

}

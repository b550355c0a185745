/*
 * Offers no exit dialog of its own: exit only tells a non-null callback, through
 * onNoExiterProvide, that no exiter is available, and leaves the exit flow to the caller.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class DefaultExiter implements IExiter {

    @Override
    public final void exit(Activity activity,
                                SFOnlineExitListener callback){
        if (null != callback) {
            callback.onNoExiterProvide();
        }
    }

}

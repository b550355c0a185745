/*
 * Forwards Android activity lifecycle calls to Alderia and acts as the listener for its init
 * result. onCreate stores the activity, runs applicationInit and onCreate, then posts
 * WelcomeRunnable 50 ms later, which calls initInterface with this stub as listener. success or
 * fail then set the static initialized flag that UserManagerImpl.login checks. The game's init
 * listener hears the result only when hasRequiredClass can load the class named by
 * REQUIRED_CLASS_NAME.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alderia.common.ApiListener;
import com.alderia.common.Alderia;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges activity lifecycle calls to Alderia and receives the result of its initInterface call.
 */
public final class AlderiaActivityStub implements ApiListener, IActivityStub {

    /**
     * Static so the callbacks, which receive no activity, can reach the one from the last
     * onCreate; it is null before that.
     */
    private static Activity activity;
    /**
     * Set true only when a success message holds an info key, and reset to false on fail.
     */
    private static boolean initialized = false;
    private static final byte REQUIRED_CLASS_NAME[] = {
            99, 111, 109, 46, 115, 110, 111, 119, 102, 105,
            115, 104, 46, 99, 110, 46, 103, 97, 110, 103,
            97, 46, 98, 97, 115, 101, 46, 73, 73, 110,
            105, 116, 76, 105, 115, 116, 101, 110, 101, 114
    };

    @Override
    public final void onActivityResult(Activity activity, int requestCode,
                                       int resultCode, Intent data) {
    }

    @Override
    public final void onCreate(Activity activity) {
        // Kept before the Alderia calls so init callbacks can use it.
        AlderiaActivityStub.activity = activity ;
        Alderia.applicationInit(activity);

        Alderia.onCreate(activity);
        // new Handler() binds to the calling thread's looper, so onCreate must run on a looper
        // thread such as the main thread.
        new Handler().postDelayed(new WelcomeRunnable(this, activity), 50);
    }

    @Override
    public final void onDestroy(Activity activity) {
        // Exit comes first, then onDestroy and applicationDestroy, the reverse of the order used
        // in onCreate.
        Alderia.exit(activity);
        Alderia.onDestroy(activity);
        Alderia.applicationDestroy(activity);

    }

    @Override
    public final void applicationInit(Activity activity) {

    }

    @Override
    public final void applicationDestroy(Activity activity) {

    }

    @Override
    public final void onNewIntent(Intent intent) {

    }

    @Override
    public final void onPause(Activity activity) {
        Alderia.onPause(activity);

    }

    @Override
    public final void onRestart(Activity activity) {
        Alderia.onRestart(activity);
    }

    @Override
    public final void onResume(Activity activity) {

        Alderia.onResume(activity);
    }

    @Override
    public final void onStop(Activity activity) {
        Alderia.onStop(activity);
    }

    @Override
    public final void fail(String code, String msg) {
        // If fail arrives before onCreate, activity is null; hasRequiredClass catches the
        // resulting NullPointerException and returns false.
        if (hasRequiredClass(activity) && null != InitListenerFactory.getInitListener()) {
            InitListenerFactory.getInitListener().onResponse("failed", "");
        }
        initialized = false;
        Log.e("sfwarning", "init failed " + msg);
    }

    @Override
    public final void success(Object msg) {
        // The listener is told success before msg is parsed, so its answer can differ from
        // isInitialized when the message has no info key.
        if (hasRequiredClass(activity) && null != InitListenerFactory.getInitListener()) {
            InitListenerFactory.getInitListener()
                    .onResponse("success", "");
        }
        try {
            // A msg that is not a String throws ClassCastException, which this catch does not
            // handle.
            JSONObject jo = new JSONObject((String) msg);
            if (jo.has("info")) {
                String info = jo.getString("info");
                initialized = true;
                Log.e("sfwarning", "init success " + info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // Checks whether the class named by REQUIRED_CLASS_NAME can be loaded.
    private static boolean hasRequiredClass(Activity activity) {
        boolean clz = false;
        try {
            // loadClass either returns a class or throws, so reaching the assignment means true.
            clz = activity.getClassLoader().loadClass(IUtils.bytesToString(REQUIRED_CLASS_NAME)) != null;
        } catch (Exception ignore) {
            Log.w("sfwarning", IUtils.bytesToString(REQUIRED_CLASS_NAME) + " not found");
        }
        return clz;
    }
}

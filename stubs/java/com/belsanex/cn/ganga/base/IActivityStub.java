package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

// Stand-in for the host framework: the activity lifecycle calls it relays to an adapter.
public interface IActivityStub {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void applicationInit(Activity activity);

    void applicationDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);
}

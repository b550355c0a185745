/*
 * Click listener for WebActivity's back button that finishes the activity at once, without
 * stepping back through the WebView history.
 */
package com.alderia.activity;

import android.view.View;

final class WebBackClickListener implements View.OnClickListener {
    final WebActivity activity;

    WebBackClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

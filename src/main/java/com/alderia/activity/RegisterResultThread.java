/*
 * After a 300 ms pause, sets RegisterActivity's result to RESULT_OK, with the username and
 * password currently in its fields as extras "userName" and "password". It then finishes the
 * activity, all from this background thread.
 */
package com.alderia.activity;

import android.app.Activity;
import android.content.Intent;

final class RegisterResultThread extends Thread {
    final RegisterResponseHandler owner;

    RegisterResultThread(RegisterResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // The fields are read after the wait, so any text entered during the 300 ms is what gets
        // returned.
        intent.putExtra("userName", owner.activity.usernameEdit.getText().toString());
        intent.putExtra("password", owner.activity.passwordEdit.getText().toString());
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}

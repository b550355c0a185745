/*
 * Counts a button down once per second: a background thread ticks and posts to a main-looper
 * handler, which greys and disables the button and shows the seconds left, then restores the saved
 * text and background at zero. A newer countdown makes older threads stop at their next check,
 * since each keeps looping only while its serial equals the latest instanceCount.
 */
package com.alderia.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public final class ButtonCountdown extends Thread implements Handler.Callback {

    static volatile int instanceCount = 0;

    Button button;
    Drawable originalBackground;
    String originalText;
    Handler handler;
    int secondsLeft;
    int serial;

    private ButtonCountdown(Button b, int seconds) {
        instanceCount++;
        serial = instanceCount;
        button = b;
        originalBackground = b.getBackground();
        originalText = b.getText().toString();
        handler = new Handler(Looper.getMainLooper(), this);
        secondsLeft = seconds;
    }

    public final static void startCountdown(Button b, int seconds) {
        new ButtonCountdown(b, seconds).start();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (secondsLeft == 0) {
            button.setText(originalText);
            button.setBackground(originalBackground);
            button.setClickable(true);
        } else {
            button.setText(secondsLeft + " s");
            button.setBackgroundColor(Color.LTGRAY);
            button.setClickable(false);
        }
        return true;
    }

    @Override
    public final void run() {
        // Example: startCountdown(b, 3) shows "3 s", "2 s" and "1 s" about a second apart, then
        // restores the button.
        while (secondsLeft > 0 && serial == instanceCount) {
            handler.sendEmptyMessage(-1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            secondsLeft--;
        }
        secondsLeft = 0;
        handler.sendEmptyMessage(-1);
    }
}

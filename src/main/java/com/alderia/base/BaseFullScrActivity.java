/*
 * Activity base that logs each lifecycle callback under the instance's toString and opens with no
 * title bar and the status bar hidden.
 */
package com.alderia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alderia.log.Logger;

public class BaseFullScrActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(toString(), "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Passing FLAG_FULLSCREEN as both value and mask turns on only that flag and leaves the
		// other window flags as they were; like the title request, it runs before subclasses set
		// content.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(toString(), "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(toString(), "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.debug(toString(), "onRestart");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(toString(), "onSaveInstanceState");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(toString(), "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(toString(), "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(toString(), "onDestroy");
	}

}

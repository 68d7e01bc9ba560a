package com.alritia.uveandroidframework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * The game's GL view, drawn by MyRenderer. Its handler takes the renderer's codes on the UI
 * thread.
 */
class GameSurfaceView extends GLSurfaceView {
	private UveAndroidFramework activity;

	// 1 and 2 show and hide the keyboard, 3 and 4 keep the screen on or let it lock, 5 and 6
	// show and hide the banner, 7 shows an interstitial
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (msg.what) {
				case 1:
					requestFocus();
					imm.showSoftInput(GameSurfaceView.this, InputMethodManager.SHOW_IMPLICIT);
					break;
				case 2:
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					break;
				case 3:
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				case 4:
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				case 5:
					activity.adManager.showAds();
					break;
				case 6:
					activity.adManager.hideAds();
					break;
				case 7:
					activity.adManager.showInterstitial();
					break;
			}
		}
	};

	GameSurfaceView(UveAndroidFramework a) {
		super(a);
		activity = a;
		setFocusableInTouchMode(true);
		setRenderer(new MyRenderer(a, this));
	}
}

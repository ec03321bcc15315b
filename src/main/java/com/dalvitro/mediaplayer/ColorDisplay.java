/*
 * Fills the whole screen with one solid color chosen by the "request" string in the starting
 * intent. The window is shown over the lock screen and keeps the screen on. A static close flag,
 * read from the "EXIT" extra, makes onResume finish the activity right after it is created,
 * because onResume always follows onCreate.
 */
package com.dalvitro.mediaplayer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;

public class ColorDisplay extends Activity {
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it from the intent.
	 */
	public static boolean close = false;
	private String request;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			MyStrictMode.setStrictMode();
		}
		
		super.onCreate(savedInstanceState);
		// Dismisses the keyguard, shows the window when the device is locked, turns the screen on
		// and keeps it on while visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.color_display);
		
		// set action bar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			MyActionBar.setActionBar(this, false);

		}
		
		// Both extras must be present: a missing extras bundle or a missing "request" makes the
		// calls below throw NullPointerException.
		request = getIntent().getExtras().getString("request");
		close = getIntent().getExtras().getBoolean("EXIT", false);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ColorView);
		
		// Every branch below sets a color, so this blue is always replaced.
		ll.setBackgroundColor(Color.BLUE);
		// The match is by prefix, so "red2" also gives red. "ltgray" and "dkgray" do not start
		// with "gray", so the order of these tests does not matter. Any other text falls back to
		// red.
		if(request.startsWith("red")) {
			ll.setBackgroundColor(Color.RED);
			Log.d(GlobalDataPool.APP_NAME, "Request" + request);
		}else if(request.startsWith("green")) {
			ll.setBackgroundColor(Color.GREEN);
		}else if(request.startsWith("yellow")) {
			ll.setBackgroundColor(Color.YELLOW);
		}else if(request.startsWith("blue")) {
			ll.setBackgroundColor(Color.BLUE);
		}else if(request.startsWith("white")) {
			ll.setBackgroundColor(Color.WHITE);
		}else if(request.startsWith("magenta")) {
			ll.setBackgroundColor(Color.MAGENTA);
		}else if(request.startsWith("black")) {
			ll.setBackgroundColor(Color.BLACK);
		}else if(request.startsWith("ltgray")) {
			ll.setBackgroundColor(Color.LTGRAY);
		}else if(request.startsWith("gray")) {
			ll.setBackgroundColor(Color.GRAY);
		}else if(request.startsWith("dkgray")) {
			ll.setBackgroundColor(Color.DKGRAY);
		}else if(request.startsWith("cyan")) {
			ll.setBackgroundColor(Color.CYAN);
		}else {
			ll.setBackgroundColor(Color.RED);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// With EXIT true, the activity closes as soon as it becomes visible.
		if(close == true) {
			finish();
		}
		
	}
}

/*
 * Turns the screen on, dismisses the keyguard, shows a short toast and then closes itself about
 * 100 ms later through a timer.
 */
package com.dalvitro.mediaplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;

import java.util.Timer;
import java.util.TimerTask;

public class WakeScreen extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        MyStrictMode.setStrictMode();

      super.onCreate(savedInstanceState);
      // These flags make the window turn the screen on and appear over the lock screen while the
      // activity is up; since it finishes within about 100 ms, the result is a brief wake.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.blank);
      
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
    	   MyActionBar.setActionBar(this, false);
      
      Toast.makeText(this, "Home24-MediaPlayer Screen on", Toast.LENGTH_SHORT).show();
      
      Timer timer = new Timer();
      // The first run is after 100 ms; it calls finish() from the timer thread and ends the timer.
      timer.schedule(new TimerTask() {		
			
		@Override
		public void run() {
		    finish();
		    timer.cancel();
		}
	  }, 100, 100);
    }

}

/*
 * Wakes and unlocks the screen and shows the "request" extra as HTML in one of three text sizes.
 * The size comes from the request's prefix: for example, "small=Hi <b>there</b>" shows "Hi" and a
 * bold "there" in the small view. Anything not starting with small or large goes to the medium
 * view. The static close flag is set from the "EXIT" extra and makes the activity finish itself on
 * resume.
 */
package com.dalvitro.mediaplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;

public class TextDisplay extends Activity {

	private String request;
	public static boolean close = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			MyStrictMode.setStrictMode();

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.text_display);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			MyActionBar.setActionBar(this, false);

		// The launching intent must carry extras with a "request" string; without extras this line
		// throws.
		request = getIntent().getExtras().getString("request");
		close = getIntent().getExtras().getBoolean("EXIT", false);

		LinearLayout layout = (LinearLayout) findViewById(R.id.TextView);
		TextView small = (TextView) findViewById(R.id.textViewSmall);
		small.setVisibility(View.GONE);
		TextView medium = (TextView) findViewById(R.id.textViewMedium);
		medium.setVisibility(View.GONE);
		TextView large = (TextView) findViewById(R.id.textViewLarge);
		large.setVisibility(View.GONE);

		if (request.startsWith("small")) {
			small.setVisibility(View.VISIBLE);
			// replace removes every "small=" in the text, not just the prefix.
			request = request.replace("small=", "");
			Spanned strHtml = Html.fromHtml(request);
			small.setText(strHtml);
		} else if (request.startsWith("large")) {
			large.setVisibility(View.VISIBLE);
			request = request.replace("large=", "");
			Spanned strHtml = Html.fromHtml(request);
			large.setText(strHtml);
		} else {
			medium.setVisibility(View.VISIBLE);
			request = request.replace("medium=", "");
			Spanned strHtml = Html.fromHtml(request);
			medium.setText(strHtml);
		}

		Log.d("Home24-MediaPlayer", "Request" + request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (close)
			this.finish();
	}

}

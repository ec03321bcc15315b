package com.dalvitro.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.mediaplayer.service.MyMediaPlayerService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (README), not a test: runs the app under Robolectric as Android would. It launches
 * Home24 as the launcher does, creates the services that the app starts (and the player that
 * Sounds binds) and tells ActivityManager which of them run, starts the app's activities that it
 * asks for and reports the others, keeps the main looper running and prints the home screen
 * whenever it changes, until the seconds given as the argument have run out. As a user would, it
 * grants the permissions the app asks for, and the stand-in media player plays any file for a
 * second.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("start.seconds", args.length > 0 ? args[0] : "300");
		if (System.getProperty("opentools.upnp.search") == null) {
			System.setProperty("opentools.upnp.search", "127.0.0.1:1900");
		}
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void run() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CALL_PHONE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MyMediaPlayerService player = Robolectric.buildService(MyMediaPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyMediaPlayerService.class), player.onBind(null));

		Activity home = startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String shown = "", toast = null;
		long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("start.seconds")) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					service.destroy();
				}
			}
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				startService(intent);
			}
			reportRunningServices();
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				startActivity(intent);
			}
			while (activities.size() > 1 && activities.peek().get().isFinishing()) {
				activities.pop().pause().stop().destroy();
				activities.peek().restart().start().resume();
			}
			String screen = screen(home);
			if (!screen.equals(shown)) {
				System.out.println("---- Home24\n" + screen);
				shown = screen;
			}
			if (ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("---- Toast: " + toast);
			}
			Thread.sleep(100);
		}
	}

	private void startService(Intent intent) throws ClassNotFoundException {
		ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
		if (service == null) {
			service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
			services.put(intent.getComponent().getClassName(), service);
		}
		service.startCommand(0, 1);
	}

	/** Tells ActivityManager which services run, as the app asks it before it restarts one. */
	private void reportRunningServices() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private Activity startActivity(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("---- Started outside the app: " + intent);
			return null;
		}
		if (!activities.isEmpty()) {
			activities.peek().pause().stop();
		}
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		activities.push(activity.setup());
		System.out.println("---- Screen " + intent.getComponent().getShortClassName());
		return activity.get();
	}

	private static String screen(Activity home) {
		StringBuilder screen = new StringBuilder(((TextView) home.findViewById(R.id.mainTextView1)).getText());
		ListView log = (ListView) home.findViewById(R.id.logListView);
		for (int i = 0; log.getAdapter() != null && i < log.getAdapter().getCount(); i++) {
			screen.append("\n  ").append(String.valueOf(log.getAdapter().getItem(i)).replace("\n", "  "));
		}
		return screen.toString();
	}
}

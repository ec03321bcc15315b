/*
 * A JUnit class whose single test polls Robolectric every 100 ms until the deadline. Each pass
 * runs the main looper, destroys stopped services, starts requested services and activities, and
 * pops activities that have finished. It then compares the home screen, toasts, notifications,
 * speech, players and broadcasts with what it recorded on the pass before. Services are kept in a
 * map by class name, so a second start reaches the same instance. main sets the run length and the
 * opentools.upnp.search property before JUnitCore runs the class.
 */
package com.dalvitro.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start (README), not a test: runs the app under Robolectric as Android would. It launches
 * Home24 as the launcher does, creates the services that the app starts (and the player that
 * Sounds binds) and tells ActivityManager which of them run, starts the app's activities that it
 * asks for and reports the others, keeps the main looper running and prints the home screen
 * whenever it changes, until the seconds given as the argument have run out. Beside it, it prints
 * what the device shows or sounds, read from Robolectric's records: notifications, spoken texts,
 * media files that start playing, broadcasts to other apps, and what ColorDisplay and TextDisplay
 * show. As a user would, it grants the permissions the app asks for, and the stand-in media
 * player plays any file for a second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.ReadyTextToSpeech.class)
public class AppStart {

	/** The speech engine as on a device: tells each new TextToSpeech on the main looper that it is ready. */
	@Implements(TextToSpeech.class)
	public static class ReadyTextToSpeech extends ShadowTextToSpeech {
		/**
		 * The list is static so reportDevice can reach every engine the app created. It is
		 * synchronized, and it is iterated while holding its lock, so an add from another thread
		 * cannot break the loop.
		 */
		static final List<ShadowTextToSpeech> created = Collections.synchronizedList(new ArrayList<ShadowTextToSpeech>());

		@Override
		@Implementation
		protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName,
				boolean useFallback) {
			super.__constructor__(context, listener, engine, packageName, useFallback);
			created.add(this);
			// onInit is posted rather than called, so the constructor returns first. The listener
			// then runs on the next idle of the main looper.
			new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
		}
	}

	public static void main(String[] args) {
		// The run length in seconds, from the first argument or 300 by default. run() reads it
		// back, so "60" ends the loop after 60 000 ms.
		System.setProperty("start.seconds", args.length > 0 ? args[0] : "300");
		// The property is set only when it has no value yet, so a -D given on the command line
		// wins.
		if (System.getProperty("opentools.upnp.search") == null) {
			System.setProperty("opentools.upnp.search", "127.0.0.1:1900");
		}
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code is 0 only if the test passed; the traces of any failures are printed
		// above.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * An entry exists from a service's first start until it is seen in the stopped-service queue.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * The back stack, with the top at the head. The bottom entry is the launched screen, which the
	 * pop loop never removes because it needs more than one entry.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
	/**
	 * Players that were STARTED at the previous report, so "Playing" is printed once for each
	 * start.
	 */
	private final Set<ShadowMediaPlayer> playing = new HashSet<ShadowMediaPlayer>();
	/**
	 * The notifications by id as of the previous report; they are compared by object to spot
	 * reposts.
	 */
	private final Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	private final Map<ShadowTextToSpeech, String> spoken = new HashMap<ShadowTextToSpeech, String>();
	/**
	 * The number of broadcast intents already examined; the list only grows, so each pass looks
	 * only at the new ones.
	 */
	private int broadcasts = 0;

	@Test
	public void run() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CALL_PHONE);
		// Every data source reports a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Set before anything creates a player, so each new player's shadow is recorded for
		// reportDevice.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
		MyMediaPlayerService player = Robolectric.buildService(MyMediaPlayerService.class).create().get();
		// The service is created first because onBind needs it; any later bindService for this
		// component receives its binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyMediaPlayerService.class), player.onBind(null));

		// The launcher intent resolves to the app's main activity, whose views screen() reads on
		// every pass.
		Activity home = startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String shown = "", toast = null;
		long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("start.seconds")) * 1000;
		while (System.currentTimeMillis() < end) {
			// Runs all due main-looper tasks, such as the posted onInit calls, before the queues
			// are drained.
			shadowOf(Looper.getMainLooper()).idle();
			// Stops are handled before starts, so a service that was stopped and started again in
			// the same pass is destroyed and then built fresh.
			for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					service.destroy();
				}
			}
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				startService(intent);
			}
			// Runs after the starts, so services started in this pass are already listed.
			reportRunningServices();
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				startActivity(intent);
			}
			// While the top activity is finishing, it is destroyed and the one below is brought
			// back, as in a screen that opens another and closes itself.
			while (activities.size() > 1 && activities.peek().get().isFinishing()) {
				activities.pop().pause().stop().destroy();
				activities.peek().restart().start().resume();
			}
			// shown starts empty, so the first pass prints the screen unless its text is empty
			// too.
			String screen = screen(home);
			if (!screen.equals(shown)) {
				System.out.println("---- Home24\n" + screen);
				shown = screen;
			}
			// Only the text is compared, so a second toast with the same text is not printed.
			if (ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("---- Toast: " + toast);
			}
			reportDevice();
			Thread.sleep(100);
		}
	}

	private void startService(Intent intent) throws ClassNotFoundException {
		ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
		if (service == null) {
			// The service is built with its first start intent and created once; later starts of
			// the same class only call startCommand on it.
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
		// When the app asks which services are running, it then sees exactly the class names in
		// the map.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private Activity startActivity(Intent intent) throws ClassNotFoundException {
		// Intents without a component, or aimed at another package, such as ACTION_VIEW links, are
		// only printed, and null is returned.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("---- Started outside the app: " + intent);
			return null;
		}
		if (!activities.isEmpty()) {
			// The current top is paused and stopped first, as when a new screen covers it.
			activities.peek().pause().stop();
		}
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// setup() runs the activity up to resumed and visible, so its views can be read right
		// away.
		activities.push(activity.setup());
		System.out.println("---- Screen " + intent.getComponent().getShortClassName());
		// A ColorDisplay that finished during setup is skipped. The cast needs the ColorView
		// background to be a plain ColorDrawable.
		if (activity.get() instanceof ColorDisplay && !activity.get().isFinishing()) {
			ColorDrawable colour = (ColorDrawable) activity.get().findViewById(R.id.ColorView).getBackground();
			System.out.println(String.format("     colour #%08x", colour.getColor()));
		}
		// Each of the three text sizes is printed only if its view is visible.
		for (int id : new int[] { R.id.textViewSmall, R.id.textViewMedium, R.id.textViewLarge }) {
			if (activity.get() instanceof TextDisplay && activity.get().findViewById(id).getVisibility() == View.VISIBLE) {
				System.out.println("     text: " + ((TextView) activity.get().findViewById(id)).getText());
			}
		}
		return activity.get();
	}

	/** Prints what the device shows or sounds since the last call. */
	private void reportDevice() {
		Map<Integer, Notification> posted = new HashMap<Integer, Notification>();
		for (StatusBarNotification active : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			posted.put(active.getId(), active.getNotification());
			// != compares objects, so a new Notification posted under an existing id is printed
			// again.
			if (notifications.get(active.getId()) != active.getNotification()) {
				System.out.println("---- Notification " + active.getId() + ":" + describe(active.getNotification()));
			}
		}
		// Ids that were there on the previous pass but are gone now are reported as removed; the
		// map is then replaced with the current set.
		for (Integer id : notifications.keySet()) {
			if (!posted.containsKey(id)) {
				System.out.println("---- Notification " + id + " removed");
			}
		}
		notifications.clear();
		notifications.putAll(posted);
		synchronized (ReadyTextToSpeech.created) {
			for (ShadowTextToSpeech tts : ReadyTextToSpeech.created) {
				String text = tts.getLastSpokenText();
				// put returns the previous text for this engine, so a text is printed only when it
				// differs from that engine's last one; the same sentence spoken twice in a row
				// prints once.
				if (text != null && !text.isEmpty() && !text.equals(spoken.put(tts, text))) {
					System.out.println("---- Spoken: " + text);
				}
			}
		}
		synchronized (players) {
			for (ShadowMediaPlayer player : players) {
				// A player that leaves STARTED is dropped from the set, so starting it again
				// prints again; add returns false while it stays started.
				if (player.getState() != ShadowMediaPlayer.State.STARTED) {
					playing.remove(player);
				} else if (playing.add(player)) {
					// The path is read by reflection from the data source's field named
					// dataSource.
					System.out.println("---- Playing: " + ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
				}
			}
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			// Actions that begin with the app's package and a dot are skipped as the app's own. A
			// null action becomes "null" and is printed, and so is TaskerIntent's ACTION_TASK.
			if (!String.valueOf(sent.get(broadcasts).getAction()).startsWith(app.getPackageName() + ".")) {
				System.out.println("---- Broadcast to another app: " + sent.get(broadcasts) + " " + sent.get(broadcasts).getExtras());
			}
		}
	}

	private static String describe(Notification notification) {
		StringBuilder text = new StringBuilder();
		if (notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
			text.append(" \"").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
		}
		// The colour is printed as eight hex digits: ledARGB 0xFF00FF00 prints as "#ff00ff00".
		if ((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0) {
			text.append(String.format(" LED #%08x on %d ms off %d ms", notification.ledARGB, notification.ledOnMS, notification.ledOffMS));
		}
		// Either the default vibration flag or a custom pattern counts as vibrating.
		if ((notification.defaults & Notification.DEFAULT_VIBRATE) != 0 || notification.vibrate != null) {
			text.append(" vibrate");
		}
		return text.toString();
	}

	private static String screen(Activity home) {
		StringBuilder screen = new StringBuilder(((TextView) home.findViewById(R.id.mainTextView1)).getText());
		ListView log = (ListView) home.findViewById(R.id.logListView);
		// The adapter can be null before the log is loaded, so it is checked in the loop
		// condition. Line breaks inside an entry become two spaces, which keeps each entry on one
		// printed line.
		for (int i = 0; log.getAdapter() != null && i < log.getAdapter().getCount(); i++) {
			screen.append("\n  ").append(String.valueOf(log.getAdapter().getItem(i)).replace("\n", "  "));
		}
		return screen.toString();
	}
}

/*
 * Drives ServiceMethods with single command strings and checks each effect through Robolectric
 * shadows: notifications, started activities, toasts, text-to-speech, wake locks, stream volumes,
 * broadcasts and media playback. createActionArray turns an HTTP request line or raw text into
 * decoded commands, and createActions runs one command. Most tests share the ServiceMethods built
 * in setUp with a main-looper Handler; the playback test builds its own with no Handler.
 */
package com.dalvitro.mediaplayer.service;

import static com.dalvitro.mediaplayer.AppTestSupport.app;
import static com.dalvitro.mediaplayer.AppTestSupport.logTexts;
import static com.dalvitro.mediaplayer.AppTestSupport.setting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.dalvitro.homematic.StatusMeldung;
import com.dalvitro.mediaplayer.ColorDisplay;
import com.dalvitro.mediaplayer.Home24;
import com.dalvitro.mediaplayer.MyNotification;
import com.dalvitro.mediaplayer.R;
import com.dalvitro.mediaplayer.TextDisplay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Each group of commands, through ServiceMethods as both command services run them. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards; it serves as the media
	 * folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shadows of every MediaPlayer created during the test, in creation order, so a test can reach
	 * the player that ServiceMethods makes internally.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private ServiceMethods methods;

	@Before
	public void setUp() {
		// Set before any ServiceMethods is built, so the players created in its constructor are
		// captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Handler on the main looper; the toast test idles that looper before reading the toast.
		methods = new ServiceMethods(app(), new Handler(Looper.getMainLooper()));
	}

	/**
	 * Returns the notification posted under the id, or null once it is cancelled or was never
	 * posted.
	 */
	private Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Takes the next activity intent recorded by the application shadow; null when none was
	 * started, which the call test relies on.
	 */
	private Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void requestLineIsCutDecodedAndSplit() {
		// "GET /" and " HTTP/1.1" are cut, '|' splits the commands, %FC decodes as ISO-8859-1 to ü
		// and %20 to a space, while '&' stays inside a command.
		assertArrayEquals(new String[] { "infobox=Küche", "tts=Guten Tag&x" }, methods.createActionArray("GET /infobox=K%FCche|tts=Guten%20Tag&x HTTP/1.1"));
		// The same call decodes the two-byte sequences %C3%BC and %C3%9F as UTF-8, giving Grüße.
		assertArrayEquals(new String[] { "tts=Grüße" }, methods.createActionArray("tts=Gr%C3%BC%C3%9Fe"));
		// A '%' not followed by two hex digits is kept as it is, so 100% survives.
		assertArrayEquals(new String[] { "infobox=100%", "vibrate" }, methods.createActionArray("GET /infobox=100%|vibrate HTTP/1.1"));
		// %26 first decodes to '&', then the HTML entities are unescaped, so %26lt; ends up as '<'
		// and &amp; as '&'.
		assertArrayEquals(new String[] { "text=<b>Hi</b> & more" }, methods.createActionArray("text=%26lt;b%26gt;Hi&lt;/b&gt; &amp; more"));
		// In a upnpavtransporturi command the %20 inside the uri stays encoded, unlike the
		// decoding applied to other commands above.
		assertArrayEquals(new String[] { "upnpavtransporturi=A&uri=x%20y" }, methods.createActionArray("GET /upnpavtransporturi=A&uri=x%20y HTTP/1.1"));
		// Empty input gives null rather than an empty array.
		assertNull(methods.createActionArray(""));
	}

	@Test
	public void trackPlaysTheFileOfTheMediaFolderOnceStorageMayBeRead() throws Exception {
		folder.newFile("Alarm.mp3");
		setting("folder", folder.getRoot().getPath());
		// A second instance with no Handler; its player is the last one recorded by the create
		// listener.
		ServiceMethods methods = new ServiceMethods(app(), null);
		ShadowMediaPlayer player = players.get(players.size() - 1);
		// Registers Alarm.mp3 with the shadow as 2000 ms long so that preparing it succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder.getRoot().getPath() + "/Alarm.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		methods.createActions("track=Alarm.mp3");
		// Without READ_EXTERNAL_STORAGE nothing is loaded and the player stays IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());

		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Broken.mp3 is registered to throw when set as data source; the player must end up IDLE
		// and still play the next track.
		ShadowMediaPlayer.addException(DataSource.toDataSource(folder.getRoot().getPath() + "/Broken.mp3"), new IllegalArgumentException("unreadable"));
		methods.createActions("track=Broken.mp3");
		assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
		methods.createActions("track=Alarm.mp3");
		assertEquals(DataSource.toDataSource(folder.getRoot().getPath() + "/Alarm.mp3"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The wait time is the 2000 ms track length plus 300, giving 2300.
		assertEquals(2300, methods.getWaitTime());
		methods.close();
		// close() releases the player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void statusNotificationOpensTheHomeScreen() {
		// Builds the status notification directly; its content intent must open Home24.
		new StatusMeldung(app(), "Home24-MediaPlayer", "com.dalvitro.mediaplayer", Home24.class).setUpdateFinally(false, false);
		Intent opened = shadowOf(notification(412575566).contentIntent).getSavedIntent();
		assertEquals(Home24.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void ledVibrateAndStatusbarPostAndCancelTheirNotifications() {
		// led=green&flash gives ARGB 0xff00ff00 with a 300 ms on time.
		methods.createActions("led=green&flash");
		assertEquals(R.drawable.icon, notification(412575871).icon);
		assertEquals(0xff00ff00, notification(412575871).ledARGB);
		assertEquals(300, notification(412575871).ledOnMS);
		// An unknown colour such as violet falls back to red 0xffff0000, and without flash ledOnMS
		// is 1.
		methods.createActions("led=violet");
		assertEquals(0xffff0000, notification(412575871).ledARGB);
		assertEquals(1, notification(412575871).ledOnMS);
		methods.createActions("led=cancel");
		assertNull(notification(412575871));
		// setAll posts the LED notification again, red with the text Hallo Text.
		MyNotification.setAll(app());
		assertEquals(0xffff0000, notification(412575871).ledARGB);
		assertEquals("Hallo Text", notification(412575871).extras.getString(Notification.EXTRA_TEXT));
		methods.createActions("led=cancel");
		assertNull(notification(412575871));

		// vibrate posts under its own id with DEFAULT_VIBRATE set in defaults.
		methods.createActions("vibrate");
		assertEquals(R.drawable.icon, notification(412575872).icon);
		assertTrue((notification(412575872).defaults & Notification.DEFAULT_VIBRATE) != 0);

		// statusbar shows the command text, and statusbar=cancel removes that notification.
		methods.createActions("statusbar=Hello Android");
		assertEquals("Hello Android", notification(412575873).extras.getString(Notification.EXTRA_TEXT));
		methods.createActions("statusbar=cancel");
		assertNull(notification(412575873));
	}

	@Test
	public void textAndColorScreensShowWhatTheCommandAsksAndClose() {
		// The started TextDisplay is built from the recorded intent: textlarge shows the large
		// view, hides the medium one and renders the HTML, so only Hi remains.
		methods.createActions("textlarge=<b>Hi</b>");
		TextDisplay text = Robolectric.buildActivity(TextDisplay.class, nextActivity()).setup().get();
		TextView large = (TextView) text.findViewById(R.id.textViewLarge);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.textViewMedium).getVisibility());
		assertEquals("Hi", large.getText().toString());

		methods.createActions("colorscreen=green");
		// colorscreen=green must paint the view with Color.GREEN.
		ColorDisplay color = Robolectric.buildActivity(ColorDisplay.class, nextActivity()).setup().get();
		assertEquals(Color.GREEN, ((ColorDrawable) color.findViewById(R.id.ColorView).getBackground()).getColor());
		// close starts ColorDisplay again with an intent that makes it finish right away.
		methods.createActions("colorscreen=close");
		assertTrue(Robolectric.buildActivity(ColorDisplay.class, nextActivity()).setup().get().isFinishing());
	}

	@Test
	public void infoboxShowsAToastAndTtsSpeaks() {
		methods.createActions("infobox=Hallo Welt");
		// Idling the main looper runs the queued work, so the toast exists before its text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hallo Welt", ShadowToast.getTextOfLatestToast());

		methods.createActions("tts=Guten Tag");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine speaks only after the init listener reports SUCCESS, so the test fires
		// it by hand.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Guten Tag", shadowOf(tts).getLastSpokenText());
		// A second tts command shuts the earlier engine down.
		methods.createActions("tts=Auf Wiedersehen");
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void screenCommandsHoldAWakeLock() {
		methods.createActions("screenon");
		// The lock taken by screenon is the same one screenoff releases.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screenOn.isHeld());
		methods.createActions("screenoff");
		assertFalse(screenOn.isHeld());
		// Clearing the recorded locks makes the next getLatestWakeLock return the lock of
		// screentimeout.
		ShadowPowerManager.clearWakeLocks();
		methods.createActions("screentimeout=10");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void volumeSetsTheStreams() {
		methods.createActions("volume=5");
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// One volume command sets all five streams to the same value.
		for (int stream : new int[] { AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
				AudioManager.STREAM_SYSTEM }) {
			assertEquals(5, audio.getStreamVolume(stream));
		}
	}

	@Test
	public void callNeedsTheCallPermissionAndDialDoesNot() {
		methods.createActions("call=0421123456");
		// Without CALL_PHONE no activity starts and the refusal is written to the log.
		assertNull(nextActivity());
		assertTrue(logTexts().contains("keine Berechtigung für Anrufe"));

		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		methods.createActions("call=0421123456");
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0421123456", call.getDataString());
		// dial needs no permission and only opens the dialer with ACTION_DIAL.
		methods.createActions("dial=0421123456");
		assertEquals(Intent.ACTION_DIAL, nextActivity().getAction());
	}

	@Test
	public void appCommandsOpenTheDefaultAppOfTheirKind() {
		// Each app command paired with the category its ACTION_MAIN intent must carry on its
		// selector.
		String[][] apps = { { "appbrowser", Intent.CATEGORY_APP_BROWSER }, { "appcalendar", Intent.CATEGORY_APP_CALENDAR },
				{ "appcontacts", Intent.CATEGORY_APP_CONTACTS }, { "appgallery", Intent.CATEGORY_APP_GALLERY }, { "appmail", Intent.CATEGORY_APP_EMAIL },
				{ "appmaps", Intent.CATEGORY_APP_MAPS }, { "appmessaging", Intent.CATEGORY_APP_MESSAGING }, { "appmusic", Intent.CATEGORY_APP_MUSIC } };
		for (String[] app : apps) {
			methods.createActions(app[0]);
			Intent intent = nextActivity();
			// The command name is the assert message, so a failure names the command.
			assertEquals(app[0], Intent.ACTION_MAIN, intent.getAction());
			assertTrue(app[0], intent.getSelector().hasCategory(app[1]));
		}
	}

	@Test
	public void taskerAndCamnameSendTheirBroadcasts() {
		methods.createActions("tasker=Licht an");
		methods.createActions("camname=Haustuer");
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The task broadcast is found by its action, and its task_name extra carries the command
		// text.
		Intent tasker = sent.stream().filter(i -> "net.dinglisch.android.tasker.ACTION_TASK".equals(i.getAction())).findFirst().get();
		assertEquals("Licht an", tasker.getStringExtra("task_name"));
		// camname sends exactly two broadcasts whose action ends in GONG_CAM_RECEIVER, each with
		// the camName extra.
		assertEquals(2, sent.stream().filter(i -> i.getAction().endsWith("GONG_CAM_RECEIVER") && "Haustuer".equals(i.getStringExtra("camName"))).count());
	}
}

/*
 * Each test builds one screen or sends a broadcast with Robolectric, sets preferences through
 * AppTestSupport, and reads the effects from the shadow application's queues of started activities
 * and services. nextActivity and startedServices both drain those queues, so each assertion sees
 * only what happened since the last drain. A TemporaryFolder supplies the media folders, and
 * bindPlayer makes bindService reach a MyMediaPlayerService created in the test.
 */
package com.dalvitro.mediaplayer;

import static com.dalvitro.mediaplayer.AppTestSupport.app;
import static com.dalvitro.mediaplayer.AppTestSupport.setting;
import static com.dalvitro.mediaplayer.AppTestSupport.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.mediaplayer.dao.DataBaseHelper11;
import com.dalvitro.mediaplayer.log.ServiceLog;
import com.dalvitro.mediaplayer.log.ServiceLogHelper;
import com.dalvitro.mediaplayer.preferences.Help;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;
import com.dalvitro.mediaplayer.preferences.Preferences;
import com.dalvitro.mediaplayer.service.MyMediaPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/** The screens and the boot receiver, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A new folder for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Lets Sounds bind the player service, as Android would. */
	private void bindPlayer() {
		MyMediaPlayerService player = Robolectric.buildService(MyMediaPlayerService.class).create().get();
		// Called before Sounds is built, so that its bind request is answered with this service's
		// binder.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MyMediaPlayerService.class), player.onBind(null));
	}

	/**
	 * Each call removes one intent from the queue: two calls return the first and second started
	 * activities, and null once the queue is empty.
	 */
	private Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void homeRestartsServicesAndShowsPortsAndNewestLogFirst() {
		setting("port", "50100");
		setting("udpPort", "50102");
		// A log entry one minute old, inserted before the screen opens, so the list starts with
		// one item.
		DataBaseHelper11.insert(app(), new ServiceLog(0, "older", new Date(System.currentTimeMillis() - 60000)));
		Home24 home = Robolectric.buildActivity(Home24.class).setup().get();
		// Opening Home starts UDPService and then HttpRequestService; the list keeps the order of
		// the start calls.
		assertEquals(Arrays.asList(".service.UDPService", ".service.HttpRequestService"), startedServices());
		String text = ((TextView) home.findViewById(R.id.mainTextView1)).getText().toString();
		assertTrue(text, text.startsWith("HTTP: http://") && text.endsWith(":50100\nUDP Port: 50102"));

		new ServiceLogHelper(app()).setLog("newer");
		shadowOf(Looper.getMainLooper()).idle();
		ListView log = (ListView) home.findViewById(R.id.logListView);
		assertEquals(2, log.getAdapter().getCount());
		// "newer" was logged last but sits at position 0, and each item's text ends with a line
		// break followed by the log text.
		assertTrue(log.getAdapter().getItem(0).toString().endsWith("\nnewer"));

		home.onClearLog(null);
		// Idling lets the list refresh before its count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, log.getAdapter().getCount());
	}

	@Test
	public void homeButtonsAndMenuOpenTheirScreens() {
		// With storage access already granted, the sound button opens Sounds instead of asking,
		// unlike in the next test.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Home24 home = Robolectric.buildActivity(Home24.class).setup().get();
		home.findViewById(R.id.buttonSound).performClick();
		assertEquals(Sounds.class.getName(), nextActivity().getComponent().getClassName());
		home.findViewById(R.id.buttonHelp).performClick();
		assertEquals(Help.class.getName(), nextActivity().getComponent().getClassName());
		home.findViewById(R.id.buttonSettings).performClick();
		assertEquals(Preferences.class.getName(), nextActivity().getComponent().getClassName());

		shadowOf(home).clickMenuItem(R.id.menuPref);
		assertEquals(Preferences.class.getName(), nextActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menuHelp);
		assertEquals(Help.class.getName(), nextActivity().getComponent().getClassName());
		// This menu item opens a web page through ACTION_VIEW, not a screen of the app.
		shadowOf(home).clickMenuItem(R.id.dataProtection);
		Intent page = nextActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http"));
	}

	@Test
	public void soundButtonAsksForStoragePermissionFirst() {
		Home24 home = Robolectric.buildActivity(Home24.class).setup().get();
		home.findViewById(R.id.buttonSound).performClick();
		// Without the permission, the only started activity is Robolectric's permission dialog,
		// and the null from the second call shows that Sounds was not started.
		assertEquals("org.robolectric.permissioncontroller", nextActivity().getPackage());
		assertNull(nextActivity());
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void helpShowsVersionAndThisDevicesPortsAndClosesOnHome() {
		setting("port", "50200");
		setting("udpPort", "50202");
		ActivityController<Help> controller = Robolectric.buildActivity(Help.class).setup();
		Help help = controller.get();
		assertTrue(((TextView) help.findViewById(R.id.helpTextView0)).getText().toString().contains("Version Name: 1.0"));
		String commands = ((TextView) help.findViewById(R.id.helpTextView1)).getText().toString();
		// Help reads the ports from the same preferences, so its command examples carry 50200 and
		// 50202.
		assertTrue(commands, commands.contains(":50200/track=Alarm.mp3") && commands.contains("Port 50202"));
		String reference = ((TextView) help.findViewById(R.id.helpTextView2)).getText().toString();
		assertTrue(reference.contains("\ncolorscreen=red") && reference.contains("\nappcontacts"));
		// The action bar's home item closes Help.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}

	@Test
	public void preferencesShowTheSettingsOpenTheChooserAndRestartServicesOnLeaving() {
		setting("folder", "music");
		setting("port", "50300");
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		Preferences preferences = controller.get();
		// The stored "music" is shown as "/music/", with a slash added at each end.
		assertEquals("/music/", ((EditTextPreference) preferences.findPreference("folder")).getText());
		assertEquals("50300", preferences.findPreference("port").getSummary().toString());
		assertEquals("/music/", preferences.findPreference("folderScreen").getSummary().toString());

		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The chooser preference's click listener is called directly; with storage access granted,
		// it opens Mp3DirChooser.
		preferences.findPreference("folderChooser").getOnPreferenceClickListener().onPreferenceClick(preferences.findPreference("folderChooser"));
		assertEquals(Mp3DirChooser.class.getName(), nextActivity().getComponent().getClassName());

		// Empties the started-service queue, so the next assertion counts only the starts caused
		// by leaving the screen.
		startedServices();
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(".service.UDPService", ".service.HttpRequestService"), startedServices());
	}

	@Test
	public void soundsListsTheMediaFilesAndPlaysAClickedOne() throws Exception {
		// Of the three files, only a.mp3 and b.ogg are expected in the list, which is why its
		// count is 2.
		folder.newFile("a.mp3");
		folder.newFile("notes.txt");
		folder.newFile("b.ogg");
		setting("folder", folder.getRoot().getPath());
		String path = folder.getRoot().getPath() + "/a.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// b.ogg fails when it is set as the data source, so clicking it first checks that a.mp3
		// can still be played afterwards.
		ShadowMediaPlayer.addException(DataSource.toDataSource(folder.getRoot().getPath() + "/b.ogg"), new IllegalArgumentException("unreadable"));
		// A one-element array lets the lambda store the shadow; the last player created wins.
		final ShadowMediaPlayer[] shadow = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadowPlayer) -> shadow[0] = shadowPlayer);
		bindPlayer();

		Sounds sounds = Robolectric.buildActivity(Sounds.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) sounds.findViewById(R.id.logListView);
		assertEquals(2, list.getAdapter().getCount());
		// The order in which the folder lists its files is not fixed, so a is 0 if a.mp3 comes
		// first and 1 otherwise, and 1 - a is b.ogg.
		int a = TrackList.getTrackList().get(0).get("name").equals("a.mp3") ? 0 : 1;
		// Calls made in the wrong player state then follow the device's behaviour instead of the
		// default silent handling.
		shadow[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		list.performItemClick(null, 1 - a, 1 - a);
		list.performItemClick(null, a, a);
		assertEquals(DataSource.toDataSource(path), shadow[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow[0].getState());
		sounds.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadow[0].getState());
		sounds.findViewById(R.id.stop).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadow[0].getState());

		// Drops the service connection; after that, play and a list click must not reach the
		// player, which stays STOPPED.
		shadowOf(app()).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(app(), MyMediaPlayerService.class));
		sounds.findViewById(R.id.play).performClick();
		list.performItemClick(null, a, a);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadow[0].getState());
	}

	@Test
	public void soundsWithAMissingFolderSaysSoAndOpensPreferences() {
		// A folder that does not exist: Sounds shows the notFolder toast and opens Preferences.
		setting("folder", folder.getRoot().getPath() + "/missing");
		bindPlayer();
		Sounds sounds = Robolectric.buildActivity(Sounds.class).setup().get();
		assertEquals(sounds.getString(R.string.notFolder), ShadowToast.getTextOfLatestToast());
		assertEquals(Preferences.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void folderChooserBrowsesFoldersAndSavesThePickedOne() {
		setting("folder", "/music/");
		// Opening and closing the chooser without picking anything leaves the setting unchanged.
		Robolectric.buildActivity(Mp3DirChooser.class).setup().get().finish();
		assertEquals("/music/", new Home24Preferences(app()).getMediaFolder());

		// Created under external storage, where the chooser starts, so "Music" is among its items.
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		ActivityController<Mp3DirChooser> chooser = Robolectric.buildActivity(Mp3DirChooser.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int item = Arrays.asList(shadowOf(dialog).getItems()).indexOf("Music");
		// The click opens a new dialog for the chosen folder, so the OK button is taken from the
		// latest dialog.
		shadowOf(dialog).clickOnItem(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chooser.get().isFinishing());
		// The saved folder is the absolute path with a trailing slash.
		assertEquals(music.getAbsolutePath() + "/", new Home24Preferences(app()).getMediaFolder());
	}

	@Test
	public void wakeScreenTurnsTheScreenOnOverTheLockScreenAndCloses() throws Exception {
		// Counts the threads whose names begin with "Timer-", the prefix java.util.Timer gives its
		// threads, before the screen opens.
		long timers = timerThreads();
		WakeScreen wake = Robolectric.buildActivity(WakeScreen.class).setup().get();
		int flags = wake.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0 && (flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		// waitFor runs the main looper for up to ten seconds, until the screen has finished
		// itself.
		assertTrue(AppTestSupport.waitFor(wake::isFinishing));
		// The count returning to its starting value shows that the screen's timer thread has
		// ended.
		assertTrue("its timer ends", AppTestSupport.waitFor(() -> timerThreads() == timers));
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	@Test
	public void bootStartsBothServicesOnlyWhenSystemStartIsSet() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With systemStart unset, the boot broadcast starts nothing.
		assertTrue(startedServices().isEmpty());
		// Written directly, because AppTestSupport.setting stores only strings.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("systemStart", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(".service.UDPService", ".service.HttpRequestService"), startedServices());
	}
}

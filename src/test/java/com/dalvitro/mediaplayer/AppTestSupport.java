package com.dalvitro.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvitro.mediaplayer.log.ServiceLog;
import com.dalvitro.mediaplayer.log.ServiceLogHelper;
import com.dalvitro.mediaplayer.log.ServiceLogList;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers that the tests share. */
public class AppTestSupport {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the command log, oldest first, as read from the database. */
	public static List<String> logTexts() {
		new ServiceLogHelper(app()).getLogs();
		List<String> texts = new ArrayList<String>();
		for (Object log : ServiceLogList.toArray()) {
			texts.add(((ServiceLog) log).getText());
		}
		return texts;
	}

	/** The class names of the services started since the last call. */
	public static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			names.add(intent.getComponent().getShortClassName());
		}
		return names;
	}
}

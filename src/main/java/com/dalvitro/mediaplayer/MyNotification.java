/*
 * Posts and cancels system notifications that drive the notification LED, the vibrator and a
 * status-bar entry that opens Home24. Every method is static and fetches the NotificationManager
 * from the given Context itself, so the methods can be called in any order, and the two static
 * fields are scratch slots overwritten by each call. Three fixed ids keep the LED, vibrate and
 * status-bar notifications apart so each can be replaced or cancelled alone. setAll posts under
 * the LED id and so replaces whatever setLed last showed.
 */
package com.dalvitro.mediaplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyNotification {

	/**
	 * Reassigned by every method; no method relies on a value left here by an earlier call.
	 */
	private static NotificationManager myNotificationManager;
	private static Notification myNotification;
	/**
	 * Posting again under one of these ids replaces that notification, and cancel with the same id
	 * removes it.
	 */
	private final static int notifiIdLed = 412575871;
	private final static int notifiIdVibrator = 412575872;
	private final static int notifiIdStatusBar = 412575873;

	/**
	 * Reads request as a colour word at its start, optionally followed by "&flash"; for example
	 * "green&flash" gives a green LED blinking 300 ms on and 1000 ms off, and "blue" a steady blue
	 * light. An unknown colour falls back to red.
	 */
	public static void setLed(Context context, String request) {

		// Cancels the previous LED notification first, so the new colour and timing are posted as
		// a fresh notification.
		clearLed(context);
		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotification = new Notification();
		myNotification.icon = R.drawable.icon;
		myNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

		if (request.startsWith("red")) {
			myNotification.ledARGB = 0xffff0000;
			Log.d("Home24-MediaPlayer", "Request" + request);
		} else if (request.startsWith("green")) {
			myNotification.ledARGB = 0xff00ff00;
		} else if (request.startsWith("yellow")) {
			myNotification.ledARGB = 0xffffff00;
		} else if (request.startsWith("blue")) {
			myNotification.ledARGB = 0xff0000ff;
		} else if (request.startsWith("white")) {
			myNotification.ledARGB = 0xffffffff;
		} else if (request.startsWith("magenta")) {
			myNotification.ledARGB = 0xffff00ff;
		} else {
			myNotification.ledARGB = 0xffff0000;
		}

		// The index must be greater than 0, so "&flash" only counts after some prefix;
		// "green&flash" finds it at index 5, while a request starting with "&flash" gets the
		// steady light.
		if (request.indexOf("&flash") > 0) {
			myNotification.ledOnMS = 300; // Set the blink on
			myNotification.ledOffMS = 1000; // Set the blink off
		} else {
			// On for 1 ms and off for 0 ms keeps the LED lit without blinking.
			myNotification.ledOnMS = 1; // Set the blink on
			myNotification.ledOffMS = 0; // Set the blink off
		}

		myNotificationManager.notify(notifiIdLed, myNotification);
	}

	public static void clearLed(Context context) {

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.cancel(notifiIdLed);
	}

	public static void setVibrator(Context context) {

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotification = new Notification();
		myNotification.icon = R.drawable.icon;
		// Only DEFAULT_VIBRATE is set, so the device's default vibration pattern plays; the
		// notification stays posted under its own id.
		myNotification.defaults |= Notification.DEFAULT_VIBRATE;
		myNotificationManager.notify(notifiIdVibrator, myNotification);
	}

	/**
	 * Shows text as the content of a notification titled Home24-MediaPlayer; tapping it starts
	 * Home24 in a new task with the extras set below.
	 */
	public static void setStatusBar(Context context, String text) {

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent myI = new Intent(context, Home24.class);
		myI.putExtra("notifiText", "Home24-MediaPlayer");
		myI.putExtra("notificationNr", notifiIdLed);
		myI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The request code is this notification's id, so setAll's PendingIntent, under its own id,
		// keeps its own extras.
		PendingIntent myPI = PendingIntent.getActivity(context, notifiIdStatusBar, myI, 0);
		// Before Jelly Bean, the content is set through a reflective lookup of setLatestEventInfo.
		// Any reflection failure is swallowed, and the notification is then posted with only its
		// icon and ticker text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			myNotification = new Notification(R.drawable.icon, "Home24-MediaPlayer", System.currentTimeMillis());
			try {
				Method deprecatedMethod = myNotification.getClass().getMethod("setLatestEventInfo", Context.class,
						CharSequence.class, CharSequence.class, PendingIntent.class);
				deprecatedMethod.invoke(myNotification, context, "Home24-MediaPlayer", text, myPI);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		} else {
			Notification.Builder builder = new Notification.Builder(context).setContentIntent(myPI)
					.setSmallIcon(R.drawable.icon).setContentTitle("Home24-MediaPlayer").setContentText(text);
			myNotification = builder.build();
		}

		// Posting under notifiIdStatusBar replaces an earlier status-bar text instead of adding a
		// second entry.
		myNotificationManager.notify(notifiIdStatusBar, myNotification);
	}

	public static void clearStatusBar(Context context) {

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.cancel(notifiIdStatusBar);
	}

	/**
	 * Posts one notification under the LED id with fixed content text and a red LED blinking 300
	 * ms on and 1000 ms off; clearLed removes it.
	 */
	public static void setAll(Context context) {

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotification = new Notification(R.drawable.icon, "hallo", System.currentTimeMillis());
		Intent myI = new Intent(context, Home24.class);
		myI.putExtra("notifiText", "Hallo");
		myI.putExtra("notificationNr", notifiIdLed);
		myI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent myPI = PendingIntent.getActivity(context, notifiIdLed, myI, 0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			myNotification = new Notification(R.drawable.icon, "Home24-MediaPlayer", System.currentTimeMillis());
			try {
				Method deprecatedMethod = myNotification.getClass().getMethod("setLatestEventInfo", Context.class,
						CharSequence.class, CharSequence.class, PendingIntent.class);
				deprecatedMethod.invoke(myNotification, context, "Home24-MP", "Hallo Text", myPI);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		} else {
			Notification.Builder builder = new Notification.Builder(context).setContentIntent(myPI)
					.setSmallIcon(R.drawable.icon).setContentTitle("Home24-MediaPlayer");
			builder.setContentText("Hallo Text");
			myNotification = builder.build();
		}
		// The LED fields are set after either branch, so both API paths blink the same way.
		myNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		myNotification.ledARGB = 0xffff0000;
		myNotification.ledOnMS = 300; // Set the blink on
		myNotification.ledOffMS = 1000; // Set the blink off
		myNotificationManager.notify(notifiIdLed, myNotification);
	}
}

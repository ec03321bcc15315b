/*
 * Posts and removes one status notification for an Android app. Both posting methods build a
 * PendingIntent that opens the activity class passed to the constructor, look up the drawable
 * "ic_icon" in the given package through IO.getResourceId, and post under notifiID, so each post
 * replaces whatever is shown. clearMeldung cancels that id, and getMyNotification returns the last
 * built notification, or null before any post.
 */
package com.dalvitro.homematic;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.dalvitro.util.IO;


/**
 * Zeigt die Statusmeldungen an
 *
 */
public class StatusMeldung {
private Notification notification;
private Context context;
private Class<?> cls ;
private String packageName;
private static SharedPreferences preferences; 

private PendingIntent myPendingIntent;
private NotificationManager myNotificationManager;
/**
 * The only id passed to notify and cancel here, so one notification is shown at a time.
 */
private final int notifiID=412575566;
private final int notifiAlarmID=notifiID+1;
private final int notifiRPCInitID = 412575568;

/**
 * Set only by the four-argument constructor and used as the channel name on Android 8.0 and later;
 * null after the three-argument constructor.
 */
private String appName;

public StatusMeldung(Context context,String packageName,Class<?> cls){
	this.context=context;
	this.packageName=packageName;
	this.cls=cls;
}

public StatusMeldung(Context context,String appName,String packageName,Class<?> cls){
	this(context,packageName,cls);
	this.appName=appName;
}

/**
 * Builds the notification that keeps a service in the foreground and shows it under notifiID;
 * from Android 8.0 on it goes to a channel named after the app.
 */
@SuppressLint("NewApi")
public void createForegroundServiceNotifi(String title,String text){
	Intent myIntent = new Intent(context, cls);
	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	myPendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);
	int icon=IO.getResourceId(context,"ic_icon","drawable",packageName);
	myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification.Builder builder;
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		// The channel id is the package name, so later calls register the same channel again,
		// which the platform treats as an update rather than a second channel.
		myNotificationManager.createNotificationChannel(new NotificationChannel(packageName, appName, NotificationManager.IMPORTANCE_LOW));
		builder = new Notification.Builder(context, packageName);
	} else {
		builder = new Notification.Builder(context);
	}
	// Ongoing means the user cannot swipe it away; only clearMeldung or a later post removes or
	// replaces it.
	notification = builder.setContentTitle(title).setContentText(text).setSmallIcon(icon)
			.setContentIntent(myPendingIntent).setOngoing(true).build();
	myNotificationManager.notify(notifiID, notification);
}

public Notification getMyNotification(){
	return notification;
}

public void clearMeldung(){
	// Fetched again here because the field is set only by the posting methods, and this may run
	// before either of them.
	myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	myNotificationManager.cancel(notifiID);
}
@SuppressLint("NewApi")
public void setUpdateFinally(Boolean zeitAnzeigen,Boolean manual){
	  Log.d("Home24","setNoti");
	  
		     Intent myIntent = new Intent(context, cls);
		     myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 myPendingIntent = PendingIntent.getActivity(context, 0,
				    myIntent, 0);
		     
		  int icon=IO.getResourceId(context,"ic_icon","drawable",packageName);  
		    String tTitle="title",tText="test";
		    
				  // The same drawable that serves as the small icon is decoded into a bitmap for
				  // the large icon.
				  Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				    icon);
				  notification = new Notification.Builder(context)
				     .setColor(Color.BLACK).setContentTitle(tTitle)
				     .setContentText(tText).setSmallIcon(icon)
				     .setLargeIcon(bm).setContentIntent(myPendingIntent)
				     .build();
				  
				
				  // Get the notification manager from the context and notify the user
				  myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				
				  myNotificationManager.notify(notifiID, notification);
				 

	}

}

/*
 * Turns text requests into device actions. createActionArray strips an HTTP request line down to
 * its payload, decodes it and splits it on '|' into action strings. createActions then routes each
 * string by its prefix to a handler. Handlers pull their values out with returnActionText and
 * either act on the device (sound, speech, volume, toasts, activities, notifications, screen) or
 * send broadcast intents (UPnP, party, camera, Tasker). The MediaPlayer, TextToSpeech and
 * PowerManager are created in the constructor and released in close(). The static UPnP fields are
 * filled by the two parser methods and read straight afterwards by the matching senders, and
 * waitTime is reset for each action and lengthened by playback.
 */
package com.dalvitro.mediaplayer.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.dalvitro.helper.PermissionHelper23;
import com.dalvitro.mediaplayer.ColorDisplay;
import com.dalvitro.mediaplayer.MyNotification;
import com.dalvitro.mediaplayer.TextDisplay;
import com.dalvitro.mediaplayer.log.ServiceLogHelper;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;
import com.dalvitro.tasker.TaskerIntent;
import com.dalvitro.util.TextEnDeCoder;

import java.io.IOException;

public class ServiceMethods implements TextToSpeech.OnInitListener{

	/**
	 * Gives the media folder that setMediaPlayer puts in front of every track name.
	 */
	private Home24Preferences preferences = null;
	private Context context = null;
    /**
     * Never read or written by the methods in this class.
     */
    String stateName = "";
    //  MediaPlayer 
    private MediaPlayer mp = null;
    //  Simple TTS 
    private TextToSpeech tts = null;
    /**
     * Text spoken when a TextToSpeech engine finishes initialising; createActionTTS sets it just
     * before it creates a new engine.
     */
    private String ttsText = "";
    /**
     * Static, so the value is shared by all instances and kept from one request to the next; a
     * request without a friendly-name part reuses the last one parsed.
     */
    private static String upnpFriendlyName = "";
    /**
     * Set only from a "client=" part of a party request; partystop does not send it.
     */
    private static String upnpClientFriendlyName = "";
    /**
     * Set only from a "uri=" part by createUpnpFriendlyNameWithParam and read by
     * createActionUpnpTransporturi.
     */
    private static String upnpCurrentURI = "";
    /**
     * Kept as text, not parsed, and sent unchanged as the UPnP volume value; it keeps its old
     * value if a request has no "volume=" part.
     */
    private static String upnpNewVolume = "";
    /**
     * Handed to ServiceMethodsExtra1 for the screen on, off and timeout actions.
     */
    private PowerManager pm = null;
    /**
     * Used only by showToast to post toasts; close() sets it to null, after which toasts are
     * dropped.
     */
    private Handler handler = null;

    /**
     * Toast text shown when an intent cannot be started or the API level is too low.
     */
    private final String NOT_SUPPORTED = "Not supported on this device!";
    
	/**
	 * Konstruktor
	 * @param context
	 */
	public ServiceMethods(Context context,Handler handler) {
		if (preferences == null) {
			// Preferences are built from the same context that every later intent and system
			// service uses.
			preferences = new Home24Preferences(context);
		}
		this.context = context;
		this.handler = handler;
		// One player is reused for every track; setMediaPlayer resets it before each new source,
		// and it does not loop, so each track plays once.
		mp = new MediaPlayer();
		mp.setLooping(false);
		// Registers this object as the listener, so onInit speaks ttsText, which is still empty at
		// this point.
		tts = new TextToSpeech(context, this);
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}
	
	/**
	 * Object bereinigen
	 */
	public void close() {
		// The engine is stopped before shutdown so any speech in progress ends first.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		if (handler != null) {
			handler = null;
		}
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		if (pm != null) {
			pm = null;
		}
		if (mp != null) {
			// Releases the native player; after this, setMediaPlayer would hit a null player, so
			// close() must be the last call.
			mp.release();
			mp = null;
		}
	}
	
	/**
	 * Aktionen erzeugen
	 * @param action
	 */
    public void createActions(String action) {
    	try {
    		ServiceLogHelper hlp = new ServiceLogHelper(context);
    		hlp.setLog(action);
    		// Reset to the default of 3000 ms for each action; only a track action changes it, to
    		// the track's length plus 300 ms, so getWaitTime reflects the most recent action.
    		waitTime = 3000;
        // Prefixes are checked in this order and the first match wins; none of the listed prefixes
        // begins another, so the order does not change the result. A string with no matching
        // prefix is only logged.
        if (action.startsWith("track")) {
        		createActionTrack(action);
        } else if (action.startsWith("camname")) {
        	createActionCamName(action);
        } else if (action.startsWith("led")) {
        	createActionLed(action);
        } else if (action.startsWith("vibrate")) {
        	createActionVibrate(action);
        } else if (action.startsWith("text")) {
        	createActionText(action);
        } else if (action.startsWith("statusbar")) {
        	createActionStatusbar(action);
        } else if (action.startsWith("tts")) {
        	createActionTTS(action);
        } else if (action.startsWith("screenon")) {
			createActionScreenOn(action);
        } else if (action.startsWith("screentimeout")) {
			createActionScreenTimeOut(action);
        } else if (action.startsWith("screenoff")) {
			createActionScreenOff(action);
        } else if (action.startsWith("colorscreen")) {
			createActionColorScreen(action);
        } else if (action.startsWith("infobox")) {
			createActionInfoBox(action);
        } else if (action.startsWith("tasker")) {
        	createActionTasker(action);
        } else if (action.startsWith("upnpplay")) {
        	createActionUpnpPlay(action);
        } else if (action.startsWith("upnpstop")) {
        	createActionUpnpStop(action);
        } else if (action.startsWith("upnppause")) {
        	createActionUpnpPause(action);
        } else if (action.startsWith("upnpnext")) {
        	createActionUpnpNext(action);
        } else if (action.startsWith("upnppreviouse")) {
        	createActionUpnpPreviouse(action);
        } else if (action.startsWith("upnpmuteon")) {
        	createActionMuteOn(action);
        } else if (action.startsWith("upnpmuteoff")) {
        	createActionMuteOff(action);
        } else if (action.startsWith("upnpvolume")) {
        	createActionUpnpVolume(action);
        } else if (action.startsWith("upnpavtransporturi")) {
        	createActionUpnpTransporturi(action);
        } else if (action.startsWith("partystart")) {
        	createActionPartyStart(action);
        } else if (action.startsWith("partystop")) {
        	createActionPartyStop(action);
        } else if (action.startsWith("partyentry")) {
	    	createActionPartyEntry(action);
	    } else if (action.startsWith("partyleave")) {
	    	createActionPartyLeave(action);
	    } else if (action.startsWith("call")) {
	    	createActionCall(action);
	    } else if (action.startsWith("dial")) {
	    	createActionDial(action);
	    } else if (action.startsWith("appmaps")) {
	    	createActionAppMaps(action);
	    } else if (action.startsWith("appmusic")) {
	    		createActionAppMusic(action);
	    } else if (action.startsWith("appcalendar")) {
	    		createActionAppCalendar(action);
	    } else if (action.startsWith("appbrowser")) {
	    		createActionAppBrowser(action);
	    } else if (action.startsWith("appgallery")) {
	    	Log.d("Home24-MediaPlayer", "Gallery " + action);
	    	createActionAppGalerie();
	    } else if (action.startsWith("appmail")) {
	    	createActionAppMail(action);
	    } else if (action.startsWith("appmessaging")) {
	    	createActionAppMessaging(action);
	    } else if (action.startsWith("appcontacts")) {
	    	createActionAppContacts(action);
	    } else if (action.startsWith("volume")) {
        	createActionVolume(action);
        }
    	} catch (NullPointerException e) {
			// Only NullPointerException is caught here, so other runtime exceptions from a handler
			// reach the caller. String.valueOf keeps the log call from failing when the message is
			// null.
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
			ServiceLogHelper hlp = new ServiceLogHelper(context);
    		hlp.setLog(String.valueOf(e.getMessage()));
		}
        
    }
    
    /**
     * MediaPlayer
     * 
     * @param action
     */
    private void createActionTrack(String action) {
		Log.d("Home24-MediaPlayer", "Track " + preferences.getMediaFolder() + returnActionText(action, "track="));
		// From Android M on, storage read permission is checked at run time; if it is missing, the
		// track is skipped without any log or toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionHelper23 per23 = new PermissionHelper23(this.context);
			// Berechtigungen
			if (per23.checkReadExternalStorage()) {
				setMediaPlayer(returnActionText(action, "track="));
			}
		} else {
			setMediaPlayer(returnActionText(action, "track="));
		}		 
	}
    
    /**
     * Party beitreten
     * 
     * @param action
     */
	private void createActionPartyEntry(String action) {
		// Fills the static upnpFriendlyName and upnpClientFriendlyName before they are read below.
		// For example, "partyentry=Kitchen&client=Bath" gives "Kitchen" and "Bath".
		createPartyFriendlyNameWithParam("partyentry", action);
		Log.i("Home24-MediaPlayer", upnpFriendlyName);
		Log.i("Home24-MediaPlayer", upnpClientFriendlyName);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PARTY_ENTRY");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		intent.putExtra("EXTRA_UPNP_VALUE", upnpClientFriendlyName);
		context.sendBroadcast(intent);
	}
    
	/**
	 * Party verlassen
	 * 
	 * @param action
	 */
	private void createActionPartyLeave(String action) {
		// Same parsing as for party entry; only the action extra differs.
		createPartyFriendlyNameWithParam("partyleave", action);
		Log.i("Home24-MediaPlayer Party", upnpFriendlyName);
		Log.i("Home24-MediaPlayer Party", upnpClientFriendlyName);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PARTY_LEAVE");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		intent.putExtra("EXTRA_UPNP_VALUE", upnpClientFriendlyName);
		context.sendBroadcast(intent);
	}
    
	/**
	 * Anrufen
	 * 
	 * @param action
	 */
	private void createActionCall(String action) {
		//android.M: DANGERUOUS PERMISSION CALL_PHONE
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// ACTION_CALL places the call directly, so on M and later CALL_PHONE must be granted.
			// Without it, only a log entry is written.
			PermissionHelper23 per23 = new PermissionHelper23(this.context);
			// Berechtigungen
			if (!per23.checkCall()) {
				ServiceLogHelper hlp = new ServiceLogHelper(this.context);
				hlp.setLog("keine Berechtigung für Anrufe");
			} else {
				setCall(action);
			}
		} else {
			setCall(action);
		}
	}
	
	/**
	 * Call Action
	 * 
	 * @param action
	 */
	private void setCall(String action) {
		Log.d("Home24-MediaPlayer", "Call " + action);
		String phoneNo = returnActionText(action, "call=");
		try {
			// For example, "call=0123&x=1" gives the URI "tel:0123", because the value stops at
			// the first '&'.
			String dial = "tel:" + phoneNo;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
			// NEW_TASK is needed because the activity is started from a context that is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure to start the call, such as no activity able to handle it, ends as a
			// toast instead of an exception.
			showToast(NOT_SUPPORTED);
		}
	}
	
	/**
	 * Öffnet die Wählanzeige
	 * @param action
	 */
	private void createActionDial(String action) {
		Log.d("Home24-MediaPlayer", "Dial " + action);
		// Unlike a call, ACTION_DIAL only opens the dialler with the number filled in, so no
		// permission check is made.
		String phoneNo = returnActionText(action, "dial=");
		try {
			String dial = "tel:" + phoneNo;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dial));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			showToast(NOT_SUPPORTED);
		}
	}
	
	/**
	 * Öffnet Maps App
	 * 
	 * @param action
	 */
	private void createActionAppMaps(String action) {
		Log.d("Home24-MediaPlayer", "Maps " + action);
		// Each app launcher below needs API 15 or higher and delegates to ServiceMethodsExtra15. A
		// lower API level or any exception from the launch ends as the same toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openMaps();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}
	}
	
	/**
	 * Öffnet Musik App
	 * 
	 * @param action
	 */
	private void createActionAppMusic(String action) {
		Log.d("Home24-MediaPlayer", "Music " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openMusic();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}
	}
	
	/**
	 * Öffnet Kalender App
	 * 
	 * @param action
	 */
	private void createActionAppCalendar(String action) {
		Log.d("Home24-MediaPlayer", "Calendar " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openCalendar();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	 
	}
	
	/**
	 * Öffnet Browser
	 * 
	 * @param action
	 */
	private void createActionAppBrowser(String action) {
		Log.d("Home24-MediaPlayer", "Browser " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openBrowser();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	  
	}
	
	/**
	 * Öffnet Galerie App
	 */
	private void createActionAppGalerie() {
		// Takes no action string; createActions logs it before calling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openGallery();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	   
	}
	
	/**
	 * Öffnet Mail App
	 * 
	 * @param action
	 */
	private void createActionAppMail(String action) {
		Log.d("Home24-MediaPlayer", "Mail " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openMail();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	   
	}
	
	/**
	 * Öffnet Nachrichten App
	 * 
	 * @param action
	 */
	private void createActionAppMessaging(String action) {
		Log.d("Home24-MediaPlayer", "Mail " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openMessaging();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	  
	}
	
	/**
	 * Öffnet Kontakte App
	 * 
	 * @param action
	 */
	private void createActionAppContacts(String action) {
		Log.d("Home24-MediaPlayer", "Mail " + action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ServiceMethodsExtra15 sme15 = new ServiceMethodsExtra15(context);
				sme15.openContacts();
			} catch (Exception e) {
				showToast(NOT_SUPPORTED);
			}
		} else {
			showToast(NOT_SUPPORTED);
		}	  
	}
	
	/**
	 * Lautstärke Regler. 
	 * Setzt die Lautstärke mehrerer Audio-Streams auf den übergebenen Wert.
	 * 
	 * @param action
	 */
	private void createActionVolume(String action) {
		// 15 is used when the value is missing or not a number. For example, "volume=abc" logs the
		// NumberFormatException and sets every stream to 15.
		int volume = 15;
		try {
			volume = Integer.parseInt(returnActionText(action, "volume="));
		} catch (NumberFormatException e) {
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
		}
		Log.d("Home24-MediaPlayer", "Send Volume " + action);
		AudioManager audioManager =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// All seven stream levels are logged before the change, but only five are set below; voice
		// call and DTMF are only logged.
		Log.i("Home24-MediaPlayer", "STREAM_NOTIFICATION"+audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		Log.i("Home24-MediaPlayer", "STREAM_ALARM"+audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		Log.i("Home24-MediaPlayer", "STREAM_MUSIC"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Log.i("Home24-MediaPlayer", "STREAM_RING"+audioManager.getStreamVolume(AudioManager.STREAM_RING));
		Log.i("Home24-MediaPlayer", "STREAM_SYSTEM"+audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		Log.i("Home24-MediaPlayer", "STREAM_VOICE_CALL"+audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		Log.i("Home24-MediaPlayer", "STREAM_DTMF"+audioManager.getStreamVolume(AudioManager.STREAM_DTMF));
		// Flag 0 sets the level without showing the system volume UI or playing a sound. The same
		// value goes to each stream, whatever that stream's maximum is.
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
	}
	
	/**
	 * Display OFF
	 * 
	 * @param action
	 */
	private void createActionScreenOff(String action) {
		Log.d("Home24-MediaPlayer", "screenoff " + action);
    	// The screen actions hand the shared PowerManager to ServiceMethodsExtra1, which does the
    	// actual work.
    	ServiceMethodsExtra1 sme1 = new ServiceMethodsExtra1(context);
    	sme1.setScreenLockOff(pm);
	}
	
	/**
	 * Standby nach Inaktivität
	 * 
	 * @param action
	 */
	private void createActionScreenTimeOut(String action) {
		Log.d("Home24-MediaPlayer", "screentimeout " + returnActionText(action, "screentimeout="));
		ServiceMethodsExtra1 sme1 = new ServiceMethodsExtra1(context);
		// The timeout value is passed on as the raw text that follows "screentimeout=".
		sme1.setScreenTimeOutLock(pm,returnActionText(action, "screentimeout="));
	}
	
	/**
	 * Party Stop
	 * 
	 * @param action
	 */
	private void createActionPartyStop(String action) {
		// A stop request sends only the friendly name. upnpClientFriendlyName may still hold the
		// value from an earlier party request, but it is not put into this intent.
		createPartyFriendlyNameWithParam("partystop", action);
		Log.i("Home24-MediaPlayer", upnpFriendlyName);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PARTY_STOP");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		context.sendBroadcast(intent);
	}

	/**
	 * Party Start
	 * 
	 * @param action
	 */
	private void createActionPartyStart(String action) {
		// For example, "partystart=Kitchen&client=Bath" broadcasts the friendly name "Kitchen"
		// with the value "Bath".
		createPartyFriendlyNameWithParam("partystart", action);
		Log.i("Home24-MediaPlayer", upnpFriendlyName);
		Log.i("Home24-MediaPlayer", upnpClientFriendlyName);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PARTY_START");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		intent.putExtra("EXTRA_UPNP_VALUE", upnpClientFriendlyName);
		context.sendBroadcast(intent);
	}
	
	/**
	 * UPNP AVTransport URI setzen
	 * 
	 * @param action
	 */
	private void createActionUpnpTransporturi(String action) {
		createUpnpFriendlyNameWithParam("upnpavtransporturi", action);
		Log.i("Home24-MediaPlayer", upnpFriendlyName);
		Log.i("Home24-MediaPlayer", upnpCurrentURI);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_AVTRANSPORTURI");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		intent.putExtra("EXTRA_UPNP_VALUE", upnpCurrentURI);
		context.sendBroadcast(intent);
	}
	
	/**
	 * UPNP Audio Volume Regler
	 * 
	 * @param action
	 */
	private void createActionUpnpVolume(String action) {
		// For example, "upnpvolume=Living&volume=20" sets the friendly name to "Living" and
		// upnpNewVolume to "20", which is sent as the value.
		createUpnpFriendlyNameWithParam("upnpvolume", action);
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_VOLUME");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", upnpFriendlyName);
		intent.putExtra("EXTRA_UPNP_VALUE", upnpNewVolume);
		context.sendBroadcast(intent);
	}

	/**
	 * MUTE OFF
	 * 
	 * @param action
	 */
	private void createActionMuteOff(String action) {
		// The friendly name is read straight from the action. Mute is sent as the text "0" (off)
		// or "1" (on) under the same SETMUTE action.
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_SETMUTE");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnpmuteoff="));
		intent.putExtra("EXTRA_UPNP_VALUE","0");
		context.sendBroadcast(intent);
	}

	/**
	 * MUTE ON
	 * 
	 * @param action
	 */
	private void createActionMuteOn(String action) {
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_SETMUTE");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnpmuteon="));
		intent.putExtra("EXTRA_UPNP_VALUE","1");
		context.sendBroadcast(intent);
	}

	/**
	 * UPNP Track Previouse
	 * 
	 * @param action
	 */
	private void createActionUpnpPreviouse(String action) {
		// Like next, pause, stop and play below, only the action and the friendly name are sent,
		// with no value extra.
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PREVIOUSE");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnppreviouse="));
		context.sendBroadcast(intent);
	}

	/**
	 * UPNP Track Next
	 * 
	 * @param action
	 */
	private void createActionUpnpNext(String action) {
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_NEXT");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnpnext="));
		context.sendBroadcast(intent);
	}
	
	/**
	 * UPNP Track Pause
	 * 
	 * @param action
	 */
	private void createActionUpnpPause(String action) {
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PAUSE");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnppause="));
		context.sendBroadcast(intent);
	}

	/**
	 * UPNP Track Stop
	 * 
	 * @param action
	 */
	private void createActionUpnpStop(String action) {
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_STOP");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnpstop="));
		context.sendBroadcast(intent);
	}

	/**
	 * UPNP Track Play
	 * 
	 * @param action
	 */
	private void createActionUpnpPlay(String action) {
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.upnp");
		intent.putExtra("EXTRA_UPNP_ACTION", "EXTRA_UPNP_ACTION_PLAY");
		intent.putExtra("EXTRA_UPNP_FRIENDLY_NAME", returnActionText(action, "upnpplay="));
		context.sendBroadcast(intent);
	}
	
	/**
	 * Tasker
	 * 
	 * @param action
	 */
	private void createActionTasker(String action) {
		Log.d("Home24-MediaPlayer", "tasker " + action);
		// The text after "tasker=" is passed to TaskerIntent, and the result is sent as an
		// ordinary broadcast.
		TaskerIntent t = new TaskerIntent(returnActionText(action, "tasker="));
		context.sendBroadcast(t);
	}
    
	/**
	 * Info Box
	 * 
	 * @param action
	 */
	private void createActionInfoBox(String action) {
    	Log.d("Home24-MediaPlayer", "infobox " + action);
    	// Shown only if a handler was given; showToast does nothing without one.
    	String infoboxText = returnActionText(action, "infobox=");
    	showToast(infoboxText);
	}
	
	/**
	 * Farbanzeige
	 * 
	 * @param action
	 */
	private void createActionColorScreen(String action) {
		String screen = returnActionText(action, "colorscreen=");
    	Log.d("Home24-MediaPlayer", "colorscreen " + screen);
    	// Both the "EXIT" extra and the static ColorDisplay.close flag are set before the start.
    	// The value "close" asks the display to finish; any other value is passed on as "request".
    	Intent startIntent = new Intent(context, ColorDisplay.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("request", screen);
        if (screen.equals("close")) {
        	startIntent.putExtra("EXIT", true);
        	ColorDisplay.close = true;
        } else {
        	startIntent.putExtra("EXIT", false);
        	ColorDisplay.close = false;
        }
		context.startActivity(startIntent);
	}
	
	/**
	 * Display ON
	 * 
	 * @param action
	 */
	private void createActionScreenOn(String action) {
		Log.d("Home24-MediaPlayer", "screenon " + action);
    	ServiceMethodsExtra1 sme1 = new ServiceMethodsExtra1(context);
    	sme1.setScreenLockOn(pm);
	}
	
    /**
     * Text to Speech
     * 
     * @param action
     */
    private void createActionTTS(String action) {
    	// ttsText is read only when the new engine finishes initialising, so a later tts action
    	// that comes before then replaces the text to be spoken.
    	ttsText = returnActionText(action, "tts=");
		Log.d("Home24-MediaPlayer TTS", "tts " + ttsText);
		if (tts != null) {
			// The old engine is shut down and replaced on every tts action, so speech still
			// playing from it ends.
			tts.shutdown();
		}
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				Log.d("Home24-MediaPlayer TTS", "onInit tts isSpeaking");
				if (status == TextToSpeech.SUCCESS) {
					// Speech starts only if init succeeded and the new engine is not already
					// speaking. QUEUE_FLUSH drops anything still queued on it.
					if (!tts.isSpeaking()) {
						Log.d("Home24-MediaPlayer", "tts not isSpeaking");
						tts.speak(ttsText, TextToSpeech.QUEUE_FLUSH, null);
					} else {
						Log.d("Home24-MediaPlayer", "tts isSpeaking");
					}
				}
			}
		});	
	}
    
    /**
     * Statusbar
     * 
     * @param action
     */
    private void createActionStatusbar(String action) {
		String s = returnActionText(action, "statusbar=");
		Log.d("Home24-MediaPlayer", "statusbar " + action);
		// The value "cancel" clears the status bar entry; any other text, including an empty one,
		// is shown as the new entry.
		if (s.equals("cancel")) {
			MyNotification.clearStatusBar(context);
		} else {
			MyNotification.setStatusBar(context, s);
		}	
    }
    
	/**
	 * Text Display
	 * 
	 * @param action
	 */
	private void createActionText(String action) {
		String screen = returnActionText(action, "text=");
    	Log.d("Home24-MediaPlayer", "textscreen " + screen);
    	Intent startIntent = new Intent(context, TextDisplay.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("request", screen);
        // Same open and close rule as the colour screen, using TextDisplay's extra and static
        // flag.
        if (screen.equals("close")) {
        	startIntent.putExtra("EXIT", true);
        	TextDisplay.close = true;
        } else {
        	startIntent.putExtra("EXIT", false);
        	TextDisplay.close = false;
        }
		context.startActivity(startIntent);
	}
    
	/**
	 * Vibrator Modus
	 * 
	 * @param action
	 */
	private void createActionVibrate(String action) {
		Log.d("Home24-MediaPlayer", "Vibrator " + action);
		MyNotification.setVibrator(context);
	}

	/**
	 * LED Modus
	 * 
	 * @param action
	 */
	private void createActionLed(String action) {
		String s = returnActionText(action, "led=");
		Log.d("Home24-MediaPlayer", "Led " + action);
		// The check uses the trimmed value up to the first '&', but setLed gets the whole action
		// with "led=" removed, including any text after an '&'.
		if (s.equals("cancel")) {
			MyNotification.clearLed(context);
		} else {
			MyNotification.setLed(context, action.replace("led=", ""));
		}
	}

	/**
	 * Gong Event
	 * 
	 * @param action
	 */
	private void createActionCamName(String action) {
		String camName = returnActionText(action, "camname=");
		Log.d("Home24-MediaPlayer", "Cam " + action);
		Intent intent = new Intent();
		// The same camera name is broadcast under two separate actions, one after the other.
		intent.setAction("com.dalvitro.homematic.GONG_CAM_RECEIVER");
		intent.putExtra("camName", camName);
		context.sendBroadcast(intent);
		Intent intent1 = new Intent();
		intent1.setAction("com.dalvitro.homematic.tablet.GONG_CAM_RECEIVER");
		intent1.putExtra("camName", camName);
		context.sendBroadcast(intent1);
	}

	
	/**
	 * Formartiert Text, Pointer Array
	 * @param i
	 * @return
	 */
    public String[] createActionArray(String i) {
        String[] pointer = null;
        // Returns null for null or empty input. For example, "GET /tts=Hallo|led=red HTTP/1.1"
        // loses the method prefix and everything from the last "HTTP/", and splits into
        // "tts=Hallo" and "led=red".
        if (i!=null && i.length() > 0) {
        	Log.d("Home24-MediaPlayer", i);
        	i = i.trim();
        	// Every '?' is removed, so a query string such as "?tts=x" reaches the dispatcher as
        	// "tts=x".
        	i = i.replace("?", "");
        	i = i.replace("GET /", "");
        	i = i.replace("POST /", "");
        	// Lower-case "http/" is made upper case so that lastIndexOf finds it. An index of 0 is
        	// not cut, so the text must not begin with the version marker.
        	i = i.replace("http/", "HTTP/");
        	int endIndex = i.lastIndexOf("HTTP/");
        	if (endIndex > 0) {
            i = i.substring(0, endIndex);
        	}
        	Log.d("Home24-MediaPlayer", "before Decode: " + i);
        	i = i.trim();
        	i = i.replace("HTTP", "");
        	// UPnP and party requests skip decoding, probably so that values such as URIs reach
        	// the parsers as they were sent. All other text passes through UTF-8, ISO and HTML
        	// decoding, in that order.
        	if  (i.startsWith("upnp") || i.startsWith("party")) {  // ohne decode
        	} else {
    		// alle anderen Aktionen werden dekodiert
        		TextEnDeCoder sdc = new TextEnDeCoder();
        		i = sdc.decodeUTF8(i);
        		i = sdc.decodeISO(i);
        		i = sdc.decodeHTML(i);
        		i = i.trim();
        	}
        	Log.d("Home24-MediaPlayer", "after Decode: " + i);
        	// The pattern is escaped because split takes a regular expression, in which '|' means
        	// alternation.
        	pointer = i.split("\\|");
        }
        return pointer;
    }

    
    /**
     * Überprüft Text
     * 
     * @param i
     * @param event
     * @return
     */
    private String returnActionText(String i, String event) {
        // Returns "" for empty input. The value runs from the end of the first match of event up
        // to the next '&', or to the end if no '&' follows. For example, "track=song.mp3&x=1" with
        // "track=" gives start 0 and '&' at 14, so the result is "song.mp3".
        String s = "";
        
        if (i.length() > 0) {
            int start = i.indexOf(event);
            int pointer = i.indexOf("&", start);
            	if (pointer > 0 || pointer > start) {
            		s = i.substring((start + event.length()), pointer);
            	} else {
                		s = i.substring((start + event.length()));
            	} 
            s = s.trim();
        }
        return s;
    }
    
    /**
     * Liest Friendly Name, URI und Volume aus dem Request
     * 
     * @param upnpRequest
     * @param request
     */
    public void createUpnpFriendlyNameWithParam(String upnpRequest, String request) {
        System.out.println("1 " + request);
        if (request.length() > 0) {
        	System.out.println("2 " + request);
        	// Each '&' part is checked against every prefix. "upnpvolume" is not matched by the
        	// "volume" test, because startsWith looks only at the start of the part.
        	String[] pointer = request.split("&");
        	for (String i : pointer) {
        		if (i.startsWith("upnpavtransporturi")) {
	        		i = i.replace("upnpavtransporturi=", "");
	        		// The prefix removal uses replace, so any other occurrence of the prefix text
	        		// inside the value is removed as well.
	        		upnpFriendlyName = i.trim();
        		}
        		if (i.startsWith("uri")) {
	        		i = i.replace("uri=", "");
	        		upnpCurrentURI = i.trim();
        		}
        		if (i.startsWith("upnpvolume")) {
        			i = i.replace("upnpvolume=", "");
        			upnpFriendlyName = i.trim();
        		}
        		if (i.startsWith("volume")) {
        			upnpNewVolume = i.replace("volume=", "").trim();
        		}
        	}
        }
    }

    /**
     * Liest Friendly Name und Client aus dem Party Request
     * 
     * @param upnpRequest
     * @param request
     */
    public void createPartyFriendlyNameWithParam(String upnpRequest, String request) {
        if (request.length() > 0) {
        	System.out.println("2 " + request);
        	// Whichever of the four party prefixes is present sets upnpFriendlyName. If several
        	// appear, the last one in the request wins.
        	String[] pointer = request.split("&");
        	for (String i : pointer) {
        		if (i.startsWith("partystart")) {
	        		i = i.replace("partystart=", "");
	        		upnpFriendlyName = i.trim();
        		}	
        		if (i.startsWith("partystop")) {
	        		i = i.replace("partystop=", "");
	        		upnpFriendlyName = i.trim();
        		}
        		if (i.startsWith("partyentry")) {
	        		i = i.replace("partyentry=", "");
	        		upnpFriendlyName = i.trim();
        		}
        		if (i.startsWith("partyleave")) {
	        		i = i.replace("partyleave=", "");
	        		upnpFriendlyName = i.trim();
        		}
        		if (i.startsWith("client")) {
        			upnpClientFriendlyName = i.replace("client=", "").trim();
        		}
        	}
        }
    }
	
    /**
     * MediaPlayer
     * 
     * @param track
     */
    protected void setMediaPlayer(String track){
		try {
			// reset returns the player to its idle state, so a new data source can be set whatever
			// state the last track left it in.
			mp.reset();
			try {
				// The path is the media folder with the track name added directly after it, so any
				// separator must already be in the folder setting or the track name.
				mp.setDataSource(preferences.getMediaFolder() + track);
			} catch (IllegalArgumentException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			} catch (IllegalStateException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			}
				// If setDataSource failed and was only logged, prepare still runs and its
				// exception falls through to the outer catch blocks.
				mp.prepare();
				Log.d("Home24-MediaPlayer","MP Duration: " + mp.getDuration());
				Log.d("Home24-MediaPlayer","MP Duration: " + mp.getCurrentPosition());
				// The caller's wait is the track's length plus a 300 ms margin. For example, a
				// 5000 ms track gives 5300.
				waitTime =  mp.getDuration()+300;
				mp.start();
			} catch ( IOException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			} catch (Exception e) {
				// For any failure other than IOException, the player is reset, so the next track
				// starts from idle.
				if (mp !=null) {
					mp.reset();
				}
			}
	}

	/**
	 * Text to Speech
	 * 
	 * @param status
	 */
	@Override
	public void onInit(int status) {
		Log.d("Home24-MediaPlayer", "onInit tts isSpeaking");
		// Only the engine built in the constructor reports here; createActionTTS engines use their
		// own listener.
		if (status == TextToSpeech.SUCCESS) {
			if (tts != null) {
				tts.speak(ttsText, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	/**
	 * Milliseconds; 3000 is also the value createActions sets at the start of each action.
	 */
	private int waitTime = 3000;
	
	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * ToastMeldung
	 * @param text
	 */
	private void showToast(String text){
		// The toast is posted to the handler, so it is shown on that handler's thread rather than
		// the caller's.
		if(handler!=null){
			final String t = text;
			handler.post(new Runnable(){
				public void run()	{
					Toast.makeText(context,t,Toast.LENGTH_LONG).show(); 
				}
			});
		}
	}	

}

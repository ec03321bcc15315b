/*
 * Turns a broadcast into one call on a media player controller. The friendly name, action and
 * value are read as string extras, and a new NetworkPlayerControl is built for that name. The
 * action string picks the method, and an action that matches nothing does nothing. Exceptions
 * thrown by the calls are caught here rather than passed on.
 */
package com.dalvitro.mediaplayer.upnp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkPlayerReceiver extends BroadcastReceiver {

	public NetworkPlayerReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// value is only read by the mute, volume, URI and party branches.
		String upnpFriendlyName = intent.getStringExtra("EXTRA_UPNP_FRIENDLY_NAME");
		String action = intent.getStringExtra("EXTRA_UPNP_ACTION");
		String value = intent.getStringExtra("EXTRA_UPNP_VALUE");
		
		Log.d("Home24-MediaPlayer", "Receiver: " + upnpFriendlyName + " / "+ action);
		
		// A fresh controller per broadcast, so no state carries over between broadcasts.
		NetworkPlayerControl np = new NetworkPlayerControl(upnpFriendlyName);
		
		try {
			// If the action extra is missing, action is null and this equals call throws a
			// NullPointerException into the catch below.
			if(action.equals("EXTRA_UPNP_ACTION_PLAY"))
			{
				// Play always receives "1"; EXTRA_UPNP_VALUE is ignored for this action.
				np.actionPlay("1");
			} else if (action.equals("EXTRA_UPNP_ACTION_STOP"))
			{
				np.actionStop();
			} else if (action.equals("EXTRA_UPNP_ACTION_PAUSE"))
			{
				np.actionPause();
			} else if (action.equals("EXTRA_UPNP_ACTION_NEXT"))
			{
				np.actionNext();
			} else if (action.equals("EXTRA_UPNP_ACTION_PREVIOUSE"))
			{
				np.actionPrevious();
			} 
			else if(action.equals("EXTRA_UPNP_ACTION_SETMUTE"))
			{	
				np.actionSetMute(value);
				
			}  
			else if(action.equals("EXTRA_UPNP_ACTION_VOLUME"))
			{
				np.actionSetVolume(value);
				
			} 
			else if(action.equals("EXTRA_UPNP_ACTION_AVTRANSPORTURI"))
			{
				np.actionSetAVTransportURI(value);
				
			} else if (action.equals("EXTRA_UPNP_ACTION_PARTY_START"))
			{
				np.actionPartyStartWithClient(value);
			
			} else if (action.equals("EXTRA_UPNP_ACTION_PARTY_STOP"))
			{
				np.actionPartyStop();
			
			} else if (action.equals("EXTRA_UPNP_ACTION_PARTY_ENTRY"))
			{
				np.actionPartyEntryClient(value);
				
			} else if (action.equals("EXTRA_UPNP_ACTION_PARTY_LEAVE"))
			{
				np.actionPartyLeaveClient(value);
			}
			
		} catch (Exception e) {
			// The exception is logged and swallowed, so onReceive returns normally.
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
		}

	}
}

package com.dalvitro.connection;

import android.content.Context;

import com.dalvitro.mediaplayer.Sounds;

/**
 * This device's network address, as the home screen and Help show it.
 */
public class Network {

	public Network(Context context) {
	}

	public String fetchLocalIpAddress() {
		return Sounds.getLocalIpAddress();
	}
}

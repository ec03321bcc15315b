/*
 * Switches a networked light on or off by its friendly name. Each on or off call creates a control
 * point that searches for DimmableLight:1 devices, and an Android Handler whose message handler
 * invokes SetTarget with true or false. When a device whose FriendlyName exactly matches the
 * constructor argument is added, the device handler wraps that device's first service of
 * CpSwitchPower.ServiceType in mCpSwitchPower. It then posts an empty message, so the SetTarget
 * call runs on the Handler's thread. mCP1, handler and mCpSwitchPower are shared between the calls
 * and the callbacks.
 */
package com.dalvitro.mediaplayer.upnp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvitro.mediaplayer.upnp.schemas.CpSwitchPower;

import opentools.upnp.UPnPControlPoint;
import opentools.upnp.UPnPDevice;
import opentools.upnp.UPnPDeviceHandler;
import opentools.upnp.UPnPService;

public class NetworkLight {

	public UPnPControlPoint mCP1 = null;
	private Handler handler;
	private CpSwitchPower mCpSwitchPower;
	
	/**
	 * Compared by case-sensitive equals with each discovered device's FriendlyName; only an exact
	 * match triggers the switch.
	 */
	private String upnpTestFriendlyName = ""; 
	
	private CpSwitchPower.InvokeHandler mCpSwitchPowerInvokeHandler;
	private Object mCpSwitchPowerObject;

	public NetworkLight(String friendlyName){
		upnpTestFriendlyName = friendlyName;
		Log.d("Home24-MediaPlayer", "NetworkLight");
	}

	public void networkLightOn()
	{
		Log.d("Home24-MediaPlayer", "networkLightOn");
		
		// Each call replaces mCP1 and handler, so the most recent on or off call decides which
		// value a matched device receives.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:DimmableLight:1", mCP1_networkLightHandler);
		
		// A Handler built without a Looper binds to the calling thread's Looper, so that thread
		// must have one, and handleMessage runs there.
		handler = new Handler(){
			public void handleMessage(Message msg){
				Log.d("Home24-MediaPlayer", "networkLightOn action");
				if (mCP1 != null) {
					mCpSwitchPower.action_SetTarget.Invoke(true,
													mCpSwitchPowerObject, 
													mCpSwitchPowerInvokeHandler);
				}
				
			};
		};
		
	}
	
	public void networkLightOff()
	{
		Log.d("Home24-MediaPlayer", "networkLightOff");
		
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:DimmableLight:1", mCP1_networkLightHandler);
		
		handler = new Handler(){
			public void handleMessage(Message msg){
				Log.d("Home24-MediaPlayer", "networkLightOff action");
				if (mCP1 != null) {
					mCpSwitchPower.action_SetTarget.Invoke(false,
													mCpSwitchPowerObject,
													mCpSwitchPowerInvokeHandler);
				}
			};
		};
	}
	
	private UPnPDeviceHandler mCP1_networkLightHandler = new UPnPDeviceHandler(){
		@Override
		public void OnAddedDevice(UPnPDevice d) {

			// Passed to SetTarget as the result callback; its OnSetTarget only logs.
			mCpSwitchPowerInvokeHandler = mHandler_SwitchPower;
			
			if(d.FriendlyName.equals(upnpTestFriendlyName)){
				Log.d("Home24-MediaPlayer", "OnAddedDevice: "+d.FriendlyName);
				
				// The wrapper is stored both as the service's userObject and in mCpSwitchPower,
				// which the posted message reads.
				UPnPService s = (UPnPService)d.GetService( CpSwitchPower.ServiceType ).get(0);
				s.userObject = mCpSwitchPower = new CpSwitchPower(s);
				
				// triggers the switch action in the handler
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void OnRemovedDevice(UPnPDevice d) {}
		
		
		CpSwitchPower.InvokeHandler mHandler_SwitchPower = new CpSwitchPower.InvokeHandler()
		{
			@Override
			public void OnGetTarget(int errorCode, boolean newTargetValue, Object userState) {
				Log.d("Home24-MediaPlayer", "OnGetTarget");
			}
		
			@Override
			public void OnGetStatus(int errorCode, boolean ResultStatus, Object userState) {
				
			}
		
			@Override
			public void OnSetTarget(int errorCode, Object userState) {
				Log.d("Home24-MediaPlayer", "OnSetTarget");
			}
		};

		
	};
	

}

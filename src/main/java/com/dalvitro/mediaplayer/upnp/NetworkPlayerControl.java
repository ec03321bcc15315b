/*
 * Drives a UPnP media renderer through actions that wait for device discovery before they run.
 * Each public action method creates a new control point that searches for MediaRenderer devices
 * and reports them to the device handler for one service. It also stores in the shared field
 * handler a Handler whose handleMessage performs the real invoke. When discovery reports the
 * device whose friendly name matches, the device handler wraps that service, stores it in a field
 * and messages handler. Multi-step flows (set URI, party stop/entry/leave) then send further
 * messages from the service callbacks. Party client methods first collect client UUIDs from
 * ConnectionManager protocol info, then run a party action on the host with them.
 */
package com.dalvitro.mediaplayer.upnp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvitro.mediaplayer.upnp.schemas.AVTransport;
import com.dalvitro.mediaplayer.upnp.schemas.ConnectionManager;
import com.dalvitro.mediaplayer.upnp.schemas.PartyStreaming;
import com.dalvitro.mediaplayer.upnp.schemas.RenderingControl;

import opentools.upnp.UPnPControlPoint;
import opentools.upnp.UPnPDevice;
import opentools.upnp.UPnPDeviceHandler;
import opentools.upnp.UPnPService;

/**
 * Holds one control point and one pending-action handler at a time; each public action call
 * replaces both, so only the most recent action receives the messages sent by discovery and
 * callbacks.
 */
public class NetworkPlayerControl {
	
	
	/*
	 * UPnPControlPoints
	 */
	public UPnPControlPoint mCP1 = null;
	
	
	/*
	 * Handler
	 */
	private Handler handler;
	/**
	 * Gets one message per protocol-info reply and starts the host party action once
	 * partyClientCounterPosition reaches partyClientCounter.
	 */
	private Handler partyClientResultHandler;
	
	/*
	 * Logic
	 */
	private String upnpFriendlyName = "";
	/**
	 * Host name kept so upnpFriendlyName can be set back to it after client queries.
	 */
	private String upnpHostFriendlyName = "";
	/**
	 * Step of the set-URI sequence: 1 means stop is next, 2 set URI, 3 play, 0 idle. The stop and
	 * set-URI callbacks only send a message while it is above 0.
	 */
	private int actionSetAVTransportURIActionCounter = 0;
	
	/**
	 * Comma-separated client friendly names; connectionManager_Handler compares each trimmed entry
	 * with every discovered device name.
	 */
	private String partyClientFriendlyNameList = "";
	/**
	 * Comma-joined "uuid:" values collected from protocol-info replies, e.g. two matches give
	 * "uuid:A,uuid:B"; each party client method resets it to empty.
	 */
	private String partyClientResultUUID = "";
	/**
	 * Number of entries in the client name list, i.e. the number of replies to wait for; an empty
	 * list still counts 1 because split returns a single empty string.
	 */
	private int partyClientCounter = 0;
	/**
	 * Protocol-info replies received so far; compared with partyClientCounter to decide when the
	 * result is complete.
	 */
	private int partyClientCounterPosition = 0;
	
	/**
	 * Session ID from the last GetState reply; empty means a party action must query state first,
	 * and a successful party stop clears it again.
	 */
	private String partySessionID = "";
	
	
	/*
	 * Object
	 */
	private AVTransport avTransport;
	/**
	 * Set to the AVTransport callback object by OnAddedDevice for every discovered device, before
	 * the name check, and passed to every AVTransport invoke.
	 */
	private AVTransport.InvokeHandler avTransportInvokeHandler;
	/**
	 * Passed as the userState of each AVTransport invoke; this class never assigns it.
	 */
	private Object avTransportObject;
	
	/**
	 * Wrapper for the matched device's AVTransport service, created in OnAddedDevice before
	 * handler is messaged, so the invokes in handleMessage always go through the newly found
	 * service.
	 */
	private RenderingControl renderingControl;
	private RenderingControl.InvokeHandler renderingControlInvokeHandler;
	private Object renderingControlObject;
	
	private PartyStreaming partyStreaming;
	private PartyStreaming.InvokeHandler partyStreamingInvokeHandler;
	private Object partyStreamingObject;
	
	private ConnectionManager connectionManager;
	private ConnectionManager.InvokeHandler connectionManagerInvokeHandler;
	private Object connectionManagerObject;
	
	/*
	 * Constructor NetworkPlayerControl
	 */
	public NetworkPlayerControl(String upnpHostFriendlyName) {
		Log.d("Home24-MediaPlayer", "NetworkPlayerControl");
		// Kept apart from upnpFriendlyName so the party client flows can restore it before running
		// the host action.
		this.upnpHostFriendlyName = upnpHostFriendlyName;
		// The device handlers for AVTransport, RenderingControl and PartyStreaming match only this
		// name, so plain actions target the host device.
		this.upnpFriendlyName = upnpHostFriendlyName;
	}
	
	
	/*
	 * ACTION actionPlay
	 */
	public void actionPlay(final String speed) {
		Log.d("Home24-MediaPlayer", "actionPlay");
		// The control point reports found renderers to aVTransport_Handler, whose OnAddedDevice
		// sets avTransport and then messages handler, which runs the Play invoke below.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		// speed is forwarded unchanged; the set-URI sequence passes "1" here.
            		avTransport.actionPlay.Invoke(speed, avTransportObject, avTransportInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionStop
	 */
	public void actionStop() {
		Log.d("Home24-MediaPlayer", "actionStop");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		Log.d("Home24-MediaPlayer", "actionStop send");
            		avTransport.actionStop.Invoke(avTransportObject, avTransportInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionPause
	 */
	public void actionPause() {
		Log.d("Home24-MediaPlayer", "actionPause");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		avTransport.actionPause.Invoke(avTransportObject, avTransportInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionNext
	 */
	public void actionNext() {
		Log.d("Home24-MediaPlayer", "actionNext");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		avTransport.actionNext.Invoke(avTransportObject, avTransportInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionPrevious
	 */
	public void actionPrevious() {
		Log.d("Home24-MediaPlayer", "actionPrevious");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		avTransport.actionPrevious.Invoke(avTransportObject, avTransportInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionSetAVTransportURI
	 * Runs one step per handler message: stop, then set the URI, then play.
	 */
	public void actionSetAVTransportURI(final String currentURI) {
		// Set before handler is created so that the stop callback, arriving after the first step,
		// sees a value above 0 and advances the sequence.
		actionSetAVTransportURIActionCounter = 1;
		Log.d("Home24-MediaPlayer", "actionSetAVTransportURI");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", aVTransport_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		// First message comes from OnAddedDevice (stop), second from OnSetStop (set
            		// URI), third from OnSetSetAVTransportURI (play); OnSetPlay sends nothing, so
            		// the sequence ends after play.
            		if (actionSetAVTransportURIActionCounter == 1) {
            			avTransport.actionStop.Invoke(avTransportObject, avTransportInvokeHandler);
            			Log.d("Home24-MediaPlayer", "actionCounter setStop");
            			actionSetAVTransportURIActionCounter = 2;
            		} else if (actionSetAVTransportURIActionCounter == 2) {
            			// The DIDL-Lite metadata is written with its markup already escaped as
            			// &lt; and &gt;, so it travels as text inside the action argument. The
            			// title is fixed, and currentURI appears both as album and as the res
            			// element, whose protocolInfo declares MP3 over HTTP GET.
            			// An & of the URI is escaped once for the action argument and twice inside
            			// the metadata, which is itself escaped text.
            			String currentURIMetaData = "&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"&gt;\n" + "&lt;item  restricted=\"0\" dlna:dlnaManaged=\"0\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\"&gt;\n" + "&lt;dc:title xmlns:dc=\"http://purl.org/dc/elements/1.1/\"&gt;HomeMatic&lt;/dc:title&gt;\n" + "&lt;upnp:album xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"&gt;" + currentURI.replace("&", "&amp;amp;") + "&lt;/upnp:album&gt;\n" + "&lt;upnp:class xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;\n" + "&lt;res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0\" dlna:resumeUpload=\"0\"&gt;" + currentURI.replace("&", "&amp;amp;") + "&lt;/res&gt;\n" + "&lt;/item&gt;\n" + "&lt;/DIDL-Lite&gt;\n";
            			// Logs the full escaped metadata string before it is sent.
            			Log.d("Home24-MediaPlayer", currentURIMetaData);
            			// The URI argument is escaped once: "a?x=1&y=2" is sent as
            			// "a?x=1&amp;y=2", while inside the metadata the same & became
            			// "&amp;amp;".
            			avTransport.actionSetAVTransportURI.Invoke(currentURI.replace("&", "&amp;"), currentURIMetaData, avTransportObject, avTransportInvokeHandler);
            			Log.d("Home24-MediaPlayer", "actionCounter SetAVTransport");
            			actionSetAVTransportURIActionCounter = 3;
            		} else if (actionSetAVTransportURIActionCounter == 3) {
            			// "1" is the UPnP play speed for normal playback.
            			avTransport.actionPlay.Invoke("1", avTransportObject, avTransportInvokeHandler);
            			Log.d("Home24-MediaPlayer", "actionCounter SetPlay");
            			// Resetting to 0 keeps later stop or set-URI callbacks, for example from
            			// actionStop, from sending messages to handler.
            			actionSetAVTransportURIActionCounter = 0;
            		}
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionSetMute
	 */
	public void actionSetMute(final String newMuteValue) {
		Log.d("Home24-MediaPlayer", "actionSetMute");
		// Same renderer search, but finds are reported to renderingControl_Handler, which sets
		// renderingControl before messaging handler.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", renderingControl_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		Log.d("Home24-MediaPlayer", "actionSetMute send");
            		renderingControl.actionSetMute.Invoke(newMuteValue, renderingControlObject, renderingControlInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionSetVolume
	 */
	public void actionSetVolume(final String newVolumeValue) {
		Log.d("Home24-MediaPlayer", "actionSetVolume");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", renderingControl_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		Log.d("Home24-MediaPlayer", "actionSetMute send");
            		renderingControl.actionSetVolume.Invoke(newVolumeValue, renderingControlObject, renderingControlInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionPartyStart
	 */
	public void actionPartyStart(final String clientUUID) {
		Log.d("Home24-MediaPlayer", "actionPartyStart");
		// Finds go to partyStreaming_Handler, which sets partyStreaming and then messages handler
		// once.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", partyStreaming_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		Log.d("Home24-MediaPlayer", "actionPartyStart send");
            		// clientUUID may be a comma list of "uuid:" entries when called from
            		// actionPartyStartWithClient.
            		partyStreaming.actionStart.Invoke(clientUUID, partyStreamingObject, partyStreamingInvokeHandler);
            	}
            }
        };
	}
	
	
	/*
	 * ACTION actionPartyStop
	 */
	public void actionPartyStop() {
		Log.d("Home24-MediaPlayer", "actionPartyStop");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", partyStreaming_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		// Without a session ID, the first message only queries state; OnGetState
            		// stores the ID and sends a second message, which takes the stop branch.
            		if (partySessionID.length() == 0) {
            			partyStreaming.actionGetState.Invoke(partyStreamingObject, partyStreamingInvokeHandler);
            		} else {
            			// OnSetStop clears partySessionID on success, so the next party action
            			// queries state again.
            			partyStreaming.actionStop.Invoke(partySessionID, partyStreamingObject, partyStreamingInvokeHandler);
            			Log.d("Home24-MediaPlayer", "actionPartyStop send");
            		}
            	}
            }
        };
	}
	
	
	/*
	 * Methodes Client
	 */
	
	/* ACTION GetProtocolInfo / ResultSource / ResultSink */
	public void actionGetProtocolInfo() {
		Log.d("Home24-MediaPlayer", "actionGetProtocolInfo");
		// connectionManager_Handler matches against partyClientFriendlyNameList, not
		// upnpFriendlyName, and messages handler once per matching device, each time invoking
		// GetProtocolInfo.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", connectionManager_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		Log.d("Home24-MediaPlayer", "actionGetProtocolInfo");
            		connectionManager.actionGetProtocolInfo.Invoke(connectionManagerObject, connectionManagerInvokeHandler);
            	}
            }
        };
	}
	
	/* ACTION StartClient */
	public void actionPartyStartWithClient(final String upnpClientFriendlyNameList) {
		// The name list and counters must be set before actionGetProtocolInfo, since its device
		// handler and reply callback read them.
		this.partyClientFriendlyNameList = upnpClientFriendlyNameList;
		partyClientCounter = 0;
		partyClientCounterPosition = 0;
		partyClientResultUUID = "";
		
		// Counts the expected replies: "Kitchen, Bath" splits into 2 parts, so the party start
		// waits for 2 protocol-info replies.
		String[] parts = upnpClientFriendlyNameList.split(",");
		for (String part : parts) {
			partyClientCounter++;
		}
		
		actionGetProtocolInfo();
		
		// Each protocol-info reply raises partyClientCounterPosition and then messages this
		// handler.
		partyClientResultHandler = new Handler() {
	        public void handleMessage(Message message) {
	        	
	        	// Fires when the reply count equals the name count, e.g. on the 2nd of 2 replies;
	        	// earlier replies pass through without effect.
	        	if (partyClientCounterPosition == partyClientCounter) {
	        		Log.d("Home24-MediaPlayer", "ResultSource: " + partyClientResultUUID);
					// Restores the host name so the following party action's device handler
					// matches the host rather than a client.
					upnpFriendlyName = upnpHostFriendlyName;
					// Starts a new control point and replaces handler, so messages from the client
					// search now go to the party start step.
					actionPartyStart(partyClientResultUUID);
	        	}
	        }
	    };
	}
	
	/* ACTION LeaveClient */
	public void actionPartyLeaveClient(final String upnpClientFriendlyNameList) {
		// Same collection flow as actionPartyStartWithClient, but ends in a party leave for the
		// collected UUIDs.
		this.partyClientFriendlyNameList = upnpClientFriendlyNameList;
		partyClientCounter = 0;
		partyClientCounterPosition = 0;
		partyClientResultUUID = "";
		
		String[] parts = upnpClientFriendlyNameList.split(",");
		for (String part : parts) {
			partyClientCounter++;
		}
		
		actionGetProtocolInfo();
		
		partyClientResultHandler = new Handler() {
	        public void handleMessage(Message message) {
	        	
	        	// Runs once all replies are in, then asks the host to drop the collected clients.
	        	if (partyClientCounterPosition == partyClientCounter) {
	        		Log.d("Home24-MediaPlayer", "ResultSource: " + partyClientResultUUID);
					upnpFriendlyName = upnpHostFriendlyName;
					actionPartyLeave(partyClientResultUUID);
	        	}
	        }
	    };
	}
	
	
	/*
	 * ACTION actionPartyLeave
	 */
	public void actionPartyLeave(final String clientUUID) {
		Log.d("Home24-MediaPlayer", "actionPartyLeave");
		// Finds are reported to partyStreaming_Handler; the first message either queries state or
		// sends leave.
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", partyStreaming_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		// With no session ID, GetState runs first and its callback sends the second
            		// message that reaches the leave branch.
            		if (partySessionID.length() == 0) {
            			partyStreaming.actionGetState.Invoke(partyStreamingObject, partyStreamingInvokeHandler);
            		} else {
            			Log.d("Home24-MediaPlayer", "actionPartyLeave send");
                		// Sends the session ID together with the client list, which may hold
                		// several comma-separated "uuid:" entries.
                		partyStreaming.actionLeave.Invoke(partySessionID, clientUUID, partyStreamingObject, partyStreamingInvokeHandler);
            		}
            	}
            }
        };
	}
	
	/* ACTION EntryClient */
	public void actionPartyEntryClient(final String upnpClientFriendlyNameList) {
		// Same collection flow again, ending in a party entry for the collected UUIDs.
		this.partyClientFriendlyNameList = upnpClientFriendlyNameList;
		partyClientCounter = 0;
		partyClientCounterPosition = 0;
		partyClientResultUUID = "";
		
		String[] parts = upnpClientFriendlyNameList.split(",");
		for (String part : parts) {
			partyClientCounter++;
		}
		
		actionGetProtocolInfo();
		
		partyClientResultHandler = new Handler() {
	        public void handleMessage(Message message) {
	        	
	        	// Runs once every client has replied, then asks the host to add the collected
	        	// clients to the session.
	        	if (partyClientCounterPosition == partyClientCounter) {
	        		Log.d("Home24-MediaPlayer", "ResultSource actionPartyEntryClient: " + partyClientResultUUID);
					upnpFriendlyName = upnpHostFriendlyName;
					actionPartyEntry(partyClientResultUUID);
	        	}
	        }
	    };
	}
	
	
	/*
	 * ACTION actionPartyEntry
	 */
	public void actionPartyEntry(final String clientUUID) {
		Log.d("Home24-MediaPlayer", "actionPartyEntry");
		mCP1 = new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", partyStreaming_Handler);
		handler = new Handler() {
            public void handleMessage(Message message) {
            	if (mCP1 != null) {
            		// As in leave and stop, a missing session ID turns the first message into a
            		// state query whose callback triggers the entry.
            		if (partySessionID.length() == 0) {
            			partyStreaming.actionGetState.Invoke(partyStreamingObject, partyStreamingInvokeHandler);
            		} else {
            			Log.d("Home24-MediaPlayer", "actionPartyEntry send");
                		partyStreaming.actionEntry.Invoke(partySessionID, clientUUID, partyStreamingObject, partyStreamingInvokeHandler);
            		}
            	}
            }
        };
	}
	
	
	
	
	/*
	 * ------------------------------------------------------------------------------------------------------------------------
	 * Device Handler
	 * ------------------------------------------------------------------------------------------------------------------------
	 */
	
	/* AVTransport_Handler */
	private UPnPDeviceHandler aVTransport_Handler = new UPnPDeviceHandler() {
		
		// Only the stop and set-URI callbacks act, and only to advance the set-URI sequence; the
		// other results are ignored.
		AVTransport.InvokeHandler myHandler_AVTransport = new AVTransport.InvokeHandler() {
			
			@Override
			public void OnSetPlay(int errorCode, Object userState) {
			}			
			
			@Override
			public void OnSetStop(int errorCode, Object userState) {
				// Above 0 only while the set-URI sequence runs; the counter is then 2, so the
				// message performs the set-URI step.
				if (actionSetAVTransportURIActionCounter > 0) {
					Log.d("Home24-MediaPlayer", "actionCounter Handler setStop");
					handler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void OnSetPause(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetNext(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetPrevious(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetSetAVTransportURI(int errorCode, Object userState) {
				// The counter is 3 here, so the message sends play and ends the sequence.
				if (actionSetAVTransportURIActionCounter > 0) {
					Log.d("Home24-MediaPlayer", "actionCounter Handler SetAVTransport");
					handler.sendEmptyMessage(0);
				}
			}
		};
		
		
		
		@Override
		public void OnAddedDevice(UPnPDevice device) {
			Log.d("Home24-MediaPlayer", "OnAddedDevice Find: " + device.FriendlyName + " / " + upnpFriendlyName);
			// Assigned for every discovered device, before the name check, so the callback object
			// exists before any invoke.
			avTransportInvokeHandler = myHandler_AVTransport;
			// Exact, case-sensitive match against the current target name; any other renderer is
			// ignored.
			if (device.FriendlyName.equals(upnpFriendlyName)){
				Log.d("Home24-MediaPlayer", "OnAddedDevice AVTransport: " + device.FriendlyName);
				// Takes the first service of the AVTransport type the device lists.
				UPnPService service = (UPnPService)device.GetService(AVTransport.ServiceType).get(0);
				// avTransport must be set before the message, because handleMessage invokes
				// through this field.
				service.userObject = avTransport = new AVTransport(service);
				// Starts the action stored in handler, only for the device whose name equals
				// upnpFriendlyName.
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void OnRemovedDevice(UPnPDevice device) {
		}
	};
	
	
	/* RenderingControl_Handler */
	private UPnPDeviceHandler renderingControl_Handler = new UPnPDeviceHandler() {
		
		RenderingControl.InvokeHandler myHandler_RenderHandler = new RenderingControl.InvokeHandler() {
			
			@Override
			public void OnSetVolume(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetMute(int errorCode, Object userState) {
			}
		};
		
		@Override
		public void OnAddedDevice(UPnPDevice device) {
			Log.d("Home24-MediaPlayer", "OnAddedDevice Find: " + device.FriendlyName);
			// Set before the name check, as in the AVTransport handler, so volume and mute invokes
			// have their callback object.
			renderingControlInvokeHandler = myHandler_RenderHandler;
			// Only the device whose name matches upnpFriendlyName gets its RenderingControl
			// wrapped and triggers the pending volume or mute invoke.
			if (device.FriendlyName.equals(upnpFriendlyName)){
				Log.d("Home24-MediaPlayer", "OnAddedDevice AVTransport: " + device.FriendlyName);
				UPnPService service = (UPnPService)device.GetService(RenderingControl.ServiceType).get(0);
				service.userObject = renderingControl = new RenderingControl(service);
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void OnRemovedDevice(UPnPDevice device) {
		}
	};
	
	/* PartyStreaming Handler */
	private UPnPDeviceHandler partyStreaming_Handler = new UPnPDeviceHandler() {
		
		PartyStreaming.InvokeHandler myHandler_PartyStreamingHandler = new PartyStreaming.InvokeHandler() {
			
			@Override
			public void OnSetStart(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetStop(int errorCode, Object userState) {
				// An errorCode of 0 means the stop succeeded; the ID is cleared so the next party
				// action queries the state again.
				if (errorCode == 0) {
					partySessionID = "";
				}
			}

			@Override
			public void OnSetEntry(int errorCode, Object userState) {
			}
			
			@Override
			public void OnSetLeave(int errorCode, Object userState) {
			}

			@Override
			public void OnGetState(int errorCode, String resultSessionID, Object userState) {
				// Must be stored before the message is sent, because the party handlers choose
				// their branch from partySessionID. With no session (an empty or missing ID, as
				// after an error) there is nothing to stop, enter or leave, so no message is sent.
				partySessionID = resultSessionID == null ? "" : resultSessionID;
				if (partySessionID.length() > 0) {
					handler.sendEmptyMessage(0);
				}
				Log.d("Home24-MediaPlayer", "SessionID: " + resultSessionID);
			}
		};
		
		@Override
		public void OnAddedDevice(UPnPDevice device) {
			Log.d("Home24-MediaPlayer", "OnAddedDevice Find: " + device.FriendlyName);
			partyStreamingInvokeHandler = myHandler_PartyStreamingHandler;
			// Only the host whose name matches gets its PartyStreaming service wrapped; other
			// renderers are ignored.
			if (device.FriendlyName.equals(upnpFriendlyName)){
				Log.d("Home24-MediaPlayer", "OnAddedDevice PartyStreaming: " + device.FriendlyName);
				UPnPService service = (UPnPService)device.GetService(PartyStreaming.ServiceType).get(0);
				service.userObject = partyStreaming = new PartyStreaming(service);
				// Triggers the pending party action, which starts directly or first queries the
				// session state.
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void OnRemovedDevice(UPnPDevice device) {
		}
	};
	
	/* ConnectionManager Handler */
	private UPnPDeviceHandler connectionManager_Handler = new UPnPDeviceHandler() {
		
		ConnectionManager.InvokeHandler myHandler_ConnectionManagerHandler = new ConnectionManager.InvokeHandler() {
			
			/* Collects the client UUIDs from the "sony.com:...:audio:localRender" protocol entries */
			@Override
			public void OnGetProtocolInfo(int errorCode, String resultSource, String resultSink, Object userState) {
				// Source entries are used when the source string has more than one character; the
				// sink is read only otherwise.
				if (resultSource.length() > 1) {
					String[] parts = resultSource.split(",");
					for (String part : parts) {
						// Only entries with this prefix describe a client; all other protocol
						// entries are skipped.
						if (part.startsWith("sony.com")) {
							// Removing the prefix and the ":audio:localRender" suffix leaves the
							// middle part, so "prefix:ID:audio:localRender" yields "uuid:ID".
							part = part.replace("sony.com:", "");
							part = part.replace(":audio:localRender", "");
							if (partyClientResultUUID.length() > 0) {
								partyClientResultUUID = partyClientResultUUID + ",uuid:" + part;
							} else {
								partyClientResultUUID = "uuid:" + part;
							}
							Log.d("Home24-MediaPlayer", "ResultSource: " + partyClientResultUUID);
						}
					}
				} else if (resultSink.length() > 1) {
					String[] parts = resultSink.split(",");
					for (String part : parts) {
						if (part.startsWith("sony.com")) {
							part = part.replace("sony.com:", "");
							part = part.replace(":audio:localRender", "");
							if (partyClientResultUUID.length() > 0) {
								partyClientResultUUID = partyClientResultUUID + ",uuid:" + part;
							} else {
								partyClientResultUUID = "uuid:" + part;
							}
							Log.d("Home24-MediaPlayer", "ResultSink: " + partyClientResultUUID);
						}
					}
				}
				// Counted for every reply, even one with no matching entries, so the result
				// handler can still reach the expected count.
				partyClientCounterPosition = partyClientCounterPosition + 1;
				partyClientResultHandler.sendEmptyMessage(0);
			}
		};
		
		@Override
		public void OnAddedDevice(UPnPDevice device) {
			Log.d("Home24-MediaPlayer", "OnAddedDevice Find: " + device.FriendlyName);
			connectionManagerInvokeHandler = myHandler_ConnectionManagerHandler;
			// Each trimmed name is compared, so "Kitchen, Bath" matches devices named "Kitchen"
			// and "Bath".
			String[] parts = partyClientFriendlyNameList.split(",");
			for (String part : parts) {
				if (device.FriendlyName.equals(part.trim())) {
					Log.d("Home24-MediaPlayer", "OnAddedDevice ConnectionManager: " + device.FriendlyName);
					// Takes the first ConnectionManager service the matching client lists.
					UPnPService service = (UPnPService)device.GetService(ConnectionManager.ServiceType).get(0);
					service.userObject = connectionManager = new ConnectionManager(service);
					// One message per matching client; each runs GetProtocolInfo through the
					// connectionManager field, which holds the latest matched client.
					handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void OnRemovedDevice(UPnPDevice device) {
		}
	};
}

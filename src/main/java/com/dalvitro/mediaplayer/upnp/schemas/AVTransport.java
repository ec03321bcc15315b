/*
 * Wraps a UPnP AVTransport:1 service for a control point. Each action helper builds an Attributes
 * input with InstanceID "0" and passes it to GenericInvoke, whose completion reports to the
 * matching InvokeHandler method. The constructor takes over the service's evented-parameter
 * callback, and only a "Status" variable is forwarded to EventCallback as a boolean. LoadSCPD
 * loads the service description and then runs RefreshActions. Before any load attempt every helper
 * exists; after an attempt a helper exists only if the service reports that action.
 */
package com.dalvitro.mediaplayer.upnp.schemas;

import java.util.jar.Attributes;

import opentools.upnp.GenericInvokeHandler;
import opentools.upnp.UPnPService;
import opentools.upnp.UPnPServiceEventHandler;
import opentools.upnp.UPnPService_FinishedParsingSCPD;
import opentools.upnp.UPnPStateVariable;

/**
 * Wraps an AVTransport:1 service. Each instance has its own action helpers, written by its
 * RefreshActions.
 */
public class AVTransport {
	/**
	 * URN of the service type this class wraps; it is static but not final.
	 */
	public static String ServiceType = "urn:schemas-upnp-org:service:AVTransport:1";
	private UPnPService mService;
	/**
	 * Null until a caller assigns it, and events arriving while it is null are dropped.
	 */
	public EventHandler EventCallback;


	// Constructor
	public AVTransport(UPnPService s)
	{
		mService = s;
		// Replaces whatever callback the service held, so a second wrapper built on the same
		// service takes over its events.
		mService.EventedParametersCallback = mEventHandler;
		EventCallback = null;
		// Building the helpers here lets actions be invoked right away, before LoadSCPD.
		RefreshActions();
	}
	public void RefreshActions()
	{
		// Every field follows the same rule. If no SCPD load was attempted, a helper is always
		// created. Otherwise it is created only if HasAction finds the name, and the field is set
		// to null if not. Example: after a load whose description lacks "Next", actionNext is
		// null, so callers must check it before calling Invoke.
		actionPlay = !mService.isScpdLoadAttempted() ? new ActionHelperPlay() : mService.HasAction("Play") ? new ActionHelperPlay() : null;
		actionStop = !mService.isScpdLoadAttempted() ? new ActionHelperStop() : mService.HasAction("Stop") ? new ActionHelperStop() : null;
		actionPause = !mService.isScpdLoadAttempted() ? new ActionHelperPause() : mService.HasAction("Pause") ? new ActionHelperPause() : null;
		actionNext = !mService.isScpdLoadAttempted() ? new ActionHelperNext() : mService.HasAction("Next") ? new ActionHelperNext() : null;
		actionPrevious = !mService.isScpdLoadAttempted() ? new ActionHelperPrevious() : mService.HasAction("Previous") ? new ActionHelperPrevious() : null;
		actionSetAVTransportURI = !mService.isScpdLoadAttempted() ? new ActionHelperSetAVTransportURI() : mService.HasAction("SetAVTransportURI") ? new ActionHelperSetAVTransportURI() : null;
	}


	// InvokeHandler Interface
	public static interface InvokeHandler
	{
		public void OnSetPlay(int errorCode, Object userState);
		public void OnSetStop(int errorCode, Object userState);
		public void OnSetPause(int errorCode, Object userState);
		public void OnSetNext(int errorCode, Object userState);
		public void OnSetPrevious(int errorCode, Object userState);
		public void OnSetSetAVTransportURI(int errorCode, Object userState);
	}

	// Evented State Variables
	private UPnPServiceEventHandler mEventHandler = new UPnPServiceEventHandler()
	{
		@Override
		public void OnUPnPEvent(UPnPService sender, Attributes eventedParameters) {
			if(EventCallback != null)
			{
				// Only the "Status" entry is forwarded; other evented variables are ignored.
				if(eventedParameters.containsKey(new Attributes.Name("Status")) == true)
				{
					// Only "1", "true" and "yes" give true. The comparison is case-sensitive, so
					// "TRUE", "0" or "no" all give false.
					EventCallback.OnStatus((eventedParameters.getValue("Status").equals("1") || eventedParameters.getValue("Status").equals("true") || eventedParameters.getValue("Status").equals("yes") ? true : false));
				}
			}
		}
	};

	// EventHandler Interface
	public static interface EventHandler
	{
		public void OnStatus(boolean newStatus);
	}

	// LoadSCPD Function
	public static interface LoadedSCPDHandler
	{
		public void AVTransport_LoadedSCPD(AVTransport sender, boolean success, Object userObject);
	}
	/**
	 * this, userObject and userCallback are packed into an Object[] at indexes 0, 1 and 2, and the
	 * completion unpacks them by those indexes, so the order must stay aligned.
	 */
	public void LoadSCPD(Object userObject, LoadedSCPDHandler userCallback)
	{
		mService.LoadAndProcessSCPD(new Object[]{this, userObject, userCallback},
			new UPnPService_FinishedParsingSCPD()
			{
				@Override
				public void OnFinishedParsingSCPD(UPnPService sender, boolean success, Object userState)
				{
					AVTransport meObject = (AVTransport)(((Object[])userState)[0]);
					Object userObject = ((Object[])userState)[1];
					LoadedSCPDHandler userCallback = (LoadedSCPDHandler)(((Object[])userState)[2]);
					// Runs before the user callback whether or not parsing succeeded, so the
					// callback already sees the rebuilt helpers.
					meObject.RefreshActions();
					// The callback is optional; passing null just rebuilds the helpers.
					if (userCallback != null) userCallback.AVTransport_LoadedSCPD(meObject, success, userObject);
				}
			}
		);
	}
	
	// SubscribeEvents Function
	public void SubscribeEvents()
	{
		// Incoming events are delivered to mEventHandler, which was installed in the constructor.
		mService.SubscribeForEvents();
	}

	// Helper functions for checking if StateVariable exists
	public boolean hasStateVariablePlay()
	{
		return mService.HasStateVariable("Play");
	}
	public boolean hasStateVariableStop()
	{
		return mService.HasStateVariable("Stop");
	}
	public boolean hasStateVariablePause()
	{
		return mService.HasStateVariable("Pause");
	}
	public boolean hasStateVariableNext()
	{
		return mService.HasStateVariable("Next");
	}
	public boolean hasStateVariablePrevious()
	{
		return mService.HasStateVariable("Previous");
	}
	public boolean hasStateVariableSetAVTransportURI()
	{
		return mService.HasStateVariable("SetAVTransportURI");
	}

	/**
	 * Reassigned by RefreshActions, so a reference held by a caller can go stale.
	 */
	public ActionHelperPlay actionPlay;
	/**
	 * Like actionPlay, each of these is null after a load attempt whose description lacks the
	 * action.
	 */
	public ActionHelperStop actionStop;
	public ActionHelperPause actionPause;
	public ActionHelperNext actionNext;
	public ActionHelperPrevious actionPrevious;
	public ActionHelperSetAVTransportURI actionSetAVTransportURI;

	// Play ActionHelper
	public class ActionHelperPlay
	{
		/**
		 * Null until an SCPD load has been attempted.
		 */
		public variableInfo_newPlayValue arg_newPlayValue;
		public ActionHelperPlay()
		{
			if(mService.isScpdLoadAttempted()) arg_newPlayValue = new variableInfo_newPlayValue();
		}
		/**
		 * RefreshActions builds new helpers rather than calling this.
		 */
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newPlayValue = new variableInfo_newPlayValue();
			}
		}

		// Invoke Method
		public void Invoke(String newPlayValue,
				Object userState,
				InvokeHandler userCallback)
		{
			// newPlayValue is sent as the Speed argument. For example, Invoke("1", ...) sends
			// InstanceID=0 and Speed=1.
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");
			inParam.putValue("Speed", newPlayValue);

			// userCallback and userState are handed to GenericInvoke in that order. The completion
			// casts its userState parameter to InvokeHandler and passes userHandler on as the
			// caller's state, so it relies on GenericInvoke returning them in the same order.
			mService.GenericInvoke("Play", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					InvokeHandler Callback = (InvokeHandler)userState;
					// Both branches make the same call, so the callback tells failure from success
					// only by a nonzero errorCode; output is ignored.
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetPlay(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetPlay(errorCode, userHandler);
					}
				}
			});
		}
		/**
		 * Reads a state variable named "Play"; AllowedValues stays null if there is none.
		 */
		class variableInfo_newPlayValue
		{
			public String[] AllowedValues;
			variableInfo_newPlayValue()
			{
				UPnPStateVariable temp = mService.getStateVariable("Play");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
	// Stop ActionHelper
	public class ActionHelperStop
	{
		/**
		 * Like the Play helper, this stays null until an SCPD load has been attempted.
		 */
		public variableInfo_newStopValue arg_newStopValue;
		public ActionHelperStop()
		{
			if(mService.isScpdLoadAttempted()) arg_newStopValue = new variableInfo_newStopValue();
		}
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newStopValue = new variableInfo_newStopValue();
			}
		}

		// Invoke Method
		public void Invoke(
				Object userState,
				InvokeHandler userCallback)
		{
			// Stop takes no caller arguments; only InstanceID "0" is sent.
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");

			mService.GenericInvoke("Stop", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					// Same mapping as Play: the cast value is the callback, and userHandler is the
					// caller's state.
					InvokeHandler Callback = (InvokeHandler)userState;
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetStop(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetStop(errorCode, userHandler);
					}
				}
			});
		}
		class variableInfo_newStopValue
		{
			public String[] AllowedValues;
			variableInfo_newStopValue()
			{
				// AllowedValues stays null if the service has no variable named "Stop".
				UPnPStateVariable temp = mService.getStateVariable("Stop");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
	// Pause ActionHelper
	public class ActionHelperPause
	{
		public variableInfo_newPauseValue arg_newPauseValue;
		public ActionHelperPause()
		{
			if(mService.isScpdLoadAttempted()) arg_newPauseValue = new variableInfo_newPauseValue();
		}
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newPauseValue = new variableInfo_newPauseValue();
			}
		}

		// Invoke Method
		public void Invoke(
				Object userState,
				InvokeHandler userCallback)
		{
			// Pause, like Stop, sends only InstanceID "0".
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");

			mService.GenericInvoke("Pause", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					// A nonzero errorCode signals failure to OnSetPause; zero signals success.
					InvokeHandler Callback = (InvokeHandler)userState;
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetPause(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetPause(errorCode, userHandler);
					}
				}
			});
		}
		class variableInfo_newPauseValue
		{
			public String[] AllowedValues;
			variableInfo_newPauseValue()
			{
				UPnPStateVariable temp = mService.getStateVariable("Pause");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
	// Next ActionHelper
	public class ActionHelperNext
	{
		public variableInfo_newNextValue arg_newNextValue;
		public ActionHelperNext()
		{
			if(mService.isScpdLoadAttempted()) arg_newNextValue = new variableInfo_newNextValue();
		}
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newNextValue = new variableInfo_newNextValue();
			}
		}

		// Invoke Method
		public void Invoke(
				Object userState,
				InvokeHandler userCallback)
		{
			// Next sends only InstanceID "0".
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");

			mService.GenericInvoke("Next", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					// The callback is optional; a null userCallback means the result is dropped.
					InvokeHandler Callback = (InvokeHandler)userState;
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetNext(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetNext(errorCode, userHandler);
					}
				}
			});
		}
		class variableInfo_newNextValue
		{
			public String[] AllowedValues;
			variableInfo_newNextValue()
			{
				UPnPStateVariable temp = mService.getStateVariable("Next");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
	// Previous ActionHelper
	public class ActionHelperPrevious
	{
		public variableInfo_newPreviousValue arg_newPreviousValue;
		public ActionHelperPrevious()
		{
			if(mService.isScpdLoadAttempted()) arg_newPreviousValue = new variableInfo_newPreviousValue();
		}
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newPreviousValue = new variableInfo_newPreviousValue();
			}
		}

		// Invoke Method
		public void Invoke(
				Object userState,
				InvokeHandler userCallback)
		{
			// Previous sends only InstanceID "0".
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");

			mService.GenericInvoke("Previous", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					// The result reaches OnSetPrevious with the caller's state as its second
					// argument.
					InvokeHandler Callback = (InvokeHandler)userState;
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetPrevious(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetPrevious(errorCode, userHandler);
					}
				}
			});
		}
		class variableInfo_newPreviousValue
		{
			public String[] AllowedValues;
			variableInfo_newPreviousValue()
			{
				UPnPStateVariable temp = mService.getStateVariable("Previous");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
	// SetAVTransportURI ActionHelper
	public class ActionHelperSetAVTransportURI
	{
		public variableInfo_newSetAVTransportURIValue arg_newSetAVTransportURIValue;
		public ActionHelperSetAVTransportURI()
		{
			if(mService.isScpdLoadAttempted()) arg_newSetAVTransportURIValue = new variableInfo_newSetAVTransportURIValue();
		}
		public void refreshVariableInfo()
		{
			if(mService.isScpdLoadAttempted())
			{
				arg_newSetAVTransportURIValue = new variableInfo_newSetAVTransportURIValue();
			}
		}

		// Invoke Method
		public void Invoke(String currentURI, 
				String currentURIMetaData, 
				Object userState,
				InvokeHandler userCallback)
		{
			// Sends three arguments: InstanceID "0", CurrentURI and CurrentURIMetaData, with the
			// URI and metadata taken as given.
			Attributes inParam = new Attributes();
			inParam.putValue("InstanceID", "0");
			inParam.putValue("CurrentURI", currentURI);
			inParam.putValue("CurrentURIMetaData", currentURIMetaData);

			mService.GenericInvoke("SetAVTransportURI", inParam, userCallback, userState, new GenericInvokeHandler()
			{
				@Override
				public void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler)
				{
					// The result reaches OnSetSetAVTransportURI; a nonzero errorCode means
					// failure.
					InvokeHandler Callback = (InvokeHandler)userState;
					if (errorCode != 0)
					{
						if (Callback != null) Callback.OnSetSetAVTransportURI(errorCode, userHandler);
					}
					else
					{
						if (Callback != null) Callback.OnSetSetAVTransportURI(errorCode, userHandler);
					}
				}
			});
		}
		class variableInfo_newSetAVTransportURIValue
		{
			public String[] AllowedValues;
			variableInfo_newSetAVTransportURIValue()
			{
				// Reads a state variable named "SetAVTransportURI"; AllowedValues stays null if
				// there is none.
				UPnPStateVariable temp = mService.getStateVariable("SetAVTransportURI");
				if(temp != null)
				{
					AllowedValues = temp.GetAllowedValues();
				}
			}
		}
	}
}

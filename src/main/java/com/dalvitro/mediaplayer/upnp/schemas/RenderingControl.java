/*
 * Wraps a standard UPnP RenderingControl service so callers can set mute and volume on its master
 * channel and hear its Status events. It follows the same flow as PartyStreaming. The constructor
 * installs an event listener and builds both action helpers. LoadSCPD parses the description and
 * rebuilds them, so an action the device does not declare leaves its helper null. Each helper's
 * Invoke sends fixed and caller-supplied arguments through GenericInvoke and reports back through
 * one InvokeHandler method.
 */
package com.dalvitro.mediaplayer.upnp.schemas;

import java.util.jar.Attributes;

import opentools.upnp.GenericInvokeHandler;
import opentools.upnp.UPnPService;
import opentools.upnp.UPnPServiceEventHandler;
import opentools.upnp.UPnPService_FinishedParsingSCPD;
import opentools.upnp.UPnPStateVariable;

public class RenderingControl {
    public interface LoadedSCPDHandler
    {
        public void RenderingControl_LoadedSCPD(RenderingControl sender, boolean Success, Object userObj);
    }
    /**
     * Receives Status as a boolean; only the exact strings "1", "true" or "yes" map to true.
     */
    public interface EventHandler
    {
        public void OnStatus(boolean value);

    }
    /**
     * Both methods get the raw error code, where 0 means no error, and no output values.
     */
    public interface InvokeHandler
    {
        public void OnSetMute(int UpnPError ,Object userObj);

        public void OnSetVolume(int UpnPError, Object userObj);

    }

    /**
     * The wrapped service shared by both helpers; only the constructor assigns it.
     */
    private UPnPService mService;

    public static String ServiceType = "urn:schemas-upnp-org:service:RenderingControl:1";
    /**
     * Each instance has its own, set by its constructor and RefreshActions.
     */
    public ActionHelperSetMute actionSetMute;
    public ActionHelperSetVolume actionSetVolume;
    /**
     * Like the action helpers, this listener belongs to one instance. The constructor clears it,
     * so set it after construction.
     */
    public EventHandler EventCallback;
    /**
     * Reads EventCallback at event time, so a listener assigned later still takes effect. Events
     * without a Status key are ignored.
     */
    private UPnPServiceEventHandler mEventHandler = new UPnPServiceEventHandler() {
        @Override
        public void OnUPnPEvent(UPnPService sender,
                                Attributes eventedParameters)
        {
            if (EventCallback != null)
            {
                if (eventedParameters.containsKey(new Attributes.Name("Status")))
                {
                    EventCallback.OnStatus((eventedParameters.getValue("Status").equals("1") || eventedParameters.getValue("Status").equals("true") || eventedParameters.getValue("Status").equals("yes")));
                }
            }
        }
    };

    /**
     * Overwrites the service's EventedParametersCallback, so a later wrapper on the same service
     * takes over its events. RefreshActions runs only after mService is set, because the helpers
     * read it.
     */
    public RenderingControl(UPnPService theService)
    {
        mService = theService;
        mService.EventedParametersCallback = mEventHandler;
        EventCallback = null;
        RefreshActions();
    }

    /**
     * Before any SCPD load attempt, both helpers are created. Afterwards each is kept only if the
     * service lists SetMute or SetVolume respectively.
     */
    public void RefreshActions()
    {
        if (mService.isScpdLoadAttempted() == false)
        {
            actionSetMute = new ActionHelperSetMute();
        }
        else
        {
            actionSetMute = (mService.HasAction("SetMute") ? new ActionHelperSetMute() : null);
        }

        if (mService.isScpdLoadAttempted() == false)
        {
            actionSetVolume = new ActionHelperSetVolume();
        }
        else
        {
            actionSetVolume = (mService.HasAction("SetVolume") ? new ActionHelperSetVolume() : null);
        }

    }

    public void SubscribeEvents()
    {
        mService.SubscribeForEvents();
    }

    /**
     * Packs this object, userObj and userCallback into an array that the handler unpacks by
     * position, so the order and casts must match. Helpers are refreshed whatever Success is and
     * before the caller's callback runs.
     */
    public void LoadSCPD(final Object userObj,final LoadedSCPDHandler userCallback)
    {
        mService.LoadAndProcessSCPD(new Object[]{this,userObj,userCallback},new UPnPService_FinishedParsingSCPD()
        {
            @Override
            public void OnFinishedParsingSCPD(UPnPService sender, boolean Success, Object userState)
            {
                RenderingControl meObject = (RenderingControl)((Object[])userState)[0];
                Object userObject = ((Object[])userState)[1];
                LoadedSCPDHandler userCallback = (LoadedSCPDHandler)((Object[])userState)[2];
                meObject.RefreshActions();
                if (userCallback != null) {  userCallback.RenderingControl_LoadedSCPD(meObject,Success,userObject); }
            }
        });
    }
    /**
     * These query state variables named after the actions themselves, SetMute and SetVolume.
     */
    public boolean hasStateVariableSetMute() { return (mService.HasStateVariable("SetMute")); }
    public boolean hasStateVariableSetVolume() { return (mService.HasStateVariable("SetVolume")); }

    /**
     * arg_newSetMuteValue is built only after an SCPD load has been attempted, so it stays null on
     * a helper created earlier.
     */
    public class ActionHelperSetMute
    {
        public variableInfo_newSetMuteValue arg_newSetMuteValue;
        public ActionHelperSetMute()
        {
            if (mService.isScpdLoadAttempted())
            {
                arg_newSetMuteValue = new variableInfo_newSetMuteValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newSetMuteValue = new variableInfo_newSetMuteValue(); }
        }

        /**
         * Targets InstanceID 0 on the Master channel. newMuteValue is forwarded unchanged as
         * DesiredMute, with no check here. OnSetMute receives the error code on both outcomes.
         */
        public void Invoke(String newMuteValue,final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("InstanceID","0");
            inParam.putValue("Channel","Master");
            inParam.putValue("DesiredMute",newMuteValue);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode, Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetMute(errorCode,_sender_); }
                    }
                    else
                    {
                        if (Callback != null) {  Callback.OnSetMute(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("SetMute",inParam,userCallback,userObj,OnInvoke);
        }
        /**
         * Copies the allowed values of a state variable named SetMute; AllowedValues stays null if
         * none exists.
         */
        class variableInfo_newSetMuteValue
        {
            public String[] AllowedValues;
            variableInfo_newSetMuteValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("SetMute");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }

    /**
     * Same build and refresh pattern as ActionHelperSetMute, for the SetVolume action.
     */
    public  class ActionHelperSetVolume
    {
        public variableInfo_newSetVolumeValue arg_newSetVolumeValue;
        public ActionHelperSetVolume()
        {
            if (mService.isScpdLoadAttempted()) { arg_newSetVolumeValue = new variableInfo_newSetVolumeValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newSetVolumeValue = new variableInfo_newSetVolumeValue(); }
        }
        /**
         * newVolumeValue is sent unchanged as DesiredVolume for instance 0 on the Master channel,
         * with no range check here. OnSetVolume receives the error code whether or not the call
         * failed.
         */
        public void Invoke(String newVolumeValue,final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("InstanceID","0");
            inParam.putValue("Channel","Master");
            inParam.putValue("DesiredVolume",newVolumeValue);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode, Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetVolume(errorCode,_sender_); }
                    }
                    else
                    {

                        if (Callback != null) {  Callback.OnSetVolume(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("SetVolume",inParam,userCallback,userObj,OnInvoke);
        }
        /**
         * Copies the allowed values of a state variable named SetVolume, leaving AllowedValues
         * null when absent.
         */
        class variableInfo_newSetVolumeValue
        {
            public String[] AllowedValues;
            variableInfo_newSetVolumeValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("SetVolume");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }
}

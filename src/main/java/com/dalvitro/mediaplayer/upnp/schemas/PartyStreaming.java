/*
 * Wraps a UPnP service of type ServiceType so callers can run its five party actions and receive
 * its Status events through typed Java interfaces. The constructor installs an event listener on
 * the service and builds the action helpers. LoadSCPD later parses the service description and
 * rebuilds the helpers, so only actions the device declares keep a non-null helper. Each helper's
 * Invoke packs fixed and caller-supplied input arguments, sends them through GenericInvoke, and
 * routes the result to one InvokeHandler method. All helpers share the outer mService, so each
 * reflects whatever SCPD state the service holds when the helper is built.
 */
package com.dalvitro.mediaplayer.upnp.schemas;

import java.util.jar.Attributes;

import opentools.upnp.GenericInvokeHandler;
import opentools.upnp.UPnPService;
import opentools.upnp.UPnPServiceEventHandler;
import opentools.upnp.UPnPService_FinishedParsingSCPD;
import opentools.upnp.UPnPStateVariable;

public class PartyStreaming {
    /**
     * Receives the outcome of LoadSCPD together with the userObj given to it; by the time it is
     * called, the action helpers have already been rebuilt.
     */
    public interface LoadedSCPDHandler
    {
        public void PartyStreaming_LoadedSCPD(PartyStreaming sender ,boolean Success,Object userObj);
    }
    /**
     * Receives the evented Status value after mEventHandler has turned the text into a boolean.
     */
    public interface EventHandler
    {
        public void OnStatus(boolean value);

    }
    /**
     * One method per action. Each gets the raw error code from the invoke, where 0 means no error,
     * plus the user object; only OnGetState also carries an output value.
     */
    public interface InvokeHandler
    {
        public void OnSetStart(int UpnPError ,Object userObj);

        public void OnSetStop(int UpnPError ,Object userObj);

        public void OnSetEntry(int UpnPError,Object userObj);

        public void OnSetLeave(int UpnPError,Object userObj);

        public void OnGetState(int UpnPError, String SessionID, Object userObj);

    }

    /**
     * The wrapped service, read by every helper and query in this class; only the constructor
     * assigns it.
     */
    private UPnPService mService;

    /**
     * Service type string for matching discovered services; it is static and non-final, so a
     * change here affects every instance.
     */
    public static String ServiceType = "urn:schemas-sony-com:service:Party:1";
    /**
     * Each instance has its own, replaced by its constructor or RefreshActions call. Any of them
     * may be null once an SCPD load has been attempted, so check before invoking.
     */
    public ActionHelperStart actionStart;
    public ActionHelperStop actionStop;
    public ActionHelperEntry actionEntry;
    public ActionHelperLeave actionLeave;
    public ActionHelperGetState actionGetState;
    /**
     * The listener of this instance. The constructor resets it to null, so it must be set after
     * construction.
     */
    public EventHandler EventCallback;
    /**
     * Installed on the service by the constructor. It reads EventCallback when each event arrives,
     * so a listener set after construction still receives events. Events without a Status key are
     * dropped. Status counts as true only for the exact strings "1", "true" or "yes", so "0",
     * "TRUE" or any other text yields false.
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
     * Overwrites the service's EventedParametersCallback, so a second wrapper built on the same
     * service takes over its events. RefreshActions runs last because the helper constructors read
     * mService.
     */
    public PartyStreaming(UPnPService theService)
    {
        mService = theService;
        mService.EventedParametersCallback = mEventHandler;
        EventCallback = null;
        RefreshActions();
    }

    /**
     * Until an SCPD load has been attempted, every helper is created so callers can invoke without
     * knowing the device. Afterwards a helper exists only if the service lists its action; for
     * example, a description without X_Leave leaves actionLeave null. The Stop helper is tied to
     * the action named X_Abort.
     */
    public void RefreshActions()
    {
        if (mService.isScpdLoadAttempted() == false)
        {
            actionStart = new ActionHelperStart();
        }
        else
        {
            actionStart = (mService.HasAction("X_Start") ? new ActionHelperStart() : null);
        }

        if (mService.isScpdLoadAttempted() == false)
        {
            actionStop = new ActionHelperStop();
        }
        else
        {
            actionStop = (mService.HasAction("X_Abort") ? new ActionHelperStop() : null);
        }

        if (mService.isScpdLoadAttempted() == false)
        {
            actionEntry = new ActionHelperEntry();
        }
        else
        {
            actionEntry = (mService.HasAction("X_Entry") ? new ActionHelperEntry() : null);
        }

        if (mService.isScpdLoadAttempted() == false)
        {
            actionLeave = new ActionHelperLeave();
        }
        else
        {
            actionLeave = (mService.HasAction("X_Leave") ? new ActionHelperLeave() : null);
        }
        if (mService.isScpdLoadAttempted() == false)
        {
            actionGetState = new ActionHelperGetState();
        }
        else
        {
            actionGetState = (mService.HasAction("X_GetState") ? new ActionHelperGetState() : null);
        }

    }

    /**
     * Asks the service to subscribe; the events that follow arrive through mEventHandler, which
     * the constructor installed.
     */
    public void SubscribeEvents()
    {
        mService.SubscribeForEvents();
    }

    /**
     * Passes this object, userObj and userCallback as one array through the service's user state,
     * and the completion handler unpacks them by positions 0, 1 and 2, so the array order and the
     * casts must stay in step. RefreshActions runs whether or not parsing succeeded and before the
     * caller's callback, so the callback already sees the rebuilt helpers. A null userCallback is
     * skipped.
     */
    public void LoadSCPD(final Object userObj,final LoadedSCPDHandler userCallback)
    {
        mService.LoadAndProcessSCPD(new Object[]{this,userObj,userCallback},new UPnPService_FinishedParsingSCPD()
        {
            @Override
            public void OnFinishedParsingSCPD(UPnPService sender, boolean Success, Object userState)
            {
                PartyStreaming meObject = (PartyStreaming)((Object[])userState)[0];
                Object userObject = ((Object[])userState)[1];
                LoadedSCPDHandler userCallback = (LoadedSCPDHandler)((Object[])userState)[2];
                meObject.RefreshActions();
                if (userCallback != null) {  userCallback.PartyStreaming_LoadedSCPD(meObject,Success,userObject); }
            }
        });
    }
    /**
     * Each query looks up a state variable that carries the same name as the corresponding action;
     * for example, hasStateVariableStop looks up X_Abort.
     */
    public boolean hasStateVariableStart() { return (mService.HasStateVariable("X_Start")); }
    public boolean hasStateVariableStop() { return (mService.HasStateVariable("X_Abort")); }
    public boolean hasStateVariableEntry() { return (mService.HasStateVariable("X_Entry")); }
    public boolean hasStateVariableLeave() { return (mService.HasStateVariable("X_Leave")); }
    public boolean hasStateVariableGetState() { return (mService.HasStateVariable("X_GetState")); }

    /**
     * Runs X_Start. arg_newStartValue is built only once an SCPD load has been attempted, so it
     * stays null on a helper created before that. refreshVariableInfo rebuilds it from the
     * service's current state.
     */
    public class ActionHelperStart
    {
        public variableInfo_newStartValue arg_newStartValue;
        public ActionHelperStart()
        {
            if (mService.isScpdLoadAttempted())
            {
                arg_newStartValue = new variableInfo_newStartValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newStartValue = new variableInfo_newStartValue(); }
        }

        /**
         * Always sends PartyMode PARTY, with the caller's newListValue as ListenerList.
         * userCallback travels as the invoke state and is cast back in the handler, and the
         * handler's last argument is passed to the callback as its user object. OnSetStart is
         * called with the error code on both success and failure, so callers tell the two apart by
         * errorCode.
         */
        public void Invoke(String newListValue,final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("PartyMode","PARTY");
            inParam.putValue("ListenerList",newListValue);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode,Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetStart(errorCode,_sender_); }
                    }
                    else
                    {
                        if (Callback != null) {  Callback.OnSetStart(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("X_Start",inParam,userCallback,userObj,OnInvoke);
        }
        /**
         * Copies the allowed values of the state variable named X_Start; AllowedValues stays null
         * when the service has no such variable.
         */
        class variableInfo_newStartValue
        {
            public String[] AllowedValues;
            variableInfo_newStartValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("X_Start");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }

    /**
     * Runs the X_Abort action, following the same build and refresh pattern as ActionHelperStart.
     */
    public  class ActionHelperStop
    {
        public variableInfo_newStopValue arg_newStopValue;
        public ActionHelperStop()
        {
            if (mService.isScpdLoadAttempted()) { arg_newStopValue = new variableInfo_newStopValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newStopValue = new variableInfo_newStopValue(); }
        }

        /**
         * Sends only SingerSessionID. OnSetStop receives the error code whether or not the call
         * failed.
         */
        public void Invoke(String newSessionValue,final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("SingerSessionID",newSessionValue);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode,Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetStop(errorCode,_sender_); }
                    }
                    else
                    {
                        if (Callback != null) {  Callback.OnSetStop(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("X_Abort",inParam,userCallback,userObj,OnInvoke);
        }

        class variableInfo_newStopValue
        {
            public String[] AllowedValues;
            variableInfo_newStopValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("X_Abort");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }

    /**
     * Runs X_Entry; its variable info is built only after an SCPD load has been attempted, like
     * the other helpers.
     */
    public  class ActionHelperEntry
    {
        public variableInfo_newEntryValue arg_newEntryValue;
        public ActionHelperEntry()
        {
            if (mService.isScpdLoadAttempted()) { arg_newEntryValue = new variableInfo_newEntryValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newEntryValue = new variableInfo_newEntryValue(); }
        }

        /**
         * ClientUUID is sent under the ListenerList argument, next to SingerSessionID. OnSetEntry
         * gets the error code on both outcomes.
         */
        public void Invoke(String SessionId, String ClientUUID, final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("SingerSessionID",SessionId);
            inParam.putValue("ListenerList",ClientUUID);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode,Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetEntry(errorCode,_sender_); }
                    }
                    else
                    {

                        if (Callback != null) {  Callback.OnSetEntry(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("X_Entry",inParam,userCallback,userObj,OnInvoke);
        }
        class variableInfo_newEntryValue
        {
            public String[] AllowedValues;
            variableInfo_newEntryValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("X_Entry");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }

    /**
     * Runs X_Leave, with variable info built and refreshed the same way as the other helpers.
     */
    public  class ActionHelperLeave
    {
        public variableInfo_newLeaveValue arg_newLeaveValue;
        public ActionHelperLeave()
        {
            if (mService.isScpdLoadAttempted()) { arg_newLeaveValue = new variableInfo_newLeaveValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newLeaveValue = new variableInfo_newLeaveValue(); }
        }
        /**
         * Takes the same two arguments as the Entry helper and sends them under the same names; it
         * differs only in the X_Leave action name and in calling OnSetLeave.
         */
        public void Invoke(String SessionId, String ClientUUID, final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            inParam.putValue("SingerSessionID",SessionId);
            inParam.putValue("ListenerList",ClientUUID);
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode,Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnSetLeave(errorCode,_sender_); }
                    }
                    else
                    {

                        if (Callback != null) {  Callback.OnSetLeave(errorCode,_sender_); }
                    }
                }
            };
            mService.GenericInvoke("X_Leave",inParam,userCallback,userObj,OnInvoke);
        }

        class variableInfo_newLeaveValue
        {
            public String[] AllowedValues;
            variableInfo_newLeaveValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("X_Leave");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }

    /**
     * Runs X_GetState, the only action here whose result carries an output value.
     */
    public  class ActionHelperGetState
    {
        public variableInfo_newGetStateValue arg_newGetStateValue;
        public ActionHelperGetState()
        {
            if (mService.isScpdLoadAttempted()) { arg_newGetStateValue = new variableInfo_newGetStateValue(); }
        }
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newGetStateValue = new variableInfo_newGetStateValue(); }
        }
        /**
         * Sends no input arguments. On a nonzero error code the callback gets an empty SessionID.
         * On success it gets the SessionID output argument, which is null if the response lacks
         * that key.
         */
        public void Invoke(final Object userObj,final InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            GenericInvokeHandler OnInvoke = new GenericInvokeHandler()
            {
                @Override
                public void OnGenericInvoke(String methodName, int errorCode,Attributes parameters, Object invokeState, Object _sender_)
                {
                    InvokeHandler Callback = (InvokeHandler)invokeState;
                    if (errorCode != 0)
                    {
                        if (Callback != null) {  Callback.OnGetState(errorCode,"",_sender_); }
                    }
                    else
                    {

                        if (Callback != null) {  Callback.OnGetState(errorCode,parameters.getValue("SessionID"),_sender_); }
                    }
                }
            };
            mService.GenericInvoke("X_GetState",inParam,userCallback,userObj,OnInvoke);
        }
        /**
         * Reads the allowed values of a state variable named X_GetState, leaving AllowedValues
         * null if the service has none.
         */
        class variableInfo_newGetStateValue
        {
            public String[] AllowedValues;
            variableInfo_newGetStateValue()
            {
                UPnPStateVariable sv = mService.getStateVariable("X_GetState");
                if (sv != null) {AllowedValues = sv.GetAllowedValues();}
            }
        }
    }


}

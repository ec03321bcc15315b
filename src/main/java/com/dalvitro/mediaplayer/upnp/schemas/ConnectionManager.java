/*
 * Wraps a UPnP ConnectionManager service for a control point: it exposes a GetProtocolInfo action
 * helper, forwards evented Status changes to a user callback, and can load the service
 * description. The constructor installs the event handler on the service and builds the helper.
 * LoadSCPD later rebuilds it through RefreshActions, so the helper field can be replaced or become
 * null after loading. Invoke sends the call through the service, and an inner handler turns the
 * raw response into a typed callback.
 */
package com.dalvitro.mediaplayer.upnp.schemas;

import java.util.jar.Attributes;

import opentools.upnp.GenericInvokeHandler;
import opentools.upnp.UPnPService;
import opentools.upnp.UPnPServiceEventHandler;
import opentools.upnp.UPnPService_FinishedParsingSCPD;
import opentools.upnp.UPnPStateVariable;

/**
 * Control point wrapper for the UPnP ConnectionManager service.
 */
public class ConnectionManager {

    /* **************************
     UPnP Variables
    ************************** */
    private UPnPService mService;
    /**
     * Assigned to the service in the constructor; events that arrive while EventCallback is null
     * are dropped.
     */
    private UPnPServiceEventHandler mEventHandler = new UPnPServiceEventHandler() {
        @Override
        public void OnUPnPEvent(UPnPService sender, Attributes eventedParameters) {

            if (EventCallback != null) {
                if (eventedParameters.containsKey(new Attributes.Name("Status"))) {
                    // Matching is exact and case-sensitive, so "1", "true" and "yes" give true,
                    // and "TRUE" or "0" give false.
                    EventCallback.OnStatus(eventedParameters.getValue("Status").equals("1") || eventedParameters.getValue("Status").equals("true") || eventedParameters.getValue("Status").equals("yes"));
                }
            }
        }
    };
    public static String ServiceType = "urn:schemas-upnp-org:service:ConnectionManager:1";
    /**
     * Each ConnectionManager has its own, and its most recent RefreshActions call decides its
     * value.
     */
    public ActionHelperGetProtocolInfo actionGetProtocolInfo = null;

    /**
     * Public Variables
     */
    public EventHandler EventCallback;

    /**
     * On a failed call, Source and Sink arrive as empty strings, never as null.
     */
    public interface InvokeHandler {
        void OnGetProtocolInfo(int UPnPResponseStatus, String Source, String Sink, Object userState);
    }


    /**
     * Called after the action helpers have been rebuilt, whether or not parsing succeeded.
     */
    public interface LoadedSCPDHandler {
        void ConnectionManager_LoadedSCPD(ConnectionManager sender, boolean Success, Object userState);
    }

    public interface EventHandler {
        /*
         Callbacks for autoupdated field passed through UPnP events
          */
        void OnStatus(boolean value);
    }

    /**
     * The service's event callback is assigned first, replacing any handler set earlier on that
     * service, and RefreshActions then builds the helper with nothing loaded yet.
     */
    public ConnectionManager(UPnPService s) {
        mService = s;
        mService.EventedParametersCallback = mEventHandler;
        EventCallback = null;
        RefreshActions();
    }

    // Until the SCPD has been loaded, the action is assumed to be available.
    public void RefreshActions() {
        // Once a load has been attempted, a service without GetProtocolInfo leaves this field
        // null, so callers must check it before invoking.
        actionGetProtocolInfo = mService.isScpdLoadAttempted() ?
                mService.HasAction("GetProtocolInfo") ?
                        new ActionHelperGetProtocolInfo() :
                        null :
                new ActionHelperGetProtocolInfo();

    }

    public void SubscribeEvents() {
        mService.SubscribeForEvents();
    }

    /**
     * The wrapper, the user object and the callback travel together as one array and are unpacked
     * in the handler below.
     */
    public void LoadSCPD(Object userObject, LoadedSCPDHandler userCallback) {
        mService.LoadAndProcessSCPD(new Object[]{this, userObject, userCallback}, new UPnPService_FinishedParsingSCPD() {
            @Override
            public void OnFinishedParsingSCPD(UPnPService sender, boolean Success, Object userState) {
                // Indices 0, 1 and 2 must match the order in which the array was built in
                // LoadSCPD.
                ConnectionManager meObject = (ConnectionManager) ((Object[]) userState)[0];
                Object userObject = ((Object[]) userState)[1];
                LoadedSCPDHandler userCallback = (LoadedSCPDHandler) ((Object[]) userState)[2];
                // The helpers are rebuilt before the user callback runs, so that callback already
                // sees the post-load action fields.
                meObject.RefreshActions();

                if (userCallback != null) {
                    userCallback.ConnectionManager_LoadedSCPD(meObject, Success, userObject);
                }
            }
        });
    }


    public boolean hasStateVariableGetProtocolInfo() {
        return mService.HasStateVariable("GetProtocolInfo");
    }

    /**
     * Actions
     */
    public class ActionHelperGetProtocolInfo
    {
        /**
         * Stays null until an SCPD load has been attempted, because only then can the state
         * variable be looked up.
         */
        public variableInfo_newGetProtocolInfoValue arg_newGetProtocolInfoValue;

        public  ActionHelperGetProtocolInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newGetProtocolInfoValue = new variableInfo_newGetProtocolInfoValue(); }
        }

        /**
         * Re-reads the allowed values with the same condition the constructor uses.
         */
        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newGetProtocolInfoValue = new variableInfo_newGetProtocolInfoValue(); }
        }

        class variableInfo_newGetProtocolInfoValue
        {
            public String[] AllowedValues;

            /**
             * AllowedValues stays null when the service has no state variable of this name.
             */
            variableInfo_newGetProtocolInfoValue()
            {
                UPnPStateVariable V = mService.getStateVariable("GetProtocolInfo");
                if (V != null) {
                    AllowedValues = V.GetAllowedValues();
                }
            }
        }

        /**
         * GetProtocolInfo takes no inputs, so an empty attribute set is sent.
         */
        public void Invoke(Object userState, InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();

            mService.GenericInvoke("GetProtocolInfo",
                    inParam,
                    userCallback,
                    userState,
                    new GenericInvokeHandler()
                    {
                        @Override
                        public void OnGenericInvoke(String methodName, int UPnPResponseStatus, Attributes parameters, Object user, Object sender)
                        {
                            // The handler casts its user argument to the callback and passes
                            // sender on as the callback's last argument.
                            InvokeHandler Callback = (InvokeHandler)user;
                            // A non-zero status counts as failure, and the outputs are not read.
                            if (UPnPResponseStatus != 0)
                            {
                                if (Callback != null) { Callback.OnGetProtocolInfo(UPnPResponseStatus, "", "", sender); }
                            }
                            else
                            {
                                if (Callback != null) { Callback.OnGetProtocolInfo(UPnPResponseStatus, parameters.getValue("Source"), parameters.getValue("Sink"), sender); }
                            }
                        }
                    });
        }
    }



}

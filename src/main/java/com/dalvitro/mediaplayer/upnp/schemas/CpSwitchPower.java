/*
 * Wraps a UPnP SwitchPower service for a control point, with helpers for GetStatus, GetTarget and
 * SetTarget and a callback for evented Status values. Construction installs the event handler and
 * builds all three helpers. After LoadSCPD finishes, RefreshActions rebuilds them from the parsed
 * description, so any helper the service lacks becomes null. Each helper's Invoke sends its
 * request through the service's GenericInvoke, and an inner handler turns the response into one
 * typed InvokeHandler call. Booleans are sent as "1" or "0". Only the exact strings "1", "true"
 * and "yes" are read back as true.
 */
package com.dalvitro.mediaplayer.upnp.schemas;

import java.util.jar.Attributes;

import opentools.upnp.GenericInvokeHandler;
import opentools.upnp.UPnPService;
import opentools.upnp.UPnPServiceEventHandler;
import opentools.upnp.UPnPService_FinishedParsingSCPD;
import opentools.upnp.UPnPStateVariable;

public class CpSwitchPower
{
    private UPnPService mService;
    public static String ServiceType = "urn:schemas-upnp-org:service:SwitchPower:1";
    /**
     * Each CpSwitchPower has its own, set by its RefreshActions calls.
     */
    public actionHelper_GetStatus action_GetStatus = null;
    public actionHelper_GetTarget action_GetTarget = null;
    public actionHelper_SetTarget action_SetTarget = null;
    /**
     * Null until the caller sets it; events received before then are ignored.
     */
    public EventHandler EventCallback;
    private UPnPServiceEventHandler mEventHandler = new UPnPServiceEventHandler()
    {
        @Override public void OnUPnPEvent(UPnPService sender, Attributes eventedParameters)
        {
            if (EventCallback != null){
                if (eventedParameters.containsKey(new Attributes.Name("Status")))
                {
                    // For example, a Status of "yes" gives true, while "on" or "True" gives false.
                    EventCallback.OnStatus(eventedParameters.getValue("Status").equals("1") || eventedParameters.getValue("Status").equals("true") || eventedParameters.getValue("Status").equals("yes") ? true : false);
                }
            }
        }
    };

    public static interface EventHandler{
        void OnStatus(boolean value);
    }

    /* **************************
     Invoke Calls
    ************************** */
    public interface InvokeHandler
    {
        /**
         * On a non-zero status, the boolean results arrive as false.
         */
        void OnGetStatus(int UPnPResponseStatus, boolean newResultStatus, Object sender);

        void OnGetTarget(int UPnPResponseStatus, boolean RetTargetValue, Object sender);

        /**
         * Called with the status only, because SetTarget returns no values.
         */
        void OnSetTarget(int UPnPResponseStatus, Object sender);
    }

    /* *************************
     SCPD Load Callback
    ************************* */
    public interface LoadedSCPDHandler
    {
        /**
         * Called once the helpers have been rebuilt, even when Success is false.
         */
        void OnCpSwitchPower_LoadedSCPD(CpSwitchPower sender, boolean Success, Object userObject);
    }

    /**
     * Installing the event handler replaces any callback assigned earlier on this service, so only
     * the last wrapper built for a service receives its events.
     */
    public CpSwitchPower(UPnPService s)
    {
        mService = s;
        mService.EventedParametersCallback = mEventHandler;
        EventCallback = null;
        RefreshActions();
    }

    // Until the SCPD has been loaded, every action is assumed to be available.
    public void RefreshActions()
    {
        // After a load attempt, each field is null when the service does not list that action.
        // Each call replaces all three helpers, and helpers obtained earlier keep their old
        // variable info.
        action_GetStatus = mService.isScpdLoadAttempted() ?
                mService.HasAction("GetStatus") ? new actionHelper_GetStatus() : null :
                new actionHelper_GetStatus();

        action_GetTarget = mService.isScpdLoadAttempted() ?
                mService.HasAction("GetTarget") ? new actionHelper_GetTarget() : null :
                new actionHelper_GetTarget();

        action_SetTarget = mService.isScpdLoadAttempted() ?
                mService.HasAction("SetTarget") ? new actionHelper_SetTarget() : null :
                new actionHelper_SetTarget();
    }

    public void SubscribeEvents()
    {
        mService.SubscribeForEvents();
    }

    /**
     * This, the user object and the callback are packed as elements 0, 1 and 2 of the state array.
     */
    public void LoadSCPD(Object userObject, LoadedSCPDHandler userCallback)
    {
        mService.LoadAndProcessSCPD(new Object[]{ this, userObject, userCallback }, new UPnPService_FinishedParsingSCPD()
        {
            @Override
            public void OnFinishedParsingSCPD(UPnPService sender, boolean Success, Object userState)
            {
                // The casts rely on the element order used when the array was built in LoadSCPD.
                CpSwitchPower meObject = (CpSwitchPower) ((Object[]) userState)[0];
                Object userObject = ((Object[]) userState)[1];
                CpSwitchPower.LoadedSCPDHandler userCallback = (CpSwitchPower.LoadedSCPDHandler) ((Object[]) userState)[2];
                // Refreshing first means the user callback sees action fields that match the
                // loaded description.
                meObject.RefreshActions();

                if (userCallback != null) { userCallback.OnCpSwitchPower_LoadedSCPD(meObject, Success, userObject); }
            }
        });
    }

    /* *************************
     Properties (State Variables)
    ************************* */
    public boolean hasStateVariable_Status()
    {
        return mService.HasStateVariable("Status");
    }

    public boolean hasStateVariable_Target()
    {
        return mService.HasStateVariable("Target");
    }

    /* **********************
    Actions Code
    *********************** */
    public class actionHelper_GetStatus
    {

        /**
         * Null until an SCPD load has been attempted; refreshVariableInfo fills it once one has.
         */
        public variableInfo_ResultStatus arg_ResultStatus;

        public actionHelper_GetStatus()
        {
            if (mService.isScpdLoadAttempted()) { arg_ResultStatus = new variableInfo_ResultStatus(); }
        }

        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_ResultStatus = new variableInfo_ResultStatus(); }
        }

        /**
         * GetStatus has no inputs, so an empty attribute set is sent.
         */
        public void Invoke(Object userState, InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();

            mService.GenericInvoke("GetStatus",
                    inParam,
                    userCallback,
                    userState,
                    new GenericInvokeHandler()
                    {
                        @Override public void OnGenericInvoke(String methodName, int UPnPResponseStatus, Attributes parameters, Object user, Object sender)
                        {
                            // The handler casts its user argument back to the callback and passes
                            // sender on as the callback's last argument.
                            InvokeHandler Callback = (InvokeHandler)user;
                            // Any non-zero status is treated as failure, and the response outputs
                            // are not read.
                            if (UPnPResponseStatus != 0)
                            {
                                if (Callback != null) { Callback.OnGetStatus(UPnPResponseStatus, false, sender); }
                            }
                            else
                            {
                                // Reads the ResultStatus output with the same exact-match rule, so
                                // "1" gives true and "0" gives false.
                                if (Callback != null) { Callback.OnGetStatus(UPnPResponseStatus, parameters.getValue("ResultStatus").equals("1") || parameters.getValue("ResultStatus").equals("true") || parameters.getValue("ResultStatus").equals("yes") ? true : false, sender); }
                            }
                        }
                    });
        }

        class variableInfo_ResultStatus
        {
            public String[] AllowedValues;
            variableInfo_ResultStatus()
            {
                // The allowed values for the ResultStatus argument come from the service's Status
                // state variable.
                UPnPStateVariable V = mService.getStateVariable("Status");
                if (V != null) { AllowedValues = V.GetAllowedValues(); }
            }
        }
    }

    public class actionHelper_GetTarget
    {
        /**
         * Null before any SCPD load attempt, otherwise rebuilt by refreshVariableInfo.
         */
        public variableInfo_newTargetValue arg_newTargetValue;

        public actionHelper_GetTarget()
        {
            if (mService.isScpdLoadAttempted()) { arg_newTargetValue = new variableInfo_newTargetValue(); }
        }

        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newTargetValue = new variableInfo_newTargetValue(); }
        }

        class variableInfo_newTargetValue
        {
            public String[] AllowedValues;

            variableInfo_newTargetValue()
            {
                // AllowedValues stays null when the service defines no Target state variable.
                UPnPStateVariable V = mService.getStateVariable("Target");
                if (V != null) { AllowedValues = V.GetAllowedValues(); }
            }
        }

        public void Invoke(Object userState, InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();

            mService.GenericInvoke("GetTarget",
                    inParam,
                    userCallback,
                    userState,
                    new GenericInvokeHandler()
                    {
                        @Override public void OnGenericInvoke(String methodName, int UPnPResponseStatus, Attributes parameters, Object user, Object sender)
                        {
                            InvokeHandler Callback = (InvokeHandler)user;
                            if (UPnPResponseStatus != 0)
                            {
                                // A failed call reports false, so callers must check the status
                                // before trusting the value.
                                if (Callback != null) { Callback.OnGetTarget(UPnPResponseStatus, false, sender); }
                            }
                            else
                            {
                                // The result is read from the RetTargetValue output, using the
                                // same "1"/"true"/"yes" rule as events.
                                if (Callback != null) { Callback.OnGetTarget(UPnPResponseStatus, parameters.getValue("RetTargetValue").equals("1") || parameters.getValue("RetTargetValue").equals("true") || parameters.getValue("RetTargetValue").equals("yes") ? true : false, sender); }
                            }
                        }
                    });
        }
    }

    public class actionHelper_SetTarget
    {
        /**
         * Declared through this helper's own nested class, separate from the class with the same
         * name inside the GetTarget helper.
         */
        public variableInfo_newTargetValue arg_newTargetValue;

        public actionHelper_SetTarget()
        {
            if (mService.isScpdLoadAttempted()) { arg_newTargetValue = new variableInfo_newTargetValue(); }
        }

        public void refreshVariableInfo()
        {
            if (mService.isScpdLoadAttempted()) { arg_newTargetValue = new variableInfo_newTargetValue(); }
        }

        class variableInfo_newTargetValue
        {
            public String[] AllowedValues;

            variableInfo_newTargetValue()
            {
                UPnPStateVariable V = mService.getStateVariable("Target");
                if (V != null) { AllowedValues = V.GetAllowedValues(); }
            }
        }

        /**
         * The requested switch state is the only input; the reply carries no outputs.
         */
        public void Invoke(boolean newTargetValue, Object userState, InvokeHandler userCallback)
        {
            Attributes inParam = new Attributes();
            // For example, true is sent as "1" and false as "0".
            inParam.putValue("newTargetValue", newTargetValue ? "1" : "0");

            mService.GenericInvoke("SetTarget",
                    inParam,
                    userCallback,
                    userState,
                    new GenericInvokeHandler()
                    {
                        @Override public void OnGenericInvoke(String methodName, int UPnPResponseStatus, Attributes parameters, Object user, Object sender)
                        {
                            InvokeHandler Callback = (InvokeHandler)user;
                            // Both branches make the same callback call, so the status argument is
                            // the only way to tell success from failure.
                            if (UPnPResponseStatus != 0)
                            {
                                if (Callback != null) { Callback.OnSetTarget(UPnPResponseStatus, sender); }
                            }
                            else
                            {
                                if (Callback != null) { Callback.OnSetTarget(UPnPResponseStatus, sender); }
                            }
                        }
                    });
        }
    }
}

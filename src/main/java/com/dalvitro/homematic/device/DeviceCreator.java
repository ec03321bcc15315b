/*
 * Turns the rows of the shared TempSqlList into the display objects held in hmViews, rebuilding
 * that list from scratch on each greateDevice call. Each row is dispatched by its runtime type:
 * favourite programs, system variables and keys go to their own creator classes, while device rows
 * are filtered by DeviceType and by two state-type arrays. A device row that passes is first
 * rewritten in place by buildDatapoints (label, value, sometimes unit) and then turned into
 * exactly one view object, or none, by buildDeviceModel and buildDeviceModelKlimaAndTemperature.
 * The static getExtra* helpers scan the same list again to pull sibling datapoints of the same
 * channel into a card, such as humidity next to a temperature. The settings passed to the
 * constructor shape every rebuild, and svc and unknownDevices keep their contents from one rebuild
 * to the next.
 */
package com.dalvitro.homematic.device;

import android.content.Context;
import android.util.Log;

import com.dalvitro.homematic.device.model.HMKeyMatic;
import com.dalvitro.homematic.device.model.HMKlima;
import com.dalvitro.homematic.device.model.HMRgbwColor;
import com.dalvitro.homematic.device.model.HMRgbwProgram;
import com.dalvitro.homematic.device.model.HMSwitch;
import com.dalvitro.homematic.device.model.HMTemperatur;
import com.dalvitro.homematic.device.model.HMTorMatic;
import com.dalvitro.homematic.device.model.HMUnknown;
import com.dalvitro.homematic.device.model.HMValues;
import com.dalvitro.homematic.device.model.HMViews;
import com.dalvitro.homematic.device.model.HMWithSlider;
import com.dalvitro.homematic.device.model.VIRKelvin;
import com.dalvitro.homematic.device.model.VIRRgbwColor;
import com.dalvitro.homematic.device.tempsqlmodel.TempSqlDevice;
import com.dalvitro.homematic.device.tempsqlmodel.TempSqlFavoriteProgram;
import com.dalvitro.homematic.device.tempsqlmodel.TempSqlKey;
import com.dalvitro.homematic.device.tempsqlmodel.TempSqlSysvar;
import com.dalvitro.util.IO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the display settings and the lazily made SysVarCreator across rebuilds, so one instance
 * can rebuild hmViews many times with the same options.
 */
public class DeviceCreator {

    /**
     * Tag used by the Log calls of this class; the energy counter branch in buildDatapoints logs
     * under the same text given as a literal.
     */
    private final String LOG_TAG = "Home24_DC";
    /**
     * When true, buildDeviceModel adds no card for a closed window contact or a closed door
     * handle, so only open or tilted ones appear.
     */
    private boolean isOpenWindows;
    /**
     * Created on the first greateDevice call and reused by later calls, so any state it holds
     * carries over between rebuilds. Every shown device and every key is also passed to it.
     */
    private SysVarCreator svc = null;
    /**
     * Passed to IO, Icon, Convert and SysVarCreator wherever resources are looked up.
     */
    private String packageName;
    /**
     * When false, rows whose state type is listed in HM_STATE_TYPE_BATTERY are hidden in
     * greateDevice.
     */
    private boolean isShowBattery;
    /**
     * Device type strings that already produced an HMUnknown card. greateDevice does not reset it,
     * so on this instance an unknown type is shown once and stays suppressed in later rebuilds
     * even though hmViews itself is cleared.
     */
    private List<String> unknownDevices = new ArrayList<String>();
    /**
     * Output list of display objects. It is cleared at the start of greateDevice and also handed
     * to SysVarCreator, KeyCreator and FavoriteProgramsCreator.
     */
    private HMViews hmViews;
    /**
     * Passed as the second argument to every Convert.kuerzeValue call except the WHITE branch,
     * which passes 5, and to SysVarCreator.
     */
    private int characterLength;
    private Context context;
    /**
     * Built once in the constructor from context and packageName; every localized string, string
     * array and the fallback drawable used here come from it.
     */
    private IO io;
    String buttonText = "";
    /**
     * Defaults to "3" and is handed unchanged to each KeyCreator; setKey replaces it.
     */
    private String fernbedienungsViewType = "3";

    /**
     * Stores the settings for the lifetime of the instance; apart from fernbedienungsViewType
     * through setKey, none of them can be changed afterwards, so a change of option needs a new
     * DeviceCreator.
     */
    public DeviceCreator(Context context, HMViews hmViews, int characterLength, boolean isOpenWindows, boolean isShowBattery, String packageName) {
        this.context = context;
        this.hmViews = hmViews;
        this.characterLength = characterLength;
        this.isOpenWindows = isOpenWindows;
        this.isShowBattery = isShowBattery;
        this.packageName = packageName;
        // Created here rather than lazily because buildDatapoints and buildDeviceModel call it for
        // almost every row.
        io = new IO(context, this.packageName);
    }

    /**
     * Takes effect only for KeyCreator objects made in later greateDevice calls; views already in
     * hmViews keep the value they were built with.
     */
    public void setKey(String fernbedienungs) {
        this.fernbedienungsViewType = fernbedienungs;
    }

    /**
     * Rebuilds hmViews in the order of TempSqlList. Each element is matched against four row
     * classes in turn and handled by the first that fits; elements of any other class are ignored.
     * Device rows are skipped when an identifier is missing, routed to an HMUnknown card or only
     * to svc when their type is not in the accepted set, and hidden when their state type is
     * unused or a battery state that should not be shown.
     */
    public void greateDevice() {

        // Clearing first keeps repeated calls from stacking duplicate cards; svc and
        // unknownDevices are not reset.
        hmViews.clearList();
        boolean isShowDevice = true;
        // svc is made only once per DeviceCreator and then reused; because of this check it is
        // non-null in the loop below.
        if (svc == null) {
            svc = new SysVarCreator(context, hmViews, packageName, this.characterLength);
        }
        // The list is read again by getExtraValue and its siblings while this loop runs, so the
        // loop body must not add or remove list elements.
        for (Object obj : TempSqlList.getTempSqlList()) {
            if (obj instanceof TempSqlFavoriteProgram) {
                TempSqlFavoriteProgram prog = (TempSqlFavoriteProgram) obj;
                Log.i(LOG_TAG, "Porg: " + prog.getName() + " / " + prog.getId());
                // A fresh FavoriteProgramsCreator is made for each program row and given the
                // shared hmViews.
                FavoriteProgramsCreator fpc = new FavoriteProgramsCreator(hmViews);
                fpc.setProgram(prog);
                continue;
            }
            if (obj instanceof TempSqlSysvar) {
                TempSqlSysvar var = (TempSqlSysvar) obj;
                Log.i(LOG_TAG, "Var: " + var.getVarName() + " / id:" + var.getVarId() + " / value:" + var.getVarValue());
                if (svc != null) {
                    // System variables are passed on with null for both extra arguments; no card
                    // is built here.
                    svc.greateVariables(var, null, null);
                }
                continue;
            }
            if (obj instanceof TempSqlKey) {
                TempSqlKey key = (TempSqlKey) obj;
                Log.i(LOG_TAG, "Key: " + key.getChannelName() + " / id:" + key.getStateId());
                // Each key gets a new KeyCreator that carries the current fernbedienungsViewType.
                KeyCreator kC = new KeyCreator(context, hmViews, packageName, fernbedienungsViewType);
                kC.setKeyTwoDatapointsInOneView(key);
                if (svc != null) {
                    // After the key view is built, the key's state id and channel name are also
                    // registered with svc, the same call used for shown devices.
                    svc.greateDeviceVariable(key.getStateId(), key.getChannelName());
                }
                continue;
            }
            if (obj instanceof TempSqlDevice) {
                TempSqlDevice dev = (TempSqlDevice) obj;
                Log.i(LOG_TAG, "Dev: " + dev.getChannelName() + " / id:" + dev.getStateId() + " / dtype:" + dev.getDeviceType() + "(" + DeviceType.getType(dev.getDeviceType(), dev.getStateType()) + ") / stype:" + dev.getStateType() + " / value:" + dev.getStateValue());
                // Reset per device, because the checks below only ever turn it off and the
                // previous row may have done so.
                isShowDevice = true;
                // A row missing its device type, channel name, channel id or state id is dropped
                // completely: no card, no svc registration and no entry in unknownDevices.
                if (dev.getDeviceType() == null || dev.getChannelName() == null || dev.getChannelId() == null || dev.getStateId() == null) {
                    continue;
                }
                // DeviceType.getType is computed from device type and state type together, so the
                // same device can be accepted for one state type and rejected for another.
                if (!(DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.liLICHTSCHALTER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.jaJALOUSIE
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.diDIMMER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.dsSTATUSANZEIGE
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.ledLED_STATUSANZEIGE
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.szSTROMZAEHLER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.sfALARM_SIRENE
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.feFENSTER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.hzHEIZUNG
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.dgDREHGRIFF
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.siSCHLIESSER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.tiTILT_SENSOR
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.goGONG
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.luLUFTSENSOR
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.waWASSERMELDER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.ruRAUCHMELDER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.wiWINMATIC
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.keKEY_MATIC
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.teTEMPERATURE_AND_HUMIDITY
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.senrdREGENSENSOR
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.klKLIMA
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_NEU
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_HMIP
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.kfKAPAZITIVER_FUELLSTANDSMESSER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.bwBEWEGUNGSMELDER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.stKAERCHER
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.RGBW_COLOR
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.RGBW_PROGRAM
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.LICHTSENSOR
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.VIRRGB
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.VIRKELVIN
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.TORMATIC
                        || DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.NETZAUSFALL
                )) {
                    // Unknown types get at most one HMUnknown card per distinct device type on
                    // this instance, with the "home" drawable. Example: two channels of type "X"
                    // that DeviceType reports as UNKNOWN add one card for the first and only log
                    // for the second.
                    if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.UNKNOWN) {
                        Log.i(LOG_TAG, "unbekanntes Ger\u00e4t " + dev.getDeviceType());
                        Integer hmIcon = io.getResourcesIdDrawable("home");
                        if (!unknownDevices.contains(dev.getDeviceType())) {
                            unknownDevices.add(dev.getDeviceType());
                            hmViews.addObject(new HMUnknown(dev, hmIcon));
                        }
                    } else if (svc != null) {
                        svc.greateDeviceVariable(dev.getStateId(), dev.getChannelName());
                    }
                    continue;
                }
                // Hidden rows still exist in the list, so getExtraValue and getExtraId can read
                // them; CONTROL_MODE, BOOST_STATE, OPEN and STOP are hidden here yet feed
                // thermostat, KeyMatic and blind cards. BAT_LEVEL is in this array as well as the
                // battery array, so it stays hidden even when isShowBattery is true.
                if (compareStateType(HM_STATE_TYPE_NOT_USED, dev.getStateType())) {
                    isShowDevice = false;
                }
                // A battery row is shown only when isShowBattery is set; when shown it becomes an
                // HMValues card with the battery icon in buildDeviceModel.
                if (compareStateType(HM_STATE_TYPE_BATTERY, dev.getStateType())) {
                    if (!isShowBattery)
                        isShowDevice = false;
                }
                Log.d(LOG_TAG, "New Map=" + dev.getChannelName() + " dtype:" + dev.getDeviceType());
                // buildDatapoints must run before buildDeviceModel: it rewrites the label and
                // value that buildDeviceModel reads, for example turning a window STATE of "1"
                // into "true", which the window branch compares against.
                if (isShowDevice) {
                    buildDatapoints(context, characterLength, packageName, dev);
                    buildDeviceModel(context, characterLength, packageName, isOpenWindows, dev);
                    if (svc != null) {
                        svc.greateDeviceVariable(dev.getStateId(), dev.getChannelName());

                    }
                }
                continue;
            }
        }
    }

    /**
     * Adds at most one view object to hmViews for the row. The if-else chain is ordered and the
     * first matching branch wins, so the battery check comes before any type check and the
     * catch-all else at the end handles every remaining type, sometimes by adding nothing. The
     * parameters hold the same values as the fields of the same names.
     */
    private void buildDeviceModel(final Context context, int characterLength, final String packageName, boolean isOpenWindows, TempSqlDevice dev) {
        Object hmIcon;
        Log.d(LOG_TAG, dev.getChannelName() + "/" + dev.getDeviceType() + "/" + dev.getStateType());
        // Statustypen
        hmIcon = Icon.getDeviceIcon(context, packageName, dev);
        if (compareStateType(HM_STATE_TYPE_BATTERY, dev.getStateType())) {
            // Battery rows replace the default icon with Icon.getBatteryIcon and show the label
            // and value prepared by buildDatapoints, for LOWBAT the battery text with empty or
            // full.
            hmIcon = Icon.getBatteryIcon(context, packageName, dev);
            hmViews.addObject(new HMValues(dev, hmIcon, dev.getStateBez(), getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit()), dev.isInvert()));
        }
        // Switching actuators
        else if ((dev.getStateType().equals("STATE")) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.liLICHTSCHALTER
                | DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.sfALARM_SIRENE
                | DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.goGONG
                | DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.stKAERCHER
                | DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.dsSTATUSANZEIGE)) {
            // Switching actuators: only "1" and "true" select the "on" text; "0", "false" or any
            // other value, including "TRUE", shows "off".
            if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("on")));
            } else {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("off")));
            }
        }
        // Tormatic
        else if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.TORMATIC) {
            // TorMatic STATE rows are shown as switches; every other shown TorMatic datapoint
            // becomes a door card built from the DOOR_STATE datapoint of the same channel.
            if (dev.getStateType().equals("STATE")) {
                if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("on")));
                } else {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("off")));
                }
            } else {
                String description = io.getResourcesTypeString("state");
                String descriptionValue = io.getResourcesTypeString("tormatic_closed");
                // The row's own value is replaced by the DOOR_STATE sibling. "1" selects
                // tormatic_open, "2" tormatic_ventilation and "3" tormatic_unknown; "0", any other
                // value or "" when the channel has no DOOR_STATE keeps the tormatic_closed text
                // chosen above.
                dev.setStateValue(getExtraValue(dev.getChannelId(), "DOOR_STATE"));
                if (dev.getStateValue().equals("1")) {
                    descriptionValue = io.getResourcesTypeString("tormatic_open");
                } else if (dev.getStateValue().equals("2")) {
                    descriptionValue = io.getResourcesTypeString("tormatic_ventilation");
                } else if (dev.getStateValue().equals("3")) {
                    descriptionValue = io.getResourcesTypeString("tormatic_unknown");
                }
                hmViews.addObject(new HMTorMatic(dev, hmIcon, description, descriptionValue));
            }
        }
        // KeyMatic
        else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.keKEY_MATIC)) {
            // KeyMatic STATE rows get the state id of the OPEN datapoint on the same channel, or
            // "" if it is missing, so the card can address it; OPEN has no card of its own because
            // it is in HM_STATE_TYPE_NOT_USED.
            if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                hmViews.addObject(new HMKeyMatic(dev, hmIcon, "", io.getResourcesTypeString("onto"), getExtraId(dev.getChannelId(), "OPEN")));
            } else {
                hmViews.addObject(new HMKeyMatic(dev, hmIcon, "", io.getResourcesTypeString("to"), getExtraId(dev.getChannelId(), "OPEN")));
            }
        }
        // Dimmer
        else if ((dev.getStateType().equals("LEVEL") | dev.getStateType().equals("RGBW_BRIGHTNESS")) && ((DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.diDIMMER
                | (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.jaJALOUSIE)))) {
            // Dimmers and blinds with a LEVEL or RGBW_BRIGHTNESS row become slider cards labelled
            // "Level".
            HMWithSlider hm;
            if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.diDIMMER) {
                // The value is passed through Convert.getFloatValueToIntString before the icon is
                // fetched again and the unit is appended.
                dev.setStateValue(Convert.getFloatValueToIntString(dev.getStateValue()));
                hmIcon = Icon.getDeviceIcon(context, packageName, dev);
                hm = new HMWithSlider(dev, hmIcon, "Level", getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit()));
            } else {
                // Blinds also carry the state id of the channel's STOP datapoint, "" when there is
                // none; STOP itself is hidden by HM_STATE_TYPE_NOT_USED.
                String stopIseId = "";
                dev.setStateValue(Convert.getFloatValueToIntString(dev.getStateValue()));
                hmIcon = Icon.getDeviceIcon(context, packageName, dev);
                hm = new HMWithSlider(dev, hmIcon, "Level", getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit()));
                stopIseId = getExtraId(dev.getChannelId(), "STOP");
                hm.setStopIseId(stopIseId);
            }
            hmViews.addObject(hm);
        }
        // Jalousien
        else if (((dev.getStateType().equals("LEVEL_SLATS") | dev.getStateType().equals("LEVEL_2")) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.jaJALOUSIE))) {
            // Slat position of a blind, shown as a second slider with the level_slats label.
            String valueBezI = io.getResourcesTypeString("level_slats");
            dev.setStateValue(Convert.getFloatValueToIntString(dev.getStateValue()));
            hmIcon = Icon.getDeviceIcon(context, packageName, dev);

            hmViews.addObject(new HMWithSlider(dev, hmIcon, valueBezI, getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit())));
        }
        //Winmatic
        else if ((dev.getStateType().equals("LEVEL") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.wiWINMATIC))) {
            // Winmatic LEVEL values go through Convert.getValueWinMatic instead of the
            // float-to-int conversion used for dimmers.
            dev.setStateValue(Convert.getValueWinMatic(dev.getStateValue()));
            hmIcon = Icon.getDeviceIcon(context, packageName, dev);
            hmViews.addObject(new HMWithSlider(dev, hmIcon, "", getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit())));
        }
        //Klima HomeMatic HmIP
        else if (((DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.teTEMPERATURE_AND_HUMIDITY)
                | (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.klKLIMA)
                | (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_NEU)
                | (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_HMIP))) {
            // Climate, temperature and thermostat types are all handed over, whatever their state
            // type; that method adds nothing for state types it does not handle.
            buildDeviceModelKlimaAndTemperature(dev, hmIcon);
        }
        // Schliesser
        else if ((dev.getStateType().equals("STATE") | dev.getStateType().equals("SENSOR")) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.siSCHLIESSER)) {
            // Closer contacts on a device type starting with "HMMODEM" use on and off texts; all
            // others use open and closed. "1" or "true" counts as active.
            if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                if (dev.getDeviceType().startsWith("HMMODEM")) {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("on")));
                } else {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("open")));
                }
            } else {
                if (dev.getDeviceType().startsWith("HMMODEM")) {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("off")));
                } else {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("closed")));
                }
            }
        }
        // Netzausfall
        else if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.NETZAUSFALL) {
            // Power failure rows: "1" or "true" selects netzausfall_notok, anything else
            // netzausfall_ok.
            if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("netzausfall_notok")));
            } else {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("netzausfall_ok")));
            }

        }
        // Regensensor
        else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.senrdREGENSENSOR)) {
            // Rain sensor STATE: "true" or "false" in any letter case gives a switch card; other
            // values give a read-only card, "1" with rainOn and everything else, such as "0", with
            // rainOff.
            if (dev.getStateValue().equalsIgnoreCase("true")) {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("on")));
            } else if (dev.getStateValue().equalsIgnoreCase("false")) {
                hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("off")));
            } else {
                if (dev.getStateValue().equals("1")) {
                    hmViews.addObject(new HMValues(dev, hmIcon, "", io.getResourcesTypeString("rainOn"), dev.isInvert()));
                } else {
                    hmViews.addObject(new HMValues(dev, hmIcon, "", io.getResourcesTypeString("rainOff"), dev.isInvert()));
                }
            }
        } else {
            // Catch-all: label and value with units default to what buildDatapoints prepared, and
            // the sub-branches below may override them or add no card at all.
            String description = dev.getStateBez();
            String descriptionValue = getValueWithUnits(dev.getStateValue(), dev.getStateValueUnit());
            // Window contacts: "true" in any case, which includes a "1" normalised in
            // buildDatapoints, shows the "onto" text. Any other value shows "to", but only when
            // isOpenWindows is false; otherwise the row gets no card.
            if (dev.getStateType().equals("STATE") && DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.feFENSTER) {
                if (dev.getStateValue().equalsIgnoreCase("true")) {
                    descriptionValue = io.getResourcesTypeString("onto");
                    hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
                } else {
                    if (!isOpenWindows) {
                        descriptionValue = io.getResourcesTypeString("to");
                        hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));

                    }
                }
            } else if (dev.getStateType().equalsIgnoreCase("STATE") && DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.dgDREHGRIFF) {
                // Door handle: "1" is shown as Gekippt, "2" as Offen and every other value,
                // including "", as Zu.
                if (dev.getStateValue().equals("1")) {
                    descriptionValue = "Gekippt";
                } else if (dev.getStateValue().equals("2")) {
                    descriptionValue = "Offen";
                } else {
                    descriptionValue = "Zu";
                }
                // a closed handle is only listed when not showing open windows only
                if (dev.getStateValue().equals("1") | dev.getStateValue().equals("2")) {
                    // Open and tilted handles keep the prepared label; a closed handle is shown
                    // with an empty label.
                    hmViews.addObject(new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert()));
                } else {
                    if (!isOpenWindows) {
                        hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
                    }
                }
            }
            // Motion
            else if ((dev.getStateType().equals("MOTION") | dev.getStateType().equals("PRESENCE_DETECTION_STATE")) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.bwBEWEGUNGSMELDER)) {
                // The motion card replaces label and value with localized texts; value "true" in
                // any case means motion detected, anything else no motion.
                HMValues hm = new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert());
                hm.setDescription(io.getResourcesTypeString("motion"));
                if (descriptionValue.equalsIgnoreCase("true")) {
                    hm.setDescriptionValue(io.getResourcesTypeString("motion_detected"));
                } else {
                    hm.setDescriptionValue(io.getResourcesTypeString("motion_no"));
                }
                // BRIGHTNESS and ILLUMINATION of the same channel are attached as extra lines, so
                // the standalone BRIGHTNESS branch below skips motion detectors.
                hm.addExtraBezAndValue(io.getResourcesTypeString("brightness"), getExtraValueWithUnit(dev.getChannelId(), "BRIGHTNESS"), dev.getStateValueUnit());
                hm.addExtraBezAndValue(io.getResourcesTypeString("illumination"), getExtraValue(dev.getChannelId(), "ILLUMINATION"), getExtraUnit(dev.getChannelId(), "ILLUMINATION"));
                hmViews.addObject(hm);
            } else if (dev.getStateType().equals("CURRENT_PASSAGE_DIRECTION") | dev.getStateType().equals("LAST_PASSAGE_DIRECTION") | dev.getStateType().equals("PASSAGE_COUNTER_OVERFLOW")) {
                // Passage rows: only the exact value "true" shows yes; everything else shows no.
                if (dev.getStateValue().equals("true")) {
                    descriptionValue = io.getResourcesTypeString("yes");
                } else {
                    descriptionValue = io.getResourcesTypeString("no");
                }
                hmViews.addObject(new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert()));
            } else if (dev.getStateType().equals("BRIGHTNESS")) {
                // Brightness rows of motion detectors add no card here, since the motion card
                // already shows brightness.
                if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) != DeviceType.Type.bwBEWEGUNGSMELDER) {
                    hmViews.addObject(new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert()));
                }
            }
            // Tilt sensor
            else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.tiTILT_SENSOR)) {
                // Tilt sensor: "true" shows the "onto" text, everything else "to".
                if (dev.getStateValue().equals("true")) {
                    descriptionValue = io.getResourcesTypeString("onto");
                } else {
                    descriptionValue = io.getResourcesTypeString("to");
                }
                hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
            }
            // Air quality sensor
            else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.luLUFTSENSOR)) {
                // Air sensor: "1" maps to increased, "2" to increased2 and any other value to
                // normal.
                if (dev.getStateValue().equals("1")) {
                    descriptionValue = io.getResourcesTypeString("increased");
                } else if (dev.getStateValue().equals("2")) {
                    descriptionValue = io.getResourcesTypeString("increased2");
                } else {
                    descriptionValue = io.getResourcesTypeString("normal");
                }
                hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));

            }
            //Water detection sensor
            else if ((dev.getStateType().equals("STATE") | (dev.getStateType().equals("TIME_STATE")) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.waWASSERMELDER))) {
                // Water sensor STATE uses "1" humid, "2" wet, else dry; TIME_STATE only knows
                // "true" or "TRUE" as wet, everything else dry.
                if (dev.getStateType().equals("STATE")) {
                    if (dev.getStateValue().equals("1")) {
                        descriptionValue = io.getResourcesTypeString("humid");
                    } else if (dev.getStateValue().equals("2")) {
                        descriptionValue = io.getResourcesTypeString("wet");
                    } else {
                        descriptionValue = io.getResourcesTypeString("dry");
                    }
                } else {
                    if ((dev.getStateValue().equals("true") | dev.getStateValue().equals("TRUE"))) {
                        descriptionValue = io.getResourcesTypeString("wet");
                    } else {
                        descriptionValue = io.getResourcesTypeString("dry");
                    }
                }
                hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
            }
            //Smoke detection sensor
            else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.ruRAUCHMELDER)) {
                // Smoke detector: only "true" shows the smoke text; any other value shows ok.
                if (dev.getStateValue().equals("true")) {
                    descriptionValue = io.getResourcesTypeString("smoke");
                } else {
                    descriptionValue = io.getResourcesTypeString("ok");
                }
                hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
            }
            // Heating
            else if (dev.getStateType().equals("VALVE_STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.hzHEIZUNG)) {
                // Valve state of the plain heating type is shown as a read-only value with its
                // unit.
                hmViews.addObject(new HMValues(dev, hmIcon, "", descriptionValue, dev.isInvert()));
            } else if (dev.getStateType().equals("STATE") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.hzHEIZUNG)) {
                // Heating STATE rows become switches with "1" or "true" as on.
                if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("on")));
                } else {
                    hmViews.addObject(new HMSwitch(dev, hmIcon, io.getResourcesTypeString("off")));
                }
            } else if (dev.getStateType().equals("VALVE_STATE") && ((DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_NEU) | (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_HMIP))) {
                // shown as part of the thermostat view
            }
            // RGB
            else if (dev.getStateType().equals("COLOR") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.RGBW_COLOR)) {
                // Colour cards for device types starting with "HMIPBSL" get the seven-colour flag
                // set.
                HMRgbwColor cDev = new HMRgbwColor(dev, hmIcon, description, descriptionValue);
                if (dev.getDeviceType().startsWith("HMIPBSL")) {
                    cDev.setSevenColor(true);
                }
                hmViews.addObject(cDev);
            } else if (dev.getStateType().equals("PROGRAM") && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.RGBW_PROGRAM)) {
                // The program number indexes the rgb_program_text array: "3" selects entry 3, "9"
                // or any value of 7 and up selects entry 0, and a non-numeric value such as ""
                // also falls back to entry 0. The array needs at least seven entries for values up
                // to 6.
                int value = 0;
                String[] programs = io.getResourcesTypeStringArray("rgb_program_text");
                try {
                    value = Integer.parseInt(descriptionValue);
                    if (value < 7) {
                        descriptionValue = programs[value];
                    } else {
                        descriptionValue = programs[0];
                    }
                } catch (NumberFormatException e) {
                    descriptionValue = programs[0];
                }
                HMRgbwProgram rDev = new HMRgbwProgram(dev, hmIcon, description, descriptionValue);
                hmViews.addObject(rDev);
            } else if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.VIRRGB) {
                // Virtual RGB cards get the raw state value, without the unit that the other
                // branches append.
                descriptionValue = dev.getStateValue();
                hmViews.addObject(new VIRRgbwColor(dev, hmIcon, description, descriptionValue));
            } else if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.VIRKELVIN) {
                // Virtual Kelvin cards get the value with units; a WHITE row reaches here with
                // unit "K" set by buildDatapoints.
                hmViews.addObject(new VIRKelvin(dev, hmIcon, description, descriptionValue));
            } else {
                // Any remaining state type becomes a plain label and value card.
                hmViews.addObject(new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert()));
            }
        }
    }

    /**
     * Builds the card for temperature, climate and thermostat rows. Each branch keys on the state
     * type and gathers sibling datapoints of the same channel through getExtraValue, getExtraUnit
     * and getExtraValueWithUnit, which return "" when the sibling is missing. State types not
     * matched here, for example a standalone HUMIDITY row, add no card; their values appear only
     * as extra lines of other cards.
     */
    private void buildDeviceModelKlimaAndTemperature(TempSqlDevice dev, Object hmIcon) {
        // Temperature sensors and thermostats
        if (((dev.getStateType().equals("TEMPERATURE") | dev.getStateType().equals("ACTUAL_TEMPERATURE"))) && (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) != DeviceType.Type.rtHEIZUNGSTELLER_NEU && DeviceType.getType(dev.getDeviceType(), dev.getStateType()) != DeviceType.Type.rtHEIZUNGSTELLER_HMIP)) {
            // Temperature sensors and climate devices get a temperature card; thermostat types are
            // excluded so their ACTUAL_TEMPERATURE appears only inside the setpoint card built
            // below.
            HMTemperatur hm = new HMTemperatur(dev, null, Convert.getValueTemperatur(dev.getStateValue()), null, null, null);
            hm.addExtraBezAndValue(dev.getStateBez(), ("<b>" + Convert.getValueTemperatur(dev.getStateValue()) + "</b>"), "");
            // Both HUMIDITY and ACTUAL_HUMIDITY are asked for under the same label, so whichever
            // name the device uses fills the line and the other comes back as "".
            hm.addExtraBezAndValue(io.getResourcesTypeString("humidity"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "HUMIDITY"), characterLength), "%");
            hm.addExtraBezAndValue(io.getResourcesTypeString("humidity"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "ACTUAL_HUMIDITY"), characterLength), "%");
            hm.addExtraBezAndValue(io.getResourcesTypeString("airPressure"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "AIR_PRESSURE"), characterLength), "");
            hm.addExtraBezAndValue("Temp. MIN 24h", Convert.getValueTemperatur(getExtraValue(dev.getChannelId(), "TEMP_MIN_24H")), "");
            hm.addExtraBezAndValue("Temp. MAX 24h", Convert.getValueTemperatur(getExtraValue(dev.getChannelId(), "TEMP_MAX_24H")), "");
            hm.addExtraBezAndValue(io.getResourcesTypeString("dewPoint"), Convert.getValueTemperatur(getExtraValue(dev.getChannelId(), "DEW_POINT")), "");
            hm.addExtraBezAndValue(io.getResourcesTypeString("absHumidity"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "ABS_HUMIDITY"), characterLength), "%");
            hm.addExtraBezAndValue("Luftf. MIN 24h", Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "HUM_MIN_24H"), characterLength), "%");
            hm.addExtraBezAndValue("Luftf. MAX 24h", Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "HUM_MAX_24H"), characterLength), "%");
            // The icon is set after construction; the card is created with a null icon.
            hm.setIcon(Icon.getDeviceIcon(context, packageName, dev));
            // brightness sensor
            hm.addExtraBezAndValue(io.getResourcesTypeString("brightness"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "BRIGHTNESS"), characterLength), getExtraUnit(dev.getChannelId(), "BRIGHTNESS"));
            hmViews.addObject(hm);
        } else if (dev.getStateType().equals("SETPOINT")) {
            // SETPOINT rows fetch the icon again and keep the prepared "Soll" label as the
            // description.
            hmIcon = Icon.getDeviceIcon(context, packageName, dev);
            HMKlima hm = new HMKlima(dev, hmIcon, Convert.getValueKlima(dev.getStateValue()), dev.getStateBez(), Convert.getValueTemperatur(dev.getStateValue()));
            hmViews.addObject(hm);
        } else if (dev.getStateType().equals("SET_TEMPERATURE") | dev.getStateType().equals("SET_POINT_TEMPERATURE")) {
            // Thermostat cards show the actual temperature of the same channel as the main value
            // and the set point as an extra line labelled with the prepared state label.
            HMKlima hm = new HMKlima(dev, hmIcon, Convert.getValueKlima(dev.getStateValue()), null, null);
            hm.setDescription(io.getResourcesTypeString("temperature"));
            hm.setDescriptionValue("<b>" + Convert.getValueTemperatur(getExtraValue(dev.getChannelId(), "ACTUAL_TEMPERATURE")) + "</b>");
            hm.addExtraBezAndValue(io.getResourcesTypeString("humidity"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "HUMIDITY"), characterLength), "%");
            hm.addExtraBezAndValue(io.getResourcesTypeString("humidity"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "ACTUAL_HUMIDITY"), characterLength), "%");
            hm.addExtraBezAndValue(dev.getStateBez(), Convert.getValueTemperatur(dev.getStateValue()), "");
            // HmIP thermostats report the valve as LEVEL, converted with getFloatValueToIntString;
            // other thermostats read VALVE_STATE as given.
            if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()) == DeviceType.Type.rtHEIZUNGSTELLER_HMIP) {
                String level = getExtraValue(dev.getChannelId(), "LEVEL");
                level = Convert.getFloatValueToIntString(level);
                hm.addExtraBezAndValue(io.getResourcesTypeString("valve_state"), level, "%");
            } else {
                hm.addExtraBezAndValue(io.getResourcesTypeString("valve_state"), getExtraValue(dev.getChannelId(), "VALVE_STATE"), "%");
            }
            // BOOST_STATE and CONTROL_MODE come with their units appended; both are hidden as rows
            // of their own by HM_STATE_TYPE_NOT_USED.
            hm.addExtraBezAndValue(io.getResourcesTypeString("boost_state"), getExtraValueWithUnit(dev.getChannelId(), "BOOST_STATE"), "");
            hm.addExtraBezAndValue(io.getResourcesTypeString("control_mode"), Convert.getTextOfControlMode(getExtraValueWithUnit(dev.getChannelId(), "CONTROL_MODE")), "");
            hm.setIcon(Icon.getDeviceIcon(context, packageName, dev));
            hmViews.addObject(hm);
        } else if (dev.getStateType().equals("RAINING")) {
            String descriptionValue;
            // RAINING: "1" or "true" is yes, anything else no.
            if (dev.getStateValue().equals("1") | dev.getStateValue().equals("true")) {
                descriptionValue = io.getResourcesTypeString("yes");
            } else {
                descriptionValue = io.getResourcesTypeString("no");
            }
            HMValues hm = new HMValues(dev, hmIcon, dev.getStateBez(), descriptionValue, dev.isInvert());
            // Rain counters are read under three names, each with its own unit, so devices using
            // different names are all covered.
            hm.addExtraBezAndValue(io.getResourcesTypeString("rainCounter"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "RAIN_CTR"), characterLength), getExtraUnit(dev.getChannelId(), "RAIN_CTR"));
            hm.addExtraBezAndValue(io.getResourcesTypeString("rainCounter"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "RAIN_COUNTER"), characterLength), getExtraUnit(dev.getChannelId(), "RAIN_COUNTER"));
            hm.addExtraBezAndValue(io.getResourcesTypeString("rainCounter") + " 24h", Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "RAIN_CTR_24H"), characterLength), getExtraUnit(dev.getChannelId(), "RAIN_CTR_24H"));
            hmViews.addObject(hm);
        }
        // Wind sensor
        else if (dev.getStateType().equals("WIND_SPEED")) {
            // Wind card: label and value are grown as parallel lines joined by "<br>", one line
            // pair per sibling that exists. Example: with only WIND_DIR present, the label becomes
            // the wind speed label plus "<br>" plus the wind direction text, and the value the
            // speed plus "<br>" plus the shortened direction.
            String description = dev.getStateBez();
            String descriptionValue = dev.getStateValue();
            String dir = getExtraValue(dev.getChannelId(), "WIND_DIR");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("windDirection");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            dir = getExtraValue(dev.getChannelId(), "WIND_DIRECTION");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("windDirection");
                // WIND_DIRECTION goes through Convert.getWindDirection, while WIND_DIR above is
                // only passed to kuerzeValue.
                descriptionValue += "<br>" + Convert.getWindDirection(context, dir, packageName);
            }
            dir = getExtraValue(dev.getChannelId(), "WIND_MAX_24H");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("windSpeed") + " 24h";
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            dir = getExtraValue(dev.getChannelId(), "WIND_DIR_RANGE");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("windDirectionRange");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            dir = getExtraValue(dev.getChannelId(), "WIND_DIRECTION_RANGE");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("windDirectionRange");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            hmViews.addObject(new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert()));
        } else if (dev.getStateType().equals("SUNSHINEDURATION") | dev.getStateType().equals("CURRENT_ILLUMINATION") | dev.getStateType().equals("LUX")) {
            // The label is chosen by state type: SUNSHINEDURATION and CURRENT_ILLUMINATION use
            // localized texts, LUX the fixed text "Lux".
            String description = "", descriptionValue = "";
            description = dev.getStateBez();
            descriptionValue = Convert.kuerzeValue(dev.getStateValue(), characterLength) + dev.getStateValueUnit();
            if (dev.getStateType().equals("SUNSHINEDURATION")) {
                description = io.getResourcesTypeString("sunshineDuration");
            } else if (dev.getStateType().equals("CURRENT_ILLUMINATION") | dev.getStateType().equals("ILLUMINATION")) {
                description = io.getResourcesTypeString("illumination");
            } else {
                description = "Lux";
            }
            HMValues hm = new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert());
            if (!dev.getStateType().equals("ILLUMINATION"))
                hm.addExtraBezAndValue(io.getResourcesTypeString("illumination"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "ILLUMINATION"), characterLength), getExtraUnit(dev.getChannelId(), "ILLUMINATION"));
            // Highest, lowest and brightness values of the same channel are added as extra lines
            // with their own units.
            hm.addExtraBezAndValue(io.getResourcesTypeString("illumination") + " MAX", Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "HIGHEST_ILLUMINATION"), characterLength), getExtraUnit(dev.getChannelId(), "HIGHEST_ILLUMINATION"));
            hm.addExtraBezAndValue(io.getResourcesTypeString("illumination") + " MIN", Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "LOWEST_ILLUMINATION"), characterLength), getExtraUnit(dev.getChannelId(), "LOWEST_ILLUMINATION"));
            hm.addExtraBezAndValue(io.getResourcesTypeString("brightness"), Convert.kuerzeValue(getExtraValue(dev.getChannelId(), "BRIGHTNESS"), characterLength), getExtraUnit(dev.getChannelId(), "BRIGHTNESS"));
            hmViews.addObject(hm);
        } else if (dev.getStateType().equals("BRIGHTNESS_WEST")) {
            // The west brightness is the main line; north, south and east siblings are appended
            // with "<br>" only when present, in that order.
            String description = "", descriptionValue = "";
            description = dev.getStateBez();
            descriptionValue = dev.getStateValue();
            description = io.getResourcesTypeString("brightness_west");
            descriptionValue = Convert.kuerzeValue(descriptionValue, characterLength);
            String dir = getExtraValue(dev.getChannelId(), "BRIGHTNESS_NORTH");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("brightness_north");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            dir = getExtraValue(dev.getChannelId(), "BRIGHTNESS_SOUTH");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("brightness_south");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            dir = getExtraValue(dev.getChannelId(), "BRIGHTNESS_EAST");
            if (!dir.equals("")) {
                description += "<br>" + io.getResourcesTypeString("brightness_east");
                descriptionValue += "<br>" + Convert.kuerzeValue(dir, characterLength);
            }
            HMValues hm = new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert());
            hmViews.addObject(hm);
        } else if (dev.getStateType().equals("UNI_PRESSURE")) {
            // Pressure card: localized airPressure label with the value passed to kuerzeValue.
            String description = "", descriptionValue = "";
            description = dev.getStateBez();
            descriptionValue = dev.getStateValue();
            description = io.getResourcesTypeString("airPressure");
            descriptionValue = Convert.kuerzeValue(descriptionValue, characterLength);
            HMValues hm = new HMValues(dev, hmIcon, description, descriptionValue, dev.isInvert());
            hmViews.addObject(hm);
        }
    }


    /**
     * Maps "0" to "false" and "1" to "true" and returns any other value unchanged, so later code
     * can test window states as text.
     */
    private String convertStringNumberTOStringBoolean(String stateValue) {
        if (stateValue.equals("0")) {
            stateValue = "false";
        } else if (stateValue.equals("1")) {
            stateValue = "true";
        }
        return stateValue;
    }


    /**
     * Flips a boolean-like value only for closer and window types, keeping the letter case: "true"
     * and "false" swap, "TRUE" and "FALSE" swap, and "0" and "1" swap. Any other value, such as
     * "2", and any other device type come back unchanged.
     */
    public static String invertValue(String stateValue, String deviceType, String stateType) {
        if ((DeviceType.getType(deviceType, stateType) == DeviceType.Type.siSCHLIESSER) | (DeviceType.getType(deviceType, stateType) == DeviceType.Type.feFENSTER)) {
            if (stateValue.equals("true")) {
                stateValue = "false";
            } else if (stateValue.equals("false")) {
                stateValue = "true";
            } else if (stateValue.equals("TRUE")) {
                stateValue = "FALSE";
            } else if (stateValue.equals("FALSE")) {
                stateValue = "TRUE";
            } else if (stateValue.equals("0")) {
                stateValue = "1";
            } else if (stateValue.equals("1")) {
                stateValue = "0";
            }
        }
        return stateValue;
    }

    /**
     * Rewrites the row in place before buildDeviceModel reads it: sets the display label
     * (stateBez) and, for many state types, reformats the value or unit. State types without a
     * branch fall through to the last else, which uses the state type with underscores turned into
     * spaces as the label, so "SPEED_LIMIT" becomes "SPEED LIMIT".
     */
    private void buildDatapoints(Context context, int characterLength, String packageName, TempSqlDevice dev) {
        // Inversion runs before any other rewrite, so the window conversion below sees the
        // inverted raw value: an inverted window "1" becomes "0" and then "false".
        if (dev.isInvert())
            dev.setStateValue(invertValue(dev.getStateValue(), dev.getDeviceType(), dev.getStateType()));
        // Both pressure names share one label; the value is left as delivered.
        if (dev.getStateType().equals("AIR_PRESSURE") | dev.getStateType().equals("UNI_PRESSURE")) {
            dev.setStateBez(io.getResourcesTypeString("airPressure"));
        } else if (dev.getStateType().equals("ABS_HUMIDITY")) {
            dev.setStateBez(io.getResourcesTypeString("absHumidity"));
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("ARMSTATE")) {
            // ARMSTATE "1", "2" and "3" become fixed state words; every other value, including "0"
            // and "", becomes DISARMED.
            if (dev.getStateValue().equals("1")) {
                dev.setStateValue("EXTSENS_ARMED");
            } else if (dev.getStateValue().equals("2")) {
                dev.setStateValue("ALLSENS_ARMED");
            } else if (dev.getStateValue().equals("3")) {
                dev.setStateValue("ALARM_BLOCKED");
            } else {
                dev.setStateValue("DISARMED");
            }
        } else if (dev.getStateType().equals("BRIGHTNESS") | dev.getStateType().equals("BRIGHTNESS_WEST") | dev.getStateType().equals("BRIGHTNESS_EAST") | dev.getStateType().equals("BRIGHTNESS_SOUTH") | dev.getStateType().equals("BRIGHTNESS_NORTH")) {
            dev.setStateBez(io.getResourcesTypeString("brightness"));
        } else if (dev.getStateType().equals("COUNTER")) {
            dev.setStateBez("Counter");
        } else if (dev.getStateType().equals("COLOR")) {
            dev.setStateBez(io.getResourcesTypeString("color"));
        } else if (dev.getStateType().equals("CURRENT")) {
            dev.setStateBez(io.getResourcesTypeString("current"));
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("CURRENT_PASSAGE_DIRECTION")) {
            dev.setStateBez(io.getResourcesTypeString("current_passage_direction"));
        } else if (dev.getStateType().equals("DEW_POINT")) {
            dev.setStateBez(io.getResourcesTypeString("dewPoint"));
        } else if (dev.getStateType().equals("ENERGY_COUNTER")) {
            dev.setStateBez(io.getResourcesTypeString("energy_counter"));
            // Watt-hour counters of 100000 or more are scaled: "123456" parses to 123456, divided
            // by 1000 gives 123.456, which IO.roundOff rounds with 2 and is stored with unit kWh.
            // Smaller values keep Wh and only pass through kuerzeValue.
            if (dev.getStateType().equalsIgnoreCase("ENERGY_COUNTER")
                    && dev.getStateValueUnit().equalsIgnoreCase("wh")) {
                try {
                    Log.e("Home24_DC", "ENERGY_COUNTER" + dev.getStateValue());
                    float i = Float.parseFloat(dev.getStateValue());
                    if (i >= 100000) {
                        i = i / 1000;
                        i = IO.roundOff(i, 2);
                        dev.setStateValue("" + i);
                        dev.setStateValueUnit("kWh");
                    } else {
                        dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
                    }
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }

            }
        } else if (dev.getStateType().equals("FILLING_LEVEL")) {
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("GAS_ENERGY_COUNTER")) {
            dev.setStateBez(io.getResourcesTypeString("gas_energy_counter"));
        } else if (dev.getStateType().equals("GAS_POWER")) {
            dev.setStateBez(io.getResourcesTypeString("gas_power"));
        } else if (dev.getStateType().equals("HUMIDITY") | dev.getStateType().equals("ACTUAL_HUMIDITY")) {
            dev.setStateBez(io.getResourcesTypeString("humidity"));
            // Humidity gets its unit attached to the value here, unlike most types where
            // buildDeviceModel appends the unit.
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength) + dev.getStateValueUnit());
        } else if (dev.getStateType().equals("HUM_MIN_24H")) {
            dev.setStateBez("Luftf. MIN 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("HUM_MAX_24H")) {
            dev.setStateBez("Luftf. MAX 24h ");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("LAST_VALUE")) {
            dev.setStateBez("Last Value");
        } else if (dev.getStateType().equals("LAST_TICKS")) {
            dev.setStateBez("Last Ticks");
        } else if (dev.getStateType().equals("LAST_PASSAGE_DIRECTION")) {
            dev.setStateBez(io.getResourcesTypeString("last_passage_direction"));
        } else if (dev.getStateType().equals("LED_STATUS")) {
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("LOWBAT")) {
            dev.setStateBez(io.getResourcesTypeString("battery"));
            // LOWBAT "true" becomes the empty text and every other value the full text.
            if (dev.getStateValue().equals("true")) {
                dev.setStateValue(io.getResourcesTypeString("empty"));
            } else {
                dev.setStateValue(io.getResourcesTypeString("full"));
            }
        } else if (dev.getStateType().equals("LUX")) {
            dev.setStateBez("Lux");
        } else if (dev.getStateType().equals("MEAN5MINUTES")) {
            dev.setStateBez("Mean 5 Minutes");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MAX_1H")) {
            dev.setStateBez("Max 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MAX_24H")) {
            dev.setStateBez("Max 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MAX_168H")) {
            dev.setStateBez("Max 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MIN_1H")) {
            dev.setStateBez("Min 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MIN_24H")) {
            dev.setStateBez("Min 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MIN_168H")) {
            dev.setStateBez("Min 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MISS_1H")) {
            dev.setStateBez("Miss 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MISS_24H")) {
            dev.setStateBez("Miss 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MISS_168H")) {
            dev.setStateBez("Miss 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("METER")) {
            dev.setStateBez("Meter");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("MOTION")) {
            // left unchanged, the motion view sets its own texts
        } else if (dev.getStateType().equals("PERCENT_ON_1H")) {
            dev.setStateBez("Percent on 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_ON_24H")) {
            dev.setStateBez("Percent on 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_ON_168H")) {
            dev.setStateBez("Percent on 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_OFF_1H")) {
            dev.setStateBez("Percent off 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_OFF_24H")) {
            dev.setStateBez("Percent off 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_OFF_168H")) {
            dev.setStateBez("Percent off 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("PERCENT_ON_1H")) {
            dev.setStateBez("Percent on 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("POWER")) {
            dev.setStateBez(io.getResourcesTypeString("power"));
        } else if (dev.getStateType().equals("PROGRAM")) {
            dev.setStateBez(io.getResourcesTypeString("program"));
        } else if (dev.getStateType().equals("PASSAGE_COUNTER_OVERFLOW")) {
            dev.setStateBez(io.getResourcesTypeString("passage_counter_overflow"));
        } else if (dev.getStateType().equals("PASSAGE_COUNTER_VALUE")) {
            dev.setStateBez(io.getResourcesTypeString("passage_counter"));
        } else if (dev.getStateType().equals("RAINING")) {
            dev.setStateBez(io.getResourcesTypeString("raining"));
        } else if (dev.getStateType().equals("RAIN_COUNTER") | dev.getStateType().equals("RAIN_CTR") | dev.getStateType().equals("RAIN_CTR_24H")) {
            if (dev.getStateType().equals("RAIN_CTR_24H")) {
                dev.setStateBez(io.getResourcesTypeString("rainCounter") + " 24h");
            } else {
                dev.setStateBez(io.getResourcesTypeString("rainCounter"));
            }
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("RGB") | dev.getStateType().equals("RGBW")) {
            dev.setStateBez((io.getResourcesTypeString("color")));
        } else if (dev.getStateType().equals("STATE")) {
            // Window STATE values "0" and "1" are normalised to "false" and "true" before the
            // general STATE handling, because the window branch of buildDeviceModel compares
            // against "true".
            if (DeviceType.getType(dev.getDeviceType(), dev.getStateType()).equals(DeviceType.Type.feFENSTER)) {
                dev.setStateValue(convertStringNumberTOStringBoolean(dev.getStateValue()));
            }
            dev.setStateBez(io.getResourcesTypeString("state"));
            // Every STATE value, window or not, then goes through kuerzeValue with
            // characterLength.
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SETPOINT") | dev.getStateType().equals("SET_TEMPERATURE") | dev.getStateType().equals("SET_POINT_TEMPERATURE")) {
            // All three set-point names share the label "Soll", which the climate cards show.
            dev.setStateBez("Soll");
        } else if (dev.getStateType().equals("SUNSHINEDURATION")) {
            dev.setStateBez(io.getResourcesTypeString("sunshineDuration"));
        } else if (dev.getStateType().equals("SUM")) {
            dev.setStateBez("Sum ");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SUM_1H")) {
            dev.setStateBez("Sum 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SUM_24H")) {
            dev.setStateBez("Sum 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SUM_168H")) {
            dev.setStateBez("Sum 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SWITCH_1H")) {
            dev.setStateBez("Switch 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SWITCH_24H")) {
            dev.setStateBez("Switch 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("SWITCH_168H")) {
            dev.setStateBez("Switch 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TEMPERATURE") | dev.getStateType().equals("ACTUAL_TEMPERATURE")) {
            dev.setStateBez(io.getResourcesTypeString("temperature"));
            // Temperatures are reformatted with Convert.getValueTemperatur instead of kuerzeValue.
            dev.setStateValue(Convert.getValueTemperatur(dev.getStateValue()));
        } else if (dev.getStateType().equals("TIME_ON")) {
            dev.setStateBez("Time on");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_ON_1H")) {
            dev.setStateBez("Time on 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_ON_24H")) {
            dev.setStateBez("Time on 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_ON_168H")) {
            dev.setStateBez("Time on 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_ON_HHH")) {
            dev.setStateBez("Time on hhh");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_ON_EVENT")) {
            dev.setStateBez("Time on Event");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF")) {
            dev.setStateBez("Time off");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF_1H")) {
            dev.setStateBez("Time off 1h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF_24H")) {
            dev.setStateBez("Time off 24h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF_168H")) {
            dev.setStateBez("Time off 168h");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF_HHH")) {
            dev.setStateBez("Time off hhh");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TIME_OFF_EVENT")) {
            dev.setStateBez("Time off Event");
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("TEMP_MIN_24H")) {
            dev.setStateBez("Temp. MIN 24h");
            dev.setStateValue(Convert.getValueTemperatur(dev.getStateValue()));
        } else if (dev.getStateType().equals("TEMP_MAX_24H")) {
            dev.setStateBez("Temp. MAX 24h");
            dev.setStateValue(Convert.getValueTemperatur(dev.getStateValue()));
        } else if (dev.getStateType().equals("WIND_SPEED") | dev.getStateType().equals("WIND_MAX_24H")) {

            // WIND_MAX_24H gets the wind speed label with " 24h" added; WIND_SPEED gets it alone.
            if (dev.getStateType().equals("WIND_MAX_24H")) {
                dev.setStateBez(io.getResourcesTypeString("windSpeed") + " 24h");
            } else {
                dev.setStateBez(io.getResourcesTypeString("windSpeed"));
            }

            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        } else if (dev.getStateType().equals("WIND_DIRECTION") | dev.getStateType().equals("WIND_DIR")) {
            dev.setStateBez(io.getResourcesTypeString("windDirection") + " ");
            // Direction values are replaced by the result of Convert.getWindDirection.
            dev.setStateValue(Convert.getWindDirection(context, dev.getStateValue(), packageName));
        } else if (dev.getStateType().equals("WIND_DIRECTION_RANGE") | dev.getStateType().equals("WIND_DIR_RANGE")) {
            dev.setStateBez(io.getResourcesTypeString("windDirectionRange"));
        } else if (dev.getStateType().equals("WHITE")) {                            //Kelvin
            dev.setStateBez("Kelvin");
            // WHITE rows use a fixed 5 instead of characterLength and always get unit "K",
            // whatever unit the row had.
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), 5));
            dev.setStateValueUnit("K");
        } else {
            // Fallback label from the state type; the value is passed to kuerzeValue as for most
            // types above.
            dev.setStateBez(dev.getStateType());
            dev.setStateBez(dev.getStateBez().replace("_", " "));
            dev.setStateValue(Convert.kuerzeValue(dev.getStateValue(), characterLength));
        }
    }


    /**
     * Appends the trimmed unit to the value and maps "100%" to "%". Example: "42" with " 100% "
     * gives "42%"; an empty unit returns the value unchanged.
     */
    private String getValueWithUnits(String value, String unit) {
        if (!unit.equals("")) {
            unit = unit.trim();
            if (unit.equals("100%")) {
                unit = "%";
            }
            value = value + unit;
        }
        return value;
    }

    /**
     * Exact, case-sensitive linear search; returns true on the first match, false for an empty
     * array or a null compare value.
     */
    private boolean compareStateType(String[] myArray, String compare) {
        boolean z = false;
        for (int i = 0; i < myArray.length; i++) {
            if (myArray[i].equals(compare)) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Finds the first device row in TempSqlList with the same channel id and state type and
     * returns its value and unit joined, or "" when there is none. Each call scans the whole list,
     * so a card that reads several siblings scans it several times.
     */
    private String getExtraValueWithUnit(String channelId, String stateType) {
        String value = "";
        for (Object obj : TempSqlList.getTempSqlList()) {
            if (obj instanceof TempSqlDevice) {
                TempSqlDevice devI = (TempSqlDevice) obj;
                if (devI.getChannelId().equals(channelId) & devI.getStateType().equals(stateType)) {
                    value = devI.getStateValue() + devI.getStateValueUnit();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Same search as getExtraValueWithUnit but returns only the value, "" when no sibling matches;
     * the first match in list order wins if a channel repeats a state type.
     */
    public static String getExtraValue(String channelId, String stateType) {
        String value = "";
        for (Object obj : TempSqlList.getTempSqlList()) {
            if (obj instanceof TempSqlDevice) {
                TempSqlDevice devI = (TempSqlDevice) obj;
                if (devI.getChannelId().equals(channelId) & devI.getStateType().equals(stateType)) {
                    value = devI.getStateValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the unit of the first matching sibling row, or "" when none matches.
     */
    public static String getExtraUnit(String channelId, String stateType) {
        String value = "";
        for (Object obj : TempSqlList.getTempSqlList()) {
            if (obj instanceof TempSqlDevice) {
                TempSqlDevice devI = (TempSqlDevice) obj;
                if (devI.getChannelId().equals(channelId) & devI.getStateType().equals(stateType)) {
                    value = devI.getStateValueUnit();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the state id of the first matching sibling row, or "" when none matches;
     * buildDeviceModel uses it for the OPEN and STOP datapoints.
     */
    public static String getExtraId(String channelId, String stateType) {
        String value = "";
        for (Object obj : TempSqlList.getTempSqlList()) {
            if (obj instanceof TempSqlDevice) {
                TempSqlDevice devI = (TempSqlDevice) obj;
                if (devI.getChannelId().equals(channelId) & devI.getStateType().equals(stateType)) {
                    value = devI.getStateId();
                    break;
                }
            }
        }
        return value;
    }

    // battery state types, only shown when the battery display is enabled
    public static final String[] HM_STATE_TYPE_BATTERY = {
            "LOWBAT", "LOW_BAT", "BATTERY_STATE", "BAT_LEVEL"
    };

    // state types that are never shown
    public static final String[] HM_STATE_TYPE_NOT_USED = {
            "CMD_EXEC", "CMD_KILL", "UNREACH", "STICKY_UNREACH", "CONFIG_PENDING", "RSSI_DEVICE", "RSSI_PEER", "ERROR", "SHAKING", "U_USBD_OK", "U_SOURCE_FAIL", "BAT_LEVEL",
            "ADJUSTING_COMMAND", "ADJUSTING_DATA", "OPEN", "RELOCK_DELAY", "STATE_UNCERTAIN",
            "ERROR_REDUCED", "ERROR_OVERLOAD", "ERROR_CODE", "ERROR_OVERHEAT",
            "DUTYCYCLE", "DUTY_CYCLE", "INSTALL_TEST", "WORKING", "RAMP_STOP", "RAMP_TIME", "OLD_LEVEL", "ALL_LEDS", "VALVE_OFFSET_VALUE", "PROG_TIMER", "PROG_DIM_UP", "PROG_DIM_DOWN",
            "LOWERING_MODE", "COMFORT_MODE", "BOOST_MODE", "MANU_MODE", "AUTO_MODE", "FAULT_REPORTING", "CONTROL_MODE", "VOLTAGE", "FREQUENCY", "DECISION_VALUE", "LOWBAT_REPORTING",
            "COMMUNICATION_REPORTING", "WINDOW_OPEN_REPORTING", "LEVEL_REAL", "PARTY_START_TIME", "PARTY_START_DAY", "PARTY_START_MONTH", "PARTY_START_YEAR", "PARTY_STOP_TIME",
            "PARTY_STOP_DAY", "PARTY_STOP_MONTH", "PARTY_MODE_SUBMIT", "PARTY_STOP_YEAR", "PARTY_TEMPERATURE", "BOOST_STATE", "ACTUAL_HUMIDITY",
            "ON_TIME", "INHIBIT", "IP", "INFO", "UNREACH_CTR", "RSSI", "DEVICE_IN_BOOTLOADER", "UPDATE_PENDING", "BOOT", "ACTIVE_PROFILE", "CONTROL_DIFFERENTIAL_TE", "DURATION_UNIT", "DURATION_VALUE", "FROST_PROTECTION", "PARTY_MODE",
            "PARTY_SET_POINT_TEMPERA", "PARTY_TIME_END", "PARTY_TIME_START", "SET_POINT_MODE", "SWITCH_POINT_OCCURED", "VALVE_ADAPTION", "WINDOW_STATE", "STOP", "RCVS", "RCVL", "SECTION", "PROCESS",
            "ERROR_SABOTAGE", "SUBMIT", "TOGGLE", "SEND_CMD", "MOTION_DETECTION_ACTIVE", "OPERATING_VOLTAGE", "SABOTAG", "OLD_LEVEL", "RAMP_TIME", "RAMP_STOP", "ERROR_ALARM_TEST", "ERROR_SMOKE_CHAMBER",
            "ERROR_POWER", "ERROR_BATTERY", "ACTIVE_PROFILE", "CMD_EXEC", "PRESS", "ENERGY_COUNTER_OVERFLOW", "PROCESS", "RESET_MOTION", "WORKING_SLATS", "DIRECTION_SLATS", "LEVEL_COMBINED", "DIRECTION",
            "U_SOURCE_FAIL", "PROCESS", "WEEK_PROGRAM_CHANNEL_LOCKS", "WEEK_PROGRAM_TARGET_CHANNEL_LOCK", "WEEK_PROGRAM_TARGET_CHANNEL_LOCKS", "SELF_CALIBRATION", "SELF_CALIBRATION_RESULT",
            "ERROR_CODE", "ERROR_OVERHEAT", "ERROR_OVERLOAD", "ERROR_UPDATE", "RESET_PRESENCE", "PRESENCE_DETECTION_ACTIVE", "OPTICAL_ALARM_SELECTION", "ACOUSTIC_ALARM_SELECTION", "ERROR_WIND_NORTH", "ERROR_WIND_COMMUNICATION", "SUNSHINEDURATION_OVERFLOW",
            "WIND_THRESHOLD_OVERRUN", "SUNSHINE_THRESHOLD_OVERRUN", "RAIN_COUNTER_OVERFLOW", "OPERATING_VOLTAGE_STATUS", "ACTUAL_TEMPERATURE_STATUS", "HUMIDITY_STATUS", "WIND_SPEED_STATUS", "ACTIVITY_STATE",
            "LEVEL_2", "LEVEL_2_STATUS", "LEVEL_STATUS", "SECTION", "SECTION_STATUS", "SELF_CALIBRATION", "SELF_CALIBRATION_RESULT", "COMBINED_PARAMETER"

    };


}

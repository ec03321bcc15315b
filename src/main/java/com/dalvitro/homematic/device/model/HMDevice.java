/*
 * Holds the shared data of one device channel, copied from a TempSqlDevice row: channel name and
 * id, state type and id, device type, an icon object and whether the channel can be operated. The
 * constructor reads the row once, and later changes go only through the setters. Subclasses such
 * as HMValues add their own display values on top.
 */
package com.dalvitro.homematic.device.model;

import com.dalvitro.homematic.device.tempsqlmodel.TempSqlDevice;

/*
 * A device has a name a id and optional a icon. 
 */
abstract class HMDevice {
	
	private String channelName;
	private String channelId;
	private String stateType;
	/**
	 * Kept as a plain Object, so any icon form given by the caller is stored as is.
	 */
	private Object icon;
	private String stateId;
	private String deviceType;
	private boolean operate;
	
	public HMDevice(TempSqlDevice dev,Object icon) {
		
		this.channelName = dev.getChannelName();
		this.channelId = dev.getChannelId();
		this.stateType = dev.getStateType();
		this.icon = icon;
		this.stateId = dev.getStateId();
		this.deviceType = dev.getDeviceType();
		
		// Only the text "false", in any letter case, turns operate off, so "0", "no" or an empty
		// string all give true; a null text throws NullPointerException.
		if(dev.getOperate().equalsIgnoreCase("false")) {
			this.operate = false;
		}else {
			this.operate = true;
		}
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setStateType(String stateType) {
		this.stateType = stateType;
	}

	public void setIcon(Object icon) {
		this.icon = icon;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setOperate(boolean operate) {
		this.operate = operate;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getStateType() {
		return stateType;
	}

	public Object getIcon() {
		return icon;
	}

	public String getStateId() {
		return stateId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public boolean isOperate() {
		return operate;
	}

}

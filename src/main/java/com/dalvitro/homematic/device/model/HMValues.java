/*
 * Extends the shared device data with display text: a description, its value, an invert flag, and
 * a growing list of extra labels with matching values. The extra pairs are joined with "<br>", so
 * both strings hold HTML line breaks.
 */
package com.dalvitro.homematic.device.model;

import com.dalvitro.homematic.device.tempsqlmodel.TempSqlDevice;

public class HMValues extends HMDevice {
	
	private String description;
	private String descriptionValue;
	/**
	 * Only stored and returned here.
	 */
	private boolean invert;
	private String extraBez;
	private String extraValue;
	
	public HMValues(TempSqlDevice dev,Object icon,String description,String descriptionValue,boolean invert) {
		super(dev,icon);
		this.description = description;
		this.descriptionValue = descriptionValue;
		this.invert = invert;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setDescriptionValue(String descriptionValue) {
		this.descriptionValue = descriptionValue;
	}

	public void setExtraBez(String extraBez) {
		this.extraBez = extraBez;
	}
	
	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public String getDescription() {
		return description;
	}

	public String getDescriptionValue() {
		return descriptionValue;
	}

	public boolean isInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	public String getExtraBez() {
		return extraBez;
	}
	
	/**
	 * Skips the pair when the value is null or empty. The first pair sets both fields, and later
	 * pairs are appended after "<br>". For example, ("Temp","21","°C") then ("Hum","40","%") gives
	 * "Temp<br>Hum" and "21°C<br>40%". The branch depends on extraBez alone, so setExtraBez called
	 * earlier changes which path is taken.
	 */
	public void addExtraBezAndValue(String extraBez,String extraValue,String unit) {
		if(extraValue != null) {
			if(!extraValue.equals("")) {
				if(this.extraBez == null) {
					this.extraBez = extraBez;
					this.extraValue = extraValue + unit;
				}else {
					this.extraBez += "<br>" + extraBez;
					this.extraValue += "<br>" + extraValue + unit;
				}
			}
		}
	}

	public String getExtraValue() {
		return extraValue;
	}

}

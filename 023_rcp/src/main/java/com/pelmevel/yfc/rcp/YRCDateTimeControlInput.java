/*
 * Carries the date, time and date-time format strings and a show-date flag for the date-time
 * custom control. The copying constructor takes border, editable, column and style settings from a
 * generic input and fills the formats from the user locale. The no-argument constructor leaves all
 * three formats null.
 */
package com.pelmevel.yfc.rcp;

/**
 * Input containing parameter for DateTime Custom Control
 */
public class YRCDateTimeControlInput extends YRCCustomControlInput {

	private String dateTimeFormat = null;
	private String timeFormat = null;
	private String dateFormat = null;
	
	
	/**
	 * Set to true indicates that date should be accepted & shown in UI. If false, only time is
	 * shown in the UI.
	 */
	private boolean showDateInUI = true;
	
	/**
	 * Default constructor.
	 */
	public YRCDateTimeControlInput(){
		super();
	}
	
	public YRCDateTimeControlInput(YRCCustomControlInput input){
		
		this.setBorderRequiredOnInputControls(input.isBorderRequiredOnInputControls());
		this.setEditable(input.isEditable());
		this.setNoOfColumns(input.getNoOfColumns());
		this.setStyle(input.getStyle());
		
		// When the client timestamp format is void, the locale's plain timestamp format is used
		// instead.
		dateTimeFormat = YRCPlatformUI.getYRCUserLocale().getClientTimestampFormat();
		if(YRCPlatformUI.isVoid(dateTimeFormat)){
			dateTimeFormat = YRCPlatformUI.getYRCUserLocale().getTimestampFormat();
		}
		timeFormat = YRCPlatformUI.getYRCUserLocale().getTimeFormat(); 
		dateFormat = YRCPlatformUI.getYRCUserLocale().getDateFormat(); 
		// Always true after copying, whatever the source input held.
		this.showDateInUI = true;
	}
	
	public String getDateTimeFormat() {
		return dateTimeFormat;
	}
	
	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}
	
	public String getTimeFormat() {
		return timeFormat;
	}
	
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;	
	}
	
	public boolean showDateInUI() {
		return showDateInUI;
	}
	
	public void setShowDateInUI(boolean showDate) {
		this.showDateInUI = showDate;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		
	}
	
	
	
}

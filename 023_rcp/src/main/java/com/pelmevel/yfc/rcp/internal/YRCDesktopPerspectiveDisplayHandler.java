package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCProperty;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;

/**
 * Desktop perspective can change depending on user preferences these functions
 * give us the ability to set the perspective elements visibility/device location based on these properties
 * Implement new functions when ever any perspective element visibility/location dependent on user settings/property changes 
 */
public class YRCDesktopPerspectiveDisplayHandler {
	/**
	 * Eagerly created singleton; the properties stay null until setPropertiesForOperations is
	 * called.
	 */
	private static YRCDesktopPerspectiveDisplayHandler desktopPerspectiveDisplayHandler =  new YRCDesktopPerspectiveDisplayHandler();
	YRCProperty relatedTaskProperty = null;
	YRCProperty messsageViewProperty = null;
	public static YRCDesktopPerspectiveDisplayHandler getInstance(){
		return desktopPerspectiveDisplayHandler;
	}
	private YRCDesktopPerspectiveDisplayHandler(){
		
	}
	/**
	 * Must be called before the getters reflect user preferences; until then they return the
	 * defaults.
	 */
	public void setPropertiesForOperations(){
		setRelatedTaskProperty();
		setMessageViewProperty();
	}
	
	//Setters for the properties required
	/**
	 * This function sets the property YRCProperty associated with the relatedTask layout.
	 */
	private void setRelatedTaskProperty(){
		relatedTaskProperty=YRCUserPreferenceManager.getAssociatedPropertyForOperation("DisplayRelatedTaskAndNavigatorView");
		
	}
	/**
	 * This function sets the property YRCProperty associated with the 
	 * messages view layout.
	 */
	private void setMessageViewProperty(){
		messsageViewProperty=YRCUserPreferenceManager.getAssociatedPropertyForOperation("DisplayMessageView");
	}
	
	//Getters for the extracted data
	public int getRelatedTaskDisplayMode(){
		if(null==relatedTaskProperty||YRCPlatformUI.isVoid(relatedTaskProperty.getValue())){
			return getLayout("LEFT");
		}
		return getLayout(relatedTaskProperty.getValue());
	}
	// Maps a location name to its layout code; -1 if unknown
	private int getLayout(String layout){
		if("RIGHT".equals(layout))
		return 2;
		if("LEFT".equals(layout))
		return 1;
		if("TOP".equals(layout))
		return 3;
		if("BOTTOM".equals(layout))
		return 4;
		return -1;
	}
	/**
	 * Defaults to the TOP code 3 when no property is set or its value is empty.
	 */
	public int getMessagesDisplayLocation(){
		if(null==messsageViewProperty||YRCPlatformUI.isVoid(messsageViewProperty.getValue())){
			return getLayout("TOP");
		}
		return getLayout(messsageViewProperty.getValue());
	}
	
}

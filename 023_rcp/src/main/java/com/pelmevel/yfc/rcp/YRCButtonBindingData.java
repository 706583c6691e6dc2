/*
 * Holds a button's binding settings: checked and unchecked value bindings and an extension action
 * id read from the set-data map, plus a display-text binding, a bundle key, flags for action
 * handling and database localization, and server-image settings. The server-image settings are
 * linked: setServerImageConfiguration turns isServerImageBinding on, and the image/text getter is
 * returned only while that flag is true.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * This class is used to hold the data of a YRCButton's binding. Primarily
 * holds checkedBinding, uncheckedBinding and the actionId.
 */
public class YRCButtonBindingData extends YRCBaseBindingData {

	private String checkedBinding;
	private String unCheckedBinding;
	private String actionId;
	private String displayTextBinding;
	private String key;
	private boolean isActionHandlerEnabled = false;
	private boolean isServerImageBinding = false;
	private boolean isDBLocalized = false;
	private String imageServerConfigName;
	/**
	 * Package-visible, but the public getter hides it whenever isServerImageBinding is false.
	 */
	IYRCNullImageAndTextGetter image$TextGetter;
    private IYRCDynamicImageNameResolver imageNameResolver;
    private boolean showImageOnly = false;
    /**
     * Both stay -1 until a setter assigns a size.
     */
    private int serverImageWidth=-1,serverImageHeight=-1;
  

    /**
	 * Constructor that gets a YRCFieldExtension instance and a HashMap with
	 * setData information. Extracts and sets the actionId, checkedBinding and
	 * unCheckedBinding as required from the setDataMap
	 */
	public YRCButtonBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
		// The map goes to the superclass first. A null or empty map then returns early and leaves
		// all three bindings null.
		super(fieldExtension, setDataMap	);
		if (setDataMap == null || setDataMap.size() == 0) return;
		// Each value is cast to String. A non-String value throws ClassCastException, which is
		// traced and swallowed, so the fields after it in the order checked, unchecked, action id
		// stay null.
		try {
			setCheckedBinding ( (String) setDataMap.get( "YRCCheckedValue" ) );
			setUnCheckedBinding ( (String) setDataMap.get( "YRCUnCheckedValue" ) );
			setActionId ( (String) setDataMap.get( "ExtnActionId" ) );   
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
	}

	/**
	 * Leaves every binding null and every flag false; values must come through the setters.
	 */
	public YRCButtonBindingData() {
		
	}

	/**
	 * @return Returns the checkedBinding.
	 */
	public String getCheckedBinding() {
		return checkedBinding;
	}
	/**
	 * @param checkedBinding The checkedBinding to set.
	 */
	public void setCheckedBinding(String checkedBinding) {
		this.checkedBinding = checkedBinding;
	}
	/**
	 * @return Returns the unCheckedBinding.
	 */
	public String getUnCheckedBinding() {
		return unCheckedBinding;
	}
	/**
	 * @param unCheckedBinding The unCheckedBinding to set.
	 */
	public void setUnCheckedBinding(String unCheckedBinding) {
		this.unCheckedBinding = unCheckedBinding;
	}
	/**
	 * @return Returns the actionId.
	 */
	public String getActionId() {
		return actionId;
	}
	/**
	 * @param actionId The actionId to set.
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setActionHandlerEnabled(boolean enable) {
		this.isActionHandlerEnabled = enable;
	}

	public boolean isActionHandlerEnabled() {
		return isActionHandlerEnabled;
	}
	
	public String getDisplayTextBinding() {
		return displayTextBinding;
	}
	public void setDisplayTextBinding(String displayText) {
		this.displayTextBinding = displayText;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// Includes the superclass text but leaves out the image settings.
		StringBuffer sb = new StringBuffer("Button binding definition: \n");
		sb.append(super.toString());
		sb.append("Bundle Key: " + getKey() + "\n");
		sb.append("Action Id: " + getActionId() + "\n");
		sb.append("Checked Binding: " + getCheckedBinding() + "\n");
		sb.append("Unchecked Binding: " + getUnCheckedBinding() + "\n");
		sb.append("Display Text Binding: " + getDisplayTextBinding() + "\n");
		sb.append("Is DbLocalized: " + isDBLocalized() + "\n");
		return sb.toString();
	}
	
	public boolean isServerImageBinding() {
		return isServerImageBinding;
	}

	public IYRCNullImageAndTextGetter getImage$TextGetter() {
		// Yields null when this is not a server-image binding, even if a getter has been set.
		return isServerImageBinding() ? image$TextGetter : null;
	}

	public void setImage$TextGetter(IYRCNullImageAndTextGetter image$TextGetter) {
		this.image$TextGetter=image$TextGetter;
	}

	public IYRCDynamicImageNameResolver getImageNameResolver() {
		return imageNameResolver;
	}

	public void setImageNameResolver(
			IYRCDynamicImageNameResolver imageNameResolver) {
		this.imageNameResolver = imageNameResolver;
	}
	public String getImageServerConfigName() {
		return imageServerConfigName;
	}

	/**
	 * Naming a configuration always enables server-image binding as well.
	 */
	public void setServerImageConfiguration(String imageServerConfigName) {
		this.isServerImageBinding=true;
		this.imageServerConfigName = imageServerConfigName;
	}
	
	public boolean isDBLocalized() {
		return isDBLocalized;
	}

	public void setDBLocalized(boolean isDBLocalized) {
		this.isDBLocalized = isDBLocalized;
	}
	
	public void showImageOnly(boolean flag) {
		showImageOnly=flag;
	}
	
	public boolean isImageOnly() {
		return showImageOnly;
	}

	public void setServerImageWidth(int width) {
		this.serverImageWidth = width;
	}
	
	public void setServerImageHeight(int height) {
		this.serverImageHeight = height;
	}

	public int getServerImageWidth() {
		return serverImageWidth;
	}

	public int getServerImageHeight() {
		return serverImageHeight;
	}

	/**
	 * Changes only the flag and keeps any configuration name already set, so turning it off hides
	 * the image/text getter but not the name.
	 */
	public void setServerImageBinding(boolean isServerImageBinding) {
		this.isServerImageBinding = isServerImageBinding;
	}
}

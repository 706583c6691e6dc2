/*
 * Holds the settings for binding a combo control: the XPath-style bindings for its list, code,
 * description, source and target values, plus theme, bundle key, mandatory, localized and display
 * flags. It is filled either through the setters or in one step by the two-argument constructor,
 * which reads a map of extension data. Other code reads the settings back through the getters.
 * toString prints every field, which helps when tracing a binding.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

public class YRCComboBindingData {
	
	private String name;
	private String listBinding; //XPath on top of the name node
	private String codeBinding;  //XPath relative to listBinding
	private String descriptionBinding;
	private String sourceBinding;
	private String targetBinding;
	private String themeName;
	private boolean isMandatory	= false;
	private boolean isLocalized = false;
	private String key; //the bundle key to be fetched for the bundle driven controls
	private boolean isBundleDriven = false;
	/**
	 * The default is read from YRCUIUtils each time an instance is built, so both constructors
	 * start with the same count and setVisibleItemCount can override it.
	 */
	private int  visibleItemCount = YRCUIUtils.getComboVisibleItemCount();
	private boolean isApplicationVersionSpecific = false;
	private boolean descriptionDynamic = false;
	
	public YRCComboBindingData() {		
	}	
	
	public YRCComboBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap ){
		
		// A null or empty map returns at once and leaves every field at its default, so name stays
		// null and isBundleDriven stays false.
		if(setDataMap == null || setDataMap.size() == 0) {
			return;
		}

		// Any exception, such as a ClassCastException when a map value is not a String, is only
		// traced. Fields assigned before the failure keep their values and the rest keep their
		// defaults.
		try {
			this.setName(fieldExtension.getName());
			this.setSourceBinding((String)setDataMap.get(YRCConstants.YRC_SOURCE_BINDING));
			this.setTargetBinding((String)setDataMap.get(YRCConstants.YRC_TARGET_BINDING));
			this.setListBinding((String)setDataMap.get("YRCListBinding"));
			this.setCodeBinding((String)setDataMap.get("YRCCodeBinding"));
			this.setDescriptionBinding((String)setDataMap.get("YRCDescriptionBinding"));			
			this.setThemeName((String)setDataMap.get(YRCConstants.YRC_CONTROL_CUSTOMTYPE));
			
			// Every instance built from a non-empty map is marked bundle driven, whatever the map
			// holds.
			this.setBundleDriven(true);
			
			String temp = (String)setDataMap.get("yrc:dblocalized");
			if (!YRCPlatformUI.isVoid(temp)) {
				// new Boolean(String) gives true only for "true" in any letter case, so "yes" or
				// "1" gives false.
				setLocalized(new Boolean(temp).booleanValue());				
			}
			
			// The mandatory flag comes from the field extension's own data attributes, not from
			// setDataMap, and is parsed with the same true/false rule as the localized flag.
			String mandatoryString = (String)fieldExtension.getDataAttributesMap().get("isMandatory");
			if (!YRCPlatformUI.isVoid(mandatoryString)) {
				setMandatory(new Boolean(mandatoryString).booleanValue());				
			}
		}  catch(Exception e) {			
			YRCPlatformUI.trace(e);			
		}
	}

	public boolean isLocalized() {
		return isLocalized;
	}

	public void setLocalized(boolean isLocalized) {
		this.isLocalized = isLocalized;
	}

	public String getCodeBinding() {
		return codeBinding;
	}

	public void setCodeBinding(String codeBinding) {
		this.codeBinding = codeBinding;
	}

	public String getDescriptionBinding() {
		return descriptionBinding;
	}

	public void setDescriptionBinding(String descriptionBinding) {
		this.descriptionBinding = descriptionBinding;
	}

	public String getListBinding() {
		return listBinding;
	}

	public void setListBinding(String listBinding) {
		this.listBinding = listBinding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceBinding() {
		return sourceBinding;
	}

	public void setSourceBinding(String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}
	public String getTargetBinding() {
		return targetBinding;
	}
	public void setTargetBinding(String targetBinding) {
		this.targetBinding = targetBinding;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public boolean isMandatory() {
		return isMandatory;
	}
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isBundleDriven() {
		return isBundleDriven;
	}	
	public void setBundleDriven(boolean isBundleDriven) {
		this.isBundleDriven = isBundleDriven;
	}
	
	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public void setVisibleItemCount(int visibleItemCount) {
		this.visibleItemCount = visibleItemCount;
	} 
	
	public String toString() {
		StringBuffer sb = new StringBuffer("Combo binding definition: \n");
		sb.append("Name: "+getName()+"\n");
		sb.append("Source Binding: "+getSourceBinding()+"\n");
		sb.append("Code Binding: "+getCodeBinding()+"\n");
		sb.append("Description Binding: "+getDescriptionBinding()+"\n");
		sb.append("List Binding: "+getListBinding()+"\n");
		sb.append("Target Binding: "+getTargetBinding()+"\n");
		sb.append("Bundle Key: "+getKey()+"\n");
		sb.append("Theme Name: "+getThemeName()+"\n");
		sb.append("Is Bundle Driven: "+isBundleDriven()+"\n");
		sb.append("Is Localized: "+isLocalized()+"\n");
		sb.append("Is Mandatory: "+isMandatory()+"\n");
		sb.append("comboVisibleItemCount: "+visibleItemCount+"\n");
		// These two flags have no constructor input and show their defaults unless the setters
		// were called.
		sb.append("Is Application Version Specific: "+isApplicationVersionSpecific+"\n");
		sb.append("Is Description value Dynamic: "+descriptionDynamic+"\n");
		return sb.toString();
	}

	public boolean isApplicationVersionSpecific() {
		return isApplicationVersionSpecific;
	}

	public void setApplicationVersionSpecific(boolean isApplicationVersionSpecific) {
		this.isApplicationVersionSpecific = isApplicationVersionSpecific;
	}

	public boolean isDescriptionDynamic() {
		return descriptionDynamic;
	}

	public void setDescriptionDynamic(boolean isDynamic) {
		this.descriptionDynamic = isDynamic;
	}
}

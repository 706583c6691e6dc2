/*
 * Holds the binding settings of a list (combo) control: the source, target, list, code and
 * description binding paths, a theme name, flags for DB localization and mandatory entry, and an
 * error message. The mapping constructor copies most of these from a data map under fixed keys.
 * The no-argument constructor and the setters let code fill them directly, and toString prints
 * them for tracing.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * This class defines the contract for list (combo) controls and their possible Bindable Properties.
 *
 */
public class YRCListBindingData  {
    private String sourceBinding;
    private String targetBinding;
    private String name;
    private  String themeName;
    private String listBinding;
    private String codeBinding;
    private String descriptionBinding;
    /**
     * The data-map constructor never reads isMandatory or errorMessage; only their setters change
     * them.
     */
    private boolean isMandatory = false;
    private boolean isDBLocalized = false;
    private String errorMessage;

    /* Builds the binding from a field extension and its data map */
    public YRCListBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
		// A null or empty map returns before anything is set, so even the name stays null.
		if (setDataMap == null || setDataMap.size() == 0) {
			return;
		}
		
		// Any failure, such as a ClassCastException from a non-String map value, is traced and
		// swallowed. Fields already set keep their values, and the rest stay at their defaults.
		try {
	        // A null fieldExtension throws here, inside the try, so nothing gets set and the
	        // exception is only traced.
	        setName(fieldExtension.getName());
	        setSourceBinding((String)setDataMap.get("YRCSourceBinding")); 
	        setTargetBinding((String)setDataMap.get("YRCTargetBinding"));
	        setListBinding((String)setDataMap.get("YRCListBinding"));
	        setCodeBinding((String)setDataMap.get("YRCCodeBinding"));
	        setDescriptionBinding((String)setDataMap.get("YRCDescriptionBinding"));
	        setThemeName((String)setDataMap.get("yrc:customType"));
	        String temp = (String) setDataMap.get("yrc:dblocalized");
	        if (!YRCPlatformUI.isVoid(temp)) {	        	
	        	// new Boolean(String) is true only for "true" in any letter case, so "TRUE" gives
	        	// true and "yes" gives false; a void value keeps the default false.
	        	setDBLocalized(new Boolean(temp));
	        }
		} catch(Exception e) {
			YRCPlatformUI.trace(e);
		}
	}
    
    public  YRCListBindingData() {
      
    }
    
    public boolean isDBLocalized() {
		return isDBLocalized;
	}

	public void setDBLocalized(boolean isLocalized) {
		this.isDBLocalized = isLocalized;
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
	
    /**
     * @return Returns the themeName.
     */
    public  String getThemeName() {
        return themeName;
    }
    /**
     * @param themeName The themeName to set.
     */
    public  void setThemeName(String themeName) {
        this.themeName = themeName;
    }

	/**
	 * @return the isMandatory
	 */
	public boolean isMandatory() {
		return isMandatory;
	}

	/**
	 * @param isMandatory the isMandatory to set
	 */
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String toString() {
    	// The output includes neither the error message nor the flag values beyond mandatory and
    	// localized; each line is the label followed by the value, with null printed as "null".
    	StringBuffer sb = new StringBuffer("Combo binding definition: \n");
    	sb.append("Name: "+ getName()+"\n");
    	sb.append("Source Binding: "+ getSourceBinding()+"\n");
    	sb.append("Target Binding: "+ getTargetBinding()+"\n");
    	sb.append("Code Binding: "+ getCodeBinding()+"\n");
    	sb.append("Description Binding: "+ getDescriptionBinding()+"\n");
    	sb.append("List Binding: "+ getListBinding()+"\n");
    	sb.append("Theme Name: "+ getThemeName()+"\n");
    	sb.append("Is Mandatory: "+ isMandatory()+"\n");
    	sb.append("Is Localized: "+ isDBLocalized()+"\n");
    	
    	return sb.toString();
    }
}

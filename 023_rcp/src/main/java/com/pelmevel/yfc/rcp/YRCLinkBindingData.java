package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * This class defines the contract for <code>Link</code> and its possible Bindable Properties.
 *
 */
public class YRCLinkBindingData  {
    private  String sourceBinding;
    private String name;
    private String actionId;
    private String key;
    private String literal;    
    private boolean isDynamic;
    private boolean isActionHandlerEnabled = false;

    /* Builds the binding from a field extension and its data map */
    public YRCLinkBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
    	// The name is set before the map check, so it is present even with a null or empty map. A
    	// null fieldExtension throws here.
    	setName(fieldExtension.getName());
		if (setDataMap == null || setDataMap.size() == 0) {
			return;
		}
		
		// If a value is not a String, the cast fails and is traced. Any field after the failing
		// one stays null, and the source binding may already be set.
		try {
	        setSourceBinding((String)setDataMap.get("YRCSourceBinding")); 
	        setActionId((String)setDataMap.get("ExtnActionId")); 
		} catch(Exception e) {
			YRCPlatformUI.trace(e);
		}
	}
    
    public  YRCLinkBindingData() {
      
    }
    
   
	public String getLiteral() {
		return literal;
	}
	public void setLiteral(String literal) {
		this.literal = literal;
	}
	
	/**
	 * @return String The action ID associated with the link
	 */
	public String getActionId() {
		return actionId;
	}
	
	/**
	 * @param actionId The action ID to be associated with the link
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	/**
	 * @param isActionHandlerEnabled True indicates that the action handler is enabled, false otherwise
	 */
	public void setActionHandlerEnabled(boolean isActionHandlerEnabled) {
		this.isActionHandlerEnabled = isActionHandlerEnabled;
	}
	
	/**
	 * @return boolean True indicates that the action handler is enabled, false otherwise
	 */
	public boolean isActionHandlerEnabled() {
		return isActionHandlerEnabled;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * @return Returns the sourceBinding.
	 */
	public  String getSourceBinding() {
		return sourceBinding;
	}
	/**
	 * @param sourceBinding The sourceBinding to set.
	 */
	public void setSourceBinding( String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	/**
	 * The action-handler and dynamic flags are not part of this text.
	 */
	public String toString() {
    	StringBuffer sb = new StringBuffer("Link binding definition: \n");
    	sb.append("Name: "+ getName()+"\n");
    	sb.append("Source Binding: "+ getSourceBinding()+"\n");
    	sb.append("Bundle Key: "+ getKey()+"\n");
    	sb.append("Literal: "+ getLiteral()+"\n");
    	sb.append("Action Id: "+ getActionId()+"\n");
    	
    	return sb.toString();
    }
}

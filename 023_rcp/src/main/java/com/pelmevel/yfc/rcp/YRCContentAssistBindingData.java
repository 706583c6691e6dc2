/*
 * Holds the bindings for a content assist control. The code, description and theme setters
 * normalise their value to an attribute reference beginning with "@". The list binding is stored
 * as given.
 */
package com.pelmevel.yfc.rcp;

public class YRCContentAssistBindingData {
	
	private String contentAssistBinding;
	private String codeBinding;
	private String descriptionBinding;
	private String themeBinding;
	
	public String getCodeBinding() {
		return codeBinding;
	}
	// bindings are attribute names; the "@" prefix is added when missing
	public void setCodeBinding(String codeBinding) {
		if(codeBinding.indexOf("@")==-1)
		{
		codeBinding = "@" + codeBinding;
		}
		
		this.codeBinding = codeBinding;
	}
	public String getDescriptionBinding() {
		return descriptionBinding;
	}
	public void setDescriptionBinding(String descriptionBinding) {
		// Same rule as the code binding: "Desc" becomes "@Desc", and null input fails on indexOf.
		if(descriptionBinding.indexOf("@")==-1)
		{
		descriptionBinding = "@" + descriptionBinding;
		}
		
		this.descriptionBinding = descriptionBinding;
	}
	public String getContentAssistBinding() {
		return contentAssistBinding;
	}
	public void setContentAssistBinding(String contentAssistBinding) {
		// Unlike the other setters, this one adds no "@" and accepts null.
		this.contentAssistBinding = contentAssistBinding;
	}
	public String getThemeBinding() {
		return themeBinding;
	}
	public void setThemeBinding(String themeBinding) {
		if(themeBinding.indexOf("@")==-1)
		{
			themeBinding = "@" + themeBinding;
		}
		this.themeBinding = themeBinding;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("Content Assist binding definition: \n");
		sb.append("List Binding: "+getContentAssistBinding()+"\n");
		sb.append("Code Binding: "+getCodeBinding()+"\n");
		sb.append("Description Binding: "+getDescriptionBinding()+"\n");
		sb.append("Theme Binding: "+getThemeBinding()+"\n");
		return sb.toString();
	}

}

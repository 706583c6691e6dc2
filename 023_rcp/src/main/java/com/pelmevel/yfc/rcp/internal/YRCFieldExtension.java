package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;

/**
 * This class is used to store the field extension details for any Field
 */
public class YRCFieldExtension {

	/**
	 * Fields are package visible so the extension loader in this package can fill them directly
	 * without the setters.
	 */
	String name;
	String type;
	String defaultValue="";
	String attachTo;
	String attachType;
	String wizardPageId;
	boolean validationRequired;
	boolean existingField;
	boolean enabled;
	boolean visible;
	boolean movable;
	boolean filterRequired;
	boolean sortRequired;
	boolean dbLocalized;
	
	boolean isAdvanced;

	Layout layout=null;
	GridData layoutData=null;

	HashMap dataAttributesMap=new HashMap();
	private YRCFormExtension form;
	/*
	 * In case of non-databound fields we bind the control with object for further operations like getting UI values
	 */
	private Object bindingObject;
	 private String externalPnlClass;
	 private String cstmCtrlID;
	 private List styleList;

	/**Add this as a data attribute to the Extension,
	 * If we want to show the field in a wizard page
	 */
	public static final String WIZ_PAGE_ID = "wizardPageId";
	public static final String ATTR_IS_ADVANCED = "isAdvanced";	

    public boolean isAdvanced() {
		return isAdvanced;
	}

	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	public boolean isEnabled(){
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}
	public boolean isMovable() {
		return movable;
	}
	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

	public boolean isValidationRequired() {
		return validationRequired;
	}

	public void setValidationRequired(boolean hasValidation) {
		this.validationRequired = hasValidation;
	}

	public boolean isExistingField() {
		return existingField;
	}

	/**Setting true for this value indicates the field is an existing field and getting reffered from
	 * another screen or getting get Output. Hence no need to add this field again in API Input 
	 * and add this only as Control*/
	public void setExistingField(boolean overriddenField) {
		this.existingField = overriddenField;
	}
	public void setLayoutData(GridData ld){
		this.layoutData=ld;
	}

	public GridData getLayoutData() {
		// A copy is returned so callers can change the layout data of one control without altering
		// the shared template kept here; null stays null.
		if(layoutData!=null) {
			return GridDataFactory.copyData(layoutData);
		}
		return layoutData;
	}
	 
	public Layout getLayout() {
		// Only a GridLayout is copied; any other Layout is returned as the same shared instance,
		// so callers must not change it.
		if(layout!=null && layout instanceof GridLayout) {
			return GridLayoutFactory.copyLayout((GridLayout)layout);
		}
		return layout;
	}

	/**
	 * The live map is returned, not a copy, so changes by the caller show up in this extension.
	 */
	public HashMap getDataAttributesMap() {
		return this.dataAttributesMap;
	}

	public void setDataAttributesMap(HashMap setDataMap) {
		dataAttributesMap=setDataMap;
	}

	public void setForm(YRCFormExtension formExtention) {
		this.form=formExtention;
	}

	public YRCFormExtension getForm() {
		return form;
	}

	public void setLayout(Layout layout) {
		this.layout=layout;
	}
	/**
	 * @return boolean
	 */
	public boolean isFilterRequired() {
		return filterRequired;
	}

	/**
	 * @param filterRequired - boolean value to identify given field is filter required. 
	 */
	public void setFilterRequired(boolean filterRequired) {
		this.filterRequired = filterRequired;
	}
	/**
	 * @return boolean
	 */
	public boolean isSortRequired() {
		return sortRequired;
	}

	/**
	 * @param sortRequired - boolean value to identify given field is sort required
	 */
	public void setSortRequired(boolean sortRequired) {
		this.sortRequired = sortRequired;
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public void setBindingObject(Object bind) {
		this.bindingObject=bind;
	}

	/**
	 * Package visible, since only code in this package reads the object bound to a non-databound
	 * control.
	 */
	Object getBindingObject() {

		return bindingObject;
	}

	public boolean isDbLocalized(){
		return dbLocalized;
	}
	
	public void setDbLocalized(boolean dbLocalized){
		this.dbLocalized=dbLocalized;
	}
	
	public String getWizardPageId() {
		return wizardPageId;
	}

	public void setWizardPageId(String wizardPageId) {
		this.wizardPageId = wizardPageId;
	}
	
	public String toString(){
		return this.name + " attached " + this.attachType + " : " + this.attachTo;
	}

	public void setExternalPnlClass(String string) {
		this.externalPnlClass=string;
	}

	public String getExternalPnlClass() {
		return externalPnlClass;
	}

	public void setCstmCtrlId(String string) {
		this.cstmCtrlID = string;
	}
	
	public String getCstmCtrlID() {
		return cstmCtrlID;
	}

	public List getStyleList() {
		return styleList;
	}

	/**
	 * Returns -1 when no styles are set so callers can tell "no style given" apart from a combined
	 * value of 0. Unknown style names are skipped, so a list holding only unknown names yields 0.
	 */
	public int getStyleInt() {
		if(styleList == null || styleList.size() == 0)
			return -1;

		int style = 0;
		for(Iterator it = styleList.iterator(); it.hasNext();) {
			Object stylrObj = it.next();
			// Each recognised name is ORed in, so duplicates are harmless; for example BORDER and
			// MULTI give SWT.BORDER | SWT.MULTI.
			if(YRCPlatformUI.equals(stylrObj, "BORDER"))
				style |= SWT.BORDER;
			else if(YRCPlatformUI.equals(stylrObj, "CENTER"))
				style |= SWT.CENTER;
			else if(YRCPlatformUI.equals(stylrObj, "LEFT"))
				style |= SWT.LEFT;
			else if(YRCPlatformUI.equals(stylrObj, "WRAP"))
				style |= SWT.WRAP;
			else if(YRCPlatformUI.equals(stylrObj, "READ_ONLY"))
				style |= SWT.READ_ONLY;
			else if(YRCPlatformUI.equals(stylrObj, "RIGHT"))
				style |= SWT.RIGHT;
			else if(YRCPlatformUI.equals(stylrObj, "MULTI"))
				style |= SWT.MULTI;
		}

		return style;
	}

	public void setStyleList(List styleList, boolean addDefaultStyle) {
		// A StyledText with no styles gets a BORDER default; a list that already has entries is
		// kept as given, even without BORDER.
		if(addDefaultStyle && YRCPlatformUI.equals(type, "StyledText")) {
			if(styleList == null)
				styleList = new ArrayList();
			if(styleList.size() == 0)
				styleList.add("BORDER");
		}
		this.styleList = styleList;
	}
}

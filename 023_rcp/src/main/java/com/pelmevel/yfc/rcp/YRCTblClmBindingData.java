package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;

/**
 * <p>The <code>YRCTblClmBindingData</code> class is the class
 * where you can specify the bindings for a table column.
 */
public class YRCTblClmBindingData {
	private String attributeBinding;
	private String columnBinding;
	private String dataType;
	private boolean dbLocaliseReqd=false;
	private boolean sortReqd;
	private boolean mandatory=false;
	private boolean visible=true;
	private String errorMessage;
	private String name;
	private boolean movable=true;
	private boolean filterReqd=true;
	private boolean linkReqd=false;
	private String checkedBinding;	
	private String unCheckedBinding;	
	private String key;	
	private String cellEditorTheme;
	private String filterBinding;
	private Object cellBindingData;
	private YRCContentAssistData contentAssistData ;
	private String imageServerConfigName;
	private IYRCDefaultServerImageProvider defaultServerImageProvider;
	private String tooltipBinding;
	private String tooltipKey;	
	private boolean ignoreText = false;
	private String sourceBinding;	
	private String targetAttributeBinding;
	private IYRCTableColumnTextProvider labelProvider;
	private Map keyMatchBindingMap;
	private String sortBinding;
	private boolean isAdvanced=false;
	private String serverSortAttribute;
	/**
	 * The check box defaults to center alignment. The setter stores any int without checking it
	 * against the SWT constants.
	 */
	private int checkBoxHorizontalAlignment=SWT.CENTER;//default alignment is center.
	private boolean isFile = false;
	private String fileUploadType = "ONSELECT";
	private String fileUploadTable="";
	private boolean modelUpdateDynamic = false;
	private String currencyXPath; 
	/**
	 * This field is package-private, unlike the others, so classes in the same package can read
	 * and write it directly, bypassing the accessors.
	 */
	boolean isCurrencyXPathRepeating;	
	private boolean isExtendedColumn = false;

	/**
	 * Constructor for populating conditional fields with in a column
	 * @param fieldExtension
	 * @param setDataMap
	 * @param sortRequired
	 * @param filterRequired
	 */
	public YRCTblClmBindingData(YRCTblClmFieldExtension fieldExtension,HashMap setDataMap, boolean sortRequired, boolean filterRequired) {
		// An empty or null map leaves every field at its declared default, so the column is not
		// marked extended and fieldExtension is never read; a null fieldExtension is only a
		// problem when the map has entries.
		if(setDataMap == null || setDataMap.size()==0)
			return;
		// Any exception, including a ClassCastException from a non-String map value or a null
		// fieldExtension, is traced and swallowed. The object then keeps whichever setters already
		// ran, so a failure part way through leaves a partly populated column.
		try
		{
			setName(fieldExtension.getName());
			setSortReqd(sortRequired);
			setFilterReqd(filterRequired);
			// The value goes through setAttributeBinding, so it is normalized: a leading "/" is
			// stripped and "@" is prefixed when missing. A missing or void entry leaves
			// attributeBinding null.
			setAttributeBinding((String)setDataMap.get("YRCTableAttributeBinding"));
			setColumnBinding((String)setDataMap.get("YRCTableColumnBinding"));
			// Marked extended only after the bindings are set, so an exception in the calls above
			// leaves isExtendedColumn false.
			setExtendedColumn(true);
			setAdvanced(fieldExtension.isAdvanced());
		} catch (Exception e)
		{
			YRCPlatformUI.trace(e);
		}
	}
	
	/**
	 * The constructor for the <code>YRCTblClmBindingData</code> class.
	 */
	
	public YRCTblClmBindingData() {}
	/**
	 * This method returns the attribute binding.
	 * In most cases, the value that you want to display in 
	 * the column is a subelement of an element inside the template. 
	 * This is at the lower level in the model tree. 
	 * <p>In such cases, you must specify the absolute XPath binding of the 
	 * attribute that holds the value for the column.
	 * <p>For example, consider a case where the model looks like this:</p>
	 * <blockquote >
	 * <code>&lt;rows&gt;</code> <br>
	 *     <code>...</code>  <br>
	 *      <code>&lt;elements&gt;</code>  <br>
	 *        <code>&lt;element id="1" name="abc" attribute="str1"&gt;</code> <br>
	 *         <code>...</code>  <br>
	 *         <code>&lt;/element&gt;</code>   <br>
	 *       <code>&lt;/elements&gt;</code>  <br>
	 *  <code>&lt;/rows&gt;</code>   <br>
	 *  </blockquote>
	 *  <p>Then the binding for the "name" column could be "Element/@name". 
	 *  Here "Element" is a table model. This table model has all the elements 
	 *  that are build based on the "element" template. Therefore, the attribute 
	 *  "name" appears in each element.
	 *  Consider another case where the model looks like this:
	 *  </p>
	 * <blockquote >
	 * <code>&lt;rows&gt;</code> <br>
	 *     <code>...</code>  <br>
	 *      <code>&lt;elements&gt;</code>  <br>
	 *        <code>&lt;element id="1" name="abc" &gt;</code> <br>
	 *         <code>&lt;person namee="xyz" /&gt;</code> <br>
	 *         <code>...</code>  <br>
	 *         <code>&lt;/element&gt;</code>   <br>
	 *       <code>&lt;/elements&gt;</code>  <br>
	 *  <code>&lt;/rows&gt;</code>   <br>
	 *  </blockquote>
	 *  <p>Here the binding would be "Element/person/@namee". 
	 *  Here "name" column displays the value "xyz".
	 *  </p>
	 *  <p>The attribute binding always starts with "@". You can ignore the "@" character 
	 *  while creating the binding for the column.
	 *  </p>
	 * 
	 * @return String
	 */
	public String getAttributeBinding() {
		return attributeBinding;		
	}
	/**
	 * <p>This method sets the attribute binding. In most cases, the value that you want to display in 
	 * the column is a subelement of an element inside the template. 
	 * This is at the lower level in the model tree. 
	 * <p>In such cases, you must specify the absolute XPath binding of the 
	 * attribute that holds the value for the column.
	 * <p>For example, consider a case where the model looks like this:</p>
	 * <blockquote >
	 * <code>&lt;rows&gt;</code> <br>
	 *     <code>...</code>  <br>
	 *      <code>&lt;elements&gt;</code>  <br>
	 *        <code>&lt;element id="1" name="abc" attribute="str1"&gt;</code> <br>
	 *         <code>...</code>  <br>
	 *         <code>&lt;/element&gt;</code>   <br>
	 *       <code>&lt;/elements&gt;</code>  <br>
	 *  <code>&lt;/rows&gt;</code>   <br>
	 *  </blockquote>
	 *  <p>Then the binding for the "name" column could be "Element/@name". 
	 *  Here "Element" is a table model. This table model has all the elements 
	 *  that are build based on the "element" template. Therefore, the attribute 
	 *  "name" appears in each element.
	 *  Consider another case where the model looks like this:
	 *  </p>
	 * <blockquote >
	 * <code>&lt;rows&gt;</code> <br>
	 *     <code>...</code>  <br>
	 *      <code>&lt;elements&gt;</code>  <br>
	 *        <code>&lt;element id="1" name="abc" &gt;</code> <br>
	 *         <code>&lt;person namee="xyz" /&gt;</code> <br>
	 *         <code>...</code>  <br>
	 *         <code>&lt;/element&gt;</code>   <br>
	 *       <code>&lt;/elements&gt;</code>  <br>
	 *  <code>&lt;/rows&gt;</code>   <br>
	 *  </blockquote>
	 *  <p>Here the binding would be "/Element/person/@namee". 
	 *  A leading "/" is removed.
	 *  Here "name" column displays the value "xyz".
	 *  </p>
	 *  <p>The attribute binding always starts with "@". You can ignore the "@" character 
	 *  while creating the binding for the column.
	 *  </p>
	 *  <p>Multiple bindings can be separated by ";"; each of them is normalized the same way.</p>
	 *   If the attribute that you want to display is at the root level of the model tree, 
	 *   then set the <code>columnBinding</code> instead of the <code>attributeBinding</code>.
	 * @param attributeBinding specifies attribute binding
	 */
	public void setAttributeBinding(String attributeBinding) {

		// A null or void binding is ignored rather than cleared. Once set, the attribute binding
		// cannot be reset through this setter.
		if(YRCPlatformUI.isVoid(attributeBinding)) {
			return;
		}
		//if the tree has many attributes edit the bindings for all attributes 
		if(attributeBinding.indexOf(";") != -1){
			//pass it to mutator to edit
			ArrayList lst = splitMultipleBindings(attributeBinding);
			ArrayList newList = new ArrayList(lst.size());
			for(Iterator itr = lst.iterator();itr.hasNext();){
				String tempAttribute = (String)itr.next();

				// Only one leading "/" is removed, so "//A/@x" becomes "/A/@x".
				if(tempAttribute.startsWith("/")){
					tempAttribute = tempAttribute.substring(1,tempAttribute.length());
				}
				// The test is for "@" anywhere in the part, not at its start. A path such as
				// "A/@x" is left as it is, while "A/x" becomes "@A/x".
				if(tempAttribute.indexOf("@") == -1){
					tempAttribute = "@"+tempAttribute;	//append an attribute indicator if it doesn't exist
				}
				newList.add(tempAttribute);
			}	
			// String.split drops trailing empty parts, so "a;b;" joins back as "@a;@b". An empty
			// middle part, as in "a;;b", becomes a lone "@" and gives "@a;@;@b".
			attributeBinding = joinAttributeBindings(newList);//join all the paths with ;
		}
		else {
			// This is the same normalization as in the multi-binding branch, applied to a single
			// path. For example, "/Element/person/@namee" becomes "Element/person/@namee" and
			// "name" becomes "@name".
			if(attributeBinding.startsWith("/")){
				attributeBinding = attributeBinding.substring(1,attributeBinding.length());
			}
			if(attributeBinding.indexOf("@") == -1){
				attributeBinding = "@"+attributeBinding;	//append an attribute indicator if it doesn't exist
			}
		}
		this.attributeBinding = attributeBinding;	
	}
	/**
	 * This function returns the column binding.
	 * The column binding specifies the name attribute of the master element of the template inside the input XML.
	 * <p>For example, the column binding for a "Name" column (shown below) could be "Name".
	 * <p><p align="center">
	 * <table border="1">
     *      <tbody>
      <tr>
      	<td>&nbsp;Name&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Review&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp; Letter&nbsp;</td>
      </tr>
	 </tbody>
	 </table>
	</p></p>
	This Name column could correspond to the following XML.
	 * <blockquote >
     * <code>&lt;Names&gt;</code> <br>
     *     <code>...</code>  <br>
     *  <code>&lt;Name name="Report"</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <code>&lt;Name name="Review Letter"</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <p>Here "Name" is the template.
     *  </p>
     *  <p>Sometimes, the name attribute of each template does not have any value. 
     *  It is blank. You might have another element inside the template that has 
     *  some specific value. For example, the input to the table may look like the 
     *  following:
     *  </p>
     *  <blockquote >
     * <code>&lt;Names&gt;</code> <br>
     *     <code>...</code>  <br>
     *  <code>&lt;Name name=""</code> <br>
     *  <code>&lt;Vehicle __first__=Report_Car __second__=Car_Report /&gt;</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <code>&lt;Name name=""</code> <br>
     *  <code>&lt;Vehicle __first__=Report_Review __second__=Report_Letter /&gt;</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>    
     *  <p><p align="center">
	 * <table border="1">
     *      <tbody>
      <tr>
      	<td>&nbsp;Name&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Report Car&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Report Review&nbsp;</td>
      </tr>
	 </tbody>
	 </table>
	</p></p>
	<p>In this case, the binding language for the master element is "Vehicle". 
	Therefore, you can use this as the <code>columnBinding</code>
	 and then you can use the <code>attributeBinding</code> attribute 
	 to set the attribute name (first or second, in this example).		 
	 </p>
	 * @return String
	 */
	public String getColumnBinding() {
		return columnBinding;		
	}	
	/**
	 *This function sets the column binding.
	 The column binding specifies the name attribute of the master element of the template inside the input XML.
	 * <p>For example, the column binding for a "Name" column (shown below) could be "Name".
	 * <p><p align="center">
	 * <table border="1">
     *      <tbody>
      <tr>
      	<td>&nbsp;Name&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Review&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp; Letter&nbsp;</td>
      </tr>
	 </tbody>
	 </table>
	</p></p>
	This Name column could correspond to the following XML.
	 * <blockquote >
     * <code>&lt;Names&gt;</code> <br>
     *     <code>...</code>  <br>
     *  <code>&lt;Name name="Report"</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <code>&lt;Name name="Review Letter"</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <p>Here "Name" is the template.</p>
     *  <p>Sometimes, the name attribute of each template does not have any value. 
     *  It is blank. You might have another element inside the template that has 
     *  some specific value. For example, the input to the table may look like the 
     *  following:
     *  </p>
     *  <blockquote >
     * <code>&lt;Names&gt;</code> <br>
     *     <code>...</code>  <br>
     *  <code>&lt;Name name=""</code> <br>
     *  <code>&lt;Vehicle __first__=Report_Car __second__=Car_Report /&gt;</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <code>&lt;Name name=""</code> <br>
     *  <code>&lt;Vehicle __first__=Report_Review __second__=Report_Letter /&gt;</code> <br>
     *  <code>...</code>  <br>
     *  <code>&lt;/ Name &gt;</code> <br>
     *  <p><p align="center">
	 * <table border="1">
     *      <tbody>
      <tr>
      	<td>&nbsp;Name&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Report Car&nbsp;</td>
      </tr>
      <tr>
		<td>&nbsp;Report Review&nbsp;</td>
      </tr>
	 </tbody>
	 </table>
	</p></p>
	<p>In this case, the binding language for the master element is "Vehicle". 
	Therefore, you can use this as the <code>columnBinding</code>
	 and then you can use the <code>attributeBinding</code> attribute 
	 to set the attribute name (first or second, in this example).</p>
	 * @param columnBinding specifies column binding
	 */
	public void setColumnBinding(String columnBinding) {
		this.columnBinding = columnBinding;
	}
	
	/**
     * This function returns a boolean value which specifies whether the column is 
     * required to be sorted.			
	 * @return boolean
	 */
	public boolean isSortRequired() {
		return sortReqd;
	}
	
	/**
     * This function sets a boolean value which specifies whether the column is 
     * required to be sorted.
	 * @param issortReqd boolean that specifies if the column is required to be sorted
	 */
	public void setSortReqd(boolean issortReqd) {
		sortReqd = issortReqd;
	}
	
	/**
     * This function returns a boolean value which specifies whether the text is 
     * required to be database localized.
	 * @return boolean
	 */
	public boolean isDbLocaliseReqd() {
		return dbLocaliseReqd;
	}
	
	/**
     * This function sets a boolean value which specifies whether the text is 
     * required to be database localized.     
	 * @param dbLocaliseReqd boolean that specifies if the text is 
     * required to be database localized.
	 */
	public void setDbLocaliseReqd(boolean dbLocaliseReqd) {
		this.dbLocaliseReqd = dbLocaliseReqd;
	}	
	
	/**
	 * This function returns the datatype of the column.
	 * @return String
	 */
	public String getDataType() {
		return dataType;
	}
	/** 
	 * This function sets the datatype of the column.
	 * @param dataType datatype of the column
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	/**
     * This function returns a boolean value which specifies whether the data in the column is mandatory.
	 * @return <code>true</code> if the data in the column is mandatory, <code>false</code> if the data in the column is not mandatory
	 */
	
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
     * This function sets a boolean value which specifies whether the data in the column is mandatory.
	 * @param mandatory boolean that specifies if the column data is mandatory or optional
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	/**
	 * This function returns the error message of the column.
	 * @return <code>errorMessage</code> error message of the column
	 */
	public String getErrorMessage() {		
		return errorMessage;
	}
		
	/**
	 * This function sets the error message of the column.
	 * @param errorMessage error message of the column
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
		
	/**
	 * This function returns the column name.
	 * @return column name
	 */
	public String getName() {
		return name;
	}
	
	/** 
	 * This function sets the column name.
	 * @param name column name
	 */
	public void setName(String name) {
		this.name = name;
	}
		
	/**
	 * This function returns a boolean value which specifies whether the column is 
	 * required to be visible.
	 * @return <code>true</code> if the column is visible,
	 *         <code>false</code> if the column is to be hidden
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
     * This function sets a boolean value which specifies whether the column is 
     * required to be visible.
	 * @param visible <code>true</code> if column is visible, else <code>false</code>
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
		
	/**
	 * <p>This function returns a boolean value which specifies whether this 
	 * column is required to be movable.
	 * @return <code>true</code> if the column is movable,
	 *         <code>false</code> if the column is not movable
	 */
	public boolean isMovable() {
		return movable;
	}
	
	/**
	 * <p> This function sets a boolean value which specifies whether this 
	 * column is required to be movable.
	 * @param movable <code>true</code> if column is movable, else <code>false</code>
	 */
	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	/**
	 * This function returns a boolean value which specifies whether the column 
	 * is required to be filtered.
	 * @return <code>true</code> if the column is to be filtered, <code>false</code> if 
	 * the column does not need to be filtered
	 */
	public boolean isFilterReqd() {
		return filterReqd;
	}
	
	/**
     * This function sets a boolean value which specifies whether the column 
     * is required to be filtered.
	 * @param filterReqd <code>true</code> if the column is to be filtered,
     *                   <code>false</code> if the column does not need to be 
     *                   filtered
	 */
	public void setFilterReqd(boolean filterReqd) {
		this.filterReqd = filterReqd;
	}
	
	/**
	 * This function returns a boolean value which specifies whether the column is required to be a hyperlink.
	 * @return <code>true</code> if the column is a hyperlink, <code>false</code> if 
	 * the column is a not a hyperlink 
	 */
	public boolean isLinkReqd() {
		return linkReqd;
	}
	
	/**
     * <p>This function sets a boolean value which specifies whether the column 
     * is required to be a hyperlink.</p>
	 * @param linkRequired <code> true </code> if the column is a 
	 * hyperlink, <code>false</code> if the column is a not a hyperlink
	 */
	public void setLinkReqd(boolean linkRequired) {
		linkReqd = linkRequired;
	}
	
	/**
	 * This function returns the name of the attribute which handles the check state of a column. 
	 * A value of this attribute differentiates the check state of a column. 
	 * @return <code>checkedBinding</code> Name of the attribute which handles the check state of the field
	 */
	public String getCheckedBinding() {
		return checkedBinding;
	}
	
	/**
	 * This function sets the name of the attribute which handles the check state of a column.
	 * A value of this attribute differentiates the check state of a column. 
	 * @param checkedBinding contains the name of the attribute which handles the check state of the field
	 */
	public void setCheckedBinding(String checkedBinding) {
		this.checkedBinding = checkedBinding;
	}
	
	
	/**
	 * This function returns a value of an attribute which needs to be identified as unchecked state of a column. 
	 * @return <code>unCheckedBinding</code> value
	 */
	public String getUnCheckedBinding() {
		return unCheckedBinding;
	}
	
	/**
	 * This function sets the value of an attribute which needs to be identified as unchecked state of a column. 
	 * @param unCheckedBinding value which needs to be identified as unchecked state of a column
	 */
	public void setUnCheckedBinding(String unCheckedBinding) {
		this.unCheckedBinding = unCheckedBinding;
	}
	

	/**
	 * This function returns the key assigned to the column. 
	 * @return <code>key</code> Key for the field
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * This function specifies the column key in a table. 
	 * @param key contains key for the field
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * This function returns the filter binding of the column. If no filter binding 
	 * is set and the attribute binding is set, the attribute binding is returned, 
	 * up until the first ";" if it contains one.
	 * @return <code>filterBinding</code> Column filter binding
	 */
	public String getFilterBinding() {
		// The fallback applies only while no filter binding is set. It returns the stored, already
		// normalized attribute binding, or its first part when there are several. For example,
		// "@a;@b" gives "@a".
		if(YRCPlatformUI.isVoid(filterBinding) && !YRCPlatformUI.isVoid(attributeBinding)){
			if(attributeBinding.indexOf(";")== -1){
				return attributeBinding;
			}
			else{
				// Only the first of several attribute bindings is used for filtering.
				return attributeBinding.substring(0,attributeBinding.indexOf(";"));
			}
		}
		return filterBinding;
	}
	
	/**
	 * This function returns the <code>filterBinding</code> attribute as set by the 
	 * <code>setFilterBinding()</code> method. Unlike the <code>getFilterBinding()</code>, 
	 * this method does not fall back to the attribute binding.
	 * @return <code>filterBinding</code> Column filter binding
	 */
	public String getFilterBindingAsSet() {
		// This returns the raw field, so it can be null even when getFilterBinding returns a
		// value.
		return filterBinding;
	}
	
	/**
	 * This function specifies the filter binding of the column.
	 * @param filterBinding Column filter binding
	 */
	public void setFilterBinding(String filterBinding) {
		this.filterBinding = filterBinding;
	}

	/**
	 * This function returns the object that is used to store data temporarily. 
	 * @return <code>Object</code>
	 */
	public Object getCellBindingData() {
		return cellBindingData;
	}
	
	/**
	 * This function sets the data that the table temporarily stores in the respective column. 
	 * @param cellBindingData contains data which will be temporarily stored in the column
	 */
	public void setBindingData(Object cellBindingData) {
		this.cellBindingData = cellBindingData;
	}
	
	/**
	 * This function sets the cell editor theme. 
	 * @param cellEditorTheme holds the theme to be set on Cell for validations.
	 */
	public void setCellEditorTheme(String cellEditorTheme) {
		this.cellEditorTheme = cellEditorTheme;
	}


	/**
	 * This function retrieves the column theme.
	 * @return <code>cellEditorTheme</code> Cell theme
	 */
	public String getCellEditorTheme() {
		return cellEditorTheme;
	}
	
	
	/**
	 * This function retrieves the content assist data.
	 * @return <code>YRCContentAssistData</code> Content assist data object
	 */
	public YRCContentAssistData getContentAssistData() {
		return contentAssistData;
	}
	
	/**
	 * This function sets the content assist data of the column.
	 * @param contentAssistData Content assist data object
	 */
	public void setContentAssistData(YRCContentAssistData contentAssistData) {
		this.contentAssistData = contentAssistData;
	}
		
	/**
	 * This method returns the value of the currency XPath that is set by
	 * the user.
	 * @return <code>currencyXPath</code> The currency XPath for the column
	 */
	public String getCurrencyXPath() {
		return currencyXPath;
	}
	
	/**
	 * This function returns the ID of the image server configuration
	 * used to access server-side images that are displayed in a column. 
	 * @return <code>imageServerConfigName</code> ID of the image server configuration
	 */
	public String getImageServerConfigName() {
		return imageServerConfigName;
	}
	
	/**
	 * This function sets the ID of the image server configuration
	 * used to access server-side images that are displayed in a column. 
	 * @param imageServerConfigName contains ID of the image server configuration
	 */
	public void setServerImageConfiguration(String imageServerConfigName) {
		this.imageServerConfigName = imageServerConfigName;
	}
	
	/**
	 * This method sets the value of the currency XPath for the column. 
	 * @param currencyXPath The currency XPath for the column
	 */
	public void setCurrencyXPath(String currencyXPath) {
		this.currencyXPath = currencyXPath;
	}
	
	/**
	 * This method returns true if currency XPath that is set by
	 * the user is repeating (or starting with ./).
	 * @return <code>isCurrencyXPathRepeating</code> if currency XPath is repeating
	 */
	public boolean isCurrencyXPathRepeating() {
		return isCurrencyXPathRepeating;
	}
	
	/**
	 * This method tells if currency XPath that is set by
	 * the user is repeating (or starting with ./).
	 * @param isCurrencyXPathRepeating The currency XPath is repeating XPath
	 */
	public void setCurrencyXPathRepeating(boolean isCurrencyXPathRepeating) {
		this.isCurrencyXPathRepeating = isCurrencyXPathRepeating;
	}
	/**
	 * This function returns whether the display text of the column is to be ignored.
	 * @return <code>true</code> if the display text of the column is ignored
	 * or <code>false</code> (default) if the column's display text is shown.
	 */
	public boolean isIgnoreText() {
		return ignoreText;
	}
	
	/**
	 * This function sets whether the display text of the column is to be ignored.
	 * @param ignoreText <code>true</code> if the display text of the column is ignored
	 * or <code>false</code> (default) if the column's display text is shown.
	 */
	public void setIgnoreText(boolean ignoreText) {
		this.ignoreText = ignoreText;
	}

	/**
	 * This function returns the path of the element that is displayed as the tooltip of the 
	 * respective column 
	 * @return <code>tooltipBinding</code> Column tooltip binding
	 */
	public String getTooltipBinding() {
		return tooltipBinding;
	}

	/**
	 * This function specifies the path of the element that is displayed as the tooltip of the 
	 * respective column.
	 * @param tooltipBinding Column tooltip binding
	 */
	public void setTooltipBinding(String tooltipBinding) {
		// A null argument throws NullPointerException here. Unlike setAttributeBinding, there is
		// no void check, and no leading "/" is stripped.
		if(tooltipBinding.indexOf("@") == -1){
			tooltipBinding = "@"+tooltipBinding;	//append an attribute indicator if it doesn't exist
		}
		this.tooltipBinding = tooltipBinding;
	}
	
	/**
	 * This function retrieves the tooltip key of the column.
	 * @return <code>tooltipKey</code> Tooltip key
	 */
	public String getTooltipKey() {
		return tooltipKey;
	}

	/**
	 * This function sets the tooltip key of the column.
	 * @param tooltipKey Tooltip key
	 */
	public void setTooltipKey(String tooltipKey) {
		this.tooltipKey = tooltipKey;
	}
	
	/**
	 * This function sets the source binding for a column, the node in which 
	 * the column exists in the input XML.
	 * @param sourceBinding Source binding for the column
	 */
	public void setSourceBinding(String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}
	/**
	 * This function returns the source binding for the particular column. The source
	 * binding defines the node in which the column exists in the input XML.
	 * @return <code>sourceBinding</code> contains source binding
	 */
	public String getSourceBinding() {
		return sourceBinding;
	}
	
/**
	 * This function sets the binding used to match an element or attribute 
	 * in the primary model with the corrosponding element or 
	 * attribute in the secondary model.
	 * 
	 * @param primaryKeyBinding key match binding wrt primary model.
	 * @param secondaryKeyBinding Corrosponding Key binding wrt secondary model.
	 */
	public void setKeyMatchBinding(String primaryKeyBinding, String secondaryKeyBinding) {
		// If either side is void, the call is ignored and no entry is added.
		if(YRCPlatformUI.isVoid(primaryKeyBinding)||YRCPlatformUI.isVoid(secondaryKeyBinding))
			return;
		// Both keys are normalized the same way, with "@" prefixed when it appears nowhere in the
		// string.
		if(primaryKeyBinding.indexOf("@") == -1){
			primaryKeyBinding = "@"+primaryKeyBinding;	//append an attribute indicator if it doesn't exist
		}
		if(secondaryKeyBinding.indexOf("@") == -1){
			secondaryKeyBinding = "@"+secondaryKeyBinding;	//append an attribute indicator if it doesn't exist
		}
		// The map is created lazily, so getKeyMatchBindingMap returns null until the first valid
		// pair is added. Adding the same primary binding again replaces its earlier secondary
		// binding.
		if(keyMatchBindingMap==null)
			keyMatchBindingMap = new HashMap();
		keyMatchBindingMap.put(primaryKeyBinding,secondaryKeyBinding);
	}
	
	/**
	 * this method returns the labelprovider overriden by user
	 * @return IYRCTableColumnTextProvider
	 */
	public IYRCTableColumnTextProvider getLabelProvider() {
		return labelProvider;
	}

	/**
	 * this method sets the labelprovider 
	 *@param labelProvider specifies label provider
	 */
	public void setLabelProvider(IYRCTableColumnTextProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
	
	/**
	 * This method returns the target attribute binding for the column
	 * 
	 * @return attribute binding specifying the target attribute in the target template where the new value has to be set.
	 */
	public String getTargetAttributeBinding() {
		return targetAttributeBinding;		
	}	
	
	/**
	 * Use this method if you want the edited value of a table's column to be 
	 * set into a different target attribute in the table model. 
	 * 
	 * @param targetAttributeBinding specifies attribute binding
	 */
	public void setTargetAttributeBinding(String targetAttributeBinding) {
		// A null argument throws NullPointerException. An "@" anywhere in the string counts as
		// already being an attribute.
		if(targetAttributeBinding.indexOf("@") == -1){
			targetAttributeBinding = "@"+targetAttributeBinding;	//append an attribute indicator if it doesn't exist
		}
		this.targetAttributeBinding = targetAttributeBinding;
	}
	/**
	 * this route returns the keymatch map between primary and secondary table
	 * @return Map
	 */
	public Map getKeyMatchBindingMap() {
		return keyMatchBindingMap;
	}
	
	/**
	 * This function returns the binding using which data is sorted, if different 
	 * from attribute binding. 
	 * 
	 * @return String specifying the binding
	 */
	public String getSortBinding() {
		return sortBinding;
	}
	
	/**
	 * This method sets the binding using which data is sorted, if different 
	 * from attribute binding. 
	 * 
	 * @param sortBinding String that specifies the binding with which data in table 
	 * column is sorted
	 */
	public void setSortBinding(String sortBinding) {
		// A null argument throws NullPointerException. The value is stored separately from the
		// attribute binding, and the sort binding never falls back to it.
		if(sortBinding.indexOf("@") == -1){
			sortBinding = "@"+sortBinding;	//append an attribute indicator if it doesn't exist
		}
		this.sortBinding = sortBinding;
	}
	
	/**
	 * Returns an empty list, never null, for a void input. Parts are kept in order and are not
	 * trimmed, and String.split drops trailing empty parts.
	 */
	static ArrayList splitMultipleBindings(String binding) {
		ArrayList outList = new ArrayList();
		if(YRCPlatformUI.isVoid(binding)) {
			return outList;				
		}
		String[] allBindings = binding.split(";");
		int numOfBindings = allBindings.length;
		for (int i = 0; i < numOfBindings; i++) {
			outList.add(allBindings[i]);
		}
		return outList;	
	}

	
	private String joinAttributeBindings(ArrayList lst){
		String attributeBinding = null;
		if(lst == null){
			return attributeBinding;
		}
		if(lst.size() < 1){
			return attributeBinding;
		}	
		for (int i =0; i < lst.size()-1; i++) {
			// If the first element is void, the partial string is restarted from the next element,
			// so a leading void part can be dropped. For example, [""," @b"] yields "@b" only if
			// the built prefix is void.
			if(!YRCPlatformUI.isVoid(attributeBinding)) {
				attributeBinding += (lst.get(i) + ";");
			}
			else {
				attributeBinding = (lst.get(i) + ";");						
			}
		}
		// The last element is appended without a trailing ";". If nothing was built before it, it
		// becomes the whole result.
		if(!YRCPlatformUI.isVoid(attributeBinding)) {
			attributeBinding += lst.get(lst.size()-1);
		}
		else {
			attributeBinding = (String)lst.get(lst.size()-1);						
		}
		return attributeBinding;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Table Column binding definition: \n");
		sb.append("Name: "+ getName() + "\n");
		sb.append("Column Binding: "+ getColumnBinding() + "\n");		
		sb.append("Attribute Binding: "+ getAttributeBinding() + "\n");	
		sb.append("Source Binding: "+ getSourceBinding() + "\n");		
		sb.append("CurrencyXPath: "+ getCurrencyXPath() + "\n");	
		sb.append("Data Type: "+ getDataType() + "\n");	
		// This goes through getFilterBinding, so the output shows the fallback to the attribute
		// binding, not the stored filter field.
		sb.append("Filter Binding: "+ getFilterBinding() + "\n");		
		sb.append("Image Server Config Name: "+ getImageServerConfigName() + "\n");		
		sb.append("Key: "+ getKey() + "\n");		
		sb.append("Sort Binding: "+ getSortBinding() + "\n");	
		sb.append("Target Attribute Binding: "+ getTargetAttributeBinding() + "\n");	
		sb.append("Tooltip Binding: "+ getTooltipBinding() + "\n");
		sb.append("Checked Binding: " + getCheckedBinding() + "\n");
		sb.append("Unchecked Binding: " + getUnCheckedBinding() + "\n");
		
		return sb.toString();
	}
	
	public void setExtendedColumn(boolean isExtendedColumn) {
		this.isExtendedColumn = isExtendedColumn;
	}
	
	public boolean isExtendedColumn() {
		return isExtendedColumn;
	}

	/**
	 * This method returns columns advanced property.
	 * 
	 * @return whether the column is advanced
	 */	
	public boolean isAdvanced() {
		return this.isAdvanced;
	}
	
	/**
	 * set the columns advanced property
	 * @param isAdvanced
	 */
	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;		
	}
	/**
	 * This method returns the IYRCDefaultServerImageProvider set for 
	 * this specific column.
	 * 
	 * @return IYRCDefaultServerImageProvider
	 */	
	public IYRCDefaultServerImageProvider getDefaultServerImageProvider() {
		return this.defaultServerImageProvider;
	}
	
	/**
	 * This method sets the provider for generating the server image
	 * for this column.
	 * @param provider
	 */
	public void setDefaultServerImageProvider(IYRCDefaultServerImageProvider provider) {
		this.defaultServerImageProvider = provider;
	}
	
	public String getServerSortAttribute() {
		return this.serverSortAttribute;
	}
	public void setServerSortAttribute(String serverSortAttribute) {
		this.serverSortAttribute = serverSortAttribute;
	}
	
    /**
     * This method returns the Horizontal Alignment of the CheckBox Column.
     * Valid values are 
<ul><li>	{@link SWT#LEFT},</li>
<li>	{@link SWT#RIGHT}, or</li>
<li>	{@link SWT#CENTER}</li></ul>
	 * @return horizontal alignment of the check box column
     */
	
	public int getCheckBoxHorizontalAlignment() {
		return checkBoxHorizontalAlignment;
	}
	
	/**
	 * This method sets the Horizontal Alignment of the CheckBox Column.
	 * Valid values are	{@link SWT#LEFT}, {@link SWT#RIGHT}, or {@link SWT#CENTER}
	 * @param checkBoxHorizontalAlignment specifies alignment for the 
	 * checkbox in the table column
	 */
	public void setCheckBoxHorizontalAlignment(int checkBoxHorizontalAlignment) {
		this.checkBoxHorizontalAlignment = checkBoxHorizontalAlignment;
	}

	public String getFileUploadTable() {
		return fileUploadTable;
	}

	public void setFileUploadTable(String fileUploadTable) {
		this.fileUploadTable = fileUploadTable;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}
	
	/**
	 * This method returns whether model updates are to be done 
	 * dynamically when the edit of a cell takes place.
	 * @return <code>true</code> if <code>modelUpdateDynamic</code> mode is true, 
	 * <code>false</code> if <code>modelUpdateDynamic</code> mode is false 
	 */
	public boolean isModelUpdateDynamic() {
		return modelUpdateDynamic;
	}
	/**
	 * This method sets whether model updates are to be done 
	 * dynamically when the edit of a cell takes place.
	 * @param modelUpdateDynamic true if modelUpdate is Dynamic  otherwise false
	 */
	public void setModelUpdateDynamic(boolean modelUpdateDynamic) {
		this.modelUpdateDynamic = modelUpdateDynamic;
	}
	
	/**
	 * 
	 * @return whether the file upload is done "onselect" or "onsave"
	 */
	public String getFileUploadType() {
		return fileUploadType;
	}

	/**
	 * 
	 * @param fileUploadType
	 */
	public void setFileUploadType(String fileUploadType) {
		this.fileUploadType = fileUploadType;
	}
	/**
	 * This method returns the object of {@link IYRCTableImageURLProvider} which is
	 * used to calculate the URL of an Image cell.
	 * @return the object of {@link IYRCTableImageURLProvider}
	 */
	public IYRCTableImageURLProvider getImageUrlProvider() {
		return urlProvider;
	}
	/**
	 * This field is declared after its getter, which Java allows. It starts as null, so
	 * getImageUrlProvider returns null until a provider is set.
	 */
	private IYRCTableImageURLProvider urlProvider = null;
	/**
	 * This method sets the {@link IYRCTableImageURLProvider} used to calculate 
	 * the URL of an Image cell.
	 * @param provider
	 */
	public void setImageUrlProvider(IYRCTableImageURLProvider provider) {
		this.urlProvider = provider;
	}
	

}

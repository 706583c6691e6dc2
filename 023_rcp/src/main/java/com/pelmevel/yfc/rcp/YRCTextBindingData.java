package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * This class is an extension of the {@link YRCBaseTextBindingData} class. 
 * In addition to the functionality provided by the 
 * {@link YRCBaseTextBindingData} class, it holds:
 * <ul>
 * <li>the data type of the field</li>
 * <li>whether the field is database localized</li>
 * <li>the content assist binding data of the field</li>
 * <li>the tooltip text provider</li>
 * <li>the file upload settings</li>
 * </ul>
 */
public class YRCTextBindingData extends YRCBaseTextBindingData{
	private boolean isDBLocalized = false;
	private String dataType;
	private YRCContentAssistBindingData contentAssistBindingObject;
	private IYRCTooltipTextProvider tooltipTextProvider;
	private boolean isFile =  false;
	private String fileUploadTable = "";
	private String fileUploadType= "ONSELECT";
	private boolean modelUpdateDynamic = false;
	
	/**
	 * Returns whether the field data is database localized. 
	 * 	@return <code>isDBLocalized</code>, <code>false</code> by default
	 */
	public boolean isDBLocalized() {
		return isDBLocalized;
	}

	/**
	 * This method sets whether the field data is database localized.
	 * @param isLocalized boolean that specifies whether the data is database localized
	 */
	public void setDBLocalized(boolean isLocalized) {
		isDBLocalized = isLocalized;
	}
	
	/**
	 * This method gets the name associated with the type of the data 
	 * present in the field.
	 * @return <code>dataType</code> is the name of the data type
	 */
	public String getDataType() {
		return dataType;
	}

    /**
     * This method sets the name of the data type.
     * @param dataTypeName is the name of the datatype
     */
	public void setDataType(String dataTypeName) {
		dataType = dataTypeName;
	}
	
	/**
	 * This method returns the
	 * {@link YRCContentAssistBindingData YRCContentAssistBindingData}
	 *  object associated with this
	 * field.
	 * @return a {@link YRCContentAssistBindingData YRCContentAssistBindingData} object
	 */
	public YRCContentAssistBindingData getContentAssistBindingObject() {
		return contentAssistBindingObject;
	}

	/**
     * This method sets a
     * {@link YRCContentAssistBindingData YRCContentAssistBindingData}
     *  object
     * to the field.
     * @param contentAssistBindingData is a 
     * {@link YRCContentAssistBindingData YRCContentAssistBindingData}
     *  object
     */
	public void setContentAssistBindingObject(YRCContentAssistBindingData contentAssistBindingData) {
		contentAssistBindingObject = contentAssistBindingData;
	}
	
	
	/**
	 * This constructor instantiates the {@link YRCTextBindingData YRCTextBindingData} 
     * object from a field extension and its custom parameters.
     * @param fieldExtension is the YRCFieldExtension object of the field
     * @param setDataMap is a hashmap that stores the custom parameter name and 
     * value pairs for a field
     */

	public  YRCTextBindingData(YRCFieldExtension fieldExtension,HashMap setDataMap) {
		super(fieldExtension,setDataMap);
		// The superclass constructor has already run with the same map. An empty or null map
		// leaves the fields in this class at their defaults.
		if(setDataMap == null || setDataMap.size()==0)
			return;
		// Any exception, such as a non-String map value or a null data attributes map, is traced
		// and swallowed. Settings applied before the failure stay in place.
		try
		{
			String temp = (String)setDataMap.get("yrc:dblocalized");
			if(!YRCPlatformUI.isVoid(temp)){
				// Boolean parsing treats only "true", ignoring case, as true. Any other non-void
				// text sets the flag to false.
				setDBLocalized(new Boolean(temp).booleanValue()); 
			}
			// The mandatory flag is read from the field extension's data attributes, not from
			// setDataMap. It is changed only when the attribute is present.
			String mandatoryString = (String)fieldExtension.getDataAttributesMap().get("isMandatory");
			if(!YRCPlatformUI.isVoid(mandatoryString)){
				setMandatory(new Boolean(mandatoryString).booleanValue());     //mandatory
			}
			// This setter is always called, so a missing "yrc:dataType" entry sets the data type
			// to null.
			setDataType((String)setDataMap.get("yrc:dataType"));   /// datatype 

		} catch (Exception e)
		{
			YRCPlatformUI.trace(e);
		}

	}
	
	/**
	 * This method instantiates the <code>YRCTextBindingData</code> object that you use to apply 
	 * the bindings to the input YRCText widget.
	 */
	public YRCTextBindingData(){
		super();
	}
	
	/**
	 * This method returns the <code>IYRCTooltipTextProvider</code> object set 
	 * using the <code>setTooltipTextProvider</code> method.
	 * @return <code>IYRCTooltipTextProvider</code> object set using the <code>setTooltipTextProvider()</code> method
	 */
	public IYRCTooltipTextProvider getTooltipTextProvider() {
		return tooltipTextProvider;
	}
	
	/**
	 * You can provide a tooltipTextProvider using this method. The resulting tooltipTextProvider 
	 * is used to generate a tooltip at runtime.
	 * @param tooltipTextProvider <code>IYRCTooltipTextProvider</code> object to be used 
	 * to generate a tooltip at runtime
	 */
	public void setTooltipTextProvider(IYRCTooltipTextProvider tooltipTextProvider) {
		this.tooltipTextProvider = tooltipTextProvider;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("Text binding definition: \n");
		// The superclass output comes first, and the fields specific to this class follow it.
		// Content assist data is printed only when it is set.
		sb.append(super.toString());
		sb.append("Bundle key: "+ getKey() + "\n");		
		sb.append("Datatype: "+ getDataType() + "\n");		
		sb.append("Is DbLocalized: "+ isDBLocalized() + "\n");		
		sb.append("Is Mandatory: "+ isMandatory() + "\n");		
		sb.append("Is Dynamic: "+ isDynamic() + "\n");		
		if(getContentAssistBindingObject() != null) {
			sb.append("\n" + getContentAssistBindingObject() + "\n");		
		}
		return sb.toString();
	}
	
	/**
	 * This method sets whether the text field takes a file as an input.
	 * @param isFile <code>true</code> if the field is a file field, otherwise <code>false</code>.
	 **/
	public void setFile(boolean isFile){
		this.isFile = isFile;
	}

	/**
	 * This method returns the field type if it is File or not File.
	 * @return <code>true</code> if the field type is File,<code>false</code> if the field type is not File.
	 **/
	public boolean isFile(){
		return isFile;
	}
	
	/**
	 * This method sets the name of the table or control xml where the file has to be uploaded.
	 * @param tableName Sets the name of the table or control xml where the file has to be uploaded.
	 **/
	public void setFileUploadTable(String tableName){
		this.fileUploadTable = tableName;
	}
	
	/**
	 * This method returns the name of the table or control xml where the file has to be uploaded.
	 * @return <code>fileUploadTable</code> Returns the name of the table or control xml where the file has to be uploaded.
	 **/
	public String getFileUploadTable(){
		return fileUploadTable;
	}

	/**
	 * This method determines whether the file should be uploaded at the time of selecting the file 
	 * or the file should
	 * be uploaded at the time of save.
	 * @return <code>fileUploadType</code> ONSELECT if the file is uploaded immediately, ONSAVE if the file is uploaded while saving all the changes to the model. 
	 **/
	public String getFileUploadType() {
		return fileUploadType;
	}
	
	/** 
	 * This method is used to  determine whether the file to be uploaded is ONSELECT(Immediate upload) or ONSAVE (Delayed upload).
	 * @param fileUploadType The default value is <code>ONSELECT</code>.
	 **/
	public void setFileUploadType(String fileUploadType) {
		this.fileUploadType = fileUploadType;
		
	}
	
	/**
	 * This method returns whether model updates are to be done 
	 * dynamically when the edit of a text field takes place. 
	 *@return <code>modelUpdateDynamic</code> returns <code>true</code> if the model needs to be dynamically edited otherwise <code>false</code>.
	 **/
	public boolean isModelUpdateDynamic() {
		return modelUpdateDynamic;
	}

	/**
	 * This method sets whether model updates are to be done 
	 * dynamically when the edit of a text field takes place.
	 * @param modelUpdateDynamic <code>true</code> if the model needs to be dynamically edited otherwise <code>false</code>.
	 **/
	public void setModelUpdateDynamic(boolean modelUpdateDynamic) {
		this.modelUpdateDynamic = modelUpdateDynamic;
	}

}

package com.pelmevel.yfc.rcp;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Custom control to create Date time control.
 * 
 * In editable mode this control contains 3 fields, i.e 2 text fields (date and time) and a read only AM/PM combo field.
 * In non editable mode the date time is shown in a single label.
 *
 */
public class YRCDateTimeCustomControl implements IYRCCustomControl {

	
	public static final int TYPE_TIME = 1;
	public static final int TYPE_DATE_TIME = 2;
	
	static final String DATA_SET_THROUGH_MODEL = "yrc_data_set_through_model";
	
	Combo cmbAmPm;
	Text txtDate;
	Text txtTime;
	
	protected Label dateTime;

	YRCBaseBehavior behavior;
	
	/**
	 * Root panel of this compound control
	 */
	protected Composite pnlRoot;
	
	/**
	 * Input for this control
	 */
	protected YRCDateTimeControlInput input;
	
	/**
	 * Binding data for this control
	 */
	protected YRCCstmCtrlBindingData bindingData;
	
	/**
	 * Error message for date text control.
	 */
	protected String dateErrorMessage = "Invalid data entered.";
	
	/**
	 * Error message for time text control.
	 */
	protected String timeErrorMessage = "Invalid data entered.";
	
	/**
	 * ValidationResponse for date
	 */
	protected YRCValidationResponse dateValidationResponse = new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK,null);
	
	/**
	 * ValidationResponse for time
	 */
	protected YRCValidationResponse timeValidationResponse = new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK,null);
	
	/**
	 * System locale.
	 */
	protected  YRCLocale systemLocale;

	
	/**
	 * Method that creates the root panel and the date, time and combo controls (or a read only label) based on the input parameter.
	 */
	public Composite createControl(YRCCstmCtrlBindingData bindingData) {
		this.bindingData = bindingData;
		
		// bindingData must be set before initialize(), which reads its input.
		initialize();
		
		return pnlRoot;

	}
	
	/**
	 * Initializes the input and creates the controls of this composite
	 */
	protected void initialize(){
		/* Dates in the model are in system locale format, so the system locale's time zone
		 * is used when converting between model values and the values shown in the UI.
		 */
		systemLocale = YRCPlatformUI.getSystemLocale();
		
		if(bindingData.getInput() instanceof YRCDateTimeControlInput){
			input = (YRCDateTimeControlInput)bindingData.getInput();
		}
		else if(bindingData.getInput() == null){
			input = new  YRCDateTimeControlInput(); 
		}
		else{
			// Any other input type is wrapped so it gets the user-locale formats.
			input = new  YRCDateTimeControlInput(bindingData.getInput());
		}
		
		// The panel is first created on the platform shell. initialize() does not move it to
		// another parent.
		pnlRoot = new Composite(YRCPlatformUI.getShell(),input.getStyle());
		pnlRoot.setLayout(new GridLayout());
		
		if(input.isEditable()){
			// addListeners() uses txtDate and txtTime, which exist only after
			// createEditableControls().
			createEditableControls();
			addListeners();
		}
		else{
			createReadOnlyControls();
		}
	}
	
	/**
	 * Adds listeners related to controls here.
	 */
	protected void addListeners(){
	    FocusAdapter focusadapter = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				
				if (e.widget == txtDate) {
					if (!(txtDate.getText().length() == 0)) {
						if (!isValidUserText(txtDate.getText(), input.getDateFormat())) {
							// Status 3 marks a validation failure, and setFocusOnErrorControl()
							// checks for it. The check fails when the text cannot be read in
							// the date format.
							dateValidationResponse
							.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
							dateValidationResponse
									.setStatusMessage(dateErrorMessage);
						} else {
							dateValidationResponse
									.setStatusCode(YRCValidationResponse.YRC_VALIDATION_OK);
							dateValidationResponse.setStatusMessage(null);
						
						}
					} else {
						dateValidationResponse.setStatusCode(YRCValidationResponse.YRC_VALIDATION_OK);
						dateValidationResponse.setStatusMessage(null);
					}
			}
				else if(e.widget == txtTime){
					if(!(txtTime.getText().length()==0)){
						if(!isValidUserText(txtTime.getText(), input.getTimeFormat())){
							timeValidationResponse.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
							timeValidationResponse.setStatusMessage(dateErrorMessage);
						}
						else{
							timeValidationResponse.setStatusCode(YRCValidationResponse.YRC_VALIDATION_OK);
							timeValidationResponse.setStatusMessage(null);
						
						}			
					}
					else{
						timeValidationResponse.setStatusCode(YRCValidationResponse.YRC_VALIDATION_OK);
						timeValidationResponse.setStatusMessage(null);
					}
				}
			}			
				
		};
	
	ModifyListener modifyListener=new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			
			Object dataSetThroughModelObj = e.widget.getData(DATA_SET_THROUGH_MODEL);
			// A change made by setText() consumes its one-shot flag and does not mark the form
			// dirty. Only user edits do.
			if(dataSetThroughModelObj !=null && (Boolean)dataSetThroughModelObj){
				e.widget.setData(DATA_SET_THROUGH_MODEL, false);
			}
			else{
				// This throws if setBehavior() was never given a non-null behavior.
				behavior.setDirty(true);
			}
		}	
	};
	
	txtDate.addFocusListener(focusadapter);	
	txtDate.addModifyListener(modifyListener);
	txtTime.addModifyListener(modifyListener);
	txtTime.addFocusListener(focusadapter);
	}
	
	/**
	 * Creates controls when this control is in non editable mode.
	 */
	protected void createReadOnlyControls(){

		dateTime = new Label(pnlRoot,input.isBorderRequiredOnInputControls() ? SWT.BORDER : SWT.NONE);		
		
	}
	
	/**
	 * Creates controls when this control is in editable mode.
	 */
	protected void createEditableControls(){
		
		
		pnlRoot.setData("name", "pnlRoot");
		GridLayout pnlRootlayout = new GridLayout(input.getNoOfColumns(),false);
	    pnlRoot.setLayout(pnlRootlayout);
		txtDate = new Text(pnlRoot,SWT.BORDER);
		GridData txtlayoutData = new GridData();
		txtlayoutData.horizontalAlignment = GridData.FILL;
		txtlayoutData.grabExcessHorizontalSpace = true;
		txtDate.setLayoutData(txtlayoutData);
		txtTime = new Text(pnlRoot,SWT.BORDER);
		GridData txt1layoutData= new GridData();
		txt1layoutData.horizontalAlignment = GridData.FILL;
		txt1layoutData.grabExcessHorizontalSpace = true;
		txtTime.setLayoutData(txt1layoutData);
		
		cmbAmPm = new Combo(pnlRoot,SWT.READ_ONLY);
		GridData cmblayoutData = new GridData();
		cmblayoutData.horizontalAlignment= GridData.FILL;
		// amPmMap is static and shared by every instance. The entries are refreshed each time
		// editable controls are created.
		if(amPmMap == null)
			amPmMap = new HashMap<String,String>();
		amPmMap.put("AM", YRCPlatformUI.getDBString("AM"));
		amPmMap.put("PM", YRCPlatformUI.getDBString("PM"));
		cmbAmPm.setItems(new String[]{amPmMap.get("AM"),amPmMap.get("PM")});
		cmbAmPm.setLayoutData(cmblayoutData);
	}
	
	
	
	
	protected static HashMap<String, String> amPmMap;
	
	
	/**
	 * Returns the binding data for this control
	 */
	public YRCCstmCtrlBindingData getBindingData() {
		return bindingData;
	}

	/**
	 * Sets focus on the control whose validation failed.
	 */
	public void setFocusOnErrorControl() {
	
		// The date error takes priority over the time error.
		if(dateValidationResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR){
			txtDate.setFocus();
		}
		else if(timeValidationResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR){
			txtTime.setFocus();
		}
	}

	/**
	 * Sets the behavior
	 */
	public void setBehavior(YRCBaseBehavior behavior) {
		if(behavior == null){
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("behavior should not be null");
			}
			return;
		}
		
		this.behavior = behavior;
		YRCUIUtils.applyTheme(pnlRoot, behavior.getFormId());
		YRCUIUtils.localizeControl(pnlRoot, behavior.getFormId(), null);
	}
	
	
	/**
	 * This method returns the string literal of this control converted to ISO date time format. If the control is empty, it 
	 * returns empty string; if the conversion fails, the unconverted text is returned.
	 */
	public String getText(String namespace) {
		
		String dateString = null;
		if(input.isEditable()){
			String date = txtDate.getText();
			String time = txtTime.getText();
			// Selection index 1 is "PM". Any other index, including none (-1), is treated as "AM".
			String amPm = cmbAmPm.getSelectionIndex() ==1? "PM":"AM";
			// The parts are joined with no separator. This matches the parse pattern of date
			// format plus time format plus "a".
			dateString = (date+time).length()==0 ? "" : date+time+amPm;
		}
		else{
			dateString = dateTime.getText();
		}
		
		if(YRCPlatformUI.isVoid(dateString)){
			return "";
		}
		
		try {
			// The conversion goes from the user time zone to the system time zone, which is the
			// reverse of getString().
			dateString = YRCDateTimeUtils2.convertString(dateString,
					input.getDateFormat()+input.getTimeFormat()+"a",
					YRCDateTimeUtils.ISO_DATETIME_FORMAT,
					YRCPlatformUI.getYRCUserLocale().getTimeZone(),
					this.systemLocale.getTimeZone());
		} catch (Exception x) {
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("Error while parsing date",x);
			}
		}
		
		return dateString;	
	}

	
	/**
	 * Sets text into this control. The ISO formatted value is converted into the formats used by the controls.
	 * 
	 * @param value - String representation of date.
	 */
	public void setText(String namespace, String value){
			
		if(YRCPlatformUI.isVoid(value)){
			
			if(input.isEditable()){
				// The flag is set before each setText() so the modify listener can tell a model
				// update from a user edit.
				txtDate.setData(DATA_SET_THROUGH_MODEL, true);
				txtDate.setText("");
				txtTime.setData(DATA_SET_THROUGH_MODEL, true);
				txtTime.setText("");
				cmbAmPm.setData(DATA_SET_THROUGH_MODEL, true);
				cmbAmPm.setText("");
				
			}
			else{
				dateTime.setText("");
			}
			return;
		}
		
		if(input.isEditable()){
			
			txtDate.setData(DATA_SET_THROUGH_MODEL, true);
			txtDate.setText(getString(value,input.getDateFormat()));
			txtTime.setData(DATA_SET_THROUGH_MODEL, true);
			txtTime.setText(getString(value,input.getTimeFormat()));
			cmbAmPm.setData(DATA_SET_THROUGH_MODEL, true);
			// The AM or PM marker is mapped to its localized combo item. If amPmMap has no entry
			// for it, an empty string is passed to setText().
			String amPmItem = amPmMap.get(getString(value,"a"));
			cmbAmPm.setText(amPmItem == null ? "" : amPmItem);
		}
		else{
			dateTime.setText(getString(value,input.getDateTimeFormat()));
		}
		
	}

public static void main(String[] args) {
		
	}
 
/**
 * Reformats an ISO model value into the given pattern, converting from the system time zone to the
 * user time zone. It returns "" if the conversion fails.
 */
protected String getString(String value,String format){
	
	
	String str="";

	try{
		str = YRCDateTimeUtils2.convertString(value,
				YRCDateTimeUtils.ISO_DATETIME_FORMAT,
				format,
				this.systemLocale.getTimeZone(),
				YRCPlatformUI.getYRCUserLocale().getTimeZone());
	}
	catch (Exception x) {
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace("Error while parsing date",x);
		}
	}

	return str;
}

/**
 * Returns true if the user text can be read in the given user format.
 */
private boolean isValidUserText(String text, String format){
	try{
		return !YRCPlatformUI.isVoid(YRCDateTimeUtils2.convertString(text,
				format,
				format,
				YRCPlatformUI.getYRCUserLocale().getTimeZone(),
				YRCPlatformUI.getYRCUserLocale().getTimeZone()));
	}
	catch (Exception x) {
		return false;
	}
}




}

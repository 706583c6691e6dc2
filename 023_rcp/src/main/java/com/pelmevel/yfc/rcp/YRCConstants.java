package com.pelmevel.yfc.rcp;

/**
 * Shared keys and codes for manifests, bindings, validation, user exits and actions. Their string
 * values are matched elsewhere, so renaming a value breaks existing lookups.
 */
public class YRCConstants {
	
	/**
	 * This key and the next are read from the control's data map by YRCComboBindingData.
	 */
	public static final String YRC_SOURCE_BINDING = "YRCSourceBinding";
	public static final String YRC_TARGET_BINDING = "YRCTargetBinding";
		
	/**
	 * The misspelling "Defination" is part of these key values. Correcting it would change the
	 * keys and break lookups.
	 */
	public static final String YRC_TABLE_BINDING_DEFINATION = "YRCTableBindingDefination";
	public static final String YRC_COMBO_BINDING_DEFINATION = "YRCComboBindingDefination";
	public static final String YRC_LIST_BINDING_DEFINITION = "YRCListBindingDefinition";
	public static final String YRC_TEXT_BINDING_DEFINATION = "YRCTextBindingDefination";
	public static final String YRC_LABEL_BINDING_DEFINITION = "YRCLabelBindingDefinition";
	public static final String YRC_STYLED_TEXT_BINDING_DEFINATION = "YRCStyledTextBindingDefination";
	public static final String YRC_BUTTON_BINDING_DEFINATION = "YRCButtonBindingDefination";
	public static final String YRC_LINK_BINDING_DEFINATION = "YRCLinkBindingDefination";
	
	/**
	 * Key for Control Extension in manifest xml. The value of the key is the comma seperated list of extension names
	 */
	public static final String YRC_CONTROL_VALIDATION = "yrc:validationSet";
	
	/**
	 * Key for Control Extension in manifest xml. The value of the key is the CSS id that should be applied to the control whenever validation 
	 * fails.
	 */
	public static final String YRC_CONTROL_CUSTOMTYPE = "yrc:customType";
	
	/**
	 * The styleitem id value to be applied to the control when validation failed and data type of as error
	 */
	public static final String YRC_VALIDATION_ERROR_THEME = "validationError";
	
	/**
	 * 	The styleitem id value to be applied to the control when validation failed and data type of as warning
	 */
	public static final String YRC_VALIDATION_WARNING_THEME = "validationWarning";
	
	/**
	 * 	The attribute name applied on the widget to refer the form that it belongs to
	 */
	public static final String YRC_OWNERPART = "yrc:ownerPart";
	
	/**
	 * 	The key for getting the control which is set where we should display the error and warnings
	 */
	
	public static final String FORM_ERR_WARN_DISPLAY = "yrc:errorWarningDisplayControl";
	
	/**
	 * 	The attribute name to hold the control name
	 */
	public static final String YRC_CONTROL_NAME = "name";
	
	public static final String YRC_CONTROL_MULTIPLEBINDING_KEY = "keycorrespondingtowhichvaluewillbedisplayed";
		
	public static final String YRC_CHECK_BOX_CELL_EDITOR = "YRCCheckBoxCellEditor";
	public static final String YRC_TEXT_BOX_CELL_EDITOR = "YRCTextBoxCellEditor";
	public static final String YRC_COMBO_BOX_CELL_EDITOR = "YRCComboBoxCellEditor";
	
	public static final String EXTN_ATTACH_AFTER = "AFTER";
	public static final String EXTN_ATTACH_BEFORE = "BEFORE";
	public static final String EXTN_ATTACH_WITHIN = "WITHIN";
	
	
	public static final String IMAGE_SMALL = "IMAGE_SMALL";
	public static final String IMAGE_MEDIUM = "IMAGE_MEDIUM";
	public static final String IMAGE_BIG = "IMAGE_BIG";
	
	/**
	 * Validation error codes. ERROR_NONE is -1, and ERROR_FILE further down is 4, so the codes are
	 * not one contiguous range.
	 */
	public static final int ERROR_MANDATORY = 1;
	public static final int ERROR_DATATYPE = 2;
	public static final int ERROR_CUSTOM = 3;
	public static final int ERROR_NONE = -1;
	
	public static final String WIZARD_INPUT_OBJECT = "YRCWizardInputObjectForRule";
	
	public static final String YRC_CONTROL_DISABLE = "Disable";
	public static final String YRC_CONTROL_ERROR = "Error";
	public static final String YRC_CONTROL_WARNING = "Warning";
	public static final String YRC_CONTROL_NULL = "Null";
	
	// User Exit constants
	public static final String UE_INPUT_ELEMENT_ROOT = "InvokeUE";
	public static final String UE_INPUT_ELEMENT_CHILD = "XMLData";
	public static final String UE_INPUT_ATTRIBUTE_TRANSACTION_ID = "TransactionId";
	public static final String UE_INPUT_ATTRIBUTE_USEREXIT_NAME = "UserExit";
	public static final String UE_API_NAME = "invokeUE";
	public static final String GET_COMERGENT_RESPONSE_API_NAME = "getComergentResponse";
	
	public static final String USER_NAMESPACE = "UserNameSpace";
	public static final String SUPERVISOR_NAMESPACE = "SupervisorNameSpace";
	public static final String EDITOR_INPUT_NAMESPACE = "EditorInputNameSpace";
	
	/**
	 * Fully qualified class and command ids. They must match the real class names exactly.
	 */
	public static final String ACTION_HOME = "com.pelmevel.yfc.rcp.internal.YRCHomeAction";
	public static final String ACTION_EXTEND = "com.pelmevel.yfc.rcp.internal.YRCOpenExtnTool";
    public static final String ACTION_LOGOUT = "com.pelmevel.yfc.rcp.internal.YRCLogoutAction";
	public static final String ACTION_EXIT = "com.pelmevel.yfc.rcp.internal.YRCExitApplicationAction";
    public static final String ACTION_ABOUT = "com.pelmevel.yfc.rcp.internal.YRCAboutDialogAction";
    public static final String ACTION_ONLINE_HELP = "com.pelmevel.yfc.rcp.internal.YRCOnlineHelpAction";
    public static final String ACTION_TOGGLE_TRACE = "com.pelmevel.yfc.rcp.internal.YRCStartStopTraceAction";

	public static final String ACTION_REFRESH_SCREEN = "com.pelmevel.yfc.rcp.internal.YRCRefreshScreenAction";
	public static final String COMMAND_REFRESH_SCREEN = "com.pelmevel.yfc.rcp.command.YRCRefreshScreen";
	
	public static final String TOOLTIP_NONE = "yrc_noTooltipKey";
	public static final String YRC_CUSTOM_CTRL_INSTANCE = "YRCCustomBindingDefination";
	
	public static final String FILE_UPLOAD_ONSELECT = "ONSELECT";
	public static final String FILE_UPLOAD_ONSUBMIT = "ONSUBMIT";
	
	/**
	 * Property names for file upload settings, looked up by key.
	 */
	public static final String FILE_UPLOAD_MAX_FILE_SIZE = "sc.file.upload.maxfilesize";
	public static final String FILE_UPLOAD_ALLOWED_TYPES = "sc.file.upload.allowedfiletypes";

	public static final int ERROR_FILE = 4;
	public static final String FILE_UPLOAD_TYPE = "sc.file.upload.type";

}

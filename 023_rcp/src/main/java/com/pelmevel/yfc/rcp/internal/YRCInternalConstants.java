/*
 * Holds shared string keys and values, plus two int values, that other code refers to by name
 * instead of repeating the literals. There are no methods and no changeable state, since every
 * member is a public static final field read as YRCInternalConstants.NAME. The String and int
 * fields are set from literals, so javac copies their values into each class that reads them. A
 * changed value therefore only reaches a caller once that caller is recompiled as well.
 */
package com.pelmevel.yfc.rcp.internal;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one; nothing here
 * needs an instance, and the class is neither final nor abstract.
 */
public class YRCInternalConstants {
	/**
	 * The trailing //$NON-NLS-1$ marker tells Eclipse's string-externalisation check not to flag
	 * that line's literal for translation; lines further down that lack it hold the same kind of
	 * internal key.
	 */
	public static final String YRC_TABLE_COLUMN_BINDING = "YRCTableColumnBinding"; //$NON-NLS-1$
	public static final String YRC_TABLE_ATTRIBUTE_BINDING = "YRCTableAttributeBinding"; //$NON-NLS-1$
        public static final String YRC_TABLE_SORTER = "YRCTableSorter"; //$NON-NLS-1$
        public static final String YRC_TABLE_SORTER_ASC_THEME = "YRCTableSorterAscTheme"; //$NON-NLS-1$
        public static final String YRC_TABLE_SORTER_DES_THEME = "YRCTableSorterDesTheme"; //$NON-NLS-1$
        public static final String YRC_TABLE_SORT_REQUIRED = "YRCTableSortRequired"; //$NON-NLS-1$
        public static final String YRC_TABLE_COLUMN_SORT_REQUIRED = "YRCTableColumnSortRequired"; //$NON-NLS-1$
	public static final String YRC_TABLE_COLUMN_REPEATING_ELEMENT_NAME = "YRCRepeatingElementName"; //$NON-NLS-1$
	public static final String YRC_TABLE_CURSOR_EDITOR_FOCUS_LOST = "YRCTableCursorEditorFocusLost"; //$NON-NLS-1$
	public static final String YRC_TABLE_CELL_MODIFIER_REQUIRED = "YRCTableCellModifierRequired"; //$NON-NLS-1$
	public static final String YRC_TABLE_VIEWER = "YRCTableViewer"; //$NON-NLS-1$
	public static final String YRC_TABLE_CURSOR = "YRCTableCursor"; //$NON-NLS-1$
	public static final String YRC_TABLE_RECREATED = "YRCTableRecreated"; //$NON-NLS-1$
	/**
	 * The value here differs from YRC_TABLE_ITEM_ERROR's value further down, so the two name
	 * separate keys despite their similar field names.
	 */
	public static final String TABLE_ITEM_ERROR_MAP = "YRCTableItemErrors"; //$NON-NLS-1$
        public static final String YRC_LIST_BINDING = "YRCListBinding"; //$NON-NLS-1$
	public static final String YRC_CODE_BINDING = "YRCCodeBinding"; //$NON-NLS-1$
	public static final String YRC_DESCRIPTION_BINDING="YRCDescriptionBinding"; //$NON-NLS-1$
	public static final String YRC_THEME_BINDING="YRCThemeBinding"; //$NON-NLS-1$
	public static final String YRC_CONTENT_ASSIST_BINDING = "YRCContentAssistBinding"; //$NON-NLS-1$
	public static final String YRC_CCOMBO_NOT_MANDATORY= "YRCCComboNotMandatory"; //$NON-NLS-1$
	public static final String YRC_CCOMBO_EDITOR_DEFAULT_THEME="CComboEditor"; //$NON-NLS-1$
	public static final String YRC_COMBO_LOCALIZED="ComboisLocalized"; //$NON-NLS-1$
	public static final String YRC_CHECKED_VALUE_BINDING = "YRCCheckedValue"; //$NON-NLS-1$
    	public static final String YRC_UNCHECKED_VALUE_BINDING = "YRCUnCheckedValue"; //$NON-NLS-1$
	public static final String YRC_TABLE_FILTER_LIST = "YRCFilterList";//$NON-NLS-1$
	public static final String YRC_TABLE_LASTSORTED_COLUMN = "YRCLastSortedColumnIndex";//$NON-NLS-1$
	public static final String YRC_BEHAVIOR="YRCBehavior";//$NON-NLS-1$
	public static final String YRC_SCREEN_HANDLER = "YRCScreenHandler";//$NON-NLS-1$
	public static final String YRC_TABLE_COLUMNORDER = "YRCTableColumnOrder";//$NON-NLS-1$
	public static final String YRC_PANEL_HOLDER = "YRCPanelHolder";//$NON-NLS-1$
	/**
	 * Number, Char, Flag, Date, Time and DateTime are in mixed case while YRC_STRING is all
	 * capitals, so any String.equals match against them must use the casing exactly as written.
	 */
	public static final String YRC_NUMBER="Number";//$NON-NLS-1$

	public static final String YRC_CHAR="Char";//$NON-NLS-1$
	public static final String YRC_FLAG="Flag";//$NON-NLS-1$
    public static final String YRC_DATE="Date";//$NON-NLS-1$
	public static final String YRC_TIME="Time";//$NON-NLS-1$
	public static final String YRC_DATETIME="DateTime"; //$NON-NLS-1$
	public static final String YRC_STRING = "STRING"; //$NON-NLS-1$
	public static final String YRC_INTERNAL_FORM_ID = "yrcInternalFormid"; //$NON-NLS-1$
	/**
	 * The keys from here down to YRC_VALIDATION_OLD_TOOLTIP share the "yrc:" prefix, as does
	 * YRC_DB_LOCALIZED further down.
	 */
	public static final String YRC_CONTROL_DATATYPE = "yrc:dataType";  //$NON-NLS-1$
	public static final String YRC_VALIDATION_ISFIELD_INERROR =  "yrc:fieldInError";  //$NON-NLS-1$
	public static final String YRC_VALIDATION_ERR_WARN_MSG =  "yrc:validationErrorMessage";  //$NON-NLS-1$
        public static final String YRC_VALIDATION_OLD_BG_COLOR = "yrc:validationOldBGColor"; //$NON-NLS-1$
	public static final String YRC_VALIDATION_OLD_FG_COLOR = "yrc:validationOldFGColor"; //$NON-NLS-1$
	public static final String YRC_VALIDATION_OLD_FONT = "yrc:validationOldFont"; //$NON-NLS-1$
	public static final String YRC_VALIDATION_OLD_TOOLTIP = "yrc:validationOldToolTip"; //$NON-NLS-1$
	/**
	 * Both int values are bare literals with no derivation or unit given in this class; like the
	 * string keys, they are compile-time constants and get inlined into readers.
	 */
	public static final int YRC_SCROLL_BAR_WIDTH = 20;
	public static final int YRC_DEFAULT_PIXEL_MULTIPIER = 7;

	public static final String THEME_CONTROL_NAME_NOT_FOUND = "ControlNameNotFound";
	public static final String THEME_COMPOSITE_NAME_NOT_FOUND = "CompositeNameNotFound";
	public static final String THEME_CONTROL_DATATYPE_NOT_FOUND = "ControlDatatypeNotFound";
	/**
	 * The value is a dotted identifier in the same form as the Eclipse context ids CONTEXT_WINDOW
	 * and CONTEXT_DIALOG_AND_WINDOW further down.
	 */
	public static final String CONTEXT_GLOBAL = "com.pelmevel.rcp.contexts.global";
	public static final String DEFAULT_SCHEMA_ID = "defaultYantraKeyConfigurations";
	public static final String YRC_TABLE_COLUMN_FILTER_BINDING = "TableColumnFilterBinding";
	public static final String YRC_DB_LOCALIZED = "yrc:dblocalized"; //$NON-NLS-1$
	public static final String IMAGE_DEFAULT = "IMAGE"; //$NON-NLS-1$
	public static final String SMILEY_THEME_START_KEY = "SMILEY"; //$NON-NLS-1$
	public static final String YRC_TABLE_FILTER_HELPER = "TableFilterHelper";	//$NON-NLS-1$
	public static final String YRC_TABLE_MENU_HELPER = "TableMenuHelper";	//$NON-NLS-1$
	public static final String YRC_TABLE_MODEL_MANAGER = "TableModelManager";	//$NON-NLS-1$
	public static final String YRC_TABLE_ITEM_ERROR = "ItemDataTypeError";
	public static final String CUSTOM_ERROR_MESSAGE = "YRCCustomErrorMessage";
	public static final String YRC_WIZARD_PAGE_BEHAVIOR = "YRCWizardPageBehavior";
	public static final String YRC_TABLE_TOOLTIP_BINDING = "YRCTableTooltipBinding";
	public static final String YRC_TABLE_TOOLTIP_KEY = "YRCTableTooltipKey";
	/**
	 * Values in this group do not follow their field names, so code or stored data matching on the
	 * text must use the value, not the field name.
	 */
	public static final String LOCATION_ID = "id";
	public static final String LOCATION_PROXY_HOST = "proxyServer";
	public static final String LOCATION_PROXY_PORT = "proxyPort";
	public static final String LOCATION_UPDATE_TYPE = "updateType";
	public static final String CTRL_SET_THRU_MODEL = "ControlIsSetBySetModel";
	public static final String MANDATORY_FIELD = "MandatoryField";
	public static final String TEXT_PREV_VALUE = "TextPreviousValue";
	public static final String THEME_MANDATORY = "MandatoryTheme";
	public static final String YRC_TABLE_COLUMN_SORT_BINDING = "TableSortBinding";
	
	/**
	 * The three values are lowercase words, and a case-sensitive comparison must spell them the
	 * same way.
	 */
	public static final String UPDATE_TYPE_PULL = "pull"; //$NON-NLS-1$
	public static final String UPDATE_TYPE_PUSH = "push"; //$NON-NLS-1$
	public static final String UPDATE_TYPE_NONE = "none"; //$NON-NLS-1$
	
	public static final String ACTION_EXTEND = "com.pelmevel.ide.rcpextn.openExtnTool"; //$NON-NLS-1$
	
	/**
	 * The OS_ values are lowercase names and are spelled the same as the operating-system
	 * constants of the Eclipse runtime's Platform class.
	 */
	public static final String  OS_WIN32 = "win32";	  //$NON-NLS-1$
	public static final String  OS_LINUX = "linux";	  //$NON-NLS-1$
	public static final String  OS_SOLARIS = "solaris";	  //$NON-NLS-1$
	public static final String  OS_HPUX = "hpux";	  //$NON-NLS-1$
	public static final String  OS_QNX = "qnx";	  //$NON-NLS-1$
	public static final String  OS_AIX = "aix";	  //$NON-NLS-1$
	public static final String  OS_UNKNOWN = "unknown";	  //$NON-NLS-1$
	
	public static final String API_LOGIN = "login";
	public static final String API_LOGOUT = "logout";
	public static final String EXTN_ACTION_ID = "ExtnActionId";
	public static final String EXTN_ACTION_CLASS = "ExtnActionClass";
	public static final String EXTN_KEY_SEQUENCE = "ExtnKeySequence";
	public static final String YRC_EXTENSION_VALIDATOR = "YRCExtensionValidatior";
	/**
	 * Unlike the neighbouring extension keys, this value starts with a lowercase letter and
	 * carries neither the YRC nor the Extn prefix.
	 */
	public static final String EXTN_IS_MANDATORY = "isMandatory";
	public static final String EXTN_TEXT_STYLE = "YRCExtnTextStyle";
	
	public static final String ID_MENU_VIEW = "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView";
	/**
	 * These two values are ids of contexts that the Eclipse workbench predefines, so they must
	 * keep this exact spelling to refer to those contexts.
	 */
	public static final String CONTEXT_WINDOW = "org.eclipse.ui.contexts.window";
	public static final String CONTEXT_DIALOG_AND_WINDOW = "org.eclipse.ui.contexts.dialogAndWindow";
	public static final String CONTEXT_RELATED_TASKS = "com.pelmevel.yfc.rcp.relatedTasks";
	public static final String KEY_POS_LISTENER = "YRCPOSKeyListener";
	public static final String CONTROL_FOREIGN_PANEL_TYPE = "InnerPaneltype";
	/**
	 * This field is typed Object, so unlike its neighbours it is not a compile-time constant. It
	 * is read at run time rather than inlined, cannot label a switch case, and must be cast before
	 * being passed where a String is required.
	 */
	public static final Object IS_EXTN_KEY_CONTEXT_WIZARD_LEVEL = "IsKeyContextWizardLevel";
	public static final String INIT_PAGE_IN_PROGRESS = "yrcInitPageInProgress";
	public static final String OWNER_COMPOSITE = "yrcOwnerComposite";
	public static final String COMMAND_START_CALL_TIME = "yrcCommandStartCallTime";
	public static final String SHOW_NAVIGATOR_AS_MENU = "shownavigatorasmenu";
	public static final String BORDER = "BORDER";
	public static final String THEME_NONEDITABLE_TEXTBOX = "NoneditableTextboxTheme";
	
	
	public static final String VALIDQUALIFIERTAG = "ValidQualifiedTag";
	public static final String VERSIONEDCOMBOTHEME = "VersionedComboTheme";
	
	public static final String DIFFERENTVERSIONPREFFIX = "DifferentVersionPreffix";
	
	public static final String OUTOFBOXMANDATORY = "OutOfBoxMandatory";
	/**
	 * UTF-8 is one of the charsets every Java platform must support, so Charset.forName and
	 * String.getBytes(String) accept this name everywhere.
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 * Like many fields here, the value is not derived from the field name, so any lookup by text
	 * must use the value exactly as written.
	 */
	public static final String YRC_VALIDATION_REQUIRED = "YRCExtnValidationReguired";
	

}

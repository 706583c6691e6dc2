package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.IYRCViewerSorter;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCBaseTextBindingData;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCConstants;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;
import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCValidationResponse;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is the core brain of the framework behind the screen. This class,
 * along with YRCModelManager provides the necessary services for working with
 * widgets. This class is notified whenever any nature of initialization needs
 * to be done on the UI. It also keeps track of the list of fields in error.
 * 
 */
@SuppressWarnings({ "unchecked", "unchecked", "unchecked", "unchecked",
		"unchecked", "unchecked", "unchecked", "unchecked" })
public class YRCScreenHandler {

	// fieldsNameControlMap : Holds the user defined name to control mapping
	public Map fieldsNameControlMap = null;

	// The YRCWidgetDetails for all the widgets on the screen are put into this
	// map with the user defines UI control name being the key
	public Map fieldsNameDetailsMap = new HashMap();

	// The model manager for this screen
	private YRCModelManager modelManager = null;

	// This is the top panel composite that is used for
	// composite.isDisposed()/Style etc.
	public Composite composite = null;

	// using this ID YRC Extensions can be found out
	private String formId = null;

	// keeps track of the naming for widgets without names
	private int widgetName = 0;

	private YRCExtentionBehavior extentionBehaviour;

	private int numberOfAPICallsInProgress = 0;

	private ArrayList lstErrorFields = new ArrayList();

	// Whether modifications to the UI are to be made
	private boolean isExtensible = true;

	/*
	 * Child panels that have their own behavior
	 */
	private ArrayList childPanelsList = new ArrayList();

	private HashMap actionIdControlMap = new HashMap();

	private boolean dirty = false;

	private Map status = new HashMap();

	private Map objectsInErrorsMap = new HashMap();

	private String pluginId;

	public static final int STATUS_MAP_MAX_SIZE = 4;

	private Map extendedTableBindingDataMap = new HashMap();

	private ArrayList cellModifierList = new ArrayList();

	private YRCBehavior screenHandlerBehavior;

	public YRCScreenHandler(YRCBehavior behavior, Composite parent,
			String formID) {
		this.screenHandlerBehavior = behavior;
		this.composite = parent;
		this.formId = formID;
		if (composite instanceof IYRCNotExtensible) {
			this.isExtensible = false;
		}
		YRCPlatformUI.trace("Initializing screen in screen handler");
		// Extensions are looked up and the extension behavior created before the model manager and
		// control bindings exist, so extension code runs first; binding and the extension template
		// then follow in performScreenInitializations.
		performScreenInitializations(formID);
		// Packing after initialization lets sizes reflect any localized text and themes applied
		// while binding the controls.
		parent.pack(true);

		if (YRCPlatformUI.isDebugMode()) {
			checkTargetBinding();
		}
	}

	/**
	 * Validates whether each of the command input namespaces have a matching
	 * target namespace for the java class
	 */
	private void checkTargetBinding() {
		String inputNamespaces = "";
		ArrayList list = YRCCommandRepository.getCommands(formId);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			YRCCommand command = (YRCCommand) iter.next();
			if (command.getInputNamespace() != null) {
				String inputNamespace = command.getInputNamespace().getName();
				if (!modelManager.hasTargetNamespace(inputNamespace)) {
					inputNamespaces = inputNamespaces + inputNamespace + "\n";
				}
			}
		}

		if (!YRCPlatformUI.isVoid(inputNamespaces)) {
		}
	}

	/**
	 * Returns the form name this screen represents
	 * 
	 * @return Form name
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * Initializes UI to take care of YRC annotations and applies extensibility
	 * related modifications.
	 * 
	 * @param wizard
	 * @param page
	 * @param formId
	 */
	public void performWizardPageInitializations(YRCWizard wizard,
			IYRCComposite page, String formId) {
		setScope();
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI
					.trace("Calling Extention Template for formId: " + formId);
		}
		YRCUIExtensionHandler.callExtentionTemplate(formId,
				fieldsNameControlMap, fieldsNameDetailsMap, this, true, wizard);
	}

	/**
	 * Sets the current behavior's composite as the current page scope. Also
	 * enables the actionIds which the child behaviors respond to.
	 */
	private void setScope() {
		getChildBehaviors("");
		// An editor part becomes the page scope only while it is visible and a current part
		// exists. Otherwise the desktop's current page keeps the scope and has its action handlers
		// enabled.
		IYRCPanelHolder panelHolder = (IYRCPanelHolder) composite
				.getData("YRCPanelHolder");
		if (panelHolder != null && panelHolder instanceof YRCEditorPart) {
			YRCEditorPart editorPart = (YRCEditorPart) panelHolder;
			if (editorPart.isEditorVisible()
					&& YRCDesktopUI.getCurrentPart() != null) {
				YRCDesktopUI.setPageScope((IYRCComposite) composite);
			}
		} else {
			Composite currentPage = YRCDesktopUI.getCurrentPage();
			if (currentPage != null && !currentPage.isDisposed()
					&& currentPage instanceof IYRCComposite) {
				YRCKeyRegistry.getInstance().enableActionHandlers(
						YRCDesktopUI
								.getScopeIdList((IYRCComposite) currentPage));
				YRCDesktopUI.setPageScope((IYRCComposite) currentPage);
			}
		}
	}

	/**
	 * Initializes UI to take care of YRC annotations and applies extensibility
	 * related modifications.
	 * 
	 * @param formName
	 */
	void performScreenInitializations(String formName) {
		pluginId = YRCCommandRepository.getPluginId(formName);

		// by default a composite is extensible unless specified otherwise
		if (isExtensible) {

			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("Calling Extention Template for formId: "
								+ formName);
			}
			YRCFormExtension formExtn = YRCUIExtensionHandler.getFormExtension(
					formName, false, null);
			if (formExtn != null) {
				YRCUIExtensionHandler.createExtensionBehavior(this, formExtn);
			}
		}

		// in order to perform extensions and before behavior methods are called
		// we need to initialize the model manager first
		modelManager = new YRCModelManager(composite, this);

		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("Initializing control name map");
		}

		// perform the user bindings for the controls on the screen
		fieldsNameControlMap = createNameControlMapAndBindControls(
				(IYRCComposite) composite, composite);

		if (isExtensible) {

			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("Calling Extention Template for formId: "
								+ formName);
			}
			YRCUIExtensionHandler.callExtentionTemplate(formName,
					fieldsNameControlMap, fieldsNameDetailsMap, this, false,
					null);
		}
	}

	/**
	 * Creates a map of UI control name to its controls & binds the control to
	 * the element attributes specified against it.
	 * 
	 * @param cmp
	 * @return mapping details
	 */
	Map createNameControlMapAndBindControls(IYRCComposite ownerComposite,
			Composite cmp) {
		Map fieldNameMap = new HashMap();
		try {
			initializeAllControls(ownerComposite, cmp, fieldNameMap);
		} catch (RuntimeException e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("exception in initializeAllControls", e);
			}
			throw e;
		}
		return fieldNameMap;
	}

	public void initializeAllControls(IYRCComposite ownerComposite,
			Composite cmp, Map fieldNameMap) {
		// When a child panel with its own behavior is found anywhere in the tree, the page scope
		// and action handlers are set again so that the child's action ids are included.
		if (initializeRecursively(ownerComposite, cmp, fieldNameMap)) {
			setScope();
		}
	}

	private boolean initializeRecursively(IYRCComposite ownerComposite,
			Composite composite, Map fieldNameMap) {
		// A nested IYRCComposite that carries its own behavior is owned by that behavior. It is
		// recorded as a child panel and not walked, so its controls never enter this handler's
		// name maps. The top composite itself is always walked.
		if (composite != this.composite && composite instanceof IYRCComposite
				&& composite.getData("YRCBehavior") != null) {

			YRCBehavior behv = (YRCBehavior) composite
					.getData("YRCBehavior");
			// To reset the BehaviorListener dirty bit as true;
			behv.setDirty(false);
			childPanelsList.add(composite);
			return true;
		}
		boolean childBehaviorFound = false;

		/*
		 * Take all names and initialize control, set data
		 */
		initializeComposite(fieldNameMap, composite);

		Control composites[] = composite.getChildren();

		String parentFormId = "";
		if (this.composite instanceof YRCWizard) {
			parentFormId = ((YRCWizard) this.composite).getCurrentPageID();
		} else {
			parentFormId = getFormId();
		}
		if (null != composites) {
			if (composites.length > 0) {
				for (int i = 0, len = composites.length; i < len; i++) {

					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("trying binding: "
								+ composites[i].getData("name"));
					}

					// remember the form the control belongs to
					String AUTO_PARENT_FORM_ID = "auto_parentForm";
					composites[i].setData(AUTO_PARENT_FORM_ID,
							parentFormId);

					// initialize composite bindings
					modelManager.initializeControlBinding(ownerComposite,
							composites[i]);

					// recursively populate for lower level composites
					if (composites[i] instanceof Composite) {
						// Custom controls are registered as single named controls and not
						// descended into, so their inner widgets get no names of their own.
						if (YRCScreenUtils.isCustomControl(composites[i])) {
							initializeControl(ownerComposite, fieldNameMap,
									composites[i]);
							
								Composite cmp = (Composite)YRCInternalUtils.getIYRCComposite(composites[i]);
								if( cmp == null) {
									if (YRCPlatformUI.isTraceEnabled()) {
									YRCPlatformUI.trace("can not set behavior : "+ composites[i]);
									}
								}
							
						} else {
							Composite temp = (Composite) composites[i];
							if( temp instanceof IYRCComposite && temp.getData( "YRCBehavior") != null ) {
								YRCBehavior behv = (YRCBehavior) temp.getData("YRCBehavior");
								behv.setDirty(false);
								childPanelsList.add(temp);
								childBehaviorFound = true;
							} else if (initializeRecursively(ownerComposite,
									(Composite) composites[i], fieldNameMap)) {
								childBehaviorFound = true;
							}
						}
					} else {
						initializeControl(ownerComposite, fieldNameMap,
								composites[i]);
					}
				}
			}

		}
		return childBehaviorFound;
	}

	/**
	 * 
	 * @param fieldNameMap
	 * @param composite
	 */

	private void initializeComposite(Map fieldNameMap, Composite composite) {

		String controlName = (String) composite.getData("name");
		int widgetType = YRCScreenUtils.getWidgetType(composite);

		// is the user has not specified a name
		if (YRCPlatformUI.isVoid(controlName)) {

			// names should be unique and can be in the format of 0,1,2 etc.
			controlName = widgetName + "";

			widgetName++;// increment the count of the widgets

			if (isExtensible) {
				if (!(composite instanceof IYRCComposite)) {

					if (YRCPlatformUI.isDebugMode()) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI
									.trace("Found a composite without a name in form: "
											+ formId);
						}
						composite
								.setData("yrc:customType",
										"CompositeNameNotFound");
						composite.setToolTipText(YRCPlatformUI
								.getString("CompositeNameNotFound"));
					} else {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI
									.trace("Found a composite without a name in form: "
											+ formId);
							YRCPlatformUI
									.trace("Currently naming it as: "
											+ controlName);
						}
					}

				}
			}

		}

		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("found control: " + controlName);
		}
		YRCWidgetDetails widgetDetails = YRCScreenUtils.getWidgetDetails(
				controlName, null, widgetType);

		// On a duplicate name the later widget replaces the earlier one in both maps. The earlier
		// widget is then unreachable by name, and only a trace line records it.
		Object obj = fieldNameMap.put(controlName, composite);
		if (obj != null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Duplicate controlName specified.");
				YRCPlatformUI
						.trace("Duplicate Composite Name is: " + controlName);
			}
		}

		fieldsNameDetailsMap.put(controlName, widgetDetails);

		// localize the widget and apply its theme
		YRCScreenUtils.localizeWidget(composite, widgetDetails, formId, pluginId);
		YRCScreenUtils.applyTheme(composite,widgetDetails, formId);
	}

	/**
	 * 
	 * @param fieldNameMap
	 * @param control
	 */
	private void initializeControl(IYRCComposite ownerComposite,
			Map fieldNameMap, Control control) {

		String controlName = (String) control.getData("name");
		String customType = (String)control.getData("yrc:customType");

		int widgetType = YRCScreenUtils.getWidgetType(control);

		// The action id is registered before the unnamed-name check, so buttons and links are
		// mapped by action id even when they have no name.
		addControlAndActionIdToMap(control, widgetType);

		// is the user has not specified a name
		if (YRCPlatformUI.isVoid(controlName)) {

			// names should be unique and can be in the format of 0,1,2 etc.
			controlName = widgetName + "";

			widgetName++;// increment the count of the widgets

			if (YRCPlatformUI.isDebugMode()) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Found a control without a name in form: "
									+ formId);
				}
				control.setData("yrc:customType", "ControlNameNotFound");
				control.setToolTipText(YRCPlatformUI
						.getString("ControlNameNotFound"));

			} else {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Found a control without a name in form: "
									+ formId);
					YRCPlatformUI.trace("Currently naming it as: "
							+ controlName);
				}
			}
		}

		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("found control: " + controlName);
		}

		YRCWidgetDetails widgetDetails = YRCScreenUtils.getWidgetDetails(
				controlName, customType, widgetType);

		fieldsNameDetailsMap.put(controlName, widgetDetails);

		Object obj = fieldNameMap.put(controlName, control);
		if (obj != null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Duplicate controlName specified.");
				YRCPlatformUI.trace("Duplicate Control Name is: " + controlName);
			}
		}

		// localize the widget and apply its theme
		YRCScreenUtils.localizeWidget(control, widgetDetails, formId, pluginId);
		YRCScreenUtils.applyTheme(control, widgetDetails, formId);
		if (widgetDetails.getType() == YRCWidgetDetails.YRC_BUTTON
				|| widgetDetails.getType() == YRCWidgetDetails.YRC_LINK) {

			checkActionHandlers(control, widgetDetails);
		}
		handleTabList(control);
	}

	private void handleTabList(Control control) {
		if (control instanceof Text) {
			YRCBaseTextBindingData bData = (YRCBaseTextBindingData) control
					.getData("YRCTextBindingDefination");
			if (bData != null) {
				if (bData.isRemoveFromTabList()) {
					YRCScreenUtils.removeFromTabList(control);
				}
			}
		} else if (control instanceof StyledText) {
			YRCBaseTextBindingData bData = (YRCBaseTextBindingData) control
					.getData("YRCStyledTextBindingDefination");
			if (bData != null) {
				if (bData.isRemoveFromTabList()) {
					YRCScreenUtils.removeFromTabList(control);
				}
			}
		}

	}

	private void checkActionHandlers(Control control,
			YRCWidgetDetails widgetDetails) {
		// The adapter stored under "yrc:validationSet" marks a control whose listener is already
		// installed. This prevents a second listener, and a double fire, when controls are
		// initialized again.
		Object adapter = control.getData("yrc:validationSet");
		if (adapter != null && adapter instanceof SelectionAdapter) {
			return;
		}
		switch (widgetDetails.getType()) {
		case YRCWidgetDetails.YRC_BUTTON:
			final YRCButtonBindingData buttonData = (YRCButtonBindingData) control
					.getData("YRCButtonBindingDefination");
			if (buttonData != null) {
				if (!buttonData.isActionHandlerEnabled()) {
					return;
				}
				if (YRCPlatformUI.isVoid(buttonData.getActionId())) {
					return;
				}
				SelectionAdapter buttonSelectionAdapter = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						YRCPlatformUI.fireAction(buttonData.getActionId());
					}

				};
				((Button) control).addSelectionListener(buttonSelectionAdapter);
				control.setData("yrc:validationSet", buttonSelectionAdapter);
			}
			break;
		case YRCWidgetDetails.YRC_LINK:
			final YRCLinkBindingData linkData = (YRCLinkBindingData) control
					.getData("YRCLinkBindingDefination");
			if (linkData != null) {
				if (!linkData.isActionHandlerEnabled()) {
					return;
				}
				if (YRCPlatformUI.isVoid(linkData.getActionId())) {
					return;
				}
				SelectionAdapter linkSelectionAdapter = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						YRCPlatformUI.fireAction(linkData.getActionId());

					}

				};
				((Link) control)
						.addSelectionListener(linkSelectionAdapter);
				control.setData("yrc:validationSet", linkSelectionAdapter);

			}
			break;
		}
	}

	private void addControlAndActionIdToMap(Control control, int widgetType) {
		String actionId = null;
		ArrayList lst = new ArrayList();
		if (widgetType == YRCWidgetDetails.YRC_BUTTON) {
			YRCButtonBindingData buttonBindingData = (YRCButtonBindingData) control
					.getData("YRCButtonBindingDefination");
			if (buttonBindingData != null && !YRCPlatformUI.isVoid(buttonBindingData.getActionId())) {
				actionId = buttonBindingData.getActionId();
			}
		} else if (widgetType == YRCWidgetDetails.YRC_LINK) {
			YRCLinkBindingData linkBindingData = (YRCLinkBindingData) control
					.getData("YRCLinkBindingDefination");
			if (linkBindingData != null && !YRCPlatformUI.isVoid(linkBindingData.getActionId())) {
				actionId = linkBindingData.getActionId();
			}
		}
		if (YRCPlatformUI.isVoid(actionId)) {
			return;

		} else {
			lst.add(control);
			if (actionIdControlMap != null
					&& actionIdControlMap.containsKey(actionId)) {
				// Controls that share an action id are collected in one list. The first control
				// for an id creates that list.
				ArrayList tempLst = (ArrayList) actionIdControlMap
						.get(actionId);
				tempLst.add(control);
			} else {
				actionIdControlMap.put(actionId, lst);
			}
		}
	}

	/**
	 * Retrieve the model for a particular name space
	 * 
	 * @param namespace
	 * @return Xml document representing the model for namespace
	 */
	public Element getModel(String namespace) {
		return modelManager.getModel(namespace);
	}

	/**
	 * Set the model on the panel. The document is set as the model.
	 * 
	 * @param inElem
	 */
	public void setModel(Element inElem) {
		modelManager.setModel(inElem);
	}

	/**
	 * Set the model on the panel. The document is set as the model for name
	 * space 'namespace'.
	 * 
	 * @param namespace
	 *            name space for which the document is set
	 * @param inElem
	 *            document that is to set
	 */
	public void setModel(String namespace, Element inElem) {
		modelManager.setModel(namespace, inElem);
	}

	/**
	 * Recreate a target model for a particular name space
	 * 
	 * @param namespace
	 * @return target xml document representing the target model for namespace
	 */
	public Element getTargetModel(String namespace) {
		return modelManager.getTargetModel(namespace);
	}

	/**
	 * Recreate a target model for a particular name space
	 * 
	 * @param namespace
	 * @param ignoreEmptyAttributes
	 * @return target xml document representing the target model for namespace
	 */
	public Element getTargetModel(String namespace, boolean ignoreEmptyAttributes) {
		return modelManager.getTargetModel(namespace, ignoreEmptyAttributes);
	}

	/**
	 * Set a list of service specific model
	 * 
	 * @param nameSpace
	 * @param model
	 */
	public void setExtentionModel(String nameSpace, Element model) {
		modelManager.setExtentionModel(nameSpace, model);
	}

	/**
	 * Retrieves a list of service specific model
	 * 
	 * @param nameSpace
	 * @return service specific model for @param nameSpace
	 */
	public Element getExtentionModel(String nameSpace) {
		return modelManager.getExtentionModel(nameSpace);
	}

	/**
	 * Retrieves the String value of an UI control with @param controlName
	 * 
	 * @param controlName
	 * @return value of controlName
	 */
	public String getFieldValue(String controlName) {
		YRCWidgetDetails widgetDetails = (YRCWidgetDetails) fieldsNameDetailsMap
				.get(controlName);
		if (null == widgetDetails) {
			return null;
		}
		int widgetType = widgetDetails.getType();
		String value = null;

		switch (widgetType) {
		case YRCWidgetDetails.YRC_LABEL:
			return ((Label) fieldsNameControlMap.get(controlName)).getText();

		case YRCWidgetDetails.YRC_TEXT:
			return ((Text) fieldsNameControlMap.get(controlName)).getText();

		case YRCWidgetDetails.YRC_BUTTON:

			Button temp = (Button) fieldsNameControlMap.get(controlName);
			return getFieldValueForButton(temp);
		case YRCWidgetDetails.YRC_COMBO:

			Combo singleCombo = (Combo) fieldsNameControlMap.get(controlName);
			value = null;
			int selIndex = singleCombo.getSelectionIndex();
			if (selIndex != -1) {

				// A combo's stored code for the selected index is preferred over its display text.
				// The display text is used only when no code was stored.
				String selectedCode = (String) singleCombo
						.getData("YRCComboOptionIndex"
								+ String.valueOf(selIndex));
				if (null == selectedCode) {
					selectedCode = singleCombo.getItem(selIndex);
				}

				value = selectedCode;
			}
			return value;
		case YRCWidgetDetails.YRC_LIST:

			List singleList = (List) fieldsNameControlMap.get(controlName);
			String valueList = null;
			int selIndexList = singleList.getSelectionIndex();
			if (selIndexList != -1) {

				String selectedCode = (String) singleList
						.getData("YRCListOptionIndex"
								+ String.valueOf(selIndexList));
				if (null == selectedCode) {
					selectedCode = singleList.getItem(selIndexList);
				}

				valueList = selectedCode;
			}
			return valueList;
		case YRCWidgetDetails.YRC_STYLED_TEXT:
			return ((StyledText) fieldsNameControlMap.get(controlName))
					.getText();
		default:
			return null;

		}

	}
	
	/**
	 * Sets the String/ Boolan value of an UI control with @param fieldName
	 * 
	 * @param fieldName
	 * @param fieldValue
	 */
	public void setFieldValue(String fieldName, Object fieldValue) {

		if ((fieldValue instanceof String) || (fieldValue instanceof Boolean)) {

			YRCWidgetDetails widgetDetails = (YRCWidgetDetails) fieldsNameDetailsMap
					.get(fieldName);
			if (null == widgetDetails) {
				return;
			}
			int widgetType = widgetDetails.getType();
			switch (widgetType) {

			case YRCWidgetDetails.YRC_TEXT:
				((Text) fieldsNameControlMap.get(fieldName))
						.setText((String) fieldValue);
				// Setting text programmatically fires no focus events, so a synthetic FocusOut is
				// sent to run the listeners that react to edits.
				notifyFocusListener(fieldName, (String) fieldValue);
				break;
			case YRCWidgetDetails.YRC_BUTTON:
				Button btn = (Button) fieldsNameControlMap.get(fieldName);
				if ((YRCPlatformUI.hasStyle(btn, SWT.CHECK) || YRCPlatformUI.hasStyle(btn, SWT.RADIO))
						&& (fieldValue instanceof Boolean)) {
					Boolean value = (Boolean) fieldValue;
					if (YRCPlatformUI.hasStyle(btn, SWT.CHECK)) {
						btn.setSelection(value.booleanValue());
					} else {
						if (value.booleanValue()) {
							// All radio buttons in the same parent are cleared first, so only one
							// ends up selected even when SWT's automatic grouping does not apply.
							resetRadioButtonsInComposite(btn.getParent());
						}
						btn.setSelection(value.booleanValue());
					}
				} else {

					((Button) fieldsNameControlMap.get(fieldName))
							.setText((String) fieldValue);
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI
								.trace("WARNING: setFieldValue called for a button control, but the object passed is not a boolean.The value : ' "
										+ (String) fieldValue
										+ "' is set as display text");
					}

				}
				break;
			case YRCWidgetDetails.YRC_LABEL:
				((Label) fieldsNameControlMap.get(fieldName))
						.setText((String) fieldValue);
				break;

			case YRCWidgetDetails.YRC_COMBO:

				((Combo) fieldsNameControlMap.get(fieldName)).setText((String) fieldValue);
				notifyFocusListener(fieldName, (String) fieldValue);
				break;
			case YRCWidgetDetails.YRC_LIST:

				List lst = (List) fieldsNameControlMap.get(fieldName);
				// If no item matches, the index stays -1 and setSelection(-1) selects nothing.
				int index = -1;
				for (int i = 0; i < lst.getItemCount(); i++) {
					if (((String) fieldValue).equals(lst.getItem(i))) {
						index = i;
						break;
					}

				}
				((List) fieldsNameControlMap.get(fieldName))
						.setSelection(index);
				break;
			case YRCWidgetDetails.YRC_STYLED_TEXT:
				((StyledText) fieldsNameControlMap.get(fieldName))
						.setText((String) fieldValue);
				notifyFocusListener(fieldName, (String) fieldValue);
				break;
			}

		}
	}
	
	private void notifyFocusListener(String fieldName, String fieldValue) {
		Event event = new Event();
		event.type = SWT.FocusOut;
		event.data = fieldValue;
		event.text = fieldValue;
		Control contrl = getControl(fieldName);
		event.widget = contrl;
		if (contrl instanceof Text) {
			contrl.notifyListeners(SWT.FocusOut, event);
		} else if (contrl instanceof Combo) {
			contrl.notifyListeners(SWT.FocusOut, event);
		} else if (contrl instanceof StyledText) {
			contrl.notifyListeners(SWT.FocusOut, event);
		}
	}
	private void resetRadioButtonsInComposite(Composite parent) {
		Control[] controls = parent.getChildren();
		Control control = null;
		for (int i = 0; i < controls.length; i++) {
			control = controls[i];
			if ((control instanceof Button) && (YRCPlatformUI.hasStyle(control, SWT.RADIO))) {
				((Button) control).setSelection(false);
			}
		}

	}

	public String getFieldValueForButton(Button btn) {
		// A button without binding data returns its label. A bound check or radio button returns
		// the checked or unchecked binding value instead.
		if(!YRCPlatformUI.isVoid( btn ) && YRCPlatformUI.isVoid( btn.getData("YRCButtonBindingDefination") ) ) {
			return btn.getText();
		}
		YRCButtonBindingData btnData = (YRCButtonBindingData)btn.getData("YRCButtonBindingDefination");
		return (btn.getSelection() ?  btnData.getCheckedBinding() : btnData.getUnCheckedBinding()  );
	}
	

	/**
	 * This method highlights field where errors or warnings occurred
	 * 
	 * @param controlName
	 * @param response
	 */
	public void setFieldInError(String controlName,
			YRCValidationResponse response) {

		String message = null;
		if (response == null) {
			message = "Error/Warning occured on field: " + controlName;
		} else {
			message = response.getStatusMessage();
		}

		Control control = getControl("yrc:errorWarningDisplayControl");

		// If the Error/warning control is not specified in the screen XML then
		// use message view to display message.
		if (control == null) {
			YRCPlatformUI.setMessage(message);
		} else {
			setFieldValue("yrc:errorWarningDisplayControl", message);
		}
	}

	/**
	 * Marks the given widget as in error. Only widgets that are controls are
	 * handled.
	 * 
	 * @param widget
	 * @param errorType
	 */
	public void addFieldInError(Widget widget, int errorType) {
		if (widget instanceof Control) {
			addFieldInError((Control) widget, errorType, "");
		}
	}

	/**
	 * @param controlName
	 * @param errorType
	 * @param errorMessage
	 */
	public void addFieldInError(String controlName, int errorType,
			String errorMessage) {
		Control control = getControl(controlName);
		if (control != null) {
			addFieldInError(control, errorType, errorMessage);
		}
	}

	/**
	 * @param control
	 * @param errorType
	 * @param errorMessage
	 */
	public void addFieldInError(Control control, int errorType,
			String errorMessage) {
		addFieldInError(control, errorType, errorMessage, true);
	}

	/**
	 * @param control
	 * @param errorType
	 * @param errorMessage
	 * @param setFieldInError
	 */
	void addFieldInError(Control control, int errorType, String errorMessage,
			boolean setFieldInError) {

		// if message is not coming from the parent method set message to
		// default
		switch (errorType) {
		case YRCConstants.ERROR_MANDATORY:
			if (YRCPlatformUI.isVoid(errorMessage)) {
				errorMessage = YRCPlatformUI.getString("Control_is_Mandatory");
			}
			// Mandatory errors only save the old theme here. Highlighting of the field is not done
			// in this branch.
			saveOldTheme(control);
			break;

		case YRCConstants.ERROR_DATATYPE:
			YRCValidationResponse resp = new YRCValidationResponse(
					YRCValidationResponse.YRC_VALIDATION_ERROR, errorMessage);
			errorMessage = setFieldInError(resp, control);
			if (YRCPlatformUI.isVoid(errorMessage)) {
				errorMessage = YRCPlatformUI.getString("Specify_Valid_DataType");
			}
			break;
		case YRCConstants.ERROR_CUSTOM:
			if (YRCPlatformUI.isVoid(errorMessage)) {
				errorMessage = YRCPlatformUI
						.getString("YRCCustomErrorMessage");
			}

			setFieldInError(new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_ERROR,
					errorMessage), control);
			break;
		case YRCConstants.ERROR_FILE:
			YRCValidationResponse response = new YRCValidationResponse(
					YRCValidationResponse.YRC_VALIDATION_ERROR, errorMessage);
			setFieldInError(response, control);
			break;
		}

		// Sets up a message in the message view
		if (setFieldInError) {
			YRCPlatformUI.setMessage(errorMessage, true);
		}
		YRCErrorModel model = new YRCErrorModel(control, errorType, errorMessage);

		lstErrorFields.add(model);
	}

	/**
	 * @param controlName
	 * @param objectInError
	 * @param errorType
	 * @param property
	 * @param errorMessage
	 */
	public void addFieldInError(String controlName, Object objectInError,
			int errorType, String property, String errorMessage) {
		if (YRCPlatformUI.isVoid(errorMessage)) {
			errorMessage = YRCPlatformUI.getString("YRCUnknownError");
		}
		switch (errorType) {

		default:
			YRCErrorModel errorModel = new YRCErrorModel(controlName,
					objectInError, property, errorType, errorMessage);
			YRCPlatformUI.setMessage(errorMessage, true);
			lstErrorFields.add(errorModel);
			break;
		}
	}

	/**
	 * @param tableName
	 * @param property
	 * @return YRCTblClmBindingData
	 */
	private YRCTblClmBindingData getClmBindingData(String tableName,
			String property) {
		if (!YRCPlatformUI.isVoid(property)) {
			Widget table = getControl(tableName);
			YRCTableBindingData data = (YRCTableBindingData) table
					.getData("YRCTableBindingDefination");

			if (data != null) {
				YRCTblClmBindingData clm[] = data.getTblClmBindings();

				for (int i = 0; i < clm.length; i++) {
					if (YRCPlatformUI.equals(property, clm[i]
							.getAttributeBinding())) {
						return clm[i];
					}
				}
			}
		}

		return null;

	}

	/**
	 * @param control
	 */
	private void saveOldTheme(Control control) {
		// Saving the original colors, font and tooltip lets clearFieldError restore them once the
		// error is cleared.
		control.setData("yrc:fieldInError", new Boolean(true));
		control.setData("yrc:validationOldBGColor", control.getBackground());
		control.setData("yrc:validationOldFGColor", control.getForeground());
		control.setData("yrc:validationOldFont", control.getFont());
		control.setData("yrc:validationOldToolTip", control.getToolTipText());
	}

	/**
	 * @param widget
	 * @param errorType
	 */
	public void removeFieldInError(Widget widget, int errorType) {
		if (widget instanceof Control) {
			removeFieldInError(((Control) widget), errorType);
		}
	}

	/**
	 * @param controlName
	 * @param errorType
	 */
	public void removeFieldInError(String controlName, int errorType) {
		Control control = getControl(controlName);
		if (control != null) {
			removeFieldInError(control, errorType);
		}
	}

	/**
	 * @param control
	 * @param errorType
	 */
	private void removeFieldInError(Control control, int errorType) {
		YRCPlatformUI.clearErrorMessage();
		YRCErrorModel tempModel = new YRCErrorModel(control, errorType, "");

		// remove theming only if an error was registered for the control
		if (removeAllErrorModels(tempModel)) {
			switch (errorType) {

		case YRCConstants.ERROR_DATATYPE:
		case YRCConstants.ERROR_CUSTOM:
		case YRCConstants.ERROR_FILE:
			clearFieldError(control);
			break;
		}
		}
	}

	/**
	 * @param tempModel
	 */
	private boolean removeAllErrorModels(YRCErrorModel tempModel) {
		boolean removed = false;
		// Every equal entry is removed, because the same error may have been added more than once.
		while (lstErrorFields.contains(tempModel)) {
			lstErrorFields.remove(tempModel);
			removed = true;
		}

		return removed;
	}

	/**
	 * Checks whether any control has been set to be highlighted or not
	 * 
	 * @return True if a control is in error.
	 */

	public boolean hasError() {
		for (int i = 0; i < lstErrorFields.size(); i++) {
			YRCErrorModel model = (YRCErrorModel) lstErrorFields.get(i);
			// Error models whose widgets are disposed are pruned while scanning. The index is
			// stepped back so the element shifted into slot i is not skipped.
			if ((isModelWidgetDisposed(model))) {
				lstErrorFields.remove(i);
				i--;
				if (model.getObjectInError() != null) {
					objectsInErrorsMap.remove(model.getControlName()
							+ model.getObjectInError().hashCode()
							+ model.getProperty());
				}
			}

		}
		if (lstErrorFields.size() > 0) {
			return true;
		}
		// With no errors of its own, the handler still reports an error when any live child
		// behavior has one.
		if (getChildBehaviors().size() > 0) {
			Iterator itr = getChildBehaviors().iterator();
			while (itr.hasNext()) {
				YRCBaseBehavior behv = (YRCBaseBehavior) itr.next();
				if (behv.hasError()) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * @param model
	 * @return
	 */
	private boolean isModelWidgetDisposed(YRCErrorModel model) {
		// A model counts as disposed only when its own control is gone and also either the named
		// control is gone or no table item still holds the object in error. Control-based models
		// have a null name, so they fall through to the control check alone.
		return (!checkWidget(model.getControl()) && (!checkWidget(getControl(model
				.getControlName())) || !checkWidget(getTableItem(
				(Table) getControl(model.getControlName()),
				model.getObjectInError()))));
	}

	/**
	 * @param control
	 * @return
	 */
	private boolean checkWidget(Widget control) {
		return (control != null && !control.isDisposed());
	}

	/**
	 * Retrieve a control with a name
	 * 
	 * @param name
	 * @return <code>null</code> or a Control with the <b>name</b> field.
	 */

	public Control getControl(String name) {
		if (fieldsNameControlMap != null
				&& fieldsNameControlMap.containsKey(name)) {
			Control control = (Control) fieldsNameControlMap.get(name);
			if (!control.isDisposed()) {
				return control;
			}
		}
		return null;
	}

	/**
	 * Binds all the controls with the Attribute path on the panel.
	 * 
	 * @param control
	 */
	void initializeControlBinding(Control control) {
		modelManager.initializeControlBinding(getIYRCComposite(control), control);
	}

	/**
	 * @param extentionBehaviour
	 */
	public void setExtensionBehavior(YRCExtentionBehavior extentionBehaviour) {
		this.extentionBehaviour = extentionBehaviour;
	}

	/**
	 * @return
	 */
	public YRCExtentionBehavior getExtensionBehavior() {
		return extentionBehaviour;
	}

	/**
	 * @param tableName
	 * @return
	 */
	private Table getTable(String tableName) {

		// checking valid table name
		if (YRCPlatformUI.isVoid(tableName)) {
			return null;
		}

		// getting the UI control
		Control cntl = this.getControl(tableName);

		// validating control
		if (YRCPlatformUI.isVoid(cntl) || !(cntl instanceof Table)) {
			return null;
		}

		return (Table) cntl;
	}

	/**
	 * Gets selected element from the table.
	 * 
	 * @param tableName
	 * @return Selected element in table
	 */
	public Element getSelectedElement(String tableName) {

		// get table
		Table tbl = this.getTable(tableName);

		// validating table
		if (YRCPlatformUI.isVoid(tbl)) {
			return null;
		}

		// selection index should be >= 0
		if (tbl.getSelectionIndex() < 0) {
			return null;
		}

		// getting the table item
		TableItem tblItem = tbl.getItem(tbl.getSelectionIndex());

		if (YRCPlatformUI.isVoid(tblItem)
				|| !(tblItem.getData() instanceof Element)) {
			return null;
		}

		// A copy is returned, so changing it does not alter the element bound to the table row.
		return YRCXmlUtils.getCopy((Element) tblItem.getData());

	}

	/**
	 * This will select a row in the table.
	 * 
	 * @param tableName
	 * @param iRow
	 */
	public void selectRow(String tableName, int iRow) {

		// get table
		Table tbl = this.getTable(tableName);

		// validating table
		if (YRCPlatformUI.isVoid(tbl)) {
			return;
		}

		tbl.setFocus();
		tbl.setSelection(iRow);
	}

	/**
	 * Sets focus on the control with controlName
	 * 
	 * @param controlName
	 */
	public void setFocus(String controlName) {
		Control cntl = this.getControl(controlName);
		if (!YRCPlatformUI.isVoid(cntl)) {
			cntl.setFocus();
		}
	}

	/**
	 * Returns all namespaces & corresponding template xml used by the form.
	 * 
	 * @param formID
	 * @return Map of all name spaces
	 */
	public static HashMap getExposedSourceModelsMap(String formID) {
		String COMMAND_NAME = "getYRCXmlTemplates";
		YRCFormNamespaceInfo namespaceInfo = YRCCommandRepository
				.getFormNamespaceInfo(formID);

		if (!YRCPlatformUI.isVoid(namespaceInfo)) {
			if (namespaceInfo.isPopulated()
					&& (namespaceInfo.getNamespaces().size() == 0)) {
				return new HashMap();
			}
		} else {
			return new HashMap();
		}

		// The template fetch runs at most once per form. populated is set even when the call
		// returns nothing, so a failed fetch is not retried and later calls return the map as it
		// stands.
		if (!namespaceInfo.isPopulated()) {
			YRCApiContext ctx = new YRCApiContext();

			ctx.setApiName(COMMAND_NAME);

			ctx.setFormId("");

			Document inputDoc = createNamespaceInputDoc(namespaceInfo);
			ctx.setInputXml(inputDoc);
			ctx.setShowError(false);
			YRCApiCaller caller = new YRCApiCaller(ctx, true);

			caller.invokeApi();
			Document outputDoc = ctx.getOutputXml();
			namespaceInfo.setPopulated(true);

			if (YRCPlatformUI.isVoid(outputDoc)) {
				// Null, unlike the empty map returned above, means the server call produced no
				// output.
				return null;
			}

			populateNamespaceInfo(namespaceInfo, outputDoc);
		}
		return namespaceInfo.getNameSpaceXMLMap();

	}

	/**
	 * @param namespaceInfo
	 * @param outputDoc
	 */
	private static void populateNamespaceInfo(
			YRCFormNamespaceInfo namespaceInfo, Document outputDoc) {
		Element rootElement = outputDoc.getDocumentElement();

		Element namespaces = YRCXmlUtils.getChildElement(rootElement,
				"Namespaces");

		Iterator itr = YRCXmlUtils.getChildren(namespaces);

		Element namespaceElement = null;

		Element templateXml = null;

		YRCNamespace namespace = null;

		while (itr.hasNext()) {
			namespaceElement = (Element) itr.next();

			namespace = namespaceInfo.getNamespace(namespaceElement
					.getAttribute("Name"));

			// Returned namespaces that this form does not declare are skipped.
			if (YRCPlatformUI.isVoid(namespace)) {
				continue;
			}

			templateXml = YRCXmlUtils
					.getChildElement(namespaceElement, "TemplateXml");

			namespace.setXml(YRCXmlUtils.getCopy(YRCXmlUtils.getFirstChildElement(templateXml)));
		}

	}

	/**
	 * @param namespaceInfo
	 * @return
	 */
	private static Document createNamespaceInputDoc(
			YRCFormNamespaceInfo namespaceInfo) {
		Document root = YRCXmlUtils.createFromString("<Templates/>");
		Element rootElement = root.getDocumentElement();

		rootElement.setAttribute("formId", namespaceInfo.getFormId());
		Element namespaces = YRCXmlUtils.createChild(rootElement, "Namespaces");

		Element namespaceElement = null;
		YRCNamespace namespace = null;
		Iterator itr = namespaceInfo.getNamespaces().keySet().iterator();

		while (itr.hasNext()) {

			namespace = (YRCNamespace) namespaceInfo.getNamespaces().get(
					itr.next());

			namespaceElement = YRCXmlUtils.createChild(namespaces, "Namespace");
			namespaceElement.setAttribute("TemplateName", namespace
					.getTemplateName());
			namespaceElement.setAttribute("Name", namespace.getName());
			namespaceElement.setAttribute("pluginId", namespace.getPluginId());

		}

		YRCPlatformUI.trace("Input xml to getYRCXmlTemplates is: ", root);
		return root;
	}

	/**
	 * Add Table with specified number of rows
	 * 
	 * @param tableName
	 * @param numberOfRows
	 */
	public void addTableRows(String tableName, int numberOfRows,
			YRCBaseBehavior behv) {
		YRCTableModelManager.addTableRows(tableName, numberOfRows, behv, this);

	}

	public void apiCallStarted() {
		numberOfAPICallsInProgress++;
	}

	public void apiCallCompleted() {
		numberOfAPICallsInProgress--;

	}

	/**
	 * @return Returns true if api call is in Progress
	 */
	public boolean isAPICallInProgress() {
		// The counter is incremented by apiCallStarted and decremented by apiCallCompleted. The
		// two calls must stay paired, or this will report wrongly.
		return (numberOfAPICallsInProgress > 0);
	}

	/**
	 * @param control
	 * @return
	 */
	YRCErrorModel getErrorModelForWidget(Control control) {
		return getErrorModelForWidget(control, "");
	}

	/**
	 * @param control
	 * @param property
	 * @return
	 */
	private YRCErrorModel getErrorModelForWidget(Control control,
			String property) {
		for (int i = 0; i < lstErrorFields.size(); i++) {
			YRCErrorModel model = (YRCErrorModel) lstErrorFields.get(i);
			if ((model.getControl() != null) && (model.getControl().equals(control))) {
				return model;
			}
		}

		return null;
	}

	/**
	 * @param control
	 * @return Whether of not field is in Error
	 */
	boolean isFieldInError(Control control) {
		YRCErrorModel errorModel = new YRCErrorModel(control, 0, "");
		return lstErrorFields.contains(errorModel);
	}

	/**
	 * @param errorModel
	 * @return Whether of not field is in Error
	 */
	boolean isFieldInError(YRCErrorModel errorModel) {
		return lstErrorFields.contains(errorModel);
	}

	/**
	 * Shows error caused by validation of controls set as specified.
	 */
	public void showError() {

		if (!hasError()) {
			return;
		}
		if (lstErrorFields.size() > 0) {

			final YRCErrorModel model = (YRCErrorModel) lstErrorFields.get(0);
			if (!isModelWidgetDisposed(model)) {
				YRCPlatformUI.showError("Error", model.getErrorMessage());
				// Focus and cell editing are deferred until after the error dialog, through the
				// display queue.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

					public void run() {

						Table table = null;
						if (model.getControl() instanceof Text) {
							((Text) model.getControl()).setFocus();
						} else if (model.getControl() instanceof Combo) {
							((Combo) model.getControl()).setFocus();
						} else {

							if (model.getObjectInError() != null) {
								try {
									table = (Table) getControl(model
											.getControlName());
								} catch (Exception e) {
								YRCPlatformUI.trace(e);
									return;
								}

								YRCTableBindingData bindingData = (YRCTableBindingData) table
										.getData("YRCTableBindingDefination");

								if (bindingData.isFilterReqd()) {
									YRCTableFilterHelper filterHelper = (YRCTableFilterHelper) table
											.getData("TableFilterHelper");
									filterHelper.clearFilter(table);
								}

								IYRCCellModifier cellModifier = bindingData
										.getCellModifier();

								// The non-short-circuit & evaluates both sides. This is harmless
								// here because neither side has side effects.
								if (cellModifier != null & !YRCPlatformUI.isVoid(model.getProperty())) {
									TableItem item = getTableItem(table,
											model.getObjectInError());
									if (item != null) {
										table.setSelection(new TableItem[] { item });
										cellModifier
												.editCell(
														(Element) model
																.getObjectInError(),
														model.getProperty());
									}
								}
							}
						}
					}
				});

			}
		} else {
			Iterator itr = getChildBehaviors().iterator();
			while (itr.hasNext()) {
				YRCBaseBehavior behv = (YRCBaseBehavior) itr.next();
				if (behv.hasError()) {
					behv.showError();
					return;
				}
			}

		}
	}

	/**
	 * @param table
	 * @param objectInError
	 * @return
	 */
	protected TableItem getTableItem(Table table, Object objectInError) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			// The match uses equals on each item's data, so every item in the table must have data
			// set.
			if (items[i].getData().equals(objectInError)) {
				return items[i];
			}
		}
		return null;
	}

	/*-------------------------setFieldinErrorDetails-----------------------------------*/
	protected String setFieldInError(YRCValidationResponse response,
			Control wdgt) {

		String errorMessage = null;
		if (YRCPlatformUI.isVoid(response)) {
			return null;
		}
		if (wdgt == null) {
			return null;
		}
		if ((wdgt instanceof Text)) {
			errorMessage = response.getStatusMessage();
			if (YRCPlatformUI.isVoid(errorMessage)) {
				YRCDataType dataType = (YRCDataType) wdgt
						.getData("yrc:dataType");
				if (!YRCPlatformUI.isVoid(dataType)) {
					errorMessage = dataType.getDataTypeErrorMessage();
				}
			}
			// The old theme is saved only on the first error. A repeated error must not overwrite
			// the original colors with the error colors.
			Boolean boolTemp = (Boolean) wdgt.getData("yrc:fieldInError");
			boolean isAlreadyInError = false;
			if (boolTemp != null)
				isAlreadyInError = boolTemp.booleanValue();
			if (!isAlreadyInError) {
				saveOldTheme(wdgt);
			}
			wdgt.setData("yrc:validationErrorMessage", errorMessage);
			wdgt.setToolTipText(errorMessage);
			if (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR) {
				YRCScreenUtils.applyTheme(wdgt, "validationError");
			} else if (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_WARNING) {
				YRCScreenUtils.applyTheme(wdgt, "validationWarning");
			}
		}
		return errorMessage;
	}

	/**
	 * @param wdgt
	 */
	protected void clearFieldError(Control wdgt) {
		if (wdgt == null) {
			return;
		}
		if (wdgt instanceof Text) {
			wdgt.setData("yrc:fieldInError", new Boolean(false));
			wdgt.setData("yrc:validationErrorMessage", null);
			wdgt
					.setToolTipText((String) wdgt
							.getData("yrc:validationOldToolTip"));
			String mandatoryField = (String)wdgt.getData( "MandatoryField" );
			
			Color color = null;
			// A mandatory field goes back to the mandatory theme color rather than the color saved
			// before the error.
			if( !YRCPlatformUI.isVoid( mandatoryField ) && mandatoryField.equalsIgnoreCase( "Y") ) {
				color = YRCThemeManager.getInstance().getBackgroundColor( "MandatoryTheme" );
			} else {
				color = (Color) wdgt.getData("yrc:validationOldBGColor");
			}
			
			if (color != null) {
				wdgt.setBackground(color);
			}
			
			color = (Color) wdgt
					.getData("yrc:validationOldFGColor");
			if (color != null) {
				wdgt.setForeground(color);
			}
			Font font = (Font) wdgt.getData("yrc:validationOldFont");
			if (font != null) {
				wdgt.setFont(font);
			}
		}

	}

	/**
	 * Sets or clears the error of an object shown in a control, depending on
	 * the response status
	 * 
	 * @param controlName
	 * @param objectInError
	 * @param property
	 * @param errorResponse
	 * @param errorType
	 */
	public void updateError(String controlName, Object objectInError,
			String property, YRCValidationResponse errorResponse, int errorType) {
		// The key concatenates control name, the object's hash code and the property. For example
		// "tbl" with hash 42 and property "Qty" gives "tbl42Qty". The same formula is used in
		// hasError, setError and getErrorMessage, so all four must stay in step.
		String key = controlName + objectInError.hashCode() + property;
		if (errorResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR) {
			setError(controlName, objectInError, property, errorType,
					errorResponse.getStatusMessage());
		} else {
			lstErrorFields.remove(new YRCErrorModel(controlName, objectInError,
					property, errorType, null));
			objectsInErrorsMap.remove(key);
		}
	}

	private void setError(String controlName, Object objectInError,
			String property, int errorType, String customErrorMessage) {
		String key = controlName + objectInError.hashCode() + property;
		if (YRCPlatformUI.isVoid(customErrorMessage)
				&& (errorType == YRCConstants.ERROR_DATATYPE)) {
			YRCDataType datatype = YRCInternalUtils.getDataTypeFromTableClmBindingData(getClmBindingData(controlName, property));
			if (datatype != null) {
				customErrorMessage = datatype.getDataTypeErrorMessage();
			}
		}
		objectsInErrorsMap.put(key, customErrorMessage);
		// Any earlier entry for the same control, object and property is removed first (the error
		// type is ignored by the -1), so there is at most one model per cell.
		removeObjectFormError(controlName, objectInError, property);
		addObjectInError(controlName, objectInError, property, errorType,
				customErrorMessage);

	}

	private void removeObjectFormError(String controlName, Object objectInError,
			String property) {
		lstErrorFields.remove(new YRCErrorModel(controlName, objectInError,
				property, -1, null));
		YRCPlatformUI.clearErrorMessage();
	}

	private void addObjectInError(String controlName, Object objectInError,
			String property, int errorType, String errorMessage) {

		if (YRCPlatformUI.isVoid(errorMessage)) {
			errorMessage = getDefaultErrorMessage(errorType);
		}
		lstErrorFields.add(new YRCErrorModel(controlName, objectInError,
				property, errorType, errorMessage));
		YRCPlatformUI.setMessage(errorMessage, true);
	}

	private String getDefaultErrorMessage(int errorType) {
		// When the type is neither ERROR_MANDATORY nor ERROR_DATATYPE, the raw key
		// "YRCUnknownError" is returned without lookup.
		String errorMessage = "YRCUnknownError";
		if (errorType == YRCConstants.ERROR_MANDATORY) {
			errorMessage = YRCPlatformUI.getString("Control_is_Mandatory");
		} else if (errorType == YRCConstants.ERROR_DATATYPE) {
			errorMessage = YRCPlatformUI.getString("Specify_Valid_DataType");
		}
		return errorMessage;
	}

	/**
	 * @return the isExtensible
	 */
	public boolean isExtensible() {
		return isExtensible;
	}

	/* Returns Child Behaviors for each of the panels. */
	public ArrayList getChildBehaviors() {
		ArrayList retList = new ArrayList();
		Composite form = null;
		for (int i = 0; i < childPanelsList.size(); i++) {
			form = (Composite) childPanelsList.get(i);
			// Disposed child panels are dropped while iterating. The index is stepped back after
			// each removal.
			if (form.isDisposed()) {
				childPanelsList.remove(form);
				i--;
			} else {
				retList.add(form.getData("YRCBehavior"));
			}
		}
		return retList;
	}

	/* Returns the behavior of the child panel with the given form id. */
	public YRCBehavior getBehavior(String formId) {
		Composite form = null;
		for (int i = 0; i < childPanelsList.size(); i++) {
			form = (Composite) childPanelsList.get(i);
			if (form.isDisposed()) {
				childPanelsList.remove(form);
				i--;
			} else {
				YRCBehavior behavior = (YRCBehavior) form
						.getData("YRCBehavior");
				if (behavior.getFormId().equals(formId)) {
					return behavior;
				}
			}
		}
		return null;
	}

	public ArrayList getChildBehaviors(String fromFormId) {
		ArrayList retList = new ArrayList();
		YRCBehavior bhvr = getBehavior(fromFormId);
		if (bhvr == null)
			return retList;
		ArrayList childBhvrList = bhvr.getChildBehaviors();
		YRCBehavior temp = null;
		for (int i = 0; i < childBhvrList.size(); i++) {
			temp = (YRCBehavior) childBhvrList.get(i);
			// This gathers the grandchildren of the named child behavior, not its direct children.
			retList.addAll(temp.getChildBehaviors());
		}
		return retList;
	}

	public Map getStaticTargetBindingMap() {

		return modelManager.getStaticTargetBindingMap();
	}

	public HashMap getActionIdControlMap() {
		return actionIdControlMap;
	}

	public Map getModelsMap() {

		Map formModelsMap = new HashMap();
		formModelsMap.put(((IYRCComposite) composite).getFormId(),
				modelManager.getModelsMap());
		Composite form = null;
		for (int i = 0; i < childPanelsList.size(); i++) {
			form = (Composite) childPanelsList.get(i);
			if (form.isDisposed()) {
				childPanelsList.remove(form);
				i--;
			} else {
				formModelsMap.putAll(((YRCBehavior) form
						.getData("YRCBehavior")).getModelsMap());
			}
		}
		return formModelsMap;
	}

	/**
	 * @return the dirty
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @param dirty
	 *            the dirty to set
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @return the status
	 */
	public Map getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Map status) {
		this.status = status;
	}

	/**
	 * @param controlName
	 * @return the widget type of the control, YRC_NOT_SUPPORTED if it is not known
	 */
	public int getWidgetType(String controlName) {
		if (fieldsNameDetailsMap.containsKey(controlName)) {
			return ((YRCWidgetDetails) fieldsNameDetailsMap.get(controlName))
					.getType();
		} else {
			return YRCWidgetDetails.YRC_NOT_SUPPORTED;
		}
	}

	public void repopulateModel(String namespace) {
		this.modelManager.repopulateModel(namespace);

	}

	/**
	 * Enables the field
	 * @param fieldName
	 */
	public void enableField(String fieldName) {
		Control control = getControl(fieldName);
		if (control != null) {
			control.setEnabled(true);
		}
	}

	/**
	 * Disables the field
	 * @param fieldName
	 */
	public void disableField(String fieldName) {
		Control control = getControl(fieldName);
		if (control != null) {
			control.setEnabled(false);
		}
	}

	/**
	 * @return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * @return the modelManager
	 */
	public YRCModelManager getModelManager() {
		return modelManager;
	}

	public YRCExtendedTableBindingData getExtendedTableBindingData(
			String tableName) {
		return (YRCExtendedTableBindingData) extendedTableBindingDataMap
				.get(tableName);
	}

	public void addExtendedTableBindingData(String tableName,
			YRCExtendedTableBindingData extendedTableBindingData) {
		extendedTableBindingDataMap.put(tableName, extendedTableBindingData);
	}

	public ArrayList getChildScreenHandlers(String formID) {
		ArrayList retList = new ArrayList();
		Composite form = null;
		for (int i = 0; i < childPanelsList.size(); i++) {
			form = (Composite) childPanelsList.get(i);
			if (form.isDisposed()) {
				childPanelsList.remove(form);
				i--;
			} else {
				YRCScreenHandler screenHandler = (YRCScreenHandler) form
						.getData("YRCScreenHandler");
				if (screenHandler.getFormId().equals(formID)) {
					retList.add(screenHandler);
				}
			}
		}
		return retList;
	}

	public ArrayList getChildScreenHandlers() {
		ArrayList retList = new ArrayList();
		Composite form = null;
		for (int i = 0; i < childPanelsList.size(); i++) {
			form = (Composite) childPanelsList.get(i);
			if (form.isDisposed()) {
				childPanelsList.remove(form);
				i--;
			} else {
				YRCScreenHandler screenHandler = (YRCScreenHandler) form
						.getData("YRCScreenHandler");
				if (screenHandler != null) {
					retList.add(screenHandler);
				}
			}
		}
		return retList;
	}

	/**
	 * Refreshes the table viewer of the named table
	 * 
	 * @return whether the table was refreshed
	 */
	public boolean refreshTable(String tableName) {
		Control control = getControl(tableName);
		boolean isRefreshed = false;
		if (control instanceof Table) {
			Table table = (Table) control;
			isRefreshed = refreshTable(table);
		} else {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("In refreshTable. " + tableName
						+ " does not correspond to a Table control name.");
			}
		}

		return isRefreshed;
	}

	public boolean refreshTable(Table table) {
		boolean isRefreshed = false;
		if (table != null && !table.isDisposed()) {
			TableViewer viewer = (TableViewer) table.getData("YRCTableViewer");
			if (viewer != null) {
				viewer.refresh();
				isRefreshed = true;
				YRCTableBindingData tbd = (YRCTableBindingData) table
						.getData("YRCTableBindingDefination");
				IYRCCellModifier cellModifier = tbd.getCellModifier();
				if (cellModifier != null) {
					cellModifier.handleRefresh();
				}
				TableCursor cursor = (TableCursor) table
						.getData("YRCTableCursor");
				if (cursor != null)
					cursor.redraw();
			} else {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("In refreshTable. Table does not have a table viewer associated.");
				}
			}
		}
		return isRefreshed;
	}

	public String getSortedColumn(String tableName) {
		Table table = (Table) getControl(tableName);
		IYRCViewerSorter sorter = (IYRCViewerSorter) table
				.getData("YRCTableSorter");
		if (sorter != null) {
			return sorter.getSortingField();
		}
		return null;
	}

	public void setControlVisible(String controlName, boolean visible) {

		Control control = getControl(controlName);

		if (!visible) {
			if (YRCInternalUtils.validateMandatory(control)) {
				control.setVisible(visible);

			} else {

				control.setVisible(visible);

			}
		} else {
			control.setVisible(visible);
		}
	}

	/**
	 * Sets the grid data of a control whose layout data is a grid data
	 * 
	 * @param controlName
	 * @param gridData
	 */
	public void setControlLayoutData(String controlName, GridData gridData) {

		Control control = getControl(controlName);
		if (control.getLayoutData() instanceof GridData) {
			control.setLayoutData(gridData);
		} else {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("Layout Data is not Grid Data for control name: "
								+ controlName);
			}
		}
	}

	public void closeCellEditors() {
		if (cellModifierList == null) {
			return;
		}
		for (int i = 0; i < cellModifierList.size(); i++) {
			IYRCCellModifier cellModifier = (IYRCCellModifier) cellModifierList
					.get(i);
			cellModifier.closeCellEditor();
		}

		ArrayList screenHandlersList = getChildScreenHandlers();
		for (int i = 0; i < screenHandlersList.size(); i++) {
			YRCScreenHandler screenHandler = (YRCScreenHandler) screenHandlersList
					.get(i);
			// Cell editors of nested child screens are closed recursively.
			screenHandler.closeCellEditors();
		}
	}

	public void addCellModifier(IYRCCellModifier cellModifier) {
		if (!cellModifierList.contains(cellModifier)) {
			cellModifierList.add(cellModifier);
		}
	}

	/**
	 * Walks up the parents of the control to find the nearest IYRCComposite.
	 * 
	 * @param control
	 * @return the nearest IYRCComposite parent, or null
	 */
	public static IYRCComposite getIYRCComposite(Control control) {
		Composite parent = null;
		parent = control.getParent();
		// This returns the nearest IYRCComposite ancestor, never the control itself.
		while (parent != null && !(parent instanceof IYRCComposite)) {
			parent = parent.getParent();
		}
		if (parent instanceof IYRCComposite) {
			return (IYRCComposite) parent;
		} else {
			return null;
		}
	}

	public String getErrorMessage(Table table, TableItem item, String property) {
		String key = ((String) table.getData("name")) + item.getData().hashCode()
				+ property;
		return (String) objectsInErrorsMap.get(key);
	}

	public YRCErrorModel getErrorModel(String controlName, Object obj,
			String property) {
		YRCErrorModel model = new YRCErrorModel(controlName, obj, property, 0, "");
		if (lstErrorFields.contains(model)) {
			return (YRCErrorModel) lstErrorFields.get(lstErrorFields.indexOf(model));
		} else {
			return null;
		}
	}

	/**
	 * To make components in the screen setEditable as false/true
	 */
     
	public void setControlEditable(String controlName, boolean editable) {
		Control control = getControl(controlName);
		if (control == null || control.isDisposed()) {

		} else {

			if ((control instanceof Text)) {
				((Text) control).setEditable(editable);
			} else if (control instanceof StyledText) {
				((StyledText) control).setEditable(editable);
			} else if (control instanceof CCombo) {
				((CCombo) control).setEditable(editable);
			}
		}
	}

	/**
	 * Show,Hide the Columns in table
	 */
	public void setColumnVisible(String tableName, String clmName,
			boolean visible) {
		TableColumn column = null;
		int width;
		if (fieldsNameControlMap.containsKey(tableName)) {
			Control table = getControl(tableName);
			if (table != null && !table.isDisposed()) {
				YRCTableBindingData bindingData = (YRCTableBindingData) table
						.getData("YRCTableBindingDefination");
				if (YRCPlatformUI.isVoid(bindingData)) {
					return;
				}
				YRCTblClmBindingData[] clms = bindingData
						.getTblClmBindings();
				int i = 0;
				for (i = 0; i < clms.length; i++) {
					if (YRCPlatformUI.equals(clms[i].getName(), clmName)) {
						column = ((Table) table).getColumn(i);
						break;
					}
				}
				if (column != null) {

					YRCTblClmBindingData clm = clms[i];
					clm.setVisible(visible);
					if (!visible) {
						// The width is saved only if it is non-zero, so hiding a column twice does
						// not lose the original width. A column shown with no saved width gets
						// 100.
						Integer oldWidth = new Integer(column.getWidth());
						if (oldWidth.intValue() != 0) {
							column.setData("yrc_clmOldWidth", oldWidth);
						}
						width = 0;
					} else {
						width = 100;
						if (column.getData("yrc_clmOldWidth") != null) {
							width = ((Integer) column
									.getData("yrc_clmOldWidth"))
									.intValue();
						}
					}
					column.setWidth(width);
					// Hidden columns are locked at width zero, so the user cannot drag them back
					// into view.
					column.setResizable(visible);
				} else {
					YRCPlatformUI.trace("column not found for name: "
							+ clmName);
				}
			} else {
				YRCPlatformUI.trace("table not found for name: "
						+ tableName);
			}
		}
	}

	public boolean isFilterAppliedOnTable(String tableName) {
		boolean filterApplied = false;
		Control control = getControl(tableName);
		if (control != null && !control.isDisposed()
				&& control instanceof Table) {
			ArrayList tableFilterList = (ArrayList) control
					.getData("YRCFilterList");
			if (tableFilterList != null) {
				YRCFilterPanelModel model = null;
				for (int i = 0; i < tableFilterList.size(); i++) {
					model = (YRCFilterPanelModel) tableFilterList.get(i);
					if (!YRCPlatformUI.isVoid(model.getTextBoxInput())) {
						filterApplied = true;
						return filterApplied;
					}
				}
			}
		}
		return filterApplied;
	}
	
	YRCBehavior getBehavior() {
		return screenHandlerBehavior;
	}

}

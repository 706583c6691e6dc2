/*
 * Binds one code attribute of a form model to a master-data list and shows it either as a combo
 * box or as a text field with a lookup button. initLookup resolves the list through the listName
 * client property, counts its children and picks the control and the button mode: search, or
 * create-new. The button opens a create form or a search container and registers this field as the
 * popup's UIChangeListener. handleChange and handleCreate then import the returned record into the
 * model's list, set the code, and copy mapped attributes into dependent fields. State such as
 * usingTextField, lookupMode, lastSelectedCode and descriptionValue drives the later event
 * handlers, and myForm and myBehavior are only set by initLookup, so it must run before any event.
 * Master fields refresh master data in the background and re-initialise their dependent lookups.
 */
package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.ui.screens.YCPBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Implements YCPUIChangeListener so the popups it opens can hand created or chosen records back to
 * it.
 */
public class YCPLookupField extends javax.swing.JPanel implements YCPUIChangeListener {

	// Constants
	public static final int YCPLOOKUP_FULLLIST_LIMIT = 20;
	/**
	 * The threshold that initLookup applies comes from YCPLOOKUP_LIMIT_PROPERTY with a literal
	 * default of 75, not from this constant.
	 */
	public static final int YCPLOOKUP_PARTIALLIST_LIMIT = 75;
	/**
	 * Values of lookupMode, which btnLookupActionPerformed uses to choose between the create form
	 * and the search container.
	 */
	public static final int YCPLOOKUP_MODE_CREATE_NEW = 0;
	public static final int YCPLOOKUP_MODE_SEARCH = 1;
	/**
	 * Configurator key for the record count at or above which initLookup switches to text-field
	 * mode.
	 */
	public static final String YCPLOOKUP_LIMIT_PROPERTY = "yfs.config.lookuplimit";

	/**
	 * Result codes passed to showError; only Failed gets the "invalid" message, and any other
	 * reason gets the "could not resolve" message.
	 */
	public static final String YCPLOOKUP_VALIDATE_RESULT_SUCCESS = "Success";
	public static final String YCPLOOKUP_VALIDATE_RESULT_FAILED = "Failed";
	public static final String YCPLOOKUP_VALIDATE_RESULT_MULTIPLE = "Multiple";

	// variables
	private YFCPanel myForm;
	/**
	 * Taken from the ParentBehaviorClass client property in initLookup; it opens popups,
	 * validates, shows errors and refreshes master data.
	 */
	private YCPBehavior myBehavior;
	/**
	 * Starts at 0, which is YCPLOOKUP_MODE_CREATE_NEW; setSearchMode leaves it unchanged when the
	 * search permission is missing.
	 */
	private int lookupMode;
	/**
	 * Tells which of txtLookup or cmbLookup is the live control; most public methods branch on it.
	 */
	private boolean usingTextField = false;
	/**
	 * Last description written through setDescriptionValue; isValidationRequired compares the
	 * current text against it to decide whether a server check is needed.
	 */
	private String descriptionValue = "";
	/**
	 * Code seen at the last combo action; a combo action only applies defaulting and master
	 * refresh when the new code differs from this one.
	 */
	private String lastSelectedCode = "";
	/**
	 * True only while txtLookupLostFocus runs, so that showError skips the message dialog and the
	 * focus request during focus-loss validation.
	 */
	private boolean lostFocusValidation = false;
	private boolean isInEditableTable = false;
	/**
	 * Last value given to setEnabled; setSearchMode will not re-enable a combo that was disabled
	 * from outside.
	 */
	private boolean enableExternally = true;

	/**
	 * Creates new form YCPLookupField
	 */
	public YCPLookupField() {
		// Builds all four child components, so they exist even before initLookup chooses which
		// ones to show.
		initComponents();
	}

	/**
	 * Attaches to whichever control is live at call time; before initLookup usingTextField is
	 * false, so the listener goes to the combo box and stays there if initLookup later chooses
	 * text mode.
	 */
	public void addActionListener(ActionListener l) {
		if (!usingTextField) {
			cmbLookup.addActionListener(l);
		} else {
			txtLookup.addActionListener(l);
		}
	}

	/**
	 * Standard form use: not in a table, so the selected code is read from the model under this
	 * field's name rather than from an initial value.
	 */
	public void initLookup(YFCPanel parentForm, YFCElement modelElement) {
		initLookup(parentForm, modelElement, false, null);
	}

	/**
	 * Sets up the lookup as a combo box or a text field with a search or
	 * create-new button, depending on the size of the bound list.
	 */
	public void initLookup(YFCPanel parentForm, YFCElement modelElement,
			boolean forEditableTable, String initialValue) {
		EventListener[] listeners = null;

		myForm = parentForm;
		// Must be set before this call, since the editable-table path calls myBehavior straight
		// away.
		myBehavior = (YCPBehavior) this
				.getClientProperty("ParentBehaviorClass");
		isInEditableTable = forEditableTable;

		// A void list name leaves listElement null, so numberOfRecords stays 0 and, unless text
		// mode is forced, the field ends up in create-new mode with the combo disabled.
		String listBinding = (String) this
				.getClientProperty("YFCXMLBinding.listName");
		YFCElement listElement = null;
		if (!YFCObject.isVoid(listBinding)) {
			listElement = YCPDomUtils.getElementForPath(listBinding,
					modelElement);
		}

		String selectedCode = null;

		// get the code attribute here
		if (isInEditableTable) {
			// In a table the lookup registers itself with the behavior for validation, and its
			// code comes from the caller instead of the model.
			myBehavior.setEditableTableLookupToValidate(this);
			selectedCode = initialValue;
		} else {
			selectedCode = YCPDomUtils.getAttributeFromPath(modelElement,
					this.getName());
		}

		// need a value particularly when defaulting is dodged
		String suppressInitialDefaulting = (String) this
				.getClientProperty("YCPLookup.suppressInitialDefaulting");
		// Seeding lastSelectedCode makes the first combo action see no change, so defaulting and
		// master refresh are not triggered for the initial value.
		if (!YFCObject.isVoid(suppressInitialDefaulting)
				&& YFCObject.equals(suppressInitialDefaulting, "Y")) {
			lastSelectedCode = selectedCode;
		}

		String descriptionToDisplay = null;
		int numberOfRecords = 0;

		// count the list records and find the description of the selected code
		if (!YFCObject.isNull(listElement)) {
			// look for selectedCode
			Iterator i = listElement.getChildren();
			// Counts every child and records the description of the matching code; if several
			// children share the code, the last one wins.
			while (i.hasNext()) {
				YFCElement listChild = (YFCElement) i.next();
				numberOfRecords++;

				if (YFCObject.equals(
						selectedCode,
						listChild
								.getAttribute((String) this
										.getClientProperty("YFCXMLBinding.codeAttribute")))) {
					descriptionToDisplay = listChild
							.getAttribute((String) this
									.getClientProperty("YFCXMLBinding.descriptionAttribute"));
				}
			}
		}

		// Example: with the default limit of 75, a list of 80 children, or exactly 75, takes this
		// branch unless alwaysUseCombobox is set; 74 children go to the combo branch.
		if ((numberOfRecords >= YFCConfigurator.getInstance()
				.getIntProperty(YCPLOOKUP_LIMIT_PROPERTY, 75))
				&& !this.isAlwaysUseCombobox()) {
			// Display simple text mode
			txtLookup.setVisible(true);
			btnLookup.setVisible(true);
			usingTextField = true;

			cmbLookup.setVisible(false);
			// copy the association to the designated control
			txtLookup.putClientProperty(
					"YFCXMLBinding.isMandatory",
					this.getClientProperty("YFCXMLBinding.isMandatory"));
			txtLookup
					.putClientProperty(
							"YFCXMLBinding.associatedLabel",
							this.getClientProperty("YFCXMLBinding.associatedLabel"));

			// With validations suppressed the text field binds straight to the code attribute;
			// otherwise it binds to name_descriptionAttribute, e.g. name ItemID with description
			// attribute Description gives ItemID_Description, so the user edits a description
			// rather than the code.
			if (this.isSupressValidations()) {
				txtLookup.setName(this.getName());
			} else {

				txtLookup.setName(this.getName()
						+ "_"
						+ this.getClientProperty("YFCXMLBinding.descriptionAttribute"));
			}
			if (!this.isSupressValidations()) {
				// Writes the found description into the model under the text field's name and
				// caches it in descriptionValue as the baseline for isValidationRequired.
				setDescriptionValue(modelElement, descriptionToDisplay);
			}

			setSearchMode();

			// In a table the text field is unbound from the model (name null) and just shows the
			// initial code.
			if (isInEditableTable) {
				txtLookup.setName(null);
				txtLookup.setText(initialValue);
			}

			// Only master fields validate when focus leaves, so their dependent fields can be
			// enabled or disabled straight away.
			if (isMasterField()) {
				txtLookup.addFocusListener(new FocusListener() {
					public void focusLost(FocusEvent evt) {
						txtLookupLostFocus(evt);
					}

					public void focusGained(FocusEvent evt) {
					}
				});
			}
		}

		else {
			// Combo branch: the list is small enough, or alwaysUseCombobox is set;
			// alwaysUseTextField still forces a text field here.
			if (!this.isAlwaysUseTextField()) {
				// Combo Box mode
				usingTextField = false;
				txtLookup.setVisible(false);
				cmbLookup.setVisible(true);

				// copy name
				cmbLookup.setName(this.getName());

				// copy pertinent properties
				cmbLookup
						.putClientProperty(
								"YFCXMLBinding.isMandatory",
								this.getClientProperty("YFCXMLBinding.isMandatory"));
				cmbLookup
						.putClientProperty(
								"YFCXMLBinding.associatedLabel",
								this.getClientProperty("YFCXMLBinding.associatedLabel"));
				cmbLookup.putClientProperty(
						"YFCXMLBinding.listName",
						this.getClientProperty("YFCXMLBinding.listName"));
				cmbLookup
						.putClientProperty(
								"YFCXMLBinding.codeAttribute",
								this.getClientProperty("YFCXMLBinding.codeAttribute"));
				cmbLookup
						.putClientProperty(
								"YFCXMLBinding.descriptionAttribute",
								this.getClientProperty("YFCXMLBinding.descriptionAttribute"));

				// store the selected name attribute for default selection
				// during update as well
				cmbLookup
						.putClientProperty(
								"YFCXMLBinding.defaultSelectedValue",
								selectedCode);
			} else {
				// Text Box mode
				// copy the association to the designated control
				txtLookup
						.putClientProperty(
								"YFCXMLBinding.isMandatory",
								this.getClientProperty("YFCXMLBinding.isMandatory"));
				txtLookup
						.putClientProperty(
								"YFCXMLBinding.associatedLabel",
								this.getClientProperty("YFCXMLBinding.associatedLabel"));
				// Display simple text mode
				txtLookup.setVisible(true);
				cmbLookup.setVisible(false);
				if (this.isSupressValidations()) {
					txtLookup.setName(this.getName());
				} else {
					txtLookup.setName(this.getName()
							+ "_"
							+ this.getClientProperty("YFCXMLBinding.descriptionAttribute"));
					setDescriptionValue(modelElement, descriptionToDisplay);
				}
				usingTextField = true;

				if (isInEditableTable) {
					txtLookup.setName(null);
					txtLookup.setText(initialValue);
				}

			}

			// Get create action resource
			YFCElement createActionResource = ((YantraConfigMain) myForm
					.getFrame()).getResourceElement(this
					.getCreateNewActionId(), "ACTION");

			// Registered in both sub-branches, including the forced text-field case where the
			// combo is hidden.
			cmbLookup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cmbLookupActionPerformed();
				}
			});

			// Mode choice: forced text field means search; 0 records means create-new with the
			// combo disabled; 1 to 20 records means create-new with the combo enabled; e.g. 21 to
			// 74 records means search with a combo.
			if (this.isAlwaysUseTextField()) {
				setSearchMode();
			} else {
				if (numberOfRecords == 0) {
					setCreateNewMode(createActionResource, true, modelElement);
				} else {
					if (numberOfRecords <= YCPLOOKUP_FULLLIST_LIMIT) {
						setCreateNewMode(createActionResource, false,
								modelElement);
					} else {
						setSearchMode();
					}
				}
			}
		}

		// Adding lookup button listener only once
		listeners = btnLookup.getListeners(java.awt.event.ActionListener.class);
		boolean addListener = true;
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof LookupFieldButtonActionListener) {
				addListener = false;
				break;
			}
		}
		if (addListener) {
			btnLookup.addActionListener(this.new LookupFieldButtonActionListener());
		}

		// Lets a later setDisableCreateNew hide the button without a full re-initialisation.
		addPropertyChangeListener(new DisableCreateNewButtonListener());
	}

	/**
	 * Named inner class so initLookup can detect, by instanceof, that the button already has this
	 * listener.
	 */
	class LookupFieldButtonActionListener implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			btnLookupActionPerformed(evt);
		}
	}

	/**
	 * Listens on this panel for the disableCreateNew property fired by setDisableCreateNew.
	 */
	class DisableCreateNewButtonListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			String propName = propertyChangeEvent.getPropertyName();
			if (propName.equals("disableCreateNew")) {
				setDisableCreateNewButtonMode();
			}
		}
	}

	/**
	 * Re-initialises with the stored form and its current model, so an earlier initLookup with a
	 * form must have run; the combo is re-enabled first so a previous protected state does not
	 * linger.
	 */
	public void initLookup() {
		// Properties such as the list name may change on the fly,
		// so the widget is initialized again.
		if (!usingTextField && !cmbLookup.isEnabled()) {
			cmbLookup.setEnabled(true);
		}
		
		initLookup(myForm, myForm.getModel());
	}

	/**
	 * Hides the button only in create-new mode; a search button stays visible.
	 */
	private void setDisableCreateNewButtonMode() {
		if (lookupMode == YCPLOOKUP_MODE_CREATE_NEW) {
			btnLookup.setVisible(false);
		}
	}
	
	/**
	 * Defaults to true; only when an element is given, a base resource id exists and the frame
	 * requires modify-flag processing and owner processing does the ModifyFlag of the owner detail
	 * document decide it.
	 */
	private boolean isCreateAllowed(YFCElement elem) {
		boolean createAllowed = true;
		if (elem != null) {
			String resourceId = getBaseResourceId();
			if (!YFCObject.isVoid(resourceId)) {
				YCPUIScreenManager scrMgr = new YCPUIScreenManager(resourceId);
				if ((scrMgr != null) 
						&& (((YantraConfigMain) myForm.getFrame()).requireModifyFlagProcessing(elem))
						&& (((YantraConfigMain) myForm.getFrame()).processForOwner(scrMgr))) {					
					YFCDocument outDoc = ((YantraConfigMain) myForm.getFrame()).getFormOwnerDtl(scrMgr, elem);
					if (!YFCCommon.isVoid(outDoc)) {
						createAllowed = 
							outDoc.getDocumentElement().getBooleanAttribute("ModifyFlag");
					}
				}
			}
		}
		return createAllowed;
	}

	/**
	 * Drops the last three characters of the create action id, e.g. XYZ001 gives XYZ; ids of three
	 * characters or fewer, or void ids, give an empty string, which turns off the owner check in
	 * isCreateAllowed.
	 */
	private String getBaseResourceId() {
		String baseResourceId = "";
		if (!YFCObject.isVoid(getCreateNewActionId()) 
				&& (getCreateNewActionId().length() > 3)) {
			baseResourceId = getCreateNewActionId().substring(0, getCreateNewActionId().length() - 3);
		}
		return baseResourceId;
	}

	/**
	 * allowCreateNew is reset to true first, so a re-initialisation can lift an earlier denial; it
	 * stays false only when isCreateAllowed refuses, and setEnabled then leaves the button alone.
	 */
	private void setCreateNewMode(YFCElement actionResource,
			boolean protectField, YFCElement elem) {
		allowCreateNew = true;
		if (YFCObject.isVoid(this.getCreateNewActionId())
				|| this.isDisableCreateNew()) {
			btnLookup.setVisible(false);
		} else {
			setIconToDisplay(actionResource, true);
			if (!isCreateAllowed(elem)) {
				btnLookup.setEnabled(false);
				allowCreateNew = false;
			}
		}

		lookupMode = YCPLOOKUP_MODE_CREATE_NEW;
		// protectField is true only for an empty list, where the combo has nothing to select.
		cmbLookup.setEnabled(!protectField);
	}

	private void setSearchMode() {
		// Without permission for the search action the button is hidden and lookupMode keeps its
		// previous value.
		if (myForm.getFrame().hasPermission(this.getSearchActionId())) {
			setIconToDisplay(null, false);
			lookupMode = YCPLOOKUP_MODE_SEARCH;
		} else {
			btnLookup.setVisible(false);
		}
		// Properties such as the list name may change on the fly,
		// so the combo box is enabled again unless disabled externally.
		if (!usingTextField && !cmbLookup.isEnabled() && enableExternally) {
			cmbLookup.setEnabled(true);
		}
	}

	/**
	 * Picks icon and tooltip: search or create-new, small icons and no border padding inside a
	 * table, and the action resource's Icon and Description when it is present, otherwise default
	 * icons and texts.
	 */
	private void setIconToDisplay(YFCElement actionElement,
			boolean isCreateMode) {

		if (!isCreateMode) {
			if (isInEditableTable) {
				btnLookup.setIcon(myForm
						.getIcon("/com/pelmevel/ycp/ui/icons/lookupsmall.gif"));
				pnlButtonContainer.setBorder(new EmptyBorder(new java.awt.Insets(0, 0, 0,
						0)));
			} else {
				btnLookup.setIcon(myForm
						.getIcon("/com/pelmevel/ycp/ui/icons/lookup.gif"));
			}

			btnLookup.setToolTipText(myForm.getString("Search"));
		} else {
			if (isInEditableTable) {
				btnLookup.setIcon(myForm
						.getIcon("/com/pelmevel/ycp/ui/icons/lookupcreate.gif"));
				pnlButtonContainer.setBorder(new EmptyBorder(new java.awt.Insets(0, 0, 0,
						0)));
			} else {
				if (!YFCObject.isVoid(actionElement)) {
					btnLookup.setIcon(myForm.getIcon(actionElement
							.getAttribute("Icon")));
				} else {
					// defaulting
					btnLookup.setIcon(myForm
							.getIcon("/com/pelmevel/ycp/ui/icons/new.gif"));
				}
			}

			if (!YFCObject.isVoid(actionElement)) {
				btnLookup.setToolTipText(myForm.getString(actionElement
						.getAttribute("Description")));
			} else {
				// defaulting
				btnLookup.setToolTipText(myForm.getString("Create_New"));
			}
		}
	}

	/**
	 * Both branches build an input element from the lookup filter XML and set this field as the
	 * popup's UIChangeListener client property before showing it.
	 */
	private void btnLookupActionPerformed(java.awt.event.ActionEvent evt) {

		YFCElement inputElement = null;

		if (lookupMode == YCPLOOKUP_MODE_CREATE_NEW) {
			String formId = this.getCreateNewFormId();
			inputElement = prepareLookupInputElementForCreate();
			// Launch the popup window
			YFCPanel lookupForm = myBehavior.newForm(formId, inputElement);
			lookupForm.putClientProperty("UIChangeListener", this);
			myBehavior.showForm(lookupForm, 2);
		} else {
			// Launch search popup window
			String formId = this.getSearchFormId();
			inputElement = prepareLookupInputElementForSearch();
			// Launch the popup window
			YCPLookupContainer lookupForm = new YCPLookupContainer(formId,
					this.isUseGenericSearch(), inputElement);
			lookupForm.putClientProperty("UIChangeListener", this);
			myBehavior.showForm(lookupForm, 2);
		}
	}

	/**
	 * Creates a document whose root is named after the create form's entity and, when a lookup
	 * create XML string is set, fills that root from the form model through getFilterData; parse
	 * failures are rethrown as YFCException.
	 */
	public YFCElement prepareLookupInputElementForCreate() {

		String createResourceId = this.getCreateNewFormId();
		YCPUIScreenManager scrnMngr = new YCPUIScreenManager(createResourceId,
				this.myForm);
		YFCDocument lookupDoc = YFCDocument
				.createDocument(scrnMngr.getEntityName());
		YFCElement lookupElem = lookupDoc.getDocumentElement();
		String lookupXMLStr = this.getLookupCreateElement();
		if (!YFCObject.isNull(lookupXMLStr)) {
			YFCDocument filterDoc = null;
			try {
				filterDoc = YFCDocument.parse(lookupXMLStr);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
			scrnMngr.getFilterData(myForm.getModel(), lookupElem, filterDoc
					.getDocumentElement());
		}
		return lookupElem;
	}

	/**
	 * Same construction as the create input, using the search form and search XML, and it also
	 * copies the current description into the root.
	 */
	public YFCElement prepareLookupInputElementForSearch() {

		String searchResourceId = this.getSearchFormId();
		YCPUIScreenManager scrnMngr = new YCPUIScreenManager(searchResourceId,
				this.myForm);
		YFCDocument lookupDoc = YFCDocument
				.createDocument(scrnMngr.getEntityName());
		YFCElement lookupElem = lookupDoc.getDocumentElement();
		String lookupXMLStr = this.getLookupSearchElement();
		if (!YFCObject.isNull(lookupXMLStr)) {
			YFCDocument filterDoc = null;
			try {
				filterDoc = YFCDocument.parse(lookupXMLStr);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
			scrnMngr.getFilterData(myForm.getModel(), lookupElem, filterDoc
					.getDocumentElement());
		}

		// this is not needed for non-generic search types,
		// but will not hurt
		setDescriptionAttributeInElement(lookupElem);

		return lookupElem;

	}

	// YCPUIChangeListener implementation
	public void handleChange(YCPUIChangeEvent event) {
		YFCElement newRecord = event.getElement();
		if (null != newRecord) {
			// If Editable List
			if (YFCObject.equals("Y", newRecord.getAttribute("EventFromEditableList"))) {
				this.handleChangeForEditableList(newRecord);
			}
			else {
				importNodeAndSetNameAttribute(newRecord);
			}
		}
	}

	/**
	 * First removes every list child that has a non-void code, then imports each new child that
	 * carries the code attribute; each import sets the field's code, so the last imported child
	 * ends up selected.
	 */
	private void handleChangeForEditableList(YFCElement newMasterDataList){
		YFCElement formElement = myForm.getModel();
		String listBinding = (String) this
		.getClientProperty("YFCXMLBinding.listName");
		YFCElement listElement = YCPDomUtils.getElementForPath(listBinding,
				formElement);
		
		if (!YFCObject.isNull(listElement)) {
			
			Iterator i = listElement.getChildren();
			while (i.hasNext()) {
				YFCElement listChild = (YFCElement) i.next();
				String code = (String) this
				.getClientProperty("YFCXMLBinding.codeAttribute");
				if(!YFCObject.isVoid(listChild.getAttribute(code))){
					listElement.removeChild(listChild);
				}
			}
			
			Iterator newChildren = newMasterDataList.getChildren();
			while(newChildren.hasNext()){
				YFCElement newChild = (YFCElement) newChildren.next();
				String code = (String) this
				.getClientProperty("YFCXMLBinding.codeAttribute");
				if(newChild.hasAttribute(code)){
					importNodeAndSetNameAttribute(newChild);
				}
			}
		}
	}
	
	/**
	 * Deletions from popups are not acted on.
	 */
	public void handleDelete(YCPUIChangeEvent event) {
	}

	/**
	 * Imports the new record like a chosen one, then forwards the event to the behavior when it
	 * also listens for changes.
	 */
	public void handleCreate(YCPUIChangeEvent event) {
		// handle the new data to be added and selected here
		YFCElement newRecord = event.getElement();
		// the new record is appended to the list binding location of the
		// document and then selected using its attribute values

		importNodeAndSetNameAttribute(newRecord);
		if (myBehavior instanceof YCPUIChangeListener) {
			((YCPUIChangeListener) myBehavior).handleCreate(event);
		}
	}

	/**
	 * Order matters: the error colour is cleared, the record is imported and appended to the list,
	 * the code is set, then the description, dependent fields and defaults are updated, and last
	 * of all a background refresh runs for master text fields.
	 */
	public void importNodeAndSetNameAttribute(YFCElement newRecord) {
		clearErrorState();
		YFCElement formElement = myForm.getModel();
		// Import Node to form document. This brings all attributes
		// of the created record.
		YFCElement eImport = formElement.importNode(newRecord);
		String listBinding = (String) this
				.getClientProperty("YFCXMLBinding.listName");
		YFCElement listElement = YCPDomUtils.getElementForPath(listBinding,
				formElement);

		// Append the newly created record to the list name parent element.
		// This makes sure that the master lists always contain the
		// list of records that are available. Later select the combo boxes
		// with the newly created element.
		listElement.appendChild(eImport);

		String newValue = eImport
				.getAttribute((String) this
						.getClientProperty("YFCXMLBinding.codeAttribute"));

		// In a table the model is not written; the live control is set directly, the combo with
		// the imported element itself.
		if (isInEditableTable) {
			if (usingTextField)
				txtLookup.setText(newValue);
			else {
				cmbLookup.setSelectedItem(eImport);
			}
		}
		else {
			YCPDomUtils.setTargetAttribute(formElement, this.getName(),
					newValue);
		}

		// Text mode updates the description, and through it the isValidationRequired baseline, so
		// the just-chosen value is not validated again.
		if (usingTextField)
		{
			String newDescription = eImport
					.getAttribute((String) this
							.getClientProperty("YFCXMLBinding.descriptionAttribute"));
			if (!this.isSupressValidations()) {
				setDescriptionValue(formElement, newDescription);
			}
		} else if (!cmbLookup.isEnabled()) {
			cmbLookup.setEnabled(true);
		}
		if (usingTextField) {
			if (this.isMasterField()) {
				// Passing true enables the dependent lookups, since the master now holds a
				// resolved value.
				protectDependentFields(true);
			}
			defaultOtherAttributes(formElement, eImport);
		}
		// Always scheduled, but the task acts only for master text fields; the screen is released
		// in finally even if the refresh throws.
		myForm.getFrame().runInBackground(new Runnable() {
			public void run() {
				if (usingTextField) {
					if (isMasterField()) {
						try {
							myForm.getFrame().blockScreen();
							refreshMasterData();
							// Setting data back to form model.
							myForm.setModel(myForm.getModel());
						} finally {
							myForm.getFrame().releaseScreen();
						}
					}
				}
			}
		});
	}


	/**
	 * In a table only the cached descriptionValue changes, because the text field has no model
	 * binding there.
	 */
	private void setDescriptionValue(YFCElement targetElement,
			String newDescription) {

		if (!isInEditableTable) {
			YCPDomUtils.setTargetAttribute(targetElement, txtLookup.getName(),
					newDescription);
		}
		descriptionValue = newDescription;
	}

	/**
	 * Acts only in text mode and only when a description attribute is configured; the value comes
	 * from the text field in a table, otherwise from the model under the text field's name.
	 */
	public void setDescriptionAttributeInElement(YFCElement targetElement) {
		if (usingTextField) {
			YFCElement currentModel = myForm.getModel();
			String newDescriptionValue = null;
			if (isInEditableTable) {
				newDescriptionValue = txtLookup.getText();
			} else {
				newDescriptionValue = YCPDomUtils.getAttributeFromPath(
						currentModel, txtLookup.getName());
			}

			if (!YFCObject
					.isVoid(this
							.getClientProperty("YFCXMLBinding.descriptionAttribute"))) {
				targetElement.setAttribute(
						(String) this
								.getClientProperty("YFCXMLBinding.descriptionAttribute"),
						newDescriptionValue);
			}
		}
	}

	/**
	 * The defaultingMap client property maps target attribute to source attribute; returns false
	 * only when no map is set, and true otherwise, even for an empty map.
	 */
	private boolean defaultOtherAttributes(YFCElement targetElement,
			YFCElement fromElement) {
		// map of target attribute to source attribute
		Map defaultingMap = (Map) this
				.getClientProperty("YCPLookup.defaultingMap");
		if (YFCObject.isNull(defaultingMap)) {
			return false;
		}

		Iterator i = defaultingMap.keySet().iterator();
		while (i.hasNext()) {
			String targetAttribute = (String) i.next();
			String fromAttribute = (String) defaultingMap.get(targetAttribute);
			String valueToDefault = fromElement.getAttribute(fromAttribute);

			// copy the value if there is one
			if (!YFCObject.isVoid(valueToDefault)) {
				YCPDomUtils.setTargetAttribute(targetElement, targetAttribute,
						valueToDefault);
			} else {
				// reset the dependent field instead of keeping a stale value
				YCPDomUtils.setTargetAttribute(targetElement, targetAttribute,
						"");
			}
		}
		return true;
	}

	/**
	 * Runs on each combo action but only does work when the code differs from lastSelectedCode,
	 * which is updated at the end in every case.
	 */
	private void cmbLookupActionPerformed() {
		boolean setModelRequired = false;

		YFCElement formElement = myForm.getModel();
		String listBinding = (String) this
				.getClientProperty("YFCXMLBinding.listName");
		String selectedCode = null;

		if (isInEditableTable) {
			// In a table the code comes from the selected combo element, because the combo has no
			// model binding there.
			selectedCode = getComboValue();
		} else {
			selectedCode = YCPDomUtils.getAttributeFromPath(formElement, this
					.getName());
		}

		if (!YFCObject.equals(selectedCode, lastSelectedCode)) // change in
		// selection
		{
			YFCElement selectedMasterDataElement = null;

			YFCElement listElement = YCPDomUtils.getElementForPath(listBinding,
					formElement);

			if (!YFCObject.isNull(listElement)) {
				// look for selectedCode
				Iterator i = listElement.getChildren();
				// Scans the whole list for the selected code; if several children share it, the
				// last match supplies the defaults.
				while (i.hasNext()) {
					YFCElement listChild = (YFCElement) i.next();

					if (YFCObject.equals(
							selectedCode,
							listChild
									.getAttribute((String) this
											.getClientProperty("YFCXMLBinding.codeAttribute")))) {
						selectedMasterDataElement = listChild;
					}
				}
			}

			// process dependent fields
			if (!YFCObject.isNull(selectedMasterDataElement)) {
				if (defaultOtherAttributes(formElement,
						selectedMasterDataElement)) {
					setModelRequired = true;
				}
			}

			// Master combos refresh master data on every real change, so dependent lookups pick up
			// lists that depend on the new value.
			if (this.isMasterField()) {
				myForm.getFrame().runInBackground(new Runnable() {
					public void run() {
						try {

							myForm.getFrame().blockScreen();
							refreshMasterData();
							// Setting data back to form model.
							myForm.setModel(myForm.getModel());
						} finally {
							myForm.getFrame().releaseScreen();
						}
					}
				});
			}
		}
		lastSelectedCode = selectedCode;
	}

	/**
	 * The flag makes any showError raised during validateSingleLookup disable dependent fields
	 * instead of showing a message and pulling focus back.
	 */
	private void txtLookupLostFocus(FocusEvent evt) {
		// Validate on lost focus
		lostFocusValidation = true;
		if (!myBehavior.validateSingleLookup(this)) {
			//validate single lookup takes care of error display
		}
		lostFocusValidation = false;
	}

	/**
	 * Refreshes the behavior's master data, then re-initialises each dependent YCPLookupField so
	 * its list, control type and mode match the new data; entries of other types are skipped.
	 */
	private void refreshMasterData() {
		myBehavior.refreshMasterData();
		ArrayList fieldArray = (ArrayList) getClientProperty("YCPLookup.dependentFields");
		if (!YFCObject.isNull(fieldArray)) {
			for (int i = 0; i < fieldArray.size(); i++) {
				Object component = fieldArray.get(i);
				if (component instanceof YCPLookupField) {
					((YCPLookupField) component).initLookup();
				}
			}
		}
	}

	/**
	 * Returns true only in text mode, with validations on, when the current description differs
	 * from descriptionValue.
	 */
	public boolean isValidationRequired() {
		if (usingTextField) {
			if (this.isSupressValidations()) {
				return false;
			} else {
				YFCElement currentModel = myForm.getModel();
				String newDescriptionValue = "";
				// a master field takes the value from the text field itself,
				// since its dependent fields are refreshed from it
				if (this.isMasterField() || isInEditableTable) {
					newDescriptionValue = txtLookup.getText();
				} else {
					newDescriptionValue = YCPDomUtils.getAttributeFromPath(
							currentModel, txtLookup.getName());
				}
				// A non-master field with empty text has its code cleared in the model (not in a
				// table) and needs no validation.
				if (!this.isMasterField()) {
					if (YFCObject.isVoid(newDescriptionValue)) {
						if (!isInEditableTable) {
							YCPDomUtils.setTargetAttribute(currentModel, this
									.getName(), "");
						}
						return false;
					}
				}
				if (!YFCObject.equals(descriptionValue, newDescriptionValue)) {
					return true;
				} else if (this.isMasterField()) {
					protectDependentFields(true);
				}
			}
		}
		return false;
	}

	/**
	 * Returns null in combo mode. In text mode it builds the search entity root with filter
	 * defaults, then adds the typed code in a table, or otherwise the typed description under the
	 * description attribute.
	 */
	public YFCElement getValidationElement() {
		if (usingTextField) {
			String searchResourceId = this.getSearchFormId();
			YCPUIScreenManager scrnMngr = new YCPUIScreenManager(
					searchResourceId, this.myForm);
			YFCDocument validationDoc = YFCDocument.createDocument(scrnMngr
					.getEntityName());
			YFCElement validationRoot = validationDoc.getDocumentElement();

			// Add the filter defaults;
			YFCElement currentModel = myForm.getModel();
			String lookupXMLStr = this.getLookupSearchElement();
			if (!YFCObject.isNull(lookupXMLStr)) {
				YFCDocument filterDoc = null;
				try {
					filterDoc = YFCDocument.parse(lookupXMLStr);
				} catch (Exception ex) {
					throw new YFCException(ex);
				}
				scrnMngr.getFilterData(currentModel, validationRoot, filterDoc
						.getDocumentElement());
			}

			if (isInEditableTable) {
				validationRoot.setAttribute(
						(String) this
								.getClientProperty("YFCXMLBinding.codeAttribute"),
						txtLookup.getText());
			} else {
				String newDescriptionValue = "";
				if (this.isMasterField()) {
					newDescriptionValue = txtLookup.getText();
				} else {
					newDescriptionValue = YCPDomUtils.getAttributeFromPath(
							currentModel, txtLookup.getName());
				}

				validationRoot.setAttribute(
						(String) this
								.getClientProperty("YFCXMLBinding.descriptionAttribute"),
						newDescriptionValue);
			}

			return validationRoot;
		} else {
			return null;
		}
	}

	/**
	 * Saves the label's current colour under YCPLookup.OriginalColor for clearErrorState, then
	 * uses the look-and-feel errorColor or, when that is absent, red.
	 */
	public void showError(String errorReason) {
		// change the color of the associated label
		JLabel associatedLabel = (JLabel) this
				.getClientProperty("YFCXMLBinding.associatedLabel");
		String labelText = "";
		if (null != associatedLabel) {
			Color oldColor = associatedLabel.getForeground();
			associatedLabel.putClientProperty(
					"YCPLookup.OriginalColor", oldColor);
			Color errorColor = Color.class
					.cast(UIManager
							.getDefaults()
							.get(
									"YFCLookAndFeel.errorColor"));
			if (errorColor == null) {
				errorColor = Color.red;
			}
			associatedLabel.setForeground(errorColor);
			labelText = associatedLabel.getText();
		}

		// Messages and the focus request only appear for explicit validation outside a table; on
		// focus loss or in a table the dependent fields are disabled instead.
		if (!lostFocusValidation && !isInEditableTable) {
			if (YFCObject
					.equals(YCPLOOKUP_VALIDATE_RESULT_FAILED, errorReason)) {
				myBehavior.showError(this, YFCUIUtils.getFormattedString(
						"Lookup_Invalid_Msg", labelText));
			} else {
				myBehavior.showError(this, YFCUIUtils.getFormattedString(
						"Lookup_Could_not_resolve_Msg", labelText));
			}
			txtLookup.requestFocus();
		} else {
			this.protectDependentFields(false);
		}

	}

	/**
	 * Puts back the colour saved by showError; if showError never ran, the stored value is null
	 * and the label takes its parent's foreground.
	 */
	private void clearErrorState() {
		// restore the original color of the associated label
		JLabel associatedLabel = (JLabel) this
				.getClientProperty("YFCXMLBinding.associatedLabel");
		if (associatedLabel != null) {
			associatedLabel
					.setForeground((java.awt.Color) associatedLabel
							.getClientProperty("YCPLookup.OriginalColor"));
		}
	}

	/**
	 * The enable argument is passed to setEnabled of each dependent lookup, so true unlocks them
	 * and false locks them.
	 */
	private void protectDependentFields(boolean enable) {
		ArrayList fieldArray = (ArrayList) getClientProperty("YCPLookup.dependentFields");
		if (!YFCObject.isNull(fieldArray)) {
			for (int i = 0; i < fieldArray.size(); i++) {
				Object component = fieldArray.get(i);
				if (component instanceof YCPLookupField) {
					((YCPLookupField) component).setEnabled(enable);
				}
			}
		}
	}

	/**
	 * The text field is made read-only rather than disabled; the button is only touched when
	 * create is allowed, so a create-new denial survives re-enabling.
	 */
	public void setEnabled(boolean enable) {
		txtLookup.setEditable(enable);
		cmbLookup.setEnabled(enable);
		if (allowCreateNew)
		{
			btnLookup.setEnabled(enable);
		}
		
		enableExternally = enable;
	}

	/**
	 * Sets the property on this panel and on the live control, since the binding code reads the
	 * copied client properties from the inner control.
	 */
	public void propagateClientProperty(String clientProperty, String value) {
		this.putClientProperty(clientProperty, value);
		if (usingTextField) {
			txtLookup.putClientProperty(clientProperty, value);
		} else {
			cmbLookup.putClientProperty(clientProperty, value);
		}
	}
	
	/**
	 * Clears only the live control; the model is not written here.
	 */
	public void clearValue() {
		if (usingTextField) {
			txtLookup.setText("");
		} else {
			cmbLookup.setSelectedItem(null);
		}
	}
	
	/**
	 * Combo items are YFCElement list children; the code attribute of the selection is returned,
	 * or an empty string when nothing is selected.
	 */
	public String getComboValue(){
		YFCElement selectedElem = (YFCElement)cmbLookup.getSelectedItem();
		if(!YFCObject.isNull(selectedElem))
			return selectedElem.getAttribute((String)getClientProperty("YFCXMLBinding.codeAttribute"));
		else return "";
	}

	/**
	 * Text mode returns the typed text, which is a description unless validations are suppressed
	 * or the field is in a table.
	 */
	public Object getCurrentValue() {
		if (usingTextField) {
			return txtLookup.getText();
		} else {
			return getComboValue();
		}
	}
	
	/**
	 * Sends focus to the live control instead of the panel.
	 */
	public void requestFocus(){
		if (usingTextField) {
			txtLookup.requestFocus();
		} else {
			cmbLookup.requestFocus();
		}
	}
	
	/**
	 * Does nothing in text mode.
	 */
	public void showPopup() {
		if(!usingTextField)
			cmbLookup.showPopup();
	}
	/**
	 * The text field and combo share grid cell 0,0 with horizontal fill, and initLookup shows only
	 * one of them; the button container sits to their right with a 5-pixel left gap, which table
	 * mode removes.
	 */
	private void initComponents() {
		txtLookup = new javax.swing.JTextField();
		cmbLookup = new javax.swing.JComboBox();
		pnlButtonContainer = new javax.swing.JPanel();
		btnLookup = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(txtLookup, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(cmbLookup, gridBagConstraints);

		pnlButtonContainer.setLayout(new java.awt.GridBagLayout());

		pnlButtonContainer.setBorder(new EmptyBorder(new java.awt.Insets(1, 5, 1, 1)));

		btnLookup.setBorder(new BevelBorder(BevelBorder.RAISED));
		btnLookup.setContentAreaFilled(false);
		pnlButtonContainer.add(btnLookup, new java.awt.GridBagConstraints());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		add(pnlButtonContainer, gridBagConstraints);
	}

	/**
	 * Public so the surrounding form code can reach the inner controls directly.
	 */
	public javax.swing.JComboBox cmbLookup;

	public javax.swing.JTextField txtLookup;

	public javax.swing.JButton btnLookup;

	public javax.swing.JPanel pnlButtonContainer;

	/**
	 * Overrides the component name: getName and setName use this field, and its value is the model
	 * path of the code attribute used in initLookup, cmbLookupActionPerformed and
	 * importNodeAndSetNameAttribute.
	 */
	private String name;
	private String createNewFormId;
	private String searchFormId;
	private String createNewActionId;
	private String searchActionId;
	private boolean useGenericSearch;
	/**
	 * XML template parsed for the search and validation inputs; when null, no filter defaults are
	 * applied.
	 */
	private String lookupSearchElement;
	private String lookupCreateElement;
	/**
	 * Marks a field whose changes refresh master data and whose dependentFields are
	 * re-initialised, enabled or disabled.
	 */
	private boolean masterField;

	/**
	 * Getter for property name.
	 * 
	 * @return Value of property name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter for property name.
	 * 
	 * @param name
	 *            New value of property name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter for property createNewFormId.
	 * 
	 * @return Value of property createNewFormId.
	 */
	public String getCreateNewFormId() {
		return createNewFormId;
	}

	/**
	 * Setter for property createNewFormId.
	 * 
	 * @param createNewFormId
	 *            New value of property createNewFormId.
	 */
	public void setCreateNewFormId(String createNewFormId) {
		this.createNewFormId = createNewFormId;
	}

	/**
	 * Getter for property searchFormId.
	 * 
	 * @return Value of property searchFormId.
	 */
	public String getSearchFormId() {
		return searchFormId;
	}

	/**
	 * Setter for property searchFormId.
	 * 
	 * @param searchFormId
	 *            New value of property searchFormId.
	 */
	public void setSearchFormId(String searchFormId) {
		this.searchFormId = searchFormId;
	}

	/**
	 * Getter for property createNewActionId.
	 * 
	 * @return Value of property createNewActionId.
	 */
	public String getCreateNewActionId() {
		return createNewActionId;
	}

	/**
	 * Setter for property createNewActionId.
	 * 
	 * @param createNewActionId
	 *            New value of property createNewActionId.
	 */
	public void setCreateNewActionId(String createNewActionId) {
		this.createNewActionId = createNewActionId;
	}

	/**
	 * Getter for property searchActionId.
	 * 
	 * @return Value of property searchActionId.
	 */
	public String getSearchActionId() {
		return searchActionId;
	}

	/**
	 * Setter for property searchActionId.
	 * 
	 * @param searchActionId
	 *            New value of property searchActionId.
	 */
	public void setSearchActionId(String searchActionId) {
		this.searchActionId = searchActionId;
	}

	/**
	 * Getter for property useGenericSearch.
	 * 
	 * @return Value of property useGenericSearch.
	 */
	public boolean isUseGenericSearch() {
		return useGenericSearch;
	}

	/**
	 * Setter for property useGenericSearch.
	 * 
	 * @param useGenericSearch
	 *            New value of property useGenericSearch.
	 */
	public void setUseGenericSearch(boolean useGenericSearch) {
		this.useGenericSearch = useGenericSearch;
	}

	/**
	 * Getter for property lookupSearchElement
	 * 
	 * @return Value of property lookupSearchElement.
	 */
	public String getLookupSearchElement() {
		return lookupSearchElement;
	}

	/**
	 * Setter for property lookupSearchElement.
	 * 
	 * @param lookupSearchElement
	 *            New value of property lookupSearchElement.
	 */
	public void setLookupSearchElement(String lookupSearchElement) {
		this.lookupSearchElement = lookupSearchElement;
	}

	/**
	 * Getter for property lookupCreateElement
	 * 
	 * @return Value of property lookupCreateElement.
	 */
	public String getLookupCreateElement() {
		return lookupCreateElement;
	}

	/**
	 * Setter for property lookupCreateElement.
	 * 
	 * @param lookupCreateElement
	 *            New value of property lookupCreateElement.
	 */
	public void setLookupCreateElement(String lookupCreateElement) {
		this.lookupCreateElement = lookupCreateElement;
	}

	/**
	 * Getter for property masterField
	 * 
	 * @return Value of property masterField.
	 */
	public boolean isMasterField() {
		return masterField;
	}

	/**
	 * Setter for property masterField.
	 * 
	 * @param masterField
	 *            New value of property masterField.
	 */
	public void setMasterField(boolean masterField) {
		this.masterField = masterField;
	}


	/**
	 * Getter for property disableCreateNew.
	 * 
	 * @return Value of property disableCreateNew.
	 */
	public boolean isDisableCreateNew() {
		return disableCreateNew;
	}

	/**
	 * Setter for property disableCreateNew.
	 * 
	 * @param disableCreateNew
	 *            New value of property disableCreateNew.
	 */
	public void setDisableCreateNew(boolean disableCreateNew) {
		boolean old = this.disableCreateNew;
		this.disableCreateNew = disableCreateNew;
		// Fires only when the value actually changes; DisableCreateNewButtonListener then hides
		// the button if the field is in create-new mode.
		firePropertyChange("disableCreateNew", old, disableCreateNew);
	}

	/**
	 * Getter for property alwaysUseTextField.
	 * 
	 * @return Value of property alwaysUseTextField.
	 */
	public boolean isAlwaysUseTextField() {
		return alwaysUseTextField;
	}

	/**
	 * Setter for property alwaysUseTextField.
	 * 
	 * @param alwaysUseTextField
	 *            New value of property alwaysUseTextField.
	 */
	public void setAlwaysUseTextField(boolean alwaysUseTextField) {
		this.alwaysUseTextField = alwaysUseTextField;
	}

	/**
	 * Getter for property supressValidations.
	 * 
	 * @return Value of property supressValidations.
	 */
	public boolean isSupressValidations() {
		return supressValidations;
	}

	/**
	 * Setter for property supressValidations.
	 * 
	 * @param supressValidations
	 *            New value of property supressValidations.
	 */
	public void setSupressValidations(boolean supressValidations) {
		this.supressValidations = supressValidations;
	}

	/**
	 * @return the alwaysUseCombobox
	 */
	public boolean isAlwaysUseCombobox() {
		return alwaysUseCombobox;
	}

	/**
	 * @param alwaysUseCombobox the alwaysUseCombobox to set
	 */
	public void setAlwaysUseCombobox(boolean alwaysUseCombobox) {
		this.alwaysUseCombobox = alwaysUseCombobox;
	}

	/**
	 * Read by setCreateNewMode, which hides the create-new button while this is true.
	 */
	private boolean disableCreateNew = false;
	private boolean alwaysUseTextField = false;
	/**
	 * When true, the text field binds straight to the code, no description is tracked, and
	 * isValidationRequired always returns false.
	 */
	private boolean supressValidations = false;
	/**
	 * When true, initLookup uses a combo whatever the list size, though alwaysUseTextField still
	 * shows a text field inside the combo branch.
	 */
	private boolean alwaysUseCombobox;
	/**
	 * Cleared by setCreateNewMode when isCreateAllowed refuses, and checked by setEnabled before
	 * it enables the button.
	 */
	private boolean allowCreateNew = true;
}

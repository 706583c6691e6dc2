/*
 * Runs a list screen: init turns the passed element or map into an input document, then either
 * fetches records through the screen manager's list API or builds an empty list locally, and then
 * binds the table, title and action buttons on the Swing event thread. Row actions (create,
 * modify, save as, delete, set default, hierarchy, add to relationship) set selectedElement and go
 * through performActionFromTemplate, which either opens the configured display form or calls the
 * list action API directly and fires a UI change. Forms opened this way report back through
 * handleCreate, handleChange and handleDelete, which edit the form model in place and adjust the
 * record counter. For editable tables, rowAdded and cellValueEdited react to edits, and doSave
 * sends the whole model to the Save API and rebinds with setData(true). listInputDoc, listData and
 * selectedElement are shared by all of these, and init must run first because it creates scrnMgr
 * and myForm.
 */
package com.pelmevel.ycp.ui.screens;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.forms.YCPGenericList;
import com.pelmevel.ycp.ui.screens.forms.YCPLookupContainer;
import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.table.YFCTableFilter;
import com.pelmevel.yfc.ui.util.YFCEditableTableListener;
import com.pelmevel.yfc.ui.util.YFCTagDescriptor;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 This is a Generic List class.
 This class implements all actions performed on a list screen 
 Like CreateNew, Modify, Delete, Hierarchy and Set Default.
 All of these actions use the Generic API calling method specified in
 YCPUIScreenManager.
 Also this class implements YCPUIChangeListener, YFCTableFilter and YFCEditableTableListener.
 YCPUIChangeListener is to listen to events fired by a form.
 */
public class YCPGenericListBehavior extends YCPBehavior implements YCPUIChangeListener, YFCTableFilter, YFCEditableTableListener {
	
	/**
	 * Created in init from the form; almost every method reads it, so none of them may run before
	 * init.
	 */
	protected YCPUIScreenManager scrnMgr;
	
	/**
	 * Replaced by getData, setListData and doSave; its TotalNumberOfRecords attribute decides
	 * whether the "of N" total is shown, and setTotalRecords adjusts it.
	 */
	private YFCDocument listData; // Output of the API call

	/**
	 * Left unchanged by applyFilter, which works on a copy, so each new filter starts again from
	 * this input; setInputDocForEntity and rowAdded pass it to applyFilterToInputDoc.
	 */
	private YFCDocument listInputDoc; //Initial input doc to the screen

	/**
	 * The element handed to the next form or to the action API; each do* method, handleChange and
	 * handleCreate sets it before use.
	 */
	protected YFCElement selectedElement = null;

	private Object objectPassed;

	/**
	 * Replaced by the init argument when that is not an element, and cast to HashMap there, so the
	 * argument must be a HashMap or null.
	 */
	private Map inMap = new HashMap();

	/**
	 * True only for the first setData call; that value is passed to checkAllFormsLoaded and then
	 * cleared.
	 */
	private boolean setDataCount = true;

	protected YCPGenericList myForm = null;

	private YFCPanel oTmpPanel = null;

	/**
	 * The container added for display mode 3; kept so the previous one is removed before a new one
	 * is added, leaving one embedded action panel at a time.
	 */
	private YFCPanelContainer inp = null;

	/**
	 * Taken from a ModifyFlag attribute; false selects the read-only action sets and turns off
	 * table editing.
	 */
	private boolean allowToModify = true;

	/**
	 * Passed to the title as the additional suffix; filled by getData from the configured
	 * attribute or from NodeKey.
	 */
	private String addlTitleAttr = "";

	/**
	 * True while Ctrl or Shift is held on the table; PopupListener then toggles selection instead
	 * of replacing it in multiple-interval mode.
	 */
	private boolean keyPressMode = false;
	
	//Max Records that ListScreen fetches
	public static final String YCP_LIST_MAXIMUM = "100";
	
	/**
	 * Set by handleCreate when CreateNew was shown as a dialog; performActionFromTemplate checks
	 * it after a dialog-mode form returns, runs the next action and clears it.
	 */
	private boolean HANDLE_NEXT_ACTION_FOR_MODAL_DIALOG = false;
	
	/**
	 * Set from OpenedWithinALookup="Y"; forces dialog display and makes a double click select
	 * through the lookup container.
	 */
	private boolean withinLookupContainer = false;
	
	/**
	 * True only during init for editable tables, so that setTotalRecords can zero the stored total
	 * once when the table starts with no data rows.
	 */
	boolean resetTotalNumberOfRecords = false;
	
	//Builds the list input doc from the passed element or map and loads the list.
	public void init(Object obj) {

		// The form must be a YCPGenericList, or this cast throws ClassCastException.
		myForm = (YCPGenericList) getForm();
		addKeyListenerToComponent(myForm.tblGenericList);
		scrnMgr = new YCPUIScreenManager(getForm());
		// An element argument is imported deep into a new document, so the filters applied later
		// write into that document and not into the element the caller passed.
		if (obj instanceof YFCElement) {
			YFCElement elem = (YFCElement) obj;
			listInputDoc = YFCDocument.createDocument();
			YFCElement root = listInputDoc.importNode(elem, true);
			listInputDoc.appendChild(root);
		}
		else {
			// For a map, a null map or one without a "Document" entry gives an empty document
			// rooted at the entity name; otherwise the root of that Document is imported.
			inMap = (HashMap) obj;
			if ( inMap == null ) {
				listInputDoc = YFCDocument.createDocument(scrnMgr.getEntityName());
			} 
			else if ( ! YFCObject.isNull( inMap.get("Document") ) ) {
				YFCDocument inDoc = (YFCDocument) inMap.get("Document");
				listInputDoc = YFCDocument.createDocument();
				YFCElement root = listInputDoc.importNode(inDoc.getDocumentElement(), true);
				listInputDoc.appendChild(root);
			} 
			else {
				listInputDoc = YFCDocument.createDocument(scrnMgr.getEntityName());
			}
		}

		setWithinLookupContainer(listInputDoc);

		// An editable table starts with the reset flag set so an empty first result shows a total
		// of zero.
		if (scrnMgr.isTableEditable()) {
			resetTotalNumberOfRecords = true;
		}
		
		// A bypass builds an empty list locally with no API call; getData is used otherwise and
		// also reads ModifyFlag.
		if ( bypassAPI(listInputDoc) ) {
			setListData();
			processAllowToModify(listInputDoc);
		} else {
			getData(listInputDoc);
		}
		
		try {			
			// setData touches Swing components, so it runs on the event thread; invokeAndWait
			// blocks until it ends, and calling init on the event dispatch thread itself makes
			// invokeAndWait throw an Error.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();					
				}
			});
		} 
		catch (Exception ex) {
			// Interruption or an exception inside setData comes back wrapped, so init only throws
			// the unchecked YFCException.
			throw new YFCException(ex);
		}	
		// Cleared so that later setTotalRecords calls never zero the total again.
		resetTotalNumberOfRecords =false;
	}
	
	/**
	 * Bypass is chosen only for a non-editable table whose input has MaximumRecords set to zero or
	 * less. Example: MaximumRecords="0" gives true; "50" gives false; a missing attribute gives
	 * false, and getData then sets 100.
	 */
	private boolean bypassAPI(YFCDocument listInputDoc) {
		//if max records not set ... no point in CS bypass .. still call API
		boolean bypass = true;
		
		//do not bypass for editable table
		if (scrnMgr.isTableEditable()) { 
			return false;
		}
		String maxRecords = listInputDoc.getDocumentElement().getAttribute("MaximumRecords");
		if (YFCObject.isVoid(maxRecords)) { 
			bypass = false;
		} else {
			int max = listInputDoc.getDocumentElement().getIntAttribute("MaximumRecords");
			if (max>0) {
				bypass = false;
			}
		}		
		return bypass;
	}
	
	private void setListData() {
		// Builds an empty "<Entity>List" document with a total of zero; the calling organization
		// comes from listInputDoc (true argument) because this new document has none yet.
		String nodeName = scrnMgr.getEntityName() + "List";
		listData = YFCDocument.createDocument(nodeName);
		listData.setLocale(YFCLocale.getDefaultLocale());
		setCallingOrgInInputElement(listData.getDocumentElement(), true);
		listData.getDocumentElement().setAttribute("TotalNumberOfRecords", 0l);
	}
	
	public void ENTER_Pressed() {
		// Enter on the table opens the selected row only when the Modify button is permitted on
		// this form.
		if (isResourceAllowed("btnModify")) { 
			doModify();
		}	
	}
	
	private void setWithinLookupContainer(YFCDocument inDoc) {
		// Only ever sets the flag to true; it is never reset to false.
		if (YFCObject.equals("Y", inDoc.getDocumentElement().getAttribute("OpenedWithinALookup"))) {
			withinLookupContainer = true;
		}
	}
	
	private boolean isWithinLookupContainer() {
		return withinLookupContainer;
	}
	
	
	public boolean isResourceAllowed(String action) {
		return YCPScreenUtils.isActionEnabled(myForm, action);
	}
	
	public void DELETE_Pressed() {
		// Delete needs permission and a selected row that canElementBeDeleted accepts; a
		// YFCException is shown on the form instead of being thrown.
		try {
			if (isResourceAllowed("btnDelete") 
					&& canElementBeDeleted(getTableSelectedElement()) ) {
				doDelete();
			}	
		} 
		catch(YFCException yex) {
			myForm.displayException(yex);
		}
	}

	private void setData() {
		// The full rebind, used by init; doSave uses setData(true) instead.
		setData(false);
	}

	protected void setListTitle() {
		setListTitle(null);
	}

	protected void setListDataDocument(YFCDocument doc) {
		listData = doc;
	}
	
	protected void setListTitle(String titleString) {
		// An explicit title wins over the screen manager's title; getScreenTitle combines it with
		// the suffix, the additional suffix, the document type description and the list data root.
		StringBuffer title = new StringBuffer(100);
		if (!YFCCommon.isVoid(titleString)) {
			title.append(titleString);
		} else {
			title.append(scrnMgr.getTitle());
		}
		String docTypeDescription = getDocumentTypeDescription(getListInputDoc().getDocumentElement());
		getForm().setTitle(getScreenTitle(title, getTitleSuffix(), getAdditionalTitleSuffix(), docTypeDescription, getListData().getDocumentElement()));
		
		//set title bar tooltip if attribute exists
		if (!YFCCommon.isVoid(getTitleBarToolTip(getListInputDoc().getDocumentElement()))) {
			getForm().setTooltipTitle(getTitleBarToolTip(getListInputDoc().getDocumentElement()));
		};	
	}
	
	protected String getAdditionalTitleSuffix() {
		return addlTitleAttr;
	}

	protected void setData(boolean afterSave) {
		// afterSave=true skips setTableProperties and rebinding, because setTableProperties adds
		// new mouse, key and selection listeners on every call and a second call would fire each
		// handler twice.
		setListTitle();
		if (!afterSave) {
			setTableProperties();
			bindGenericListTable();
		}
		updateTableData();
		// Read-only mode enables only the read-only set and also turns off cell editing.
		if (!allowToModify ) {
			enableActions(getReadOnlyNoTableRowSelectedActions());
			setEnabledEditableTable(false);
		} else { //allow all
			enableActions(getNoTableRowSelectedActions());
		}
		
		// The footer and OK/Cancel panel are hidden per screen configuration and are never shown
		// again here.
		if (! scrnMgr.showFooterForNumberOfRecords() ) {
			myForm.pnlTotalRecords.setVisible(false);
		}
		
		if (! scrnMgr.showOkCancelPanel() ) {
			myForm.pnlButtonContainer.setVisible(false);
		}
		// Inside a lookup, the form's actions are disabled when the configuration says to hide
		// lookup actions.
		if (isWithinLookupContainer() && scrnMgr.hideLookupActions()) { 
			YCPScreenUtils.disableFormActions(myForm);
		}
		
		checkAllFormsLoaded(setDataCount);
		
		setDataCount = false;
	}

	protected void setEnabledEditableTable(boolean val) {
		// Does nothing for any table model other than YFCXMLTableModel.
		if ( getListTable().getModel() instanceof YFCXMLTableModel ) {
			YFCXMLTableModel tableModel = (YFCXMLTableModel) getListTable().getModel();
			tableModel.setEditingEnabled(val);
		}
	}
	
	protected String getTitleSuffix() {
		// The attribute name comes from configuration and its value from the list input root;
		// either one missing gives "".
		String attr = scrnMgr.getTitleSuffixAttr();
		if (!YFCObject.isVoid(attr)) {
			return getListInputDoc().getDocumentElement().getAttribute(attr,"");
		}
		return "";
	}

	protected void updateTableData() {
		// The "of N" label and field are shown only when the list data carries
		// TotalNumberOfRecords.
		if (! listData.getDocumentElement().hasAttribute("TotalNumberOfRecords") ) {
			myForm.lblOf.setVisible(false);
			myForm.txtTotalRcordsInDb.setVisible(false);
		} else {
			myForm.lblOf.setVisible(true);
			myForm.txtTotalRcordsInDb.setVisible(true);
		}
				
		// Rebinds the form to the list root, then refreshes the visible count with modifier 0, so
		// the stored total is left unchanged.
		setModel(listData.getDocumentElement());
		setTotalRecords(0);
	}

	protected void processAllowToModify(YFCDocument doc) {
		// Overwrites allowToModify only when ModifyFlag is present; otherwise the previous value
		// stays, which starts as true.
		if (doc.getDocumentElement().hasAttribute("ModifyFlag")){
			allowToModify =doc.getDocumentElement().getBooleanAttribute("ModifyFlag");
		}
	}
	
	/** Method to get data with the input document
	 */
	public void getData(YFCDocument inputDoc) {			
		processAllowToModify(inputDoc);
		// A configured attribute name takes precedence; NodeKey is read only when no attribute is
		// configured, so a configured but absent attribute leaves addlTitleAttr as it was.
		String attr = scrnMgr.getAdditionalTitleSuffixAttr();
		if (!YFCObject.isVoid(attr)) {
			if ( inputDoc.getDocumentElement().hasAttribute(attr)) {
				addlTitleAttr = inputDoc.getDocumentElement().getAttribute(attr);
			}				
		}
		else if ( inputDoc.getDocumentElement().hasAttribute("NodeKey")) {
			addlTitleAttr = inputDoc.getDocumentElement().getAttribute("NodeKey");
		}
		// Without MaximumRecords the request is capped at YCP_LIST_MAXIMUM (100).
		if (!inputDoc.getDocumentElement().hasAttribute("MaximumRecords")) {
			inputDoc.getDocumentElement().setAttribute("MaximumRecords",YCP_LIST_MAXIMUM); 
		}
		
		// Seeds TotalNumberOfRecords in the request from DefaultTotalNumberOfRecords, or 0
		// otherwise; this changes the caller's inputDoc.
		if (inputDoc.getDocumentElement().hasAttribute("DefaultTotalNumberOfRecords")) {
			inputDoc.getDocumentElement().setAttribute("TotalNumberOfRecords", inputDoc.getDocumentElement().getAttribute("DefaultTotalNumberOfRecords"));
		} else {
			inputDoc.getDocumentElement().setAttribute("TotalNumberOfRecords", 0l);
		}		
		// The API output replaces listData and is passed to massageDataFetchedFromGetData before
		// anything binds it.
		listData = scrnMgr.callListAPI(inputDoc);
		listData.setLocale(YFCLocale.getDefaultLocale());
		massageDataFetchedFromGetData(listData);
	}

	/**
	 * Empty by default; a subclass can rewrite listData here before the table shows it.
	 */
	protected void massageDataFetchedFromGetData(YFCDocument listData) {
		//Adding needed functionality to extended classes.
	}
	
	/** CreateNew Event handler
	 */
	public void doCreateNew() {
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		// selectedElement is not refreshed here; setInputDocumentActions replaces it with a fresh
		// entity element when isCreateNewRequired holds.
		performActionFromTemplate("CreateNew");	
	}

	/** Modify Event handler
	 */
	public void doModify() {
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		YCPUIScreenManager screenManager = this.scrnMgr;
		// Returns silently when the screen configuration does not allow Modify.
		if (!scrnMgr.isActionValid("Modify"))
			return;
			
		// Captured before the action; it is null when no row is selected.
		selectedElement = getTableSelectedElement();
		YCPUIScreenManager screenManager2 = this.scrnMgr;
		performActionFromTemplate("Modify");			
	}
	
	public void doSaveAs() {
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		performActionFromTemplate("SaveAs");	
	}
	

	/** Delete Event handler
	 */
	public void doDelete() {
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		YCPUIScreenManager screenManager = this.scrnMgr;
		if (!scrnMgr.isActionValid("Delete"))
			return;
		
		// A cell still being edited is finished first, so the row read below holds its edited
		// values.
		if ( scrnMgr.isTableEditable() ) { //tableCellEditor should stop editing to ensure proper Delete
			YCPScreenUtils.stopCellEditing(myForm.tblGenericList);
		}		
		
		selectedElement = getTableSelectedElement();

		// In an editable table, a row without the primary key attribute was never saved; it is
		// dropped from the model with no confirmation and no API call, and the stored total drops
		// by one.
		if ( scrnMgr.isTableEditable() 
				&& selectedElement != null && ! selectedElement.hasAttribute(scrnMgr.getPrimaryKeyAttribute())) {
			//unsaved row: just drop it from the list
			clearRowErrors();
			removeElementFromList(selectedElement);
			return;
		}
		
		// Only an OK answer deletes; the selected row's errors are cleared before the Delete
		// action runs.
		if (confirmDeleteAction()) {
			clearRowErrors();
			performDeleteFromTemplate();
		}				
	}

	/** Prompts with the passed String
	 */
	public boolean confirmDeleteAction(String sMessageString) {
		// Button labels and message are localized through getString; Cancel is the default button.
		Object[] options = { getString("OK"),
				getString("Cancel") };
		int n = JOptionPane.showOptionDialog(getCenterOnComponent(),
				getString(sMessageString),
				getString("Confirmation"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[1]);
		// Only OK (index 0) returns true; Cancel or closing the dialog (-1) returns false.
		if (n == 0)
			return true;
		else
			return false;
	}

	/** Prompts with a Default string like "Are you sure you want to delete this record"
	 */
	public boolean confirmDeleteAction() {
		String sMessageString = "Are_you_sure_you_want_to_delete_this_record";
		return confirmDeleteAction(sMessageString);
	}

	public Component getCenterOnComponent() {
		Component centerOnComponent = getForm();
		// A YCPCenterOnComponent client property on the form overrides the form as the dialog's
		// parent.
		if ( null != getForm().getClientProperty("YCPCenterOnComponent"))
		{
			centerOnComponent = (Component)getForm().getClientProperty("YCPCenterOnComponent");
			trace("CENTER: Using special CenterOnComponent");	
		}
		return centerOnComponent;
	}

	/** Set Default Event handler
	 */
	public void doSetDefault() {
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		YCPUIScreenManager screenManager = this.scrnMgr;
		// Returns silently when the configuration does not allow Default.
		if (!scrnMgr.isActionValid("Default"))
			return;
		selectedElement = getTableSelectedElement();
		// A row must be selected, because its tag name is used to find the other records.
		YFCElement model = myForm.getModel();
		YFCNodeList nl = model.getElementsByTagName(selectedElement
				.getNodeName());

		// Every element in the model with the selected tag, nested ones included, is set to false
		// before the selected one is set to true. Example: three rows with the second selected end
		// as false, true, false.
		for (int i = 0; i < nl.getLength(); i++) {
			YFCElement e = (YFCElement) nl.item(i);
			e.setAttribute("DefaultFlag", false);
		}
		selectedElement.setAttribute("DefaultFlag", true);
		
		YCPUIScreenManager screenManager2 = this.scrnMgr;
		performActionFromTemplate("Default");
	}
	
	protected void clearRowErrors() {
		// Clears errors only for the currently selected row and only for a YFCXMLTableModel.
		if (getListTable().getModel() instanceof YFCXMLTableModel) {
			YFCXMLTableModel tableModel = (YFCXMLTableModel) getListTable().getModel();			
			tableModel.clearErrorsInRow(getListTable().getSelectedRow());
		}
	}
	
	public void performDeleteFromTemplate() {
		// Does nothing when no row is selected; the row is removed from the model only after
		// performActionFromTemplate returns, so an exception from it leaves the row in place.
		if (selectedElement != null) {
			YCPUIScreenManager scrnMgr = this.scrnMgr;
			performActionFromTemplate("Delete");
			removeElementFromList(selectedElement);
		}
	}
	
	private void removeElementFromList(YFCElement elementToRemove) {
		// Removes the row from the bound model and lowers the stored total by one.
		YFCElement formElement = myForm.getModel();
		formElement.removeChild(elementToRemove);
		setTotalRecords(-1);
	}

	/** Hierarchy Event handler
	 */
	public void doHierarchy() {
		selectedElement = getTableSelectedElement();
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		performActionFromTemplate("Hierarchy");
	}
	
	public void doAddToRelationship() {
		// Nothing happens when no rows are selected; otherwise each selected row triggers its own
		// AddToRelationship action, one after another.
		int selectedRowCount = getListTable().getSelectedRowCount();
		if (selectedRowCount >0) {
			int[] selectedRows = getListTable().getSelectedRows();
			YFCElement select = null;					
			YFCDocument inDoc = null;
			for (int i=0; i<selectedRowCount; i++) {				
				// Reads the row by index, so unlike the no-argument version it does not import
				// RelatedModules.
				select = getTableSelectedElement(selectedRows[i]);				
				String entityName = scrnMgr.getAddToRelationshipEntityName();
				// Each row gets a fresh root named by the relationship entity, which the filters
				// then fill from the row and the list input.
				inDoc = YFCDocument.createDocument(entityName);
				selectedElement = inDoc.getDocumentElement();
				YCPUIScreenManager scrnMgr = this.scrnMgr;
				setInputDocForEntity("AddToRelationship", select, true);
				YCPUIScreenManager screenManager = this.scrnMgr;
				performActionFromTemplate("AddToRelationship");
			}
			//perform In Progress
			if ( getParentYFCPanel(getForm().getParent()) != null ) { 
				getParentYFCPanel(getForm().getParent()).close();
			}
			else {
				getForm().close();
			}
		}
	}

	public void doSave() {
		// Any validation error stops the save before anything is sent.
		if (hasError()) {
			return;
		}
		//strip off saving MasterData
		YFCElement masterData = myForm.getModel().getChildElement("MasterData");
		
		//hackalert
		//hack for totalNumberOfRecords
		String totalNumberOfRecords = "";
		// The total is read before the call and restored afterwards only when the output lacks it.
		if (getSaveInputElement().hasAttribute("TotalNumberOfRecords")) { //table model field
			totalNumberOfRecords = getSaveInputElement().getAttribute("TotalNumberOfRecords");
		}
		
		//End of hackalert
		YFCDocument inputDocument = YFCDocument.createDocument();
		// The API gets a copy of the save element in its own document.
		inputDocument.appendChild(inputDocument.importNode(getSaveInputElement(),true));
		
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		YCPUIScreenManager screenManager = this.scrnMgr;
		YFCDocument apiOutputDoc = scrnMgr.callListActionAPI("Save", inputDocument);
		YFCElement apiOutputRoot = apiOutputDoc.getDocumentElement();
		
		// Runs after the API call and before listeners are told of the change.
		afterSaveActions(); //can easily override this method instead of overriding Save
		
		fireUIChangeToListeningForm(apiOutputRoot);
		if (masterData!=null) {
			masterData = apiOutputDoc.importNode(masterData,true);
			apiOutputRoot.appendChild(masterData);
		}
		
		// The API output becomes the new list data and is rebound without adding table listeners
		// again.
		listData = apiOutputDoc;
		if (!YFCCommon.isVoid(totalNumberOfRecords) && ! listData.getDocumentElement().hasAttribute("TotalNumberOfRecords")) {
			listData.getDocumentElement().setAttribute("TotalNumberOfRecords", totalNumberOfRecords);
		}
		
		try {			
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData(true);
					// isDialog is true unless the form's isDialog property is exactly "N", so a
					// form without that property closes after saving.
					if (isDialog()) {
						closeThisPanel();
					}
				}
			});
		} 
		catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/*
	*can override to intercept or set the input document explicitly
	*/
	public YFCElement getSaveInputElement() {
		return myForm.getModel();
	}
	
	public void afterSaveActions() {
		//do nothing by default
	}
	
	public void closeThisPanel() {
		getForm().close();
	}

	protected void fireUIChangeToListeningForm(YFCElement newSaveReturnElem)
	{
		if(newSaveReturnElem != null)
		{
			// The element is marked EventFromEditableList="Y" before the CHANGE event; a null
			// element fires nothing.
			newSaveReturnElem.setAttribute("EventFromEditableList","Y");
			YCPScreenUtils.fireUIChange(this, newSaveReturnElem, YCPUIChangeEvent.CHANGE);
		}
	}

	protected YFCDocument getListData() {
		return listData;
	}

	private boolean isDialog() {
		// Example: a property of "N" gives false; null or "Y" gives true.
		String isDialog = (String)getForm().getClientProperty("isDialog");
		if ("N".equals(isDialog)) {
			return false;
		} else {
			return true;
		}
	}

	protected YFCElement getTableSelectedElement(int index)	{
		YFCElement subElement = null;
		// A negative index gives null; the table model must be a YFCXMLTableModel or the cast
		// throws.
		if (index >= 0) {
			//NOTE: Don't use document object in the table model as underlying xml doc is not updated automatically. Will cause a problem if any code does a getElementById
			subElement = ((YFCXMLTableModel) getListTable().getModel()).getRow(index);
		}
		return subElement;
	}

	public JTable getListTable() {
		// A table supplied by the screen manager takes precedence over the form's own table.
		JTable tbl = scrnMgr.getListTable();
		if (tbl == null) {
			tbl = myForm.tblGenericList;
		}
		return tbl;
	}

	/** Retrieves selected element from the table
	 */
	protected YFCElement getTableSelectedElement() {
		// Reads the first selected row and, unlike the indexed version, also imports
		// RelatedModules into it.
		int selectedRow = getListTable().getSelectedRow();
		YFCElement subElement = null;
		if (selectedRow >= 0) {
			//NOTE: Don't use document object in the table model as underlying xml doc is not updated automatically. Will cause a problem if any code does a getElementById
			subElement = ((YFCXMLTableModel) getListTable().getModel()).getRow(selectedRow);
			importRelatedModulesElement(subElement);
		}
		return subElement;
	}
	
	/** Get the Display Form for action
	 */
	public String getDisplayForm(String action) {
		return scrnMgr.getDisplayFormForListAction(action);
	}

	/** Action performed
	 */
	public void performActionFromTemplate(String action) {
		// With a display form, the input is prepared and the form is shown; without one, the
		// action API is called directly on a copy of selectedElement.
		String displayForm = getDisplayForm(action);
		if (!YFCObject.isVoid(displayForm)) {
			setInputDocumentActions(action, displayForm);
			showFormActions(action, displayForm);
			// Mode 2 is a dialog; when handleCreate set the flag while it was open, the configured
			// next action runs here recursively and the flag is cleared.
			if ( scrnMgr.getDisplayModeForListAction(action) == 2 //dialog
					&& HANDLE_NEXT_ACTION_FOR_MODAL_DIALOG) { 
				String nextAction = scrnMgr.getNextActionForListAction(action);
				if (!YFCObject.isVoid(nextAction)) {
					performActionFromTemplate(nextAction); 
				}
				HANDLE_NEXT_ACTION_FOR_MODAL_DIALOG = false;
			}
		}
		else {
			YFCDocument inputDocument = YFCDocument.createDocument();
			inputDocument.appendChild(inputDocument.importNode( selectedElement,true));
			YFCDocument outDoc = scrnMgr.callListActionAPI(action, inputDocument);
			// The event carries the API output root unless the subclass hook for this action's
			// mode returns an element, which then replaces it. Example: "Delete" maps to DELETE,
			// so elementToPassToHandleDeleteListenerInCallingProgram is asked.
			if ( outDoc != null 
					&& YFCCommon.isVoid(elementToPassToHandleListenersInCallingProgram(action))) {
				YCPScreenUtils.fireUIChange(this, outDoc.getDocumentElement(), getMode(action));
			}
			else {
				YCPScreenUtils.fireUIChange(this, elementToPassToHandleListenersInCallingProgram(action), getMode(action));
			}
		}
	}
	
	private void setCallingOrgInInputElement(YFCElement elem) {
		setCallingOrgInInputElement(elem, false);
	}
	
	/**
	 * true reads the organization from listInputDoc, false from listData; an empty value leaves
	 * the element's attribute untouched.
	 */
	private void setCallingOrgInInputElement(YFCElement elem, boolean takeFromInputDoc) {
		
		String callingOrgCode ="";
		if ( takeFromInputDoc ){
			callingOrgCode =getCallingOrganizationCodeFromInputDoc();
		}
		else {
			callingOrgCode = getCallingOrganizationCode();
		}
		
		if (!YFCCommon.isVoid(callingOrgCode)) {
			elem.setAttribute("CallingOrganizationCode", callingOrgCode);
		}
	}
	
	public String getCallingOrganizationCode() {
		// Reads listData, so it needs data loaded by getData, setListData or doSave first.
		return listData.getDocumentElement().getAttribute("CallingOrganizationCode");
	}
	
	public String getCallingOrganizationCodeFromInputDoc() {
		return listInputDoc.getDocumentElement().getAttribute("CallingOrganizationCode");
	}
	
	private YFCElement elementToPassToHandleListenersInCallingProgram(String action) {
		YFCElement elem = null;
		// Mode 0 uses the create hook, 1 the change hook, and any other mode the delete hook.
		if (getMode(action) == 0) { //create
			elem = elementToPassToHandleCreateListenerInCallingProgram();
		}else if ( getMode(action) == 1  ) { //change
			elem = elementToPassToHandleChangeListenerInCallingProgram();
		} else {
			elem = elementToPassToHandleDeleteListenerInCallingProgram();
		}
		return elem;
	}
	
	/**
	 * Returning null keeps the API output root as the event element.
	 */
	public YFCElement elementToPassToHandleCreateListenerInCallingProgram() {
		return null; //if return null, template defaults.
	}
	
	public YFCElement elementToPassToHandleChangeListenerInCallingProgram() {
		return null; //if return null, template defaults.
	}
	
	public YFCElement elementToPassToHandleDeleteListenerInCallingProgram() {
		return null; //if return null, template defaults.
	}
	
	public boolean isCreateNewRequired(String entityName, String action,
			String nextScreenType) {
		// Returns false only when the target form edits the list's own entity, the action is not
		// CreateNew and the next screen is not a List. Example: Modify opening a detail form of
		// the same entity returns false, so the selected row itself is passed on.
		if (YFCObject.equals(entityName,
				scrnMgr.getEntityName())
				&& !YFCObject.equals(action, "CreateNew")
				&& !YFCObject.equals(nextScreenType, "List")) {
			return false;
		} else {
			return true;
		}
	}
	
	private void setInputDocumentActions(String action,
			String displayForm) {
		// The selected row is read again here as the source of filter values, whatever
		// selectedElement holds.
		YFCElement select = getTableSelectedElement();
		String entityName = scrnMgr.getEntityNameForResource(displayForm);
		String nextScreenType = scrnMgr.getScreenType(displayForm);
		if (isCreateNewRequired(entityName, action, nextScreenType)) {
			// A fresh entity element becomes the input, filled from the row and the list input by
			// the filters.
			YFCDocument inDoc = YFCDocument.createDocument(entityName);
			selectedElement = inDoc.getDocumentElement();
			importRelatedModulesElement(selectedElement);
			setInputDocForEntity(action, select);			
		} else if (YFCObject.equals(action, "SaveAs")) {
				// SaveAs fetches the full record with the detail screen's Get API; a null reply
				// means the record no longer exists and raises an exception.
				YFCDocument inDoc = YFCDocument.createDocument();

				inDoc.appendChild(
						inDoc.importNode(select, true));
				YCPUIScreenManager scrn = new YCPUIScreenManager(
						displayForm);
				inDoc = scrn.callDetailActionAPI("Get", inDoc);
				if ( inDoc == null ) { 
					throw new YFCException(getString("Details_not_found_Perhaps_record_has_been_deleted"));
				}
				selectedElement = inDoc.getDocumentElement();
				setInputDocForEntity(action, select);

				//for save as, before launching clean all primary keys and attributes
				//Launcher should be able to see values in listener
				if (!YFCObject.isVoid(scrnMgr.getPrimaryKeyAttribute())) {
					removeAllPrimaryKeys(selectedElement);
					selectedElement.removeAttribute(scrnMgr.getPrimaryKeyAttribute());
				}
		} else {					
			setInputDocForEntity(action, select);
		}
	}
	
	protected void importRelatedModulesElement(YFCElement inElem) {
		//For BPs, it is possible that InputDoc of the panels have RelatedModules element
		if ( !YFCObject.isVoid( ((YantraConfigMain)getForm().getFrame()).getPCAModuleCode() )
				&& ! YFCObject.isVoid( inElem )
				&& YFCObject.isVoid(inElem.getChildElement("RelatedModules")) ) {
			YFCElement relModulesElem = listInputDoc.getDocumentElement().getChildElement("RelatedModules");
			if ( ! YFCObject.isVoid( relModulesElem ) ) { 
				inElem.importNode(relModulesElem);
			}
		}
	}
	
	/**
	 * Depth-first over the whole subtree; a null element ends the recursion.
	 */
	private void removeAllPrimaryKeys(YFCElement elem) {
		if (elem == null )
			return;
		removePrimaryKeysInElem(elem);
		YFCElement childElem = null;
		Iterator i = elem.getChildren();
		while(i.hasNext()) {
			childElem = (YFCElement)i.next();
			removeAllPrimaryKeys(childElem);
		}
	}

	private void removePrimaryKeysInElem(YFCElement elem) {
		String pKey = null;
		// Key names come from the tag descriptor for each node name; a null array or an empty name
		// removes nothing.
		String[] primaryKeyArray = YFCTagDescriptor.getInstance().getPrimaryKey(elem.getNodeName());
		if (primaryKeyArray != null) {
			int len = primaryKeyArray.length;	
			for (int i = 0; i < len; i++) {
				pKey = primaryKeyArray[i];
				if ( !YFCObject.isVoid(pKey) && elem.hasAttribute(pKey) ) {
					elem.removeAttribute(pKey);
				}
			}
		}
	}

	private void setInputDocForEntity(String action, YFCElement inputElement) {
		setInputDocForEntity(action, inputElement, false);
	}
	
	private void setInputDocForEntity(String action, YFCElement inputElement, boolean isFromAddToRelationship) {
		// The same two filter calls run in opposite order for AddToRelationship: list input first,
		// then the row; the calling organization is then set from listData.
		if (!isFromAddToRelationship) {
			scrnMgr.applyFilterToInputDoc(inputElement, selectedElement, action);
			scrnMgr.applyFilterToInputDoc(listInputDoc.getDocumentElement(), selectedElement, action);
		}
		else {
			scrnMgr.applyFilterToInputDoc(listInputDoc.getDocumentElement(), selectedElement, action);
			scrnMgr.applyFilterToInputDoc(inputElement, selectedElement, action);
		}
		setCallingOrgInInputElement(selectedElement);
	}
	
	//0 = create, 1 = change, 2 = delete
	protected int getMode(String action) {
		// AddToRelationship maps to CREATE, Delete to DELETE, and every other action, CreateNew
		// included, to CHANGE.
		int mode = YCPUIChangeEvent.CREATE;
		if(YFCObject.equals(action, "AddToRelationship")) {
			mode = YCPUIChangeEvent.CREATE;
		} else if(YFCObject.equals(action, "Delete")) {
			mode = YCPUIChangeEvent.DELETE;
		} else {
			mode = YCPUIChangeEvent.CHANGE;
		}
		return mode;
	}
	
	public void setModifyFlagOnAction(YFCElement elem) {
		// Passes this screen's modify permission on to the form being opened.
		elem.setAttribute("ModifyFlag", allowToModify);
	}
	
	private void showFormActions(String action, String displayForm) {
		int displayMode = scrnMgr.getDisplayModeForListAction(action);
		YFCPanel actionForm = null;
		String uniqueKey = null;
		// CreateNew and SaveAs use a create-mode key; other actions build the key from the primary
		// key of selectedElement.
		if ( YFCObject.equals(action, "CreateNew") || YFCObject.equals(action, "SaveAs") ) {
			uniqueKey = YCPScreenUtils.getUniqueKeyForFormInvokedCreateMode(scrnMgr
					.getPrimaryKeyAttribute(), selectedElement, displayForm);	
		}
		else {
			uniqueKey = YCPScreenUtils.getUniqueKeyForFormInvoked(scrnMgr
					.getPrimaryKeyAttribute(), selectedElement, displayForm);	
		}
		
		final String newUniqueKey = uniqueKey; 
		setModifyFlagOnAction(selectedElement);
		// A form already open with the same key is reused instead of opening a second copy.
		YFCPanel existingForm = getForm().getFrame().getForm(newUniqueKey);
		// Check if this is already open
		if (existingForm == null) { 
			actionForm = newForm(displayForm, selectedElement);
			final YFCPanel curPanel = actionForm;
			// A new create-mode panel gets its key later from a background task, which then sets
			// it on the event thread.
			if ( YFCObject.equals(action, "CreateNew") || YFCObject.equals(action, "SaveAs") ) {
				//required for Create mode
				getForm().getFrame().runInBackground(new Runnable() {
					public void run() {
                        setUniqueKey(newUniqueKey, curPanel);                        
					}
				});
			} 
		} 
		else {
			actionForm = existingForm;
		}
		// These properties let handleChange and handleCreate find this screen and the row that the
		// form was opened for.
		actionForm.putClientProperty("UIChangeListener",this);
		actionForm.putClientProperty("UIInputElem",selectedElement);
		
		if (isWithinLookupContainer()) {
			// Inside a lookup every action opens as a dialog, whatever is configured.
			displayMode = 2;
		}

		switch (displayMode) {
		case 1: //new form
			myForm.getFrame().dockForm(actionForm);
			break;
		case 2: //dialog
			YCPScreenUtils.showDialog(myForm, actionForm);
			break;
		case 3: //in panel
			// The previous embedded panel is removed so only one occupies grid row 1, where it
			// fills all free space.
			if (inp != null) { 
				myForm.remove(inp);
			}
			inp = new YFCPanelContainer(actionForm);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();							
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;		  
			myForm.add(inp, gridBagConstraints);
			break;
		// Any other configured value, zero included, leaves the form-or-dialog choice to
		// YCPScreenUtils.
		default:
			//If not specified - let YCPScreenUtils choose form or dialog
			YCPScreenUtils.showFormOrDialog(myForm, actionForm);
		}	
	}
	
	private void setUniqueKey( final String uniqueKey,final YFCPanel newPanel) {
		try {
	        // Runs on the event thread and blocks the calling worker until the key is set; a
	        // YFCException passes through unchanged and anything else is wrapped.
	        SwingUtilities.invokeAndWait(new Runnable() {
	           public void run() {
	                newPanel.setUniqueKey(uniqueKey);
	            }
	        });
	    } catch (YFCException yex) {
	        throw yex;
	    } catch (Exception ex) {
	        throw new YFCException(ex);
	    }
	}
	
    /** Bind the GenericList table with XML Binding
     */
	private void bindGenericListTable() {
		String Name = null;
		String childTag = scrnMgr.getChildTagForList();
		String prefix = scrnMgr.getNamePrefixForList();

		// The table name becomes the prefix, plus ";ChildTag=" and the tag when a child tag is
		// configured.
		if (!YFCObject.isVoid(childTag)) {
			Name = prefix + ";ChildTag=" + childTag;
		}
		else {
			Name = prefix;	
		}
		getListTable().setName(Name);
		getListTable().setModel(scrnMgr.getTableModel(getListTable()));
		getTotalRecordsPanel().setVisible(true);

		String actName = null;
		// The total field binds to the part of the prefix before '@'. Example: "X@Y" gives
		// "X@TotalNumberOfRecords"; a prefix with no '@', or with '@' at index 0, is used whole.
		int ind = prefix.indexOf('@');
		if (ind <= 0) 
			actName = prefix;
		else {
			actName = prefix.substring(0,prefix.indexOf('@'));
		}
		myForm.txtTotalRcordsInDb.setName(actName+"@TotalNumberOfRecords");
		myForm.txtTotalRcordsInDb.putClientProperty("YFCXMLBinding.dataType", "Count");
		myForm.txtTotalRecords.putClientProperty("YFCXMLBinding.dataType", "Count");
	}

	private JPanel getTotalRecordsPanel() {
		// A panel supplied by the screen manager takes precedence over the form's pnlTotalRecords.
		JPanel pnl = scrnMgr.getTotalRecordsPanelForList();
		if (pnl == null) { //"pnlTotalRecords"
			pnl = myForm.pnlTotalRecords;
		}
		return pnl;
	}

	private void setTableProperties() {
		// Registers this object as the table filter and editable-table listener that the XML
		// binding looks up through client properties.
		getListTable().putClientProperty("YFCXMLBinding.YFCTableFilter",this);
		myForm.putClientProperty("YFCXMLBinding.YFCTableFilter",this);
		
		getListTable().putClientProperty("YFCXMLBinding.editableTableListener",this);

		getListTable().getSelectionModel().setSelectionMode(scrnMgr.isMultiSelectionAllowedForList());

		MouseListener popupListener = new PopupListener();
		getListTable().addMouseListener(popupListener);
		KeyListener keyListener = new KeyDetectListener();
		getListTable().addKeyListener(keyListener);
		ListSelectionModel rowSM = getListTable().getSelectionModel();
		// Listeners are added on every call, so this must run only once per table; setData(true)
		// skips it for that reason.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			//Ignores isLeadSelection property
			//Enables and disables appropriate toolbar buttons
			public void valueChanged(ListSelectionEvent e) {
				// Events while a selection is still changing are ignored, so buttons update once
				// the selection has settled.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// No selection, or a selection that yields no element, counts as no row selected;
				// allowToModify then picks between the read-only and the full action set.
				if (lsm.isSelectionEmpty() || null == getTableSelectedElement()) {
					if (!allowToModify) {
						enableActions(getReadOnlyNoTableRowSelectedActions());
					}
					else {
						enableActions(getNoTableRowSelectedActions());
					}
				} 
				else {
					if (!allowToModify) {
						enableActions(getReadOnlyTableRowSelectedActions());
					}
					else {
						enableActions(getTableRowSelectedActions());
					}
				}
			}
		});
	}

	/** Method to update number of Total records in the List table
	 */
	protected void setTotalRecords(int totalRecordsModifier)
	{
		// The shown count is the table's row count, minus one when the model allows adding rows.
		// Example: six rows including the add row show 5.
		int rowCount = myForm.tblGenericList.getRowCount();
		if (getListTable().getModel() instanceof YFCXMLTableModel) {
			YFCXMLTableModel tableModel = (YFCXMLTableModel) getListTable().getModel();
			if (tableModel.isAddRowAllowed()){
				rowCount = rowCount - 1;
			}
		}
		myForm.txtTotalRecords.setText(String.valueOf(rowCount));		
		// A non-zero modifier adjusts the stored total. Example: a total of 40 with modifier -1
		// becomes 39.
		if (totalRecordsModifier != 0 && listData.getDocumentElement().hasAttribute("TotalNumberOfRecords") ) {
			long totalRecordCount = listData.getDocumentElement().getLongAttribute("TotalNumberOfRecords");
			totalRecordCount += totalRecordsModifier;
			listData.getDocumentElement().setAttribute("TotalNumberOfRecords", totalRecordCount);
		}
		// During init of an editable table with no data rows, the total is forced to 0 once and
		// the flag is cleared.
		if (scrnMgr.isTableEditable() && resetTotalNumberOfRecords && rowCount<=0) { 
			listData.getDocumentElement().setAttribute("TotalNumberOfRecords", 0l);
			resetTotalNumberOfRecords = false;
		}
		myForm.pnlTotalRecords.validate();
		myForm.pnlTotalRecords.repaint();
	}

	public void setColumnHeaderName(int colIndex, String newName)
	{
        // Both the model's column name and the visible header are updated, so the two stay the
        // same.
        if (getListTable().getModel() instanceof YFCXMLTableModel) {
        	YFCXMLTableModel tableModel = (YFCXMLTableModel) getListTable().getModel();
        	tableModel.setColumnName(colIndex, newName);
        }
        getListTable().getColumnModel().getColumn(colIndex).setHeaderValue(newName);
	}

	/** handleChange method
	 */
	public void handleChange(YCPUIChangeEvent event)
	{
		// The selected index is saved so the same row can be selected again after it is replaced.
		int selectedRowIndex = myForm.tblGenericList.getSelectedRow();

		YFCPanel sendingForm = event.getForm();
		YFCElement newRecord = event.getElement();
		YFCElement formElement = myForm.getModel();
		selectedElement = (YFCElement)sendingForm.getClientProperty("UIInputElem");
		// Only an element whose tag is the list entity replaces a row; other changes are ignored.
		if (YFCObject.equals(newRecord.getNodeName(), scrnMgr.getEntityName())) {
			YFCNode importedNewRecord = formElement.getOwnerDocument().importNode(newRecord, true);
			// The new record goes in where the old input element sat and the old one is removed,
			// so the row keeps its position; the sending form is repointed to the new node for its
			// next change.
			formElement.insertBefore(importedNewRecord, selectedElement);
			formElement.removeChild(selectedElement);
			sendingForm.putClientProperty("UIInputElem",importedNewRecord);
			setTotalRecords(0);
			myForm.tblGenericList.changeSelection(selectedRowIndex,0,false,false);
			selectedElement = getTableSelectedElement();
		}
	}
	
	/** handleDelete method
	 */
	public void handleDelete(YCPUIChangeEvent event) {
		YFCElement formElement = myForm.getModel();
		YFCElement eventElement = event.getElement();
		// Only a direct child of the model is removed; the stored total then drops by one.
		if (eventElement.getParentElement() == formElement) {
			formElement.removeChild(event.getElement());
			setTotalRecords(-1);
		}
	}

	/** handleCreate method
	 */
	public void handleCreate(YCPUIChangeEvent event)
	{
		YFCPanel sendingForm = event.getForm();
		YFCElement newRecord = event.getElement();
		YFCElement formElement = myForm.getModel();
		
		// The new record is imported into the model and becomes the sending form's input element
		// and the current selection, with the total raised by one.
		YFCElement eImport = formElement.importNode(newRecord);
		sendingForm.putClientProperty("UIInputElem",eImport);
		setTotalRecords(1);
		selectedElement = eImport;
		
		YCPUIScreenManager scrnMgr = this.scrnMgr;
		YCPUIScreenManager screenManager = this.scrnMgr;
		// For a non-dialog CreateNew the next action runs at once; for a dialog the flag defers it
		// until performActionFromTemplate sees the dialog return.
		if (scrnMgr.getDisplayModeForListAction("CreateNew") != 2) { //not a dialog
			YCPUIScreenManager screenManager2 = this.scrnMgr;
			YCPUIScreenManager screenManager3 = this.scrnMgr;
			String nextAction = screenManager2.getNextActionForListAction("CreateNew");
			if (!YFCObject.isVoid(nextAction)) {
				performActionFromTemplate(nextAction);
			}
		}
		else {
			HANDLE_NEXT_ACTION_FOR_MODAL_DIALOG = true;
		}
	}

	/**
	 * Extract filter values from the filter element passed to the list screen,
	 * and move it to the list input document
	 */
	public void applyFilter(YFCElement filterElement) {
		// The list input is copied, the filter's attributes overlay the copy and its children are
		// imported, so listInputDoc keeps its original values.
		YFCElement listInputRoot = listInputDoc.getDocumentElement();
		YFCDocument newInputDoc = YFCDocument.createDocument();
		YFCElement newInputRoot = (YFCElement) newInputDoc.importNode((YFCNode) listInputRoot, true);
		newInputDoc.appendChild(newInputRoot);
		newInputRoot.setAttributes(filterElement.getAttributes());
		for (Iterator i = filterElement.getChildren();i.hasNext();) {
			YFCElement subElement = (YFCElement) i.next();
			newInputRoot.importNode(subElement);
		}
		
		// The copy goes through getData, which adds MaximumRecords and TotalNumberOfRecords, and
		// the table is rebound to the new result.
		getData(newInputDoc);
		updateTableData();
	}

	/*
	 * Event Handling
	 */
	public EventHandler[] getEventHandlers() {

		// Each entry names a component, the method of this class to call, the listener type and
		// the listener method.
		return new EventHandler[] {
				new EventHandler("tblGenericList", "tblGenericListMouseClicked","mouse", "mouseClicked"),
				
				new EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnDefault", "btnDefaultActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnHierarchy", "btnHierarchyActionPerformed", "action", "actionPerformed"),

				new EventHandler("btnAddToRelationship", "btnAddToRelationshipActionPerformed",
						"action", "actionPerformed", true),
				new EventHandler("btnSave", "btnSaveActionPerformed",
						"action", "actionPerformed", true),
				new EventHandler("btnOK", "btnOKActionPerformed",
						"action", "actionPerformed", true),
						
				new EventHandler("btnCancel", "btnCancelActionPerformed",
						"action", "actionPerformed")
				};
	}
	
	public String[] getTableRowSelectedActions() {
		// btnDelete is left out when the selected row cannot be deleted.
		if ( ! canElementBeDeleted(getTableSelectedElement() )) {
			String[] actions = { "btnCreateNew", "btnModify", "btnSaveAs","btnHierarchy", "btnAddToRelationship", "btnDefault", "btnSave" };			
			return actions;
		} else {
			String[] actions = { "btnCreateNew", "btnModify", "btnSaveAs", "btnDelete",
				"btnHierarchy", "btnAddToRelationship", "btnDefault", "btnSave" };
			return actions;
		}
	}
	
	public boolean canElementBeDeleted(YFCElement inElement) {
		// A null element, meaning no selection, is never deletable; nor is one the screen manager
		// reports as permanent.
		if ( null != inElement 
				&& ! scrnMgr.isRecordPermanent(inElement)  ) {
				return true;
		}
		else {
			return false;
		}
	}
	
	public String[] getNoTableRowSelectedActions() {
		String[] actions = { "btnCreateNew", "btnSave" };
		return actions;
	}
	
	public String[] getRightClickActions() {		
		// Same as the row-selected set minus Create and Save; Delete is left out for a permanent
		// record.
		if ( scrnMgr.isRecordPermanent(getTableSelectedElement()) ) {
			String[] actions = { "btnModify", "btnSaveAs",
					"btnHierarchy", "btnAddToRelationship", "btnDefault" };
			return actions;
		} else {
			String[] actions = { "btnModify", "btnSaveAs", "btnDelete",
					"btnHierarchy", "btnAddToRelationship", "btnDefault" };
			return actions;
		}
	}
	
	public String[] getReadOnlyTableRowSelectedActions() {
		String[] actions = { "btnModify", "btnDefault", "btnAddToRelationship"};
		return actions;
	}
	
	public String[] getReadOnlyNoTableRowSelectedActions() {
		// Holds a single empty name, so no real button is listed.
		String[] actions = { "" };
		return actions;
	}


	public void btnCreateNewActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doCreateNew();		
	}

	public void btnModifyActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doModify();		
	}
	
	public void btnSaveAsActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doSaveAs();		
	}

	public void btnDeleteActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doDelete();		
	}

	public void btnDefaultActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doSetDefault();
	}

	public void btnHierarchyActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doHierarchy();		
	}
	
	public void btnAddToRelationshipActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doAddToRelationship();		
	}
	public void btnSaveActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		doSave();
	}

	public void btnOKActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		// With no errors, the whole form model is sent to listeners as a CHANGE before the form
		// closes.
		if (hasError()) {
			return;
		}
		
		YFCElement tElem = getForm().getModel();
		YCPScreenUtils.fireUIChange(this, tElem, YCPUIChangeEvent.CHANGE);
		getForm().close();		
	}

	public void btnCancelActionPerformed(
			java.awt.event.ActionEvent ev) throws YFCException {
		getForm().close();
	}
	
	protected void refreshInputDoc(YFCDocument inputDocument) {
		listInputDoc = inputDocument;
	}
	
	protected YFCDocument getListInputDoc() {		
		return listInputDoc;
	}

	/*
	 * Event Mappings 
	 */
	public void tblGenericListMouseClicked(
			java.awt.event.MouseEvent ev) {
		// Only double clicks act: inside a lookup they select the row through the lookup
		// container, otherwise they open it for modification when permitted.
		if (ev.getClickCount() != 2)
			return;
		if ( isWithinLookupContainer() ) { 
			YCPLookupContainer lkpContainer = (YCPLookupContainer) getForm().getClientProperty("LookupContainer");
			if ( null != lkpContainer ) { 
				lkpContainer.doSelect();
			}
		} 
		else if (  isResourceAllowed("btnModify") ) { 
			doModify();
		}			
	}

	/**
	 * Moves the selection to the row under the pointer before any popup, so right-click actions
	 * apply to that row.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			int rowIndex = myForm.tblGenericList.rowAtPoint(new Point(e
					.getX(), e.getY()));
			// On press the selection moves only when the pointer is over a row; on release it
			// always moves.
			if (rowIndex > -1) {
				maybeShowPopup(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			int rowIndex = myForm.tblGenericList.rowAtPoint(new Point(e
					.getX(), e.getY()));
			// With Ctrl or Shift held in multiple-interval mode the row is toggled into the
			// selection; otherwise it replaces the selection.
			if (keyPressMode
					&& getListTable().getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
				myForm.tblGenericList.changeSelection(rowIndex, 0, false,
						true);
			} 
			else {
				myForm.tblGenericList.changeSelection(rowIndex, 0, false,
						false);
			}
			myForm.tblGenericList.repaint();
			// Checked on both press and release because platforms differ in which event is the
			// popup trigger.
			if (e.isPopupTrigger()) {
				myForm.showPopup(e.getComponent(), e.getX(), e.getY(),
						getRightClickActions());
			}
		}

	}

	/**
	 * Tracks Ctrl and Shift so PopupListener knows whether to extend the selection.
	 */
	class KeyDetectListener extends KeyAdapter {
		public void keyPressed(KeyEvent ev) {
			if (ev.getKeyCode() == KeyEvent.VK_CONTROL
					|| ev.getKeyCode() == KeyEvent.VK_SHIFT) {
				keyPressMode = true;
			}
		}

		public void keyReleased(KeyEvent ev) {
			if (ev.getKeyCode() == KeyEvent.VK_CONTROL
					|| ev.getKeyCode() == KeyEvent.VK_SHIFT) {
				keyPressMode = false;
			}
		}
	}

	public void rowAdded(YFCElement newRowElement, int row) {
		// A new table row is filled from the list input's filters, marked Operation="Create" for
		// the save, and the total rises by one.
		scrnMgr.applyFilterToInputDoc(listInputDoc.getDocumentElement(), newRowElement, "CreateNew" );
		newRowElement.setAttribute("Operation", "Create"); //for new rows
		setTotalRecords(1);
	}

	public boolean cellValueEdited(YFCElement rowElement, int row, int col,
			String newValue) {
		// A pending lookup is validated once and then cleared; with no pending lookup the edit is
		// accepted.
		boolean retVal = true;
		YCPLookupField lkpToValidate = getEditableTableLookupToValidate();
		if ( null != lkpToValidate ) {
			retVal = validateSingleLookup (lkpToValidate);
			setEditableTableLookupToValidate(null);
		}
		return  retVal;
	}

	public String getCellErrorMessage(String columnName, int row, int col) {		
		// The message is the localized word "Invalid" followed by the column name.
		return getString("Invalid") + " " + columnName;
	}
	
	public void cellStartedEditing(YFCElement rowElem, JTable table,
			Object value, int row, int col) {
	}
	
	public YCPUIScreenManager getScreenManager() {
		return scrnMgr;
	}

}

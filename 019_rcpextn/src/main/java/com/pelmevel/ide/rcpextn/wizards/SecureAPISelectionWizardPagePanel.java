/*
 * Lets the user choose APIs, or single commands that call an API, to be secured, and keeps an XML
 * model of that choice in step with the owning wizard. The first tab takes an API name, with
 * content assist fed from a static map of API names to their commands, and can search that API's
 * commands by attribute names found in the source models they use. The second tab lists the chosen
 * APIs and commands and shows the generated XML. Every change to the two selection lists goes
 * through refreshScreen, which clears the inputs, rebuilds the ApiList XML, hands it to the wizard
 * and redraws both views, while refreshList works the other way and rebuilds the lists from the
 * wizard's XML.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.rcpextn.model.StringContentAssistObject;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCCommand;
import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as a wizard page panel: populateField does nothing here, and setMessageDisplayer supplies
 * where focus hints are shown.
 */
public class SecureAPISelectionWizardPagePanel extends Composite implements IWizardPagePanel {
	
	/**
	 * Stays null until setMessageDisplayer is called; the focus handlers check for null, so no
	 * hint is shown before that.
	 */
	private IMessageDisplayer msgDisplayer;
	
	private Composite pnlRoot = null;
	private TabFolder tabFolder = null;
	private Composite cmpAPISearchAndAdd = null;
	private Composite cmpModels = null;
	private Composite cmpAPI = null;
	private Label lblAPIName = null;
	private Text txtAPIName = null;
	private Button btnAddAPI = null;
	private Group grpCommandsSearch = null;
	private Label lblAttributesToFilter = null;
	private Text txtAreaAttributesToFilter = null;
	private Composite cmpCommandsButtonBar = null;
	private Button btnSearch = null;
	private Button btnAddCommands = null;
	private Table tblCommandsSearchResults = null;

	/**
	 * To be shared among all instances of a wizard. Since it contains information
	 * about the api.
	 */
	private static Map apisNameToCommandsMap = new HashMap();
	
	/**
	 * API names secured as a whole. The Add API button adds a name only if it is a key of
	 * apisNameToCommandsMap and not already listed, but refreshList may replace this list with
	 * whatever names the wizard's XML holds.
	 */
	private ArrayList securedAPIList = new ArrayList();
	/**
	 * YRCCommand objects secured one by one; shown in tblAddedCommands and written out as Command
	 * elements.
	 */
	private ArrayList securedCommandsList = new ArrayList();
	
	/**
	 * Latest search results. The field is reassigned to a new list rather than cleared, so each
	 * reassignment must be followed by setInput on tblCommandsViewer or the table keeps showing
	 * the old list.
	 */
	private ArrayList filteredCommandsList = new ArrayList();
	
	private TableViewer tblCommandsViewer;
	
	private Composite cmpList = null;
	private Composite cmpXmlModel = null;
	private Label lblAeededAPI = null;
	private List lstAddedAPIs = null;
	private Label lblAddedCommands = null;
	private Text txtAreaXmlModel = null;
	private Table tblAddedCommands = null;
	private TableViewer tblAddedCommandsViewer;
	
	/**
	 * Owner of the secured XML model: refreshScreen writes to it and refreshList reads from it.
	 */
	private SecureAPIsXmlGenerationWizard wizard;
	
	/**
	 * Root element name of the generated XML; the readers below look only at the root's children
	 * and never check this name.
	 */
	private static final String API_DOC_ELEM_NAME = "ApiList";
	
	/**
	 * Order matters: initialize creates every control, so tooltips, content assist, focus
	 * handlers, listeners and menus can only be attached after it, and initializeData must load
	 * the shared map before addContentAssists reads its keys.
	 */
	public SecureAPISelectionWizardPagePanel(Composite composite, int style, SecureAPIsXmlGenerationWizard wizard) {
		super(composite, style);
		this.wizard = wizard;
		initialize();
		initializeData();
		addToolTips();
		addContentAssists();
		addMessageDisplayHandlers();
		addListeners();
		addMenus();
	}

	private void addToolTips() {
		txtAPIName.setToolTipText(YRCPlatformUI.getString("extn_TextAPINameTooltip"));
		txtAreaAttributesToFilter.setToolTipText(YRCPlatformUI.getString("extn_APISearchFilterAttributesTooltip"));
		btnAddAPI.setToolTipText(YRCPlatformUI.getString("extn_btnAddAPIToSecuredListTooltip"));
		btnSearch.setToolTipText(YRCPlatformUI.getString("extn_btnSearchCommandsTooltip"));
		btnAddCommands.setToolTipText(YRCPlatformUI.getString("extn_btnAddCommandsTooltip"));
	}

	private void addListeners() {
		// Both buttons start disabled and follow the modify listener below, so they are enabled
		// only while the API name field is not void.
		btnAddAPI.setEnabled(false);
		btnSearch.setEnabled(false);
		txtAPIName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!YRCPlatformUI.isVoid(txtAPIName.getText())) {
					btnAddAPI.setEnabled(true);
					btnSearch.setEnabled(true);
				} else {
					btnAddAPI.setEnabled(false);
					btnSearch.setEnabled(false);
				}
			}
		});
		
		btnAddAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String enteredAPI = txtAPIName.getText();
				if (!YRCPlatformUI.isVoid(enteredAPI)) {
					// Same membership test findFilteredCommands uses, so only names present in the
					// shared map can be secured.
					if (!apisNameToCommandsMap.containsKey(enteredAPI)) {
						YRCPlatformUI.showError("InvalidAPIName", "The entered API does not exist or is not being used in the current appilcation.");
						return;
					}
					// Prevents duplicate names, which would otherwise produce repeated Api
					// elements in the XML.
					if (securedAPIList.contains(enteredAPI)) {
						YRCPlatformUI.showInformation("API Already Added", "The API has already been added to the secure APIs list.");
						return;
					}
					// refreshScreen then clears the name field, which through the modify listener
					// disables the buttons again.
					securedAPIList.add(enteredAPI);
					refreshScreen();
				} else {
					YRCPlatformUI.showInformation("Blank API Name", "The API name is blank. Nothing is added to the list.");
				}
			}
		});
		
		btnAddCommands.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String api = txtAPIName.getText();
				// Uses the text currently in the name field, so an API secured as a whole and also
				// searched here triggers the question; on OK the API entry is dropped so that its
				// commands, not the whole API, are secured.
				if (securedAPIList.contains(api)) {
					if (!YRCPlatformUI.getConfirmation("APIAlreadyAdded", "The api has already been added to the secured API list. " +
									"Adding the command will may create a duplicate entry since the API is already added to the secure APIs list. Do you wish" +
									" to remove the API from the secured list and add the command instead? Click OK to continue or cancel otherwise.")) {
						return;
					} else {
						securedAPIList.remove(api);
					}
				}
				// Adds every search result, not only the selected rows; contains compares with
				// equals, so a command already secured is not added twice.
				for (int i = 0; i < filteredCommandsList.size(); i++) {
					if (!securedCommandsList.contains(filteredCommandsList.get(i))) {
						securedCommandsList.add(filteredCommandsList.get(i));
					}
				}
				refreshScreen();
			}
		});
		
		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				findFilteredCommands();
			}
		});
	}

	private void addMessageDisplayHandlers() {
		addMessageDisplayHandler(txtAPIName);
		addMessageDisplayHandler(txtAreaAttributesToFilter);
		addMessageDisplayHandler(btnAddAPI);
		addMessageDisplayHandler(btnAddCommands);
		addMessageDisplayHandler(btnSearch);
	}

	/**
	 * Shows the control's tooltip text as a hint when it gains focus; the text is read at focus
	 * time, so later tooltip changes are picked up.
	 */
	private void addMessageDisplayHandler(final Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				if (msgDisplayer != null) {
					msgDisplayer.showInformation(ctrl.getToolTipText());
				}
			}

			public void focusLost(FocusEvent e) {
			}					
		});
	}

	private void addMenus() {
		// Reuses a menu already on the list if there is one, otherwise creates one, and appends a
		// single delete item to it.
		Menu menu = lstAddedAPIs.getMenu();
		if (menu == null) {
			menu = new Menu(lstAddedAPIs);
		}
		MenuItem milDeleteAPI = new MenuItem(menu, SWT.NONE);
		milDeleteAPI.setText("Delete API");
		milDeleteAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex gives -1 when nothing is selected, so the item then does
				// nothing.
				int index = lstAddedAPIs.getSelectionIndex();
				if (index >= 0) {
					String selectedAPI = lstAddedAPIs.getItem(index);
					securedAPIList.remove(selectedAPI);
					refreshScreen();
				}
			}
		});
		lstAddedAPIs.setMenu(menu);
		
		// The table always gets a fresh menu of its own; any earlier menu on it is replaced by
		// setMenu below.
		menu = new Menu(tblAddedCommands);
		milDeleteAPI = new MenuItem(menu, SWT.NONE);
		milDeleteAPI.setText("Delete similar commands");
		milDeleteAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Confirmation is asked before the selection is read, so with no row selected the
				// user is still asked and nothing changes.
				boolean confirmed = YRCPlatformUI.getConfirmation("extn_DeleteCommandsTitle", "extn_DeleteCommandsMessage");
				TableItem[] items = tblAddedCommands.getSelection();
				if (confirmed && items != null) {
					// Each selected row removes all secured commands of its API. Example: with
					// commands A and B on api getX and C on getY, selecting A removes A and B and
					// keeps C.
					for (int i = 0; i < items.length; i++) {
						YRCCommand command = (YRCCommand) items[i].getData();
						removeRelatedCommands(command);
					}
					refreshScreen();
				}
				
			}
		});
		tblAddedCommands.setMenu(menu);
	}

	protected void removeRelatedCommands(YRCCommand command) {
		// Iterates a copy because removing from securedCommandsList while indexing it would shift
		// later entries and skip some of them.
		ArrayList list = new ArrayList(securedCommandsList);
		String apiName = command.getCommandAPIName();
		for (int i = 0; i < list.size(); i++) {
			YRCCommand cmd = (YRCCommand) list.get(i);
			if (cmd.getCommandAPIName().equals(apiName)) {
				securedCommandsList.remove(cmd);
			}
		}
	}

	protected void refreshScreen() {
		// Clearing txtAPIName also disables the Add API and Search buttons, because the modify
		// listener runs on setText. The search results and filteredCommandsList are both
		// emptied.
		clearContents();
		Element xml = getUpdatedXml();
		// The wizard receives the root element of a new document built on each refresh, not the
		// document itself.
		wizard.setSecuredAPIsXmlModel(xml);
		txtAreaXmlModel.setText(YRCXmlUtils.getString(xml));
		tblAddedCommandsViewer.setInput(securedCommandsList);
		// The typed empty array makes toArray return String[], which List.setItems needs.
		String strAPIs[] = new String[0];
		lstAddedAPIs.setItems((String[])securedAPIList.toArray(strAPIs));
	}

	private void clearContents() {
		txtAPIName.setText("");
		txtAreaAttributesToFilter.setText("");
		filteredCommandsList = new ArrayList();
		tblCommandsViewer.setInput(filteredCommandsList);
	}

	private Element getUpdatedXml() {
		// Example: APIs [getX] and one command C1 on form F1 calling getY give ApiList holding Api
		// name='getX' followed by Command commandName='C1' formId='F1' apiName='getY'; all Api
		// elements come before all Command elements.
		Document doc = YRCXmlUtils.createDocument(API_DOC_ELEM_NAME);
		Element root = doc.getDocumentElement();
		for (int i = 0; i < securedAPIList.size(); i++) {
			String strAPI = (String) securedAPIList.get(i);
			// Each entry is parsed as its own small document and imported under the root, so the
			// root ends with one child per list entry.
			Document api = YRCXmlUtils.createFromString("<Api name='" + strAPI + "'/>");
			YRCXmlUtils.importElement(root, api.getDocumentElement());
		}
		
		for (int i = 0; i < securedCommandsList.size(); i++) {
			YRCCommand command = (YRCCommand) securedCommandsList.get(i);
			Document api = YRCXmlUtils.createFromString("<Command commandName='" + command.getCommandName() + "' formId='" + 
					command.getFormId() + "' apiName='" + command.getCommandAPIName() + "' />");
			YRCXmlUtils.importElement(root, api.getDocumentElement());
		}
		return root;
	}

	private void addContentAssists() {
		// The assist list is a snapshot of the map's keys taken once at construction; later
		// changes to the map are not reflected.
		new YDEContentAssistCreator(txtAPIName, getAPIList());
	}

	private ArrayList getAPIList() {
		ArrayList apis = new ArrayList();
		Iterator iter = apisNameToCommandsMap.keySet().iterator();
		while (iter.hasNext()) {
			// Only the API name is given; the other two arguments are left null.
			apis.add(new StringContentAssistObject((String) iter.next(), null, null));
		}
		return apis;
	}

	protected void findFilteredCommands() {
		String enteredAPI = txtAPIName.getText();
		// Unknown names stop here with an error, and the previous results stay in the table.
		if (!apisNameToCommandsMap.containsKey(enteredAPI)) {
			YRCPlatformUI.showError("InvalidAPIName", "The entered API does not exist or is not being used in the current appilcation.");
			return;
		}
		// Values of the shared map are lists of YRCCommand for that API.
		ArrayList commandsForThisAPI = (ArrayList) apisNameToCommandsMap.get(enteredAPI);
		HashMap commandToAttrMap = getCommandsToAttributeMap(commandsForThisAPI);
		String enteredAttrs = txtAreaAttributesToFilter.getText();
		
		// Example: "OrderNo, ,ShipNode" splits into "OrderNo", " " and "ShipNode", and trimming
		// turns the middle token into an empty string, which the void check in hasAllAttributes is
		// meant to pass over.
		String[] commaTokens = enteredAttrs.split(",");
		for (int i = 0; i < commaTokens.length; i++) {
			commaTokens[i] = commaTokens[i].trim();
		}
		
		filteredCommandsList = new ArrayList();
		
		// Result order follows HashMap iteration over the command keys, not the order of the API's
		// command list.
		Set keySet = commandToAttrMap.keySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			YRCCommand command = (YRCCommand) iter.next();
			ArrayList commandAttrs = (ArrayList) commandToAttrMap.get(command);
			if (hasAllAttributes(commandAttrs, commaTokens)) {
				filteredCommandsList.add(command);
			}
		}
		
		tblCommandsViewer.setInput(filteredCommandsList);
		tblCommandsViewer.refresh();
	}

	private boolean hasAllAttributes(ArrayList commandAttrs, String[] filteredAttrs) {
		for (int i = 0; i < filteredAttrs.length; i++) {
			// A command passes only if it has every non-void token, matched by exact,
			// case-sensitive String equals. Example: tokens OrderNo and ShipNode with attributes
			// [OrderNo, ItemID] fail on ShipNode; if every token is void, every command passes.
			if (!YRCPlatformUI.isVoid(filteredAttrs[i]) && !commandAttrs.contains(filteredAttrs[i])) {
				return false;
			}
		}
		return true;
	}

	private HashMap getCommandsToAttributeMap(ArrayList commandsList) {
		HashMap commandsToAttributesMap = new HashMap();
		for (int i = 0; i < commandsList.size(); i++) {
			YRCCommand command = (YRCCommand) commandsList.get(i);
			ArrayList attributes = new ArrayList();
			// Source models exposed for the command's form, keyed by namespace name; the input and
			// output namespaces are looked up in it separately.
			Map commandToExposedSMMap = YRCScreenHandler.getExposedSourceModelsMap(command.getFormId());
			if (command.getInputNamespace() != null) {
				String inSMName = command.getInputNamespace().getName();
				Element inputSrcmodel = (Element) commandToExposedSMMap.get(inSMName);
				if (inputSrcmodel != null) {
					ArrayList modelAttributes = getAttributes(inputSrcmodel);
					attributes.addAll(modelAttributes);
				}
			}
			if (command.getOutputNamespace() != null) {
				String outSMName = command.getOutputNamespace().getName();
				Element outputSrcModel = (Element) commandToExposedSMMap.get(outSMName);
				if (outputSrcModel != null) {
					ArrayList modelAttributes = getAttributes(outputSrcModel);
					attributes.addAll(modelAttributes);
				}
			}
			// A command whose namespaces are missing or have no matching model still gets an
			// entry, with an empty list, so it matches only a filter whose tokens are all void.
			commandsToAttributesMap.put(command, attributes);
		}
		return commandsToAttributesMap;
	}

	private ArrayList getAttributes(Node node) {
		ArrayList attrList = new ArrayList();
		NamedNodeMap attrMap = node.getAttributes();
		// DOM returns null attributes for nodes that are not elements, such as text nodes, so the
		// recursion stops there with an empty list.
		if (attrMap == null) {
			return attrList;
		}
		for (int i = 0; i < attrMap.getLength(); i++) {
			attrList.add(attrMap.item(i).getNodeName());
		}
		
		// Walks all descendants depth first and keeps duplicates. Example: Order with attribute
		// OrderNo holding Line with ItemID and another Line with ItemID gives [OrderNo, ItemID,
		// ItemID].
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			ArrayList childAttrs = getAttributes(childNodes.item(i));
			attrList.addAll(childAttrs);
		}
		
		return attrList;
	}

	/**
	 * Loads the shared map of API names to commands and fetches the exposed source model maps.
	 */
	public static void initializeData() {
		// Replaces the static map for every panel; since the constructor calls this, each new
		// panel reloads it.
		apisNameToCommandsMap = YRCCommandRepository.getApisNameToCommandsMap();
		YRCCommandRepository.fetchExposedSourcemodelMaps();
	}
	

	/**
	 * Sets the layout, builds the controls and sets the size of this panel.
	 */
	private void initialize() {
		// FillLayout lets the root panel take the whole of this composite.
		this.setLayout(new FillLayout());
		createPnlRoot();
		// Initial size only; the enclosing layout may resize the panel.
		this.setSize(new Point(682, 480));
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.rcpextn.ui.
	 *      IWizardPagePanel#populateField(com.pelmevel.yfc.rcp
	 *      .YRCFieldExtension)
	 */
	@Override
	public void populateField(YRCFieldExtension detail) {		
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.rcpextn.ui.IWizardPagePanel#setMessageDisplayer(com.pelmevel.ide.rcpextn.ui.IMessageDisplayer)
	 */
	@Override
	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		this.msgDisplayer = msgDisplayer;
	}

	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.verticalSpacing = 0;
		// Zero margins and spacing make the tab folder fill the root panel edge to edge.
		pnlRoot = new Composite(this, SWT.NONE);
		createTabFolder();
		pnlRoot.setLayout(gridLayout1);
	}

	/**
	 * This method initializes tabFolder	
	 *
	 */
	private void createTabFolder() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		tabFolder = new TabFolder(pnlRoot, SWT.NONE);
		tabFolder.setLayoutData(gridData5);
		// Both tab contents are created before the TabItems so that setControl can bind them; the
		// search tab comes first.
		createCmpAPISearchAndAdd();
		createCmpModels();
		TabItem tabApiList = new TabItem(tabFolder, SWT.NONE);
		tabApiList.setText(YRCPlatformUI.getString("extn_AddAPIs"));
		tabApiList.setControl(cmpAPISearchAndAdd);
		TabItem tabModel = new TabItem(tabFolder, SWT.NONE);
		tabModel.setText(YRCPlatformUI.getString("extn_SecuredAPIList"));
		tabModel.setControl(cmpModels);
	}

	/**
	 * This method initializes cmpAPISearchAndAdd	
	 *
	 */
	private void createCmpAPISearchAndAdd() {
		GridLayout gridLayout = new GridLayout();
		cmpAPISearchAndAdd = new Composite(tabFolder, SWT.NONE);
		cmpAPISearchAndAdd.setLayout(gridLayout);
		// The API row comes before the search group because GridLayout places children in creation
		// order.
		createCmpAPI();
		createGrpCommandsSearch();
	}

	private void createCmpModels() {
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 1;
		cmpModels = new Composite(tabFolder, SWT.NONE);
		// The list area is created before the XML area, so in the single column the added APIs and
		// commands sit above the XML text.
		createCmpList();
		cmpModels.setLayout(gridLayout_1);
		createCmpXmlModel();
	}
	
	/**
	 * This method initializes cmpAPI	
	 *
	 */
	private void createCmpAPI() {
		GridData gridData42 = new GridData();
		gridData42.widthHint = 75;
		GridData gridData34 = new GridData();
		gridData34.grabExcessHorizontalSpace = true;
		gridData34.widthHint = 150;
		GridLayout gridLayout3 = new GridLayout();
		// Three columns hold label, name field and Add API button on one row; the field grabs
		// extra width from a 150 pixel hint.
		gridLayout3.numColumns = 3;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		cmpAPI = new Composite(cmpAPISearchAndAdd, SWT.NONE);
		cmpAPI.setLayoutData(gridData1);
		cmpAPI.setLayout(gridLayout3);
		lblAPIName = new Label(cmpAPI, SWT.NONE);
		lblAPIName.setText(YRCPlatformUI.getString("extn_APIName"));
		txtAPIName = new Text(cmpAPI, SWT.BORDER);
		txtAPIName.setLayoutData(gridData34);
		btnAddAPI = new Button(cmpAPI, SWT.NONE);
		btnAddAPI.setText(YRCPlatformUI.getString("extn_AddAPI"));
		btnAddAPI.setLayoutData(gridData42);
	}

	/**
	 * This method initializes grpCommandsSearch	
	 *
	 */
	private void createGrpCommandsSearch() {
		GridData gridData33 = new GridData();
		gridData33.grabExcessHorizontalSpace = true;
		gridData33.horizontalAlignment = GridData.FILL;
		gridData33.verticalAlignment = GridData.FILL;
		// The attribute filter box is held to a 60 pixel height hint and does not grab vertical
		// space, leaving it to the results table.
		gridData33.heightHint = 60;
		gridData33.widthHint = 150;
		gridData33.grabExcessVerticalSpace = false;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		grpCommandsSearch = new Group(cmpAPISearchAndAdd, SWT.NONE);
		grpCommandsSearch.setLayoutData(gridData);
		grpCommandsSearch.setLayout(gridLayout2);
		lblAttributesToFilter = new Label(grpCommandsSearch, SWT.NONE);
		lblAttributesToFilter.setText(YRCPlatformUI.getString("extn_AttributesToFilter"));
		txtAreaAttributesToFilter = new Text(grpCommandsSearch, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		txtAreaAttributesToFilter.setLayoutData(gridData33);
		createCmpCommandsButtonBar();
		createTblCommandsSearchResluts();
	}

	/**
	 * This method initializes cmpCommandsButtonBar	
	 *
	 */
	private void createCmpCommandsButtonBar() {
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		// The Add Commands button aligns to the end of its column, pushing it to the right edge of
		// the bar.
		gridData6.horizontalAlignment = GridData.END;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		GridData gridData41 = new GridData();
		gridData41.widthHint = 75;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.FILL;
		cmpCommandsButtonBar = new Composite(grpCommandsSearch, SWT.NONE);
		cmpCommandsButtonBar.setLayoutData(gridData3);
		cmpCommandsButtonBar.setLayout(gridLayout4);
		btnSearch = new Button(cmpCommandsButtonBar, SWT.NONE);
		btnSearch.setText(YRCPlatformUI.getString("extn_Search"));
		btnSearch.setLayoutData(gridData41);
		btnAddCommands = new Button(cmpCommandsButtonBar, SWT.NONE);
		btnAddCommands.setText(YRCPlatformUI.getString("extn_AddCommands"));
		btnAddCommands.setLayoutData(gridData6);
	}

	/**
	 * This method initializes tblCommandsSearchResluts	
	 *
	 */
	private void createTblCommandsSearchResluts() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		tblCommandsSearchResults = new Table(grpCommandsSearch, SWT.BORDER);
		tblCommandsSearchResults.setHeaderVisible(true);
		tblCommandsSearchResults.setLayoutData(gridData5);
		tblCommandsSearchResults.setLinesVisible(true);
		TableColumn col = new TableColumn(tblCommandsSearchResults, SWT.NONE);
		col.setWidth(120);
		col.setText(YRCPlatformUI.getString("extn_CommandName"));
		col = new TableColumn(tblCommandsSearchResults, SWT.NONE);
		// Column 0 shows the command name and column 1 the form id, matching
		// CommandsTableLabelProvider.
		col.setWidth(400);
		col.setText(YRCPlatformUI.getString("extn_FormID"));
		tblCommandsViewer = new TableViewer(tblCommandsSearchResults);
		tblCommandsViewer.setContentProvider(new CommandsTableContentProvider());
		tblCommandsViewer.setLabelProvider(new CommandsTableLabelProvider());
		// Bound to the list object held at this moment; later reassignments of
		// filteredCommandsList need a new setInput.
		tblCommandsViewer.setInput(filteredCommandsList);
	}

	/**
	 * Returns the live list; refreshList swaps in new list objects, so references taken earlier go
	 * stale.
	 */
	public ArrayList getSecuredAPIList() {
		return securedAPIList;
	}
	
	public ArrayList getSecuredCommandsList() {
		return securedCommandsList;
	}

	/**
	 * This method initializes cmpList	
	 *
	 */
	private void createCmpList() {
		GridLayout gridLayout = new GridLayout();
		// Two columns put the added APIs list beside the added commands table, with the two labels
		// in the row above.
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 5;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessVerticalSpace = false;
		gridData2.heightHint = -1;
		gridData2.grabExcessHorizontalSpace = true;
		// The API list keeps a 100 pixel width hint while the commands table takes the rest of the
		// width.
		gridData2.widthHint = 100;
		gridData2.verticalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = false;
		GridData gridData11 = new GridData();
		gridData11.grabExcessHorizontalSpace = false;
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.verticalAlignment = GridData.FILL;
		gridData11.grabExcessVerticalSpace = true;
		cmpList = new Composite(cmpModels, SWT.NONE);
		cmpList.setLayoutData(gridData11);
		cmpList.setLayout(gridLayout);
		lblAeededAPI = new Label(cmpList, SWT.NONE);
		lblAeededAPI.setText(YRCPlatformUI.getString("extn_AddedAPIs"));
		lblAeededAPI.setLayoutData(gridData);
		lblAddedCommands = new Label(cmpList, SWT.NONE);
		lblAddedCommands.setText(YRCPlatformUI.getString("extn_AddedCommands"));
		lblAddedCommands.setLayoutData(gridData1);
		lstAddedAPIs = new List(cmpList, SWT.BORDER|SWT.V_SCROLL);
		lstAddedAPIs.setLayoutData(gridData2);
		createTblAddedCommands();
	}

	/**
	 * This method initializes cmpXmlModel	
	 *
	 */
	private void createCmpXmlModel() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.grabExcessVerticalSpace = true;
		cmpXmlModel = new Composite(cmpModels, SWT.NONE);
		cmpXmlModel.setLayout(new GridLayout());
		cmpXmlModel.setLayoutData(gridData7);
		txtAreaXmlModel = new Text(cmpXmlModel, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		// Nothing in this class reads this text back; every refreshScreen overwrites it with the
		// generated XML.
		txtAreaXmlModel.setEditable(true);
		txtAreaXmlModel.setLayoutData(gridData4);
	}

	/**
	 * This method initializes tblAddedCommands	
	 *
	 */
	private void createTblAddedCommands() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		// FULL_SELECTION lets a whole row be selected, which the delete menu reads through
		// getSelection.
		tblAddedCommands = new Table(cmpList, SWT.BORDER | SWT.FULL_SELECTION);
		tblAddedCommands.setHeaderVisible(true);
		tblAddedCommands.setLayoutData(gridData5);
		tblAddedCommands.setLinesVisible(true);
		TableColumn col = new TableColumn(tblAddedCommands, SWT.NONE);
		col.setWidth(100);
		col.setText(YRCPlatformUI.getString("extn_CommandName"));
		col = new TableColumn(tblAddedCommands, SWT.NONE);
		col.setWidth(300);
		col.setText(YRCPlatformUI.getString("extn_FormID"));
		tblAddedCommandsViewer = new TableViewer(tblAddedCommands);
		tblAddedCommandsViewer.setContentProvider(new CommandsTableContentProvider());
		tblAddedCommandsViewer.setLabelProvider(new CommandsTableLabelProvider());
		tblAddedCommandsViewer.setInput(securedCommandsList);
	}
	
	/**
	 * Turns an ArrayList input into an array snapshot; the viewer therefore shows changes to the
	 * list only after setInput or refresh.
	 */
	class CommandsTableContentProvider implements IStructuredContentProvider {

		public CommandsTableContentProvider() {
		}

		public Object[] getElements(Object inputElement) {
			Object[] arrObj = null;
			// Any input that is not an ArrayList yields null instead of an array.
			if (inputElement instanceof ArrayList) {
				ArrayList container = (ArrayList) inputElement;
				arrObj = container.toArray();
			}
			return arrObj;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	/**
	 * Gives text only, without images, for the two command columns.
	 */
	class CommandsTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public CommandsTableLabelProvider() {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			Image image = null;
			return image;
		}

		/**
		 * Column 0 gives the command name, column 1 the form id, and any other column or element
		 * type gives an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String colText = "";
			if (element instanceof YRCCommand) {
				YRCCommand command = (YRCCommand) element;
				if (columnIndex == 0) {
					colText = command.getCommandName();
				} else if (columnIndex == 1) {
					colText = command.getFormId();
				}
			}
			return colText;
		}
		

	}
	
	/**
	 * Rebuilds both lists from the wizard's XML model, then refreshScreen writes a fresh model
	 * back and redraws, so the model is also normalised to the entries that could be resolved.
	 */
	public void refreshList() {
		clearContents();
		repopulateAPIList(wizard.getSecuredAPIsXmlModel());
		refreshScreen();
	}
	
	private void repopulateAPIList(Element root) {
		// Both fields are replaced with new lists; refreshScreen then rebinds the added commands
		// viewer to the new commands list.
		securedAPIList = getSecuredAPIList(root);
		securedCommandsList = getSecuredCommandsList(root);
	}

	private ArrayList getSecuredAPIList(Element root) {
		ArrayList list = new ArrayList();
		// Only direct children of the root are read; Api elements give names and other elements
		// are skipped here.
		Iterator iter = YRCXmlUtils.getChildren(root);
		while (iter.hasNext()) {
			Element elem = (Element) iter.next();
			if (elem.getNodeName().equals("Api")) {
				list.add(elem.getAttribute("name"));
			}
		}
		return list;
	}
	
	private ArrayList getSecuredCommandsList(Element root) {
		ArrayList commandsList = new ArrayList();
		Iterator iter = YRCXmlUtils.getChildren(root);
		while (iter.hasNext()) {
			Element elem = (Element) iter.next();
			if (elem.getNodeName().equals("Command")) {
				String cmdName = elem.getAttribute("commandName");
				String formId = elem.getAttribute("formId");
				// A void form id becomes the empty string so the lookup key is the command name
				// alone. Example: form F1 and command getX give key F1getX, while no form gives
				// getX.
				if (YRCPlatformUI.isVoid(formId)) {
					formId = "";
				}
				// Commands are looked up by form id followed by command name
				YRCCommand command = YRCCommandRepository.getCommand(formId+cmdName);
				// Commands the repository can't resolve are dropped silently, so they vanish from
				// the model on the next refreshScreen.
				if (command != null) {
					commandsList.add(command);
				}
			}
		}
		return commandsList;
	}
}

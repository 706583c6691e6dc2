/*
 * Drives the workflow repository screen: six tabbed trees (pipelines, transactions, statuses,
 * conditions, actions and flows) with buttons and popups that open, create, clone, delete and
 * refresh the selected node. The first five trees share one repository document and the flow tree
 * uses a flow document. init works out the process type, calling organization and modify
 * permissions, loads the repository, then builds the trees on the Swing event thread. Tree events
 * resolve the selected node, choose the buttons to enable in getPopupActions, and dispatch on the
 * node's kind to detail forms keyed by form code, process type and record key. Detail screens
 * report back through handleChange and handleCreate. These update this screen's repository or, in
 * hub context, every loaded repository of the same process type.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFActionDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFCreateFlow;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFDerivedTransInfo;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFListenerDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFPipelineDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFReposDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFStatusDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTransactionDtl;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFFlowManager;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFReposTreeRenderer;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.ui.util.YFCXMLTransferableImpl;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Behavior associated with YCPWFReposDtl.
 */
public class YCPWFReposBehavior extends YCPWFBehavior implements DragGestureListener, DragSourceListener, YCPUIChangeListener  {
	/**
	 * Form being driven, set in init; every tree, tab pane and action toggle is reached through
	 * it.
	 */
	YCPWFReposDtl myForm;
	/**
	 * Replaced by each initTree call, so it holds the source made for the last tree registered
	 * (the action tree); dragGestureRecognized starts every drag through it.
	 */
	DragSource dragSource = null;
	YFCDocument procTypes;
	YFCPanel treeFlowPanel;
	/**
	 * Assigned in init before setData runs, because initFlowTree and newFlow read this field
	 * directly instead of calling getFlowManager.
	 */
	YCPWFFlowManager flowManager;
	/**
	 * Application code to resource ID, filled by loadApplicationCodeMap; the resource ID is
	 * checked as a permission for modifying services and for enabling the flow tab.
	 */
	private final Map applicationCodeMap = new HashMap();



	/**
	 * Method init.
	 */
	public void init(Object obj) {
		// super.init has to run first, since getForm, the process-type accessors and getRepos
		// below rely on the base behavior's state.
		super.init(obj);
		// Fills the map before the lookup below; a code missing from the map gives null there, and
		// no fallback to the ycp entry is applied at this point, unlike disableTabConditionally.
		loadApplicationCodeMap();
		myForm = (YCPWFReposDtl) getForm();

		// The configuration object is read from a client property of the form; its application
		// code and permission ID drive both modify flags.
		YCPConfigurationObj configObj=(YCPConfigurationObj)myForm.getClientProperty("ConfigurationObject");

	    String procType = null;
		String callingOrganizationCode = null;
		String documentType = null;

		String modifyFlag = null;
		String serviceModFlag = null;
		String applicationCode = configObj.getApplicationCode();
		String resourceForApplicationCode = (String) applicationCodeMap.get(applicationCode);
		
		// Read-only on the screen's permission ID means nothing may be modified, so modifyFlag
		// becomes N.
		if (getForm().getFrame().hasReadOnlyPermission(configObj.getPermissionID())) {
			modifyFlag = "N";
		}
		else {
			modifyFlag = "Y";
		}
		
		// Service modification is narrowed only when general modification is allowed: config
		// read-only gives N and N; config writable but the application resource read-only gives Y
		// and N; neither read-only gives Y and Y.
		if (getForm().getFrame().hasReadOnlyPermission(resourceForApplicationCode) && modifyFlag.equals("Y")) {
			serviceModFlag = "N";
		}
		else {
			serviceModFlag = modifyFlag;
		}
		
		// An element argument supplies the keys directly; any other argument falls back to the
		// values the base behavior already holds.
		if(obj instanceof YFCElement) {
			YFCElement elem = (YFCElement)obj;
			procType = getProcessType(elem);
			callingOrganizationCode = getCallingOrganizationCode(elem);
			documentType = getDocumentType(elem);
		}
		else {
			procType = getProcessType();
			callingOrganizationCode = getCallingOrganizationCode();
			documentType = getDocumentType();
		}
	  
	    
	    
	    // With no process type from either source the screen opens on ORDER_FULFILLMENT.
	    if(procType == null) {
	    	setProcessType("ORDER_FULFILLMENT");
	    }
	    else {
	    	setProcessType(procType);
	    }

	    // Void values leave the base behavior's current setting in place instead of overwriting
	    // it.
	    if(!YFCObject.isVoid(callingOrganizationCode)) setCallingOrganizationCode(callingOrganizationCode);
	    if(!YFCObject.isVoid(documentType)) setDocumentType(documentType);
	    if(!YFCObject.isVoid(modifyFlag)) setAllowToModify(modifyFlag);
	    if(!YFCObject.isVoid(serviceModFlag)) setAllowToModifyService(serviceModFlag);
	    
	    // The repository needs the flags, document type and back-reference before loadRepository,
	    // which builds the root that setModel reads next.
	    getRepos().setModifyFlag(getAllowToModify());
	    getRepos().setServiceModifyFlag(getAllowToModifyService());
	    getRepos().setDocumentType(getDocumentType());
	    getRepos().setBehavior(this);
		getRepos().loadRepository();
		flowManager=getFlowManager();
		myForm.setModel(getRepos().getRoot());
		myForm.setDisplayable(true);

		try {
			// Tree building touches Swing components, so it runs on the event dispatch thread;
			// invokeAndWait blocks until it ends and throws an Error when called on that thread,
			// so init must be called from another thread. Any failure, including interruption, is
			// rethrown as YFCException.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}
			});
		}
		catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	
	
	/**
	 * get the Call Process Type
	 * @return
	 */
	private String getProcessType(YFCElement elem) {
		// The element given to init names the process type through ProcessTypeKey; a null result
		// makes init fall back to ORDER_FULFILLMENT.
		return elem.getAttribute("ProcessTypeKey");
	}
	
	/**
	 * get Call and Caller Org Code
	 * @param elem
	 * @return
	 */
	private String getCallingOrganizationCode(YFCElement elem) {
		return elem.getAttribute("CallingOrganizationCode");
	}

	/**
	 * get the Document Type
	 * @param elem
	 * @return
	 */
	private String getDocumentType(YFCElement elem) {
		return elem.getAttribute("DocumentType");
	}
	

	private void setData() {
		// The title starts from the repository's current process type name, and getScreenTitle
		// extends it using the repository root.
		StringBuffer titleBuffer = new StringBuffer(getRepos().getCurrentProcessTypeName());
		String title = getScreenTitle(titleBuffer, null, null, null, getRepos().getRoot());
		myForm.setTitle( title );
		myForm.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/repository.gif")); 
		// An array holding one empty name is the "no actions" placeholder, the same one
		// getPopupActions returns when nothing applies.
		myForm.enableActions(new String [] {""});
   
		// The trees must exist before the tab is switched below, because the tab change event
		// reads the current tree's selection.
		initTree();
		disableTabConditionally();
		// For GENERAL, disableTabConditionally has just disabled the pipeline tab at index 0, so
		// the transaction tab is selected instead.
		if (YFCObject.equals(getBaseProcessType(), "GENERAL")) {
			myForm.tabReposPane.setSelectedIndex(1);
		}
		
			
		
	}


	private void initTree() {
		// The number given with each tree goes to YCPWFReposTreeRenderer, which both filters the
		// shared model and draws the cells, so each tab shows its own slice of the same repository
		// root.
		initTree(myForm.treWFPipeline, 10);
		initTree(myForm.treWFTransaction, 20);
		initTree(myForm.treWFStatus, 30);
		initTree(myForm.treWFCondition, 40);
		initTree(myForm.treWFAction, 50);
		// The flow tab is built over the flow manager's document rather than the repository root,
		// and it is not registered for dragging.
		initFlowTree(myForm.treWFFlow, 60);
		// Expansion comes after all models are set, since each expand path starts at the model's
		// root.
		expandAllTrees();
	}

	
	// init the trees
	private void initTree(JTree tree, int type) {
			// Each tree gets its own model over the same root, so a change to the root appears in
			// every tab whose filter admits it.
			final YFCTreeModel mdl = new YFCTreeModel(getRepos().getRoot());
			final YCPWFReposTreeRenderer rndr = new YCPWFReposTreeRenderer(type);
			mdl.setFilter(rndr);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setModel(mdl);
			tree.setCellRenderer(rndr);
			// One DragSource per tree; its recognizer reports gestures on this tree to this
			// behavior, for move actions only.
			dragSource = new DragSource();
			dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
	}
	
	private void initFlowTree(JTree tree, int type) {
		
		// The trace output fetches the flow document a second time just to print it.
		YCPUISystem.trace("Flow tree model in initFlowTRee is "+getFlowManager().getFlowDoc(getProcessType()).getString());
		// Reads the flowManager field, so init must assign it before setData runs.
		final YFCTreeModel mdl = new YFCTreeModel(flowManager.getFlowDoc(getProcessType()));
		final YCPWFReposTreeRenderer rndr = new YCPWFReposTreeRenderer(type);
		mdl.setFilter(rndr);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setModel(mdl);
		tree.setCellRenderer(rndr);
		
	}


	/**
	 * Method getEventHandlers.
	 *
	 * @return EventHandler[]
	 */
	public EventHandler[] getEventHandlers() {
		// Each entry binds a component name to a handler method of this class by name, together
		// with the listener type and listener method. All six trees share the same three handlers,
		// which act on whichever tree the selected tab shows. Mouse handling is bound to
		// mousePressed, not mouseClicked.
		return new EventHandler[]{
			new EventHandler("tabReposPane","tabReposPaneItemstateChanged","change","stateChanged"),
			new EventHandler ("treWFPipeline", "treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFPipeline", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFPipeline", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("treWFTransaction", "treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFTransaction", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFTransaction", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("treWFStatus", "treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFStatus", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFStatus", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("treWFCondition", "treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFCondition", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFCondition", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("treWFAction","treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFAction", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFAction", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("treWFFlow","treWFReposMouseClicked", "mouse", "mousePressed"),
			new EventHandler ("treWFFlow", "treWFReposValueChanged", "treeSelection", "valueChanged"),
			new EventHandler ("treWFFlow", "treWFReposKeyPressed", "key", "keyPressed"),
			new EventHandler ("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
			new EventHandler ("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
			new EventHandler ("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),
			new EventHandler ("btnOpen", "btnOpenActionPerformed", "action", "actionPerformed"),
			new EventHandler ("btnMonrule", "btnMonruleActionPerformed", "action", "actionPerformed"),	
			new EventHandler ("btnRefresh", "btnRefreshActionPerformed", "action", "actionPerformed")
		};
	}

	public void tabReposPaneItemstateChanged(ChangeEvent ev) {
		// Re-applied on every tab switch; then the toolbar is synced to the selection of the tree
		// now shown, which can differ from the previous tab's.
		disableTabConditionally();
		// A null path from an empty selection still works: getPopupActions returns the
		// placeholder.
		String[] actions = getPopupActions(getCurrentPath());
		if(YFCObject.isVoid(actions))
			myForm.enableActions(new String [] {""});
		else
			myForm.enableActions(actions);
	}
	
	// disable pipeline and status tabs for the General process type, and the service tab without permission
	private void disableTabConditionally() {
		// Tab indexes follow getCurrentTree: 0 is pipelines, 2 is statuses and 5 is flows.
		if (YFCObject.equals(getBaseProcessType(), "GENERAL")) {
			myForm.tabReposPane.setEnabledAt(0, false);
			myForm.tabReposPane.setIconAt(0, getIcon("/com/pelmevel/ycp/ui/icons/pipelinelistdisabled.gif"));
			myForm.tabReposPane.setEnabledAt(2, false);
			myForm.tabReposPane.setIconAt(2, getIcon("/com/pelmevel/ycp/ui/icons/statuslistdisabled.gif"));
		}
		YCPConfigurationObj configObj=(YCPConfigurationObj)myForm.getClientProperty("ConfigurationObject");
		String applicationCode = configObj.getApplicationCode();
		String resourceForApplicationCode = (String) applicationCodeMap.get(applicationCode);
		// Application codes missing from the map fall back to the ycp resource ID.
		if(YFCCommon.isVoid(resourceForApplicationCode))
			resourceForApplicationCode = (String) applicationCodeMap.get("ycp");

		// When isPCAMode is true the flow tab stays enabled whatever the permission; otherwise it
		// needs permission on the resource ID.
		if (!isPCAMode() && !isServiceTabEnabled(resourceForApplicationCode)) {
			myForm.tabReposPane.setIconAt(5, getIcon("/com/pelmevel/ycp/ui/icons/flowdisabled.gif"));
			myForm.tabReposPane.setEnabledAt(5, false);
		}
	}

	private boolean isServiceTabEnabled(String resourceForApplicationCode) {
		// True only when the frame grants the given resource ID.
		if (getFrame().hasPermission(resourceForApplicationCode)) {
			return true;
		}
		return false;
	}

	private boolean isPCAMode() {
		// Casts the form's frame to YantraConfigMain; a void PCA module code means the mode is
		// off.
		String pcaModuleCode = ((YantraConfigMain) ((YCPWFReposDtl) getForm()).getFrame()).getPCAModuleCode();
		if(!YFCCommon.isVoid(pcaModuleCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Method loadApplicationCodeMap.
	 */
	private void loadApplicationCodeMap() {
		// Resource IDs are used as given; codes not listed here make get return null.
		applicationCodeMap.put("omd", "YSOMD047");
		applicationCodeMap.put("oms", "YSOMS036");
		applicationCodeMap.put("omr", "YSOMR037");
		applicationCodeMap.put("ycp", "YSYCP045");
		applicationCodeMap.put("ydm", "YSYDM010");
		applicationCodeMap.put("wms", "YSWMS036");
		applicationCodeMap.put("inv", "YSINV015");
		
	}

	
	private JTree getCurrentTree() {
		// Selected tab index to tree: 0 pipelines, 1 transactions, 2 statuses, 3 conditions, 4
		// actions, 5 flows; any other index gives null.
		int tab =myForm.tabReposPane.getSelectedIndex();
		if (tab==0) return myForm.treWFPipeline;
		else if (tab==1) return myForm.treWFTransaction;
		else if (tab==2) return myForm.treWFStatus;
		else if (tab==3) return myForm.treWFCondition;
		else if (tab==4) return myForm.treWFAction;
		else if (tab==5) return myForm.treWFFlow;
		return null;
	}

	/**
	 * Method treWFReposValueChanged.
	 * @param event
	 */
	public void treWFReposValueChanged(TreeSelectionEvent event) {
		// event.getPath names the path whose selection changed; the emptiness check handles a
		// deselection, where the path still names the old node although nothing is selected.
		String[] actions = getPopupActions(event.getPath());
		JTree tree = (JTree)event.getSource();
		if(!tree.isSelectionEmpty() && actions != null) {
			myForm.enableActions(actions);
		}
		else {
			myForm.enableActions(new String [] {""});
		}
	}
	
	private String chooseProcessTypeToLoad() {
		// Offers the repository's process types as choices and returns the ProcessTypeKey of the
		// chosen one.
		Object obj = JOptionPane.showInputDialog(
                          getFrame(),
                          getString("Please_select_a_process_repository_to_load"),
                          getString("Scenario_Modeling"),
                          JOptionPane.QUESTION_MESSAGE,
                          null,
                          getRepos().getProcessTypeList().toArray(),
                          null);
	
		// Cancelling makes showInputDialog return null, which fails the instanceof test and yields
		// null.
		if(obj instanceof YCPWFRepository.YCPWFBindableElement) {
			return ((YCPWFRepository.YCPWFBindableElement)obj).getElement().getAttribute("ProcessTypeKey");
		}
		return null;
	}

	/**
	 * Method treWFReposMouseClicked.
	 * @param event
	 */
	public void treWFReposMouseClicked(MouseEvent event) {
		// Selecting the node under the pointer first means a right click targets that node, and
		// later reads of the selection see it.
		TreePath path = getCurrentPath(event.getX(), event.getY());
		if(path != null) {
			getCurrentTree().setSelectionPath(path);
		}
		// A double click opens whatever lies under the pointer; a null path from a click on empty
		// space is ignored by openDetailScreen.
		if(event.getClickCount() == 2) {
			openDetailScreen(path);
		}
		else if(SwingUtilities.isRightMouseButton(event)) {
			getFrame().setMessage( " ");
			// getPopupActions never returns null, so any right click shows a popup, with the empty
			// placeholder when nothing applies.
			String[] actions = getPopupActions(path); 
			if(actions != null) {
				myForm.showPopup(getCurrentTree(), event.getX(), event.getY(), actions);
			}
		}
	}
	
	public void btnOpenActionPerformed(ActionEvent event) {
		// Works on the current selection rather than on a pointer location.
		openDetailScreen(getCurrentPath());
	}

	/**
	 * Method btnMonruleActionPerformed.
	 * @param event
	 */
	public void btnMonruleActionPerformed(ActionEvent event) {
		getFrame().setMessage( " ");
		// Monitoring rules exist only for pipeline nodes; any other selection does nothing.
		YFCElement node = getCurrentNode(getCurrentPath());
		if(node != null && isPipeline(node)) {
			openMonitoringRuleSet(node);
		}
	}
	
	/**
	 * Method treWFReposKeyPressed.
	 * @param event
	 */
	public void treWFReposKeyPressed(KeyEvent event) {
		// Enter opens the selected node, F2 sorts its children and F5 refreshes as the Refresh
		// button does.
		if (event.getKeyCode()==KeyEvent.VK_ENTER) {
			
			openDetailScreen(getCurrentPath());
		}
		else if (event.getKeyCode()==KeyEvent.VK_F2) {
			// A null path skips sorting; otherwise the node's child count decides whether there is
			// anything to sort.
			if (null!= getCurrentPath())
			if(getCurrentNode(getCurrentPath()).getChildNodes().getLength()>0)
				YCPScreenUtils.showElementSorter(getCurrentNode(getCurrentPath()));			
		}
		else if (event.getKeyCode()==KeyEvent.VK_F5) {
				refreshNode();
		}
	}



	/**
	 * Method btnCreateNewActionPerformed.
	 * @param event
	 */
	public void btnCreateNewActionPerformed(ActionEvent event) {
		// The screen stays blocked while the create form or dialog is prepared, and is released
		// afterward.
		getFrame().blockScreen();
		getFrame().setMessage( " ");
		YFCElement node = getCurrentNode(getCurrentPath());
		if(node != null) {
			// Pipelines and transactions can be created from an item or from its list. Statuses
			// are created only from an existing status, whose Status goes to the new form.
			// Conditions, actions and flows also accept their group nodes.
			if(isPipeline(node) || isPipelineList(node)) {
				newPipeline();
			}
			else if(isTransaction(node) || isTransactionList(node)) {
				newTransaction();
			}
			else if(isStatus(node)) {
				newStatus(node);
			}
			else if(isCondition(node) || isConditionList(node) || isConditionGroup(node)) {
				newCondition(node);
			}
			else if(isAction(node) || isActionList(node) || isActionGroup(node)) {
				newAction(node);
			}
			else if (isFlowList(node) || isFlowGroup(node)) {
				newFlow(node);
			}
		}
		getFrame().releaseScreen();
	}
	
	
	/**
	 * Method btnSaveAsActionPerformed.
	 * @param event
	 */
	public void btnSaveAsActionPerformed(ActionEvent event) {
		getFrame().setMessage( " ");
		YFCElement node = getCurrentNode(getCurrentPath());
		if(node != null) {
			// Only pipelines and flows can be saved under a new identity; other kinds ignore the
			// button.
			if(isPipeline(node)) {
				clonePipeline(node);
			}
			else if (isFlow(node)) {
				cloneFlow(node);
			}
		}
	}
	
	/**
	 * Method clonePipeline.
	 * @param pipeline
	 */
	private void clonePipeline(YFCElement pipeline) {
		// The ID is asked for before the screen is blocked, so the input dialog stays usable; null
		// means the user cancelled or entered nothing.
		String pipId = getClonePipelineId();
		getFrame().blockScreen();
		try {
		if(pipId != null) {
			YFCDocument doc = YFCDocument.createDocument("Pipeline");
			YFCElement pipCopy = doc.getDocumentElement();
			// Copies every attribute of the selected pipeline onto a fresh Pipeline root, then
			// adds the current organization as new owner and the new ID for the clonePipeline API.
			pipCopy.setAttributes(pipeline.getAttributes());
			pipCopy.setAttribute("NewOwnerKey", getCurrentOrg());
			pipCopy.setAttribute("NewPipelineId", pipId);

			YFCDocument pipDoc = callApi("clonePipeline", pipCopy.getOwnerDocument());
			// The pipeline returned by the API is inserted into the loaded repositories instead of
			// reloading them.
			createPipelineForLoadedRepositories(pipDoc.getDocumentElement());
		}
		} finally {
			// finally releases the block even when the API call throws.
			getFrame().releaseScreen();
		}
	}
	
	
	private void createPipelineForLoadedRepositories(YFCElement elem){
		HashMap repositoryMap = new HashMap();
		// Static map of every repository loaded in the application; the HashMap created on the
		// line above is replaced at once.
		repositoryMap = YCPWFRepository.getRepositoryMap(); //getting all the loaded repositories
		// In hub context the new pipeline is added to every loaded repository of the same process
		// type, so other open repository screens show it as well; otherwise only this screen's
		// repository changes. Conditions are refreshed after each insert.
		if(getRepos().isHubContext()) {
			for (Iterator i = repositoryMap.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object obj = repositoryMap.get(key);
				if(obj != null) {
					YCPWFRepository currentRepos = (YCPWFRepository)obj;
					if(YFCObject.equals(getRepos().getProcessType(),currentRepos.getProcessType())) {
						currentRepos.createPipeline(elem);
						currentRepos.refreshConditions();
					}
				}
			}
		} else {
			getRepos().createPipeline(elem);
			getRepos().refreshConditions();
		}
	}
	
	/**
	 * Method getClonePipelineId.
	 * @return String
	 */
	private String getClonePipelineId() {
		// The ID may be at most 40 characters: 40 returns it, 41 shows the error and asks again
		// through a recursive call, and cancel or empty input returns null.
		String id = JOptionPane.showInputDialog(getFrame(),
							getString("Please_enter_new_pipeline_id"),
							getString("Scenario_Modeling"), 
							JOptionPane.WARNING_MESSAGE);
		if(!YFCObject.isVoid(id)) {
			if(id.length() <= 40) {
				return id;
			}
			else {
				String msg = getString("Pipeline_ID_cannot_exceed_40_characters");
				showError(msg);
				return getClonePipelineId();
			}
		}
		return null;
	}
	
	/**
	 * Method cloneFlow.
	 * @param nodeElem
	 */
	private void cloneFlow(YFCElement nodeElem) {
		// Re-parses the flow's XML into a new document, so the edits below change a copy and not
		// the node shown in the flow tree.
		YFCDocument newFlowDoc = YFCDocument.getDocumentFor(nodeElem.getString());
		YFCElement flowElem = newFlowDoc.getDocumentElement();
		// The name is blanked so the copy needs a new one; FlowKey is kept, which makes
		// processForCreatingFlow choose createCopyOfFlow.
		flowElem.setAttribute("FlowName","");
		setOrgAttributesOnFlow(flowElem);
		// The dialog reports its result through handleChange, which reaches processForCreatingFlow
		// because the form is a YCPWFCreateFlow.
		YCPWFCreateFlow createFlowPanel = (YCPWFCreateFlow) newForm("YCPIF049", flowElem);
		createFlowPanel.putClientProperty("UIInputElem",flowElem);
		createFlowPanel.putClientProperty("UIChangeListener",this);		
		YCPUISystem.getFrame().showDialog(createFlowPanel);
	}

	/**
	 * Method btnDeleteActionPerformed.
	 * @param event 
	 */
	public void btnDeleteActionPerformed(ActionEvent event) {
		// Only single items can be deleted, not lists or groups; each delete method asks for
		// confirmation and refuses while the item's detail form is open.
		getFrame().blockScreen();
		getFrame().setMessage( " ");
		YFCElement node = getCurrentNode(getCurrentPath());
		if(node != null) {
			if(isPipeline(node)) {
				deletePipeline(node);
			}
			else if(isTransaction(node)) {
				deleteTransaction(node);
			}
			else if(isStatus(node)) {
				deleteStatus(node);
			}
			else if(isCondition(node)) {
				deleteCondition(node);
			}
			else if(isAction(node)) {
				deleteAction(node);
			}
			else if (isFlow(node)) {
				deleteFlow(node);
			}
		}
		getFrame().releaseScreen();
	}
	
	/**
	 * Method btnRefreshActionPerformed.
	 * @param event
	 */
	public void btnRefreshActionPerformed(ActionEvent event) {
		refreshNode();
	}

	/**
	 * The node kind picks the reload: the repository root reloads everything and re-expands every
	 * tree, and a list reloads only its section and re-expands its tree. The flow list reloads
	 * through the flow manager, and any other node only blocks and releases the screen.
	 */
	private void refreshNode() {
		getFrame().blockScreen();
		getFrame().setMessage( " ");
		YFCElement node = getCurrentNode(getCurrentPath());
		if(node != null) {
			if(isRepository(node)) {
				getRepos().refreshRepository();
				expandAllTrees();
			}
			else if(isPipelineList(node)) {
				getRepos().refreshPipelines();
				expandPipelineTree();
			}
			else if(isTransactionList(node)) {
				getRepos().refreshTransactions();
				expandTransactionTree();
			}
			else if(isStatusList(node)) {
				getRepos().refreshStatuses();
				expandStatusTree();
			}
			else if(isConditionList(node)) {
				getRepos().refreshConditions();
				expandConditionTree();
			}
			else if(isActionList(node)) {
				getRepos().refreshActions();
				expandActionTree();
			}
			else if (isFlowList(node)) {
				trace("Into refresh flow node");
				getFlowManager().refreshFlows();
				expandFlowTree();
			}
		}
		getFrame().releaseScreen();
	}

	/**
	 * Method getPopupActions.
	 * @param path
	 * @return String[]
	 */
	private String[] getPopupActions(TreePath path) {
		// Returns the names of the buttons to enable for the node at the path; the result is never
		// null.
		String[] actions = null;
		final YFCElement ele = getCurrentNode(path);
		
		if(ele != null) {
			// The repository's modify flag selects one of two chains: the first adds create,
			// delete and save-as where allowed, the second offers mostly open and refresh.
			if(getRepos().isModifiable()) { 
				if(isRepository(ele)) {
					actions = getReposActions(ele);
				}
				else if(isPDRule(ele)) {
					actions = new String[] { "btnOpen" };
				}
				else if(isPipelineList(ele)) {
					actions = new String[] { "btnCreateNew", "btnRefresh" };
				}
				else if(isPipeline(ele)) {
					actions = getPipelineActions(ele);
				}
				else if(isTransactionList(ele)) {
					actions = new String[] { "btnCreateNew", "btnRefresh" };
				}
				else if(isTransaction(ele)) {
					actions = getTransactionActions(ele);
				}
				else if(isStatusList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isStatus(ele)) {
					actions = getStatusActions(ele);
				}
				else if(isConditionList(ele)) {
					actions = new String[] { "btnCreateNew", "btnRefresh" };
				}
				else if(isConditionGroup(ele)) {
					actions = new String[] { "btnCreateNew" };
				}
				else if(isCondition(ele)) {
					actions = new String[] { "btnOpen", "btnCreateNew", "btnDelete" };
				}
				else if(isActionList(ele)) {
					actions = new String[] { "btnCreateNew", "btnRefresh" };
				}
				else if(isActionGroup(ele)) {
					actions = new String[] { "btnCreateNew" };
				}
				else if(isAction(ele)) {
					actions = new String[] { "btnOpen", "btnCreateNew" , "btnDelete" };
				}
				else if (isFlowList(ele) && getRepos().isServiceModifiable()) {
					actions = new String[] { "btnRefresh", "btnCreateNew" };
				}
				else if (isFlowList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if (isFlowGroup(ele) && getRepos().isServiceModifiable()) {
					actions = new String[] { "btnCreateNew" };
				}
				else if(isFlowGroup(ele)) {
					// An empty array, not null, so the placeholder substitution at the end does
					// not apply and the group enables nothing.
					actions = new String[0];
				}
				else if(isFlow(ele)) {
					actions = getFlowServiceActions(ele);
				}
			}
			else {
				// Read-only repository: lists offer only refresh, items only open, and pipelines,
				// transactions, statuses and flows still go through their helpers.
				if(isRepository(ele)) {
					actions = getReposActions(ele);
				}
				else if(isPDRule(ele)) {
					actions = new String[] { "btnOpen" };
				}
				else if(isPipelineList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isPipeline(ele)) {
					actions = getPipelineActions(ele);
				}
				else if(isTransactionList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isTransaction(ele)) {
					actions = getTransactionActions(ele);
				}
				else if(isStatusList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isStatus(ele)) {
					actions = getStatusActions(ele);
				}
				else if(isConditionList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isConditionGroup(ele)) {
					// The single empty name is the usual placeholder for no actions.
					actions = new String[] { "" };
				}
				else if(isCondition(ele)) {
					actions = new String[] { "btnOpen" };
				}
				else if(isActionList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if(isActionGroup(ele)) {
					actions = new String[] { "" };
				}
				else if(isAction(ele)) {
					actions = new String[] { "btnOpen" };
				}
				else if (isFlowList(ele)) {
					actions = new String[] { "btnRefresh" };
				}
				else if (isFlowGroup(ele)) {
					actions = new String[] { "" };
				}
				else if(isFlow(ele)) {
					actions = getFlowServiceActions(ele);
				}
			}
		}
		// Nodes that match no test, and a null path, end with the placeholder.
		if(actions == null) {
			actions = new String[] { "" };
		}
		return actions;
	}
		

	/**
	 * Method getReposActions.
	 * @param ele
	 * @return String[]
	 */
	private String[] getReposActions(YFCElement ele) {
		return new String[] { "btnRefresh" };
	}
	
	
	private String[] getFlowServiceActions(YFCElement ele) {
			String[] actions;
			// Without service modification only open is offered; with it, system-defined flows can
			// be opened and copied but not deleted.
			boolean isSystemDefinedAndNotModifiable=ele.getBooleanAttribute("SystemDefined",false);
			
			if (!getRepos().isServiceModifiable()) { 
					actions = new String[] { "btnOpen"};
			}
			else {
				if(isSystemDefinedAndNotModifiable){
					//To enable SaveAs When Flow is SystemDefined
					actions = new String[] { "btnOpen","btnSaveAs" };
				}
				else 
					actions = new String[] { "btnOpen","btnSaveAs" ,"btnDelete"};
			}
			
			return actions;
		}


	
	/**
	 * Method getPipelineActions.
	 * @param ele
	 * @return String[]
	 */
	private String[] getPipelineActions(YFCElement ele) {
		String[] actions;
		// Read-only: open, plus the monitoring rule button when the process type uses the advanced
		// monitor. Modifiable and deletable: the full set. Not deletable: the rule button only if
		// the current organization also owns the pipeline. Example: modifiable, not deletable,
		// advanced monitor, not owner gives open, create and save-as.
		if (!getRepos().isModifiable()) { 			
			if(getRepos().useAdvancedMonitor(getProcessType())) {
				actions = new String[] { "btnOpen", "btnMonrule" };
			}
			else {
				actions = new String[] { "btnOpen" };
			}
		}
		else {
			if(isPipelineDeletable(ele)) {
				if(getRepos().useAdvancedMonitor(getProcessType())) {
					actions = new String[] { "btnOpen", "btnCreateNew", "btnSaveAs", "btnDelete" , "btnMonrule"};
				}
				else { 
					actions = new String[] { "btnOpen", "btnCreateNew", "btnSaveAs", "btnDelete" };
				}
			}
			else {
				if(getRepos().useAdvancedMonitor(getProcessType()) && isOwner(ele)) {
					actions = new String[] { "btnOpen", "btnCreateNew", "btnSaveAs" , "btnMonrule"};
				}
				else {
					actions = new String[] { "btnOpen", "btnCreateNew", "btnSaveAs" };
				}
			}
		}
		return actions;
	}
	
	/**
	 * Method getTransactionActions.
	 * @param ele
	 * @return String[]
	 */
	private String[] getTransactionActions(YFCElement ele) {
		String[] actions;
		// Delete is offered only when the repository is modifiable and isTranDeletable agrees.
		if (!getRepos().isModifiable()) { 
			actions = new String[] { "btnOpen" };
		}
		else {
			if(isTranDeletable(ele)) {
				actions = new String[] { "btnOpen", "btnCreateNew", "btnDelete" };
			}
			else {
				actions = new String[] { "btnOpen", "btnCreateNew" };
			}
		}
		return actions;
	}

	/**
	 * Method getStatusActions.
	 * @param ele
	 * @return String[]
	 */
	private String[] getStatusActions(YFCElement ele) {
		String[] actions;
		// Delete is offered only when the repository is modifiable and isStatusDeletable agrees.
		if (!getRepos().isModifiable()) { 
			actions = new String[] { "btnOpen" };
		}
		else {
			if(isStatusDeletable(ele)) {
				actions = new String[] { "btnOpen", "btnCreateNew", "btnDelete" };
			}
			else {
				actions = new String[] { "btnOpen", "btnCreateNew" };
			}
		}
		return actions;
	}
	
	/**
	 * Method getCurrentPath.
	 * @return TreePath
	 */
	private TreePath getCurrentPath() {
		// Selection of the tree on the visible tab; null when nothing is selected there.
		return getCurrentTree().getSelectionPath();
	}

	/**
	 * Method getCurrentPath.
	 * @param x
	 * @param y
	 * @return TreePath
	 */
	private TreePath getCurrentPath(int x, int y) {
		// Path of the row at a point in the visible tree; null over empty space.
		return getCurrentTree().getPathForLocation(x, y);
	}

	/**
	 * Method getCurrentNode.
	 * @param path
	 * @return YFCElement
	 */
	private YFCElement getCurrentNode(TreePath path) {
		YFCElement ele = null;
		// A null path gives a null node, and each caller checks for null before dispatching.
		if(path != null) {
			ele = (YFCElement) path.getLastPathComponent();
		}
		return ele;
	}
	
	/**
	 * Method openDetailScreen.
	 * @param path
	 */
	private void openDetailScreen(TreePath path) {
		// The screen is blocked while the form is looked up or created, and released after the
		// dispatch.
		getFrame().blockScreen();
		getFrame().setMessage( " ");
		YFCElement node = getCurrentNode(path);
		if(node != null) {
			if(isPipeline(node)) {
				openPipeline(node,null);
			}
			else if(isPipelineDraft(node)) {
				// A pipeline draft node opens its parent pipeline under the draft's name, so the
				// pipeline form loads that draft.
				openPipeline((YFCElement)node.getParentNode(), node.getAttribute("DraftName"));
			}
			else if(isPDRule(node)) {
				openPDRule(node);
			}
			else if(isTransaction(node)) {
				openTransaction(node, false);
			}
			else if(isStatus(node)) {
				openStatus(node);
			}
			else if(isCondition(node)) {
				openCondition(node);
			}
			else if(isAction(node)) {
				openAction(node);
			}
			else if (isFlow(node)) {
				openFlow( node,null);
			}
			else if (isFlowDraftNode(node)) {
				// Flow drafts follow the pipeline pattern: the parent flow is opened with the
				// draft's name.
				openFlow((YFCElement)node.getParentNode(), node.getAttribute("DraftName"));
			}
		}
		getFrame().releaseScreen();
	}

	/**
	 * Method newPipeline.
	 */
	private void newPipeline() {
		// A new pipeline form gets no MEK, only process type and organization; registering this
		// behavior as listener lets the form report its result to handleCreate or handleChange.
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("UIChangeListener",this);
		YFCPanel frmDtl = newForm("YCPWF003", params);
		getFrame().showForm(frmDtl);
	}
	
	/**
	 * Method deletePipeline.
	 * @param pipeline
	 */
	private void deletePipeline(YFCElement pipeline) {
		// Checks run in order: deletable, then the user's confirmation; only after both are open
		// forms looked for.
		if(isPipelineDeletable(pipeline) && isDeletePipelineConfirmed(pipeline)) {
			String pipKey = pipeline.getAttribute("PipelineKey");
			// These are the keys of every form that can show this pipeline. With process type
			// ORDER_FULFILLMENT and pipeline key P1 they are YCPWF003ORDER_FULFILLMENTP1,
			// DraftYCPWF003ORDER_FULFILLMENTP1 and RuleSetP1. Deletion goes ahead only when none
			// of them is open.
			String frmKey = "YCPWF003" + getProcessType() + pipKey;
			String draftFrmKey = "Draft" + "YCPWF003" + getProcessType() + pipKey;
			String monruleFrmKey = "RuleSet" + pipKey;
			if(getFrame().getForm(frmKey) == null && getFrame().getForm(draftFrmKey) == null && getFrame().getForm(monruleFrmKey) == null) {
				getFrame().blockScreen();
				getRepos().deletePipeline(pipeline);
				getFrame().releaseScreen();
			}
			else {
				String msg = getString("Message_warn_close_pipeline");
				showError(msg);
			}
		}
	}
	
	/**
	 * Method isDeletePipelineConfirmed.
	 * @param pipeline
	 * @return boolean
	 */
	private boolean isDeletePipelineConfirmed(YFCElement pipeline) {
		// A pipeline still in use gets a warning message as its confirmation prompt; an unused one
		// gets the plain confirmation.
		if(isUsed(pipeline)) {
			String msg = getString("Message_warn_delete_pipeline");
			return askConfirmation(msg);
		}
		else {
			return askConfirmation(getString("Message_confirm_delete_pipeline"));
		}
	}
	
	/**
	 * Method openMonitoringRuleSet.
	 * @param pipeline
	 */
	private void openMonitoringRuleSet(YFCElement pipeline) {
		String pipKey = pipeline.getAttribute("PipelineKey");
		// An open rule-set form for this pipeline is reused; otherwise one is created with the
		// pipeline's key and description.
		String frmKey = "RuleSet" + pipKey;
		YFCPanel frmDtl = getFrame().getForm(frmKey);
		if(frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("PipelineKey", pipKey);
			params.put("PipelineDescription", pipeline.getAttribute("PipelineDescription"));
			frmDtl = newForm("YCPMR004", params);
		}
		getFrame().showForm(frmDtl);
	}

	
	/**
	 * Method openPipeline.
	 * @param pipeline
	 */
	public void openPipeline(YFCElement pipeline, String draftName) {
		String pipKey = pipeline.getAttribute("PipelineKey");
		String frmKey = "YCPWF003" + getProcessType() + pipKey;
		String draftFrmKey = "Draft" + "YCPWF003" + getProcessType() + pipKey;
		
		String openFrmKey = null;
		// Opening the main version is refused while this pipeline's draft form is open, and
		// opening a draft is refused while the main form is open. For pipeline P1, draftName null
		// checks the draft key, and if it is free the main-key form is reused or created. Draft D1
		// checks the main key, and if that is free frmKey switches to the draft key. Draft forms
		// share one key per pipeline, so an open draft form is reused whatever its name.
		if(draftName == null) {
			openFrmKey = draftFrmKey;
		}
		else {
			openFrmKey = frmKey;
		}
		if(getFrame().getForm(openFrmKey) == null) {
			if(draftName != null) {
				frmKey = draftFrmKey;
			}
			YFCPanel frmDtl = getFrame().getForm(frmKey);
			if(frmDtl == null) {
				Map params = createFormParams();
				params.put("ProcessTypeKey", getProcessType());
				params.put("CallingOrganizationCode", getCallingOrganizationCode());
				// MEK carries the pipeline key; DraftName stays null for the main version.
				params.put("MEK", pipKey);
				params.put("DraftName", draftName);
				params.put("UIChangeListener", this);

				frmDtl = newForm("YCPWF003", params);
			}
			getFrame().showForm(frmDtl);
		}
		else {
			String msg;
			// The message depends on which form blocked the open: the draft form or the main form.
			if(openFrmKey.equals(draftFrmKey))
				msg = getString("Message_warn_open_pipeline");
			else 
				msg = getString("Message_warn_open_draf_copy");
			showError(msg);
		}
	}

	/**
	 * Method newTransaction.
	 */
	private void newTransaction() {
		// Creation goes through the derived transaction dialog first; the detail form opens later,
		// in setDerivedTransactionInfo.
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("UIChangeListener",this);
		getDerivedTransaction();
	}
	
	/**
	 * Invoke the pop-up screen to enter the New Derived Transaction Info
	 */
	public void getDerivedTransaction() {
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement ele = doc.createElement("Transaction");
		// The dialog receives a Transaction element carrying the process type and its base process
		// type.
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("BaseProcessTypeKey",getBaseProcessType());

		YCPWFDerivedTransInfo derivedTranInfoPanel = (YCPWFDerivedTransInfo) newForm("YCPWF036", ele);
		// With this behavior as listener, the dialog's result reaches handleChange or
		// handleCreate, and both call setDerivedTransactionInfo.
		derivedTranInfoPanel.putClientProperty("UIChangeListener", this);
		myForm.getFrame().showDialog(derivedTranInfoPanel);
				
	}
	
	/**
	 * Create a Transaction Detail Screen for the Derived Transaction Entered
	 */
	public void setDerivedTransactionInfo(YFCElement derivedElem) {
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("UIChangeListener",this);
		
		// Copies the dialog element's attributes and drops ModifyFlag. Anything left is merged
		// over the base params, replacing keys of the same name, and passed to the transaction
		// form. An element whose only attribute is ModifyFlag opens nothing.
		Map derivedTransInfoMap=new HashMap(derivedElem.getAttributes());
		derivedTransInfoMap.remove("ModifyFlag");
		
		if (!derivedTransInfoMap.isEmpty()){
		params.putAll(derivedTransInfoMap);
		YFCPanel frmDtl = newForm("YCPWF004", params);
		getFrame().showForm(frmDtl);
		}
	}

	private void newCondition(YFCElement node) {
		// The selected node's GroupId is handed to the new condition form as its group.
		String grpName = node.getAttribute("GroupId");
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("GroupId",grpName);
		params.put("UIChangeListener",this);
		YFCPanel frmDtl=newForm("YCPWF009",params);
		
		getFrame().showForm(frmDtl);
	}

	private void newAction(YFCElement node) {
		// The selected node's GroupId is handed to the new action form as its group.
		String grpName = node.getAttribute("GroupId");
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("GroupId",grpName);
		params.put("UIChangeListener",this);
		YFCPanel frmDtl=newForm("YCPWF010",params);
		
		getFrame().showForm(frmDtl);
	}

	/**
	 * Method deleteTransaction.
	 * @param tran
	 */
	private void deleteTransaction(YFCElement tran) {
		// Needs a deletable transaction and a confirmation; the form key is built the same way as
		// in openTransaction, so an open detail form blocks deletion.
		if(isTranDeletable(tran) && askConfirmation(getString("Message_warn_delete_transaction"))) {
			String id = tran.getAttribute("TransactionKey");
			String frmKey = "YCPWF004" + getProcessType() + id;
			if(getFrame().getForm(frmKey) == null) {
				getFrame().blockScreen();
				getRepos().deleteTransaction(tran);
				getFrame().releaseScreen();
			}
			else {
				String msg = getString("Message_warn_close_transaction");
				showError(msg);
			}
		}
	}

	/**
	 * Method openTransaction.
	 * @param tran
	 */
	public void openTransaction(YFCElement tran, boolean fromPipelineView) {
		String id = tran.getAttribute("TransactionKey");
		String frmKey = "YCPWF004" + getProcessType() + id;
		final YFCPanel frmDtl = getFrame().getForm(frmKey);
		// An open form for the transaction is brought forward; otherwise a new one gets the
		// transaction key as MEK and the pipeline flag as the string true or false.
		if(frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("MEK", id);
			params.put("UIChangeListener",this);
			params.put("TriggeredFromPipeline",fromPipelineView?"true":"false");
			YFCPanel frmDtlNew = newForm("YCPWF004", params);
			getFrame().showForm(frmDtlNew);
		}
		else
		{
			getFrame().showForm(frmDtl);
		}
	}
	
	// open pipeline listener
	public void openListenerDetails(YFCElement listenerElem, YFCElement pipelineModel) {
		YCPWFListenerDtl listenerDetailPanel = (YCPWFListenerDtl) newForm("YCPWF037", listenerElem);
		// The pipeline model rides along as UIInputElem; refreshForSelectedForm reads it back to
		// refresh that pipeline once the dialog reports a change.
		listenerDetailPanel.putClientProperty("UIInputElem", pipelineModel);
		myForm.getFrame().showDialog(listenerDetailPanel);
	}
	
	public void refreshPipelineListenerList(YFCElement eventElem) {
		getRepos().refreshPipeline(eventElem);
	}
	
	/**
	 * Method deleteCondition.
	 * @param cndn
	 */
	private void deleteCondition(YFCElement cndn) {
		if(isConditionDeletable(cndn) && askConfirmation(getString("Messge_warn_delete_condition"))) {
			String id = cndn.getAttribute("ConditionKey");
			// Same key pattern as openCondition: YCPWF009 plus process type plus condition key.
			String frmKey = "YCPWF009" + getProcessType() + id;
			if(getFrame().getForm(frmKey) == null) {
				getFrame().blockScreen();
				getRepos().deleteCondition(cndn);
				getFrame().releaseScreen();
			}
			else {
				String msg = getString("Message_warn_close_condition");
				showError(msg);
			}
		}
	}

	/**
	 * Method openCondition.
	 * @param cndn
	 */
	public void openCondition(YFCElement cndn) {
		String id = cndn.getAttribute("ConditionKey");
		String frmKey = "YCPWF009" + getProcessType() + id;
		final YFCPanel frmDtl = getFrame().getForm(frmKey);
		if(frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("MEK", id);
			params.put("UIChangeListener",this);
			YFCPanel frmDtlNew =newForm("YCPWF009", params) ;
			getFrame().showForm(frmDtlNew);
		}
		else
		{
			getFrame().showForm(frmDtl);
		}
	}

	/**
	 * Method deleteAction.
	 * @param action
	 */
	private void deleteAction(YFCElement action) {
		if(isActionDeletable(action) && askConfirmation(getString("Message_confirm_delete_action"))) {
			String id = action.getAttribute("ActionKey");
			// Action form keys leave out the process type, both here and in openAction, so the two
			// must stay in step.
			String frmKey = "YCPWF010" + id;
			if(getFrame().getForm(frmKey) == null) {
				getFrame().blockScreen();
				getRepos().deleteAction(action);
				getFrame().releaseScreen();
			}
			else {
				String msg = getString("Message_warn_close_action");
				showError(msg);
			}
		}
	}

	/**
	 * Method openAction.
	 * @param action
	 */
	public void openAction(YFCElement action) {
		String id = action.getAttribute("ActionKey");
		String frmKey = "YCPWF010" + id;
		final YFCPanel frmDtl = getFrame().getForm(frmKey);
		if(frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("MEK", id);
			params.put("UIChangeListener",this);
			YFCPanel frmDtlNew =newForm("YCPWF010", params);
			getFrame().showForm(frmDtlNew);
		}
		else
		{
			getFrame().showForm(frmDtl);
		}
	}
	private void setOrgAttributesOnFlow(YFCElement flowElem) {
		YFCDocument aDoc=YFCDocument.createDocument("InputXML");
		// Asks the server through isFlowInBCMode on every call; only when it answers false are the
		// calling organization and owner set on the flow.
		YFCDocument bDoc=callApi("isFlowInBCMode",aDoc);
		boolean bFlowInBcMode = bDoc.getDocumentElement().getBooleanAttribute("IsFlowInBCMode");
		trace("Flow mode is ...................["+bFlowInBcMode+"]");
		if(!bFlowInBcMode){
		flowElem.setAttribute("CallingOrganizationCode", getCallingOrganizationCode());
		flowElem.setAttribute("OwnerKey", getCallingOrganizationCode());
		}
		
	}


	private void newFlow(YFCElement node) {
		String flowGroup;
		trace("Element coming into node is " +node.getString());
		// A FlowGroup node supplies its FlowGroupName; the flow list, and a group without a name,
		// use DefaultGroup.
		if(node.getTagName().equals("FlowGroup")){
			flowGroup=(node.getAttribute("FlowGroupName")!=null)?node.getAttribute("FlowGroupName"):("DefaultGroup");
		}else{
			flowGroup="DefaultGroup";
		}
		// The group's template is marked editable and given organization attributes. The YCPIF008
		// dialog reports its result through handleChange, which calls processForCreatingFlow.
		YFCElement flowElem=flowManager.getFlowTemplate(flowGroup,"00").getDocumentElement();
		flowElem.setAttribute("isDisplayOnly","N");
		setOrgAttributesOnFlow(flowElem);
		YCPWFCreateFlow createFlowPanel = (YCPWFCreateFlow) newForm("YCPIF008", flowElem);
		createFlowPanel.putClientProperty("UIInputElem",flowElem);
		createFlowPanel.putClientProperty("UIChangeListener",this);
		YCPUISystem.getFrame().showDialog(createFlowPanel);
	}

	public void openFlow (YFCElement flowElem, String draftName) {
		trace("Into open Flow with elem as " + flowElem.getString());
		//Passing this attribute "isDisplayOnly" as true so that no updates can be done on Service
		flowElem.setAttribute("isDisplayOnly","Y");
		setOrgAttributesOnFlow(flowElem);
		// The attributes above are set on the element passed in, so a node taken from the flow
		// tree keeps isDisplayOnly Y and its DraftName after this call.
		String primaryKeyValue = flowElem.getAttribute("FlowKey");
		String formUniqueKey = "YCPIF007-" + primaryKeyValue;		
		String draftFrmKey = "Draft" + formUniqueKey;
		String openFrmKey = null;
		String frmKey=formUniqueKey;
		// Same draft rule as openPipeline with keys YCPIF007- plus FlowKey. For flow F1, opening
		// the main version checks DraftYCPIF007-F1 and clears DraftName. Opening a draft checks
		// YCPIF007-F1 and then reuses or creates the draft-keyed form.
		if(draftName == null) {
			openFrmKey = draftFrmKey;
			flowElem.setAttribute("DraftName","");
		}
		else {
			openFrmKey = frmKey;
			flowElem.setAttribute("DraftName",draftName);
		}
		if(getFrame().getForm(openFrmKey) == null) {
			if(draftName != null) {
				frmKey = draftFrmKey;
			}
			final YFCPanel frmDtl = getFrame().getForm(frmKey);
			if(frmDtl == null) {
				YFCPanel frmDtlNew = newForm("YCPIF007", flowElem);
				getFrame().showForm(frmDtlNew);
			}
			else {
				getFrame().showForm(frmDtl);
			}
			
		}
		else {
			String msg;
			if(openFrmKey.equals(draftFrmKey))
				msg = getString("Message_warn_open_Service");
			else 
				msg = getString("Message_warn_open_Service_draft_copy");
			showError(msg);
		}
	
	}

private void processForCreatingFlow(YFCElement createFlowElem) {
	trace("Into processForCreatingFlow, after creating flow, before saving to DB with elem as " + createFlowElem.getString());
	// A FlowKey means the element came from an existing flow (cloneFlow keeps it), so
	// createCopyOfFlow is called; without one, createFlow is.
	String apiName = !YFCCommon.isVoid(createFlowElem.getAttribute("FlowKey")) ? "createCopyOfFlow" : "createFlow";
	
	try {
		YFCDocument newFlowDoc = callApi(apiName, YFCDocument.getDocumentFor(createFlowElem.getString()));
		trace("after creating flow "+newFlowDoc.getString());
		if (apiName.equals("createCopyOfFlow")) {
			// After a copy the user is told, through the error display, that temporary sub service
			// names may have been generated.
			showError(getString("Temporary_Sub_Service_Names_May_Have_Been_Generated"));
		}
		// The new flow is opened only when it was added to the flow tree.
		if (appendNewFlowNodeToTree(newFlowDoc.getDocumentElement())) {
			openFlow(newFlowDoc.getDocumentElement(),null);
		}
	} catch (Exception ex) {
		// Any failure in the call, the append or the open is rethrown; copy failures carry the
		// Error_Copying_Flow message.
		if (apiName.equals("createCopyOfFlow")) {
			throw new YFCException(ex,getString("Error_Copying_Flow"));
		}else {
			throw new YFCException(ex);
		}
	}	
}

	private boolean appendNewFlowNodeToTree(YFCElement newFlowElem) {
		boolean defaultReposAdd = true;
		String ownerKey = newFlowElem.getAttribute("OwnerKey");
		// A flow owned by DEFAULT, created while another organization is calling, is also added to
		// the DEFAULT flow manager of this process type.
		if ("DEFAULT".equals(ownerKey) && !getCallingOrganizationCode().equals(ownerKey)) {
			defaultReposAdd = YCPWFFlowManager.getInstance(getProcessType(), ownerKey).addFlowToRepos(newFlowElem);
		}
		// The current flow manager's add, the left operand, runs every time; the result is true
		// only if both adds succeeded.
		return getFlowManager().addFlowToRepos(newFlowElem) && defaultReposAdd;
	}
		
	
	 private void deleteFlow(YFCElement flowElem) {
		// Confirmation comes first; only the main form key YCPIF007- plus FlowKey is then checked
		// for an open form.
		if (askConfirmation(getString("Message_confirm_delete_flow"))) {	
			String primaryKeyValue = flowElem.getAttribute("FlowKey");
			String formUniqueKey = "YCPIF007-" + primaryKeyValue;
			if (getFrame().getForm(formUniqueKey) == null) {
				getFrame().blockScreen();
				getFlowManager().deleteFlow(flowElem);
				getFrame().releaseScreen();
			} else {
				String msg = getString("Message_warn_close_flow");
				showError(msg);
			}
		}
	}
	
	/**
	 * Method newStatus.
	 */
	private void newStatus(YFCElement status) {
		// Statuses of 14 or more characters cannot be extended, so no form opens (see
		// hideStatusScreen).
		if(hideStatusScreen(status)){ return;	}
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("Status", status.getAttribute("Status"));
		params.put("UIChangeListener",this);
		YFCPanel frmDtl = newForm("YCPWF008", params);
		getFrame().showForm(frmDtl);
	}
	
	/**
	 * Method deleteStatus.
	 * @param status
	 */
	private void deleteStatus(YFCElement status) {
		// Short-circuit order: the confirmation dialog appears only after the deletable and
		// not-used-in-listener checks pass.
		if(isStatusDeletable(status) && !isUsedInListener(status) &&  isDeleteStatusConfirmed(status)) {			
			String id = status.getAttribute("Status");
			String frmKey = "YCPWF008" + getProcessType() + id;
			if(getFrame().getForm(frmKey) == null) {
				getFrame().blockScreen();
				getRepos().deleteStatus(status);
				getFrame().releaseScreen();
			}
			else {
				String msg = getString("Message_warn_close_status");
				showError(msg);
			}
		}
	}
	
	/**
	 * Method isDeleteStatusConfirmed.
	 * @param status
	 * @return boolean
	 */
	private boolean isDeleteStatusConfirmed(YFCElement status) {
		// A status still in use gets a warning message as its confirmation prompt; an unused one
		// gets the plain confirmation.
		if(isUsed(status)) {
			String msg = getString("Message_warn_delete_status");
			return askConfirmation(msg);
		}
		else {
			return askConfirmation(getString("Message_confirm_delete_status"));
		}
	}
	
	/**
	 * Method openStatus.
	 * @param status
	 */
	public void openStatus(YFCElement status) {
		String id = status.getAttribute("Status");
		// Key is YCPWF008 plus process type plus status code, the same as deleteStatus checks.
		String frmKey = "YCPWF008" + getProcessType() + id;
		final YFCPanel frmDtl = getFrame().getForm(frmKey);
		if(frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("MEK", id);
			params.put("UIChangeListener",this);
			YFCPanel frmDtlNew = newForm("YCPWF008", params);
			getFrame().showForm(frmDtlNew);
		}
		else
		{
			getFrame().showForm(frmDtl);
		}
	}

	// start dragging an element
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		Point point = dragGestureEvent.getDragOrigin();
		// The gesture point is resolved against the tree on the selected tab, the one visible when
		// the drag starts; a drag over empty space starts nothing.
		TreePath path = getCurrentTree().getPathForLocation(point.x, point.y);
		if(path != null) {
			YFCElement ele = (YFCElement) path.getLastPathComponent();
			YFCXMLTransferableImpl data = new YFCXMLTransferableImpl(ele);
			// The element travels as an XML transferable with the default move cursor, and this
			// behavior listens for the drag-source events.
			dragSource.startDrag(dragGestureEvent, DragSource.DefaultMoveDrop, data, this);
		}
	}

	/**
	 * The drag-source side keeps no state, so these callbacks do nothing.
	 */
	public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragExit(DragSourceEvent dragSourceEvent) {
	}

	public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
	}

	// Handles the changes coming from detail screens
	public void handleChange(YCPUIChangeEvent event) {
		YFCPanel form=event.getForm();
		
		HashMap repositoryMap=new HashMap();
		repositoryMap=YCPWFRepository.getRepositoryMap(); //getting all the loaded repositories
		
		// In hub context each change is applied to every loaded repository of the same process
		// type, except create-flow dialogs. Those go through processForCreatingFlow, which calls a
		// server API, so they are handled once, against this screen's repository.
		if(getRepos().isHubContext() && !(form instanceof YCPWFCreateFlow)){ 
			
			for(Iterator i=repositoryMap.keySet().iterator(); i.hasNext();){
				String key=(String)i.next();
				Object obj=repositoryMap.get(key);
				if(obj!=null){
				YCPWFRepository currentRepos=(YCPWFRepository)obj;
					if(YFCObject.equals(getRepos().getProcessType(),currentRepos.getProcessType())){
					refreshForSelectedForm(currentRepos,form,event);
					}
				}
			}
		}else{			
			refreshForSelectedForm(getRepos(),form,event);
		}
	}

	/**
	 * @param currentRepos
	 * @param form
	 * @param event
	 */
	private void refreshForSelectedForm(YCPWFRepository currentRepos, YFCPanel form, YCPUIChangeEvent event) {
		// Dispatch by form class: detail forms refresh the changed record, the derived transaction
		// dialog opens the transaction form, the listener dialog refreshes its pipeline and the
		// create-flow dialog creates the flow.
		if (form instanceof YCPWFTransactionDtl) {
						currentRepos.refreshTransaction(event.getElement());
						// When the transaction was opened from a pipeline view, the repository
						// also fires a change with 30, the same value initTree gives the status
						// tree.
						if (event.getElement().getBooleanAttribute("OpenedFromPipelineView")) {
							currentRepos.fireTransactionRepositoryChange(30);
						}
		}
		else if (form instanceof YCPWFStatusDtl) {
			currentRepos.refreshStatus(event.getElement());
		}
		else if (form instanceof YCPWFPipelineDtl) {
			currentRepos.refreshPipeline(event.getElement());
		}
		else if (form instanceof YCPWFConditionDtl) {
			currentRepos.refreshCondition(event.getElement());
		}
		else if (form instanceof YCPWFActionDtl) {
			currentRepos.refreshAction(event.getElement());
		}
		else if (form instanceof YCPWFDerivedTransInfo) {
						setDerivedTransactionInfo(event.getElement());
		}
		else if (form instanceof YCPWFListenerDtl) {
			refreshPipelineListenerList((YFCElement) event.getForm().getClientProperty("UIInputElem"));
		}
		else if (form instanceof YCPWFCreateFlow) {
			processForCreatingFlow(event.getElement());
		}
	}

	// Handles the delete events coming from detail screens
	public void handleDelete(YCPUIChangeEvent event) {

	}

	// Handles the create events coming from detail screens
	public void handleCreate(YCPUIChangeEvent event) {
		YFCPanel form=event.getForm();
		HashMap repositoryMap=new HashMap();
		repositoryMap=YCPWFRepository.getRepositoryMap();
		// In hub context creation is applied to each loaded repository of the same process type;
		// create-flow dialogs reach an empty branch, since flows are created through handleChange.
		if(getRepos().isHubContext()){ 
			for(Iterator i=repositoryMap.keySet().iterator(); i.hasNext();){
			String key=(String)i.next();
			Object obj=repositoryMap.get(key);
				if(obj!=null){
				YCPWFRepository currentRepos=(YCPWFRepository)obj;
				if(YFCObject.equals(getRepos().getProcessType(),currentRepos.getProcessType())){
				createForSelectedForm(currentRepos,form,event);
				}
				}
			}
		}else{
			createForSelectedForm(getRepos(),form,event);
		}
	}

		private void createForSelectedForm(YCPWFRepository currentRepos,
																							YFCPanel form, YCPUIChangeEvent event) {
		if (form instanceof YCPWFTransactionDtl) {
			currentRepos.createTransaction(event.getElement());
		}
		else if (form instanceof YCPWFStatusDtl) {
			currentRepos.createStatus(event.getElement());
		}
		else if (form instanceof YCPWFPipelineDtl) {
			currentRepos.createPipeline(event.getElement());
		}
		else if (form instanceof YCPWFConditionDtl) {
			currentRepos.createCondition(event.getElement());
		}
		else if (form instanceof YCPWFActionDtl) {
			currentRepos.createAction(event.getElement());
		}
		else if (form instanceof YCPWFDerivedTransInfo) {
			setDerivedTransactionInfo(event.getElement());
		}
		else if (form instanceof YCPWFCreateFlow) {
		}
	}

	// no need for any saving in a global form, always return true
		/**
		 * Method saveData.
		 * @return boolean
		 */
	protected boolean saveData() {
		return true;
		
	}
	
	// expand the pipeline tree
	private void expandPipelineTree() {
		// Expands the path from the repository root to its PipelineList element, so pipelines show
		// at start and after a refresh.
		TreePath path = new TreePath(new Object[] { getRepos().getRoot(),
				(getRepos().getElement("PipelineList")) });
		myForm.treWFPipeline.expandPath(path);
	}
	
	// Expand transaction tree
	private void expandTransactionTree() {
		TreePath path = new TreePath(new Object[] { getRepos().getRoot(),
				(getRepos().getElement("TransactionList")) });
		myForm.treWFTransaction.expandPath(path);
	}
	
	// Expand Status tree
	private void expandStatusTree() {
		TreePath path = new TreePath(new Object[] { getRepos().getRoot(),
				(getRepos().getElement("StatusList")) });
		myForm.treWFStatus.expandPath(path);
	}
	
	// Expand condition tree
	private void expandConditionTree() {
		TreePath path = new TreePath(new Object[] { getRepos().getRoot(),
				(getRepos().getElement("ConditionList")) });
		myForm.treWFCondition.expandPath(path);
	}
	
	// expand action tree
	private void expandActionTree() {
		TreePath path = new TreePath(new Object[] {
				getRepos().getRoot(),
				(getRepos().getElement("ActionList")) });
		myForm.treWFAction.expandPath(path);
	}
	
	private void expandFlowTree() {
		// The flow path runs from the flow document to the manager's FlowGroup element, not to a
		// list under the repository root.
		TreePath path = new TreePath(new Object[] {
				getFlowManager().getFlowDoc(getProcessType()),
				getFlowManager().getElement("FlowGroup") });
		myForm.treWFFlow.expandPath(path);
}
	
	// expand all trees
	private void expandAllTrees() {
		// Called from initTree and after a full repository refresh.
		expandPipelineTree();
		expandTransactionTree();
		expandStatusTree();
		expandConditionTree();
		expandActionTree();
		expandFlowTree();
	}

	// warns and blocks the new status screen when the status has reached its maximum length
	private boolean hideStatusScreen(YFCElement statusElement)
	{
		boolean hideStatus = false;
		// A status of 14 characters sets the warning and returns true; one of 13 returns false and
		// newStatus opens the form.
		if(statusElement.getAttribute("Status").length() >= 14)
		{
			getFrame().setWarning(YFCFrame.getString("Maximum_status_length_has_been_reached._This_status_cannot_be_extended."));
			hideStatus = true;
		}
		return hideStatus;
	}

}

/*
 * Shows the synchronization configuration between a source and a target connection as a tree, and
 * starts comparisons from it. init takes the ConfigRuntimeParameters from the params map, loads
 * the configuration element and then, on the event thread, titles the form and builds the tree.
 * Tree clicks and selection changes enable Compare only for nodes whose tag is not "Table".
 * Compare copies the selected node with a bare chain of its ancestors into a new document, runs a
 * pre-comparison pass over that copy and opens an analysis form. The transformation action opens a
 * settings dialog, then saves preferences and refreshes the runtime parameters.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.tools.ydk.config.YDKFilterSet;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class YDKSynchronizationExplorerBehavior extends YFCBehavior {

	private YDKSynchronizationExplorer myForm ;
	/**
	 * Root configuration element. It backs the form model, the tree model and the initial
	 * selection path, and loadConfig replaces it.
	 */
	private YFCElement input ;

	/**
	 * Null until init runs, and every key or title built below dereferences it, so init must come
	 * first.
	 */
	private ConfigRuntimeParameters oConnParams = null ;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void init(Object params) {
		// params must be a Map; a missing "ConfigParams" entry leaves this null, and setData then
		// fails inside the try.
		oConnParams = (ConfigRuntimeParameters)((Map)params).get("ConfigParams") ;
		myForm =  (YDKSynchronizationExplorer) getForm();
		myForm.getFrame().setMessage("Initializing...") ;
		// The screen stays blocked while loading, and the finally block releases it on success or
		// failure.
		myForm.getFrame().blockScreen();

		try {
			ConfigCommonUtils.populateTransformationsAndPrefs(oConnParams);
			loadConfig() ;
			myForm.setModel(input);
			// invokeAndWait blocks until setData has built the tree, so the screen is released
			// only afterwards; init must not itself run on the event dispatch thread, where
			// invokeAndWait throws an Error.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}});
		}catch(Exception ex){
			// Checked exceptions such as InterruptedException or InvocationTargetException are
			// rethrown wrapped.
			throw new YFCException(ex);
		}finally {
			myForm.getFrame().setMessage("") ;
			myForm.getFrame().releaseScreen() ;

		}
	}

	private void loadConfig() {		
		input = ConfigSyncMaster.getConfig() ;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setData()
	{
		
		// The key has no separator, so source "DEV" and target "QA" give "ExplorerDEVQA".
		String frmKey = "Explorer" + oConnParams.getSourceConnectionParams().getAttribute("Name") + oConnParams.getTargetConnectionParams().getAttribute("Name") ;
		myForm.setUniqueKey(frmKey) ;
		myForm.setTitle(getString("Deployment_Explorer") + " " + oConnParams.getSourceConnectionParams().getAttribute("Name") + "-" + oConnParams.getTargetConnectionParams().getAttribute("Name"));
		myForm.enableActions(new String[]{"btnCompare", "btnViewTransform"});
		initTree();
	}

	private void initTree() {

		JTree tree = myForm.treMain;
		// The renderer also acts as the model's filter, so one node map controls both display and
		// filtering.
		YFCTreeModel mdl = new YFCTreeModel(input);
		YFCDefaultTreeCellRenderer rndr = getRenderer() ;
		mdl.setFilter(rndr);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setModel(mdl);
		tree.setCellRenderer(rndr);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		ToolTipManager.sharedInstance().registerComponent(tree);
		// The root is selected before the listener is attached, so this first selection does not
		// call enableActions.
		TreePath path = new TreePath(new Object[] { input });
		myForm.treMain.setSelectionPath(path);
		tree.addTreeSelectionListener(new InternalTreeSelectionListener());
		tree.requestFocus();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private YFCDefaultTreeCellRenderer getRenderer() {
		// Keyed by element tag name; only Config and Group nodes get a TextLocalizer.
		Map nodeMap = new HashMap();
		
		YFCDefaultTreeCellRenderer.NodeDescriptor ndesc ;
		ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("organization"), false, "RelationshipXMLName", new YFCDefaultTreeCellRenderer.TextLocalizer() {				
			@Override
			public String getLocalizedText(String text) {
				// Falls back to the raw text when the bundle lookup returns null or an empty
				// string.
				String retnStr = YDKUtil.getStringFromBundles(text) ;
				if(retnStr != null && !retnStr.equals("")) {
					return retnStr ;
				} else {
					return text ;
				}
			}
		});
		nodeMap.put("Config", ndesc);

		ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("fieldchooser"), false, "RelationshipXMLName") ;
		nodeMap.put("Table", ndesc);

		ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("menuhierarchy"), false, "RelationshipXMLName") ;
		nodeMap.put("Driver", ndesc);

		ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("category"), false, "RelationshipXMLName", new YFCDefaultTreeCellRenderer.TextLocalizer() {				
			@Override
			public String getLocalizedText(String text) {
				String retnStr = YDKUtil.getStringFromBundles(text) ;
				if(retnStr != null && !retnStr.equals("")) {
					return retnStr ;
				} else {
					return text ;
				}
			}
		});
		nodeMap.put("Group", ndesc);

		return new YFCDefaultTreeCellRenderer(nodeMap);
	}

	/*
	 * @see com.pelmevel.yfc.ui.YFCBehavior#getEventHandlers()
	 */
	@Override
	public EventHandler[] getEventHandlers() {
		// The method-name strings must match the public handler methods below.
		return new EventHandler[] {
				new EventHandler("treMain", "treMainMouseClicked", "mouse", "mouseClicked"),
				new EventHandler("btnViewTransform", "btnViewTransformActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnCompare", "btnCompareActionPerformed", "action", "actionPerformed")
		};
	}


	private TreePath getCurrentPath()
	{
		return myForm.treMain.getSelectionPath();
	}
	private TreePath getCurrentPath(int x,int y)
	{
		// Null when the point lies outside every row.
		return myForm.treMain.getPathForLocation(x, y) ;
	}

	private YFCElement getCurrentNode(TreePath path)
	{
		YFCElement ele = null ;
		if (path != null)
			ele = (YFCElement)path.getLastPathComponent();
		return ele;

	}

	public void treMainMouseClicked(MouseEvent event)
	{
		if(myForm==null || myForm.treMain==null)
			return ;
		// Clicks outside any row are ignored entirely, including their effect on actions.
		TreePath path = getCurrentPath(event.getX(),event.getY()) ;
		if(path != null)
		{
			myForm.treMain.setSelectionPath(path);
			YFCElement ele = getCurrentNode(path);
			if(SwingUtilities.isRightMouseButton(event)){
				YDKConfig.getInstance().getFrame().setMessage(" ") ;
				// The right-click popup offers only Compare, and nothing for Table nodes.
				if(ele!=null && !"Table".equals(ele.getTagName()))
				{
					String[] actions = {"btnCompare" };
					if(actions != null)
						myForm.showPopup(myForm.treMain, event.getX(), event.getY(), actions);
				}
			}
			enableActions(ele) ;
		}

	}
	
	/**
	 * @param ele
	 */
	private void enableActions(YFCElement ele) {
		// A null node leaves the current enabled set unchanged.
		if(ele != null) {
			if(!"Table".equals(ele.getTagName())) {
				myForm.enableActions(new String[]{"btnCompare", "btnViewTransform"});
			} else {
				myForm.enableActions(new String[]{"btnViewTransform"});
			}
		}
	}

	public void btnCompareActionPerformed(ActionEvent event)
	{
		analyze();
	}
	public void btnViewTransformActionPerformed(ActionEvent event)
	{
		// When the "dev" property is set, the master config, the local input and the entity
		// manager are reloaded before the dialog opens.
		if(!YFCCommon.isVoid(System.getProperty("dev"))) {
			// In development mode the configuration is reloaded each time
			ConfigSyncMaster.loadConfig() ;      
			loadConfig() ;
			ConfigSynchEntityManager.initialize() ;
		}
		Map formData = new HashMap();
		formData.put("ConfigParams", oConnParams);
		YDKTransformationView rcfgDataEditor = (YDKTransformationView) YDKConfig.getInstance().getFrame().newForm("ConfigTransformationsContainer", formData) ;
		YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor);
		// Runs after showDialog returns, so preferences and parameters reflect whatever the dialog
		// changed.
		YDKConfig.getInstance().savePrefs() ;
		oConnParams.refresh() ;
	}

	private void analyze()
	{
		// The screen is blocked for the whole comparison setup.
		YDKConfig.getInstance().getFrame().blockScreen() ;
		try {
			YDKConfig.getInstance().getFrame().setMessage(" ");
			YFCElement node = getCurrentNode(getCurrentPath());
			if (node != null)
			{
				analyzeThis(node);
			}
		} finally {
			// The screen is released even when analyzeThis throws.
			YDKConfig.getInstance().getFrame().releaseScreen();
		}
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void analyzeThis(YFCElement node) {
		
		// Builds a key such as "ResultsDEV-QA"; if a form with that key is already open, it is
		// brought forward with an error and no new comparison starts, so only one result form
		// exists per connection pair.
		String frmKey = "Results" + oConnParams.getSourceConnectionParams().getAttribute("Name") + "-" + oConnParams.getTargetConnectionParams().getAttribute("Name") ;
		YFCPanel frmDtl = YDKConfig.getInstance().getFrame().getForm(frmKey);
		if(frmDtl != null){
			YDKConfig.getInstance().getFrame().showForm(frmDtl);			
			JOptionPane.showMessageDialog(frmDtl,getString("Close_Comparison_Results") , getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		Map inputMap = new HashMap() ;

		ConfigSyncMaster oCfgMaster = new ConfigSyncMaster() ;
		oCfgMaster.setRuntimeParams(oConnParams) ;
		
		YFCDocument newDoc = YFCDocument.createDocument();

		YFCElement newNode ;
		// A root node is copied whole; otherwise each ancestor is imported without children and
		// wrapped around the copy. For Config > Group > Table with Table selected, the document
		// becomes Config' > Group' > Table, with only Table keeping its subtree.
		if(node.getParentElement() == null) {
			newNode = newDoc.importNode(node, true) ;
			newDoc.appendChild(newNode);
		}
		else {
			newNode = newDoc.importNode(node, true) ;
			YFCElement othChild = node;
			YFCElement newChild = newNode;
			while (othChild.getParentElement() != null)
			{
				YFCElement eParent = newDoc.importNode(othChild.getParentElement(), false);
				eParent.appendChild(newChild);
				othChild = othChild.getParentElement();
				newChild = eParent;
			}
			newDoc.appendChild(newChild);
		}
		
		// Saved responses are cleared so the pre-comparison pass starts with none.
		oCfgMaster.getRuntimeParams().clearSavedResponses() ;
		// A false result from any node aborts without opening a form.
		if(!fillCompareValues(oCfgMaster.getRuntimeParams(), newNode)) {
			return ;
		}		
		
		inputMap.put("ConfigMaster", oCfgMaster) ;
		inputMap.put("InputElement", newNode) ;
		// Always true here, since a non-null form returned earlier.
		if(frmDtl == null) {
			frmDtl = YDKConfig.getInstance().getFrame().newForm("SynchronizationAnalysis", inputMap);
		}
		YDKConfig.getInstance().getFrame().showForm(frmDtl);
	}

	/**
	 * @param params
	 * @param elem
	 */
	private boolean fillCompareValues(ConfigRuntimeParameters params, YFCElement elem) {
		// Walks the copied subtree depth-first and pre-order with a fresh filter set per node; the
		// shell ancestors are not visited, and the first false stops the whole walk.
		if(!(new YDKFilterSet().preComparison(params, myForm, elem))) {
			return false ;
		}		
		for(YFCElement child:elem.getChildren()) {
			if(!fillCompareValues(params, child)) {
				return false ;
			}
		}
		return true ;
	}

	/**
	 * Keeps the actions in step when the selection changes without a click, such as by keyboard.
	 */
	class InternalTreeSelectionListener implements TreeSelectionListener
	{
		 	public void valueChanged(TreeSelectionEvent e)
		 	{
		 		enableActions(getCurrentNode(getCurrentPath())) ;
		}
	}
	
}

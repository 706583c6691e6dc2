/*
 * Drives a Swing results form for a configuration synchronization analysis. On init it starts a
 * background thread that imports a file, imports resources or analyzes an input element through a
 * ConfigSyncMaster, and then shows the returned XML element as a tree. Nodes whose ConfigTreeNode
 * has children get a "Wait" placeholder, and expanding them swaps it for a capped number of child
 * elements built on demand. Selection, clicks and keys decide which buttons are enabled, and the
 * buttons run synchronize, report, export or the record detail dialog on the selected node. The
 * shared fields results, oSync and displayNode tie these paths together, and progress flows
 * through the inner formReporter.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigDataSource;
import com.pelmevel.tools.ydk.config.ConfigStatusReporter;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.ie.IEFactory;
import com.pelmevel.tools.ydk.util.YDKFormattedException;
import com.pelmevel.tools.ydk.util.YDKTextAreaWriter;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.omg.CORBA.StringHolder;

/**
 * Behaviour bound to a YDKSynchronizationAnalysisResults form; the framework calls init with a Map
 * and dispatches UI events to the public handler methods named in getEventHandlers.
 */
public class YDKSynchronizationAnalysisResultsBehavior extends YFCBehavior {

	private static YFCLogCategory cat = YFCLogCategory.instance(YDKSynchronizationAnalysisResultsBehavior.class);

    private YDKSynchronizationAnalysisResults myForm;

    /**
     * Root element shown in the tree. It starts as an empty "Analyzing" element and is replaced
     * after each successful import, analysis or synchronize that returns output.
     */
    private YFCElement results;

    public static void main(String[] args) {
        YDKSynchronizationAnalysisResultsBehavior behavior = new YDKSynchronizationAnalysisResultsBehavior();
        behavior.main1(args);
    }

    /**
     * Shows the form in a bare frame with no init map and writes 1000 lines through a formReporter
     * without calling start, so no timer is scheduled and only the message area and progress bar
     * are touched.
     */
    public void main1(String[] args) {
        myForm = new YDKSynchronizationAnalysisResults();
        myForm.init(null);
        myForm.setSize(600, 400);
        JFrame f = new JFrame();
        f.getContentPane().add(myForm);
        f.show();
        myForm.show();
        formReporter rpt = new formReporter("xx");
        for (int i = 0; i < 1000; i++) {
            rpt.write(i + "xx");
        }
    }

    /**
     * When true, export and report first ask for a passphrase and do nothing if the prompt returns
     * null.
     */
    private boolean usepassphrase = false;

    /**
     * Taken from the "ConfigMaster" entry of the init map; every analysis, lookup, export, report
     * and synchronize goes through it, and close shuts its contexts.
     */
    ConfigSyncMaster oSync = null;

    // ************************************************************************************************
    // HANDLE INIT
    // ************************************************************************************************

    public void init(Object obj) {
        
		// Passphrases are needed only when the IEFactory key name map has at least one entry.
		usepassphrase=!IEFactory.getInstance().getKeyNameMap().isEmpty();

        myForm = (YDKSynchronizationAnalysisResults) getForm();
        // A placeholder root lets the tree be built and shown before the background work produces
        // real results.
        results = YFCDocument.createDocument("Analyzing").getDocumentElement();
        MetalLookAndFeel omlf = (MetalLookAndFeel) UIManager.getLookAndFeel();
        myForm.txtMessage.setFont(MetalLookAndFeel.getControlTextFont());
        initTree();
        myForm.setModel(results);
        // obj must be a Map; a missing key yields null, and handleAnalysis uses the first non-null
        // of InputFile, IEExportFile and InputElement in that order.
        final YFCElement inputElement = (YFCElement) ((Map) obj).get("InputElement");
        final File inputFile =(File)((Map)obj).get("InputFile");
		final File ieExportFile =(File)((Map)obj).get("IEExportFile");
        oSync = (ConfigSyncMaster) ((Map) obj).get("ConfigMaster");
        try {
            // Startup.
   			Thread t=new Thread(new Runnable(){
					public void run() {
						handleAnalysis(inputElement,inputFile,ieExportFile,oSync);
					}
				}
			);
			t.start();
        } catch (Exception ex) {
            // Only failures in creating or starting the thread land here; errors inside the work
            // are handled in handleAnalysis.
            throw new YFCException(ex);
        }
    }

    /**
     * Chooses one of three loads, then refreshes the form on the event thread. The screen is
     * blocked for the whole run and released in finally even when an exception escapes.
     */
    private void handleAnalysis(YFCElement inputElement,File inputFile,File ieResourceFile,ConfigSyncMaster oSync)
    {
    	try{
    		Thread.sleep(10);
    	}catch(Exception ex){}
     	this.myForm.getFrame().blockScreen();
		try {
			// Precedence: an input file wins over a resource file, and the input element is used
			// only when both files are null.
			if (inputFile!=null)
				importFile(inputFile,oSync);
			else if (ieResourceFile != null)
				importResources(ieResourceFile,oSync);
			else
				analyzeElement(inputElement,oSync);
			// setData touches Swing components, so it runs on the event thread, and this worker
			// waits until it is done before the finally block computes the enabled buttons.
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					setData();
				}
			});
		} catch (final Exception ex) {
			// The load methods catch their own Throwables, so this mostly sees failures from
			// setData. Rethrowing inside the event-thread runnable makes invokeAndWait wrap the
			// exception, which is then caught below and rethrown as a YFCException on this worker
			// thread.
			try{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						if(ex instanceof YFCException)
								throw (YFCException)ex;
							else
								throw new YFCException(ex);
					}
				});
			}catch(Exception ex1){
				throw new YFCException(ex1);
			}
		} finally {

			// Overrides the buttons setData enabled: with a non-empty tree they follow the current
			// selection, otherwise all are disabled.
			if (results != null && results.hasChildNodes())
				myForm.enableActions(getEnabledActions(getCurrentNode(getCurrentPath())));
			else
				myForm.enableActions(new String[0]);
			this.myForm.getFrame().releaseScreen();
		}
    	
    }
    
    
    
    
    
    /**
     * Titles the form and keys it by source and target connection names, then rebinds the tree to
     * the new results. Example: source "DEV" and target "PROD" give the key "ResultsDEV-PROD"; a
     * missing source gives "Resultsnull-PROD".
     */
    private void setData() {
        myForm.setTitle(getString("Deployment_Analysis"));

        YFCElement srcParams = oSync.getRuntimeParams().getSourceConnectionParams();
        String srcName = srcParams == null? "null" : srcParams.getAttribute("Name");
        String frmKey = "Results" + srcName + "-" +
                oSync.getRuntimeParams().getTargetConnectionParams().getAttribute("Name");
        myForm.setUniqueKey(frmKey);
        myForm.enableActions(new String[] {"btnSynchronize",
                                    "btnDetails",
                                    "btnReport",
                                    "btnExport"
        });
        myForm.setModel(results);
        initTree();
    }

    /**
     * Builds a fresh YFCTreeModel over the current results field, so it must be called again
     * whenever results is replaced. The renderer also acts as the model's filter, and the root is
     * selected so getCurrentPath is not null right after a rebuild.
     */
    private void initTree() {
        JTree tree = myForm.treMain;
        YFCTreeModel mdl = new YFCTreeModel(results);
        YFCDefaultTreeCellRenderer rndr = getRenderer();
        mdl.setFilter(rndr);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setModel(mdl);
        tree.setCellRenderer(rndr);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(tree);
        TreePath oldPath = new TreePath(new Object[] {results});
        tree.setSelectionPath(oldPath);
        tree.addTreeSelectionListener(new InternalTreeSelectionListener());
    }

    /**
     * Maps each element tag to the attribute used as its label and an icon. Tags starting with
     * "Record" are labelled by DisplayName and all others by Name; RecordUpd, RecordDel and
     * RecordIns get modify, delete and add icons.
     */
    private YFCDefaultTreeCellRenderer getRenderer() {
        Map nodeMap = new HashMap();
        YFCDefaultTreeCellRenderer.NodeDescriptor ndesc = null;
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("category"), false, null);
        nodeMap.put("Results", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("organization"), false, null);
        nodeMap.put("Config", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("category"), false, null);
        nodeMap.put("Group", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("menuhierarchy"), false, null);
        nodeMap.put("Driver", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("event"), false, null);
        nodeMap.put("Info", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("fieldchooser"), false, null);
        nodeMap.put("Table", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("status"), false, null);
        nodeMap.put("PseudoRecord", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName",
                YDKConfig.getInstance().getIcon("status"), false, null);
        nodeMap.put("Record", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName",
                YDKConfig.getInstance().getIcon("modifystatus"), false, null);
        nodeMap.put("RecordUpd", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName",
                YDKConfig.getInstance().getIcon("deletestatus"), false, null);
        nodeMap.put("RecordDel", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName",
                YDKConfig.getInstance().getIcon("addstatus"), false, null);
        nodeMap.put("RecordIns", ndesc);
        ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name",
                YDKConfig.getInstance().getIcon("hourglass"), false, null);
        nodeMap.put("Wait", ndesc);
        return new YFCDefaultTreeCellRenderer(nodeMap);
    }

    /**
     * Each entry binds a tree or button event to a handler method in this class; the second string
     * must match a public method name below, so renaming either side breaks the binding.
     */
    public EventHandler[] getEventHandlers() {
        return new EventHandler[] {
                new EventHandler("treMain", "treMainMouseClicked", "mouse", "mouseClicked"),
                new EventHandler("treMain", "treMainKeyPressed", "key", "keyPressed"),
                new EventHandler("treMain", "treeWillExpandPerformed", "treeWillExpand",
                        "treeWillExpand"),
                new EventHandler("btnSynchronize", "btnSynchronizeActionPerformed", "action",
                        "actionPerformed", true),
                new EventHandler("btnReport", "btnReportActionPerformed", "action",
                        "actionPerformed", true),
                new EventHandler("btnExport", "btnExportActionPerformed", "action",
                        "actionPerformed", true),
                new EventHandler("btnDetails", "btnDetailsActionPerformed", "action",
                        "actionPerformed"),
        };
    }

    private TreePath getCurrentPath() {
        return myForm.treMain.getSelectionPath();
    }

    /**
     * Returns null when no row lies under the given point.
     */
    private TreePath getCurrentPath(int x, int y) {
        return myForm.treMain.getPathForLocation(x, y);
    }

    /**
     * A null path gives a null node; otherwise the last path component is the YFCElement the tree
     * model holds.
     */
    private YFCElement getCurrentNode(TreePath path) {
        YFCElement ele = null;
        if (path != null)
            ele = (YFCElement) path.getLastPathComponent();
        return ele;
    }

    /**
     * The clicked row is selected first, so showDetails and getEnabledActions, which read the
     * selection, act on it. A double click opens details, a right click clears the frame message
     * and shows a popup of the enabled actions, and clicks on empty space are ignored.
     */
    public void treMainMouseClicked(MouseEvent event) {
        TreePath path = getCurrentPath(event.getX(), event.getY());
        if (path != null) {
            myForm.treMain.setSelectionPath(path);
            if (event.getClickCount() == 2)
                showDetails();
            else if (SwingUtilities.isRightMouseButton(event)) {
                YDKConfig.getInstance().getFrame().setMessage(" ");
                YFCElement node = getCurrentNode(path);
                if (node != null) {
                    String[] actions = getEnabledActions(node);
                    if (actions != null)
                        myForm.showPopup(myForm.treMain, event.getX(),
                                event.getY(),
                                actions);
                }
            }
        }
    }

    /**
     * When getEnabledActions returns null the buttons keep their previous state.
     */
    private void treeSelectionPerformed(TreeSelectionEvent ev) {
        TreePath path = ev.getPath();
        if (path != null) {
            YFCElement node = getCurrentNode(path);
            if (node != null) {
                String[] actions = getEnabledActions(node);
                if (actions != null)
                    myForm.enableActions(actions);
            }
        }
    }

    /**
     * Works out the buttons for a node from its tag and its parent's tag. Example: a "RecordUpd"
     * under a "Table" yields only btnDetails; a "Group" directly under "Results" whose tree node
     * has children yields btnSynchronize, btnReport and btnExport. "Error" gives an empty array,
     * no match gives null, and the HashSet leaves the order unspecified.
     */
    private String[] getEnabledActions(YFCElement node) {
        Set<String> enabled = new HashSet();
        Object[] values = null;
        String[] result = null;
        if (node != null) {
            if ("Error".equals(node.getTagName()))
                return new String[] {};
            // Only tagged variants such as RecordUpd, RecordIns or RecordDel have a detail view; a
            // plain "Record" does not.
            if (node.getTagName().startsWith("Record") && !node.getTagName().equals("Record"))
                enabled.add("btnDetails");
            if (node.getParentElement() != null && "Driver".equals(node.getParentElement().getTagName()))
                enabled.add("btnSynchronize");
            if ("Group".equals(node.getTagName()) || "Driver".equals(node.getTagName()))
                enabled.add("btnSynchronize");
            if ("Table".equals(node.getTagName()))
                enabled.add("");
            // Report and export are offered only for a root, a Config node or a top-level Group,
            // and only when its tree node actually has children.
            if ("Results".equals(node.getTagName()) || "Config".equals(node.getTagName()) ||
                    ("Group".equals(node.getTagName()) &&
                            (node.getParentElement() != null &&
                                    "Results".equals(node.getParentElement().getTagName())))) {
                ConfigTreeNode oNd = getNodeById(node);
                if (oNd != null && oNd.getChildCount() > 0) {
                    enabled.add("btnSynchronize");
                    enabled.add("btnReport");
                    enabled.add("btnExport");
                }
            }
            // Setting the "dev" system property enables all four buttons on any non-Error node.
            if (System.getProperty("dev") != null) {
                enabled.add("btnSynchronize");
                enabled.add("btnReport");
                enabled.add("btnExport");
                enabled.add("btnDetails");
            }
            if (!enabled.isEmpty()) {
                // toArray() returns Object[], so the values are copied into a String[] for
                // enableActions.
                values = enabled.toArray();
                result = new String[values.length];
                System.arraycopy(values, 0, result, 0, values.length);
                return result;
            }
        }
        return null;
    }

    /**
     * Forwards selection changes to treeSelectionPerformed so button states follow the selection.
     */
    class InternalTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            YDKSynchronizationAnalysisResultsBehavior.this.treeSelectionPerformed(e);
        }
    }

    /**
     * Only nodes still holding a "Wait" placeholder are filled in, so expanding a node a second
     * time does not append its children again.
     */
    public void treeWillExpandPerformed(TreeExpansionEvent ev) throws ExpandVetoException {
        YFCElement elem = (YFCElement) ev.getPath().getLastPathComponent();
        if (elem != null && isExpansionReqd(elem))
            this.processTreeExpansionPerformed(elem);
    }

    /**
     * Replaces the "Wait" placeholder with XML for the node's children, capped by the
     * MaxChangesToDisplay preference. Example: 250 children with the attribute empty cap at 100,
     * set an Info line "Only first 100 differences displayed", and append children 0 through 99.
     * Each appended child with children of its own gets a new "Wait", so the tree loads one level
     * per expansion.
     */
    public void processTreeExpansionPerformed(final YFCElement element) {
        if (element == null)
            return;
        YFCElement ele;
        ConfigTreeNode oNd = getNodeById(element);
        if (oNd != null && oNd.getChildCount() > 0) {
            // The placeholder is removed before the children are appended so it is not listed
            // among them.
            element.removeChild(element.getChildElement("Wait"));
            int numNodes = oNd.getChildCount();
            YFCElement tmp = oSync.getRuntimeParams().getPrefs();
            // An empty or missing MaxChangesToDisplay falls back to 100.
            int max = YFCCommon.isVoid(
                    tmp.getAttribute("MaxChangesToDisplay")) ?
                    100 :
                    tmp.getIntAttribute("MaxChangesToDisplay");
            if (numNodes > max) {
                numNodes = max;
                ele = element.getChildElement("Info", true);
                ele.setAttribute("Name", "Only first " + numNodes + " differences displayed");
            }
            for (int i = 0; i < numNodes; i++) {
                ConfigTreeNode oChild = oNd.getChildAt(i);
                // Children are built in the displayed element's own document so they can be
                // appended to it.
                YFCElement childEle = oChild.getXML(element.getOwnerDocument(), 0, !YDKResultMassager.enabled);
                massageForTreeExpansion(childEle);
                element.appendChild(childEle);
            }
        }
    }

    /**
     * True exactly when the element has a direct "Wait" child, meaning its children have not been
     * loaded yet.
     */
    public boolean isExpansionReqd(YFCElement elem) {
        YFCElement waitEle = elem.getChildElement("Wait");
        if (waitEle != null)
            return true;
        return false;
    }

    /**
     * Enter opens the detail view for the selected record, the same as a double click.
     */
    public void treMainKeyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
            showDetails();
    }

    // ************************************************************************************************
    // HANDLE EXPORT
    // ************************************************************************************************

    public void btnExportActionPerformed(ActionEvent event) {
        // Export always covers the whole tree: the loop climbs from the selected element to the
        // root.
        YFCElement node = getCurrentNode(getCurrentPath());
        if (node == null)
            return;
        while (node.getParentElement() != null) {
            node = node.getParentElement();
        }
        
        String passphrase=null;
		if(usepassphrase){
			passphrase=YDKUIUtil.getNewPassphrase(this.myForm,"Empty_Passphrase_Warning_Export");
			if(passphrase==null)
				return;
		}
        
        formReporter rpt = new formReporter(getString("Generating"));
        try {
            // Installing the reporter in the runtime params lets oSync write its progress into
            // this form; the passphrase, possibly null, is stored there for the export.
            oSync.getRuntimeParams().setStatusReporter(rpt);
            oSync.getRuntimeParams().setExportPassphrase(passphrase);
            rpt.start();
            oSync.writeExport(node);
        } catch (Throwable ex) {
            // Any Throwable is shown in the message area rather than propagated, and finally stops
            // the reporter's timer and releases the screen.
            rpt.writeError(getString("Export_failed"));
            rpt.writeError(ex);
        } finally {
            rpt.finish();
            this.myForm.getFrame().releaseScreen();
        }
    }

    // ************************************************************************************************
    // HANDLE REPORT
    // ************************************************************************************************

    public void btnReportActionPerformed(ActionEvent event) {
        YFCElement node = getCurrentNode(getCurrentPath());
        if (node == null)
            return;
        // A selected "Config" node is reported through its parent, so the report covers the
        // enclosing element.
        if (node.getNodeName().equals("Config") &&
                node.getParentElement() != null)
            node = node.getParentElement();
        String passphrase=null;
		if(usepassphrase){
			passphrase=YDKUIUtil.getNewPassphrase(this.myForm,"Empty_Passphrase_Warning_Export");
			if(passphrase==null)
				return;
		}
        formReporter rpt = new formReporter(getString("Generating"));
        try {
            oSync.getRuntimeParams().setStatusReporter(rpt);
            oSync.getRuntimeParams().setExportPassphrase(passphrase);
            rpt.start();
            // The report works on a deep copy in a new document, so expanding every placeholder
            // for the report leaves the displayed tree's lazy state unchanged.
            YFCDocument tmpDoc = YFCDocument.createDocument();
            YFCElement tmpNode = tmpDoc.importNode(node, true);
            tmpDoc.appendChild(tmpNode);
            processElemForReport(tmpDoc.getDocumentElement());
            // The first argument is passed as null, and the expanded copy's root is the content to
            // report.
            oSync.writeReport(null, tmpDoc.getDocumentElement());
        } catch (Throwable ex) {
            rpt.writeError(getString("Report_generation_failed"));
            rpt.writeError(ex);
        } finally {
            rpt.finish();
            this.myForm.getFrame().releaseScreen();
        }
    }

    /**
     * Depth-first: the node is expanded before its children are read, so newly appended children
     * are visited too, and the report receives every level loaded, each capped as in
     * processTreeExpansionPerformed.
     */
    private void processElemForReport(YFCElement elem) {
        if (isExpansionReqd(elem))
            processTreeExpansionPerformed(elem);
        for (YFCElement child : elem.getChildren()) {
            processElemForReport(child);
        }
    }

    // ************************************************************************************************
    // HANDLE SYNCHRONIZE
    // ************************************************************************************************

    public void btnSynchronizeActionPerformed(ActionEvent event) {
        // Synchronizes the selected node. Errors are not caught here; they propagate after finally
        // restores the complete-synch flag, stops the reporter and releases the screen.
        YFCElement node = getCurrentNode(getCurrentPath());
        if (node == null)
            return;
        formReporter rpt = null;
        // The flag may be lowered below, so its original value is saved and restored in finally.
        boolean isCompleteSynch = oSync.getRuntimeParams().isCompleteSynch();
        try {
            this.myForm.getFrame().blockScreen();
            // A node that is neither a Config nor has a direct Config child is synchronized as
            // partial.
            if(!"Config".equals(node.getTagName())){
            	if(node.getChildElement("Config",false)==null){
            		oSync.getRuntimeParams().setCompleteSynch(false);
            	}
            }
            rpt = new formReporter(getString("Deploying"));
			oSync.getRuntimeParams().setStatusReporter(rpt);
            rpt.start();
            YFCElement out = oSync.synchronize(node);
            // Non-null output replaces the tree the same way the initial load does; null output
            // leaves the current tree in place.
            if (out != null)
            {
            	results = massageResultsForDisplay(rpt, out);
            	massageForTreeExpansion(results);
            	processTreeExpansionPerformed(results);
            	processTreeExpansionPerformed(results.getFirstChildElement());
            	initTree();
            }
        } finally {
            oSync.getRuntimeParams().setCompleteSynch(isCompleteSynch);
            if (rpt != null)
                rpt.finish();
            if (results != null && results.hasChildNodes())
                myForm.enableActions(getEnabledActions(getCurrentNode(getCurrentPath())));
            else
                myForm.enableActions(new String[0]);
            this.myForm.getFrame().releaseScreen();
        }
    }

    public void btnDetailsActionPerformed(ActionEvent event) {
        showDetails();
    }

    /**
     * Loads resources from the given file and rebuilds the tree. Any failure is written to the
     * message area and not thrown, so handleAnalysis still runs setData with whatever results
     * holds, which is the "Analyzing" placeholder if the load failed.
     */
    private void importResources(File ieResourceFile, ConfigSyncMaster oSync) {
        formReporter rpt = new formReporter(getString("Loading"));
		oSync.getRuntimeParams().setStatusReporter(rpt);
        rpt.start();
        try {
            final YFCElement output =oSync.importResources(ieResourceFile);
            results = massageResultsForDisplay(rpt, output);
            massageForTreeExpansion(results);
            // The root gets a "Wait" child and is expanded at once, and the same is done for its
            // first child, so two levels are visible without user action.
            processTreeExpansionPerformed(results);
            processTreeExpansionPerformed(results.getFirstChildElement());
            initTree();
        } catch (Throwable e) {
            rpt.writeError(e);
        } finally {
            rpt.finish();
        }
    }
    
    /**
     * Same sequence as importResources but reads the input file through oSync.importFile; failures
     * go only to the message area.
     */
    private void importFile(File inputFile,ConfigSyncMaster oSync)
    {
    	formReporter rpt = new formReporter(getString("Loading"));
		oSync.getRuntimeParams().setStatusReporter(rpt);
    	rpt.start();
    	try
    	{
    		final YFCElement output =oSync.importFile(inputFile);
    		results = massageResultsForDisplay(rpt, output);
			massageForTreeExpansion(results);
			processTreeExpansionPerformed(results);
			processTreeExpansionPerformed(results.getFirstChildElement());
			initTree();
    	}catch(Throwable th){
    		rpt.writeError(th);
    	}finally
    	{
    		rpt.finish();
    	}
    }
    
    

    /**
     * A root input element (no parent) is analyzed as a complete synchronization with the
     * abandoned-record check on. A nested element is analyzed as partial, and its
     * CheckAbandonedRecords attribute decides the check.
     */
    private void analyzeElement(final YFCElement inputElement,ConfigSyncMaster oSync) {
        formReporter rpt = new formReporter(getString("Analyzing"));
		oSync.getRuntimeParams().setStatusReporter(rpt);
        if (inputElement.getParentElement() == null) {
            oSync.getRuntimeParams().setCompleteSynch(true);
            oSync.getRuntimeParams().setAbandonedRecordCheckEnabled(true);
        } else {
            oSync.getRuntimeParams().setCompleteSynch(false);
            oSync.getRuntimeParams().setAbandonedRecordCheckEnabled(
                    inputElement.getBooleanAttribute("CheckAbandonedRecords"));
        }
        rpt.start();
        try {

            if (oSync.getRuntimeParams().isGlobalAppendOnly()) {
                rpt.write("Analyzing_tables_in_append_only_mode");
            }
            final YFCElement output = oSync.analyze(inputElement);
            results = massageResultsForDisplay(rpt, output);
            massageForTreeExpansion(results);
            processTreeExpansionPerformed(results);
            processTreeExpansionPerformed(results.getFirstChildElement());
            // initTree touches the JTree, so here it runs on the event thread while this worker
            // waits for it.
            SwingUtilities.invokeAndWait(new Runnable(){
						public void run() {
							initTree();
						}
            
            		}
            	);
        } catch (Throwable ex) {
            // Failures are shown, not thrown, so handleAnalysis goes on to setData.
            rpt.writeError(ex);
        } finally {
            rpt.finish();
        }
    }

    /**
     * Adds a "Wait" child labelled "Please Wait..." when the element's tree node has children. The
     * placeholder gives the row an expand handle and marks it for isExpansionReqd; a null element
     * is ignored.
     */
    private void massageForTreeExpansion(YFCElement ele) {
        if(ele==null)
        	return;
    	ConfigTreeNode oNd = getNodeById(ele);
        if (oNd != null && oNd.getChildCount() > 0) {
            ele.createChild("Wait").setAttribute("Name", "Please Wait...");
        }
    }

    // ************************************************************************************************
    // SHOW DETAIL FORM
    // ************************************************************************************************

    private void showDetails() {
        YFCElement node = getCurrentNode(getCurrentPath());
        // Uses the same tag rule as btnDetails in getEnabledActions, so details open only for
        // RecordUpd-style nodes.
        if (node != null && node.getTagName().startsWith("Record") && !node.getTagName().equals("Record"))
            showDetailsWindow(node);
    }

    /**
     * An open form keyed by the node's Name attribute is reused, and the input map then goes
     * unused. Otherwise a new CfgRecordDetail form gets the node, oSync and, when display
     * massaging is active, the display tree's container.
     */
    private void showDetailsWindow(YFCElement node) {
        String frmKey = node.getAttribute("Name");
        YFCPanel frmDtl = YDKConfig.getInstance().getFrame().getForm(frmKey);
        Map inputMap = new HashMap();
        inputMap.put("InputElement", node);
        inputMap.put("ConfigMaster", oSync);
        if(displayNode!=null)
			inputMap.put("ConfigTreeContainer",displayNode.getContainer());
        if (frmDtl == null)
            frmDtl = YDKConfig.getInstance().getFrame().newForm("CfgRecordDetail", inputMap);
        YDKConfig.getInstance().getFrame().showDialog(frmDtl);
    }

    // ************************************************************************************************
    // Status Reporter ...
    // ************************************************************************************************

    class formReporter implements ConfigStatusReporter {
        YDKTextAreaWriter oWrt = null;

        /**
         * A daemon timer, so an unfinished reporter does not keep the JVM alive.
         */
        private Timer updateTimer = new Timer("StatusTimedUpdater", true);

        long startTime = 0L;

        /**
         * numTasks is set through setNumberOfTasks and numCompleted grows through taskCompleted;
         * together they give the progress percentage.
         */
        int numTasks = 0, numCompleted = 0;

        /**
         * The label shows s while the operation runs and is cleared by finish.
         */
        public formReporter(String s) {
            super();
            oWrt = new YDKTextAreaWriter(myForm.txtMessage);
            myForm.jLabel1.setText(s);
        }

        public String toString() {
            String str = "\tnumTasks=" + numTasks;
            str = str + "\n\tnumCompleted=" + numCompleted;
            str = str + "\n\tstartTime=" + startTime;
            return str;
        }

        public void start() {
            startTime = System.currentTimeMillis();
            updateTimer.schedule(new TimerTask() {
                public void run() {
                    updateProgressBarAndTime();
                }
            }, 0L, 100L);
            updateProgressBarAndTime();
        }

        public void setNumberOfTasks(int inTasks) {
            numTasks = inTasks;
        }

        public void taskCompleted(int i) {
            numCompleted += i;
            updateProgressBarAndTime();
        }

        /**
         * Splits milliseconds into hours, minutes and seconds. Example: 3,723,000 ms gives 1 hour,
         * (3,723,000 - 3,600,000) / 60,000 = 2 minutes and a remaining 3,000 ms = 3 seconds, so
         * "01:02:03". Zero or negative values give "00:00:00".
         */
        private String getElapsedTime(long elapsed) {
            if (elapsed <= 0L)
                return "00:00:00";
            int hours = (int) Math.floor(elapsed / (3600 * 1000.0));
            int minutes = (int) Math.floor((elapsed - hours * 3600 * 1000) / (60 * 1000.0));
            int seconds = (int) Math.floor(
                    (elapsed - hours * 3600 * 1000 - minutes * 60 * 1000) / (1000.0));
            return format(hours) + ":" + format(minutes) + ":" + format(seconds);
        }

        /**
         * Left-pads to two digits: 7 becomes "07", while 123 stays "123".
         */
        private String format(int time) {
            String sPad = "00";
            String sTime = String.valueOf(time);
            if (sTime.length() >= sPad.length())
                return sTime;
            return sPad.substring(sTime.length()) + sTime;
        }

        /**
         * Forcing numCompleted to numTasks makes the bar show 100% on completion when a task count
         * was set; with numTasks 0 it stays at 0.
         */
        public void finish() {
            updateTimer.cancel();
            numCompleted = numTasks;
            myForm.jLabel1.setText("");
            updateProgressBarAndTime();
        }

        public String getString(String in) {
            return myForm.getString(in);
        }

        /**
         * Integer percentage, capped at 100 when completions exceed the task count. Example: 37 of
         * 120 tasks gives 3700 / 120 = 30. It stays 0 until both counts are positive.
         */
        private int getPctComplete() {
            int pctComplete = 0;
            if (numCompleted > 0 && numTasks > 0) {
                pctComplete = (int) (numCompleted * 1.0 * 100) / numTasks;
                if (pctComplete > 100)
                    pctComplete = 100;
            }
            return pctComplete;
        }

        /**
         * Updates the bar on the event thread and blocks the caller until that is done; the timer
         * thread and every write pass through here.
         */
        private void updateProgressBarAndTime() {
            try {
            	SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						myForm.progBar.setValue(getPctComplete());
						myForm.progBar.setString(getElapsedTime(System.currentTimeMillis() -
								startTime));
					}
            		}
            	);
            } catch (Exception ex) {
            	throw new YFCException(ex);
            }
        }

        /**
         * Prefixes the message with the current time and "->"; an IOException from the writer is
         * logged, not thrown.
         */
        public void write(String message) {
            try {
                YTimestamp oDt = YTimestamp.newTimestamp();
                oWrt.write(""+oDt.getString("kk:mm:ss")+"->"+message);
                updateProgressBarAndTime();
            } catch (IOException ex) {
            	cat.error("[YDKSynchronizationAnalysisResultsBehavior] " + ex.getMessage());
            }
        }

        public void writeError(String errorMessage) {
            // The message is escaped first so its own characters cannot become markup, then
            // wrapped in a red font tag.
            this.write("<font color=\"red\">" + escapeHTML(errorMessage) + "</font>");
        }

        /**
         * Turns plain-text layout into HTML the area can render: a tab becomes eight &nbsp;, \n
         * becomes <br />, \r is dropped and each space becomes &nbsp;. Example: "a\tb\r\n" becomes
         * "a", eight &nbsp;, "b<br />".
         */
        private String addLineBreaks(String msg) {
            StringBuilder buff = new StringBuilder(msg.length() + msg.length() / 10);
            for (int i = 0; i < msg.length(); i++) {
                char c;
                switch ( c= msg.charAt(i)) {
                    case '\t':
                        buff.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                        break;
                    case '\n':
                        buff.append("<br />");
                        break;
                    case '\r':
                        break;
                    case ' ':
                        buff.append("&nbsp;");
                        break;
                    default:
                        buff.append(c);
                        break;
                }
            }
            return buff.toString();
        }

        private String escapeHTML(String errorMessage) {
            // replaceXMLReserveWords updates the holder's value, which is read back from sh.value;
            // line breaks are added after escaping so the inserted tags are not escaped
            // themselves.
            StringHolder sh = new StringHolder(errorMessage);
            YFCUtils.replaceXMLReserveWords(sh);
            return this.addLineBreaks(sh.value);
        }

        /**
         * Picks the best text per exception kind. Formatted exceptions are split on CR and LF into
         * one red line each, with empty lines skipped by the tokenizer; YFCException shows its XML
         * error buffer; non-Exception Throwables show their class name and any message; other
         * exceptions show the message or, when it is null, the class name. The stack trace is
         * always printed.
         */
        public void writeError(Throwable ex) {
            if (ex instanceof YDKFormattedException) {
                String msg = ((YDKFormattedException) ex).getMessageForDisplay();
                StringTokenizer tok = new StringTokenizer(msg, "\r\n");
                while (tok.hasMoreTokens())
                    this.writeError(tok.nextToken());
            } else if (ex instanceof YFCException) {
                YFCException yfex = (YFCException) ex;
                writeError(yfex.getXMLErrorBuf());
            } else if (!(ex instanceof Exception)) {
                if (ex.getMessage() == null) {
                    writeError(ex.getClass().getName());
                } else {
                    writeError(ex.getClass().getName() + ": " + ex.getMessage());
                }
            } else {
                writeError(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
            }
            ex.printStackTrace();
        }
    }

    // ************************************************************************************************
    // CLOSE
    // ************************************************************************************************

    public void close() {
        // Contexts are closed only when oSync exists. The external data source is cleared during
        // the closes and reset to a new ConfigDataSource in finally, even if a close throws.
        if (this.oSync != null) {
            JDBCService.setExternalDataSource(null);
            try {
                if (oSync.getRuntimeParams().hasTargetCtx()) {
                    oSync.getRuntimeParams().getTargetCtx().close();
                    oSync.getRuntimeParams().setTargetCtx(null);
                }
                if (oSync.getRuntimeParams().hasSourceCtx()) {
                    oSync.getRuntimeParams().getSourceCtx().close();
                    oSync.getRuntimeParams().setSourceCtx(null);
                }
            } finally {
                JDBCService.setExternalDataSource(new ConfigDataSource());
            }
        }
    }
    
    /**
     * Set when results were massaged for display. While non-null, node lookups and detail forms
     * use its container instead of oSync.
     */
    private ConfigTreeNode displayNode=null;
    
    /**
     * With massaging disabled the element is returned unchanged. With it enabled, an element oSync
     * can resolve is replaced by XML built from the massaged node in a new document; one it cannot
     * resolve clears displayNode and is returned as is. The parameter shadows the results field.
     */
    private YFCElement massageResultsForDisplay(ConfigStatusReporter rpt,YFCElement results)
	{
		if(YDKResultMassager.enabled){
			rpt.write(getString("Forming_Display"));
			ConfigTreeNode actualNode=this.oSync.getNodeById(results);
			if(actualNode==null){
				this.displayNode=null;
			}else{
				displayNode=new YDKResultMassager(oSync).massageResultsForDisplay(actualNode);
				results=this.displayNode.getXML(YFCDocument.createDocument(),0,true);
			}
			rpt.write(getString("Done"));
			return results;
		}
		else{
			return results;
		}
	}
	
	/**
	 * Maps a displayed element back to its tree node: through the element's "__ID__" attribute in
	 * the display container when displayNode is set, otherwise through oSync.
	 */
	private ConfigTreeNode getNodeById(YFCElement ele)
	{
		if(displayNode!=null){
			String ID=ele.getAttribute("__ID__");
			return this.displayNode.getContainer().getNodeById(ID);
		}else{
			return this.oSync.getNodeById(ele);
		}
	}
    

}

/*
 * Runs an audit analysis on a background thread, then shows its differences and conflicts in a
 * Swing tree that is built lazily, from which the user can deploy, export or open record details.
 * init starts a worker thread; that thread calls analyzeAudit, which runs the analyzer or imports
 * audits from a file. On the event thread, reloadResults then rebuilds the results element and
 * setData refreshes the form. A node whose matching node in the sync master's tree has children
 * gets a "Wait" placeholder child. Expanding that node swaps the placeholder for its real
 * children, capped by a preference and filtered by showEverything. Which buttons are enabled
 * depends on the selected node's tag and on whether conflictMap is empty. The inner formReporter
 * sends progress, elapsed time and timestamped messages to the form.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigDataSource;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigStatusReporter;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.tools.ydk.config.version.AuditImporter;
import com.pelmevel.tools.ydk.config.version.ConfigRecordConflictNode;
import com.pelmevel.tools.ydk.config.version.MappedLinkedList;
import com.pelmevel.tools.ydk.util.YDKFormattedException;
import com.pelmevel.tools.ydk.util.YDKTextAreaWriter;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.omg.CORBA.StringHolder;

public class YDKVersionAnalysisResultsBehavior extends YFCBehavior {

  /**
   * Form this behavior drives; init sets it from getForm().
   */
  private YDKVersionAnalysisResults myForm;
  /**
   * Root element of the tree on screen; reloadResults replaces it, and so does a synchronize that
   * returns output.
   */
  private YFCElement results;
  /**
   * Conflict elements keyed by their __ID__ attribute, rebuilt on every reload. It stays null
   * until the first reload, and only an empty, non-null map allows deployment actions.
   */
  private MappedLinkedList<String, YFCElement> conflictMap;
  /**
   * Standalone harness: builds the form without this behavior's input map, shows it in a frame and
   * writes 1000 numbered lines through a formReporter to exercise the message area.
   */
  public void main1(String[] args) {
    myForm = new YDKVersionAnalysisResults();
    myForm.init(null);
    myForm.setSize(600,400);
    JFrame frame = new JFrame();
   frame.getContentPane().add(myForm);
       
    frame.setVisible(true);
    
    myForm.setVisible(true);
    formReporter rpt = new formReporter("xx");
    for (int i = 0; i < 1000; i++) {
      rpt.write(i+"xx");
    }
  }
    
  /**
   * Sync master from the input map's "ConfigMaster" entry; it supplies node lookups, runtime
   * parameters, synchronization and export.
   */
  ConfigSyncMaster oSync =null;
  AuditAnalyzer analyzer;
  /**
   * True lists all changes; false limits expanded children to conflicts. Ctrl+comma and
   * Ctrl+period switch it and rebuild the results.
   */
  private boolean showEverything = true;

  /**
   * Expects obj to be a Map with the keys AuditAnalyzer, ConfigMaster and VersionExportFile; the
   * file may be null, in which case the analyzer runs directly instead of importing.
   */
  @Override
  public void init(Object obj) {
    
 
     myForm = ((YDKVersionAnalysisResults) getForm());
     // Temporary root named "Analyzing", so the tree has something to show before the worker
     // thread produces real results.
     results = YFCDocument.createDocument("Analyzing").getDocumentElement();
     
    myForm.txtMessage.setFont(MetalLookAndFeel.getControlTextFont());
 
    initTree();
  myForm.setModel(results);
  analyzer = (AuditAnalyzer) ((Map)obj).get("AuditAnalyzer");
    oSync = (ConfigSyncMaster) ((Map)obj).get("ConfigMaster");
    final File inputFile = (File) ((Map)obj).get("VersionExportFile");
    ConfigSyncMaster.getConfig();
    try {
    // Analysis runs off the event thread so the progress bar and messages can repaint;
    // handleAnalysis hands the outcome back to the event thread with invokeAndWait.
    Thread t = new Thread(new Runnable(){

      public void run() {
        handleAnalysis(analyzer,oSync,inputFile);
    }});
    t.start();
    }catch(Exception ex) {
      throw new YFCException(ex);
    }

    
    
    
    // Both bindings apply while the form's window has focus: Ctrl+comma shows all changes and
    // Ctrl+period shows only conflicts.
    myForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA,InputEvent.CTRL_MASK),"ShowAllChanges");
    myForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,InputEvent.CTRL_MASK),"ShowOnlyConflicts");
    
    myForm.getActionMap().put("ShowAllChanges",new AbstractAction(){

      public void actionPerformed(ActionEvent e) {
        System.out.println("Showing all changes");
        showAllChanges();
        
      }});
    
    
    myForm.getActionMap().put("ShowOnlyConflicts",new AbstractAction(){

      public void actionPerformed(ActionEvent e) {
        System.out.println("Showing only conflicts");
        showOnlyConflicts();
        
      }});


  }
  /**
   * Rebuilds the results from the analyzer with the full set of changes, then reapplies the title,
   * the model and the tree through setData.
   */
  private void showAllChanges() {
    showEverything = true;
    reloadResults();
    setData();
  }
  private void showOnlyConflicts() {      
    showEverything =false;
    reloadResults();
    setData();
    
  }
  /**
   * Runs on the worker thread. The screen stays blocked for the whole analysis, and the finally
   * block always releases it.
   */
  private void handleAnalysis(final AuditAnalyzer analyzer, ConfigSyncMaster oSync,final File inputFile) {
    myForm.getFrame().blockScreen();
    try {
      analyzeAudit(analyzer, oSync, inputFile);
      // setData touches Swing components, so it runs on the event thread; waiting for it means the
      // finally block sees the updated results.
      SwingUtilities.invokeAndWait(new Runnable(){
  
        public void run() {
          setData();
        }
      });
    }catch(Exception ex) {
      // The exception is rethrown on the event thread as a YFCException; invokeAndWait reports
      // that back as a wrapped exception, which is wrapped once more and thrown from the worker
      // thread.
      try {
        SwingUtilities.invokeAndWait(new Runnable(){

          public void run() {
            if (ex instanceof YFCException)
              throw (YFCException)ex;
            throw new YFCException(ex);
          }
          
        });
       }
      catch(Exception ex1) {
        throw new YFCException(ex1);
      }

    }finally {
      // Buttons follow the current selection only when the results have children; otherwise every
      // action is disabled.
      if (results != null && results.hasChildNodes())
        myForm.enableActions(getEnabledActions(getCurrentNode(getCurrentPath())));
      else
        myForm.enableActions(new String[0]);
    myForm.getFrame().releaseScreen();
    }
      
  }

/**
 * The form key joins the source and target connection names: source "A" and target "B" give
 * "ResultsA-B", and missing source parameters give "Resultsnull-B". Three buttons are enabled
 * before the tree is rebuilt.
 */
private void setData() {
  myForm.setTitle(getString("Deployment_Analysis"));
  YFCElement srcParams = oSync.getRuntimeParams().getSourceConnectionParams();
  String srcName = (srcParams==null?"null":srcParams.getAttribute("Name"));
  String frmKey = "Results"+srcName+"-"+
  oSync.getRuntimeParams().getTargetConnectionParams().getAttribute("Name");
  myForm.setUniqueKey(frmKey);
  myForm.enableActions(new String[]{"btnSynchronize", "btnDetails","btnExport"});
  myForm.setModel(results);
    initTree();
    
  }

/**
 * Builds a fresh model over the current results element; the renderer also acts as the model's
 * filter, and only one path can be selected at a time.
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
       
       // Selecting the root right away gives the export and synchronize handlers a node to act on
       // without a click.
       TreePath oldPath = new TreePath(new Object[] { results });
    tree.setSelectionPath(oldPath);
    
    // Routes selection changes to treeSelectionPerformed, which refreshes the enabled buttons.
    tree.addTreeSelectionListener( new InternalTreeSelectionListener());
  }



  /**
   * Maps each tag name to the attribute used as its label and an icon. Results, Info, Table and
   * Wait show Name; every Record variant shows DisplayName. Update, delete and insert variants
   * share icons with their conflict counterparts.
   */
  private YFCDefaultTreeCellRenderer getRenderer() {
    Map<String, YFCDefaultTreeCellRenderer.NodeDescriptor> nodeMap = new HashMap<String, YFCDefaultTreeCellRenderer.NodeDescriptor>();
    YFCDefaultTreeCellRenderer.NodeDescriptor ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("category"), false, null);
    nodeMap.put("Results",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("event"), false, null);
    nodeMap.put("Info",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("fieldchooser"), false, null);
    nodeMap.put("Table",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("status"), false, null);
    nodeMap.put("Record",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("modifystatus"), false, null);
    nodeMap.put("RecordUpd",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("deletestatus"), false, null);
    nodeMap.put("RecordDel",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("addstatus"), false, null);
    nodeMap.put("RecordIns",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("modifystatus"), false, null);
    nodeMap.put("RecordConflictUpd",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("deletestatus"), false, null);
    nodeMap.put("RecordConflictDel",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("addstatus"), false, null);
    nodeMap.put("RecordConflictIns",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", YDKConfig.getInstance().getIcon("status"), false, null);
    nodeMap.put("RecordConflict",ndesc);
    ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", YDKConfig.getInstance().getIcon("hourglass"), false, null);
    nodeMap.put("Wait",ndesc);
  // Any element whose tag contains "Conflict", such as RecordConflictUpd or RecordConflict, is
  // drawn in red on top of the base rendering.
  return new YFCDefaultTreeCellRenderer(nodeMap) {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof YFCElement && c instanceof JLabel) {
        String tag = ((YFCElement)value).getTagName();
        if (tag.contains("Conflict"))
          ((JLabel)c).setForeground(Color.RED);
      }
      return c;
    }
  };
  
  }

  /**
   * Binds the tree's click, key and will-expand events and the three buttons to methods of this
   * class by name.
   */
  public EventHandler[] getEventHandlers() {
    return new EventHandler[] {
                           new EventHandler("treMain", 
                                            "treMainMouseClicked", 
                                            "mouse",
                                            "mouseClicked"),
                           new EventHandler("treMain", 
                                            "treMainKeyPressed", 
                                            "key",
                                            "keyPressed"),
                            new EventHandler("treMain", 
                                            "treeWillExpandPerformed", 
                                            "treeWillExpand",
                                            "treeWillExpand"),
                           new EventHandler("btnSynchronize", 
                                            "btnSynchronizeActionPerformed", 
                                            "action",
                                            "actionPerformed",true),
                           new EventHandler("btnExport", 
                                            "btnExportActionPerformed", 
                                            "action",
                                            "actionPerformed",true),
                            
                           new EventHandler("btnDetails", 
                                            "btnDetailsActionPerformed", 
                                            "action",
                                            "actionPerformed")
                           
               
    };

  }
  private TreePath getCurrentPath() {
     return myForm.treMain.getSelectionPath();
  }

  /**
   * Path under the given point, or null when the point is not on a row.
   */
  private TreePath getCurrentPath(int x, int y) {
     return myForm.treMain.getPathForLocation(x, y);
  }

  /**
   * Last component of the path as an element, or null for a null path.
   */
  private YFCElement getCurrentNode(TreePath path) {
     YFCElement ele = null;
     if (path != null) {
       ele = (YFCElement)path.getLastPathComponent();
    }
    return ele;
  }

  /**
   * Clicks off any row are ignored. A click on a row selects it first, so that details and popup
   * actions target it; right-click also blanks the frame message before the popup opens.
   */
  public void treMainMouseClicked(MouseEvent event) {
     TreePath path = getCurrentPath(event.getX(), event.getY());
     if (path != null) {
       myForm.treMain.setSelectionPath(path);

       if (event.getClickCount() == 2) {
         showDetails();
       } else if (SwingUtilities.isRightMouseButton(event)) {
          YDKConfig.getInstance().getFrame().setMessage(" ");
          YFCElement node = getCurrentNode(path);
          if (node != null) {
             String[] actions = getEnabledActions(node);
             if (actions != null) {
               myForm.showPopup(myForm.treMain, event.getX(), 
                                          event.getY(), actions);
             }
          }
       }
     }
  }


  /**
   * When getEnabledActions returns null, the current button state is left as it is rather than
   * cleared.
   */
  private void treeSelectionPerformed(TreeSelectionEvent ev) {
    TreePath path = ev.getPath();
    if (path != null) {
      YFCElement node = getCurrentNode(path);
      if (node == null)
        return;
      String[] actions = getEnabledActions(node);
      if (actions != null) {
        myForm.enableActions(actions);
      }
    }
}
  
  /**
   * Returns an empty array for Error nodes, which disables everything, but null when no rule
   * matches. Example: a RecordConflictUpd node yields only btnDetails. A Results node whose sync
   * node has children yields btnSynchronize and btnExport when no conflicts exist, and only
   * btnExport otherwise.
   */
  private String[] getEnabledActions(YFCElement node) {
      List<String> enabled = new ArrayList<String>();
      // Deployment is allowed only after a reload has built the conflict map and found no
      // conflicts.
      boolean supportsDeployment = (conflictMap != null && conflictMap.size() ==0);
      if (node != null) {
        if("Error".equals(node.getTagName()))
          return new String[0];
      // Record subtypes such as RecordUpd or RecordConflictDel have details; the plain Record tag
      // does not.
      if (node.getTagName().startsWith("Record") && !node.getTagName().equals("Record"))
        enabled.add("btnDetails");
          
       if (node.getParentElement()!=null && "Driver".equals(node.getParentElement().getTagName())&&supportsDeployment) {
         enabled.add("btnSynchronize");
       }
      if (("Group".equals(node.getTagName()) || "Config".equals(node.getTagName()))&&supportsDeployment) {
        enabled.add("btnSynchronize");
      }
          if ("Table".equals(node.getTagName())) {
        
            enabled.add("");
          }
          
          if ("Results".equals(node.getTagName())) {
            ConfigTreeNode oNd = oSync.getNodeById(node);
            if (oNd != null && oNd.getChildCount()>0) {
              if (supportsDeployment)
              enabled.add("btnSynchronize");
              enabled.add("btnExport");
            }
          }
          
          // With the system property "dev" set, all three buttons are offered whatever the node or
          // conflict state.
          if (System.getProperty("dev") !=null ) {
            enabled.add("btnSynchronize");
            enabled.add("btnExport");
            enabled.add("btnDetails");
          }
        if (!enabled.isEmpty()) {
          Object[] o =  enabled.toArray();
          String[] s = new String[o.length];
          System.arraycopy(o,0,s,0,o.length);
          return s;
        }
      }
      return null;
    }
    


/**
 * Only nodes that still hold the Wait placeholder are filled in, so each node loads its children
 * at most once.
 */
public void treeWillExpandPerformed(TreeExpansionEvent ev) throws ExpandVetoException {
   
  YFCElement elem = (YFCElement)ev.getPath().getLastPathComponent();
       if ( elem != null && isExpansionReqd(elem))
       processTreeExpansionPerformed(elem);
   }
 

  /**
   * Resolves the element to its sync tree node. If that node has children, it drops the Wait
   * placeholder, picks children under the display limit and appends their XML, each with its own
   * placeholder.
   */
  public void processTreeExpansionPerformed(YFCElement element) {
   
     if (element==null ) return;
     ConfigTreeNode oNd = oSync.getNodeById(element);
     
     if (oNd != null && oNd.getChildCount()>0) {
       YFCElement eWait = element.getChildElement("Wait");
       if (eWait != null)
       element.removeChild(eWait);
       int numNodes = oNd.getChildCount();
       YFCElement tmp = oSync.getRuntimeParams().getPrefs();
       // A blank MaxChangesToDisplay preference means 100.
       int max = YFCCommon.isVoid(tmp.getAttribute("MaxChangesToDisplay"))?100:tmp.getIntAttribute("MaxChangesToDisplay");
       int count =0;
       List<ConfigTreeNode> childList =new LinkedList<ConfigTreeNode>();
       // The loop runs until count passes max, so one extra child is counted but not kept, which
       // reveals the overflow. With max 2 and five children in show-all mode, positions 0 and 1
       // are added, position 2 raises count to 3 unadded, and the loop stops. In conflicts-only
       // mode, non-record children that have conflicts are added without being counted.
       for (int pos = 0; pos <numNodes && count<=max; pos++) {             
         ConfigTreeNode oChild = oNd.getChildAt(pos);
         if (showEverything) {
           if (count!=max)
          childList.add(oChild);
           count++;
         } else if (oChild instanceof ConfigRecordNode) {
           if (oChild instanceof ConfigRecordConflictNode) {
             if (count!=max)
            childList.add(oChild);
             count++;
           }
         }  else {
           if (oChild.getConflictCount()>0)
          childList.add(oChild);
         }
       }
       // Overflow puts a note on the Info child, for example "Only first 100 differences
       // displayed", using the localized word for differences.
       if (count>max) {
         numNodes=max;
         element.getChildElement("Info",true).setAttribute("Name","Only first "+
         max+" "+getString("differences")+" displayed");
         
       }
       for (ConfigTreeNode oChild:childList) {
         YFCElement childEle = oChild.getXML(element.getOwnerDocument(), 0,false);
         // A conflict child's label gets the conflict's reason appended after " - ".
         if (oChild instanceof ConfigRecordConflictNode) {
           ConfigRecordConflictNode c =(ConfigRecordConflictNode) oChild;
             childEle.setAttribute("Name",childEle.getAttribute("Name")+" - "+
             c.getConflict().getType().getReason()); 
           }else {
             // Other children get an HTML label. With five children and two conflicts, diffCount
             // is 3 and the suffix reads "2 conflicts" in red; one conflict reads "1 conflict",
             // and zero stays uncoloured.
             int conflictCount = oChild.getConflictCount();
             int diffCount = (oChild.getChildCount() - conflictCount);
             String sConflict = conflictCount+" conflict"+(conflictCount==1?"":"s");
             if(conflictCount>0)
             sConflict ="<font color=\"RED\">"+sConflict+"</font>";
             String name = YDKUtil.getDifferencesText(childEle.getAttribute("Name"),diffCount)+", "+sConflict;
             childEle.setAttribute("Name","<html>"+name+"</html>");
         }
        
         // The new child gets its own placeholder so it can be expanded lazily later.
         massageForTreeExpansion(childEle);
         
         element.appendChild(childEle);
       } 
       
      
    } 
  
  }

  /**
   * A Wait child marks a node whose real children have not been loaded yet.
   */
  public boolean isExpansionReqd(YFCElement elem) {
    YFCElement waitEle = elem.getChildElement("Wait");
    return (waitEle != null);
  } 
  public void treMainKeyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
        //same as double click
      showDetails();
      }

  }
  
  /**
   * Does nothing without a selected node. The reporter shows "Generating" while the sync master
   * writes the export for the analyzer.
   */
  public void btnExportActionPerformed(ActionEvent event) {
    YFCElement node= getCurrentNode(getCurrentPath());
    if (node == null) return;
    try {
      formReporter rpt = new formReporter(getString("Generating"));
      oSync.getRuntimeParams().setStatusReporter(rpt);
    rpt.start();
    oSync.writeAuditExport(analyzer);
    rpt.finish();
    }catch(Exception ex) {
      try {
        // The failure is rethrown on the event thread wrapped as a YFCException and then wrapped
        // again on the way out.
        SwingUtilities.invokeAndWait(new Runnable(){

          public void run() {
            throw new YFCException(ex);
        }});
       }
      catch(Exception ex1) {
        throw new YFCException(ex1);
      }
    }finally {
      myForm.getFrame().releaseScreen();
    }
  }
  /**
   * The complete-synch flag is saved first and restored in finally. It is forced off unless the
   * node is a Config element or has a direct Config child.
   */
  public void btnSynchronizeActionPerformed(ActionEvent event) {
    YFCElement node= getCurrentNode(getCurrentPath());
    if (node != null) {
      boolean isCompleteSynch = oSync.getRuntimeParams().isCompleteSynch();
      try {
        
      myForm.getFrame().blockScreen();
      if(!"Config".equals(node.getTagName()) && node.getChildElement("Config", false) == null)
        oSync.getRuntimeParams().setCompleteSynch(false);
      formReporter rpt = new formReporter(getString("Deploying"));
      oSync.getRuntimeParams().setStatusReporter(rpt);
      rpt.start();
      // Non-null output becomes the new results. Its root and first child are expanded before the
      // tree is rebuilt, and the buttons are recomputed for the new root.
      YFCElement out = oSync.synchronize(node);
        if (out!= null) {
          results = out;
          massageForTreeExpansion(out);
          processTreeExpansionPerformed(out);
          processTreeExpansionPerformed(out.getFirstChildElement());
          initTree();
             String[] actions = getEnabledActions(results);
            if (actions != null) {
              myForm.enableActions(actions);
            }
        }
      rpt.finish();
      }finally {
        oSync.getRuntimeParams().setCompleteSynch(isCompleteSynch);
        myForm.getFrame().releaseScreen();
        
      }
    }
  }
  
  public void btnDetailsActionPerformed(ActionEvent event) {
    showDetails();
  }
  /**
   * Reporter output goes to the form. Errors are written to the message area instead of thrown, so
   * handleAnalysis still calls setData afterwards.
   */
  private void analyzeAudit(final AuditAnalyzer analyzer, ConfigSyncMaster oSync, final File inputFile) {
    formReporter rpt = new formReporter("Analyzing");
    oSync.getRuntimeParams().setStatusReporter(rpt);
    oSync.getRuntimeParams().setCompleteSynch(false);
    rpt.start();
    try {
      analyzer.setReporter(rpt);
      if (inputFile == null)
      analyzer.run();
      else

        AuditImporter.importAudits(analyzer,inputFile);
   
      
   
      // The results rebuild touches the tree, so it runs on the event thread while this worker
      // waits.
      SwingUtilities.invokeAndWait(new Runnable(){
  
        public void run() {
          reloadResults(  );
         }});            
    }catch(Exception ex) {
  
      rpt.writeError(ex);
     
    }finally {
      rpt.finish();
    }

  }
  /**
   * Asks the analyzer for results filtered by showEverything and indexes their conflicts. It
   * imports the root into a new document with the flag false, and the visible children then come
   * from expansion against the sync tree.
   */
  private void reloadResults() {

      YFCDocument doc = YFCDocument.createDocument();
      ConfigTreeContainer ctr = analyzer.getResults(doc,showEverything);
      YFCElement output = doc.getDocumentElement();
      MappedLinkedList<String, YFCElement> map = new MappedLinkedList<String, YFCElement>();
      loadConflictMap(output,map);
      conflictMap = map;
      YFCDocument resultDoc = YFCDocument.createDocument();
      results = (YFCElement) resultDoc.appendChild(resultDoc.importNode(output,false));
      // Syncing the tree has to come before the placeholder and expansion steps, because those
      // look up nodes with getNodeById.
      oSync.syncTree(ctr);
      massageForTreeExpansion(results);
      processTreeExpansionPerformed(results);
      // Expanding the root and its first child shows two levels straight away instead of only
      // placeholders.
      processTreeExpansionPerformed(results.getFirstChildElement());
      initTree();
  }

  /**
   * Depth-first walk that records every element whose tag starts with RecordConflict under its
   * __ID__ attribute.
   */
  private void loadConflictMap(YFCElement elem,  MappedLinkedList<String, YFCElement> map) {
    if (elem.getTagName().startsWith("RecordConflict")) {
      map.put(elem.getAttribute("__ID__"),elem);
    }
    
    for(YFCElement child:elem.getChildren()) {
      loadConflictMap(child, map);
    }
  }
  
  /**
   * Adds a placeholder only when the element's sync node has children; elements without such a
   * node get none.
   */
  private void massageForTreeExpansion(YFCElement ele) {
     if (ele==null ) return;
     ConfigTreeNode oNd = oSync.getNodeById(ele);
     if (oNd != null && oNd.getChildCount()>0) {
       // placeholder child, replaced by the real children on expansion
       ele.createChild("Wait").setAttribute("Name","Please Wait...");
    }
  }
  /**
   * Opens details only for Record subtypes, matching the rule that enables btnDetails.
   */
  private void showDetails() {
    YFCElement node = getCurrentNode(getCurrentPath());
    if (node!=null && node.getTagName().startsWith("Record") && !node.getTagName().equals("Record")) 
      showDetailsWindow(node);
}



  /**
   * Reuses an open form keyed by the node's Name; otherwise it creates ConflictRecordDetail for
   * conflict tags or CfgRecordDetail for other records. The node, sync master and conflict map are
   * passed in.
   */
  private void showDetailsWindow(YFCElement node) {
        String frmKey = node.getAttribute("Name");
        YFCPanel frmDtl =  YDKConfig.getInstance().getFrame().getForm(frmKey);
        Map<String,Object> inputMap = new HashMap<String,Object>();
        inputMap.put("InputElement",node);
        inputMap.put("ConfigMaster",oSync);
        inputMap.put("ConflictMap",conflictMap);
       String formId ="CfgRecordDetail";
       if (node.getTagName().startsWith("RecordConflict"))
         formId ="ConflictRecordDetail";
       if (frmDtl == null) {
          frmDtl = YDKConfig.getInstance().getFrame().newForm(formId, inputMap);
        }
         YDKConfig.getInstance().getFrame().showDialog(frmDtl);
     }
        
  
  class InternalTreeSelectionListener implements TreeSelectionListener {
      public void valueChanged(TreeSelectionEvent e) {
        treeSelectionPerformed(e);
      }
    }
    
  /**
   * Progress reporter: the percentage comes from numCompleted over numTasks, and elapsed time is
   * measured from start().
   */
  class formReporter implements ConfigStatusReporter {
    /**
     * Messages are appended to the form's text area.
     */
    YDKTextAreaWriter oWrt = new YDKTextAreaWriter(myForm.txtMessage);
    long startTime = 0;
    int numTasks = 0;
    int numCompleted = 0;
    /**
     * The caption shown beside the progress bar names the running operation.
     */
    public formReporter(String s) {
      myForm.jLabel1.setText(s);
    }
     public String toString() {
      String str = "\tnumTasks="+numTasks;
      str+="\n\tnumCompleted="+numCompleted;
      str+="\n\tstartTime="+startTime;
      return str;
    }
    /**
     * Records the start time used for every later elapsed-time display.
     */
    public void start() {
    startTime = System.currentTimeMillis();
    updateProgressBarAndTime();
    }

    public void setNumberOfTasks(int inTasks) {
      numTasks = inTasks;
  
    }
    
    /**
     * Adds i to the completed count rather than replacing it, then repaints the progress.
     */
    public void taskCompleted(int i) {
    numCompleted+=i;

    updateProgressBarAndTime();
     }
    
    /**
     * Example: 3,725,000 ms gives hours 1, minutes (125,000 / 60,000) rounded down to 2 and
     * seconds 5, so "01:02:05". Zero or negative input gives "00:00:00".
     */
    private String getElapsedTime(long elapsed) {
      if (elapsed <=0) return "00:00:00";
      int hours = (int)Math.floor(elapsed/(60*60*1000.00));
      int minutes =(int)Math.floor((elapsed - (hours*60*60*1000))/(60.0*1000));
      int seconds =(int)Math.floor((elapsed - (hours*60*60*1000) - (minutes*60*1000))/1000.0);
      return format(hours)+":"+format(minutes)+":"+format(seconds); 
    }
    
    /**
     * Left-pads to two digits: 7 becomes "07", while 12 or 123 are returned unchanged.
     */
    private String format(int time) {
      String sPad = "00";
      String sTime = String.valueOf(time);
      if (sTime.length()>= sPad.length())
        return sTime;
      return sPad.substring(sTime.length())+sTime;
    }
    /**
     * Sets completed equal to total, so the bar reads 100 when tasks were set and 0 otherwise, and
     * clears the caption.
     */
    public void finish() {
      
      numCompleted = numTasks;
      myForm.jLabel1.setText("");
      updateProgressBarAndTime();
      }

    public String getString(String in) {
      return myForm.getString(in);
    }
    /**
     * Integer division after scaling: 3 of 8 tasks gives 300 / 8 = 37. Values above 100 are
     * capped, and zero tasks or completions give 0.
     */
    private int getPctComplete() {
      int pctComplete=0;
      if (numCompleted >0 && numTasks >0) {
        pctComplete = (int)(numCompleted*1.0*100.00)/numTasks;
        if (pctComplete>100)
            pctComplete=100;
      }
      
      return pctComplete;
    }
    /**
     * Blocks the caller until the event thread has applied the new value; any failure is wrapped
     * in a YFCException.
     */
    private void updateProgressBarAndTime() {
      try {
        SwingUtilities.invokeAndWait(new Runnable(){
      
          public void run() {
            myForm.progBar.setValue(getPctComplete());
            myForm.progBar.setString(getElapsedTime(System.currentTimeMillis() - startTime));
          }
        });
      }catch(Exception ex) {
        throw new YFCException(ex);
      }
    }
    
    /**
     * Each message is prefixed with the current time and "->". IOExceptions from the writer are
     * dropped.
     */
    public void write(String message) {
      try {
      YTimestamp oDt = YTimestamp.newTimestamp();
        oWrt.write(""+oDt.getString("kk:mm:ss")+"->"+message);
        updateProgressBarAndTime();
        
  
      }catch (IOException ex) {
        // ignored
      }
    }
    /**
     * The message is escaped before being wrapped in red font markup, so reserved characters
     * display as text.
     */
    public void writeError(String errorMessage) {
      write("<font color=\"red\">"+escapeHTML(errorMessage)+"</font>");
    }
    /**
     * StringHolder carries the string into replaceXMLReserveWords, and the replaced text is read
     * back from its value field.
     */
    private String escapeHTML(String errorMessage) {
      StringHolder sh = new StringHolder(errorMessage);
      YFCUtils.replaceXMLReserveWords(sh);
      return sh.value;
    }
    /**
     * A formatted exception writes each non-empty line of its display message separately, and a
     * YFCException writes its XML error buffer. Errors and other non-Exception throwables show the
     * class name plus any message; plain exceptions show only the message. The stack trace is
     * printed in every case.
     */
    public void writeError(Throwable ex) {
      if (ex instanceof YDKFormattedException) {
        String msg = ((YDKFormattedException)ex).getMessageForDisplay();
        StringTokenizer tok = new StringTokenizer(msg,"\r\n");
        while (tok.hasMoreTokens()) {
          writeError(tok.nextToken());
          }
        
      }else if (ex instanceof YFCException) {            
        YFCException yfex = (YFCException)ex;
          writeError(yfex.getXMLErrorBuf());
      } else if (!(ex instanceof Exception)) {
        if (ex.getMessage()==null)
        writeError(ex.getClass().getName());
        else
          writeError(ex.getClass().getName()+": "+ex.getMessage());
      } else 
        writeError(ex.getMessage());
      ex.printStackTrace();

    }

}

/**
 * Closes and clears the target and source contexts. The external data source is cleared meanwhile
 * and replaced with a new ConfigDataSource in finally, even when a close fails.
 */
public void close() {
    if (oSync!=null) {
    JDBCService.setExternalDataSource(null);
      try {
      if (oSync.getRuntimeParams().hasTargetCtx()) {
        oSync.getRuntimeParams().getTargetCtx().close();
        oSync.getRuntimeParams().setTargetCtx(null);
      }
      if (oSync.getRuntimeParams().hasSourceCtx()){
        oSync.getRuntimeParams().getSourceCtx().close();
        oSync.getRuntimeParams().setSourceCtx(null);
      }
    }finally {
      JDBCService.setExternalDataSource(new ConfigDataSource());
    }
  }

}
}

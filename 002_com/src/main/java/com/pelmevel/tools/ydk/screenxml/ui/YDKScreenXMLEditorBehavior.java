package com.pelmevel.tools.ydk.screenxml.ui;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.jspgenerator.JspGeneratorConsts;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.screenxml.YDKScreenXmlEditorConfig;
import com.pelmevel.tools.ydk.screenxml.YDKScreenXmlProperty;
import com.pelmevel.tools.ydk.screenxml.YDKScreenXmlPropertyManager;
import com.pelmevel.tools.ydk.screenxml.YDKXmlAttrTableModel;
import com.pelmevel.tools.ydk.util.YDKExtnFileFilter;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Behavior class for YDKScreenXMLEditor form.
 * 
 */
public class YDKScreenXMLEditorBehavior extends YFCBehavior implements JspGeneratorConsts,ActionListener, ListSelectionListener, EventListener, DropTargetListener {

	private YDKScreenXMLEditor myForm;
	private YFCDocument screenXml = null;
	private boolean openMode;
	private String screenType;
	private File curXmlFile = null;
	private long lastModified = 0;
	private Timer tmrFileChecker;
	
	// Context menu
	JPopupMenu mnuPopup;
	JMenu curNewMenu;
	JMenuItem mnuDelete;
	JMenuItem mnuDuplicate;
	JMenuItem mnuMoveUp;
	JMenuItem mnuMoveDown;
	
	//Property editor related
	YDKScreenXmlPropertyEditor propEditor;
	Map propEditorCache = new HashMap();
	
	DropTarget dropTarget;
	
	private static JFileChooser fc =  new JFileChooser(YDKConfig.getInstance()
            .getPref("JspGen", "LastWorkingDir")
            .getNodeValue());
	

	/*
	 * ##############################################################
	 * 
	 * 	Initialize Sector 
	 * 
	 * ##############################################################
	 */
	
	/**
	 * Initialize the form. 
	 */
	public void init(Object inputData) {
		myForm = (YDKScreenXMLEditor) getForm();
		try {
			// setData builds Swing components, so it runs on the event dispatch thread; init
			// blocks until that finishes.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}
			});
		} catch (Exception ex) {
			// Any failure, including one thrown inside setData, is rethrown wrapped so a
			// half-built form is not shown silently.
			throw new YFCException(ex);
		}
	}

	/**
	 * To specify the mapping between the AWT Native events and Behavior methods
	 * 
	 * @see com.pelmevel.yfc.ui.YFCBehavior#getEventHandlers()
	 */
	public EventHandler[] getEventHandlers() {
		return new EventHandler[] {
			new EventHandler("treXmlTree", "treXmlTreeMouseClicked", 
					"mouse", "mouseClicked"),
			new EventHandler("treXmlTree", "treXmlTreeValueChanged", 
				"treeSelection", "valueChanged"),
			new EventHandler("treXmlTree", "treXmlTreeKeyPressed", 
					"key", "keyPressed"),
			new EventHandler("btnLaunchEditor", "btnLaunchEditorActionPerformed", 
					"action", "actionPerformed"),
			new EventHandler("btnSave", "btnSaveActionPerformed", 
					"action", "actionPerformed"),
		};
	}

	public void treXmlTreeKeyPressed(java.awt.event.KeyEvent evt) {
		this.getForm().getFrame().setMessage(" ");
		TreePath path = myForm.treXmlTree.getSelectionPath();
		if (path != null) {
			// Keyboard shortcuts honour the same enabled state as the popup menu, which
			// resetStaticMenu sets on each selection.
			if (evt.getKeyCode() == KeyEvent.VK_DELETE && mnuDelete.isEnabled()) {
				deleteNode();
			} else if (evt.getKeyCode() == KeyEvent.VK_INSERT && mnuDuplicate.isEnabled()) {
				duplicate();
			} else if (evt.getModifiers() == KeyEvent.CTRL_MASK 
					&& evt.getKeyCode() == KeyEvent.VK_PAGE_UP && mnuMoveUp.isEnabled()) {
				moveUp();
			} else if (evt.getModifiers() == KeyEvent.CTRL_MASK 
					&& evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN && mnuMoveDown.isEnabled()) {
				moveDown();
			} else if (evt.getModifiers() == KeyEvent.CTRL_MASK 
					&& evt.getKeyCode() == KeyEvent.VK_S) {
				saveFile();
			} else if (evt.getModifiers() == KeyEvent.CTRL_MASK 
					&& evt.getKeyCode() == KeyEvent.VK_E) {
				launchEditor();
			}
		}
	}
	
	/**
	 * Behavior method for treXmlTree tree with event valueChanged
	 */
	public void treXmlTreeValueChanged(
			javax.swing.event.TreeSelectionEvent event) {
		treeNodeSelected();
	}

	private void treeNodeSelected() {
		this.getForm().getFrame().setMessage(" ");
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement curNode = getCurrentNode(path);
		if (curNode != null) {
			String specialFormName = YDKScreenXmlPropertyManager.getInstance().hasSpecialFormName(curNode.getNodeName());
			if (!YFCObject.isVoid(specialFormName)) {
				myForm.pnlSpecialPropertyDisplay.setVisible(true);
				myForm.spltPropEditor.setVisible(false);
				addSpecialPropertyDisplay(specialFormName, myForm.pnlSpecialPropertyDisplay, myForm, curNode);
			} else {
				myForm.pnlSpecialPropertyDisplay.setVisible(false);
				myForm.spltPropEditor.setVisible(true);
				showPropertyPanel(curNode);
				resetStaticMenu(curNode);
			}
		}		
	}

	/**
	 * Used to add a special form for property editor
	 * @param formName
	 * @param panelToAddTo
	 * @param myForm2
	 * @param inputData
	 * @return the created form
	 */
	public static YFCPanel addSpecialPropertyDisplay(String formName, JPanel panelToAddTo, YFCPanel myForm2, Object inputData) {
		// Any earlier contents of the target panel are removed so only the newly created form is
		// shown.
		YFCPanel form = myForm2.getFrame().newForm(formName, inputData);
		YFCPanelContainer container = new YFCPanelContainer(form);
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		panelToAddTo.removeAll();
		panelToAddTo.add(container, gridBagConstraints);
		return form;
	}

	/**
	 * Behavior method for treXmlTree tree with event mouseClicked
	 */
	public void treXmlTreeMouseClicked(java.awt.event.MouseEvent evt) {
		if (SwingUtilities.isRightMouseButton(evt)) {
			TreePath path = myForm.treXmlTree.getPathForLocation(evt.getX(), evt.getY());
			if (path != null) {
				myForm.treXmlTree.setSelectionPath(path);
			}
			JPopupMenu pmenu = getPopupMenu(path);
			if (pmenu != null) {
				pmenu.show(myForm.treXmlTree, evt.getX(), evt.getY());
			}
		}
	}

	/**
	 * Returns appropriate popup menu for this node
	 * @param path
	 * @return
	 */
	private JPopupMenu getPopupMenu(TreePath path) {
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			// Reset popup menu
			resetStaticMenu(ele);
			// The node-specific "new" submenu from the previous popup is removed before adding the
			// one for this node, so submenus do not accumulate.
			if (curNewMenu != null) {
				mnuPopup.remove(curNewMenu);
			}
			JMenu mnu = YDKScreenXmlPropertyManager.getInstance().getPopupMenu(ele.getNodeName());
			if (mnu != null) {
				initActionListener(mnu);
				mnuPopup.add(mnu);
				curNewMenu = mnu;
			}
			return mnuPopup;
		}
		return null;
	}

	/**
	 * Reset the popup menu
	 * @param ele
	 */
	private void resetStaticMenu(YFCElement ele) {
			// Reset the popup menu
			mnuDelete.setEnabled(true);
			mnuDuplicate.setEnabled(true);
			mnuMoveUp.setEnabled(true);
			mnuMoveDown.setEnabled(true);
			
			// Possible it is the first node so disable buttons
			if (ele.getPreviousSiblingElement() == null) {
				mnuMoveUp.setEnabled(false);
			}
			// Possible it is the last node so disable buttons
			if (ele.getNextSiblingElement() == null) {
				mnuMoveDown.setEnabled(false);
			}
			
			// Check if mandatory, if so disable the different buttons
			YFCElement control = YDKScreenXmlPropertyManager.getInstance().getControl(ele.getNodeName());
			if (control != null) {
				boolean isMandatory = control.getBooleanAttribute("isMandatory");
				// Mandatory controls cannot be deleted, duplicated or moved.
				if (isMandatory) {
					mnuDelete.setEnabled(false);
					mnuDuplicate.setEnabled(false);
					mnuMoveUp.setEnabled(false);
					mnuMoveDown.setEnabled(false);
				}
			}
	}

	/**
	 * Add action listener to the items of the menu
	 * @param mnu
	 */
	private void initActionListener(JMenu mnu) {
		Component[] mnuItems = mnu.getMenuComponents();
		if (mnuItems != null) {
			for (int i = 0; i < mnuItems.length; i++) {
				if (mnuItems[i] instanceof JMenuItem) {
					JMenuItem mnuItem = (JMenuItem) mnuItems[i];
					// The listener is removed before adding so a menu reused across popups never
					// fires the same click twice.
					mnuItem.removeActionListener(this);
					mnuItem.addActionListener(this);
					mnuItem.setEnabled(true);
					// Disable if corresponding control property
					// has notValidForXXX field
					disableIfRequired(mnuItem);
				}
			}
		}
	}
	
	/**
	 * Check the notValidForCurScreenType and disable required
	 * @param mnuItem
	 */
	private void disableIfRequired(JMenuItem mnuItem) {
		YFCElement controlEle = (YFCElement) mnuItem.getClientProperty("ControlEle");
		if (controlEle != null) {
			// The attribute checked is "notValidFor" followed by the screen type, e.g.
			// "notValidForList" on a List screen.
			if (controlEle.getBooleanAttribute(("notValidFor" + screenType))) {
				mnuItem.setEnabled(false);
			}
		}
	}
	
	/**
	 * Returns the current node
	 * @param path
	 * @return
	 */
	private YFCElement getCurrentNode(TreePath path) {
		YFCElement ele = null;
		if (path != null) {
			ele = (YFCElement) path.getLastPathComponent();
		}
		return ele;
	}

	/**
	 * Display the property panel
	 * @param ele 
	 */
	private void showPropertyPanel(YFCElement ele) {
		if (ele != null) {
			YDKScreenXmlProperty defaultProp = null;
			clearPropsTable();
			List props = YDKScreenXmlPropertyManager.getInstance().getProperties(ele.getNodeName());
			if (props != null && props.size() > 0) {
				// Set name and value of first property
				defaultProp = (YDKScreenXmlProperty) props.get(0);
				String[] attrNames = new String[props.size()];
				String[] attrDisplayNames = new String[props.size()];
				for (int i = 0; i < props.size(); i++) {
					attrNames[i] = ((YDKScreenXmlProperty) props.get(i)).getPropertyXmlAttr();
					attrDisplayNames[i] = ((YDKScreenXmlProperty) props.get(i)).getPropertyName();
				}
				((YDKXmlAttrTableModel)myForm.tblPropList.getModel()).setModelData(ele, attrNames, attrDisplayNames);
			}
			resetPropEditor(ele, defaultProp);
		}
	}
	
	/**
	 * Using this method the property editor will be reset
	 * @param controlEle
	 * @param newProperty
	 */
	private void resetPropEditor(YFCElement controlEle, YDKScreenXmlProperty newProperty) {
		if (newProperty == null) {
			// Using empty place holder panel
			myForm.spltPropEditor.setBottomComponent((YFCPanel) propEditorCache.get("EmptyPropEditor"));
			propEditor = null;
		} else {
			if (newProperty.hasEditor()) {
				System.out.println("hasEditor");
				// In case this property has a own editor form
			} else {
				// No editor so use simple property editor
				if (!(propEditor instanceof YDKSimplePropertyEditor)) {
					// Simple property editor is not currently being displayed so
					// display it
					YFCPanel pe = (YFCPanel) propEditorCache.get("SimplePropEditor");
					if (pe == null) {
						pe = myForm.getFrame().newForm("ScreenXmlSimplePropEditor");
						propEditorCache.put("SimplePropEditor", pe);
					}
					myForm.spltPropEditor.setBottomComponent(pe);
					propEditor = (YDKScreenXmlPropertyEditor) pe;
				}
				// Reached both on first display and on reuse so the editor always shows the new
				// control and property.
				propEditor.resetProperty(controlEle, newProperty);
			}
		}
	}

	/**
	 * Clears the properties table
	 */
	private void clearPropsTable() {
		// Clear properties table
		((YDKXmlAttrTableModel)myForm.tblPropList.getModel()).setModelData(null, null);
		((YDKXmlAttrTableModel)myForm.tblPropList.getModel()).fireTableDataChanged();
	}

	/*
	 * ##############################################################
	 * 
	 * 	Runtime knowledge Sector 
	 * 
	 * ##############################################################
	 */
	
	/**
	 * Launch external XML editor
	 */
	public void btnLaunchEditorActionPerformed(ActionEvent event) {
		launchEditor();
	}
	
	/**
	 * Launch the editor
	 */
	private void launchEditor() {
		// The screen is saved first so the external editor opens the current contents, and nothing
		// is launched if no file is chosen.
		saveFile();
		if (curXmlFile != null) {
			String editor = YDKConfig.getInstance().getPref("JspGen", "XmlEditor").getNodeValue();
			if (YFCObject.isVoid(editor)) {
				editor = YDKConfig.getInstance().getInputText(getString("Enter_full_path_to_editor)"));
			}
			if (editor != null) {
				// The chosen editor is remembered so later launches do not ask again.
				YDKConfig.getInstance().getPref("JspGen", "XmlEditor").setNodeValue(editor);
				// Editor and file are passed as separate arguments so paths with spaces stay intact
				String[] cmd = new String[] {editor, curXmlFile.getPath()};
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (Exception ex){
					throw new YFCException(ex);
				}
			}
		}
	}

	/**
	 * Save the changes in current file
	 */
	public void btnSaveActionPerformed(ActionEvent event) {
		saveFile();
	}
	
	/**
	 * Saves the current file
	 */
	private void saveFile() {
		// A screen with no file yet asks the user for one first; if none is chosen, nothing is
		// written.
		if (curXmlFile == null) {
			createNewFile();
		}
		if (curXmlFile != null) {
			try {
				// The timer is paused while writing so the file check does not see this save as an
				// external change; lastModified is taken after the write so the next tick compares
				// against this save's own timestamp.
				tmrFileChecker.stop(); // Temporarily stop
				PrintWriter writer = new PrintWriter(new FileWriter(curXmlFile));			
				writer.println(screenXml.getString());
				writer.close();
				// Recording the time after close is what keeps the one-second timer from offering
				// to reload a file this editor just wrote.
				lastModified = curXmlFile.lastModified();
				tmrFileChecker.start();
			} catch (Exception ex) {
				ex.printStackTrace(); 
				showMessage(getString("Could_not_save_file."));	
			}
		}
	}

	/**
	 * If this file is not currently open then it will be created
	 */
	private void createNewFile() {
		JFileChooser fc = new JFileChooser(YDKConfig.getInstance().getPref("JspGen", "LastWorkingDir").getNodeValue());
		File fl = YDKConfig.getInstance().getFileFromUser(fc, false, true, null);
		if (fl != null) {
			if (fl.getName().endsWith(".xml")) {
				curXmlFile = fl;
			} else {
				// A chosen name without the .xml suffix gets it appended, e.g. "login" becomes
				// "login.xml".
				curXmlFile = new File(fl.getPath() + ".xml");
			}
		}
		// Register the file unless it is open in another window
		if (curXmlFile != null) {
			// A file already open in another window is refused and curXmlFile reset to null, so
			// the save that follows writes nothing.
			if (YDKScreenXmlEditorConfig.getInstance().hasOpen(curXmlFile.getPath())) {
				showMessage(getString("Cannot_save_file_since_it_is_open_in_another_window."));
				curXmlFile = null;
			} else {
				YDKScreenXmlEditorConfig.getInstance().addOpenFile(curXmlFile.getPath());
				// Title and unique key change from the "New" numbering to the file path once the
				// screen has a file.
				setFormAttrs();
			}
		}
	}

	/**
	 * Loads the screen xml
	 */
	private void setData() {
		initMode();
		// The timer is always created so saveFile and isClosable can stop it; it only starts once
		// a file exists.
		tmrFileChecker = new Timer(1000, this);
		if (curXmlFile != null) {
			tmrFileChecker.start();
		}
		myForm.enableActions(new String[] {
				"btnSave", // Save the screen
				"btnLaunchEditor" // Launch external XML editor
		});
		myForm.tabEditor.setTabPlacement(SwingConstants.TOP);
		myForm.tabEditor.setTitleAt(0, getString("Screen_XML"));
		myForm.tabEditor.setTitleAt(1, getString("JSP_Source"));
		// Change the proerty panel
		YDKEmptyPropertyEditor pnl = (YDKEmptyPropertyEditor) myForm.getFrame().newForm("ScreenXmlEmptyPropEditor");
		// Set a status message
		pnl.lblPropName.setText(getString("No_property_to_display"));
		propEditorCache.put("EmptyPropEditor", pnl);
		propEditor = null;
		myForm.spltPropEditor.setBottomComponent(pnl);
		
		initEditor();
		initPopupMenu();
		
		// Drops onto the property table bind a dragged string to the selected property of the
		// current node.
		dropTarget = new DropTarget(myForm.tblPropList, this);
		
	}
	
	/**
	 * Init the form for open mode
	 */
	private void initMode() {
		String om = (String) myForm.getClientProperty("openMode");
		if (Utils.isTrue(om)) {
			openMode = true;
		} else {
			openMode = false;
		}
		if (openMode) {
			openFile();
		} else {
			createScreen((String) myForm.getClientProperty("screenType"));
		}
	}

	/**
	 * initialize the popup menu
	 */
	private void initPopupMenu() {
		mnuPopup = new JPopupMenu();
		
		//Create launch editor menu item
		JMenuItem mnuItem = new JMenuItem(getString("Launch_Editor_(Ctrl+E)"));
		mnuItem.setName("Launch_Editor");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("flow"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		
		//Create save menu item
		mnuItem = new JMenuItem(getString("Save_(Ctrl+S)"));
		mnuItem.setName("Save");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("save"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		
		mnuPopup.addSeparator();
		
		//Delete Menu Item
		mnuItem = new JMenuItem(getString("Delete_(Del)"));
		mnuItem.setName("Delete");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("delete"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		mnuDelete = mnuItem;
		
		//Duplicate Menu Item
		mnuItem = new JMenuItem(getString("Duplicate_(Ins)"));
		mnuItem.setName("Duplicate");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("copy"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		mnuDuplicate = mnuItem;
		
		//Move Up Menu Item
		mnuItem = new JMenuItem(getString("Move_Up_(Ctrl+PageUp)"));
		mnuItem.setName("Move_Up");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("moveup"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		mnuMoveUp = mnuItem;
		
		//Move Down Menu Item
		mnuItem = new JMenuItem(getString("Move_Down_(Ctrl+PageDown)"));
		mnuItem.setName("Move_Down");
		mnuItem.setIcon(YDKConfig.getInstance().getIcon("movedown"));
		mnuItem.addActionListener(this);
		mnuPopup.add(mnuItem);
		mnuMoveDown = mnuItem;
		
		mnuPopup.addSeparator();
		
	}
	
	/**
	 * Initializes the editor tab
	 */
	private void initEditor() {
		
		setFormAttrs();
		
		// Read Only views of generated class/jsp.
		myForm.editJspSource.setEditable(false);
		
		/* 
		 * Set up the tree.
		 */
		initTree();
		/*
		 * Initialize the properties table
		 */
		myForm.tblPropList.setModel(new YDKXmlAttrTableModel(getString("Property_Name"), getString("Property_Value"))); 
		myForm.tblPropList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		myForm.tblPropList.getSelectionModel().addListSelectionListener(this);
	}

	private void setFormAttrs() {
		String title = getString("Screen_XML_Editor");
		String ukey = "Screen:";
		if (curXmlFile == null) {
			// Unsaved screens are numbered so each window gets a distinct title and unique key.
			int fileNum = YDKScreenXmlEditorConfig.getInstance().getNextFileNum();
			title = title + " - " + getString("New") + fileNum;
			ukey = ukey + "New:" + fileNum;			
		} else {
			title = title + " - " + curXmlFile.getPath();
			ukey = ukey + curXmlFile.getPath();			
		}
		myForm.setTitle(title);
		myForm.setUniqueKey(ukey);
	}

	/**
	 * Sets up the screen xml tree
	 */
	private void initTree() {
		JTree tree = myForm.treXmlTree;
		YFCTreeModel mdl = new YFCTreeModel(screenXml.getDocumentElement());
		YFCDefaultTreeCellRenderer rndr = getRenderer();
		mdl.setFilter(rndr);
	    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    tree.setModel(mdl);
	    tree.setCellRenderer(rndr);
	    tree.putClientProperty ("JTree.lineStyle", "Angled");	
	    ToolTipManager.sharedInstance().registerComponent(tree);
	}


	/**
	 * Returns a renderer for the screen. The renderer is generated using info 
	 * in YDKScreenXmlPropertyManager
	 * @return
	 */
	private YFCDefaultTreeCellRenderer getRenderer() {
		Map nodeMap = new HashMap();
		Iterator itr = YDKScreenXmlPropertyManager.getInstance().getControls();
		while (itr.hasNext()) {
			YFCElement control = (YFCElement) itr.next();
			Icon ico = YDKConfig.getInstance().getIcon(control.getNodeName());
			YFCDefaultTreeCellRenderer.NodeDescriptor ndesc = new YFCDefaultTreeCellRenderer.NodeDescriptor(ico);
			nodeMap.put(control.getNodeName(), ndesc);
		}
		return new YFCDefaultTreeCellRenderer(nodeMap);
	}

	/**
	 * Loads the screen xml into the editor
	 */
	private void setScreenXml(YFCDocument screenXml) {
		this.screenXml = screenXml;
		// Add as listener for attribute changed events
		this.screenXml.getDocumentElement().addEventListener("DOMAttrModified", this, false);
	}

	private void setScreenType(String screenType) {
		this.screenType = screenType;		
	}

	/*
	 * ##############################################################
	 * 
	 * 	Event handler Sector 
	 * 
	 * ##############################################################
	 */
	
	/**
	 * Handler for popup menu clicks and the file check timer
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		Object src = actionEvent.getSource();
		if (src instanceof JMenuItem) {
			JMenuItem mnuItem = (JMenuItem) src;
			handleMenuClick(mnuItem);
		} else if (src instanceof Timer) {
			if (curXmlFile != null) {
				long lmt =  curXmlFile.lastModified();
				if (lmt > lastModified) {
					// The timer is stopped before the modal message so further ticks cannot queue
					// more reload prompts while the dialog is open.
					tmrFileChecker.stop(); // Temporarily stop timer
					showMessage(curXmlFile.getPath() + getString("_is_modified_externally._Click_OK_to_reload."));
					// Reloading replaces screenXml, so the property editor is cleared and the tree
					// and table are rebuilt against the new document before the timer resumes.
					loadFile(curXmlFile);
					resetPropEditor(null, null);
					initEditor();
					tmrFileChecker.start();
				}
			}
		}
	}

	/**
	 * Handles the menu click
	 * @param mnuItem
	 */
	private void handleMenuClick(JMenuItem mnuItem) {
		String name = mnuItem.getName();
		if ("Launch_Editor".equals(name)) {
			launchEditor();
		} else if ("Save".equals(name)) {
			saveFile();
		} else if ("Delete".equals(name)) {
			deleteNode();	
		}else if ("Move_Down".equals(name)) {
			moveDown();		
		} else if ("Move_Up".equals(name)) {
			moveUp();
		} else if ("Duplicate".equals(name)) {
			duplicate();
		} else {
			addChildElement(mnuItem);
		}
	}
	
	/**
	 * Add a new element
	 * @param mnuItem
	 */
	private void addChildElement(JMenuItem mnuItem) {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			// Items in the node-specific submenu are named after the element they create.
			YFCElement child = ele.createChild(mnuItem.getName());

			// Set default values
			setControlAttributes(child);

			myForm.treXmlTree.setSelectionPath(path.pathByAddingChild(child));
		}
	}
	
	/**
	 * Sets the attributes required to this node as specified in YDKScreenXMLPropertyManager 
	 * @param control
	 */
	private void setControlAttributes(YFCElement control) {
		List props = YDKScreenXmlPropertyManager.getInstance().getProperties(control.getNodeName());
		if (props != null) {
			for (int i = 0; i < props.size(); i++) {
				control.setAttribute(((YDKScreenXmlProperty) props.get(i)).getPropertyXmlAttr(), "");
			}
			
		}		
	}

	/**
	 * Move the current node up 
	 */
	private void moveUp() {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			path = path.getParentPath();
			if ( ele.getPreviousSiblingElement() != null) {
				// Swapping with the previous sibling; the selection is reset to the moved element
				// under the same parent path.
				ele.getParentElement().insertBefore(ele, ele.getPreviousSiblingElement());

				myForm.treXmlTree.setSelectionPath(path.pathByAddingChild(ele));
			}
		}
	}

	/**
	 * Move the current node down 
	 */
	private void moveDown() {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			path = path.getParentPath();
			if ( ele.getNextSiblingElement() != null) {
				// Moving down inserts the next sibling before this element, which leaves this
				// element one place later.
				ele.getParentElement().insertBefore(ele.getNextSiblingElement(), ele);

				myForm.treXmlTree.setSelectionPath(path.pathByAddingChild(ele));
			}
		}
	}

	/**
	 * Duplicate the current node
	 */
	private void duplicate() {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			path = path.getParentPath();
			// The element is copied through its XML string, so the duplicate carries all
			// attributes and children.
			String strXml = ele.getString();
			YFCDocument tmpDoc = YFCDocument.getDocumentFor(strXml);
			YFCElement newEle = ele.getParentElement().importNode(tmpDoc.getDocumentElement());
			myForm.treXmlTree.setSelectionPath(path.pathByAddingChild(newEle));
		}		
	} 
	
	/**
	 * Delete the current node
	 */
	private void deleteNode() {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			path = path.getParentPath();
			ele.getParentElement().removeChild(ele);
			// Selection moves to the parent of the removed element.
			myForm.treXmlTree.setSelectionPath(path);
		}
	} 
	
	/**
	 * Shows a message
	 * @param msg
	 */
	private void showMessage(String msg) {
		javax.swing.JOptionPane.showMessageDialog(this.getForm().getFrame(), msg);
	}

	/*
	 * ##############################################################
	 * 
	 * 	Start up knowledge Sector 
	 * 
	 * ##############################################################
	 */

	/**
	 * Stops the file check timer and releases the open file before closing
	 * @see com.pelmevel.yfc.ui.YFCBehavior#isClosable()
	 */
	public boolean isClosable() {
		// Releases the file so it can be opened again in another window.
		tmrFileChecker.stop();
		if (curXmlFile != null) {
			YDKScreenXmlEditorConfig.getInstance().removeOpenFile(curXmlFile.getPath());					
		}
		return super.isClosable();
	}

	/**
	 * @param curXmlFile
	 */
	private void loadFile(File curXmlFile) {
		YFCDocument doc = YFCDocument.getDocumentForXMLFile(curXmlFile.getPath());
		this.setScreenXml(doc);
		// The screen type is read from the root "type" attribute and drives the notValidFor
		// checks.
		this.setScreenType(doc.getDocumentElement().getAttribute("type"));
		this.curXmlFile = curXmlFile;
		lastModified = curXmlFile.lastModified();
	}

	/**
	 * Creates a new screen 
	 */
	private void createScreen(String screenType) {
		YFCDocument doc = YFCDocument.createDocument("Panel");
		doc.getDocumentElement().setAttribute("type", screenType);
		
		doc.getDocumentElement().createChild("Includes");
		doc.getDocumentElement().createChild("Imports");
		doc.getDocumentElement().createChild("Taglibs");
		doc.getDocumentElement().createChild("ClientScripts");
		doc.getDocumentElement().createChild("ServerCode");
		
		// Search and Detail screens start with a Table, Row and Column nested one inside the
		// other; List screens with a ListTable holding a ListColumn; other types get no Components
		// element.
		if ("Search".equals(screenType) || "Detail".equals(screenType)) {
			YFCElement ele = doc.getDocumentElement().createChild("Components");
			ele = ele.createChild("Table");
			setControlAttributes(ele);
			ele = ele.createChild("Row");
			setControlAttributes(ele);
			ele = ele.createChild("Column");
			setControlAttributes(ele);
		} else if ("List".equals(screenType)) {
			YFCElement ele = doc.getDocumentElement().createChild("Components");
			ele = ele.createChild("ListTable");
			setControlAttributes(ele);
			ele = ele.createChild("ListColumn");
			setControlAttributes(ele);	
		}
		this.setScreenXml(doc);
		this.setScreenType(screenType);
	}
	
	/**
	 * Opens a file for editing
	 */
	private void openFile() {
		// By default set the file as XML filter
		fc.resetChoosableFileFilters();
		YDKExtnFileFilter xmlFilter = new YDKExtnFileFilter("*.xml", YFCFrame
				.getString("Screen_XML_Files(*.xml)"));
		fc.setFileFilter(xmlFilter);

		// Keep asking until a file that is not already open is chosen
		File xmlFile = null;
		// Loops until the user picks a file that no other editor window has open; the loop only
		// ends with a non-null file.
		while (xmlFile == null) {
			xmlFile = YDKConfig.getInstance().getFileFromUser(fc, false, false, null);
			if (xmlFile == null) {
				// The user cancelled the chooser, so the screen is not opened.
				throw new YFCException(new Exception("No screen XML file was chosen"));
			}
			if (YDKScreenXmlEditorConfig.getInstance().hasOpen(xmlFile.getPath())) {
				YDKConfig.getInstance().getFrame().setMessage(YFCFrame.getString("File_Already_Open"));
				xmlFile = null;
			} 
		}

		YDKConfig.getInstance().getFrame().setMessage(" ");
		// The path is registered as open before loading, and isClosable releases it, so two
		// windows never edit the same file.
		YDKScreenXmlEditorConfig.getInstance().addOpenFile(xmlFile.getPath());
		YDKConfig.getInstance().getPref("JspGen", "LastWorkingDir").setNodeValue(
				fc.getCurrentDirectory().getPath());
		loadFile(xmlFile);
	}	
	
	/**
	 * Event handler for attribute list selection change 
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Depending upon the type of property, call editor or call simple property dialog
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			List props = YDKScreenXmlPropertyManager.getInstance().getProperties(ele.getNodeName());			
			int selRow = myForm.tblPropList.getSelectedRow();
			if (selRow >= 0) {
				// Table rows follow the order of getProperties, so the selected row indexes the
				// same list.
				YDKScreenXmlProperty prop = (YDKScreenXmlProperty) props.get(selRow);
				resetPropEditor(ele, prop);
			}
			
		} 
	}

	/**
	 * Refreshes the properties table when an attribute of the screen xml changes
	 */
	public void handleEvent(Event event) {
		DefaultTableModel mdl = (DefaultTableModel)myForm.tblPropList.getModel();
		if (mdl != null) {
			mdl.fireTableDataChanged();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {

	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dropTargetEvent) {

	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {

	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		try {
			// The drop is accepted before reading the data; any failure is printed and otherwise
			// ignored.
			dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_MOVE);
			Transferable data = dropTargetDropEvent.getTransferable();
			Object obj = data.getTransferData(DataFlavor.stringFlavor);
			if (obj instanceof String) {
				String xmlPath = (String) obj;
				bindXmlPath(xmlPath);
			}
			dropTargetDropEvent.dropComplete(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Ignore
		}
	}

	/**
	 * Binds the dropped xml path to the selected property of the current node
	 */
	private void bindXmlPath(String xmlPath) {
		TreePath path = myForm.treXmlTree.getSelectionPath();
		YFCElement ele = getCurrentNode(path);
		if (ele != null) {
			// With no selected row the dropped value goes to the first property row.
			int row = myForm.tblPropList.getSelectedRow();
			if (row < 0) {
				row = 0;
			}
			String attrName = ((YDKXmlAttrTableModel)myForm.tblPropList.getModel()).getAttrName(row);
			ele.setAttribute(attrName, xmlPath);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
		
	}
}

package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMTraceList;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Behavior class for YHMTraceList (List of TraceFilters) screen.
 * 
 *
 */
public class YHMTraceListBehavior extends YHMBehavior implements ActionListener, YCPUIChangeListener {

	/**
	 * Form YHMTraceList 
	 */
	YHMTraceList myForm = null;
	
	/**
	 * Output of the getTraceList API
	 */
	YFCDocument traceOutDoc = null;
	
	/**
	 * JPopupMenu 
	 */
    JPopupMenu rightClickMenu = null;

    /**
     * Invokes the API 'getTraceList' to get the list of TraceFilters and localizes their descriptions. 
     * @param inElem YFCElement 
     */
    public void getData(YFCElement inElem) {
    	YFCDocument traceInDoc = YFCDocument.createDocument("Traces");
        // A null result leaves traceOutDoc null, and setData then skips setting the table model.
        traceOutDoc = getFrame().callExposedAPI("getTraceList", traceInDoc);
        if (null != traceOutDoc) {
            localizeTraceList(traceOutDoc.getDocumentElement());
        }        
    }

    private void localizeTraceList(YFCElement traceListElem) {
        Iterator i = traceListElem.getChildren();
        while (i.hasNext()) {
            YFCElement singleTraceElem = (YFCElement) i.next();
            applyLocalizedTraceDescriptions(singleTraceElem);
        }
    }
    /**
     * Sets up the 'Add', 'Delete' and 'Close' buttons, the table listeners and the
     * right-click 'Delete' menu, and loads the trace list into the form.
     * Based on the user's permission the 'Add' and 'Delete' buttons are shown or not.
     *  
     */
    public void setData() {
    	myForm = (YHMTraceList) getForm();
    	myForm.setTitle(getString("Traced_Components"));
    	initializeActionButtons();
    	addTableListener();
    	myForm.btnAdd.addActionListener(this);
        myForm.btnDelete.addActionListener(this);
        myForm.btnClose.addActionListener(this);
        // Delete starts disabled and is enabled only by the table selection listener.
        myForm.btnDelete.setEnabled(false);
        rightClickMenu = new JPopupMenu();
        JMenuItem deleteMenuItem = new JMenuItem(getString("MENU_CONFIG_Delete"));
        deleteMenuItem.setEnabled(getFrame().hasPermission("YSMD010SV3"));
        deleteMenuItem.setActionCommand("Delete");
        deleteMenuItem.addActionListener(this);
        rightClickMenu.add(deleteMenuItem);
        // The popup listener selects the row under the cursor before showing the menu, so the
        // menu's Delete acts on that row.
        myForm.tblTraceList.addMouseListener(new YHMTraceListPopupListener());
        if (null != traceOutDoc) {
            myForm.setModel(traceOutDoc.getDocumentElement());
        }
    }

    /**
     * Hides the 'Add' and 'Delete' buttons when the user lacks the trace permission.
     */
    private void initializeActionButtons() {
        // Without this permission the user only views the list; Add and Delete are hidden, and
        // the right-click Delete menu is disabled.
        if(!getFrame().hasPermission("YSMD010SV3"))
        {
        	myForm.btnAdd.setVisible(false);
	        myForm.btnDelete.setVisible(false);	    	
        }
    }
    
    /**
     * Invoked when the component has been clicked 
     * @param e ActionEvent 
     */
    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();
        if("Add".equals(actionCmd))
        {        	
            showAddTrace();
        }
        else if("Delete".equals(actionCmd))
        {
            deleteSelectedTrace();
        } else
        {
            // Every command other than Add and Delete, including the Close button's, closes the
            // form.
            myForm.close();
        }
    }
     
    /**
     * Opens the YHMTRACEDETAILS dialog with this behavior as its change listener
     */
    private void showAddTrace() {
        YFCPanel addTraceForm = getFrame().newForm("YHMTRACEDETAILS");
        // The dialog reads this property to find who to notify, so handleCreate runs here when a
        // trace is added.
        addTraceForm.putClientProperty("UIChangeListener", this);
        getFrame().showDialog(addTraceForm);
    }
    
    /**
     * This method deletes the selected TraceFilters and removes them from the table model.
     *  
     */
    private void deleteSelectedTrace() {
        List elementsToRemove = new ArrayList();
        int[] selectedRows = myForm.tblTraceList.getSelectedRows();
        // The selection is read up front and elements are collected first; removing rows while
        // looping would shift the indexes of the remaining selected rows.
        for (int i = 0; i < myForm.tblTraceList.getSelectedRowCount(); i++) {
            YFCElement selectedElem = getTableSelectedElement(selectedRows[i]);         
            if (null != selectedElem) {
                elementsToRemove.add(selectedElem);
                // Each selected trace is saved in DELETE mode with its own Type, Name and Level
                // before any row leaves the model.
                saveTraceInfo(selectedElem.getAttribute("Type"), selectedElem.getAttribute("Name"),selectedElem.getAttribute("Level"), "DELETE");
            }
        }
        Iterator i = elementsToRemove.iterator();
        while (i.hasNext()) {
            // Rows are removed from the form model after all saves, so the table updates once the
            // loop is done.
            YFCElement formElement = myForm.getModel();
            formElement.removeChild((YFCElement) i.next());
        }
    }
    
    private YFCElement getTableSelectedElement(int selectedRow) {
        YFCElement subElement = null;
        // A negative row, as rowAtPoint returns outside any row, yields null and is skipped by
        // callers.
        if (selectedRow >= 0) {
            subElement = ((YFCXMLTableModel) myForm.tblTraceList.getModel()).getRow(selectedRow);
        }
        return subElement;
    }

    /**
     * This method enables and disables the 'delete' button based on the selection of table
     * rows.
     *  
     */
    private void addTableListener() {    	
    	ListSelectionModel selectionModel = myForm.tblTraceList.getSelectionModel();
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) 
            {
                // Only the final selection change is handled, not every intermediate step of a
                // drag.
                if(e.getValueIsAdjusting()){
                    return;
                }
                ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                if(lsm.isSelectionEmpty())
                {
                	myForm.btnDelete.setEnabled(false);
                } else 
                {
                	myForm.btnDelete.setEnabled(true);		
                }                	
            }
        });
    }

    /**
     * This method localizes the Trace Level/Type Description
     * 
     */
    private void applyLocalizedTraceDescriptions(YFCElement traceElem) {
        // The level code is itself the resource key, so an unknown level shows whatever getString
        // returns for that key.
        traceElem.setAttribute("LevelDescription", getString(traceElem.getAttribute("Level")));
        // Types not listed here get no TypeDescription; a new trace type needs an entry both here
        // and in YHMTraceDetailsBehavior.
        if ("API".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("API"));
        } else if ("UE".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("UserExit"));
        } else if ("FLOWS".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("Flows"));
        } else if ("AGENTS".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("Agents"));
        } else if ("YantraConsole".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("Application_Consoles"));
        } else if ("WUFConsole".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("WUF_Console"));
        } else if ("ActivityTracking".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("Activity_Tracking"));
        } else if ("HealthMonitor".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("Health_Monitor"));
        } else if ("BP".equals(traceElem.getAttribute("Type"))) {
    		traceElem.setAttribute("TypeDescription", getString("Business_Processes"));
        } else if ("CALLOUT".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("CallOut"));
        } else if ("TransactionTracing".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("TransactionTracing"));
        }
        else if ("UserTracing".equals(traceElem.getAttribute("Type"))) {
            traceElem.setAttribute("TypeDescription", getString("UserTracing"));
        }
    }

     public void handleChange(YCPUIChangeEvent event) {
     }
    
    
    
    /**
     * After a trace has been added, this method is invoked.
     * A new trace is added to the table's model.
     *
     * @param event YCPUIChangeEvent
     */
     public void handleCreate(YCPUIChangeEvent event) {
        YFCElement sourceElem = event.getElement();
        if (null != sourceElem) {
            YFCElement myModelElem = myForm.getModel();
            // The new Trace child is appended to the model directly, so the table shows it without
            // calling getTraceList again.
            YFCElement newTraceElem = myModelElem.createChild("Trace");
            newTraceElem.setAttribute("Type", sourceElem.getAttribute("Type"));
            newTraceElem.setAttribute("Name", sourceElem.getAttribute("Name"));
            newTraceElem.setAttribute("Level", sourceElem.getAttribute("Level"));
            applyLocalizedTraceDescriptions(newTraceElem);
        }        
    }

    public void handleDelete(YCPUIChangeEvent event) {
    }
    
    /**
     * Class which enables right click mechanism on a row of the Trace Filter table
     * 
     */
    class YHMTraceListPopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            int rowIndex = myForm.tblTraceList.rowAtPoint(new Point(e.getX(), e.getY()));
            // Presses outside any row are ignored here, but mouseReleased still checks the popup
            // trigger, since platforms differ on which event triggers it.
            if (rowIndex > -1) {
                maybeShowPopup(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int rowIndex = myForm.tblTraceList.rowAtPoint(new Point(e.getX(), e.getY()));
                // The clicked row replaces the current selection, so Delete from the menu acts on
                // that row only.
                myForm.tblTraceList.changeSelection(rowIndex, 0, false, false);                
                myForm.tblTraceList.repaint();
                rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

}

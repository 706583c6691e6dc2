/*
 * Manages a YFCPanel's actions and component state. setActions turns an Actions element into
 * FormAction objects, and addAction/removeAction mirror each one into the panel's menu, popup menu
 * and tool bar. A YFCContainerMonitor reports containment and FUNCTION_ID changes: nested panels
 * lend their actions while attached, and components and actions are enabled through
 * form.hasPermission on their FUNCTION_ID. hasError walks every contained component to find the
 * first invalid one and shows it to the user. The actions list is shared state whose order must
 * match the tool bar directly and the menu and popup in reverse.
 */
package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCContainerMonitor;
import com.pelmevel.yfc.ui.util.YFCTextXMLBinder;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.ui.util.YFCXMLComboModel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * A helper class that helps with some of the YFCPanel functionality.
 * 	1. Manages the panel actions in its menu, popup menu and tool bar.
 *	2. Listens to property change events for permissions changes.
 *	3. Listens to containment changes to add and remove panel actions.
 *  4. Validates the contained components and reports errors.
 */
 
class YFCPanelDelegate 
	implements java.beans.PropertyChangeListener,
	java.awt.event.ContainerListener {
	
	/**
	 * Shared fallback icons loaded once per class; if loading throws, the stack trace is printed
	 * and any icon not yet assigned stays null.
	 */
	static Icon defaultSmallIcon = null;
	static Icon defaultLargeIcon = null;
	
	static {
		try{
			defaultSmallIcon = new ImageIcon(YFCPanelDelegate.class.getResource("DefaultIcon16.gif"));
			defaultLargeIcon = new ImageIcon(YFCPanelDelegate.class.getResource("DefaultIcon24.gif"));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Action built from one child of the Actions element. It re-dispatches each event to its own
	 * listener list so listeners receive the action's numeric id and command name.
	 */
	class FormAction extends javax.swing.AbstractAction {
		
		/**
		 * Position of the action in the delegate's actions list when it was created by setActions;
		 * used as the id of the re-fired event.
		 */
		int id;
		java.util.List listeners = new java.util.ArrayList();
		
		public void addActionListener( java.awt.event.ActionListener l ) {
			listeners.add(l);
		}
		
		public void removeActionListener( java.awt.event.ActionListener l ) {
			listeners.remove(l);
		}
		
		FormAction(String actionName, int id, String description){
			super(description, null);
			this.id = id;
			String menukey = "MENU_" + description;
			// Menu text is looked up under "MENU_" plus the description. If the lookup returns the
			// key itself, no menu text exists and the tool tip text is used instead.
			String menutrans = form.getString("MENU_" + description);
			String tooltip = form.getString(description);
			if (menukey.equals(menutrans)){
				menutrans = tooltip;
			}
			// getMnemonic yields both the display text and the mnemonic parsed from the translated
			// string, for the menu and the tool bar separately.
			YFCFrame.MnemonicData mdmenu = YFCFrame.getMnemonic(menutrans);
			YFCFrame.MnemonicData mdtool = YFCFrame.getMnemonic(tooltip);
			putValue(javax.swing.Action.NAME, mdmenu.displayString);
			putValue(javax.swing.Action.SHORT_DESCRIPTION, mdtool.displayString);
			putValue(javax.swing.Action.LONG_DESCRIPTION, mdtool.displayString);
			
			putValue(javax.swing.Action.ACTION_COMMAND_KEY, actionName);
			putValue(javax.swing.Action.MNEMONIC_KEY, new Integer(mdmenu.mnemonic));
		}
		
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			// Replaces the incoming event with one carrying this action's id and command key,
			// keeping the original source.
			java.awt.event.ActionEvent ev2 = new java.awt.event.ActionEvent(ev.getSource(), id, (String)getValue(javax.swing.Action.ACTION_COMMAND_KEY));
			for(Iterator i = listeners.iterator(); i.hasNext(); ) {
				java.awt.event.ActionListener al = (java.awt.event.ActionListener)i.next();
				al.actionPerformed(ev2);
			}
		}
	}
	
	java.util.List actions = new java.util.ArrayList();
	
	/**
	 * Rebuilds every action from an Actions element. A null element leaves the current actions
	 * untouched, while any other tag name throws.
	 */
	void setActions(com.pelmevel.yfc.dom.YFCElement formDescription){
		if (formDescription == null)
			return;	
		if (!formDescription.getTagName().equals("Actions"))
			throw new IllegalArgumentException("Expected Actions Element");
		clearAllActions();
		// Tags the action menu itself with FUNCTION_ID "ACTIONS", so permission checks on
		// contained components also cover the menu.
		form.menu.putClientProperty("FUNCTION_ID", "ACTIONS");
			
		for(Iterator i = formDescription.getChildren(); i.hasNext(); ){
			YFCElement actionElement = (YFCElement)i.next();
			// The id is actions.size() before this action is added, so the ids run 0, 1, 2 in
			// document order.
			FormAction action = new FormAction(actionElement.getAttribute("Name"), actions.size(), actionElement.getAttribute("Description"));
			Icon icon = null;
			// A missing Icon attribute or a failed icon lookup both fall back to the default small
			// icon.
			if (actionElement.hasAttribute("Icon")){
				try{
					icon = form.getIcon(actionElement.getAttribute("Icon"));
				}catch (Exception ex){
					ex.printStackTrace();
					icon = defaultSmallIcon;
				}
			}else{
				icon = defaultSmallIcon;
			}
			action.putValue("FUNCTION_ID", actionElement.getAttribute("ID"));
			action.putValue(Action.SMALL_ICON, icon);
			// An explicit Mnemonic attribute overrides the mnemonic parsed from the menu text in
			// the constructor.
			if (!YFCCommon.isVoid(actionElement.getAttribute("Mnemonic"))){
				action.putValue(javax.swing.Action.MNEMONIC_KEY, new Integer(YFCUIUtils.getKey(actionElement.getAttribute("Mnemonic"))));
			}
			addAction(action);
		}
		
		for(Iterator i = actions.iterator(); i.hasNext(); ) {
			Action a = (Action)i.next();
		}
		// Applies permissions right away so actions the user may not run start disabled.
		checkActions();
	}
	
	private void clearAllActions() {
		form.popup.removeAll();
		form.menu.removeAll();
		actions.clear();
		form.toolBar.removeAll();
	}
	
	/**
	 * Adds an action to the list, to the front of the menu and popup, and to the end of the tool
	 * bar. For actions [A, B, C], the tool bar shows A B C and the menus show C B A.
	 */
	void addAction(Action a) {
		if (a.getValue(Action.SMALL_ICON) == null)
			a.putValue(Action.SMALL_ICON, defaultSmallIcon);
		if (a.getValue(Action.SHORT_DESCRIPTION) == null)
			a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.LONG_DESCRIPTION));
			
		actions.add(a);
		form.menu.insert(a, 0);
		form.popup.insert(a, 0);
		
		JButton b = form.toolBar.add(a);
		b.setContentAreaFilled(false);
		
		if (a.getValue(Action.SHORT_DESCRIPTION) == null)
			b.setToolTipText((String)a.getValue(Action.NAME));
		else
			b.setToolTipText((String)a.getValue(Action.SHORT_DESCRIPTION));
			
		// The action menu is shown only while at least one action exists.
		form.menu.setVisible(actions.size() > 0);
	}
	
	/**
	 * Relies on the ordering kept by addAction. Removing B from [A, B, C] gives index 1 and a new
	 * size of 2, so the tool bar drops position 1 and the menus drop position 2 − 1 = 1, which in
	 * [C, B, A] is B.
	 */
	void removeAction(Action a) {
		int index = actions.indexOf(a);
		if (index == -1)
			return;
			
		actions.remove(index);
		
		form.getToolBar().remove(index);
		form.getMenu().remove(actions.size() - index);
		form.getPopup().remove(actions.size() - index);
		
		form.getToolBar().validate();
		form.getToolBar().repaint();
		
		form.menu.setVisible(actions.size() > 0);
	}
	
	Action [] getActions() {
		Action [] retVal = new Action[actions.size()];
		actions.toArray(retVal);
		return retVal;
	}
	
	/**
	 * Disables every action whose command name is not in actionNames. Listed actions are enabled
	 * only if the panel grants their FUNCTION_ID.
	 */
	void enableActions(String[] actionNames) {
		if (actionNames == null)
			throw new IllegalArgumentException("actionNames == null ");
		for(Iterator i = actions.iterator(); i.hasNext(); ) {
			Action a = (Action)i.next();
			String name = (String)a.getValue(Action.ACTION_COMMAND_KEY);
			String id = (String)a.getValue("FUNCTION_ID");
			boolean found = false;
			for (int k = 0; k < actionNames.length; k++){
				if (actionNames[k].equals(name)) {
					found = true;
					break;
				}
			}
			if (!found) {
				a.setEnabled(false);
			}
			else {
				boolean perm = form.hasPermission(id);
				a.setEnabled(perm);
			}
		}
	}
	
	/**
	 * Re-applies permissions only to actions that carry a FUNCTION_ID; others keep their enabled
	 * state.
	 */
	void checkActions() {
		if (actions != null){
			for(Iterator i = actions.iterator(); i.hasNext(); ) {
				Action a = (Action)i.next();
				String fid = (String)a.getValue("FUNCTION_ID");
				if (fid != null)
					a.setEnabled(form.hasPermission(fid));
			}
		}
	}
	
	/**
	 * Before showing the popup, makes each menu item visible only if its action's command key is
	 * in actionNames.
	 */
	public void showPopup(Component c, int x, int y, String [] actionNames) {
		if (actionNames == null)
			throw new IllegalArgumentException("actionNames == null ");
		for(int k = 0; k < form.popup.getComponentCount(); k++){
			if (!(form.popup.getComponent(k) instanceof JMenuItem))
				return;
			JMenuItem mi = (JMenuItem)form.popup.getComponent(k);
			Action a = mi.getAction();
			boolean found = false;
			for(int i = 0; i < actionNames.length; i++){
				if (actionNames[i].equals(a.getValue(Action.ACTION_COMMAND_KEY))){
					found = true;
					break;
				}
			}
			mi.setVisible(found);
		}
		form.popup.show(c, x, y);
	}
	
	/**
	 * Added to every child component. A popup-trigger release shows the whole popup, keeping item
	 * visibility from the last showPopup with names.
	 */
	private java.awt.event.MouseListener mouseListener = new java.awt.event.MouseAdapter () {
		public void mouseReleased(MouseEvent ev) {
			if (ev.isPopupTrigger())
				showPopup((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	};
	
	private com.pelmevel.yfc.ui.util.YFCContainerMonitor monitor = null;
	YFCPanel form = null;
	
	/**
	 * Wraps aPanel and monitors its contained components for containment and permission changes.
	 */
	public YFCPanelDelegate(YFCPanel aPanel) {
		form = aPanel;
		monitor = new YFCContainerMonitor(aPanel);
		monitor.addContainerListener(this);
		monitor.addPropertyChangeListener("FUNCTION_ID", this);
	}
	
	/**
	 * Checks the permission of the added component and adds the actions of a nested panel.
	 */
	public void componentAdded(java.awt.event.ContainerEvent ev) {
		java.awt.Component component = ev.getChild();
		component.addMouseListener(mouseListener);
		check(component);
		Object o  = SwingUtilities.getAncestorOfClass(YFCPanelContainer.class, component);
		if (component instanceof YFCPanel && component != form && o == null) {
			YFCPanel other = (YFCPanel)component;
			Action [] actions = other.getActions();
			for (int i = 0; i < actions.length; i++)
				addAction(actions[i]);
		}
	}
	
	/**
	 * Mirrors componentAdded: detaches the popup listener and withdraws the actions of a nested
	 * panel under the same conditions.
	 */
	public void componentRemoved(java.awt.event.ContainerEvent ev) {
		Component component = ev.getChild();
		component.removeMouseListener(mouseListener);
		if (component instanceof YFCPanel 
			&& component != form 
			&& SwingUtilities.getAncestorOfClass(YFCPanelContainer.class, component) == null) {
			YFCPanel other = (YFCPanel)component;
			Action [] actions = other.getActions();
			for (int i = 0; i < actions.length; i++)
				removeAction(actions[i]);
		}
	}
	
	/**
	 * A "frame" change on the panel itself re-checks every component and action. Any other
	 * reported change re-checks only the component that fired it.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent ev) {
		if (ev.getSource() == form && "frame".equals(ev.getPropertyName())){
			recheckEveryOne();
		}else{
			check((Component)ev.getSource());
		}
	}
	
	/**
	 * Visits every monitored component, then the actions, so all enabled states follow the current
	 * permissions.
	 */
	void recheckEveryOne() {
		YFCContainerMonitor.Visitor v = new YFCContainerMonitor.Visitor() {
			public void visitComponent(java.awt.Component c) {
				check(c);
			}
		};
		monitor.visit(v);
		checkActions();
	}
	
	/**
	 * Only JComponents tagged with a FUNCTION_ID client property are touched; their enabled state
	 * follows the panel's permission for that id.
	 */
	void check(Component c) {
		if (c instanceof JComponent) {
			JComponent jc = (JComponent)c;
			String fid = (String)jc.getClientProperty("FUNCTION_ID");
			if (fid != null) jc.setEnabled(form.hasPermission(fid));
		}
	}
	
	/**
	 * Shows popup menu at x, y in coordinates of Component c.
	 */
	void showPopup(java.awt.Component c, int x, int y) {
		JPopupMenu popup = form.getPopup();
		if (popup != null)
			popup.show(c, x, y);
	}

	/**
	 * First component found in error by the latest hasError call; also read later by the deferred
	 * error display.
	 */
	JComponent componentInError = null;

	/**
	 * Accepts the mandatory flag either as a Boolean or as a String parsed with Boolean.valueOf,
	 * so a missing property counts as not mandatory.
	 */
	private boolean isMandatory(JComponent j) {
		java.lang.Object o = j.getClientProperty("YFCXMLBinding.isMandatory");
		Boolean b = null;
		if (o instanceof Boolean)
			b = (Boolean)o;
		else
			b = Boolean.valueOf((String)o);
        return b == null ? false : b.booleanValue();
	}

	/**
	 * Validates contained components and stops at the first error: a component already flagged
	 * YFC.HasError, an empty mandatory text field or combo box, or a YFCXMLTableModel table whose
	 * model reports an error. Returns true if one was found.
	 */
	boolean hasError(){
		componentInError=null;
		YFCContainerMonitor.Visitor v = new YFCContainerMonitor.Visitor() {
			public void visitComponent(java.awt.Component c) {
				if (c instanceof JComponent) {
					JComponent jc = (JComponent)c;
					// The visitor cannot stop the walk, so later components are skipped once an
					// error is recorded.
					if (componentInError != null)
						return;
					if (jc.getClientProperty("YFC.HasError") == Boolean.TRUE){
						componentInError = jc;
					}else if (jc instanceof JTextComponent  
						|| jc instanceof JComboBox){
						String value = getValueOfComponent(jc);
						// An empty mandatory field is flagged with an error message. A filled one
						// only loses its mandatory flag, while any YFC.HasError set elsewhere
						// stays.
						if (isMandatory(jc) && YFCCommon.isVoid(value)){
							jc.putClientProperty("YFC.MandatoryError", Boolean.TRUE);
							jc.putClientProperty("YFC.HasError", Boolean.TRUE);
							jc.putClientProperty("YFC.ErrorMessage", getMandatoryMessage(jc));
							componentInError = jc;
						}else{
							jc.putClientProperty("YFC.MandatoryError", null);
						}
					}else if (jc instanceof JTable){
						JTable tableObj = (JTable)jc;
						if (tableObj.getModel() instanceof YFCXMLTableModel){
							// Commits a cell still being edited so the model checks the latest
							// typed value.
							if(tableObj.isEditing()){
								TableCellEditor editingObj = tableObj.getCellEditor(tableObj.getEditingRow(), tableObj.getEditingColumn());
								if (editingObj != null){
									editingObj.stopCellEditing();
								}
							}
							YFCXMLTableModel tableModel = (YFCXMLTableModel)tableObj.getModel();
							if(tableModel.hasError()){
								componentInError = tableObj;
							}
						}
					}
				}
			}
		};
		monitor.visit(v);
		if (componentInError != null){
			// Dialogs and focus changes must run on the event dispatch thread, so calls from other
			// threads defer the display.
			if (EventQueue.isDispatchThread()){
				showError(componentInError);
			}else{
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						showError(componentInError);
					}
				});
			}
		}
		return componentInError != null;
	}

	/**
	 * Formats the mandatory message with the field's label text, or an empty label if none is
	 * bound. If formatting throws, the resource key itself is returned.
	 */
	private String getMandatoryMessage(JComponent tc){
		JLabel l = YFCTextXMLBinder.getComponentLabel(tc);
		String label = l == null ? "" : l.getText();
		String resource = "Mandatory_ErrorMessage";
		try{
			resource = YFCUIUtils.getFormattedString(resource, label);
		}catch(Exception ex){
			YFCCommon.noop();
		}
		return resource;
	}
	
	/**
	 * For a table, shows the first erroneous cell's message, opens that cell for editing and
	 * focuses its editor when it is a DefaultCellEditor. Other components show their stored
	 * message and take focus.
	 */
	private void showError(JComponent c){
		if (c instanceof JTable){
			JTable tableObj = (JTable)c;
			YFCXMLTableModel tableModel = (YFCXMLTableModel)tableObj.getModel();
			int errorRow = tableModel.getFirstRowInError();
			int errorColumn = tableModel.getFirstColumnInError();
			JOptionPane.showMessageDialog(c, tableModel.getCellErrorMessage(errorRow, errorColumn), YFCFrame.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
			tableObj.editCellAt(errorRow, errorColumn);
			TableCellEditor editingObj = tableObj.getCellEditor(tableObj.getEditingRow(), tableObj.getEditingColumn());
			if (editingObj != null && editingObj instanceof DefaultCellEditor){
				Component editingComp = ((DefaultCellEditor)editingObj).getComponent();
				editingComp.requestFocus();
			}
		}else{
			JOptionPane.showMessageDialog(c, (String)c.getClientProperty("YFC.ErrorMessage"), YFCFrame.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
			c.requestFocus();
		}
	}
	
	/**
	 * Text components yield their text. Combo boxes yield the selected code only with a
	 * YFCXMLComboModel; any other model yields an empty string.
	 */
	private String getValueOfComponent(JComponent jc){
		String retVal = "";
		if (jc instanceof JTextComponent  )
			retVal = ((JTextComponent)jc).getText();
		else{
			ComboBoxModel tmpModel = ((JComboBox)jc).getModel();
			if (tmpModel instanceof YFCXMLComboModel){
				YFCXMLComboModel model = (YFCXMLComboModel)tmpModel;
				retVal = model.getSelectedCode();
			}
		}
		return retVal;
	}
}

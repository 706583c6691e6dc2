/*
 * Supplies the table look and feel for tables backed by a YFCXMLTableModel. When the UI is
 * installed, and again whenever the table's "model" property changes, checkModel fixes narrow
 * widths for add-row and icon columns, gives each column a renderer and editor chosen from the
 * model's per-column settings, and attaches a column-model listener that passes drag reorders to
 * the model. Header clicks sort through the model and header popup triggers open a filter dialog,
 * but both happen only while no column is editable. Ctrl+F on the table, its header or an
 * enclosing scroll pane opens a find dialog on the selected column.
 */
package com.pelmevel.yfc.ui.laf;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.table.YFCDefaultTableCellRenderer;
import com.pelmevel.yfc.ui.table.YFCTableFilter;
import com.pelmevel.yfc.ui.table.YFCTableFilterEditor;
import com.pelmevel.yfc.ui.table.YFCTableFindDialog;
import com.pelmevel.yfc.ui.table.YFCTextAreaTableCellRenderer;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.ui.util.YFCXMLComboModel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.plaf.metal.MetalCheckBoxIcon;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class YFCTableUI extends BasicTableUI implements PropertyChangeListener {
	
	/**
	 * Shared by every instance and loaded once in the static block below from resources found next
	 * to this class.
	 */
	static Icon ascendingSortIcon = null;
	static Icon descendingSortIcon = null;
	static Icon tableCheckBoxIcon = null;
	static Icon tableUnCheckBoxIcon = null;
	
	static {
		ascendingSortIcon = new ImageIcon(YFCTableUI.class.getResource("ascendingSort.gif"));
		descendingSortIcon = new ImageIcon(YFCTableUI.class.getResource("descendingSort.gif"));
		tableCheckBoxIcon = new ImageIcon(YFCTableUI.class.getResource("tablecheckbox.gif"));
		tableUnCheckBoxIcon = new ImageIcon(YFCTableUI.class.getResource("tableuncheckbox.gif"));
	}
	
	/**
	 * Keeps the model's column order in step with view reorders; the other callbacks do nothing.
	 */
	static class YFCTableColumnModelListener implements TableColumnModelListener {
		JTable tableObj = null;
		YFCTableColumnModelListener(JTable tableObj) {
			this.tableObj = tableObj;
		}
		public void columnAdded(TableColumnModelEvent e) { }

		public void columnRemoved(TableColumnModelEvent e) { }

		public void columnMoved(TableColumnModelEvent e) { 
			TableModel model = tableObj.getModel();
			if (model instanceof YFCXMLTableModel) {
				YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
				// Swing also fires columnMoved while a drag stays on the same slot, so equal
				// indices are skipped to avoid a no-op adjust in the model.
				if (e.getFromIndex() != e.getToIndex()) {
					xmlModel.adjustColumnsForReorder(e.getFromIndex(), e.getToIndex());
				}
			}
		}

		public void columnMarginChanged(ChangeEvent e) { }

		public void columnSelectionChanged(ListSelectionEvent e) { }
	}
	
	/**
	 * Attached to the table header in installUI, so the event source is always a JTableHeader.
	 */
	MouseListener sortListener = new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				JTableHeader header = (JTableHeader) e.getComponent();
				JTable table = header.getTable();
				TableModel model = table.getModel();
				if (model instanceof YFCXMLTableModel) {
					YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
					if (xmlModel.isAnyColumnEditable() == false) { 
						showFilterPopup(table);
					}
				}
				// The popup trigger is consumed even for other model types, so later listeners do
				// not treat it as a click.
				e.consume();
			}
		}
		public void mouseClicked(MouseEvent e) {
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
				return; // clicks with the first button held are not handled here
			}
			JTableHeader header = (JTableHeader) e.getComponent();
			JTable table = header.getTable();
			int col = table.columnAtPoint(e.getPoint());
			TableModel model = table.getModel();
			if (model instanceof YFCXMLTableModel) {
				YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
				// Sorting is turned off while any column is editable. A click on the current sort
				// column flips the order; a click on any other column starts ascending.
				if (xmlModel.isAnyColumnEditable() == false) { 
					boolean sortOrder = true;
					if (xmlModel.getSortColumn() == col) {
						sortOrder = !xmlModel.isAscendingSort();
					} else {
						sortOrder = true;
					}
					xmlModel.sort(col, sortOrder);
				}
			}
		}
	};
	
	KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent ev) {
			// Ctrl+F may arrive from the table, the header or the scroll pane, since installUI
			// adds this one listener to each of them.
			if ((ev.getKeyCode() == KeyEvent.VK_F) && ev.isControlDown()) {
				Component c = ev.getComponent();
				JTable table = null;
				if (c instanceof JTable) {
					table = (JTable) c;
				} else if (c instanceof JTableHeader) {
					table = ((JTableHeader) c).getTable();
				} else if (c instanceof JScrollPane) { 
					// The key listener is added only to the scroll pane around this UI's table,
					// so that table is the one searched.
					table = YFCTableUI.this.table;
				}
				processFindOn(table);
			}
		}
	};
	
	/**
	 * One renderer object is shared by every header cell, so each call resets colours, icon and
	 * text from scratch.
	 */
	DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());
				}
				setHorizontalAlignment(SwingConstants.CENTER);
				setHorizontalTextPosition(SwingConstants.LEFT);
				TableModel model = table.getModel();
				if (model instanceof YFCXMLTableModel) {
					YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
					boolean sortOrder = true;
					// The icon shows the order the next click would apply, using the same negation
					// as mouseClicked: with an ascending sort on this column, sortOrder is false
					// and the descending icon is set.
					if (xmlModel.getSortColumn() == column) {
						sortOrder = !xmlModel.isAscendingSort();
						setIcon((sortOrder) ? ascendingSortIcon : descendingSortIcon);
					} else {
						setIcon(null);
					}
					// Editable grids allow no column resizing unless the model permits it
					if (xmlModel.isAnyColumnEditable() && xmlModel.isResizeAllowedForEditable() == false) { 
						table.getTableHeader().setResizingAllowed(false);
					}
				}
			}
			// Null header values render as an empty label.
			setText((value == null) ? "" : value.toString());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	};
	
	/**
	 * The table this UI instance serves; set in installUI and used by the key listener for
	 * scroll-pane events.
	 */
	JTable table = null;
	DataFlavor dataFlavor = null;
	/**
	 * The listener currently attached to the column model, remembered so checkModel can detach it
	 * before adding a new one.
	 */
	private YFCTableColumnModelListener columnModelListener = null;

    public YFCTableUI() {
		super();
	}
	
	public void installUI(JComponent comp) {
		super.installUI(comp);
		table = (JTable) comp;
		// Listening for "model" reruns checkModel whenever setModel replaces the model, so
		// renderers and editors follow the new columns.
		table.addPropertyChangeListener("model", this);
		checkModel(table);
		JTableHeader th = table.getTableHeader();
		// Replaces the header's default renderer so every column shows the sort icon and the
		// header colours.
		th.setDefaultRenderer(headerRenderer);
		th.addMouseListener(sortListener);
		th.addKeyListener(keyListener);
		table.addKeyListener(keyListener);
		
		// The scroll-pane listener is added only when the table already has a parent at install
		// time.
		Component parent = table.getParent();
		if (parent != null) {
			if (parent instanceof JScrollPane) {
				parent.addKeyListener(keyListener);
			}
		}
	}
	
	public void uninstallUI(JComponent comp) {
		super.uninstallUI(comp);
		JTable table = (JTable) comp;
		JTableHeader th = table.getTableHeader();
		th.removeMouseListener(sortListener);
		th.removeKeyListener(keyListener);
		table.removeKeyListener(keyListener);
		
		Component parent = table.getParent();
		if (parent != null) {
			if (parent instanceof JScrollPane) {
				parent.removeKeyListener(keyListener);
			}
		}
	}

	public static ComponentUI createUI(JComponent c) {
		return new YFCTableUI();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		if ("model".equals(evt.getPropertyName()) == true) {
			// The listener is registered only for "model", so this check simply guards the cast of
			// a differently named event.
			checkModel((JTable) evt.getSource());
		}
	}
	
	public static final boolean debug = false;
	/**
	 * Does nothing for models that are not YFCXMLTableModel, so plain tables keep their default
	 * renderers and editors.
	 */
	private void checkModel(JTable table) {
		TableModel model = table.getModel();
		if (model instanceof YFCXMLTableModel) {
			YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
			int columns = xmlModel.getColumnCount();
			TableColumnModel tcModel = table.getColumnModel();
			// A new listener is added each time a YFCXMLTableModel is set, and the previous one is
			// removed first, so swapping models does not stack listeners on the same column model.
			if (columnModelListener != null) {
				tcModel.removeColumnModelListener(columnModelListener);
			}
			columnModelListener = new YFCTableColumnModelListener(table);
			tcModel.addColumnModelListener(columnModelListener);
			// getColumn takes a view index, so model column i is paired with view column i here.
			for (int i = 0; i < columns; i++) {
				TableColumn tc = tcModel.getColumn(i);
				if (xmlModel.isAddRowColumn(i)) {
					// Add-row columns are fixed at 10 pixels wide and icon columns at 20, and
					// neither can be resized by the user.
					tc.setPreferredWidth(10);
					tc.setMaxWidth(10);
					tc.setResizable(false);
				}
				if (xmlModel.isIconColumn(i)) {
					tc.setPreferredWidth(20);
					tc.setMaxWidth(20);
					tc.setResizable(false);
				}
				// Renderers and editors are created per column from the model's settings
				TableCellRenderer renderer = createRendererComponent(xmlModel, i);
				tc.setCellRenderer(renderer);
				
				// Create the editor only when the column names an editor component.
				TableCellEditor editor = null;
				if (null != xmlModel.getEditorComponent(i)) {
					xmlModel.getEditorComponent(i);
					editor = createEditorComponent(xmlModel.getEditorComponent(i), xmlModel.getEditorProperties(i));
				} 
				
				// A null editor leaves the column's existing editor in place, so the table keeps
				// its default editor for that column.
				if (editor != null) {
					tc.setCellEditor(editor);
				} 
			}
		}
	}

	/**
	 * Picks a renderer in priority order: a "Boolean" data type wins, then a listName editor
	 * property, then a JTextArea column component, else the default renderer built for the data
	 * type.
	 */
	private TableCellRenderer createRendererComponent(YFCXMLTableModel xmlModel, int columnIndex) {
		TableCellRenderer rendererComponent = null;
		String columnComponent = xmlModel.getColumnComponent(columnIndex);
		String dataType = xmlModel.getDataType(columnIndex);

		if ("Boolean".equals(dataType)) {
			rendererComponent = new BooleanRenderer();
		} else {
			// will have the list-name and the codeAttribute-descriptionAttribute stuff.
			Map editorProperties = xmlModel.getEditorProperties(columnIndex);
			if (null != editorProperties && editorProperties.containsKey("YFCXMLBinding.listName")) {
				rendererComponent = new YFCComboRenderer(editorProperties);
			} else if (YFCCommon.equals(columnComponent, "JTextArea")) {
				rendererComponent = new YFCTextAreaTableCellRenderer(dataType);
			} else {
				rendererComponent = new YFCDefaultTableCellRenderer(dataType);
			}
		}
		return rendererComponent;
	}

	/**
	 * The three built-in names map to the inner editors; any other name is loaded as a class name
	 * by reflection and made through its no-argument constructor.
	 */
	private TableCellEditor createEditorComponent(String editorCompName, Map editorProperties) {
		TableCellEditor editorComponent = null;
		if ("checkbox".equals(editorCompName) == true) {
			editorComponent = new YFCBooleanEditor();
		} else if ("textbox".equals(editorCompName) == true) {
			editorComponent = new YFCTextEditor(editorProperties);
		} else if ("combobox".equals(editorCompName) == true) {
			editorComponent = new YFCComboEditor(editorProperties);
		} else {
			try {
				Class customEditorClass = Class.forName(editorCompName);
				editorComponent = (TableCellEditor) customEditorClass.newInstance();
				// Client properties go on the editor itself if it is a component, or on the
				// component a DefaultCellEditor wraps.
				if (editorComponent instanceof JComponent) { 
					setEditorClientProperties(editorProperties, (JComponent) editorComponent);
				} else if (editorComponent instanceof DefaultCellEditor) {
					setEditorClientProperties(editorProperties, (JComponent) ((DefaultCellEditor) editorComponent).getComponent());
				}
			} catch(ClassNotFoundException cnfe) {
				cnfe.printStackTrace();
			} catch(InstantiationException ie) {
				ie.printStackTrace();
			} catch(IllegalAccessException iae) {
				iae.printStackTrace();
			}
		}
		return editorComponent;
	}

	/**
	 * Copies each map entry onto the component as a client property with the same key; map keys
	 * and values are cast to String, so the map must hold only strings.
	 */
	private void setEditorClientProperties(Map editorProperties, JComponent editorJComp) {
		/*
		 * From the Map editorProperties = xmlModel.getEditorProperties(columnIndex);
		 * the key is the propname - YFCXMLBinding.tagName and value its value
		 */
		if (null != editorProperties) {
			if (editorJComp instanceof JTextComponent) {
				String dataTypeName = (String) editorProperties.get("YFCXMLBinding.dataType");
				// Text editors first get their maximum length from the YFCXMLBinding.dataType
				// property before the properties are copied.
				YFCUIUtils.setTextComponentMaxLength(((JTextComponent)editorJComp), dataTypeName);
			}
			Iterator i = editorProperties.keySet().iterator();
			while (i.hasNext()) {
				String clientPropName = (String) i.next();
				String clientPropValue = (String) editorProperties.get(clientPropName);
				editorJComp.putClientProperty(clientPropName, clientPropValue);
			}
		}
		// Every JComponent is a Container, so each editor component gets this flag, even when the
		// map is null.
		if (editorJComp instanceof Container ) {
			editorJComp.putClientProperty("YFCXMLBinding.dynamicContainerToBind", "true");
		}
	}

	// Text editor that notifies the table model when editing starts
	class YFCTextEditor extends DefaultCellEditor {
		public YFCTextEditor(Map clientPropertiesMap) {
			super(new JTextField());
			setEditorClientProperties(clientPropertiesMap, (JTextField) editorComponent);
		}

		/**
		 * The model is told that editing started before the text field is loaded with the value.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {

			// notify the model of the editStart
			TableModel model = table.getModel();
			if (model instanceof YFCXMLTableModel) {
				YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
				xmlModel.fireCellStartedEditing(table, value, row, col);
			}

			return super.getTableCellEditorComponent(table, value, isSelected, row, col);
		}
	}

	class YFCBooleanEditor extends DefaultCellEditor {
		public YFCBooleanEditor() {
			super(new JCheckBox());
			((JCheckBox) editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {

			// Null cells are treated as "N". A value is shown checked only when its text is
			// exactly "Y" or "true", so "N" or "false" give an unchecked box.
			if (null == value) {
				value = "N";
			}
				
			// notify the model of the editStart
			TableModel model = table.getModel();
			if (model instanceof YFCXMLTableModel) {
				YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
				xmlModel.fireCellStartedEditing(table, value, row, col);
			}
			
			return super.getTableCellEditorComponent(table, new Boolean(value.toString().equals("Y") || value.toString().equals("true")), 
					isSelected, row, col);

		}

		// Converts the checkbox state back to Y or N
		public Object getCellEditorValue() {
			// The checkbox's Boolean is turned back into a string, so a checked box stores "Y" and
			// an unchecked one "N".
			Object value = super.getCellEditorValue();
			return value.equals(Boolean.TRUE) ? "Y" : "N";
		}
	}

	/**
	 * Combo box editor that returns the selected code when the combo uses a YFCXMLComboModel.
	 */
	class YFCComboEditor extends DefaultCellEditor {
		public YFCComboEditor(Map clientPropertiesMap) {
			super(new JComboBox());
			setEditorClientProperties(clientPropertiesMap, (JComboBox)getComponent());
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {

			// The value being edited is saved on the combo as its default selected value, then the
			// model is told editing started.
			Component origComponent = super.getTableCellEditorComponent(table, value, isSelected, row, col);
			if (origComponent instanceof JComponent) {
				JComponent origJComp = (JComponent) origComponent;
				origJComp.putClientProperty("YFCXMLBinding.defaultSelectedValue", value);
			}
			// notify the model of the editStart
			TableModel model = table.getModel();
			if (model instanceof YFCXMLTableModel) {
				YFCXMLTableModel xmlModel = (YFCXMLTableModel) model;
				xmlModel.fireCellStartedEditing(table, value, row, col);
			}
			
			return origComponent;
		}
		
		public Object getCellEditorValue() {
			// the selected code for an XML combo model, otherwise the selected item
			Object value = super.getCellEditorValue();
			JComboBox comboEditor = (JComboBox) getComponent();
			if (comboEditor.getModel() instanceof YFCXMLComboModel) {
				
				YFCXMLComboModel comboModel = (YFCXMLComboModel) comboEditor.getModel();
				return comboModel.getSelectedCode();
			}
			return value;
		}
	}

	/**
	 * One instance serves a whole column, so enabled state and colours are reset on every call.
	 * Disabled states show the table checkbox icons set up here.
	 */
	static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		public BooleanRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
			super.setIcon(new MetalCheckBoxIcon());
			super.setDisabledSelectedIcon(tableCheckBoxIcon);
			super.setDisabledIcon(tableUnCheckBoxIcon);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			boolean isColorSet =false;
			if(table.getModel() instanceof YFCXMLTableModel){
				YFCXMLTableModel tableModel = (YFCXMLTableModel) table.getModel() ;
			
				// With editable columns, editable cells use table colours and read-only cells use
				// the header background. With none editable, the box is disabled and falls through
				// to the striped colours below.
				if (tableModel.isAnyColumnEditable() == true) {
					isColorSet = true;
					if (tableModel.isCellEditable(row, column)) {
						setEnabled(true);
						if (isSelected) {
							if (hasFocus) {
								setForeground(table.getForeground());
								super.setBackground(table.getBackground());
							} else {
								setForeground(table.getSelectionForeground());
								super.setBackground(table.getSelectionBackground());
							}
						} else {
							setForeground(table.getForeground());
							super.setBackground(table.getBackground());
						} 
					} else {
						// Read-only cells disable this shared renderer; editable cells enable it
						// again, so only read-only cells show the disabled icons.
						setEnabled(false);
						if (isSelected) {
							if (hasFocus) {
								super.setBackground(table.getTableHeader().getBackground());
							} else {
								setForeground(table.getSelectionForeground());
								super.setBackground(table.getSelectionBackground());
							}
						} else {
							super.setBackground(table.getTableHeader().getBackground());
						} 
					}
				} else {
					setEnabled(false);
				}
			}
			if ( ! isColorSet )
			{
				if (isSelected) {
					if (hasFocus) {
						setForeground(table.getForeground());
						super.setBackground(table.getBackground());
					} else {
						setForeground(table.getSelectionForeground());
						super.setBackground(table.getSelectionBackground());
					}
				} else {
					setForeground(table.getForeground());
					// Even rows (0, 2, 4...) get a brighter selection background and odd rows the
					// plain table background, which gives striped rows.
					if (row%2 == 0) {
						Color c = table.getSelectionBackground();
						super.setBackground(c.brighter());
					} else {
						super.setBackground(table.getBackground());
					}
				} 
			}

			
			String attributeVal = "N";
			if (null != value) {
				attributeVal = value.toString();
			}
			// Unlike the boolean editor, matching here ignores case, so "y" and "TRUE" also show
			// as checked; null is shown unchecked.
			setSelected("Y".equalsIgnoreCase(attributeVal) == true || "true".equalsIgnoreCase(attributeVal));
			return this;
		}
	}
	
	/**
	 * Renders a code as its description, looked up in the list held by the parent panel's model.
	 */
	class YFCComboRenderer extends DefaultTableCellRenderer {
		/**
		 * Taken from the column's editor properties: the list path and the attributes that hold
		 * each entry's code and description.
		 */
		private String listName = "";
		private String codeAttribute = "";
		private String descriptionAttribute = "";
		public YFCComboRenderer(Map editorProperties) {
			listName = (String) editorProperties.get("YFCXMLBinding.listName");
			codeAttribute = (String) editorProperties.get("YFCXMLBinding.codeAttribute");
			descriptionAttribute = (String) editorProperties.get("YFCXMLBinding.descriptionAttribute");
		}
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int row, int column) {
			if(table.getModel() instanceof YFCXMLTableModel){
				YFCXMLTableModel tableModel = (YFCXMLTableModel) table.getModel();
			
				if (tableModel.isCellEditable(row, column)) {
					if (isSelected) {
						if (hasFocus) {
							setForeground(table.getForeground());
							super.setBackground(table.getBackground());
						} else {
							setForeground(table.getSelectionForeground());
							super.setBackground(table.getSelectionBackground());
						}
					} else {
						setForeground(table.getForeground());
						super.setBackground(table.getBackground());
					} 
				} else {
					if (isSelected) {
						if (hasFocus) {
							super.setBackground(table.getTableHeader().getBackground());
						} else {
							setForeground(table.getSelectionForeground());
							super.setBackground(table.getSelectionBackground());
						}
					} else {
						super.setBackground(table.getTableHeader().getBackground());
					} 
				}
				// Cells the model marks in error get a line border in the look and feel's error
				// colour, or red when none is defined.
				if (tableModel.isCellInError(row, column)) {
					Color errorColor = (Color) UIManager.getDefaults().get("YFCLookAndFeel.errorColor");
					if (null == errorColor) {
						errorColor = Color.red;
					}
					this.setBorder(BorderFactory.createLineBorder(errorColor));
				} else {
					this.setBorder(null);
				}
			} else {
				if (isSelected) {
					if (hasFocus) {
						setForeground(table.getForeground());
						super.setBackground(table.getBackground());
					} else {
						setForeground(table.getSelectionForeground());
						super.setBackground(table.getSelectionBackground());
					}
				} else {
					setForeground(table.getForeground());
					// Outside an XML model the same even/odd striping as BooleanRenderer is used.
					if (row%2 == 0) {
						Color c = table.getSelectionBackground();
						super.setBackground(c.brighter());
					} else {
						super.setBackground(table.getBackground());
					}
				} 
			}
			if (null != value && !YFCCommon.isVoid(value.toString())) {
				// get the corresponding description for this code value from the list.
				boolean textHasBeenSet = false;
				YFCPanel tableParentPanel = YFCUIUtils.getParentYFCPanel(table);
				// The lookup is skipped when code and description are the same attribute, since
				// the code would simply be shown again.
				if (null != tableParentPanel && !YFCCommon.equals(this.codeAttribute, this.descriptionAttribute)) {					
					YFCElement parentPanelModel = tableParentPanel.getModel();
					if (null != parentPanelModel) {
						XMLPeon listPeon = new XMLPeon(this.listName);
						YFCElement comboListElem = listPeon.getTargetElement(parentPanelModel);
						if (null != comboListElem) {
							Iterator i = comboListElem.getChildren();
							YFCElement singleElem;
							// Only children whose node name equals the binding's attribute are
							// compared, and the first one whose code equals the value wins. For
							// code "A" with an empty description the cell shows "[A]".
							while (i.hasNext()) {
								singleElem = (YFCElement) i.next();
								if (YFCCommon.equals(listPeon.getBinding().getAttribute(), singleElem.getNodeName())) {
									if (YFCCommon.equals(singleElem.getAttribute(this.codeAttribute), value.toString())) {
										textHasBeenSet = true;
										if (!YFCCommon.isVoid(singleElem.getAttribute(this.descriptionAttribute))) {
											setValue(singleElem.getAttribute(this.descriptionAttribute));
										} else {
											setValue("[" + value.toString() + "]");
										}
										break;
									}
								}
							}
						}
					}
				} 
				// If no list, panel or matching entry is found, the raw code is shown.
				if (!textHasBeenSet) {
					setValue(value.toString());
				}
			} else {
				// Null or void values render as a single space.
				setValue(" ");
			}
			return this;
		}
	}
	
	
	private void showFilterPopup(JTable table) {
		if (table.getModel() instanceof YFCXMLTableModel) {
			YFCXMLTableModel model = (YFCXMLTableModel) table.getModel();
			// The filter dialog gets the nearest JFrame ancestor, the model and the current filter
			// stored in the table's YFCXMLBinding.YFCTableFilter client property.
			YFCTableFilterEditor filterEditor = new YFCTableFilterEditor((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, table), model, (YFCTableFilter)table.getClientProperty("YFCXMLBinding.YFCTableFilter"));
			filterEditor.setLocationRelativeTo(null);
			filterEditor.setSize(400, 250);
			filterEditor.show();
		}
	}
	
	private void processFindOn(JTable table) {
		int col = table.getSelectedColumn();
		if (col < 0) {
			col = 0;
		}
		// The selected view column is converted to a model index so the find dialog searches the
		// right data after columns are reordered. With no selected column, the first view column
		// is used.
		col = table.getColumnModel().getColumn(col).getModelIndex();

		// The model is cast to YFCXMLTableModel, so the find dialog is meant for tables backed by
		// that model.
		YFCTableFindDialog dialog = new YFCTableFindDialog(table,  (YFCXMLTableModel) table.getModel(), col);
		dialog.setLocationRelativeTo(table);
		dialog.show();
	}
}

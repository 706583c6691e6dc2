/*
 * Builds the options page of a binding wizard as five rows of label, text box and Lookup button
 * inside one group. All rows start excluded from the grid layout, and a switch on selectedOp
 * brings back only the rows the chosen control type uses, with their captions and tool tips.
 * Content assist for the shown boxes is fed by attribute paths gathered from the exposed source
 * models of the form that owns the selected widget or field extension; for a Table that list is
 * cut down to paths relative to the table's own source binding. Boxes are prefilled from an
 * existing extension's data attributes map, or for a new radio from its sibling radios, and
 * populateField writes them back under the same type-specific keys and rebuilds the binding
 * object. The constructor order is required: the widgets must exist before bindings are gathered
 * and before rows are shown and filled.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.rcpextn.model.StringContentAssistObject;
import com.pelmevel.ide.rcpextn.ui.BindingLookUpPanel;
import com.pelmevel.ide.rcpextn.ui.ExtnDialog;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class is responsible for the layout and data loading into the widgets on Options Page of Binding Wizard. It
 * provides a generic framework of layout and prefills the widgets with data depending on selected type and source form. 
 */
	
public class BindingOptionsWizardPagePanel extends Composite implements IWizardPagePanel{

	/**
	 * The five rows are shared by every control type, so one row can carry different data by type:
	 * the list row holds the checked value for Check and Radio, and the code row holds the
	 * unchecked value for Check.
	 */
	private Group grpDataBinding = null;
	private Label lblSourceBinding  = null;
	private Text txtSourceBinding  = null;
	private Button btnSourceBinding = null;
	private Label lblTargetBinding  = null;
	private Text txtTargetBinding  = null;
	private Button btnTargetBinding = null;
	private Label lblListBinding  = null;
	private Text txtListBinding  = null;
	private Button btnListBinding = null;	
	/**
	 * Receives the tool tip of whichever text box gains focus; until setMessageDisplayer is called
	 * it is null and focus changes show nothing.
	 */
	private IMessageDisplayer msgDisplayer;  
	/**
	 * Widget the binding is defined for; used to find the form id, to detect a Table, and to find
	 * sibling radios when there is no extension to edit.
	 */
	public Widget selectedWidget;		
	private Label lblCodeBinding  = null;
	private Text txtCodeBinding  = null;
	private Button btnCodeBinding = null;	

	private Label lblDescriptionBinding  = null;
	private Text txtDescriptionBinding  = null;
	private Button btnDescriptionBinding = null;	
	/**
	 * Extension being edited; when it is not void its data attributes map prefills the boxes, and
	 * its form supplies the form id if selectedWidget is null.
	 */
	private YRCFieldExtension fieldExtention;
	/**
	 * Replaced by a new panel on every Lookup click.
	 */
	private BindingLookUpPanel bindingLookUpPanel;
	/**
	 * Static, so every instance shares it: each Lookup listener reads it after the dialog call
	 * returns and copies it into its own box only when it is not void. This class only reads it.
	 */
	public static String XPATH;
	/**
	 * Content assist entries built once in the constructor; null when no form id is found or the
	 * form exposes no source models, and then no content assist is attached to any box.
	 */
	private ArrayList bindings ; 
	/**
	 * Formatted table source binding set by getRelativeBindingsForTable; populateField stores it
	 * under YRCSourceBinding for a TableColumn. It stays null when the widget is not a Table or
	 * the table has no usable binding.
	 */
	private String sourceBinding ;
	/**
	 * Chooses the row layout in createContents and, when there is no extension, whether
	 * populateEntries prefills from sibling radios.
	 */
	private int selectedOp;
	
	public static HashMap newBindingsMap = new HashMap(2);
	
	
	/**
	 * This constructor calls a method for gathering the possible binding list for the selected type. Also, it calls the
	 * createContents and populateEntries methods.
	 * @param parent
	 * @param style
	 * @param selectedOp
	 * @param selectedWidget
	 * @param fieldExtention
	 */
	public BindingOptionsWizardPagePanel(Composite parent, int style, int selectedOp, Widget selectedWidget,
			YRCFieldExtension fieldExtention) {
		super(parent, style);
		this.selectedWidget = selectedWidget;
		this.selectedOp= selectedOp;
		this.fieldExtention = fieldExtention;
		// Must run first: it creates and excludes every row widget, and each later call sets text,
		// tool tips or content assist on those widgets.
		initialize();
		// Gathered before createContents, which attaches content assist only when this list is not
		// null.
		this.bindings = getSourceBindings();	
		// Runs before populateEntries so that the captions and layout of the rows for this type
		// are in place before values are filled in.
		createContents(selectedOp);
		populateEntries(fieldExtention);
		parent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		addToolTipsToContainers();
	}
	
	/**
	 * Puts the same plugin tool tip on this composite and on the group, as the constructor does
	 * for the parent.
	 */
	private void addToolTipsToContainers(){
		setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		grpDataBinding.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));	
	}
	
	/**
	 * Chooses map keys by the extension type, compared without case; the nine types handled are
	 * Check, Combo, Label, List, Radio, TableColumn, Text, StyledText and Link, and any other type
	 * fills nothing. A key with a null value leaves its box empty, and a map that is null fills
	 * nothing.
	 */
	private void populateEntries(YRCFieldExtension fieldExtention){
		if(!YRCPlatformUI.isVoid(fieldExtention)) {			
			if(fieldExtention.getDataAttributesMap() != null){
				HashMap dataAttributesMap = fieldExtention.getDataAttributesMap();
				// Check puts the checked and unchecked values in the list and code rows, which
				// match the captions set by createContentsForCheck and the keys written by
				// populateField.
				if (fieldExtention.getType().equalsIgnoreCase("Check")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					if(dataAttributesMap.get("YRCCheckedValue") != null){
						txtListBinding.setText((String)dataAttributesMap.get("YRCCheckedValue"));
					}
					if(dataAttributesMap.get("YRCUnCheckedValue") != null){
						txtCodeBinding.setText((String)dataAttributesMap.get("YRCUnCheckedValue"));
					}
					
				}else if (fieldExtention.getType().equalsIgnoreCase("Combo")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					if(dataAttributesMap.get("YRCListBinding") != null){
						txtListBinding.setText((String)dataAttributesMap.get("YRCListBinding"));
					}
					if(dataAttributesMap.get("YRCCodeBinding") != null){
						txtCodeBinding.setText((String)dataAttributesMap.get("YRCCodeBinding"));
					}
					if(dataAttributesMap.get("YRCDescriptionBinding") != null){
						txtDescriptionBinding.setText((String)dataAttributesMap.get("YRCDescriptionBinding"));
					}
					
				}else if (fieldExtention.getType().equalsIgnoreCase("Label")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					
				}else if (fieldExtention.getType().equalsIgnoreCase("List")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					if(dataAttributesMap.get("YRCListBinding") != null){
						txtListBinding.setText((String)dataAttributesMap.get("YRCListBinding"));
					}
					if(dataAttributesMap.get("YRCCodeBinding") != null){
						txtCodeBinding.setText((String)dataAttributesMap.get("YRCCodeBinding"));
					}
					if(dataAttributesMap.get("YRCDescriptionBinding") != null){
						txtDescriptionBinding.setText((String)dataAttributesMap.get("YRCDescriptionBinding"));
					}
					
				}else if(fieldExtention.getType().equalsIgnoreCase("Radio")){
					// Radio keeps its checked value in the list row, next to the source and target
					// bindings.
					if(dataAttributesMap.get("YRCCheckedValue") != null){
						txtListBinding.setText((String)dataAttributesMap.get("YRCCheckedValue"));
					}
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					
				}else if(fieldExtention.getType().equalsIgnoreCase("TableColumn")){					
					// A table column's attribute binding goes into the source row, whose caption
					// createContentsForTableColumn sets to attribute_binding.
					if(dataAttributesMap.get("YRCTableAttributeBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCTableAttributeBinding"));
					}
					
				}else if(fieldExtention.getType().equalsIgnoreCase("Text")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					
				}else if(fieldExtention.getType().equalsIgnoreCase("StyledText")){					
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
					
				}else if(fieldExtention.getType().equalsIgnoreCase("Link")){
					if(dataAttributesMap.get("YRCSourceBinding") != null){
						txtSourceBinding.setText((String)dataAttributesMap.get("YRCSourceBinding"));
					}
					if(dataAttributesMap.get("YRCTargetBinding") != null){
						txtTargetBinding.setText((String)dataAttributesMap.get("YRCTargetBinding"));
					}
				}
			}
		} else {
			// With no extension to edit, only selectedOp 5, the radio layout, prefills anything;
			// every other value leaves all boxes empty.
			switch(selectedOp){
				
				case 5:
					populateEntriesForRadio(selectedWidget);
					break;
			}
		}
	}
	
	/*Prefill the bindings from a sibling radio button*/
	private void populateEntriesForRadio(Widget newSelectedWidget){
		// The selected widget must be a Control whose parent is a Composite, or these casts throw
		// ClassCastException.
		Widget w = ((Control)newSelectedWidget).getParent();
		Control[] controlArray = ((Composite)w).getChildren();
		// Prefills only when the selected widget is not a Composite, or is a Composite whose
		// children are void by isVoid.
		if(!ExtnToolUtils.isWidgetInsanceOfComposite(newSelectedWidget) || YRCPlatformUI.isVoid(((Composite)newSelectedWidget).getChildren()))
		{
			// The parent's children include the selected widget itself, so it is read too if its
			// extension type is Radio. When several radios carry bindings, each one overwrites the
			// last, so the last in child order wins.
			for(int i=0; i<controlArray.length; i++){
				if(ExtnToolUtils.getExtensionType(controlArray[i]).equalsIgnoreCase("Radio")){
					if(controlArray[i].getData("YRCSourceBinding") != null)
						txtSourceBinding.setText((String)controlArray[i].getData("YRCSourceBinding"));
					if(controlArray[i].getData("YRCTargetBinding") != null)
						txtTargetBinding.setText((String)controlArray[i].getData("YRCTargetBinding"));				
				}
			}
		}
	}
	
	/**
	 * Optional; without it the focus listeners below do nothing.
	 */
	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		this.msgDisplayer = msgDisplayer;
	}

	/*Add focus listeners so that tool tip text is displayed in a status line*/
	private void addMessageDisplayHandlers(final Control ctrl) {
		// Reads the tool tip when focus is gained, so the tool tips set later by createContents
		// are the ones shown, even though this listener is added first.
		ctrl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				if (msgDisplayer != null)
					msgDisplayer.showInformation(ctrl.getToolTipText());
			}
			public void focusLost(FocusEvent event) {
			}
		});
	}
	
	/**
	 * Method for creating a ArrayList of content assist objects with name space and with relative path encapsulated. These bindings
	 * are used in content assist.
	 * @return ArrayList
	 */
	public ArrayList getSourceBindings(){
		String formId = null;
		ArrayList strngBndngList = null;
		// The form id is taken from the selected widget's composite first, and from the field
		// extension's form only when there is no widget; with neither, formId stays null and no
		// paths are gathered.
		if(selectedWidget != null){
			formId = ToggleExtnAction.getIYRCComposite(selectedWidget).getFormId();
		}
		else
		if (fieldExtention != null){
			formId = fieldExtention.getForm().getID();
		}
		if(formId != null){
			HashMap srcElementMap = YRCScreenHandler.getExposedSourceModelsMap(formId);
			// A form that exposes no source models gets null rather than an empty list, which also
			// skips the table narrowing below and turns off content assist.
			if(srcElementMap == null){
				return null;
			}
			strngBndngList = new ArrayList();
			Iterator srcKeyItr = srcElementMap.keySet().iterator();
			String nSpace;
			Element element;
			while(srcKeyItr.hasNext()){
				nSpace = (String)srcKeyItr.next();
				element = (Element)srcElementMap.get(nSpace);
				// Each model root is listed under its namespace key: for a key ns whose root
				// element is Order, the walk starts at ns:/Order, adds ns:/Order/@OrderNo for an
				// attribute OrderNo, and goes on into children such as ns:/Order/OrderLine.
				String xpath = nSpace +":/"+ element.getNodeName();
				addToXPaths(xpath, element, strngBndngList);
			}			
		}
		// For a Table the full list is swapped for entries relative to the table's source binding,
		// which is also what getRelativeBindingsForTable stores in the sourceBinding field.
		if (selectedWidget instanceof Table) {
			strngBndngList = getRelativeBindingsForTable(strngBndngList);
		}		
		return strngBndngList;
	}
	
	private ArrayList getRelativeBindingsForTable(ArrayList wholeCollection) {
		// Looks up the table's binding definition stored under the data key
		// YRCTableBindingDefination; with no definition, or with a void source binding, the whole
		// list is returned unchanged and the sourceBinding field stays unset.
		YRCTableBindingData tableBindingData = (YRCTableBindingData) ((Table) selectedWidget).getData("YRCTableBindingDefination");
		if(tableBindingData == null){
			return wholeCollection;
		}
		String sourceBinding = tableBindingData.getSourceBinding();
		if(YRCPlatformUI.isVoid(sourceBinding))
			return wholeCollection;
		// Normalized to namespace:/path before the prefix test, so that it matches the form
		// ns:/Root built by getSourceBindings; the result is kept for populateField.
		sourceBinding = getFormattedSourceBinding(sourceBinding);
		this.sourceBinding = sourceBinding;
		String namespaceOfTheSourceBinding = YRCModelManager.getBindingNamespace(sourceBinding);
		int sbLenght = sourceBinding.length();
		ArrayList messageList = new ArrayList();
		Object bindingName = null;
		// Matching entries are changed in place rather than copied, so the objects in the returned
		// list are the same objects that were in wholeCollection.
		for(Object asp : wholeCollection){
            bindingName = ((StringContentAssistObject)asp).getDisplayName();
			// Keeps an entry only if its name starts with the binding, is longer than it, and the
			// binding ends on a path step: either the binding ends in a slash or the next
			// character is one. With binding ns:/Order, ns:/Order/OrderLine/@Qty is kept as
			// OrderLine/@Qty, but ns:/OrderHeader/@Id is dropped because the next character is H,
			// and ns:/Order alone is dropped because it is not longer.
			if(bindingName.toString().startsWith(sourceBinding) && bindingName.toString().length()>sbLenght && (sourceBinding.endsWith("/") || bindingName.toString().charAt(sbLenght)=='/')){
				bindingName = bindingName.toString().substring(sbLenght);
				// When the binding does not end in a slash, the remainder starts with one, because
				// of the test above, and that slash is removed.
				if(bindingName.toString().startsWith("/"))
					bindingName = bindingName.toString().substring(1);
				((StringContentAssistObject)asp).setDisplayName(bindingName.toString());
				((StringContentAssistObject)asp).setDescription(bindingName.toString());
				messageList.add(asp);
			}
		}
		return messageList;
	}
	
	/**
	 * Rebuilds a binding as namespace:/path: removeXpathStrings runs first, the namespace is taken
	 * from getBindingNamespace, everything up to and including the first colon is dropped, and one
	 * leading slash is removed. If N is the namespace returned, X:/Order and X:Order both become
	 * N:/Order.
	 */
	private String getFormattedSourceBinding(String sourceBinding) {
            sourceBinding = YRCModelManager.removeXpathStrings(sourceBinding);
        
        //get target namespace of the binding
        String targetNamespace = YRCModelManager.getBindingNamespace(sourceBinding);
        // Only the first colon counts; anything after it, colons included, stays part of the path.
        if(sourceBinding.indexOf(":") != -1)
            sourceBinding = sourceBinding.substring(sourceBinding.indexOf(":")+1);
            
        if(sourceBinding.indexOf("/")==0) {                     
             sourceBinding = sourceBinding.substring(1);        
        } 
        
        // A binding with no colon keeps its whole text as the path and still gets the namespace
        // prefix.
        String formattedBinding = targetNamespace + ":/" +sourceBinding;
        return formattedBinding;
    }
	/*
	 * Add XPath starting from Root to all Leaf Nodes to Strngbndnglst
	 */
	private void addToXPaths(String xPath, Element element, ArrayList strngbndnglst) {
		// Walks depth first and adds only attribute paths: an element's own attributes come before
		// any of its children's, so root ns:/A with attribute x and child B with attribute y gives
		// ns:/A/@x, then ns:/A/B/@y. An element with no attributes adds no entry of its own.
		// Sibling elements with the same name each add their paths, so duplicates are not merged.
		NamedNodeMap attributes = element.getAttributes();
		int count = attributes.getLength();
		for (int counter = 0 ; counter < count; counter++) {
			Node attr = attributes.item(counter);			
			String attrXPath = xPath + "/@"+attr.getNodeName();
			strngbndnglst.add( new StringContentAssistObject(attrXPath, attrXPath, null));
		}
		Iterator itrChildren = YRCXmlUtils.getChildren(element);
		while(itrChildren.hasNext()){
			Element childElement = (Element)itrChildren.next();
			String xpath = xPath +"/"+ childElement.getNodeName();
			addToXPaths(xpath,childElement,strngbndnglst);
		}
	}
		
	private void initialize() {
		setLayout(new GridLayout());
		// Creates and excludes all five rows; this must come before the focus listeners below,
		// which need the text boxes to exist.
		createGrpDataBinding();
		this.setSize(new Point(350, 181));
		//Add focus listeners so that tool tip text is displayed in a status line
		addMessageDisplayHandlers(txtSourceBinding);
		addMessageDisplayHandlers(txtTargetBinding);
		addMessageDisplayHandlers(txtListBinding);
		addMessageDisplayHandlers(txtCodeBinding);
		addMessageDisplayHandlers(txtDescriptionBinding);
	}
	
	/**
	 * This method creates the layout for the options page which includes labels and text boxes. The arrangement is 
	 * dependent on the type selected.
	 * @param selectedOp
	 */
	private void createContents(int selectedOp){
		// Shows rows by selectedOp: 4 shows four rows, 7 and 8 show all five, 5 shows three, 12, 6
		// and 13 show two, 2 and 9 show one. Any other value leaves every row excluded, and 6 and
		// 13 share the text layout.
		switch(selectedOp){
			case 4:				
				createContentsForCheck();
				break;		
			case 7:
				createContentsForCombo();
				break;
			case 2:
				createContentsForLabel();
				break;
			case 12:
				createContentsForLink();
				break;
			case 8:
				createContentsForList();
				break;
			case 5:
				createContentsForRadio();
				break;
			case 9:
				createContentsForTableColumn();					
				break;
			case 6:				
				createContentsForText();					
				break;
			case 13:				
				createContentsForText();					
				break;			
		}
	}
	
	/**
	 * Setting exclude to false brings each widget back into the grid so it takes a cell again.
	 * Content assist goes only on the boxes shown, and only when bindings were found. Check shows
	 * four rows, with the list and code rows captioned as the checked and unchecked bindings.
	 */
	private void createContentsForCheck(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		lblListBinding.setText(YRCPlatformUI.getString("checked_binding"));
		lblCodeBinding.setText(YRCPlatformUI.getString("unchecked_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		txtListBinding.setToolTipText(YRCPlatformUI.getString("checked_binding_tooltip"));
		txtCodeBinding.setToolTipText(YRCPlatformUI.getString("unchecked_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
			new YDEContentAssistCreator(txtListBinding, bindings);
			new YDEContentAssistCreator(txtCodeBinding, bindings);		
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;
		((GridData)lblListBinding.getLayoutData()).exclude = false;
		((GridData)lblCodeBinding.getLayoutData()).exclude = false;	
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)txtListBinding.getLayoutData()).exclude = false;
		((GridData)txtCodeBinding.getLayoutData()).exclude = false;	
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnListBinding.getLayoutData()).exclude = false;
		((GridData)btnCodeBinding.getLayoutData()).exclude = false;	
	}
	
	
	/**
	 * Each call builds a new lookup panel on a new Shell on the default display and opens it in a
	 * 400 by 300 ExtnDialog titled by titleKey; the calling listener reads XPATH once open
	 * returns.
	 */
	protected void showBindingTreePanel(String titleKey){
		bindingLookUpPanel = new BindingLookUpPanel(new  Shell(Display.getDefault()), 0, selectedWidget, fieldExtention);
		bindingLookUpPanel.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		new ExtnDialog(bindingLookUpPanel, 400, 300, titleKey, null).open();
		
	}
	
	/**
	 * Combo shows all five rows, captioned for source, target, list, code and description
	 * bindings, with content assist on every box.
	 */
	private void createContentsForCombo(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		lblListBinding.setText(YRCPlatformUI.getString("list_binding"));
		lblCodeBinding.setText(YRCPlatformUI.getString("code_binding"));
		lblDescriptionBinding.setText(YRCPlatformUI.getString("description_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		txtListBinding.setToolTipText(YRCPlatformUI.getString("list_binding_tooltip"));
		txtCodeBinding.setToolTipText(YRCPlatformUI.getString("code_binding_tooltip"));
		txtDescriptionBinding.setToolTipText(YRCPlatformUI.getString("description_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
			new YDEContentAssistCreator(txtListBinding, bindings);
			new YDEContentAssistCreator(txtCodeBinding, bindings);
			new YDEContentAssistCreator(txtDescriptionBinding, bindings);
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;
		((GridData)lblListBinding.getLayoutData()).exclude = false;
		((GridData)lblCodeBinding.getLayoutData()).exclude = false;
		((GridData)lblDescriptionBinding.getLayoutData()).exclude = false;	
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)txtListBinding.getLayoutData()).exclude = false;
		((GridData)txtCodeBinding.getLayoutData()).exclude = false;
		((GridData)txtDescriptionBinding.getLayoutData()).exclude = false;	
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnListBinding.getLayoutData()).exclude = false;
		((GridData)btnCodeBinding.getLayoutData()).exclude = false;	
		((GridData)btnDescriptionBinding.getLayoutData()).exclude = false;
	}
	
	/**
	 * Label shows only the source row.
	 */
	private void createContentsForLabel(){	
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		if(bindings != null)
			new YDEContentAssistCreator(txtSourceBinding, bindings);
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
	}
	
	/**
	 * Link shows the source and target rows, like the text layout.
	 */
	private void createContentsForLink(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;	
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
	}
	
	/**
	 * List uses the same five captions, tool tips and rows as Combo.
	 */
	private void createContentsForList(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		lblListBinding.setText(YRCPlatformUI.getString("list_binding"));
		lblCodeBinding.setText(YRCPlatformUI.getString("code_binding"));
		lblDescriptionBinding.setText(YRCPlatformUI.getString("description_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		txtListBinding.setToolTipText(YRCPlatformUI.getString("list_binding_tooltip"));
		txtCodeBinding.setToolTipText(YRCPlatformUI.getString("code_binding_tooltip"));
		txtDescriptionBinding.setToolTipText(YRCPlatformUI.getString("description_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
			new YDEContentAssistCreator(txtListBinding, bindings);
			new YDEContentAssistCreator(txtCodeBinding, bindings);
			new YDEContentAssistCreator(txtDescriptionBinding, bindings);
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;
		((GridData)lblListBinding.getLayoutData()).exclude = false;
		((GridData)lblCodeBinding.getLayoutData()).exclude = false;	
		((GridData)lblDescriptionBinding.getLayoutData()).exclude = false;	
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)txtListBinding.getLayoutData()).exclude = false;
		((GridData)txtCodeBinding.getLayoutData()).exclude = false;	
		((GridData)txtDescriptionBinding.getLayoutData()).exclude = false;	
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnListBinding.getLayoutData()).exclude = false;
		((GridData)btnCodeBinding.getLayoutData()).exclude = false;	
		((GridData)btnDescriptionBinding.getLayoutData()).exclude = false;	
	}
	
	/**
	 * Radio shows three rows and captions the list row as the checked binding, which matches the
	 * YRCCheckedValue key used by populateEntries and populateField.
	 */
	private void createContentsForRadio(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		lblListBinding.setText(YRCPlatformUI.getString("checked_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		txtListBinding.setToolTipText(YRCPlatformUI.getString("checked_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
			new YDEContentAssistCreator(txtListBinding, bindings);
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;
		((GridData)lblListBinding.getLayoutData()).exclude = false;	
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)txtListBinding.getLayoutData()).exclude = false;	
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnListBinding.getLayoutData()).exclude = false;
	}	
	
	/**
	 * A table column shows only the source row, captioned as the attribute binding; when the
	 * selected widget is a Table its content assist offers the table-relative paths.
	 */
	private void createContentsForTableColumn(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("attribute_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("attribute_binding_tooltip"));
		if(bindings!= null)
			new YDEContentAssistCreator(txtSourceBinding, bindings);
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;		
	}
	
	/**
	 * Used for selectedOp 6 and 13; populateEntries and populateField treat Text and StyledText
	 * the same, with source and target keys.
	 */
	private void createContentsForText(){			
		lblSourceBinding.setText(YRCPlatformUI.getString("source_binding"));
		lblTargetBinding.setText(YRCPlatformUI.getString("target_binding"));
		txtSourceBinding.setToolTipText(YRCPlatformUI.getString("source_binding_tooltip"));
		txtTargetBinding.setToolTipText(YRCPlatformUI.getString("target_binding_tooltip"));
		if(bindings!=null){
			new YDEContentAssistCreator(txtSourceBinding, bindings);
			new YDEContentAssistCreator(txtTargetBinding, bindings);
		}
		((GridData)lblSourceBinding.getLayoutData()).exclude = false;
		((GridData)lblTargetBinding.getLayoutData()).exclude = false;		
		((GridData)txtSourceBinding.getLayoutData()).exclude = false;
		((GridData)txtTargetBinding.getLayoutData()).exclude = false;
		((GridData)btnSourceBinding.getLayoutData()).exclude = false;
		((GridData)btnTargetBinding.getLayoutData()).exclude = false;
	}
	
	/**
	 * This method is used for layout of data binding group.
	 */
	private void createGrpDataBinding() {
		// Each widget gets its own GridData because exclude is later switched per widget; a shared
		// GridData would bring in or leave out several widgets at once.
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = GridData.CENTER;
		GridData gridData23 = new GridData();
		gridData23.horizontalAlignment = GridData.FILL;
		gridData23.verticalAlignment = GridData.CENTER;
		GridData gridData22 = new GridData();
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.CENTER;
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.CENTER;
		GridData gridData20 = new GridData();
		gridData20.horizontalAlignment = GridData.FILL;
		gridData20.verticalAlignment = GridData.CENTER;
		GridData gridData19 = new GridData();
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.verticalAlignment = GridData.CENTER;
		GridData gridData17 = new GridData();
		gridData17.horizontalAlignment = GridData.FILL;
		gridData17.verticalAlignment = GridData.CENTER;
		GridData gridData18 = new GridData();
		gridData18.horizontalAlignment = GridData.FILL;
		gridData18.verticalAlignment = GridData.CENTER;
		GridData gridData16 = new GridData();
		gridData16.horizontalAlignment = GridData.FILL;
		gridData16.verticalAlignment = GridData.CENTER;
		GridData gridData15 = new GridData();
		gridData15.horizontalAlignment = GridData.FILL;
		gridData15.verticalAlignment = GridData.CENTER;
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.verticalAlignment = GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		GridData gridData10 = new GridData();
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalAlignment = GridData.FILL;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		GridData gridData8 = new GridData();
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.marginHeight = 5;
		gridLayout4.verticalSpacing = 5;
		// Three columns make each row a label, a text box and a Lookup button, so the creation
		// order below fixes the row order: source, target, list, code, description.
		gridLayout4.numColumns = 3;
		gridLayout4.horizontalSpacing = 5;
		gridLayout4.marginWidth = 5;
		grpDataBinding = new Group(this, SWT.NONE);
		grpDataBinding.setText(YRCPlatformUI.getString("data_binding"));
		grpDataBinding.setLayoutData(gridData7);
		grpDataBinding.setLayout(gridLayout4);
		lblSourceBinding = new Label(grpDataBinding, SWT.NONE);
		lblSourceBinding.setLayoutData(gridData17);
		txtSourceBinding = new Text(grpDataBinding, SWT.BORDER);
		txtSourceBinding.setLayoutData(gridData8);
		txtSourceBinding.setFocus();
		btnSourceBinding = new Button(grpDataBinding, SWT.NONE);
		btnSourceBinding.setText(YRCPlatformUI.getString("Lookup"));
		btnSourceBinding.setLayoutData(gridData18);
		lblTargetBinding = new Label(grpDataBinding, SWT.NONE);
		lblTargetBinding.setLayoutData(gridData22);
		txtTargetBinding = new Text(grpDataBinding, SWT.BORDER);
		txtTargetBinding.setLayoutData(gridData10);
		btnTargetBinding = new Button(grpDataBinding, SWT.NONE);
		btnTargetBinding.setText(YRCPlatformUI.getString("Lookup"));
		btnTargetBinding.setLayoutData(gridData19);
		lblListBinding = new Label(grpDataBinding, SWT.NONE);
		lblListBinding.setLayoutData(gridData14);
		txtListBinding = new Text(grpDataBinding, SWT.BORDER);
		txtListBinding.setLayoutData(gridData11);
		btnListBinding = new Button(grpDataBinding, SWT.NONE);
		btnListBinding.setText(YRCPlatformUI.getString("Lookup"));
		btnListBinding.setLayoutData(gridData20);
		lblCodeBinding = new Label(grpDataBinding, SWT.NONE);
		lblCodeBinding.setLayoutData(gridData15);
		txtCodeBinding = new Text(grpDataBinding, SWT.BORDER);
		txtCodeBinding.setLayoutData(gridData12);
		btnCodeBinding = new Button(grpDataBinding, SWT.NONE);
		btnCodeBinding.setText(YRCPlatformUI.getString("Lookup"));
		btnCodeBinding.setLayoutData(gridData21);
		lblDescriptionBinding = new Label(grpDataBinding, SWT.NONE);
		lblDescriptionBinding.setLayoutData(gridData16);
		txtDescriptionBinding = new Text(grpDataBinding, SWT.BORDER);
		txtDescriptionBinding.setLayoutData(gridData9);
		btnDescriptionBinding = new Button(grpDataBinding, SWT.NONE);
		btnDescriptionBinding.setText(YRCPlatformUI.getString("Lookup"));
		btnDescriptionBinding.setLayoutData(gridData23);
		
		((GridData)lblSourceBinding.getLayoutData()).exclude = true;
		((GridData)lblTargetBinding.getLayoutData()).exclude = true;
		((GridData)lblListBinding.getLayoutData()).exclude = true;
		((GridData)lblCodeBinding.getLayoutData()).exclude = true;	
		((GridData)lblDescriptionBinding.getLayoutData()).exclude = true;	
		
		((GridData)txtSourceBinding.getLayoutData()).exclude = true;
		((GridData)txtTargetBinding.getLayoutData()).exclude = true;
		((GridData)txtListBinding.getLayoutData()).exclude = true;
		((GridData)txtCodeBinding.getLayoutData()).exclude = true;	
		((GridData)txtDescriptionBinding.getLayoutData()).exclude = true;
		
		((GridData)btnSourceBinding.getLayoutData()).exclude = true;
		((GridData)btnTargetBinding.getLayoutData()).exclude = true;
		((GridData)btnListBinding.getLayoutData()).exclude = true;
		((GridData)btnCodeBinding.getLayoutData()).exclude = true;	
		((GridData)btnDescriptionBinding.getLayoutData()).exclude = true;
		
		// Listeners are added once here, for all five buttons, whether or not their rows end up
		// shown.
		addListeners();
	}
	
	
	/**
	 * This method is used to add selection listeners to Lookup buttons.
	 */
	private void addListeners(){
		// Each Lookup button opens the dialog with its own title key and copies the static XPATH
		// into its own box; when XPATH is void the box keeps what was typed.
		btnSourceBinding.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {										
				showBindingTreePanel("source_binding_title");
				if (!YRCPlatformUI.isVoid(XPATH))
					txtSourceBinding.setText(XPATH);
			}			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnTargetBinding.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {														
				showBindingTreePanel("target_binding_title");
				if (!YRCPlatformUI.isVoid(XPATH))
					txtTargetBinding.setText(XPATH);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnListBinding.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {														
				showBindingTreePanel("list_binding_title");	
				if (!YRCPlatformUI.isVoid(XPATH))
					txtListBinding.setText(XPATH);
			}			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnCodeBinding.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {														
				showBindingTreePanel("code_binding_title");
				if (!YRCPlatformUI.isVoid(XPATH))
					txtCodeBinding.setText(XPATH);
			}		
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnDescriptionBinding.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {														
				showBindingTreePanel("description_binding_title");
				if (!YRCPlatformUI.isVoid(XPATH))
					txtDescriptionBinding.setText(XPATH);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * This method is responsible for setting data into the fieldExtention attribute values. It sets the data typed by user into
	 * the corresponding attribute ( Checked Value or data entered in source binding of particular type).  
	 */
	public void populateField(YRCFieldExtension fieldExtention) {
		// Writes the box texts back under the same keys populateEntries reads, so an unedited
		// value goes out unchanged; an empty box stores an empty string, not a missing key. Keys
		// the current type does not write are kept in the map.
		HashMap dataAttributesMap = fieldExtention.getDataAttributesMap();
		if(null == dataAttributesMap)
			dataAttributesMap = new HashMap();
		// Types are compared without case, as in populateEntries; a type none of the branches
		// match leaves the map as it was, but it is still stored and the binding object is still
		// rebuilt.
		if (fieldExtention.getType().equalsIgnoreCase("Check")){
			dataAttributesMap.put("YRCCheckedValue", txtListBinding.getText());
			dataAttributesMap.put("YRCUnCheckedValue", txtCodeBinding.getText());
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			
		}else if (fieldExtention.getType().equalsIgnoreCase("Combo")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			dataAttributesMap.put("YRCListBinding", txtListBinding.getText());
			dataAttributesMap.put("YRCCodeBinding", txtCodeBinding.getText());
			dataAttributesMap.put("YRCDescriptionBinding", txtDescriptionBinding.getText());
			
		}else if (fieldExtention.getType().equalsIgnoreCase("Label")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
		}else if (fieldExtention.getType().equalsIgnoreCase("List")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			dataAttributesMap.put("YRCListBinding", txtListBinding.getText());
			dataAttributesMap.put("YRCCodeBinding", txtCodeBinding.getText());
			dataAttributesMap.put("YRCDescriptionBinding", txtDescriptionBinding.getText());
			
		}else if(fieldExtention.getType().equalsIgnoreCase("Radio")){
			dataAttributesMap.put("YRCCheckedValue", txtListBinding.getText());
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			
		}else if(fieldExtention.getType().equalsIgnoreCase("TableColumn")){
			// The attribute binding typed by the user goes under its own key, while
			// YRCSourceBinding gets the formatted table binding from the field, which is null
			// unless getRelativeBindingsForTable found one.
			dataAttributesMap.put("YRCTableAttributeBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCSourceBinding", sourceBinding);
			
		}else if(fieldExtention.getType().equalsIgnoreCase("Text")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			
		}else if(fieldExtention.getType().equalsIgnoreCase("StyledText")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
			
		}else if(fieldExtention.getType().equalsIgnoreCase("Link")){
			dataAttributesMap.put("YRCSourceBinding", txtSourceBinding.getText());
			dataAttributesMap.put("YRCTargetBinding", txtTargetBinding.getText());
		}
		
		// The map must be stored before getBindingObject is called, since that call is passed the
		// map read back from the extension and so sees the values just written.
		fieldExtention.setDataAttributesMap(dataAttributesMap);
		fieldExtention.setBindingObject(YRCUIExtensionHandler.getBindingObject(fieldExtention, fieldExtention.getDataAttributesMap()));
	}

	
}

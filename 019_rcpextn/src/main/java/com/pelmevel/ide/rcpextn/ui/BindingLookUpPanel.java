/*
 * Lets the user pick a data binding XPath by browsing the screen's exposed source models as a tree
 * and choosing an attribute node. The constructor resolves the form's source model map via
 * populateSourceBindings, feeds it to a TreeViewer, and shows the path of the selected attribute
 * in a text field. The chosen path goes to the static BindingOptionsWizardPagePanel.XPATH when OK
 * is pressed or an attribute is double-clicked, and Cancel clears it. Every one of these actions
 * disposes the hosting shell. For a Table widget, both the tree and the resulting path are made
 * relative to the table's own source binding.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.rcpextn.model.BindingTreeModelContentProvider;
import com.pelmevel.ide.rcpextn.model.BindingTreeModelLabelProvider;
import com.pelmevel.ide.rcpextn.wizards.BindingOptionsWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The OK and Cancel buttons, the double-click on an attribute and the selection listener all share
 * xPath. Each exit path disposes getShell(), so this panel expects to be the whole content of its
 * own shell.
 */
public class BindingLookUpPanel extends Composite {

	private Composite pnlBindingParent = null;

	private Composite pnlBindingHeader = null;
	private Composite pnlBindingTree = null;
	private Composite pnlBindingButtons = null;

	private Tree treeBinding = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Label lblXPath = null;
	/**
	 * Either this or fieldExtention supplies the form ID. A Table here also switches on the
	 * table-relative filtering and paths.
	 */
	private Widget selectedWidget;
	private YRCFieldExtension fieldExtention;
	private TreeViewer trvwrBindingViewer;
	/**
	 * Holds the path of the most recently selected attribute. OK only copies it out when it is
	 * non-void.
	 */
	private String xPath;
	private Text txtXPath = null;
	/**
	 * Maps a namespace key to the root Element of that source model, and is the TreeViewer input.
	 * It stays null when no map is found for the form, and the tree then gets no input or
	 * listeners.
	 */
	private HashMap bindingSourceModel;

	public BindingLookUpPanel(Composite parent, int style,
			Widget selectedWidget, YRCFieldExtension fieldExtention) {
		super(parent, style);
		this.selectedWidget = selectedWidget;
		this.fieldExtention = fieldExtention;
		// The fields must be assigned before initialize(), because building the tree calls
		// populateSourceBindings, which reads them.
		initialize();
		// This must run after initialize(), since the panels it sets tooltips on are created
		// there.
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlBindingParent.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlBindingHeader.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlBindingTree.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlBindingButtons.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip")); //$NON-NLS-1$
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		createPnlBindingParent();
		this.setLayout(new FillLayout());
		this.setSize(new org.eclipse.swt.graphics.Point(300, 200));
	}

	/**
	 * This method initializes pnlBindingParent
	 * 
	 * @return void
	 */
	private void createPnlBindingParent() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 5;
		pnlBindingParent = new Composite(this, SWT.NONE);
		// The header, tree and button panels are created in that order, and that order makes them
		// the top-to-bottom rows of the one-column grid.
		createPnlBindingHeader();
		createPnlBindingTree();
		pnlBindingParent.setLayout(gridLayout1);
		createPnlBindingButtons();
	}

	/**
	 * This method initializes pnlBindingHeader
	 * 
	 * @return void
	 */
	private void createPnlBindingHeader() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		pnlBindingHeader = new Composite(pnlBindingParent, SWT.NONE);
		pnlBindingHeader.setLayoutData(gridData6);
		pnlBindingHeader.setLayout(gridLayout3);
		lblXPath = new Label(pnlBindingHeader, SWT.NONE);
		lblXPath.setText(YRCPlatformUI.getString("XPath")); //$NON-NLS-1$
		txtXPath = new Text(pnlBindingHeader, SWT.NONE);
		txtXPath.setBackground(new Color(Display.getCurrent(), 236, 233, 216));
		txtXPath.setLayoutData(gridData);
	}

	/**
	 * This method initializes pnlBindingTree
	 * 
	 * @return void
	 */
	private void createPnlBindingTree() {
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		pnlBindingTree = new Composite(pnlBindingParent, SWT.NONE);
		pnlBindingTree.setLayoutData(gridData1);
		createTreeBinding();
		pnlBindingTree.setLayout(gridLayout2);
	}

	/**
	 * This method initializes pnlBindingButtons
	 * 
	 * @return void
	 */
	private void createPnlBindingButtons() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		pnlBindingButtons = new Composite(pnlBindingParent, SWT.NONE);
		pnlBindingButtons.setLayout(new RowLayout());
		pnlBindingButtons.setLayoutData(gridData2);
		btnOk = new Button(pnlBindingButtons, SWT.NONE);
		btnOk.setText(YRCPlatformUI.getString("OK")); //$NON-NLS-1$
		btnCancel = new Button(pnlBindingButtons, SWT.NONE);
		btnCancel.setText(YRCPlatformUI.getString("Cancel")); //$NON-NLS-1$
		addListeners();
	}

	private void addListeners() {
		btnOk.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				// A void path leaves any earlier XPATH value in place rather than overwriting it.
				if (!YRCPlatformUI.isVoid(xPath))
					BindingOptionsWizardPagePanel.XPATH = xPath;
				getShell().dispose();

			}
		});

		btnCancel.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				// Cancel writes an empty string, so the caller sees no selection even if an
				// attribute was highlighted.
				BindingOptionsWizardPagePanel.XPATH = ""; //$NON-NLS-1$
				getShell().dispose();

			}
		});

	}

	/**
	 * This method initializes Tree
	 * 
	 * @return void
	 */
	private void createTreeBinding() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		treeBinding = new Tree(pnlBindingTree, SWT.NONE);
		treeBinding.setLayoutData(gridData);

		trvwrBindingViewer = new TreeViewer(treeBinding);
		trvwrBindingViewer
				.setContentProvider(new BindingTreeModelContentProvider());
		trvwrBindingViewer.setLabelProvider(new BindingTreeModelLabelProvider());
		// Only the side effect on bindingSourceModel is used here. An empty map returned for a
		// missing form leaves the field null, which skips the block below.
		populateSourceBindings();
		if (bindingSourceModel != null) {
			trvwrBindingViewer.setInput(bindingSourceModel);
			trvwrBindingViewer.refresh();
			// Level 2 shows the namespace roots and their first children.
			trvwrBindingViewer.expandToLevel(2);
			addTreeListner();

		}
	}

	private void addTreeListner() {

		trvwrBindingViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent arg0) {

				if (arg0.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) arg0
							.getSelection();
					// Only Attr nodes produce a path. Double-clicking an element node does
					// nothing, so the user stays in the dialog.
					Object objSelectedNode = selection.getFirstElement();
					if (objSelectedNode != null
							&& objSelectedNode instanceof Attr) {
						Attr attrNode = (Attr) objSelectedNode;
						xPath = getXPath(attrNode);
						txtXPath.setText(xPath);
						if (!YRCPlatformUI.isVoid(xPath))
							BindingOptionsWizardPagePanel.XPATH = xPath;
						getShell().dispose();
					}
				}
			}
		});

		// A single click only previews the path in the text field, and the shell stays open.
		trvwrBindingViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent arg0) {
				if (arg0.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) arg0
							.getSelection();
					Object objSelectedNode = selection.getFirstElement();
					if (objSelectedNode != null
							&& objSelectedNode instanceof Attr) {
						Attr attrNode = (Attr) objSelectedNode;
						xPath = getXPath(attrNode);
						txtXPath.setText(xPath);
					}
				}
			}
		});

	}

	/**
	 * This is a reverse lookup: it returns the first key whose root Element belongs to the given
	 * document, or null if none does or no model is loaded.
	 */
	protected String getNamespace(Document document) {
		String namespace = null;
		if (bindingSourceModel != null) {

			Iterator keySet = bindingSourceModel.keySet().iterator();
			while (keySet.hasNext()) {
				String ns = (String) keySet.next();
				Element element = (Element) bindingSourceModel.get(ns);
				if (YRCPlatformUI.equals(document, element.getOwnerDocument())) {
					namespace = ns;
					break;
				}

			}
		}
		return namespace;
	}

	protected String getXPath(Attr attrNode) {
		String xPath = ""; //$NON-NLS-1$
		if (!YRCPlatformUI.isVoid(attrNode)) {

			String path = "/@" + attrNode.getNodeName(); //$NON-NLS-1$
			Element elem = attrNode.getOwnerElement();
			String elemname = elem.getNodeName();
			xPath = "/" + elemname + path; //$NON-NLS-1$
			String rootName = elem.getOwnerDocument().getDocumentElement()
					.getNodeName();
			// The climb stops at the first ancestor whose name equals the document element's name,
			// not by checking node identity.
			while (!rootName.equals(elemname)) {
				Node node = elem.getParentNode();
				if (node != null) {
					elemname = node.getNodeName();
					elem = (Element) elem.getParentNode();
					xPath = "/" + elemname + xPath; //$NON-NLS-1$
				}
			}
		
			// The namespace is prefixed directly onto the leading slash, which gives the same
			// "ns:/..." shape that getFormattedSourceBinding produces. This lets the table prefix
			// below be matched.
			if (!YRCPlatformUI.isVoid(getNamespace(attrNode.getOwnerDocument()))){
				xPath = getNamespace(attrNode.getOwnerDocument()) + ":" + xPath;
			}
		}
		
		// For tables, the path is cut to be relative to the row binding. With binding
		// "ns:/Order/Lines", the path "ns:/Order/Lines/Line/@Id" becomes "/Line/@Id", and then
		// "Line/@Id" once the leading slash is dropped.
		if(selectedWidget instanceof Table){
			String bindingPath = getSourceBindingForTable((Table)selectedWidget);
			bindingPath=getFormattedSourceBinding(bindingPath);
			if(xPath.startsWith(bindingPath)){
				xPath = xPath.substring(bindingPath.length());
			}
			if(xPath.startsWith("/"))
				xPath = xPath.substring(1);
		}
		
			
		
		return xPath;
	}

	
	private String getSourceBindingForTable(Table selectedWidget2) {
	
		// This reads the table binding definition stored on the widget under the key
		// "YRCTableBindingDefination".
		YRCTableBindingData defination = (YRCTableBindingData) selectedWidget2.getData("YRCTableBindingDefination"); //$NON-NLS-1$
		return defination.getSourceBinding();
		
	}

	/**
	 * The form ID comes from the selected widget's composite, or, failing that, from the field
	 * extension's form. When no map is found, this traces, returns a fresh empty map and does not
	 * assign bindingSourceModel.
	 */
	public HashMap populateSourceBindings() {
		HashMap returnValue = null;
		String formId = null;
		if (this.selectedWidget != null) {
			formId = ToggleExtnAction
					.getIYRCComposite(this.selectedWidget).getFormId();
		} else if (this.fieldExtention != null) {
			formId = fieldExtention.getForm().getID();
		}

		if (formId != null)
			returnValue = YRCScreenHandler
					.getExposedSourceModelsMap(formId);

		if (returnValue == null) {
			YRCPlatformUI.trace("Exposed source model map not found for screen: " + formId); //$NON-NLS-1$
			return new HashMap();
		}
		
		// For a table, the field can end up null when the table has no source binding, because the
		// filter returns null in that case.
		if(selectedWidget instanceof Table)
			returnValue = getFilteredSourceModelForTable(returnValue);

		this.bindingSourceModel = returnValue;
		return returnValue;
	}

	/**
	 * This keeps only the entry whose key matches the binding's namespace. It replaces that
	 * entry's root with the element the binding path resolves to, so the tree starts at the
	 * table's bound element.
	 */
	private HashMap getFilteredSourceModelForTable(HashMap sourceDocs) {
		HashMap sourceDocumentsToReturn;
		
		Table table = (Table)selectedWidget;
		
		sourceDocumentsToReturn = new HashMap();
		
		String sourceBinding = getSourceBindingForTable(table);
		
		// A void source binding gives no filtered model at all, rather than an empty one.
		if(YRCPlatformUI.isVoid(sourceBinding)){
			return null;
		}
		sourceBinding = getFormattedSourceBinding(sourceBinding);
		
		String namespace = YRCModelManager.getBindingNamespace(sourceBinding);
		Set<String> keys = sourceDocs.keySet();
		// Other namespaces are dropped, so the returned map has at most one entry.
		for(String key : keys){
			if(key.equals(namespace)){
				Element e = (Element)sourceDocs.get(key);
				e = YRCModelManager.getTargetElement(e, sourceBinding, false);
				sourceDocumentsToReturn.put(key, e);
			}
		}
		
		return sourceDocumentsToReturn;
	}
	
	/**
	 * This normalises a binding to "namespace:/path". The text up to the first colon is removed,
	 * then one leading slash, and the namespace from getBindingNamespace is put back in front. If
	 * that namespace is ns, an input ending in ":/Order/Lines" becomes "ns:/Order/Lines".
	 */
	private String getFormattedSourceBinding(String sourceBinding){
		sourceBinding = YRCModelManager.removeXpathStrings(sourceBinding);
		String namespace = YRCModelManager.getBindingNamespace(sourceBinding);
		if(sourceBinding.indexOf(":")!=-1)
			sourceBinding = sourceBinding.substring(sourceBinding.indexOf(":")+1);
		if(sourceBinding.indexOf("/")==0)
			sourceBinding = sourceBinding.substring(1);
		
		return namespace+":/"+sourceBinding;
	}

}

/*
 * Builds a panel that shows the data models of the screen in focus and saves them as blank XML
 * templates. On construction it lays out the widgets and finds the active form's YRCScreenHandler.
 * It takes the handler's two-level map of form ids to namespace-named model Elements, then fills
 * the form-id and page-id fields and a tree over that map. Selecting a model row shows its XML in
 * the text area. The browse button fills the directory field, and the save button writes every
 * model as formId/namespace.xml under that directory and closes the shell.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Element;

public class YRCScreenModelsPanel extends Composite implements
		IYRCNotExtensible {

	private Composite pnlRoot = null;
	private Composite cmpInfo = null;
	private Label lblInfo = null;
	private Composite cmpScreenModels = null;
	private Text txtModelsTemplate = null;
	private Composite cmpButtons = null;
	private Button btnBrowse = null;
	private Button btnSave = null;

	/**
	 * Maps form id to an inner map of namespace name to model Element; stays an empty HashMap when
	 * no screen handler is found, which leaves the tree without input.
	 */
	private Map formsModelsMap = new HashMap();

	private Label lblTemplatesDirPath = null;
	private Text txtTemplatesDirPath = null;
	private Tree treeModels = null;
	private TreeViewer treeModelsViewer;
	private YRCScreenHandler screenHandler;

	/**
	 * Order matters: widgets must exist before populateControls writes to them, the handler and
	 * map must be found before they are shown, and listeners are attached last to controls that
	 * already exist.
	 */
	public YRCScreenModelsPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		setScreenModels();
		populateControls();
		addListeners();
	}

	private void addListeners() {
		treeModelsViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						handleEvent(event.getSelection());
					}
				});

		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				YRCScreenModelsPanel.this.getTemplatesDirectory();
			}
		});

		btnSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				YRCScreenModelsPanel.this.saveTemplateXmls();
			}
		});
	}

	/**
	 * Only the first selected element is used; form rows carry the inner map as value and model
	 * rows an Element, so selecting a form row clears the text area through showModelDetails.
	 */
	private void handleEvent(ISelection selection) {

		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof Map.Entry) {

			this
					.showModelDetails(((Map.Entry) ((IStructuredSelection) selection)
							.getFirstElement()).getValue());
		}
	}

	protected void getTemplatesDirectory() {
		DirectoryDialog dDialog = new DirectoryDialog(YRCInternalUtils
				.getShell());
		dDialog.setText(YRCPlatformUI.getString("chooseDirectory"));
		dDialog.setMessage(YRCPlatformUI
				.getString("chooseDirToSaveTemplatesMessage"));
		// A cancelled dialog returns null; only a path that isVoid does not reject replaces the
		// text field.
		String dirPath = dDialog.open();
		if (!YRCPlatformUI.isVoid(dirPath))
			txtTemplatesDirPath.setText(dirPath);
	}

	/**
	 * Walks every form and every model in formsModelsMap and writes each through saveTemplate;
	 * returns true after closing the shell, or false after showing an error when the directory is
	 * unusable.
	 */
	protected boolean saveTemplateXmls() {
		String templatesDirPath = txtTemplatesDirPath.getText();

		// The directory is created before the check below, so a path naming a missing folder
		// becomes valid; if creation fails or the path names a plain file, isDirectory is false
		// and the error branch runs.
		File file = new File(templatesDirPath);
		if (!file.exists())
			file.mkdirs();
		if (!YRCPlatformUI.isVoid(templatesDirPath)
				&& new File(templatesDirPath).isDirectory()) {

			// for each form
			String formId;
			Map modelMap;
			for (Iterator formsItr = formsModelsMap.keySet().iterator(); formsItr
					.hasNext();) {
				formId = (String) formsItr.next();
				modelMap = (Map) formsModelsMap.get(formId);

				// each form will have a folder with the same name as the formId

				// for each model in the form

				for (Iterator modelsItr = modelMap.keySet().iterator(); modelsItr
						.hasNext();) {

					String namespaceName = (String) modelsItr.next();
					Element model = (Element) modelMap.get(namespaceName);

					saveTemplate(formId, templatesDirPath, namespaceName, model);
				}
			}
			// The shell closes only on the success path, so after an error the dialog stays open
			// for the user to correct the path.
			this.getShell().close();
			return true;

		} else {
			YRCPlatformUI
					.showError("dirPathInvalid", "dirPathInvalidMessage");
			return false;
		}
	}

	/**
	 * Returns false only for a null model; write failures are traced and still return true, and
	 * the caller ignores the result, so one failing model does not stop the others.
	 */
	private boolean saveTemplate(String formId, String templatesDirPath,
			String namespaceName, Element model) {

		if (model == null)
			return false;

		try {
			// The file gets the element returned by getElementWithEmptyAttributeValues rather than
			// the model itself.
			Element emptyModelClone = YRCXmlUtils
					.getElementWithEmptyAttributeValues(model);

			// For example, directory /work/tpl, form F1 and namespace getOrder give
			// /work/tpl/F1/getOrder.xml, with the F1 folder created as needed.
			File templatesDir = new File(templatesDirPath + File.separator
					+ formId);
			templatesDir.mkdirs();

			YRCXmlUtils.write2File(emptyModelClone, templatesDir
					.getAbsolutePath()
					+ File.separator + namespaceName + ".xml");
		} catch (Exception e) {
			YRCPlatformUI.trace("Saving templates XML failed.", e);
		}
		return true;
	}

	/**
	 * Fills the read-only id fields and hands the map to the tree viewer.
	 */
	private void populateControls() {
		// The form id is shown only if setScreenModels found a screen handler.
		if (screenHandler != null)
			txtInfo.setText(screenHandler.getFormId());

		// txtPageInfo exists only when createPageInfo ran, which happened only for a wizard page.
		if (txtPageInfo != null
				&& YRCDesktopUI.getCurrentPage() instanceof YRCWizard) {
			txtPageInfo.setText(((YRCWizard) YRCDesktopUI.getCurrentPage())
					.getCurrentPageID());
		}

		// With an empty map the viewer gets no input and the tree stays blank.
		if (formsModelsMap.size() == 0)
			return;
		treeModelsViewer.setInput(formsModelsMap);
		// Level 2 shows every form row already expanded to its model names.
		treeModelsViewer.expandToLevel(2);
	}

	/**
	 * Locates the active form: first the IYRCComposite around the focused control, then the
	 * desktop page, then the kiosk page.
	 */
	private void setScreenModels() {

		Composite currentForm = null;

		// Display.getCurrent returns null off the UI thread, so this must run on it.
		Control control = Display.getCurrent().getFocusControl();
		currentForm = (Composite) YRCInternalUtils.getIYRCComposite(control);
		if (currentForm == null) {
			if (YRCDesktopUI.getCurrentPage() != null)
				currentForm = YRCDesktopUI.getCurrentPage();
			else if (YRCKioskUI.getCurrentPage() != null)
				currentForm = YRCKioskUI.getCurrentPage();
		}

		// The handler is read from widget data under the key "YRCScreenHandler"; a composite that
		// is not an IYRCComposite yields no handler.
		if (currentForm != null && currentForm instanceof IYRCComposite)
			screenHandler = (YRCScreenHandler) currentForm
					.getData("YRCScreenHandler");
		if (screenHandler != null)
			formsModelsMap = screenHandler.getModelsMap();
	}

	/**
	 * Anything other than an Element, such as a form row's inner map, empties the text area.
	 */
	protected void showModelDetails(Object object) {
		if (object instanceof Element) {
			Element model = (Element) object;
			txtModelsTemplate.setText(YRCXmlUtils.getString(model));
		} else
			txtModelsTemplate.setText("");

	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// FillLayout makes pnlRoot occupy the whole panel.
		this.setLayout(new FillLayout());
		createPnlRoot();
		this.setSize(new Point(403, 271));
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 */
	private void createPnlRoot() {
		pnlRoot = new Composite(this, SWT.NONE);
		// A one-column grid stacks the info row, the models area and the buttons row top to bottom
		// in creation order.
		pnlRoot.setLayout(new GridLayout());
		createCmpInfo();
		createCmpScreenModels();
		createCmpButtons();
	}

	/**
	 * This method initializes cmpInfo
	 * 
	 */
	private void createCmpInfo() {
		GridData lblInfoData = new GridData();
		lblInfoData.horizontalAlignment = GridData.FILL;
		lblInfoData.grabExcessHorizontalSpace = false;
		lblInfoData.verticalAlignment = GridData.CENTER;

		GridData txtInfoData = new GridData();
		txtInfoData.grabExcessHorizontalSpace = true;
		txtInfoData.verticalAlignment = GridData.CENTER;
		txtInfoData.horizontalAlignment = GridData.FILL;

		GridLayout cmpInfoLayout = new GridLayout();
		// Two columns pair each label with its text field; the page-id pair wraps onto a second
		// row.
		cmpInfoLayout.numColumns = 2;

		GridData cmpInfoData = new GridData();
		cmpInfoData.horizontalAlignment = GridData.FILL;
		cmpInfoData.grabExcessHorizontalSpace = true;
		cmpInfoData.grabExcessVerticalSpace = false;
		cmpInfoData.verticalAlignment = GridData.FILL;

		cmpInfo = new Composite(pnlRoot, SWT.NONE);
		cmpInfo.setLayoutData(cmpInfoData);
		cmpInfo.setLayout(cmpInfoLayout);

		lblInfo = new Label(cmpInfo, SWT.NONE);
		lblInfo.setText(YRCPlatformUI.getString("yrc_formId"));
		lblInfo.setLayoutData(lblInfoData);

		txtInfo = new Text(cmpInfo, SWT.BORDER);
		txtInfo.setEditable(false);
		txtInfo.setLayoutData(txtInfoData);

		// The page-id row is built only for wizard pages; populateControls relies on txtPageInfo
		// staying null otherwise.
		if (YRCDesktopUI.getCurrentPage() instanceof YRCWizard)
			createPageInfo();

	}

	private void createPageInfo() {

		GridData lblPageInfoData = new GridData();
		lblPageInfoData.horizontalAlignment = GridData.FILL;
		lblPageInfoData.grabExcessHorizontalSpace = false;
		lblPageInfoData.verticalAlignment = GridData.CENTER;

		GridData txtPageInfoData = new GridData();
		txtPageInfoData.grabExcessHorizontalSpace = true;
		txtPageInfoData.verticalAlignment = GridData.CENTER;
		txtPageInfoData.horizontalAlignment = GridData.FILL;

		lblPageInfo = new Label(cmpInfo, SWT.NONE);
		lblPageInfo.setText(YRCPlatformUI.getString("yrc_pageId"));
		lblPageInfo.setLayoutData(lblPageInfoData);

		txtPageInfo = new Text(cmpInfo, SWT.BORDER);
		txtPageInfo.setEditable(false);
		txtPageInfo.setLayoutData(txtPageInfoData);
	}

	/**
	 * This method initializes cmpScreenModels
	 * 
	 */
	private void createCmpScreenModels() {

		GridData txtModelsTemplateData = new GridData();
		txtModelsTemplateData.horizontalAlignment = GridData.FILL;
		txtModelsTemplateData.grabExcessHorizontalSpace = true;
		txtModelsTemplateData.grabExcessVerticalSpace = true;
		txtModelsTemplateData.verticalAlignment = GridData.FILL;
		txtModelsTemplateData.widthHint = 300;

		GridLayout cmpScreenModelsLayout = new GridLayout();
		cmpScreenModelsLayout.horizontalSpacing = 10;
		// The tree and the template text share one row, with width hints of 200 and 300 as their
		// preferred widths.
		cmpScreenModelsLayout.numColumns = 3;

		GridData cmpScreenModelsData = new GridData();
		cmpScreenModelsData.horizontalAlignment = GridData.FILL;
		cmpScreenModelsData.grabExcessHorizontalSpace = true;
		cmpScreenModelsData.grabExcessVerticalSpace = true;
		cmpScreenModelsData.verticalAlignment = GridData.FILL;

		cmpScreenModels = new Composite(pnlRoot, SWT.NONE);
		cmpScreenModels.setLayoutData(cmpScreenModelsData);
		cmpScreenModels.setLayout(cmpScreenModelsLayout);

		createTreeModels();

		txtModelsTemplate = new Text(cmpScreenModels, SWT.V_SCROLL
				| SWT.BORDER | SWT.WRAP | SWT.MULTI);
		txtModelsTemplate.setLayoutData(txtModelsTemplateData);
	}

	/**
	 * This method initializes cmpButtons
	 * 
	 */
	private void createCmpButtons() {

		GridData txtTemplatesDirPathData = new GridData();
		txtTemplatesDirPathData.grabExcessHorizontalSpace = true;
		txtTemplatesDirPathData.verticalAlignment = GridData.CENTER;
		txtTemplatesDirPathData.horizontalAlignment = GridData.FILL;

		GridData btnBrowseData = new GridData();
		btnBrowseData.horizontalAlignment = GridData.CENTER;
		btnBrowseData.grabExcessHorizontalSpace = false;
		btnBrowseData.verticalAlignment = GridData.CENTER;

		GridData btnSaveData = new GridData();
		btnSaveData.horizontalAlignment = GridData.CENTER;
		btnSaveData.verticalAlignment = GridData.CENTER;

		GridData cmpButtonsData = new GridData();
		cmpButtonsData.horizontalAlignment = GridData.FILL;
		cmpButtonsData.grabExcessHorizontalSpace = true;
		cmpButtonsData.grabExcessVerticalSpace = false;
		cmpButtonsData.verticalAlignment = GridData.FILL;

		GridLayout cmpButtonsLayout = new GridLayout();
		// Four columns keep the label, path field, browse button and save button on one row.
		cmpButtonsLayout.numColumns = 4;

		cmpButtons = new Composite(pnlRoot, SWT.NONE);
		cmpButtons.setLayout(cmpButtonsLayout);
		cmpButtons.setLayoutData(cmpButtonsData);

		lblTemplatesDirPath = new Label(cmpButtons, SWT.NONE);
		lblTemplatesDirPath.setText(YRCPlatformUI.getString("templateDir")
				+ ":");
		txtTemplatesDirPath = new Text(cmpButtons, SWT.BORDER);
		txtTemplatesDirPath.setText("");
		txtTemplatesDirPath.setToolTipText(YRCPlatformUI
				.getString("templatesDirTooltip"));
		txtTemplatesDirPath.setLayoutData(txtTemplatesDirPathData);

		btnBrowse = new Button(cmpButtons, SWT.NONE);
		btnBrowse.setText("...");
		btnBrowse.setToolTipText(YRCPlatformUI.getString("templatesDirTooltip"));
		btnBrowse.setLayoutData(btnBrowseData);
		btnSave = new Button(cmpButtons, SWT.NONE);
		btnSave.setText(YRCPlatformUI.getString("save"));
		btnSave.setLayoutData(btnSaveData);
	}

	/**
	 * This method initializes treeModels
	 * 
	 */
	private void createTreeModels() {

		GridData treeModelsData = new GridData();
		treeModelsData.grabExcessVerticalSpace = true;
		treeModelsData.verticalAlignment = GridData.FILL;
		treeModelsData.grabExcessHorizontalSpace = true;
		treeModelsData.horizontalAlignment = GridData.FILL;
		treeModelsData.widthHint = 200;

		treeModels = new Tree(cmpScreenModels, SWT.BORDER);
		treeModels.setLayoutData(treeModelsData);

		// The two provider fields are set by their initializers before the constructor body runs,
		// so they are non-null here.
		treeModelsViewer = new TreeViewer(treeModels);
		treeModelsViewer.setContentProvider(contentProvider);
		treeModelsViewer.setLabelProvider(labelProvider);
	}

	/**
	 * Labels each row with its entry key, a form id or a namespace name; non-entry elements get a
	 * null label and no image.
	 */
	ILabelProvider labelProvider = new ILabelProvider() {

		public Image getImage(Object element) {

			return null;
		}

		public String getText(Object element) {
			if (element instanceof Map.Entry)
				return (String) ((Map.Entry) element).getKey();

			return null;
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {

			return true;
		}

		public void removeListener(ILabelProviderListener listener) {

		}

	};

	/**
	 * Presents the map in two levels: form entries at the top, then the entries of each form's
	 * inner map.
	 */
	ITreeContentProvider contentProvider = new ITreeContentProvider() {

		public Object[] getChildren(Object parentElement) {

			// Only HashMap instances are recognised, so other Map implementations yield no
			// children.
			if (parentElement instanceof HashMap)
				return ((HashMap) parentElement).entrySet().toArray();
			else if (parentElement instanceof Map.Entry
					&& (((Map.Entry) parentElement).getValue() instanceof HashMap))
				return ((HashMap) ((Map.Entry) parentElement).getValue())
						.entrySet().toArray();

			return null;
		}

		public Object getParent(Object element) {

			return null;
		}

		public boolean hasChildren(Object element) {
			HashMap map;
			// The loop returns true on its first pass, so a non-empty map has children and an
			// empty one has none.
			if (element instanceof HashMap) {
				map = (HashMap) element;
				Set keySet = map.keySet();
				for (Iterator itr = keySet.iterator(); itr.hasNext();)
					if (itr.hasNext())
						return true;
			} else if (element instanceof Map.Entry
					&& (((Map.Entry) element).getValue() instanceof HashMap)) {
				// Entries whose value is a HashMap, the form rows, are expandable; Element-valued
				// model rows are leaves.
				return true;
			}

			return false;
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof HashMap)
				return ((HashMap) inputElement).entrySet().toArray();
			return null;
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {

		}

	};
	/**
	 * These initializers run after super() and before the constructor body, so the null assignment
	 * does not overwrite the widgets created in initialize.
	 */
	private Label lblPageInfo;
	private Text txtInfo = null;
	private Text txtPageInfo;

}

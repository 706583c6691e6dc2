/*
 * Builds four rows of label, path field and Browse button, one per kind of difference, then runs
 * the writers when OK is pressed. Each row is enabled only when its list or map holds something,
 * and saveAll uses that enabled state to decide both which paths are required and which writers
 * run. The writers always run in the same order: bundle, theme, templates, behavior classes. They
 * are static and take only files and lists, so the panel's fields are read just once, at save
 * time. okPressed turns true only after every enabled writer has finished, and the shell then
 * closes.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.behavior.jet.model.ExtnBehaviorJetModel;
import com.pelmevel.ide.rcpextn.model.TblEntriesModel;
import com.pelmevel.ide.rcpextn.model.TblExtnBehaviorModel;
import com.pelmevel.ide.rcpextn.template.jet.ExtnBehaviorTemplate;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Save All step of the synchronize panel: the user names where each kind of difference goes and,
 * on OK, the panel writes them. Missing bundle keys are appended to a .properties file, missing
 * themes are added as entries to a .ythm file, bindings missing from the screens' models are
 * merged into one XML template per form and namespace in a directory, and a behavior class is
 * generated into a source directory for each form whose behavior is extended (an existing class
 * file is left as it is). Rows without differences are disabled.
 */
public class FileSelectionPanel extends Composite {

	/**
	 * listTheme holds theme names as String, listBundle holds TblEntriesModel rows, newBindingsMap
	 * maps a form id to an ArrayList of binding strings, listExtnBhvr holds TblExtnBehaviorModel
	 * rows, and extnForms holds YRCFormExtension objects.
	 */
	private String pluginId;
	private ArrayList listTheme;
	private ArrayList listBundle;
	private HashMap newBindingsMap;
	private ArrayList listExtnBhvr;
	private ArrayList extnForms;
	private boolean okPressed = false;

	/**
	 * Besides holding the chosen paths, the enabled state of these fields is what saveAll reads to
	 * decide which kinds get written.
	 */
	private Text txtBundleFile;
	private Text txtThemeFile;
	private Text txtTemplateDir;
	private Text txtBehaviorDir;

	public FileSelectionPanel(Composite parent, int style, String pluginId, ArrayList listTheme,
			ArrayList listBundle, HashMap newBindingsMap, ArrayList listExtnBhvr, ArrayList extnForms) {
		super(parent, style);
		this.pluginId = pluginId;
		this.listTheme = listTheme;
		this.listBundle = listBundle;
		this.newBindingsMap = newBindingsMap;
		this.listExtnBhvr = listExtnBhvr;
		this.extnForms = extnForms;
		initialize();
	}

	/**
	 * True once OK was pressed and every difference was written.
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		this.setLayout(gridLayout);
		// This may be null when the plug-in is not installed as a directory; Browse then opens the
		// dialogs without a starting path.
		String pluginDir = ExtnToolUtils.getResourcePath(pluginId, "");
		txtBundleFile = createFileRow("bundle_file", !isEmpty(listBundle), pluginDir, new String[] { "*.properties", "*.*" }, false);
		txtThemeFile = createFileRow("theme_file", !isEmpty(listTheme), pluginDir, new String[] { "*.ythm", "*.*" }, false);
		txtTemplateDir = createFileRow("template_directory", newBindingsMap != null && !newBindingsMap.isEmpty(), pluginDir, null, true);
		txtBehaviorDir = createFileRow("behavior_source_directory", !isEmpty(listExtnBhvr), pluginDir, null, true);
		createButtons();
	}

	/**
	 * A null list counts as empty, so its row is disabled rather than failing later.
	 */
	private static boolean isEmpty(ArrayList list) {
		return list == null || list.size() == 0;
	}

	private Text createFileRow(String labelKey, boolean enabled, final String startDir, final String[] extensions,
			final boolean directory) {
		Label label = new Label(this, SWT.NONE);
		label.setText(YRCPlatformUI.getString(labelKey));
		final Text text = new Text(this, SWT.BORDER);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		text.setLayoutData(gridData);
		Button btnBrowse = new Button(this, SWT.NONE);
		btnBrowse.setText(YRCPlatformUI.getString("browse"));
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Browse starts from whatever path is typed, else the plug-in directory; for a
				// file row, the directory holding that path is used.
				String current = YRCPlatformUI.isVoid(text.getText()) ? startDir : text.getText();
				String chosen = directory ? ExtnToolUtils.getDirectory(current)
						: ExtnToolUtils.saveInFile(ExtnToolUtils.getDirectoryAbsolutePath(current), extensions, getShell());
				// A cancelled dialog returns null, which leaves the typed path unchanged.
				if (!YRCPlatformUI.isVoid(chosen)) {
					text.setText(chosen);
				}
			}
		});
		// All three widgets of a row share one enabled state, which is set once at creation and
		// never changed afterwards.
		label.setEnabled(enabled);
		text.setEnabled(enabled);
		btnBrowse.setEnabled(enabled);
		return text;
	}

	private void createButtons() {
		Composite pnlButtons = new Composite(this, SWT.NONE);
		pnlButtons.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.horizontalAlignment = GridData.END;
		pnlButtons.setLayoutData(gridData);
		Button btnOk = new Button(pnlButtons, SWT.NONE);
		btnOk.setText(YRCPlatformUI.getString("ok"));
		Button btnCancel = new Button(pnlButtons, SWT.NONE);
		btnCancel.setText(YRCPlatformUI.getString("cancel"));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// When saveAll fails it has already shown the error, so the panel stays open and
				// okPressed keeps its value.
				if (saveAll()) {
					okPressed = true;
					getShell().close();
				}
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okPressed = false;
				getShell().close();
			}
		});
	}

	/**
	 * Every enabled row needs a path; then each kind is written. Any failure is shown and keeps
	 * the panel open.
	 */
	private boolean saveAll() {
		// Checked in display order, so focus goes to the first enabled row left empty, and nothing
		// is written until every enabled row has a path.
		Text[] rows = { txtBundleFile, txtThemeFile, txtTemplateDir, txtBehaviorDir };
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].getEnabled() && YRCPlatformUI.isVoid(rows[i].getText())) {
				YRCPlatformUI.showError("save_all", "file_selection_is_null");
				rows[i].setFocus();
				return false;
			}
		}
		// The writers run one after another, so if a later one fails, the files already written by
		// the earlier ones stay on disk.
		try {
			if (txtBundleFile.getEnabled()) {
				writeBundleEntries(new File(txtBundleFile.getText()), listBundle);
			}
			if (txtThemeFile.getEnabled()) {
				writeThemeEntries(new File(txtThemeFile.getText()), listTheme);
			}
			if (txtTemplateDir.getEnabled()) {
				writeTemplates(new File(txtTemplateDir.getText()), newBindingsMap);
			}
			if (txtBehaviorDir.getEnabled()) {
				writeBehaviorClasses(new File(txtBehaviorDir.getText()), listExtnBhvr, extnForms);
			}
		} catch (Exception ex) {
			YRCPlatformUI.trace("Saving the synchronized entries failed.", ex);
			// Exceptions such as NullPointerException may have no message, so toString keeps the
			// error dialog from being blank.
			YRCPlatformUI.showError("save_all", ex.getMessage() == null ? ex.toString() : ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Appends each entry whose key the file does not define yet as key=value, escaped as
	 * Properties writes it.
	 */
	static void writeBundleEntries(File bundleFile, ArrayList entries) throws Exception {
		// Keys are loaded only to skip those already defined; when the file is missing, every
		// entry is appended and the append stream below creates the file.
		Properties existing = new Properties();
		if (bundleFile.exists()) {
			InputStream in = new FileInputStream(bundleFile);
			try {
				existing.load(in);
			} finally {
				in.close();
			}
		}
		StringBuffer toAppend = new StringBuffer();
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			TblEntriesModel entry = (TblEntriesModel) iter.next();
			if (existing.containsKey(entry.getKey())) {
				continue;
			}
			// Each entry goes through its own Properties so that it is escaped exactly as store
			// escapes it: key "a b" with value "x" becomes the line a\ b=x. Because store escapes
			// '#' in keys too, only comment lines start with '#'.
			Properties one = new Properties();
			one.setProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
			one.store(line, null);
			// store writes a date comment first; only the entry line is kept
			String[] lines = line.toString("ISO-8859-1").split("\\r?\\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].length() > 0 && !lines[i].startsWith("#")) {
					toAppend.append(lines[i]).append(System.getProperty("line.separator"));
				}
			}
			// Marking the key as taken means a duplicate key later in the list is written only
			// once, and the first value wins.
			existing.setProperty(entry.getKey(), "");
		}
		// When no entry is new, the file is left untouched, and a missing file is not even
		// created.
		if (toAppend.length() == 0) {
			return;
		}
		// This is computed before the append stream opens, because opening it creates the file.
		// Without the leading separator, the first new entry would be joined onto an unterminated
		// last line.
		boolean needsNewLine = bundleFile.exists() && bundleFile.length() > 0 && !endsWithNewLine(bundleFile);
		// ISO-8859-1 is the encoding Properties.load reads, and the kept lines are already escaped
		// to ASCII by store.
		Writer out = new OutputStreamWriter(new FileOutputStream(bundleFile, true), "ISO-8859-1");
		try {
			if (needsNewLine) {
				out.write(System.getProperty("line.separator"));
			}
			out.write(toAppend.toString());
		} finally {
			out.close();
		}
	}

	private static boolean endsWithNewLine(File file) throws Exception {
		java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r");
		try {
			// This relies on the caller's length > 0 check, since seek(-1) would throw.
			raf.seek(file.length() - 1);
			int last = raf.read();
			return last == '\n' || last == '\r';
		} finally {
			raf.close();
		}
	}

	/**
	 * Adds an entry named after each missing theme to the theme file (created with the current
	 * theme's id when it does not exist); entries already there are kept.
	 */
	private void writeThemeEntries(File themeFile, ArrayList themes) throws Exception {
		// This default is used when there is no current theme or it has no elements. Otherwise the
		// tag of whichever element the map yields first is used, so new entries match the existing
		// ones.
		String entryName = "ThemeEntry";
		String themeId = null;
		if (YRCThemeManager.getInstance().getCurrentTheme() != null) {
			themeId = YRCThemeManager.getInstance().getCurrentTheme().getThemeID();
			Map themeElements = YRCThemeManager.getInstance().getCurrentTheme().getThemeElements();
			if (themeElements != null && !themeElements.isEmpty()) {
				entryName = ((Element) themeElements.values().iterator().next()).getNodeName();
			}
		}
		writeThemeEntries(themeFile, themes, themeId, entryName);
	}

	static void writeThemeEntries(File themeFile, ArrayList themes, String themeId, String entryName) throws Exception {
		Document doc;
		if (themeFile.exists()) {
			doc = YRCXmlUtils.createFromFileOrUrl(themeFile.getAbsolutePath());
		} else {
			doc = YRCXmlUtils.createDocument("Theme");
			// The id is set only on a newly created document; the root of an existing file is kept
			// as it is.
			if (!YRCPlatformUI.isVoid(themeId)) {
				doc.getDocumentElement().setAttribute("id", themeId);
			}
		}
		Element root = doc.getDocumentElement();
		for (Iterator iter = themes.iterator(); iter.hasNext();) {
			String themeName = (String) iter.next();
			// The match is on the Name attribute of any child, whatever its tag. A name listed
			// twice is added once, because the second check sees the child just created.
			if (!hasChildWithName(root, themeName)) {
				Element entry = YRCXmlUtils.createChild(root, entryName);
				entry.setAttribute("Name", themeName);
			}
		}
		// The whole file is rewritten, even when every name was already present.
		YRCXmlUtils.write2File(doc, themeFile.getAbsolutePath());
	}

	private static boolean hasChildWithName(Element parent, String name) {
		for (Iterator children = YRCXmlUtils.getChildren(parent); children.hasNext();) {
			if (name.equals(((Element) children.next()).getAttribute("Name"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges each binding (namespace:/Root/Child/@Attribute) of a form into the template
	 * <formId>_<namespace>.xml of the directory: the elements of the path are created where
	 * missing and the attribute is added with an empty value.
	 */
	static void writeTemplates(File directory, HashMap bindingsMap) throws Exception {
		directory.mkdirs();
		for (Iterator forms = bindingsMap.keySet().iterator(); forms.hasNext();) {
			String formId = (String) forms.next();
			ArrayList bindings = (ArrayList) bindingsMap.get(formId);
			// Per form, each namespace maps to one document, so all of its bindings edit a single
			// copy that is loaded once and written after the loop.
			Map templates = new HashMap();
			for (Iterator iter = bindings.iterator(); iter.hasNext();) {
				String binding = (String) iter.next();
				// For example, "Output:/Order/OrderLine/@ItemID" gives namespace "Output" and
				// steps Order, OrderLine, @ItemID.
				int colon = binding.indexOf(':');
				String namespace = binding.substring(0, colon);
				String[] steps = binding.substring(colon + 1).replaceFirst("^/+", "").split("/");
				// A path with a single step names only the root, so it has nothing to add.
				if (steps.length < 2) {
					continue;
				}
				Document doc = (Document) templates.get(namespace);
				File file = new File(directory, formId + "_" + namespace + ".xml");
				// The first binding of a namespace decides the document: the existing file if
				// there is one, else a new document whose root is that binding's first step.
				if (doc == null) {
					doc = file.exists() ? YRCXmlUtils.createFromFileOrUrl(file.getAbsolutePath())
							: YRCXmlUtils.createDocument(steps[0]);
					templates.put(namespace, doc);
				}
				Element current = doc.getDocumentElement();
				// A binding whose root differs from the document's root, such as /Order/...
				// against an existing OrderList root, is skipped.
				if (!current.getNodeName().equals(steps[0])) {
					continue;
				}
				for (int i = 1; i < steps.length; i++) {
					// An attribute ends the path, so any steps after it are ignored, and an
					// existing attribute keeps its value. In the example, ItemID="" is set on
					// OrderLine.
					if (steps[i].startsWith("@")) {
						if (!current.hasAttribute(steps[i].substring(1))) {
							current.setAttribute(steps[i].substring(1), "");
						}
						break;
					}
					current = YRCXmlUtils.getChildElement(current, steps[i], true);
				}
			}
			// Every document loaded or created for this form is written back, including ones no
			// binding changed.
			for (Iterator iter = templates.keySet().iterator(); iter.hasNext();) {
				String namespace = (String) iter.next();
				YRCXmlUtils.write2File((Document) templates.get(namespace),
						new File(directory, formId + "_" + namespace + ".xml").getAbsolutePath());
			}
		}
	}

	/**
	 * Generates the behavior class of each row with a class name under the source directory and
	 * records the class name on the form extension; an existing source file is not overwritten.
	 */
	private static void writeBehaviorClasses(File sourceDir, ArrayList behaviors, ArrayList forms) throws Exception {
		// One template instance generates every class.
		ExtnBehaviorTemplate template = ExtnBehaviorTemplate.create(System.getProperty("line.separator"));
		for (Iterator iter = behaviors.iterator(); iter.hasNext();) {
			TblExtnBehaviorModel row = (TblExtnBehaviorModel) iter.next();
			// A row with a blank class name is skipped entirely: no file is generated and no form
			// is updated.
			String fullClassName = row.getFullClassName() == null ? "" : row.getFullClassName().trim();
			if (YRCPlatformUI.isVoid(fullClassName)) {
				continue;
			}
			// For example, "com.x.OrderBhvr" gives package "com.x" and class "OrderBhvr", while a
			// name with no dot gives dot -1, an empty package and the whole name as the class.
			int dot = fullClassName.lastIndexOf('.');
			ExtnBehaviorJetModel model = new ExtnBehaviorJetModel();
			model.setPackageName(dot > 0 ? fullClassName.substring(0, dot) : "");
			model.setClassName(fullClassName.substring(dot + 1));
			// The wizard variant is chosen only when the row's value is exactly this string.
			model.setWizardExtnBhvr("WizardExtnBehavior".equals(row.getValue()));
			model.setFieldExtensionList(row.getControlsMap());
			File javaFile = new File(sourceDir, fullClassName.replace('.', File.separatorChar) + ".java");
			// An existing file is kept, but the class name is still recorded on the forms below.
			if (!javaFile.exists()) {
				javaFile.getParentFile().mkdirs();
				Writer out = new OutputStreamWriter(new FileOutputStream(javaFile), "UTF-8");
				try {
					out.write(template.generate(model));
				} finally {
					out.close();
				}
			}
			// Every form whose id matches the row has the class name set on the object itself, so
			// the caller's list sees the change.
			if (forms != null) {
				for (Iterator formIter = forms.iterator(); formIter.hasNext();) {
					YRCFormExtension form = (YRCFormExtension) formIter.next();
					if (row.getFormId() != null && row.getFormId().equals(form.getID())) {
						form.setExtensionBehaviourName(fullClassName);
					}
				}
			}
		}
	}
}

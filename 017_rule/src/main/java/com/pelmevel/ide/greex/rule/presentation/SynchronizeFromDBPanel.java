package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.greex.rule.model.ConditionKeyModel;
import com.pelmevel.ide.greex.rule.wizards.SynchFromDBWizardPage;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;

/**
 * Panel listing the greex rules held in the database (condition key, time modified, and whether
 * a rule file of that name is in the directory). Rules that are not there, or that changed in the
 * database since the file was written, start checked. On finish each checked rule is written to
 * the directory as &lt;condition key&gt;.greex.
 */
public class SynchronizeFromDBPanel extends Composite {

	private Table tblRules = null;

	private SynchFromDBWizardPage page = null;

	/** The greex rules by ConditionKeyModel. */
	private Map conditionsMap = null;

	private String directoryPath = null;

	public SynchronizeFromDBPanel(Composite parent, SynchFromDBWizardPage page, Map conditionsMap,
			String directoryPath, int style) {
		super(parent, style);
		this.page = page;
		this.directoryPath = directoryPath;
		// initialize must come first, because populateData fills the table it creates.
		initialize();
		populateData(conditionsMap);
	}

	private void initialize() {
		this.setLayout(new FillLayout());
		tblRules = new Table(this, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		tblRules.setHeaderVisible(true);
		tblRules.setLinesVisible(true);
		TableColumn colKey = new TableColumn(tblRules, SWT.NONE);
		colKey.setText(GreexEditorPlugin.INSTANCE.getString("ConditionKey"));
		colKey.setWidth(220);
		TableColumn colModified = new TableColumn(tblRules, SWT.NONE);
		colModified.setText(GreexEditorPlugin.INSTANCE.getString("Modified"));
		colModified.setWidth(150);
		TableColumn colStatus = new TableColumn(tblRules, SWT.NONE);
		colStatus.setText(GreexEditorPlugin.INSTANCE.getString("Status"));
		colStatus.setWidth(120);
		tblRules.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updatePage();
			}
		});
	}

	/**
	 * Lists the given rules, sorted by condition key.
	 */
	public void populateData(Map conditionsMap) {
		this.conditionsMap = conditionsMap;
		// Repopulating clears all rows, so earlier checks are lost and the default checks are set
		// again.
		tblRules.removeAll();
		// Every key must be a ConditionKeyModel, and the map must not be null.
		List keys = new ArrayList(conditionsMap.keySet());
		Collections.sort(keys, new Comparator() {
			public int compare(Object o1, Object o2) {
				// String.compareTo is case-sensitive, so "B" sorts before "a".
				return ((ConditionKeyModel) o1).getConditionKey().compareTo(((ConditionKeyModel) o2).getConditionKey());
			}
		});
		DateFormat format = DateFormat.getDateTimeInstance();
		for (int i = 0; i < keys.size(); i++) {
			ConditionKeyModel model = (ConditionKeyModel) keys.get(i);
			File file = getRuleFile(model);
			TableItem item = new TableItem(tblRules, SWT.NONE);
			item.setData(model);
			item.setText(0, model.getConditionKey());
			// The modified time is in milliseconds since the epoch and is shown in the default
			// locale's date and time format.
			item.setText(1, format.format(new Date(model.getModifiedTime())));
			if (!file.exists()) {
				item.setText(2, GreexEditorPlugin.INSTANCE.getString("NewRule"));
				item.setChecked(true);
			} else if (file.lastModified() < model.getModifiedTime()) {
				item.setText(2, GreexEditorPlugin.INSTANCE.getString("ChangedInDatabase"));
				item.setChecked(true);
			} else {
				item.setText(2, GreexEditorPlugin.INSTANCE.getString("InDirectory"));
			}
		}
		updatePage();
	}

	private File getRuleFile(ConditionKeyModel model) {
		// Key "c1" maps to "c1.greex" directly inside directoryPath.
		return new File(directoryPath, model.getConditionKey() + ".greex");
	}

	private void updatePage() {
		if (page != null) {
			page.updateStatus(canFinish());
		}
	}

	/**
	 * Returns the error that keeps the page from finishing (no rule checked), or null.
	 */
	public String canFinish() {
		TableItem[] items = tblRules.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				// One checked row is enough to finish.
				return null;
			}
		}
		return GreexEditorPlugin.INSTANCE.getString("NoGreexRuleSelected");
	}

	/**
	 * Writes each checked rule to its file in the directory, replacing the file that is there.
	 */
	public void performFinish() {
		TableItem[] items = tblRules.getItems();
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getChecked()) {
				continue;
			}
			ConditionKeyModel model = (ConditionKeyModel) items[i].getData();
			try {
				// Each map value must be a Document. A failure for one rule is logged and shown,
				// and the remaining rules are still written.
				YDEXmlUtils.write2File((Document) conditionsMap.get(model), getRuleFile(model).getAbsolutePath());
			} catch (Exception ex) {
				YDEUtils.log(ex);
				YDEUtils.showError(ex.getMessage());
			}
		}
		// the workspace sees the written files
		IContainer folder = ResourcesPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(directoryPath));
		try {
			// getContainerForLocation returns null for a directory outside the workspace, and then
			// nothing is refreshed.
			if (folder != null) {
				// A depth of one covers the folder and its direct children, which is where the
				// files were written.
				folder.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (Exception ex) {
			YDEUtils.log(ex);
		}
	}
}

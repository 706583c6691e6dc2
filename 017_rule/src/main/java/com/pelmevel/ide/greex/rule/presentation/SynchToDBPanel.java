package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.greex.rule.wizards.SelectGreexRulesWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Panel for choosing the greex rule files to synchronize and the condition ID of each (the file
 * name without its extension unless changed), and whether the rules are committed to the
 * database or written to a factory settings file.
 */
public class SynchToDBPanel extends Composite {

	/** Condition IDs are at most forty characters long. */
	private static final int MAX_CONDITION_ID_LENGTH = 40;

	private Table tblRules = null;

	private Button rdoCommitToDatabase = null;

	private Button rdoCreateFactorySettings = null;

	private Text txtFilePath = null;

	private Button btnSearch = null;

	private List greexFileList = null;

	private SelectGreexRulesWizardPage page = null;

	private String processKey = null;

	private String ownerKey = null;

	/**
	 * Empty until populateData is called, so canFinish finds no clash with existing conditions
	 * before the database data arrives.
	 */
	private List conditionIdProcessTypeKeyOwnerkeyList = new ArrayList();

	private List conditionKeyList = new ArrayList();

	/**
	 * The checked rule files (full paths) with their condition IDs, in the order listed.
	 */
	private LinkedHashMap ruleToConditionMap = new LinkedHashMap();

	public SynchToDBPanel(Composite parent, List greexFileList, SelectGreexRulesWizardPage page,
			String processKey, String ownerKey, int style) {
		super(parent, style);
		this.greexFileList = greexFileList;
		this.page = page;
		this.processKey = processKey;
		this.ownerKey = ownerKey;
		initialize();
		// Order matters: the table must exist and be filled before the map is built from its rows.
		populateTable();
		populateFullPathList();
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		this.setLayout(gridLayout);

		tblRules = new Table(this, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		tblRules.setHeaderVisible(true);
		tblRules.setLinesVisible(true);
		GridData gridDataTable = new GridData(GridData.FILL_BOTH);
		gridDataTable.horizontalSpan = 3;
		tblRules.setLayoutData(gridDataTable);
		TableColumn colRule = new TableColumn(tblRules, SWT.NONE);
		colRule.setText(GreexEditorPlugin.INSTANCE.getString("GreexRule"));
		colRule.setWidth(250);
		TableColumn colConditionId = new TableColumn(tblRules, SWT.NONE);
		colConditionId.setText(GreexEditorPlugin.INSTANCE.getString("ConditionId"));
		colConditionId.setWidth(200);
		tblRules.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updatePage();
			}
		});

		rdoCommitToDatabase = new Button(this, SWT.RADIO);
		rdoCommitToDatabase.setText(GreexEditorPlugin.INSTANCE.getString("CommitToDatabase"));
		// Commit to database is selected first, so the file field and the Search button start
		// disabled.
		rdoCommitToDatabase.setSelection(true);
		GridData gridDataCommit = new GridData();
		gridDataCommit.horizontalSpan = 3;
		rdoCommitToDatabase.setLayoutData(gridDataCommit);

		rdoCreateFactorySettings = new Button(this, SWT.RADIO);
		rdoCreateFactorySettings.setText(GreexEditorPlugin.INSTANCE.getString("FactorySettingsFile"));
		txtFilePath = new Text(this, SWT.BORDER);
		txtFilePath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtFilePath.setEnabled(false);
		btnSearch = new Button(this, SWT.NONE);
		btnSearch.setText(GreexEditorPlugin.INSTANCE.getString("Search"));
		btnSearch.setEnabled(false);

		rdoCreateFactorySettings.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtFilePath.setEnabled(rdoCreateFactorySettings.getSelection());
				btnSearch.setEnabled(rdoCreateFactorySettings.getSelection());
				updatePage();
			}
		});
		txtFilePath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePage();
			}
		});
		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// When no file comes back, the field keeps its text.
				String file = YDEUtils.getFile(txtFilePath.getText(), new String[] { "*.xml" });
				if (!YDEUtils.isVoid(file)) {
					txtFilePath.setText(file);
				}
			}
		});
	}

	/**
	 * One checked row per rule file, its condition ID editable in place.
	 */
	private void populateTable() {
		// A null file list gives an empty table.
		for (int i = 0; greexFileList != null && i < greexFileList.size(); i++) {
			String path = (String) greexFileList.get(i);
			String name = new File(path).getName();
			TableItem item = new TableItem(tblRules, SWT.NONE);
			item.setText(0, name);
			// Each file name must contain a dot, or substring throws. For example, "rule1.greex"
			// gives "rule1".
			item.setText(1, name.substring(0, name.lastIndexOf('.')));
			item.setData(path);
			item.setChecked(true);
			// An editable Text is laid over column 1. Its edits are copied into the item text,
			// which is what populateFullPathList reads.
			final Text txtConditionId = new Text(tblRules, SWT.NONE);
			txtConditionId.setText(item.getText(1));
			final TableItem editedItem = item;
			txtConditionId.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					editedItem.setText(1, txtConditionId.getText());
					updatePage();
				}
			});
			TableEditor editor = new TableEditor(tblRules);
			editor.grabHorizontal = true;
			editor.setEditor(txtConditionId, item, 1);
		}
	}

	/**
	 * Rebuilds the map of the checked rule files (full paths) to their condition IDs.
	 */
	public void populateFullPathList() {
		// A new map is built each time, so unchecked rows drop out. IDs are trimmed, so " c1 " and
		// "c1" are the same ID.
		ruleToConditionMap = new LinkedHashMap();
		TableItem[] items = tblRules.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				ruleToConditionMap.put(items[i].getData(), items[i].getText(1).trim());
			}
		}
	}

	/**
	 * Takes the keys chosen on the previous page and what the database holds: the condition keys,
	 * and condition ID + process type key + owner key of each condition.
	 */
	public void populateData(String processKey, String ownerKey, List conditionIdProcessTypeKeyOwnerkeyList,
			List conditionKeyList) {
		this.processKey = processKey;
		this.ownerKey = ownerKey;
		this.conditionIdProcessTypeKeyOwnerkeyList = conditionIdProcessTypeKeyOwnerkeyList;
		this.conditionKeyList = conditionKeyList;
		updatePage();
	}

	private void updatePage() {
		populateFullPathList();
		if (page != null) {
			page.updateStatus(canFinish());
		}
	}

	/**
	 * Returns the error that keeps the page from finishing, or null: no rule checked, an empty or
	 * too long condition ID, a condition ID given twice, an ID that another condition of the same
	 * process type and owner already has, or no factory settings file.
	 */
	public String canFinish() {
		// Rebuilt here so the answer reflects the current checks and edits even when this is
		// called directly.
		populateFullPathList();
		if (ruleToConditionMap.isEmpty()) {
			return GreexEditorPlugin.INSTANCE.getString("NoGreexRuleSelected");
		}
		List ids = new ArrayList();
		java.util.Iterator it = ruleToConditionMap.keySet().iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			String conditionId = (String) ruleToConditionMap.get(path);
			if (YDEUtils.isVoid(conditionId)) {
				return GreexEditorPlugin.INSTANCE.getString("ConditionIdNullMessage");
			}
			// A 41-character ID is rejected; 40 characters pass.
			if (conditionId.length() > MAX_CONDITION_ID_LENGTH) {
				return GreexEditorPlugin.INSTANCE.getString("ConditionIdTooLong", new Object[] { conditionId });
			}
			// IDs are compared case-sensitively, so "C1" and "c1" are different IDs.
			if (ids.contains(conditionId)) {
				return GreexEditorPlugin.INSTANCE.getString("ConditionIdRepeated", new Object[] { conditionId });
			}
			ids.add(conditionId);
			// The condition key is the file name without its extension; a rule that updates its
			// own condition may keep that condition's ID.
			String name = new File(path).getName();
			String conditionKey = name.substring(0, name.lastIndexOf('.'));
			// The database list holds the three values joined with no separator, so the lookup is
			// built the same way. ID "c1", process "P" and owner "O" give "c1PO".
			if (conditionIdProcessTypeKeyOwnerkeyList.contains(conditionId + processKey + ownerKey)
					&& !conditionKeyList.contains(conditionKey)) {
				return GreexEditorPlugin.INSTANCE.getString("ConditionIdExists", new Object[] { conditionId });
			}
		}
		// A file is required only when the factory settings option is selected.
		if (isCreateFactorySettings() && YDEUtils.isVoid(getFilePath())) {
			return GreexEditorPlugin.INSTANCE.getString("SpecifyAFile");
		}
		return null;
	}

	public LinkedHashMap getRuleToConditionMap() {
		// Each call builds a new map, so a map returned earlier keeps the rows as they were then.
		populateFullPathList();
		return ruleToConditionMap;
	}

	public String getFilePath() {
		return txtFilePath.getText().trim();
	}

	public boolean isCommitToDatabase() {
		return rdoCommitToDatabase.getSelection();
	}

	public boolean isCreateFactorySettings() {
		return rdoCreateFactorySettings.getSelection();
	}
}

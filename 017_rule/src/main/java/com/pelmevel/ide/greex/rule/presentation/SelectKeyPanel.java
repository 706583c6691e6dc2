/*
 * Shows two read-only combos for choosing a process type key and an owner key, each filled from a
 * list of strings and preselected to its first entry. Whenever either combo's text changes,
 * canFinish reads both into processKey and ownerKey. When a wizard page is attached, its message
 * or null then goes to the page's updateStatus. The page constructor starts with empty lists, so
 * populateCombos must be called to offer any choices. The list constructor fills the combos at
 * once but has no page to notify.
 */
package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.greex.rule.wizards.ProcessTypeAndOwnerKeyWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 *  Panel for selecting a process type key and an owner key
 */
public class SelectKeyPanel extends Composite {

	private Composite composite = null;

	private Composite composite1 = null;

	private Label lblProcessTypeKey = null;

	private Combo cmbProcessTypeKey = null;

	private Label lblOwnerKey = null;

	private Combo cmbOwnerKey = null;

	/**
	 * Source for the process type combo; replaced by the list constructor or populateCombos, and
	 * only read while populating.
	 */
	private List processKeyList = new ArrayList();

	private List ownerKeyList = new ArrayList();

	/**
	 * Set only by canFinish or the setter, so it is null until a validation has run.
	 */
	private String processKey = null;

	private String ownerKey = null;

	/**
	 * Only the getter and setter touch this flag here; being protected, subclasses can also set it
	 * directly.
	 */
	protected boolean isOkClicked = false;

	private ProcessTypeAndOwnerKeyWizardPage page = null;
	
	/**
	 * Creates the panel for the given wizard page
	 */
	public SelectKeyPanel(Composite parent, ProcessTypeAndOwnerKeyWizardPage page, int style) {
		super(parent, style);
		this.page = page;
		// The lists are still the empty defaults here, so both combos start empty.
		initialize();
		addComboEventListeners();
	}

	public SelectKeyPanel(Composite parent, List processKeyList,
			List ownerKeyList, int style) {
		super(parent, style);
		this.processKeyList = processKeyList;
		this.ownerKeyList = ownerKeyList;

		// Combos are filled from the given lists during initialize, before the listeners are
		// added.
		initialize();

		addComboEventListeners();
	}

	private void addComboEventListeners() {
		// Both combos share the same handling, so a change to either revalidates the pair.
		cmbProcessTypeKey.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePage();
			}
		});

		cmbOwnerKey.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePage();
			}
		});
	}
	
	private void updatePage()
	{
		// The list-based constructor creates the panel without a wizard page
		if (page != null)
		{
			page.updateStatus(canFinish());
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		FillLayout thisLayout = new FillLayout();
		this.setLayout(thisLayout);
		createComposite();
		this.setSize(new Point(300, 125));
	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		createComposite1();
	}

	/**
	 * This method initializes composite1
	 */
	private void createComposite1() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayoutData(gridData);
		composite1.setLayout(gridLayout);
		lblProcessTypeKey = new Label(composite1, SWT.NONE);
		lblProcessTypeKey.setText(GreexEditorPlugin.INSTANCE.getString("ProcessTypeKey"));
		createCmbProcessTypeKey();
		lblOwnerKey = new Label(composite1, SWT.NONE);
		lblOwnerKey.setText(GreexEditorPlugin.INSTANCE.getString("OwnerKey"));
		createCmbOwnerKey();
	}

	/**
	 * This method initializes cmbProcessTypeKey
	 */
	private void createCmbProcessTypeKey() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		// READ_ONLY limits the text to the added items, so an empty combo is the only way to get
		// an empty key.
		cmbProcessTypeKey = new Combo(composite1, SWT.READ_ONLY);
		cmbProcessTypeKey.setLayoutData(gridData2);
		populateProcessTypeKeyCombo();
	}

	/**
	 * Adds the process type keys to the combo and selects the first one
	 */
	private void populateProcessTypeKeyCombo() {
		Iterator processKeyIterator = processKeyList.iterator();
		while (processKeyIterator.hasNext()) {
			String processTypeKey = (String) processKeyIterator.next();
			cmbProcessTypeKey.add(processTypeKey);
		}
		// Index 0 preselects the first key, e.g. the list ["A","B"] shows "A"; on an empty list
		// there is no item to select.
		cmbProcessTypeKey.select(0);
	}

	/**
	 * This method initializes cmbOwnerKey
	 * 
	 */
	private void createCmbOwnerKey() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		cmbOwnerKey = new Combo(composite1, SWT.READ_ONLY);
		cmbOwnerKey.setLayoutData(gridData3);
		populateOwnerKeyCombo();
	}

	/**
	 * Adds the owner keys to the combo and selects the first one
	 */
	private void populateOwnerKeyCombo() {
		Iterator ownerKeyIterator = ownerKeyList.iterator();
		while (ownerKeyIterator.hasNext()) {
			String ownerKey = (String) ownerKeyIterator.next();
			cmbOwnerKey.add(ownerKey);
		}
		cmbOwnerKey.select(0);
	}

	/**
	 * @return Returns the isOkClicked.
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * @param isOkClicked
	 *            The isOkClicked to set.
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	/**
	 * @return Returns the ownerKey.
	 */
	public String getOwnerKey() {
		return ownerKey;
	}

	/**
	 * @param ownerKey
	 *            The ownerKey to set.
	 */
	public void setOwnerKey(String ownerKey) {
		this.ownerKey = ownerKey;
	}

	/**
	 * @return Returns the processKey.
	 */
	public String getProcessKey() {
		return processKey;
	}

	/**
	 * @param processKey
	 *            The processKey to set.
	 */
	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	public void populateCombos(List processTypeKeyList,
			List ownerKeyList) {
		this.processKeyList = processTypeKeyList;
		this.ownerKeyList = ownerKeyList;
		// Owner keys are filled first; items are added to whatever each combo already holds.
		populateOwnerKeyCombo();
		populateProcessTypeKeyCombo();
	}

	public String canFinish() {
		// Both keys are captured before checking, so the getters reflect the combos even when
		// validation fails.
		processKey = cmbProcessTypeKey.getText();
		ownerKey = cmbOwnerKey.getText();

		// The process key is checked first, so when both are empty only ProcessKeyNullMessage is
		// returned.
		if (YDEUtils.isVoid(processKey)) {
			return GreexEditorPlugin.INSTANCE.getString("ProcessKeyNullMessage");
		} else if (YDEUtils.isVoid(ownerKey)) {
			return GreexEditorPlugin.INSTANCE.getString("OwnerKeyNullMessage");
		}

		return null;
	}
}

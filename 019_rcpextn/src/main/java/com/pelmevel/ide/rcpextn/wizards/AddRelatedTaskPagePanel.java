/*
 * Builds an SWT form for one related task (editor context, category id, task id, action id, group
 * id and group sequence), checks the input on every edit and reports problems through an
 * IMessageDisplayer. The constructor builds the widgets, fills them from the current editor and,
 * in edit mode, from the task being edited, then attaches listeners and content assist.
 * populateField copies the field values into a RelatedTask DOM element, which
 * getRelatedTaskElement returns. In edit mode it also updates the shared task, category and group
 * models held by YRCRelatedTaskExtensionHandler and YRCRelatedTasksManager. setMessageDisplayer
 * must be called before the user edits or focuses a field, because every listener calls the
 * displayer.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.rcpextn.model.StringContentAssistObject;
import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.WorkbenchPart;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wizard panel that collects the properties of a related task and writes them into a RelatedTask
 * DOM element. selectedOp TOOl_RELATED_TASK creates a new task, and any other value edits the
 * task returned by YRCRelatedTaskExtensionHandler.getTaskToEdit().
 */
public class AddRelatedTaskPagePanel extends Composite implements
		IWizardPagePanel {

	private Composite pnlRoot = null;
	private Group grpEditorProperties = null;
	private Label lblEditorId = null;
	private Text txtEditorId = null;
	private Label lblEditorTask = null;
	private Text txtEditorTask = null;
	private Group grpRelatedTaskProperties = null;
	private Label lblTaskId = null;
	private Text txtTaskId = null;
	private Label lblTaskActionId = null;
	private Text txtTaskActionId = null;
	private Label lblGroupId = null;
	private Text txtGroupId = null;
	private IMessageDisplayer msgDisplayer;
	/**
	 * Site id of the workbench part that was active when the panel was built, filled by
	 * setEditorId; null if there was no current part.
	 */
	private String editorId;
	/**
	 * Current task of the active editor; set only when the active part is a YRCEditorPart.
	 */
	private String taskId;
	/**
	 * Related task registered for taskId, used only as the source of content-assist proposals;
	 * null when there is no editor task.
	 */
	private YRCRelatedTask relatedTask;
	private Element relatedTaskElement; // All properties of the new/modified
	// RelatedTask is contained in this element
	private Label lblCategoryId = null;
	private Text txtCategoryId = null;
	private Label lblGroupSeq = null;
	protected boolean writeGroupSeqAttribute = false; // indicates whether the
	// task uses a group that
	// is not yet known and
	// therefore needs a
	// group Sequence
	// attribute
	private Text txtGroupSeq = null;
	/**
	 * Message from the last failed validate() call; a passing call leaves the old text in place.
	 */
	private String errorMessage = ""; //$NON-NLS-1$
	/**
	 * ExtnToolPanel.TOOl_RELATED_TASK selects create mode; any other value makes validate and
	 * populateField treat the panel as editing getTaskToEdit().
	 */
	private int selectedOp;


	/**
	 * Creates the panel for the given operation mode
	 */
	public AddRelatedTaskPagePanel(Composite parent, int style,
			AddRelatedTaskWizard wizard, int selectedOp) {
		super(parent, style);
		this.selectedOp = selectedOp;
		// selectedOp must be stored before initialize runs, because populateEntries and validate
		// both read it.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginHeight = 15;
		this.setLayout(gridLayout);

		// Create the root panel
		createPnlRoot();
		// Initial size only; the parent layout may resize the panel.
		this.setSize(new Point(507, 312));
		// The focus handlers read the text fields, so they can only be attached after
		// createPnlRoot has created them.
		addMessageDisplayHandler(txtCategoryId);
		addMessageDisplayHandler(txtEditorId);
		addMessageDisplayHandler(txtEditorTask);
		addMessageDisplayHandler(txtGroupId);
		addMessageDisplayHandler(txtTaskActionId);
		addMessageDisplayHandler(txtTaskId);
		addMessageDisplayHandler(txtGroupSeq);

		// Fields are filled before the modify listeners are attached, so these setText calls fire
		// no listener while msgDisplayer may still be null.
		populateEntries();
		addListeners();
		addContentAssist();
		// This first run only sets errorMessage; nothing is shown until a field changes.
		validate();

	}

	/**
	 * Validate the values of the relatedTask properties
	 * 
	 * @return true if all values are valid, otherwise false with the error
	 *         message set
	 */
	public boolean validate() {

		// A duplicate task id is only rejected when creating (TOOl_RELATED_TASK). When editing, the
		// task's own id already exists and must pass. The checks run in order, and the first failure
		// sets errorMessage.
		if (isExistingRelatedTask((txtTaskId.getText()))
				&& selectedOp == ExtnToolPanel.TOOl_RELATED_TASK) {
			// For example, creating a task with an id that YRCRelatedTasksManager already knows
			// fails here, even when other fields are empty.
			errorMessage = YRCPlatformUI
					.getString("task_taskId_error");
			return false;
		} else if (YRCPlatformUI.isVoid(txtCategoryId.getText())) {
			errorMessage = YRCPlatformUI
					.getString("yrc_enter_categoryId");
			return false;
		} else if (YRCPlatformUI.isVoid(txtTaskId.getText())) {
			errorMessage = YRCPlatformUI
					.getString("yrc_enter_taskId");
			return false;
		} else if (YRCPlatformUI.isVoid(txtTaskActionId.getText())) {
			errorMessage = YRCPlatformUI
					.getString("yrc_enterTaskActionId");
			return false;
		} else if (YRCPlatformUI.isVoid(txtGroupId.getText())) {
			errorMessage = YRCPlatformUI
					.getString("yrc_enter_groupId");
			return false;
		} else if (txtGroupSeq.isVisible()) {
			if (txtGroupSeq.getText().length() == 0) {
				errorMessage = YRCPlatformUI
						.getString("Enter_the_Group_Sequence");
				return false;
			}
			String seqValue = txtGroupSeq.getText();
			try {
				Integer.parseInt(seqValue);
			} catch (NumberFormatException ex) {
				errorMessage = YRCPlatformUI
						.getString("Enter_a_valid_integer_value");
				YRCPlatformUI.trace(ex);
				return false;
			}
		}

		return true;
	}


	/**
	 * Populate entries if it is in edit mode
	 */
	private void populateEntries() {

		// Must run first: create mode reads taskId and the final line reads editorId.
		setEditorId();

		if (selectedOp == ExtnToolPanel.TOOl_EDIT_RELATED_TASK) {
			YRCRelatedTask taskToEdit = YRCRelatedTaskExtensionHandler.getTaskToEdit();
			ArrayList relatedTasksList = YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList();
			ArrayList categoriesList = YRCRelatedTaskExtensionHandler.getRelatedTaskCategoriesExtensionList();

			// We assume only one category per related task
			try {
				// The extension task list and the category list are parallel, so the category sits
				// at the task's index. If the task is missing, indexOf gives -1 and get throws;
				// the catch below then logs it, leaving the fields set before the failure filled.
				YRCRelatedTasksCategory category = ((YRCRelatedTasksCategory) categoriesList
						.get(relatedTasksList.indexOf(taskToEdit)));
				txtTaskId.setText(taskToEdit.getId());
				txtCategoryId.setText(category.getId());
				txtTaskActionId.setText(taskToEdit.getActionId());
				txtEditorTask.setText(taskToEdit.getEditorTask());
				txtGroupId.setText(taskToEdit.getGroupId());

				populateGroupEntries(taskToEdit.getGroupId());
			} catch (RuntimeException re) {
				YRCPlatformUI
						.trace(
								"Exception caught while editing related task", re);
			}
		} else {
			// In create mode the editor-task field shows the active editor's task, or is blank
			// when there is none.
			txtEditorTask.setText(taskId == null ? "" : taskId);
		}
		txtEditorId.setText(editorId == null ? "" : editorId);
	}


	/*
	 * Fills the group sequence from the extension groups, falling back to the
	 * globally known group
	 */
	private void populateGroupEntries(String groupId) {
		// Looks for the group among the extension-defined groups first. Every match is applied, so
		// with duplicate ids the last one wins.
		ArrayList groupList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskGroupExtensionsList();
		YRCRelatedTasksGroup group;
		boolean found = false;
		if (!YRCPlatformUI.isVoid(groupList)) {
			Iterator it = groupList.iterator();
			while (it.hasNext()) {
				group = (YRCRelatedTasksGroup) it.next();
				if (groupId.equals(group.getId())) {
					found = true;
					txtGroupSeq.setText(String.valueOf(group
							.getSequence()));
				}
			}
		}
		// Falls back to the group registry in YRCRelatedTasksManager. Any runtime exception thrown
		// here ends up in populateEntries' catch.
		if (!found) {
			group = YRCRelatedTasksManager.getRelatedTasksGroup(groupId);
			txtGroupSeq.setText(String.valueOf(group.getSequence()));
		}

	}


	/**
	 * Add listeners to all form fields
	 */
	private void addListeners() {
		// txtGroupId is left out because its own listener below must update the sequence before
		// validating.
		addModifyListeners(txtTaskId);
		addModifyListeners(txtCategoryId);
		addModifyListeners(txtTaskActionId);
		addModifyListeners(txtGroupSeq);

		txtGroupId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// when the txtGroupId is modified - an unknown group makes
				// txtGroupSeq editable, a known group fills txtGroupSeq
				// with its sequence and makes it read-only
				if (YRCPlatformUI.isVoid(YRCRelatedTasksManager
						.getRelatedTasksGroup(txtGroupId.getText()))) {
					// The sequence attribute will be written by populateField. The flag stays true
					// for the life of the panel, even if a known group id is entered later.
					writeGroupSeqAttribute = true;
					txtGroupSeq.setEditable(true);
				} else {
					txtGroupSeq.setText(String
							.valueOf(YRCRelatedTasksManager
									.getRelatedTasksGroup(
											txtGroupId.getText())
									.getSequence()));
					txtGroupSeq.setEditable(false);
				}

				// Runs after the sequence field may have changed, so the result reflects the new
				// sequence. Passing null clears any error shown earlier.
				if (!validate()) {
					msgDisplayer.showError(getErrorMessage());

				} else {
					msgDisplayer.showError(null);

				}
			}
		});
	}


	/**
	 * Shows the field's tooltip as an information message whenever it gains focus.
	 */
	public void addMessageDisplayHandler(final Control ctrl) {
		ctrl.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				msgDisplayer.showInformation(ctrl.getToolTipText());
			}
		});
	}


	/**
	 * Revalidates after each edit; showError(null) clears the message once all checks pass.
	 */
	public void addModifyListeners(Text txtControl) {
		txtControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!validate()) {
					msgDisplayer.showError(getErrorMessage());
				} else {
					msgDisplayer.showError(null);
				}
			}
		});
	}


	private String getErrorMessage() {
		return errorMessage;
	}


	/**
	 * pnlRoot must exist before the two property groups, which are created as its children.
	 */
	private void createPnlRoot() {
		GridData gridData41 = new GridData();
		gridData41.horizontalAlignment = GridData.FILL;
		gridData41.grabExcessHorizontalSpace = true;
		gridData41.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		// Create panels
		pnlRoot = new Composite(this, SWT.NONE);
		createGrpEditorProperties();
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setLayoutData(gridData41);
		createGrpRelatedTaskProperties();
	}


	@Override
	public void populateField(YRCFieldExtension fldExtn) {
		// Values are read up front and written identically in both branches; the task name is
		// always set to the task id.
		String taskid = txtTaskId.getText();
		String actionId = txtTaskActionId.getText();
		String categoryId = txtCategoryId.getText();
		String groupId = txtGroupId.getText();
		String editorTask = txtEditorTask.getText();

		// The new-task branch runs only when the input is valid. If the input is invalid in create
		// mode, nothing is written.
		if (ExtnToolPanel.TOOl_RELATED_TASK == selectedOp && validate()) {

			// Add new relatedtask
			Element rt;
			Element category;

			// The new element lives in a fresh, standalone document and is not attached to any
			// tree; callers fetch it through getRelatedTaskElement.
			Document doc = null;
			try {
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					doc = db.newDocument();
				} catch (ParserConfigurationException pce) {
					pce.printStackTrace();
				}
				this.relatedTaskElement = rt = doc
						.createElement("RelatedTask");

				rt.setAttribute("id", taskid);
				rt.setAttribute("actionId", actionId);
				rt.setAttribute("taskName", taskid);
				rt.setAttribute("groupId", groupId);
				rt.setAttribute("isExtension",
						"true");
				rt.setAttribute("editorTask", editorTask);
				// grpSequence is written only when the group listener found the group id unknown.
				if (writeGroupSeqAttribute) {
					rt.setAttribute("grpSequence",
							txtGroupSeq.getText());
				}

				// A new task gets exactly one category child.
				category = YRCXmlUtils.createChild(rt,
						"category");
				category.setAttribute("id", categoryId);
			} catch (DOMException de) {
				YRCPlatformUI.trace(de);
			}

		} else if (ExtnToolPanel.TOOl_RELATED_TASK != selectedOp) {
			// Editing existing relatedtask
			YRCRelatedTask task = YRCRelatedTaskExtensionHandler.getTaskToEdit();
			String id;
			ArrayList rtList = YRCRelatedTaskExtensionHandler.getRelatedTasksList();
			Iterator it = rtList.iterator();
			Element rt;

			while (it.hasNext()) {
				rt = (Element) it.next();
				id = rt.getAttribute("id");
				if (task.getId().equals(id)) { // found the matching xml
					// element for the RT
					rt.setAttribute("id", taskid);
					rt.setAttribute("actionId", actionId);
					rt.setAttribute("taskName", taskid);
					rt.setAttribute("groupId", groupId);
					rt.setAttribute("isExtension",
							"true");
					rt.setAttribute("editorTask", editorTask);
					if (writeGroupSeqAttribute) {
						rt.setAttribute("grpSequence",
								txtGroupSeq.getText());

					}
					// Every category child gets the same id, consistent with one category per
					// task.
					NodeList categories = rt
							.getElementsByTagName("category");
					for (int i = 0; i < categories.getLength(); i++) {
						((Element) categories.item(i)).setAttribute(
								"id", txtCategoryId
								.getText());
					}
					this.relatedTaskElement = rt;
				}
			}

			// update the underlying global models (YRCRelatedTask, YRCRelatedTasksCategory and YRCRelatedTaskGroup )
			task.setId(taskid);
			task.setGroupId(groupId);
			task.setActionId(actionId);
			task.setEditorTask(editorTask);
			task.setName(taskid);
			// There is only one category per related task 
			updateExtensionsLists(task);

		}

	}


	/**
	 * Applies the edits to the parallel extension lists. The category at the task's index gets the
	 * new id, as in populateEntries.
	 */
	private void updateExtensionsLists(YRCRelatedTask task) {
		ArrayList relatedTaskExtensionList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskExtensionList();
		int index = relatedTaskExtensionList.indexOf(task);
		ArrayList relatedTaskCategoriesExtnsnList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskCategoriesExtensionList();
		((YRCRelatedTasksCategory) relatedTaskCategoriesExtnsnList.get(index))
				.setId(txtCategoryId.getText());

		ArrayList relatedTaskGroupExtnsnList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskGroupExtensionsList();

		// An extension-defined group with this id gets the entered sequence, and the method
		// returns without touching the global list.
		if (!YRCPlatformUI.isVoid(relatedTaskGroupExtnsnList)) {
			Iterator it = relatedTaskGroupExtnsnList.iterator();
			while (it.hasNext()) {
				YRCRelatedTasksGroup group = (YRCRelatedTasksGroup) it
						.next();
				if (txtGroupId.getText().equals(group.getId())) {
					group.setSequence(Integer.parseInt(txtGroupSeq
							.getText()));
					return;
				}
			}
		}

		// Otherwise a new group is registered only if the id is unknown globally and the extension
		// group list is not void. Example: unknown id "G1" with sequence "3" creates a group whose
		// id and name are both "G1" with sequence 3, added to both lists.
		if (YRCPlatformUI.isVoid(YRCRelatedTasksManager
				.getRelatedTasksGroup(txtGroupId.getText()))
				&& !YRCPlatformUI.isVoid(relatedTaskGroupExtnsnList)) {
			YRCRelatedTasksGroup group = new YRCRelatedTasksGroup(
					txtGroupId.getText(), txtGroupId.getText(), Integer
					.parseInt(txtGroupSeq.getText()));
			relatedTaskGroupExtnsnList.add(group);
			YRCRelatedTasksManager.getRelatedTaskGroupsList()
			.add(group);
		}

	}


	/**
	 * Every focus and modify listener dereferences this displayer, so it has to be set before the
	 * user interacts with the panel.
	 */
	@Override
	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		this.msgDisplayer = msgDisplayer;
	}


	/**
	 * This method initializes grpEditorProperties
	 * 
	 */
	private void createGrpEditorProperties() {
		// Lays out label/text pairs in two columns: editor id, editor task and category id.
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		grpEditorProperties = new Group(pnlRoot, SWT.NONE);
		grpEditorProperties.setLayoutData(gridData1);
		grpEditorProperties.setLayout(gridLayout1);
		grpEditorProperties.setText(YRCPlatformUI
				.getString("Task_details"));
		lblEditorId = new Label(grpEditorProperties, SWT.NONE);
		lblEditorId.setText(YRCPlatformUI
				.getString("editorId"));
		lblEditorId.setLayoutData(gridData3);
		txtEditorId = new Text(grpEditorProperties, SWT.BORDER);
		txtEditorId.setLayoutData(gridData2);
		// Editor id and editor task only show the context and cannot be edited.
		txtEditorId.setEditable(false);
		lblEditorTask = new Label(grpEditorProperties, SWT.NONE);
		lblEditorTask.setText(YRCPlatformUI
				.getString("editor_Task"));
		txtEditorTask = new Text(grpEditorProperties, SWT.BORDER);
		txtEditorTask.setEditable(false);
		txtEditorTask.setLayoutData(gridData5);
		lblCategoryId = new Label(grpEditorProperties, SWT.NONE);
		lblCategoryId.setText(YRCPlatformUI
				.getString("category_Id"));
		txtCategoryId = new Text(grpEditorProperties, SWT.BORDER);
		txtCategoryId.setLayoutData(gridData6);
		txtCategoryId.setToolTipText(YRCPlatformUI
				.getString("tooltip_task_category_id"));
		txtEditorId.setToolTipText(YRCPlatformUI
				.getString("tooltip_editor_Id"));
		txtEditorTask.setToolTipText(YRCPlatformUI
				.getString("tooltip_editor_task"));
		txtCategoryId.setToolTipText(YRCPlatformUI
				.getString("tooltip_task_category_id"));
	}


	/**
	 * This method initializes grpRelatedTaskProperties
	 * 
	 */
	private void createGrpRelatedTaskProperties() {
		// Lays out the task id, action id, group id and group sequence pairs in two columns.
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.verticalAlignment = GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalAlignment = GridData.FILL;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.verticalAlignment = GridData.CENTER;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = false;
		gridData8.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.horizontalAlignment = GridData.FILL;
		GridData gridData10 = new GridData();
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.horizontalAlignment = GridData.FILL;
		grpRelatedTaskProperties = new Group(pnlRoot, SWT.NONE);
		grpRelatedTaskProperties.setLayoutData(gridData12);
		grpRelatedTaskProperties.setLayout(gridLayout2);
		grpRelatedTaskProperties.setText(YRCPlatformUI
				.getString("Related_task_details"));
		lblTaskId = new Label(grpRelatedTaskProperties, SWT.NONE);
		lblTaskId.setText(YRCPlatformUI
				.getString("related_task_Id"));
		lblTaskId.setLayoutData(gridData8);
		txtTaskId = new Text(grpRelatedTaskProperties, SWT.BORDER);
		txtTaskId.setLayoutData(gridData10);
		txtTaskId.setToolTipText(YRCPlatformUI
				.getString("tooltip_task_Id"));
		lblTaskActionId = new Label(grpRelatedTaskProperties, SWT.NONE);
		lblTaskActionId.setText(YRCPlatformUI
				.getString("task_ActionId"));
		lblTaskActionId.setLayoutData(gridData9);
		txtTaskActionId = new Text(grpRelatedTaskProperties, SWT.BORDER);
		txtTaskActionId.setLayoutData(gridData7);
		lblGroupId = new Label(grpRelatedTaskProperties, SWT.NONE);
		lblGroupId.setText(YRCPlatformUI
				.getString("Group_Id"));
		txtGroupId = new Text(grpRelatedTaskProperties, SWT.BORDER);
		txtGroupId.setLayoutData(gridData11);
		txtTaskActionId.setToolTipText(YRCPlatformUI
				.getString("tooltip_task_action_id"));
		txtGroupId.setToolTipText(YRCPlatformUI
				.getString("tooltip_task_groupId"));
		lblGroupSeq = new Label(grpRelatedTaskProperties, SWT.NONE);
		lblGroupSeq.setText(YRCPlatformUI
				.getString("grp_sequence"));
		// The sequence field starts out editable; the group-id listener then switches it between
		// read-only and editable.
		txtGroupSeq = new Text(grpRelatedTaskProperties, SWT.BORDER);
		txtGroupSeq.setLayoutData(gridData14);
		txtGroupSeq.setToolTipText(YRCPlatformUI
				.getString("tooltip_grp_sequence"));
		// Takes effect even though it is set after setLayoutData, because the group holds this
		// same GridData object and reads it at layout time.
		gridData12.grabExcessVerticalSpace = true;

	}


	/**
	 * Add content assist for the various text fields
	 */
	public void addContentAssist() {
		// For category
		if (!YRCPlatformUI.isVoid(relatedTask)) {
			// Category proposals come from the current editor task's own categories, so there is
			// no category assist when the editor has no task.
			if (!YRCPlatformUI.isVoid(getCategoryList(relatedTask))) {
				new YDEContentAssistCreator(txtCategoryId, getCategoryList(relatedTask));
			}
		}

		// For group
		if (!YRCPlatformUI.isVoid(getGroupList())) {
			// Group proposals are the groups used by the tasks related to the current editor task.
			new YDEContentAssistCreator(txtGroupId, getGroupList());
		}
	}


	/*
	 * Returns a list of groups for related tasks of the current task
	 */
	private ArrayList getGroupList() {
		// Returns null rather than an empty list when there is no task or it has no related tasks,
		// which addContentAssist treats as void.
		if (relatedTask == null) {
			return null;
		}
		ArrayList relatedTasks = YRCRelatedTasksManager
				.getRelatedTasks(relatedTask.getId());
		if (relatedTasks == null || relatedTasks.size() == 0) {
			return null;
		}
		ArrayList groupList = new ArrayList();
		for (int i = 0; i < relatedTasks.size(); i++) {
			YRCRelatedTasksGroup group = YRCRelatedTasksManager
					.getRelatedTasksGroup(((YRCRelatedTask) relatedTasks
							.get(i)).getGroupId());
			if (!YRCPlatformUI.isVoid(group)) {
				// Duplicates are detected with a probe object built from the id alone, so this
				// check depends on how StringContentAssistObject defines equality.
				if (groupList.indexOf(new StringContentAssistObject(group
						.getId(), null, null)) == -1) {
					groupList.add(new StringContentAssistObject(group.getId(),
							group.getName(), null));
				}
			}
		}
		return groupList;
	}


	/*
	 * Returns a list of categories of the current task
	 */
	private ArrayList getCategoryList(YRCRelatedTask task) {
		// Wraps each category id as a proposal with no description; a null task gives null.
		ArrayList categoryList = new ArrayList();

		if (task == null) {
			return null;
		}
		Iterator it = task.getCategoryList().iterator();
		while (it.hasNext()) {
			categoryList.add(new StringContentAssistObject((String) it.next(),
					null, null));
		}

		return categoryList;
	}


	@Override
	public boolean setFocus() {
		// The category id field gets initial focus.
		return txtCategoryId.setFocus();
	}


	/**
	 * True when YRCRelatedTasksManager has any task for this id; validate uses it to reject
	 * duplicates in create mode.
	 */
	public boolean isExistingRelatedTask(String taskName) {
		if (YRCPlatformUI
				.isVoid(YRCRelatedTasksManager.getTaskForId(taskName))) {
			return false;
		} else {
			return true;
		}
	}


	private void setEditorId() {
		// Leaves editorId, taskId and relatedTask unchanged when there is no current part.
		WorkbenchPart currentPart = YRCDesktopUI.getCurrentPart();
		if (currentPart != null) {
			this.editorId = currentPart.getSite().getId();
			if (currentPart instanceof YRCEditorPart) {
				taskId = ((YRCEditorPart) currentPart).getCurrentTask();
				this.relatedTask = YRCRelatedTasksManager.getTaskForId(taskId);
			}
		}
	}


	/**
	 * Returns the DOM element of the new or modified related task
	 * 
	 */
	public Element getRelatedTaskElement() {
		// Null until populateField has built or found an element.
		return relatedTaskElement;
	}


}

/*
 * Shows the key bindings for one context id in a table. The user can switch bindings on or off and
 * type new key sequences, enabled bindings that share a sequence are marked, and edited bindings
 * go to ExtnPluginXmlUpdater on Finish. The constructor builds the widgets, wires the listeners
 * and starts a background Job that fills contextIdSet and the static contextIdKeyBindingsMap
 * cache. Only after that Job ends does the UI thread create the viewer, its providers and the cell
 * editor, and load the table. Edits change the shared KeyBindingModel objects in place and are
 * listed in modifiedKeyBindingModelList, so Cancel can reset them.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.RcpExtnUtils;
import com.pelmevel.ide.rcpextn.model.ExtnPluginXmlUpdater;
import com.pelmevel.ide.rcpextn.model.KeyBindingModel;
import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.yfc.rcp.YRCAppShellConfiguration;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCPluginConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A composite placed in a shell it closes itself. It works in one of two modes, chosen by the
 * operation passed in: configuring hot keys for any screen context, or resolving conflicts, where
 * the combo lists only contexts that have clashing sequences.
 */
public class HotKeyConfigPanel extends Composite {
	private Composite pnlRoot = null;
	private Composite cmpMessages = null;
	private StyledText sTxtMessages = null;
	private Composite cmpHotkeyConfig = null;
	private Label lblContextId = null;
	private Combo cmbContextId = null;
	private SashForm sFormHotKeyConfig = null;
	private Group grpHotkeyListAndEdit = null;
	private Label lblFilterHotkey = null;
	private Text txtFilterCriteriaHotKey = null;
	private Button btnApplyHotKeyFilter = null;
	private Composite cmpHotKeyBndings = null;
	private Table tblHotKeyBindings = null;
	private Composite cmpButtonHolder = null;
	private Button btnFinish = null;
	private Button btnCancel = null;
	/**
	 * Context ids loaded by the background job, in TreeSet order, so the combo lists them sorted.
	 * It stays null until the job has run.
	 */
	private TreeSet contextIdSet;
	/**
	 * Static cache from context id to a list of KeyBindingModel, shared by every panel instance.
	 * Global-style contexts are all stored under the single global key. The models are shared too,
	 * so an edit that is not reverted is also seen by later panels.
	 */
	private static HashMap contextIdKeyBindingsMap = new HashMap();
	/**
	 * Static flag set once the first load job finishes. Until then, each global-style context id
	 * appends its bindings to the global list even when that list is already non-empty. After
	 * that, the non-empty global list counts as loaded.
	 */
	private static boolean isGlobalContextEvaluated = false;
	/**
	 * The viewer and both providers are created only in populateControls, after the load job ends.
	 * Code that runs before that must check them for null, as applyHotKeyFilter and
	 * selectionAdapter do.
	 */
	private TableViewer tblHotKeyViewer;
	private HotKeyTableLabelProvider labelProvider;
	private HotKeyTableContentProvider contentProvider;
	private Button btnRefreshContext;
	private Button btnApplyContext;
	/**
	 * Stays null until the first edit. Each toggle, focus loss or keystroke appends the model
	 * again, so the same model may appear several times. Revert and save handle that by resetting
	 * or writing each entry.
	 */
	private ArrayList modifiedKeyBindingModelList = null;
	private String formId;
	/**
	 * The in-place cell editor that is open now, if any. It is disposed before a new one opens and
	 * before the shell closes, so its dispose listeners get to validate and refresh.
	 */
	protected Control currentEditor;
	/**
	 * Set before the save is tried, so a caller reading it after the shell closes can tell Finish
	 * apart from Cancel.
	 */
	private boolean isFinishClicked = false;
	/**
	 * Either ExtnToolPanel.TOOl_HOT_KEY_CONFIG or TOOl_HOT_KEY_CONFLICT. It decides the labels,
	 * the refresh button and which contexts the combo offers.
	 */
	private int operation;

	/**
	 * The order matters: the listeners need the widgets from initialize, and the load job must
	 * start last, because its completion callback fills those widgets.
	 */
	public HotKeyConfigPanel(Composite parent, String formId, int style,
			int action) {
		super(parent, style);
		this.formId = formId;
		this.operation = action;
		// Builds every widget at once. The table stays empty until the load job's completion runs
		// populateControls on the UI thread.
		initialize();
		addValidationListeners();
		addTableColumnListeners();
		lazyLoadData();
	}

	private void addValidationListeners() {
		btnApplyContext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setCurrentContext();
			}
		});

		// Only default selection, usually Enter in the combo, reloads the table. Picking an item
		// from the list does not, so the user presses Apply or Enter.
		cmbContextId.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				setCurrentContext();
			}
		});

		btnApplyHotKeyFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyHotKeyFilter();
			}
		});

		// Cancel resets every edited model before closing, because the models live in the shared
		// static cache.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				revertChanges();
				close();
			}

		});

		// The flag is set even when the save fails and the dialog stays open.
		btnFinish.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isFinishClicked = true;
				performFinish();
			}
		});
		
		// Enter in the filter field applies the filter just like the Apply Filter button.
		txtFilterCriteriaHotKey.addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR || e.keyCode==SWT.KEYPAD_CR)
					applyHotKeyFilter();				
			}			
		});

	}

	/**
	 * Each header click goes to selectionAdapter, which turns the clicked column into a sort
	 * column and direction.
	 */
	private void addTableColumnListeners() {
		TableColumn columns[] = tblHotKeyBindings.getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].addSelectionListener(selectionAdapter);
		}
	}

	/**
	 * Switching context clears both the visible filter text and the provider's criteria, so the
	 * new context shows unfiltered.
	 */
	private void setCurrentContext() {
		txtFilterCriteriaHotKey.setText("");
		contentProvider.setHotkeyFilterCriteria(null);
		updateHotKeyList();
	}

	/**
	 * Rejects a pattern that will not compile before storing it, because matching later would
	 * throw during the viewer refresh.
	 */
	protected void applyHotKeyFilter() {
		if (contentProvider == null)
			return;
		String filterCriteria = txtFilterCriteriaHotKey.getText();

		// The pattern must match the whole sequence, because String.matches is used. For example,
		// M1 alone does not match M1+S, but M1.* does.
		if (!isValidFilterCriteria(filterCriteria)) {
			YRCPlatformUI.showError("extn_IncorrectFilterTitle",
					"extn_IncorrectFilterMessage");
			return;
		}

		contentProvider.setHotkeyFilterCriteria(filterCriteria);
		updateHotKeyList();
	}

	/**
	 * Returns false only for a PatternSyntaxException. For example, *A fails with a dangling
	 * metacharacter, while an empty string compiles and so passes.
	 */
	private boolean isValidFilterCriteria(String filterCriteria) {
		// matches() compiles the criteria and throws if it is not a valid regex
		try {
			"dummy".matches(filterCriteria);
		} catch (PatternSyntaxException e) {
			return false;
		}

		return true;
	}

	/**
	 * The shell closes only if the save succeeds. Otherwise it stays open with the edits still
	 * listed.
	 */
	protected void performFinish() {
		if (saveChanges())
			close();
	}

	/**
	 * A failed save is traced and reported as false. The modified list is then kept, not cleared,
	 * and the dialog stays open.
	 */
	private boolean saveChanges() {
		try {
			ExtnPluginXmlUpdater
					.updateHotKeySettings(modifiedKeyBindingModelList);
			// Clearing the list after a successful write means a later Cancel finds nothing to
			// revert.
			modifiedKeyBindingModelList = null;
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
			return false;
		}
		return true;
	}

	/**
	 * Turns readable modifier names into the M1/M2/M3 form used for key bindings. For example,
	 * ctrl+shift+s becomes CTRL+SHIFT+S and then M1+M2+S. The replacements are regular expressions
	 * on the upper-cased text, so any CTRL, SHIFT or ALT substring is replaced.
	 */
	private String getStandardKeySequence(String sKeySequence) {
		try {
			sKeySequence = sKeySequence.toUpperCase();
			sKeySequence = sKeySequence.replaceAll("CTRL", "M1");
			sKeySequence = sKeySequence.replaceAll("SHIFT", "M2");
			sKeySequence = sKeySequence.replaceAll("ALT", "M3");
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}

		return sKeySequence;
	}

	/**
	 * Picks the value for the original hot key column in three steps. An extension that overrides
	 * a base binding shows the base binding's sequence. Otherwise a recorded old sequence is shown
	 * if there is one. Failing both, the current sequence is shown. The result is always in the
	 * M1/M2/M3 form.
	 */
	private String getOldStandardKeySequence(KeyBindingModel model) {

		if (model.getParentModel() != null)
			return getStandardKeySequence(model.getParentModel().getSequence());
		return model.getOldKeySequence() != null ? getStandardKeySequence(model
				.getOldKeySequence().toString()) : getStandardKeySequence(model
				.getSequence());
	}

	protected void close() {
		// Disposing the editor first fires its dispose listeners, which validate the typed
		// sequence and refresh the table, while the widgets still exist.
		closeCellEditor();
		this.getShell().close();
	}

	/**
	 * Returns true only if an open editor was disposed. Returns false when there is none or it is
	 * already gone.
	 */
	private boolean closeCellEditor() {
		if (currentEditor != null && !currentEditor.isDisposed()) {
			currentEditor.dispose();
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the viewer input from the combo text. The panel is disabled and shows a wait cursor
	 * while the content provider filters and checks for conflicts.
	 */
	protected void updateHotKeyList() {
		this.getParent().getShell().setCursor(
				Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
		try {
			this.setEnabled(false);
			ArrayList inputList = getModelsForContext(this.cmbContextId
					.getText());
			// Setting the input makes the content provider run getFilteredInputList, so the
			// conflict flags and the filter are recomputed here.
			this.tblHotKeyViewer.setInput(inputList);
			this.setEnabled(true);
		} catch (RuntimeException ex) {
			YRCPlatformUI.trace(ex);
		}
		this.getParent().getShell().setCursor(
				Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
	}

	/**
	 * Builds the raw list for one context. It holds that context's own bindings, followed by those
	 * stored under the global key, the related-tasks key (only when that feature is on), the
	 * window key and the dialogAndWindow key. A void id gives an empty list. Keys missing from the
	 * cache add nothing. Repeated commands are collapsed later by getFilteredInputList.
	 */
	private ArrayList getModelsForContext(String contextId) {
		ArrayList inputList = new ArrayList();
		if (YRCPlatformUI.isVoid(contextId))
			return inputList;
		Collection keyBindingsCollection = (Collection) contextIdKeyBindingsMap
				.get(contextId);
		if (keyBindingsCollection != null)
			inputList.addAll(keyBindingsCollection);
		Collection keyBindingsCollection1 = (Collection) contextIdKeyBindingsMap
				.get("com.pelmevel.rcp.contexts.global");
		if (keyBindingsCollection1 != null)
			inputList.addAll(keyBindingsCollection1);
		if (YRCAppShellConfiguration.isRelatedTasksHotKeyEnabled()) {
			Collection keyBindingsCollection2 = (Collection) contextIdKeyBindingsMap
					.get("com.pelmevel.yfc.rcp.relatedTasks");
			if (keyBindingsCollection2 != null)
				inputList.addAll(keyBindingsCollection2);
		}

		Collection keyBindingsCollection3 = (Collection) contextIdKeyBindingsMap
				.get("org.eclipse.ui.contexts.window");
		if (keyBindingsCollection3 != null)
			inputList.addAll(keyBindingsCollection3);
		Collection keyBindingsCollection4 = (Collection) contextIdKeyBindingsMap
				.get("org.eclipse.ui.contexts.dialogAndWindow");
		if (keyBindingsCollection4 != null)
			inputList.addAll(keyBindingsCollection4);

		if (keyBindingsCollection4 != null)
			inputList.addAll(keyBindingsCollection4);

		return inputList;
	}

	/**
	 * Repaints rows from the current models without changing the input. The finally block restores
	 * the enabled state and the cursor even if the refresh throws.
	 */
	public void refreshTableViewer() {
		this.getParent().getShell().setCursor(
				Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
		this.getParent().setEnabled(false);
		try {
			tblHotKeyViewer.refresh();
		} finally {
			this.getParent().setEnabled(true);
			this.getParent().getShell().setCursor(
					Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
		}
	}

	/**
	 * Runs on the UI thread after the load job. The context list must be filled before
	 * updateHotKeyList, because that method reads the combo text to choose the bindings.
	 */
	private void populateControls() {
		populateContextIds();
		tblHotKeyViewer = new TableViewer(tblHotKeyBindings);
		labelProvider = new HotKeyTableLabelProvider();
		tblHotKeyViewer.setLabelProvider(labelProvider);
		contentProvider = new HotKeyTableContentProvider();
		tblHotKeyViewer.setContentProvider(contentProvider);
		// The sorter starts on the context column, so Global and Screen rows are grouped.
		tblHotKeyViewer.setSorter(new HotKeyTblViewerSorter());
		// The editor is attached only once the viewer exists. Before that, clicks on the empty
		// table do nothing.
		createEditableTable(tblHotKeyBindings);
		updateHotKeyList();
	}

	/**
	 * Global-style ids are never offered, because their bindings already appear under every screen
	 * context.
	 */
	private void populateContextIds() {
		cmbContextId.removeAll();
		Iterator it = contextIdSet.iterator();
		while (it.hasNext()) {
			String contextID = (String) it.next();
			if (isGlobalContext(contextID))
				continue;
			// With TOOl_HOT_KEY_CONFIG, every non-global context is offered. Otherwise, only contexts
			// that have a conflict are offered.
			if (operation == ExtnToolPanel.TOOl_HOT_KEY_CONFIG
					|| hasConflict(contextID)) {
				cmbContextId.add(contextID);
			}
		}
		// In config mode the combo text is set to the calling form's id, even if that id is not in
		// the list, because the combo is editable.
		if (operation == ExtnToolPanel.TOOl_HOT_KEY_CONFIG && formId != null) {
			cmbContextId.setText(formId);
		} 
	}

	/**
	 * Returns true if any enabled bindings visible for the context share a key sequence. As a side
	 * effect, it sets the in-error flags on the shared cached models.
	 */
	private boolean hasConflict(String contextID) {
		ArrayList list = getModelsForContext(contextID);
		list = getFilteredInputList(list, null);
		updateConflicts(list);
		for (int i = 0; i < list.size(); i++) {
			KeyBindingModel model = (KeyBindingModel) list.get(i);
			if (model.isInError())
				return true;

		}
		return false;
	}

	/**
	 * The three listed ids and a void id count as global. Such ids are left out of the combo,
	 * cached under the global key, shown as Global and sorted into their own group.
	 */
	private boolean isGlobalContext(String contextID) {
		if ("com.pelmevel.rcp.contexts.global".equals(contextID)
				|| "com.pelmevel.yfc.rcp.relatedTasks".equals(contextID)
				|| "org.eclipse.ui.contexts.window".equals(contextID)
				|| YRCPlatformUI.isVoid(contextID))
			return true;

		return false;
	}

	/**
	 * Only column 0 (enabled flag) and column 3 (new hot key) can be edited. Every other column
	 * index returns without opening an editor.
	 */
	private void createEditableTable(final Table table) {

		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		// grabHorizontal makes the editor fill the cell's full width.
		editor.grabHorizontal = true;

		// opens an in-place editor for the clicked cell (enabled flag or new hot key)
		table.addListener(SWT.MouseDown, new Listener() {

			public void handleEvent(Event event) {
				// Any earlier editor is disposed first. That runs its dispose listener, so a typed
				// sequence is checked before the new editor opens.
				Control oldCellEditor = editor.getEditor();
				if (oldCellEditor != null && !oldCellEditor.isDisposed())
					oldCellEditor.dispose();
				Point pt = new Point(event.x, event.y);
				// The hit test starts at the top visible row and checks each column's bounds until
				// one contains the click point. If no row does, nothing opens.
				int index = table.getTopIndex();
				int count = table.getColumnCount();
				boolean found = false;
				int colIndex = 0;
				while (!table.isDisposed() && index < table.getItemCount()) {
					TableItem item = table.getItem(index);
					for (colIndex = 0; colIndex < count; colIndex++) {
						if (item.getBounds(colIndex).contains(pt)) {
							found = true;
							break;
						}
					}
					if (found)
						break;

					index++;
				}
				if (!found)
					return;
				final TableItem item = table.getItem(index);
				final int clmIndex = colIndex;

				currentEditor = null;
				switch (clmIndex) {
				case 0:
					item.setImage(clmIndex, null);
					// The check button starts with the opposite of the model's enabled flag. Both
					// a click and focus loss write the button's state back into the model.
					currentEditor = new Button(table, SWT.CHECK);
					((Button) currentEditor)
							.setSelection(!((KeyBindingModel) item.getData())
									.isEnabled());
					Listener editListener = new Listener() {
						public void handleEvent(Event toggleEvent) {
							KeyBindingModel model = (KeyBindingModel) editor
									.getItem().getData();
							if (modifiedKeyBindingModelList == null) {
								modifiedKeyBindingModelList = new ArrayList();
							}
							modifiedKeyBindingModelList.add(model);
							model.setModified(true);
							model.setEnabled(((Button) toggleEvent.widget)
									.getSelection());
						}
					};
					currentEditor.addListener(SWT.Selection, editListener);
					currentEditor.addListener(SWT.FocusOut,
							editListener);
					// Closing the check editor refreshes the table, so the enabled image and the
					// grey or red background update.
					currentEditor.addDisposeListener(new DisposeListener() {

						public void widgetDisposed(DisposeEvent e) {
							refreshTableViewer();
						}
					});

					break;
				case 3:
					KeyBindingModel model = (KeyBindingModel) item.getData();
					// Disabled bindings cannot have their sequence edited. The user must enable
					// them first.
					if (!model.isEnabled())
						return;
					currentEditor = new Text(table, SWT.NONE);
					((Text) currentEditor).setText(item.getText(clmIndex));
					((Text) currentEditor)
							.addModifyListener(new ModifyListener() {

								// Each keystroke updates the model and the cell text at once, so
								// the model may hold a partial sequence until the editor closes.
								public void modifyText(ModifyEvent event) {
									KeyBindingModel model = (KeyBindingModel) editor
											.getItem().getData();
									if (modifiedKeyBindingModelList == null) {
										modifiedKeyBindingModelList = new ArrayList();
									}
									modifiedKeyBindingModelList.add(model);
									model.setModified(true);
									model.setSequence(((Text) event.widget)
											.getText());
									editor.getItem().setText(clmIndex,
											((Text) event.widget).getText());
								}
							});

					currentEditor.addDisposeListener(new DisposeListener() {

						// When the editor closes, the typed text must parse as a KeySequence. If
						// it does not, the model returns to its loaded values, leaves the modified
						// list and an error is shown.
						public void widgetDisposed(DisposeEvent e) {
							KeyBindingModel model = (KeyBindingModel) editor
									.getItem().getData();
							try {
								KeySequence.getInstance(model.getSequence());
							} catch (ParseException e1) {
								model.resetToLoadedData();
								model.setModified(false);
								modifiedKeyBindingModelList.remove(model);
								YRCPlatformUI.showError(
										"extn_InvalidKeySequence",
										"extn_InvalidKeySequenceMessage");
							}
						}
					});
					((Text) currentEditor).selectAll();
					break;

				default:
					return;
				}
				currentEditor.addKeyListener(new KeyListener() {
					public void keyReleased(KeyEvent e) {
					}

					// Enter closes the editor first, which runs the parse check. It then rewrites
					// the sequence in M1/M2/M3 form, so CTRL+S is stored as M1+S, and refreshes.
					public void keyPressed(KeyEvent e) {
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
							e.widget.dispose();
							KeyBindingModel model = (KeyBindingModel) item
									.getData();
							model.setSequence(getStandardKeySequence(model
									.getSequence()));
							refreshTableViewer();
						}
						// Escape only disposes the editor. The dispose listeners still run, so the
						// typed text is kept if it parses.
						if (e.keyCode == SWT.ESC) {
							currentEditor.dispose();
						}
					}

				});
				// The editor is focused before it is attached to the cell, so typing goes straight
				// into the new control.
				currentEditor.setFocus();
				editor.setEditor(currentEditor, item, clmIndex);
			}
		});
	}

	/**
	 * Loads context ids and bindings off the UI thread, into the static cache. A completion
	 * listener then posts populateControls back to the UI thread, because SWT widgets may only be
	 * touched there.
	 */
	private void lazyLoadData() {
		Job job = new Job("DataLoader") {

			protected IStatus run(IProgressMonitor monitor) {

				try {

					contextIdSet = YRCPluginConfigurationManager
							.getContextIdList();
					// The window context is always added, so its bindings load even if the
					// configuration does not list it.
					if (!contextIdSet.contains("org.eclipse.ui.contexts.window"))
						contextIdSet.add("org.eclipse.ui.contexts.window");
					Iterator it = contextIdSet.iterator();

					while (it.hasNext()) {
						Collection keyBindingsCollection = null;
						boolean isModelPresent = false;
						boolean isGlobalContext = false;
						String contextID = (String) it.next();
						// Every global-style context id, including a void id, stores its bindings
						// under the single "com.pelmevel.rcp.contexts.global" key rather than under
						// its own id.
						if (isGlobalContext(contextID)) {
							isGlobalContext = true;
							keyBindingsCollection = (ArrayList) contextIdKeyBindingsMap
									.get("com.pelmevel.rcp.contexts.global");
						} else {
							keyBindingsCollection = (ArrayList) contextIdKeyBindingsMap
									.get(contextID);
						}

						if (keyBindingsCollection != null
								&& keyBindingsCollection.size() > 0) {
							// Before the first job ends, every global-style id is loaded and
							// appended, even after the global list already has entries. That is
							// how bindings from the three global ids and the void id all end up
							// under one key.
							if (isGlobalContext && !isGlobalContextEvaluated) {
								isModelPresent = false;
							} else {
								isModelPresent = true;
							}
						}

						// A context with an empty cached list counts as not loaded, so each new
						// panel queries its bindings again.
						if (!isModelPresent) {

							ArrayList initialKeyBindingArr = YRCPluginConfigurationManager
									.getKeyBindingsElemForContext(contextID,
											false);
							ArrayList newKeyBindingList = getKeybindingModelsList(initialKeyBindingArr);
							if (!isGlobalContext)
								contextIdKeyBindingsMap.put(contextID,
										newKeyBindingList);
							else {
								ArrayList existingKBindList = (ArrayList) contextIdKeyBindingsMap
										.get("com.pelmevel.rcp.contexts.global");
								if (existingKBindList == null)
									existingKBindList = new ArrayList();

								existingKBindList.addAll(newKeyBindingList);
								contextIdKeyBindingsMap.put(
										"com.pelmevel.rcp.contexts.global",
										existingKBindList);
							}
						}
					}
				} finally {
					// The flag is set in finally, so a load that throws still stops later panels
					// from appending global bindings again.
					isGlobalContextEvaluated = true;
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {

			@Override
			public void done(IJobChangeEvent event) {
				// The job-done callback runs on a worker thread, so widget work is queued with
				// asyncExec. It runs even if the job failed, and then works with whatever was
				// cached.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						populateControls();
						pnlRoot.layout(true);
					}
				});
				super.done(event);
			}

		});
		job.schedule();
	}

	/**
	 * Wraps each configuration element in a KeyBindingModel, keeping the input order.
	 * Related-tasks bindings are dropped while that hot key feature is off.
	 */
	private ArrayList getKeybindingModelsList(ArrayList initialKeyBindingArr) {
		ArrayList newKeyBindingList = new ArrayList();
		for (int j = 0; j < initialKeyBindingArr.size(); j++) {
			IConfigurationElement element = (IConfigurationElement) initialKeyBindingArr
					.get(j);
			KeyBindingModel model = new KeyBindingModel(element);
			if ("com.pelmevel.yfc.rcp.relatedTasks".equals(model.getContextId())
					&& !YRCAppShellConfiguration.isRelatedTasksHotKeyEnabled())
				continue;
			newKeyBindingList.add(model);
		}
		return newKeyBindingList;
	}

	/**
	 * The 650 by 497 size is the starting size; the FillLayout gives the whole area to pnlRoot.
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createPnlRoot();
		setSize(new Point(650, 497));
	}

	/**
	 * The three children stack in a single column in the order they are created: messages,
	 * configuration area, buttons.
	 */
	private void createPnlRoot() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 0;
		pnlRoot = new Composite(this, SWT.NONE);
		createCmpMessages();
		pnlRoot.setLayout(gridLayout);
		createCmpHotkeyConfig();
		createCmpButtonHolder();
	}

	/**
	 * The read-only message box shows one line per mode. Neither mode matches for any other
	 * operation value, so the box is then left empty.
	 */
	private void createCmpMessages() {
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.horizontalSpacing = 0;
		gridLayout4.marginHeight = 0;
		gridLayout4.marginWidth = 0;
		gridLayout4.verticalSpacing = 5;
		GridData gridData8 = new GridData();
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.horizontalAlignment = SWT.FILL;
		gridData8.verticalAlignment = SWT.FILL;
		gridData8.grabExcessVerticalSpace = true;
		gridData8.heightHint = 40;
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = SWT.FILL;
		gridData9.horizontalAlignment = SWT.FILL;
		cmpMessages = new Composite(pnlRoot, SWT.NONE);
		cmpMessages.setLayoutData(gridData9);
		cmpMessages.setLayout(gridLayout4);
		sTxtMessages = new StyledText(cmpMessages, SWT.BORDER | SWT.MULTI);
		if(operation == ExtnToolPanel.TOOl_HOT_KEY_CONFIG)
			sTxtMessages.setText("Hot key configuration panel.");
		else if(isConflictResolutionMode())
			sTxtMessages.setText("Hot key conflict resolution panel.");
		sTxtMessages.setLayoutData(gridData8);
		sTxtMessages.setEditable(false);
	}

	/**
	 * A three-column grid: the context label, the combo and the Apply button in the first row. In
	 * conflict mode a refresh button spans all three columns, right-aligned, followed by the sash
	 * form.
	 */
	private void createCmpHotkeyConfig() {
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = SWT.FILL;
		gridData1.verticalAlignment = SWT.FILL;
		gridData1.grabExcessVerticalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 5;
		gridLayout1.marginWidth = 0;
		gridLayout1.verticalSpacing = 5;
		cmpHotkeyConfig = new Composite(pnlRoot, SWT.NONE);
		cmpHotkeyConfig.setLayout(gridLayout1);
		cmpHotkeyConfig.setLayoutData(gridData1);
		lblContextId = new Label(cmpHotkeyConfig, SWT.NONE);
		if(operation == ExtnToolPanel.TOOl_HOT_KEY_CONFIG)
			lblContextId.setText(YRCPlatformUI.getString("extn_ContextId"));
		else 
			lblContextId.setText(YRCPlatformUI.getString("extn_ConflictingContextId"));
		createCmbContextId();
		btnApplyContext = new Button(cmpHotkeyConfig, SWT.NONE);
		btnApplyContext.setText(YRCPlatformUI.getString("extn_ApplyContext"));
		if(isConflictResolutionMode()) { 
			btnRefreshContext = new Button(cmpHotkeyConfig, SWT.NONE);
			btnRefreshContext.setImage(RcpExtnUtils.getInstance().getImage("/icons/refresh.gif"));
			btnRefreshContext.setText("Refresh Conflicting Context Id List");	
			btnRefreshContext.setToolTipText(YRCPlatformUI.getString("extn_RefreshConflictingContext"));
			btnRefreshContext.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
			btnRefreshContext.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Refresh runs the conflict check again on the current models, so the combo
					// reflects edits made since the panel opened.
					populateContextIds();
					updateHotKeyList();
				}

				
			});		
		}
		createSFormHotKeyConfig();
	}

	private void createCmbContextId() {
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalSpan = 1;
		gridData5.horizontalAlignment = SWT.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		cmbContextId = new Combo(cmpHotkeyConfig, SWT.NONE);
		cmbContextId.setVisibleItemCount(8);
		cmbContextId.setLayoutData(gridData5);
	}

	private void createSFormHotKeyConfig() {
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalAlignment = SWT.FILL;
		gridData3.verticalAlignment = SWT.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		sFormHotKeyConfig = new SashForm(cmpHotkeyConfig, SWT.NONE);
		sFormHotKeyConfig.setOrientation(SWT.VERTICAL);
		sFormHotKeyConfig.setLayoutData(gridData3);
		createGrpHotkeyListAndEdit();
	}

	private void createGrpHotkeyListAndEdit() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.END;
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginHeight = 6;
		gridLayout.numColumns = 3;
		grpHotkeyListAndEdit = new Group(sFormHotKeyConfig, SWT.NONE);
		grpHotkeyListAndEdit.setText(YRCPlatformUI.getString("extn_EditHotList"));
		grpHotkeyListAndEdit.setLayout(gridLayout);
		lblFilterHotkey = new Label(grpHotkeyListAndEdit, SWT.NONE);
		lblFilterHotkey.setText(YRCPlatformUI.getString("extn_FilterHotKey"));
		txtFilterCriteriaHotKey = new Text(grpHotkeyListAndEdit, SWT.BORDER);
		btnApplyHotKeyFilter = new Button(grpHotkeyListAndEdit, SWT.NONE);
		btnApplyHotKeyFilter.setText(YRCPlatformUI.getString("extn_ApplyFilter"));
		btnApplyHotKeyFilter.setLayoutData(gridData2);
		createCmpHotKeyBndings();
	}

	/**
	 * The five columns are created in a fixed order. Index 0 is enabled, 1 scope, 2 command, 3 new
	 * hot key and 4 original hot key. The cell editor, the sorter and the label provider all
	 * depend on those indexes.
	 */
	private void createCmpHotKeyBndings() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = SWT.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = SWT.FILL;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.verticalSpacing = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.horizontalSpacing = 0;
		gridLayout3.marginWidth = 0;
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 3;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.horizontalAlignment = SWT.FILL;
		gridData7.verticalAlignment = SWT.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		cmpHotKeyBndings = new Composite(grpHotkeyListAndEdit, SWT.NONE);
		cmpHotKeyBndings.setLayoutData(gridData7);
		cmpHotKeyBndings.setLayout(gridLayout3);
		tblHotKeyBindings = new Table(cmpHotKeyBndings, SWT.BORDER
				| SWT.FULL_SELECTION);
		tblHotKeyBindings.setHeaderVisible(true);
		tblHotKeyBindings.setLayoutData(gridData6);
		tblHotKeyBindings.setLinesVisible(true);
		TableColumn tableColumnEnabled = new TableColumn(tblHotKeyBindings,
				SWT.NONE);
		tableColumnEnabled.setWidth(55);
		tableColumnEnabled.setText("Enabled");
		TableColumn tableColumnScope = new TableColumn(tblHotKeyBindings,
				SWT.NONE);
		tableColumnScope.setWidth(60);
		tableColumnScope.setText(YRCPlatformUI.getString("extn_CommandScope"));
		TableColumn tableColumnCommand = new TableColumn(tblHotKeyBindings,
				SWT.NONE);
		tableColumnCommand.setWidth(200);
		tableColumnCommand.setText(YRCPlatformUI.getString("extn_Command"));
		TableColumn tableColumnNewKey = new TableColumn(tblHotKeyBindings,
				SWT.NONE);
		tableColumnNewKey.setWidth(100);
		tableColumnNewKey.setText(YRCPlatformUI.getString("extn_NewHotKey"));
		TableColumn tableColumnOldKey = new TableColumn(tblHotKeyBindings,
				SWT.NONE);
		tableColumnOldKey.setWidth(100);
		tableColumnOldKey.setText(YRCPlatformUI.getString("extn_OriginalHotKey"));

	}

	private void createCmpButtonHolder() {
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.END;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;
		cmpButtonHolder = new Composite(pnlRoot, SWT.NONE);
		cmpButtonHolder.setLayoutData(gridData);
		cmpButtonHolder.setLayout(gridLayout2);
		btnFinish = new Button(cmpButtonHolder, SWT.NONE);
		btnFinish.setText("Finish");
		btnFinish.setLayoutData(gridData21);
		btnCancel = new Button(cmpButtonHolder, SWT.NONE);
		btnCancel.setText("Cancel");
	}

	/**
	 * Keeps one model per command id and skips models with no command. An extension that meets an
	 * unlinked base model with the same command is linked to it: if the extension comes second it
	 * replaces the base in the map, and if it comes first it stays. Conflict flags are cleared,
	 * then recomputed on the collapsed set, before the regex filter removes models. A binding
	 * hidden by the filter can therefore still mark a visible one red.
	 */
	private ArrayList getFilteredInputList(ArrayList inputList,
			String filterCriteria) {
		HashMap filteredKeyBindingMap = new HashMap();
		for (int i = 0; i < inputList.size(); i++) {
			KeyBindingModel model = (KeyBindingModel) inputList.get(i);
			if (model.getCommand() == null) {
				YRCPlatformUI.trace(
						"Found a key binding definition with incorrect command definition",
						model);
				continue;
			}
			model.setInError(false);
			String commandId = model.getCommandId();

			if (!filteredKeyBindingMap.containsKey(commandId)) {
				filteredKeyBindingMap.put(commandId, model);
			} else {
				KeyBindingModel existingModel = (KeyBindingModel) filteredKeyBindingMap
						.get(commandId);
				// Models that are equal are just repeats of the same binding, for example from the
				// same key being added twice, and are dropped without linking.
				if (!existingModel.equals(model)) {
					if (model.isExtension()) {
						if (model.getParentModel() == null) {
							model.setParentModel(existingModel);
							filteredKeyBindingMap.put(commandId, model);
						}
					} else {
						if (existingModel.isExtension()
								&& existingModel.getParentModel() == null)
							existingModel.setParentModel(model);
					}
				}
			}
		}
		updateConflicts(new ArrayList(filteredKeyBindingMap.values()));
		for (Iterator iterator = filteredKeyBindingMap.keySet().iterator(); iterator
				.hasNext();) {
			String commandId = (String) iterator.next();
			KeyBindingModel model = (KeyBindingModel) filteredKeyBindingMap
					.get(commandId);
			// A null or void filter keeps every model.
			if (YRCPlatformUI.isVoid(filterCriteria))
				continue;
			if (!isMatchingModel(model, filterCriteria))
				iterator.remove();
		}
		return new ArrayList(filteredKeyBindingMap.values());
	}

	/**
	 * First tries the stored sequence text, then the verbose form of the parsed sequence. For
	 * example, if its string form is M1+S, the verbose form is CTRL+S, which matches CTRL.* but
	 * not M1 on its own.
	 */
	private boolean isMatchingModel(KeyBindingModel model,
			String filterCriteria) {
		if (model.getSequence().matches(filterCriteria)) {
			return true;
		} else {
			KeySequence sequnce = model.getKeySequence();
			String verboseKeySequence = getVerboseKeySequence(sequnce
					.toString());
			return verboseKeySequence.matches(filterCriteria);
		}
	}

	/**
	 * The reverse of getStandardKeySequence. For example, M1+M3+X becomes CTRL+ALT+X.
	 */
	private String getVerboseKeySequence(String sKeySequence) {
		try {
			sKeySequence = sKeySequence.toUpperCase();
			sKeySequence = sKeySequence.replaceAll("M1", "CTRL");
			sKeySequence = sKeySequence.replaceAll("M2", "SHIFT");
			sKeySequence = sKeySequence.replaceAll("M3", "ALT");
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}

		return sKeySequence;
	}

	/**
	 * Compares every pair of enabled models once and flags both members of a matching pair. A pair
	 * whose sequences throw is traced and skipped. Flags are only ever set here; clearing them is
	 * left to getFilteredInputList.
	 */
	private void updateConflicts(ArrayList inputList) {
		for (int i = 0; i < inputList.size(); i++) {
			KeyBindingModel model = (KeyBindingModel) inputList.get(i);
			if (!model.isEnabled())
				continue;
			for (int k = i + 1; k < inputList.size(); k++) {
				KeyBindingModel compareModel = (KeyBindingModel) inputList
						.get(k);
				try {
					if (compareModel.isEnabled()
							&& model.getKeySequence().equals(
									compareModel.getKeySequence())) {
						model.setInError(true);
						compareModel.setInError(true);
					}
				} catch (Exception e) {
					YRCPlatformUI.trace(e);
				}
			}
		}
	}

	/**
	 * Null means nothing has been edited since the panel opened or since the last save or revert.
	 */
	public ArrayList getModifiedKeyBindingModelList() {
		return modifiedKeyBindingModelList;
	}

	public void setModifiedKeyBindingModelList(
			ArrayList modifiedKeyBindingModelList) {
		this.modifiedKeyBindingModelList = modifiedKeyBindingModelList;
	}

	/**
	 * Each listed model is reset, so duplicates are simply reset twice. The list is then dropped
	 * so later calls do nothing.
	 */
	public void revertChanges() {
		if (modifiedKeyBindingModelList != null
				&& modifiedKeyBindingModelList.size() > 0) {
			for (KeyBindingModel model : (ArrayList<KeyBindingModel>) modifiedKeyBindingModelList) {
				model.resetToLoadedData();
				model.setModified(false);
			}
			modifiedKeyBindingModelList = null;
		}
	}

	public boolean isFinishClicked() {
		return isFinishClicked;
	}
	
	/**
	 * TOOl_HOT_KEY_CONFLICT selects conflict resolution mode, which adds the refresh button and its
	 * message.
	 */
	private boolean isConflictResolutionMode() {
		return operation == ExtnToolPanel.TOOl_HOT_KEY_CONFLICT;
	}

	/**
	 * Clicking a column header passes its index to the sorter and then refreshes. A column not
	 * found gives -1, which the sorter treats as no key, so all rows compare equal.
	 */
	SelectionAdapter selectionAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			if (e.widget instanceof TableColumn && tblHotKeyViewer != null) {
				((HotKeyTblViewerSorter) tblHotKeyViewer.getSorter())
						.setSortingColumn(getColumnOrder((TableColumn) e.widget));
				tblHotKeyViewer.refresh();
			}
		}

		private int getColumnOrder(TableColumn column) {
			TableColumn columns[] = column.getParent().getColumns();
			int i = 0;
			for (; i < columns.length; i++)
				if (column.equals(columns[i]))
					return i;

			return -1;
		}
	};

	/**
	 * Sorts by a string taken from the chosen column. Column 0 compares the text true or false,
	 * and column 1 compares whether the context is global.
	 */
	private class HotKeyTblViewerSorter extends ViewerSorter {
		private int sortingColumn = 1;
		private static final int SORT_DESCENDING = -1;
		private int sortOrder = -1;

		/**
		 * Column 4 uses the parent model's sequence when there is one, in line with the original
		 * hot key column. Anything other than two models compares equal.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			if (e1 instanceof KeyBindingModel && e2 instanceof KeyBindingModel) {
				KeyBindingModel firstElement = (KeyBindingModel) e1;
				KeyBindingModel secondElement = (KeyBindingModel) e2;
				String compareString1 = "";
				String compareString2 = "";
				switch (sortingColumn) {
				case 0: // enabled
					compareString1 = firstElement.isEnabled() + "";
					compareString2 = secondElement.isEnabled() + "";
					break;
				case 1: // context
					compareString1 = isGlobalContext(firstElement.getContextId()) + "";
					compareString2 = isGlobalContext(secondElement
							.getContextId())
							+ "";
					break;
				case 2:// command
					compareString1 = firstElement.getCommandName();
					compareString2 = secondElement.getCommandName();
					break;
				case 3: // Current hotkey
					compareString1 = firstElement.getKeySequence().toString();
					compareString2 = secondElement.getKeySequence().toString();
					break;
				case 4: // old hotkey
					if (firstElement.getParentModel() != null)
						compareString1 = firstElement.getParentModel()
								.getKeySequence().toString();
					else
						compareString1 = firstElement.getKeySequence()
								.toString();
					if (secondElement.getParentModel() != null)
						compareString2 = secondElement.getParentModel()
								.getKeySequence().toString();
					else
						compareString2 = secondElement.getKeySequence()
								.toString();
					break;
				default:
					break;
				}

				// With sortOrder -1 the two strings go to the superclass in natural order. With 1
				// they go in reverse.
				if (sortOrder == SORT_DESCENDING)
					return super.compare(viewer, compareString1, compareString2);
				else
					return super.compare(viewer, compareString2, compareString1);
			} else
				return 0;
		}

		/**
		 * Clicking the same column again flips the direction. A new column always starts with
		 * sortOrder 1. For example, clicking command twice gives reversed order, then natural
		 * order.
		 */
		public void setSortingColumn(int columnOrder) {
			if (sortingColumn == columnOrder) {
				sortOrder *= -1;
			} else {
				sortOrder = 1;
			}
			sortingColumn = columnOrder;
		}
	}

	private class HotKeyTableContentProvider implements
			IStructuredContentProvider {

		String hotkeyFilterCriteria = null;

		/**
		 * The filter and the conflict check run again on every refresh, so the red marks follow
		 * each edit. Input that is not an ArrayList yields null.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof ArrayList) {
				ArrayList inputList = (ArrayList) inputElement;
				inputList = getFilteredInputList(inputList,
						getHotkeyFilterCriteria());
				return (KeyBindingModel[]) inputList
						.toArray(new KeyBindingModel[0]);
			}
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public String getHotkeyFilterCriteria() {
			return hotkeyFilterCriteria;
		}

		public void setHotkeyFilterCriteria(String hotkeyFilterCriteria) {
			this.hotkeyFilterCriteria = hotkeyFilterCriteria;
		}
	}

	private class HotKeyTableLabelProvider extends LabelProvider implements
			ITableLabelProvider, ITableColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (0 == columnIndex) {
				if (element instanceof KeyBindingModel) {
					if (((KeyBindingModel) element).isEnabled())
						return YRCPlatformUI.getImage("CheckBoxCheckedIcon");
					else
						return YRCPlatformUI.getImage("CheckBoxUncheckedIcon");
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof KeyBindingModel) {
				KeyBindingModel model = (KeyBindingModel) element;
				if (0 == columnIndex) {
					return "";
				} else if (1 == columnIndex) {
					return isGlobalContext(model.getContextId()) ? "Global"
							: "Screen";
				} else if (2 == columnIndex) {
					return model.getCommandName();
				} else if (3 == columnIndex) {
					return getStandardKeySequence(model.getKeySequence()
							.toString());
				} else if (4 == columnIndex) {
					return getOldStandardKeySequence(model);
				}
			}
			return null;
		}

		/**
		 * A disabled binding is grey even when it is in error, because it is checked first. Red
		 * shows only for enabled bindings in conflict.
		 */
		public Color getBackground(Object element, int columnIndex) {
			if (element instanceof KeyBindingModel) {
				if (!((KeyBindingModel) element).isEnabled())
					return PlatformUI.getWorkbench().getDisplay()
							.getSystemColor(SWT.COLOR_GRAY);
				else if (((KeyBindingModel) element).isInError())
					return PlatformUI.getWorkbench().getDisplay()
							.getSystemColor(SWT.COLOR_RED);
			}
			return null;
		}

		public Color getForeground(Object element, int columnIndex) {
			return null;
		}

	}

}

/*
 * Abstract workbench editor that shows one panel per task name in a stack layout and rebuilds that
 * panel whenever the task changes. init takes the task from a YRCEditorInput, resolves its related
 * task and this editor's extension contributor, and registers a selection provider whose selection
 * is always the editor itself. createPartControl builds the panel either through the subclass's
 * createPartControl(parent, taskId) or through the contributor, disposes the previous panel and
 * notifies listeners. Dirty state, adapters and busy state are read from the behavior stored on
 * the root panel under "YRCBehavior". Task filtering and new-task checks go to the contributor
 * when one exists, otherwise to overridable hooks.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public abstract class YRCEditorPart extends
EditorPart implements IYRCPanelHolder, ISaveablePart2 {

	/**
	 * Installed on the parent by the first createPartControl call only; later calls just change
	 * its topControl.
	 */
	private StackLayout layout = null;

	/**
	 * Kept so setTaskName can rebuild the panel outside the workbench's own createPartControl
	 * call; it stays null until that first call.
	 */
	private Composite parent = null;

	private String currentTask = null;

	private YRCEditorInput editorInput = null;

	/**
	 * Root panel of the current task; null when no panel could be built, for example an extension
	 * task with no contributor.
	 */
	private Composite pnlRoot;

	private boolean taskChanged;

	protected ISelectionProvider selectionProvider;

	/**
	 * Set at the end of init; it is the single element of every selection the provider reports and
	 * the default payload of fireSelectionChanged.
	 */
	YRCEditorPart _instance = null;

	/**
	 * Listeners added through selectionProvider, notified in insertion order by
	 * fireSelectionChanged.
	 */
	ArrayList selectionListeners = new ArrayList();

	private IYRCRelatedTasksExtensionContributor extensionTasksContributor = null;

	private YRCRelatedTask currentRelatedTask = null;

	/**
	 * True only while promptToSaveOnClose is running handleClose.
	 */
	private boolean editorBeingClosed;

	public YRCEditorPart() {
		super();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public final void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		YRCPlatformUI.trace("Editor init called.");
		setSite(site);
		setInput(input);

		// Any other input type fails initialization, so the code below can rely on editorInput and
		// currentTask being set from the input.
		if(input instanceof YRCEditorInput){
			editorInput = (YRCEditorInput) input;
			currentTask = editorInput.getTaskName();

			// Get YRCRelatedTask from Related Tasks Manager
			currentRelatedTask = YRCRelatedTasksManager.getTaskForId(currentTask);
			
			// setSelection is ignored and getSelection always wraps _instance, which is assigned
			// just after this block.
			selectionProvider = new ISelectionProvider() {
				public void addSelectionChangedListener(
						ISelectionChangedListener listener) {
					selectionListeners.add(listener);
				}

				public ISelection getSelection() {
					return new StructuredSelection(_instance);
				}

				public void removeSelectionChangedListener(
						ISelectionChangedListener listener) {
					selectionListeners.remove(listener);
				}

				public void setSelection(ISelection selection) {
				}
			};

			_instance = this;

			// Registering with the site lets the workbench selection service pass on the events
			// raised by fireSelectionChanged.
			getSite().setSelectionProvider(selectionProvider);
			// Looked up by the editor site id; it may be null, and every later use checks for
			// that.
			extensionTasksContributor = getExtensionTasksContributor();

			// Runs after the provider and contributor are in place, so overrides can use both.
			postInit();

			YRCPlatformUI.trace("Editor init completed.");
		}else
			throw new PartInitException(YRCPlatformUI.getString("DesktopEditorInputIncorrect"));

	}

	private IYRCRelatedTasksExtensionContributor getExtensionTasksContributor() {
		String editorId = getEditorSite().getId();
		return YRCRelatedTasksManager.getExtensionTasksContributor(editorId);
	}

	/** Used by developers for post init operations */
	public void postInit() {
	}

	/**
	 * Delegates to the dirty state of the current panel's behavior.
	 */
	public boolean isDirty() {

		// A forced close of the window reports the editor as clean, so no save prompt is shown.
		if (YRCPlatformUI.isWorkbenchWindowBeingForcedClosed())
			return false;

		if (pnlRoot == null || pnlRoot.isDisposed())
			return false;

		// The root panel must carry a YRCBaseBehavior under "YRCBehavior"; its answer becomes the
		// editor's dirty state.
		YRCBaseBehavior behavior = (YRCBaseBehavior) pnlRoot
				.getData("YRCBehavior");

		return behavior.isDirty();

	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	public final void createPartControl(Composite parent) {
		YRCPlatformUI.trace("Editor createPartControl started.");
		Composite oldPanel;

		if (layout == null) {
			this.parent = parent;
			layout = new StackLayout();

			parent.setLayout(layout);
		}

		// The new panel is built before the old one is disposed. When setTaskName switches from
		// task A to B, A's panel is still stored under "OldWizard", B becomes topControl, then A
		// is disposed below.
		pnlRoot = getPanelForTask(parent);
		layout.topControl = pnlRoot;

		parent.layout(true);

		oldPanel = (Composite)parent.getData("OldWizard");
		if (!YRCPlatformUI.isVoid(oldPanel)) {
			if(YRCPlatformUI.isDebugMode())
				YRCInternalUtils.validateNamespaces(oldPanel);
			
			oldPanel.dispose();
		}

		// When no panel was built, the method stops here: nothing is recorded as the current page
		// and no events fire.
		if (YRCPlatformUI.isVoid(pnlRoot))
			return;

		// Update for the YRCEditorPart
		parent.setData("OldWizard", pnlRoot);

		YRCDesktopUI.setCurrentPage(pnlRoot);
		YRCDesktopUI.setCurrentPart(this);
		// Composite panels get the page scope and a back reference under "YRCPanelHolder" so they
		// can reach this editor.
		if (pnlRoot != null && pnlRoot instanceof IYRCComposite) {
			YRCDesktopUI.setPageScope((IYRCComposite) pnlRoot);
			// Send a Reference to EditorPart
			pnlRoot.setData("YRCPanelHolder", this);
		}

		// Listeners and the workbench re-read selection and dirty state, which now come from the
		// new panel.
		fireSelectionChanged(_instance);
		firePropertyChange(IEditorPart.PROP_DIRTY);

		YRCPlatformUI.trace("Editor createPartControl completed.");

	}

	/**
	 * Unknown task ids and non-extension tasks go to the subclass's createPartControl; extension
	 * tasks go to the contributor, and without one the problem is traced and null returned.
	 */
	private Composite getPanelForTask(Composite parent) {

		YRCRelatedTask task = YRCRelatedTasksManager.getTaskForId(currentTask);

		if (task == null) {
			YRCPlatformUI.trace("Task: " + currentTask
					+ " not defined through extension points.");
			return createPartControl(parent, currentTask);
		}

		if (task.isExtension()) {
			if (extensionTasksContributor == null) {
				Exception ex = new Exception(
						"A related task which has been added through extensibility has been invoked. But a extension task contributor for the editor has not been provided through extension points.");

				YRCPlatformUI.trace(ex);
				return null;
			}

			return extensionTasksContributor.createPartControl(parent,
					this.editorInput, task);
		}

		return createPartControl(parent, currentTask);
	}

	private void fireSelectionChanged(Object changedProperty) {

		// A null property falls back to the editor itself.
		if(changedProperty == null)
			changedProperty = _instance;
		
		SelectionChangedEvent event = new SelectionChangedEvent(
				selectionProvider, new StructuredSelection(changedProperty));

		for (int i = 0; i < selectionListeners.size(); i++) {
			final ISelectionChangedListener l = (ISelectionChangedListener) selectionListeners
					.get(i);

			// SafeRunnable keeps a failing listener from stopping delivery to the rest.
			SafeRunnable.run(new SafeRunnable() {
				public void run() {
					l.selectionChanged(event);
				}
			});
		}
	}

	/* package */void setTaskName(String taskName) {
		// Does nothing when the name is unchanged, including both null; otherwise the related task
		// is resolved again and the panel rebuilt at once on the stored parent.
		if (taskName == null && currentTask == null)
			return;

		if ((taskName != null && taskName.equals(currentTask))
				|| (currentTask != null && currentTask.equals(taskName)))
			return;

		currentTask = taskName;

		currentRelatedTask = YRCRelatedTasksManager.getTaskForId(taskName);

		taskChanged = true;

		if (taskChanged) {
			createPartControl(parent);
			taskChanged = false;
		}
	}

	public String getTaskName() {
		return currentTask;
	}

	public abstract Composite createPartControl(Composite parent, String tskId);

	public final void setFocus() {

		YRCDesktopUI.setCurrentPage(pnlRoot);
		YRCDesktopUI.setCurrentPart(this);

		// Non-extension tasks pass focus handling to postSetFocus; extension or unknown tasks
		// focus the live root panel directly.
		if ((currentRelatedTask != null) && !currentRelatedTask.isExtension())
			postSetFocus();
		else if (pnlRoot != null && !pnlRoot.isDisposed())
			pnlRoot.setFocus();
	}

	public void postSetFocus() {

	}

	public final void pageChanged() {

		// default behaviour
		pageChanged("PROP_ALL");
	}

	public final void pageChanged(Object changedProperty) {

		// Listeners are told only while a YRCDialog page is open and not disposed, or while this
		// editor is the desktop's current part; otherwise the change is dropped.
		if (YRCDialog.getCurrentPage() != null
				&& !YRCDialog.getCurrentPage().isDisposed()) {

			fireSelectionChanged(changedProperty);

		} else if (this == YRCDesktopUI.getCurrentPart()) {
			fireSelectionChanged(changedProperty);
		}
	}

	public void panelModified(boolean isDirty) {
	}

	public Object getAdapter(Class adapter) {

		// Requests for direct subclasses of YRCEditorPart are refused.
		if (adapter != null && (adapter.getSuperclass() == YRCEditorPart.class))
			return null;

		if (adapter == YRCBehavior.class)
			return getBehavior();

		if (adapter == YRCExtentionBehavior.class) {

			YRCBaseBehavior behavior = (YRCBaseBehavior) getBehavior();

			if (behavior != null)
				return behavior.getExtensionBehavior();
			else
				return null;

		} else {
			// The instance check below means a request for a type the behavior does not implement
			// yields null.
			Object obj = getSuitableAdapter();

			// The workbench refuses an adapter that is not of the type asked for.
			return adapter == null || adapter.isInstance(obj) ? obj : null;
		}
	}

	private Object getSuitableAdapter() {
		// A wizard answers with its extension behavior when its current page is an extension
		// entity, otherwise with its main behavior.
		if (pnlRoot instanceof YRCWizard) {
			if (((YRCWizard) pnlRoot).isCurrentPageAnExtensionEntity())
				return ((YRCWizard) pnlRoot).getExtensionBehavior();
			else
				return ((YRCWizard) pnlRoot).getBehavior();
		} else if (pnlRoot instanceof IYRCComposite) {
			// We have to return the behavior.
			return pnlRoot.getData("YRCBehavior");
		}

		return null;
	}

	private Object getBehavior() {
		if (pnlRoot instanceof YRCWizard)
			return ((YRCWizard) pnlRoot).getBehavior();
		else if (pnlRoot instanceof IYRCComposite) {
			// We have to return the behavior.
			return pnlRoot.getData("YRCBehavior");
		}

		return null;
	}

	public final boolean isEditorBusy() {

		// True while the root panel's behavior reports an API call in progress; needs a built root
		// panel.
		YRCBaseBehavior behavior = (YRCBaseBehavior) pnlRoot
				.getData("YRCBehavior");

		return behavior.isAPICallInProgress();

	}

	public final boolean isEditorVisible() {

		return this.getEditorSite().getPage().isPartVisible(this);

	}

	/**
	 * Have added the preDispose method so that people overriding the dispose
	 * method does not forgot to call super.dispose()
	 */
	public final void dispose() {
		// preDispose runs while the panel's widgets still exist, before the error message is
		// cleared and the part is torn down.
		preDispose();
		YRCPlatformUI.clearErrorMessage();
		super.dispose();
	}

	/**
	 * Hook for subclasses, called before the editor is disposed.
	 */
	public void preDispose() {
	}

	/**
	 * With a contributor, a task must first pass the contributor's acceptTask; then extension
	 * tasks and tasks needing no filter are kept, and the rest must pass this editor's acceptTask.
	 * Without one, only non-extension tasks that need a filter are checked; all others are kept.
	 * So a task the contributor rejects is dropped even if it needs no filter. Void input is
	 * returned as it came.
	 */
	ArrayList applyFilter(ArrayList relatedTasks){
		ArrayList filteredList = new ArrayList();

		YRCRelatedTask task = null;

		if (YRCPlatformUI.isVoid(relatedTasks))
			return relatedTasks;

		for (int i = 0; i < relatedTasks.size(); i++) {
			task = (YRCRelatedTask) relatedTasks.get(i);

			if(extensionTasksContributor != null){

				if(extensionTasksContributor.acceptTask(editorInput, task)){

					if(task.isExtension())
						filteredList.add(task);
					else if(!task.isFilterRequired())
						filteredList.add(task);
					else if(task.isFilterRequired()){

						if(acceptTask(task))
							filteredList.add(task);
					}
				}
			} else{

				if(!task.isExtension() && task.isFilterRequired()){

					if(acceptTask(task))
						filteredList.add(task);
				}else
					filteredList.add(task);
			}
		}

		return filteredList;
	}
	
	protected boolean acceptTask(YRCRelatedTask task){
		return true;
	}
	
	protected final boolean canExecuteNewTask() {

		if (currentRelatedTask == null)
			return true;

		// Extension tasks ask the contributor; all other tasks, and extension tasks with no
		// contributor, use the overridable hook.
		if (currentRelatedTask.isExtension() && extensionTasksContributor != null)
			return extensionTasksContributor.canExecuteNewTask(editorInput,
					currentRelatedTask);
		else
			return canExecuteNewTask(currentRelatedTask);
	}
	
	protected boolean canExecuteNewTask(YRCRelatedTask currentRelatedTask) {
		return true;
	}
	
	public String getCurrentTask() {
		return currentTask;
	}
	
	public final int promptToSaveOnClose(){

		if(!pnlRoot.isDisposed())
			YRCInternalUtils.validateNamespaces(pnlRoot);
		
		// Set around handleClose so code it triggers can see through isEditorBeingClosed that a
		// close is under way.
		editorBeingClosed = true;
		
		int handleClose = handleClose();
		
		if(handleClose == ISaveablePart2.CANCEL)
			YRCPlatformUI.trace("Close of " + getTitle() + " is cancelled by user");
		
		editorBeingClosed = false;
		
		return handleClose;
	}
	
	public int handleClose() {
		// DEFAULT leaves the workbench to its standard prompt, driven by isDirty.
		return ISaveablePart2.DEFAULT;
	}
	
	/**
	 * Refresh the save state of the editor.
	 */
	void updateEditorProperties() {
		
       firePropertyChange(IEditorPart.PROP_DIRTY);

	}
	
	public void setEditorInput(YRCEditorInput editorInput) {
		setInput(editorInput);
		// getEditorInput returns this field, so it has to be kept in step with the input held by
		// the base class.
		this.editorInput = editorInput;
	}

	public IEditorInput getEditorInput() {
		return editorInput;
	}

	public String getPreferredViewId() {
		return null;
	}
	
	public boolean isEditorBeingClosed() {
		return editorBeingClosed;
	}
}

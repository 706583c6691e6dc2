/*
 * Drives the desktop workbench through its lifecycle. Before the window opens, it sets the shell
 * style, size and bars, registers a selection listener and sets the title. While the window opens,
 * it builds the shell layout. After the window opens, it creates the menu bar, brings the default
 * views forward, opens a default editor and schedules jobs. On shutdown, it cancels jobs and then
 * installs a pending update. YRCDesktopWorkbenchWindowAdvisor forwards its window callbacks here.
 * The static busy and apiInProgress flags are shared by every instance, and in automation mode
 * they add a busy marker to the title.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;
import com.pelmevel.yfc.rcp.internal.YRCAutoUpdater;
import com.pelmevel.yfc.rcp.internal.YRCDataTypeRepository;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCJobScheduler;
import com.pelmevel.yfc.rcp.internal.YRCPostWindowOpenInitializationManager;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;
import com.pelmevel.yfc.rcp.internal.YRCUIInitializer;
import com.pelmevel.yfc.rcp.internal.YRCUserMenu;
import com.pelmevel.yfc.rcp.internal.YRCWebAppManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.w3c.dom.Element;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.StatusLineManager;

public class YRCDesktopWorkbenchAdvisor extends WorkbenchAdvisor {
	
	/**
	 * Static, and set by each constructor call, so the application passed to the last-built
	 * advisor supplies the title, default editor, search views and image theme for every instance.
	 */
	static IYRCDesktopWindowInitializer winInitializer;

	protected Menu menuBar = null;
	/**
	 * Compared with currentLevel in setUserHomeActionId; a home entry is taken only when
	 * currentLevel equals this value.
	 */
	private final int homeResourceLevel = 1; // Level 1 Menu is the first level
												// menu under Yantra Menu
	private int currentLevel = 0;

	/**
	 * Assigned in preWindowOpen; setApplicationTitle calls setTitle on it, so it must run only
	 * after preWindowOpen has stored the configurer.
	 */
	private IWorkbenchWindowConfigurer workbenchWindowConfigurer;
	/**
	 * Written from outside through setApiInProgress and read only by eventLoopIdle.
	 */
	private static boolean apiInProgress;
	
	public YRCDesktopWorkbenchAdvisor(YRCDesktopApplication application) {
		
		winInitializer = application;
		YRCUIInitializer.getInstance().setApplicationTitle(winInitializer.getApplicationTitle());
	}
	
	/**
	 * In automation mode, clears the busy flag once no API call is in progress.
	 */
	public void eventLoopIdle(Display display) {
		// Busy is cleared only in automation mode, and only on an idle pass of the event loop
		// where no API call is flagged.
		if (YRCEventListenerManager.isAutomationMode()) {
			if (! isApiInProgress() && busy) {
				setBusy(false);
			}
		}
		super.eventLoopIdle(display);
	}
	
	private static boolean isApiInProgress() {
		return apiInProgress;
	}
	
	public static void setApiInProgress(boolean apiInProgress1) {
		apiInProgress = apiInProgress1;
	}
	/**
	 * Configures the workbench window before it is opened: shell style, size,
	 * visible bars, selection listener and application title.
	 * 
	 * @param configurer -
	 *            an object for configuring the workbench window
	 */
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
		this.workbenchWindowConfigurer = configurer;

		// SWT.NONE replaces the default trim, so the shell opens without a title bar.
		if (!YRCAppShellConfiguration.isShowTitleBar()) {
			configurer.setShellStyle(SWT.NONE);
		}

		configurer.setInitialSize(new Point(1024, 768));

		configurer.setShowCoolBar(true);
		configurer.setShowMenuBar(true);
		configurer.setShowPerspectiveBar(false);
		configurer.setShowStatusLine(false);
		YRCScreenUtils.getInstance().addFilters();

		preWindowOpenAppInit();
		// The listener is registered before the window opens, so it sees the first selection
		// changes.
		addListener(configurer.getWindow());

		YRCApplication.getInstance().joinBackGroundThreads();
		
		// Must come after the configurer is stored at the top of this method, since
		// setApplicationTitle writes the title through it.
		setApplicationTitle();
		YRCWebAppManager.loadExtensionAndInit();
	}

	/**
	 * The base title falls back to the App_Title resource when the initializer returns a void
	 * title. With debug or timer tracing, a trace notice and the trace level are appended. In
	 * automation mode, " - busy" is appended while busy; for example "Console" becomes "Console -
	 * busy" with tracing off.
	 */
	public void setApplicationTitle(){
		String applicationTitle = winInitializer.getApplicationTitle();
		if (YRCPlatformUI.isVoid(applicationTitle)) {
			applicationTitle = YRCPlatformUI.getString("App_Title");
		}
		
		// Stored before any trace or busy decoration, so YRCUIInitializer keeps the plain title.
		YRCUIInitializer.getInstance().setApplicationTitle(applicationTitle);
		
		if (YRCTraceUtil.isDebugTraceEnabled() || YRCTraceUtil.isTimerTraceEnabled()) {        
			StringBuffer buffer = new StringBuffer(applicationTitle);
			buffer.append(" - ").append(YRCPlatformUI.getString("yrc_TraceIsOn")).append(" ").append(YRCPlatformUI.getFormattedString("Tracelevel",
					YRCPlatformUI.getString(YRCTraceUtil.getTraceLevel())));			
			applicationTitle = buffer.toString();			
		} 
		if (YRCEventListenerManager.isAutomationMode()) {
			if (busy)
				applicationTitle += " - busy";
		}
		workbenchWindowConfigurer.setTitle(applicationTitle);
	}
	
	private static boolean busy = false;
	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean b) {
		// The title is refreshed only when the value changes, so the repeated setBusy(false) calls
		// from eventLoopIdle do not refresh it on every idle pass.
		if (busy != b) {
			busy = b;
			YRCApplicationContainerUtils.refreshApplicationTitle();		
		}
	}
	
	private void preWindowOpenAppInit() {
	}

	/**
	 * Creates the views, menu bar and default editor once the window is open,
	 * and shows a pending auto update message.
	 */
	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		
		YRCPlatformUI.trace("Workbench postWindowOpen started.");
		
		// A failure in createViews is only traced, and only when tracing is on, so the auto update
		// message below is still shown.
		try {
			createViews(configurer);
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("YRCDesktopWorkbenchAdvisor#postWindowOpen :",
						e);
			}
		}
		
		if (YRCAutoUpdater.isNewUpdateAvailable) {
			if(YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Auto update message being displayed in postwindow open.");
			}
			// The update message is posted asynchronously rather than shown inline during window
			// opening.
			YRCAutoUpdater.asyncExec(null);
		}
		
		YRCPlatformUI.trace("Workbench postWindowOpen completed.");
		
	}

    /**
     * Steps run in this order: white background, menu bar, default search views, quantity display
     * setting, default editor, post-open extension points, then jobs. The editor opens only when
     * its ID is non-void and is registered under org.eclipse.ui.editors; otherwise the ID is only
     * traced.
     */
    protected void createViews(IWorkbenchWindowConfigurer configurer){
		Shell shell = configurer.getWindow().getShell();
		shell.setBackground(shell.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		// INHERIT_DEFAULT lets child controls take the shell's white background.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		createMenuBar(configurer, configurer.getWindow().getShell());
		openDefaultSearchViews();

		YRCDataTypeRepository.getInstance().applyDisplayDoubleQuantity();
		// An error while opening the default editor is traced, so the extension points and jobs
		// still load.
		try {
			String editorID = winInitializer.getDefaultEditorID();
			if (!YRCPlatformUI.isVoid(editorID) && isEditorDefined(editorID)) {
				YRCXmlEditorInput editorInput = winInitializer.getDefaultEditorInput();
				YRCPlatformUI.openEditor(editorID, editorInput);
			}else{
				if(YRCPlatformUI.isTraceEnabled()){
					YRCPlatformUI.trace("Editor Extension is not defined for Editor ID : "+editorID);
				}
			}
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
		YRCPostWindowOpenInitializationManager.loadExtensionPoints();
		
		try{
	        YRCJobScheduler.scheduleJobs();
	        // Reached only if scheduleJobs returns normally; when it throws, the post-open flag is
	        // left unset and the exception is only traced.
	        YRCJobScheduler.setIsPostWindowOpened(true);
		} catch(RuntimeException ex) { 
			YRCPlatformUI.trace("Exception occured while scheduling jobs: " + ex);
		} catch (Exception e) {
			YRCPlatformUI.trace("Exception occured while scheduling jobs: " + e);
		}
	}
	
	/**
	 * Scans every configuration element contributed to org.eclipse.ui.editors and compares its id
	 * attribute with editorID. Returns false when none matches. The caller has already checked
	 * that editorID is not void.
	 */
	private boolean isEditorDefined(String editorID) {
		boolean editorFound = false;
		IConfigurationElement[] editorExtensionElements = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.editors");
		if(editorExtensionElements != null){
			for (int j = 0; j < editorExtensionElements.length; j++) {
				IConfigurationElement eElement = editorExtensionElements[j];
				String ID = eElement.getAttribute("id");
				if(editorID.equals(ID)){
					editorFound = true;
					break;
				}
			}
		}
		return editorFound;
	}
	
	/**
	 * Brings the views returned by getDefaultSearchViews to the top.
	 */
	private void openDefaultSearchViews() {
		// A null array means there are no default views; otherwise each ID is brought to the top
		// in array order.
		String[] searchViews = winInitializer.getDefaultSearchViews();
		if (searchViews ==  null) {
			return;
		}
		for (String element : searchViews) {
			YRCInternalUtils.bringViewToTop(element);
		}
	}
	
	/**
	 * Registers the status line manager of the action bars.
	 */
	public void fillActionBars(IWorkbenchWindow window,
			IActionBarConfigurer configurer, int flags) {

		// Only the manager is registered here; its control is created later in
		// createWindowContents.
		YRCPlatformUI.setStatusLineManager(configurer.getStatusLineManager());
	}

	/**
	 * Sets up the window layout: separators, coolbar, page composite and
	 * status line.
	 */
	public void createWindowContents(IWorkbenchWindowConfigurer configurer,
			Shell shell) {
		// Replaces the default window layout with a one-column grid that has no margins or
		// spacing. From top to bottom it holds an optional separator, the coolbar, a separator,
		// the page composite, a separator and the status line.
		shell.setMaximized(true);		
		
		if(!YRCPlatformUI.isVoid(winInitializer.getApplicationImageTheme())) {
			shell.setImage(YRCPlatformUI.getImage(winInitializer.getApplicationImageTheme()));
			// Setting the JFace default image as well lets windows opened later without their own
			// image show the theme image too.
			Window.setDefaultImage(YRCPlatformUI.getImage(winInitializer.getApplicationImageTheme()));
		}
		
		// Create window layout
		GridLayout shellLayout = new GridLayout();
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);

		// The top separator is left out on the carbon platform.
		if (! "carbon".equals(SWT.getPlatform())) {
			Label sep1 = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
			sep1.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		}

		// Create the coolbar control
		Control coolBar = ((CoolBarManager) configurer.getActionBarConfigurer().getCoolBarManager()).createControl(shell);
		coolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label sep2 = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		sep2.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

		// Create the page area
		Control pageComposite = new Composite(shell, SWT.NONE);
		// This is the only row that grabs extra vertical space, so it takes all the height the
		// bars leave.
		pageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		
		Label sep3 = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		sep3.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

		Control statusLine = ((StatusLineManager) configurer.getActionBarConfigurer().getStatusLineManager()).createControl(shell);
		statusLine.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));		

		// Lays the shell out again now that all its children exist.
		shell.layout(true);
	}

	/**
	 * Builds a new SWT.BAR menu on the window's shell and fills it from the user's menu hierarchy,
	 * passing addTasksMenu through. It installs the menu on the given shell and keeps it in the
	 * field, so getMenuBar returns the most recently built bar.
	 */
	public void createMenuBar(IWorkbenchWindowConfigurer configurer, Shell shell, boolean addTasksMenu) {
		Menu menuBar = new Menu(configurer.getWindow().getShell(), SWT.BAR);
		YRCUserMenu.getInstance().showUserMenu(
				YRCUIInitializer.getInstance().getMenuHierarchyForUser(), menuBar, addTasksMenu);

		shell.setMenuBar(menuBar);
		
		this.menuBar = menuBar;
	}
	
	/**
	 * Builds the menu bar without the tasks menu; createViews uses this form.
	 */
	public void createMenuBar(IWorkbenchWindowConfigurer configurer, Shell shell) {
		createMenuBar(configurer, shell, false);
	}

	public final String getInitialWindowPerspectiveId() {
		return "com.pelmevel.yfc.rcp.YRCDesktopPerspective";
	}

	/**
	 * Installs a pending auto update after the workbench has shut down.
	 */
	public final void postShutdown() {
		// The superclass shutdown runs first, and a pending update is installed only after it.
		super.postShutdown();
		if ( YRCAutoUpdater.isNewUpdateAvailable ) {
			YRCAutoUpdater.installUpdate();
		}
	}

	/**
	 * Each window gets a window advisor that sends its callbacks back to this advisor.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new YRCDesktopWorkbenchWindowAdvisor(this, configurer);
	}

	/**
	 * The Extend item is added only when the user has permission for the YRCOpenExtnTool action;
	 * selecting it fires that same action.
	 */
	protected void addExtendMenu(Menu menuBar) {
		if (YRCPlatformUI
				.hasPermissionForAction("com.pelmevel.yfc.rcp.internal.YRCOpenExtnTool")) {
			MenuItem extendMenu = new MenuItem(menuBar, SWT.CASCADE);
			extendMenu.setText("&Extend");
			
			extendMenu.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event) {
					YRCPlatformUI.fireAction("com.pelmevel.yfc.rcp.internal.YRCOpenExtnTool");
				};
			});
		}
	}
	
	/**
	 * The superclass handles the exception first, and then it is also traced.
	 */
	public void eventLoopException(Throwable exception) {
		super.eventLoopException(exception);
		YRCPlatformUI.trace(exception);
	}
	
	/**
	 * Copies the menu tree recursively into newMenu. Each copied item forwards its selection to
	 * the original item as an SWT.Selection event, so the original listeners run the real action.
	 * Submenus are rebuilt with their data and enabled, visible and default state, then cloned
	 * level by level.
	 */
	protected void cloneMenuBar(Menu newMenu, Menu oldMenu) {
		MenuItem[] items = oldMenu.getItems();
		for (final MenuItem item : items) {
			Object data = item.getData();
			final MenuItem item2 = new MenuItem(newMenu, item.getStyle());
			item2.setText(item.getText());
			item2.setData(item.getData());
			item2.setImage(item.getImage());
			item2.setEnabled(item.getEnabled());
			item2.setAccelerator(item.getAccelerator());
			
			item2.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					//fire click event on oldMenu item to invoke the actual action
					item.notifyListeners(SWT.Selection, new Event());
				}
			});
			
			if (item.getMenu() != null) {
				Menu menu = item.getMenu();
				Menu menu2 = new Menu(item2);
				item2.setMenu(menu2);
				
				menu2.setData(menu.getData());
				// Copies the value stored under the empty-string key as well as the default data.
				menu2.setData("", menu.getData(""));
				menu2.setData("", menu.getData(""));
				menu2.setDefaultItem(menu.getDefaultItem());
				menu2.setEnabled(menu.getEnabled());
				menu2.setVisible(menu.getVisible());
				
				cloneMenuBar(menu2, menu);
			}
		}

	}
	
	public Menu getMenuBar(){
		return this.menuBar;
	}
	
	/**
	 * Registers a null-selection listener, so selectionChanged is also called with a null part.
	 * When the part is null, the active part is a view and no editor is active, it clears the
	 * tasks menu and panel and focuses the menu view. When a YRCEditorPart is selected, it
	 * recomputes that editor's related tasks.
	 */
	private void addListener(final IWorkbenchWindow window) {
		INullSelectionListener listener = new INullSelectionListener() {
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {				
				if ((part == null && window.getActivePage().getActivePart() instanceof IViewPart) ) {
					// Only reset the tasks when no editor is active any more
					if(window.getActivePage().getActiveEditor() != null) {
						return ;					
					}
					YRCUserMenu.getInstance().updateTasksMenu(null);
					YRCRelatedTasksManager.redrawTasksPanel(null);
					if(YRCApplicationContainerUtils.getDefaultSearchViews().contains("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView")){
						YRCInternalUtils.bringViewToTop("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView");
						//giving focus to menu view
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView").setFocus();;
					}
					return;
				}		
    			// Selections from any part other than a YRCEditorPart are ignored.
    			if (part instanceof YRCEditorPart) {
    				addListenerToYRCEditorPart(part, selection);
    			}
  
			}
			
			// Acts only when the first element of a structured selection is "PROP_ALL",
			// "PROP_TASK" or a YRCEditorPart. If the current page is a wizard with a context,
			// tasks are merged over the IDs gathered up the wizard chain; otherwise the editor's
			// own task name is used. The tasks are then filtered by permission and by the editor,
			// shown in the menu and panel, used to pick a view, and the page scope is set.
			private void addListenerToYRCEditorPart(IWorkbenchPart part, ISelection selection) {
				Object propertyChanged = null;
				if(selection instanceof StructuredSelection){
					propertyChanged = ((StructuredSelection)selection).getFirstElement();
				}
				if(! ("PROP_ALL".equals(propertyChanged) || "PROP_TASK".equals(propertyChanged) ||
						propertyChanged instanceof YRCEditorPart)) {
					return;
				}
				YRCEditorPart editor = (YRCEditorPart)part;
				ArrayList relatedTasks = null;
				String taskId = editor.getTaskName();
				Composite page = YRCDesktopUI.getCurrentPage();
				YRCWizardContext wizardContext=null;
				
				if (page instanceof YRCWizard) {
					wizardContext = ((YRCWizard)page).getWizardContext();
				}
				
				// wizardContext is non-null only when the current page is a YRCWizard that
				// returned a context.
				if (wizardContext != null) {
					String childTaskId = wizardContext.getChildTaskId();
					ArrayList relatedTasksIdList = new ArrayList();
					updateRelatedTasksIdList(relatedTasksIdList, childTaskId, taskId, wizardContext);
					
					relatedTasks = YRCRelatedTasksManager.getMergedRelatedTasks(relatedTasksIdList);
				} else {
					relatedTasks = YRCRelatedTasksManager.getRelatedTasks(taskId);
				}			
				
				relatedTasks = YRCRelatedTasksManager.filterBasedOnPermissionAndAction(relatedTasks );

				// The editor's filter is skipped for a null or empty list.
				if (relatedTasks != null && relatedTasks.size() > 0) {
					relatedTasks = editor.applyFilter(relatedTasks);
				}
				// The tasks menu is updated only on a low display resolution; the tasks panel is
				// always redrawn.
				if(YRCPlatformUI.isDisplayResolutionLow()){
					YRCUserMenu.getInstance().updateTasksMenu(relatedTasks);
				}	
				YRCRelatedTasksManager.redrawTasksPanel(relatedTasks);
				showPreferredView(editor, relatedTasks);

				// The event may fire while the current page is already disposed,
				// e.g. when an editor is being closed.
				Composite currentPage = YRCDesktopUI.getCurrentPage();
				if (currentPage == null || currentPage.isDisposed() == true) {
					return;
				}		
				
				// Set the page scope
				if(currentPage instanceof IYRCComposite) {
					YRCDesktopUI.setPageScope((IYRCComposite)currentPage);
				}
			}

			// Walks up the wizard chain while the child task ID is not void. Option 2 adds the
			// child ID and stops, option 3 adds it and continues, and other options add nothing at
			// that level. When the chain ends, the parent task ID is added. For example, a current
			// option 3 wizard with child B under an option 1 wizard with child A, at the top of
			// the chain, gives [B, parentTaskId].
			private void updateRelatedTasksIdList(ArrayList relatedTasksList,
					String childTaskId, String parentTaskId, YRCWizardContext wizardContext )
		
					{
				
				while(wizardContext != null && ! YRCPlatformUI.isVoid(childTaskId)) {
					int relatedTaskOption = wizardContext.getRelatedTaskOption();
					if(relatedTaskOption == 2) {
						checkAndAdd( relatedTasksList, childTaskId);
						return;
					} else if (relatedTaskOption == 3 ) {
						checkAndAdd( relatedTasksList, childTaskId);
					}

					wizardContext = wizardContext.getParentWizard().getWizardContext();
					if (wizardContext ==null) {
						if(relatedTaskOption != 2) {
							checkAndAdd( relatedTasksList, parentTaskId);
						}
						return;
					}
					childTaskId = wizardContext.getChildTaskId();					
				}
			}
			
			// With no active editor, only the menu view is raised, and only if it is a default
			// search view. Otherwise the editor's preferred view is used; if that is void, the
			// related tasks view is chosen when tasks are shown and the menu view when they are
			// not. Either view is raised only if the perspective reports it visible, and any other
			// preferred ID is not raised.
			private void showPreferredView(YRCEditorPart editor, ArrayList currentTasksBeingDisplayed) {
				if (window.getActivePage().getActiveEditor() == null) {
					if(YRCApplicationContainerUtils.getDefaultSearchViews().contains("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView")){
						YRCInternalUtils.bringViewToTop("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView");
					}
					return;
				}
				String preferredViewId = editor.getPreferredViewId();
				if (YRCPlatformUI.isVoid(preferredViewId)) {
					if(currentTasksBeingDisplayed!=null && currentTasksBeingDisplayed.size() > 0) { 
						preferredViewId = "com.pelmevel.yfc.rcp.YRCRelatedTasksView";
					} else {
						preferredViewId = "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView";
					}
				}
				if( ("com.pelmevel.yfc.rcp.YRCRelatedTasksView".equals(preferredViewId)) && YRCDesktopPerspective.isRelatedTasksVisible() ) {
					YRCInternalUtils.bringViewToTop(preferredViewId);
				} else if ("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView".equals(preferredViewId)&& YRCDesktopPerspective.isNavigatorVisible()) {
					YRCInternalUtils.bringViewToTop(preferredViewId);
				}				
			}

		};
		window.getSelectionService().addSelectionListener(listener);
	}
	
	/**
	 * Walks the menu XML depth first. The first active entry with a non-void action and resource
	 * key becomes the home entry and stops the walk, but only while no home key is set and while
	 * currentLevel equals homeResourceLevel. currentLevel is an instance field that keeps its
	 * value across calls.
	 */
	public void setUserHomeActionId(Element menuHierachy) {
		boolean hasActiveMenuEntries = false;

		Iterator itrFst = YRCXmlUtils.getChildren(menuHierachy);
		while (itrFst.hasNext()) {
			Element elemMenu = (Element) itrFst.next();

			if (YRCXmlUtils.getBooleanAttribute(elemMenu, "Active")) {
				hasActiveMenuEntries = true;

				YRCMenu menuObj = new YRCMenu(elemMenu);
				String menuResourceKey = menuObj.getMenuResourceKey();
				String menuAction = menuObj.getMenuAction();
				
				if (!YRCPlatformUI.isVoid(menuAction) && YRCPlatformUI.isVoid(YRCUserMenu.getUserHomeResourceKey())
						&& (currentLevel == homeResourceLevel)
						&& !YRCPlatformUI.isVoid(menuResourceKey) && !YRCPlatformUI.isVoid(menuAction)) {
					YRCUserMenu.setUserHomeResourceKey(menuResourceKey);
					YRCUserMenu.setUserHomeActionId(menuAction);
					return;
				}
			}

			// Recurses into the first child element whether or not this entry is active.
			Element elemSubMenu = YRCXmlUtils.getFirstChildElement(elemMenu);
			if (!YRCPlatformUI.isVoid(elemSubMenu)) {
				setUserHomeActionId(elemSubMenu);
			}
		}

		if (hasActiveMenuEntries) {
			// Incremented once per call whose children include an active entry; nested calls
			// finish first, so their increments come before this one.
			currentLevel++;
		}
	}
	
	protected IWorkbenchWindowConfigurer getWorkbenchWindowConfigurer() {
		return this.workbenchWindowConfigurer;		
	}
	
	
	/**
	 * Cancel running JOBS if any
	 */
	public final boolean preShutdown() {
		// Running jobs are cancelled before the superclass decides whether shutdown may proceed.
		YRCJobScheduler.cancelJobs();
		return super.preShutdown();
	}
	
	/**
	 * Adds obj only if the list has no element equal to it, so repeated task IDs from the wizard
	 * walk appear once.
	 */
	void checkAndAdd(ArrayList list, Object obj) {
		if (!list.contains(obj) ) {
			list.add(obj);
		}		
	}
}

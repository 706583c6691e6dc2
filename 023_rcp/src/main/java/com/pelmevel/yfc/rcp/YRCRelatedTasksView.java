package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * This is the view API used to render related tasks. Related tasks are rendered using an implementation of 
 * the interface {@link IYRCRelatedTasksDisplayer}.
 */

public class YRCRelatedTasksView extends ViewPart {

	/**
	* ID for this View
	*/
	public final static String VIEW_ID = "com.pelmevel.yfc.rcp.YRCRelatedTasksView"; //$NON-NLS-1$

	// Bundle keys of the titles used in this View
	private final static String TITLE_KEY = "YRCRelatedTasksView"; //$NON-NLS-1$
	private final static String WAIT_TITLE = "YRCRelatedTasksView_wait_title"; //$NON-NLS-1$

	/**
	 * All of this state is static, so every instance of the view shares one displayer, parent and
	 * panel.
	 */
	private static StackLayout layout = null; 
	private static Composite parent = null ;
	private static Composite pnlRoot ;
	private static IYRCRelatedTasksDisplayer tasksDisplayer=null;
	final private static String OLD_RELATED_TASKS_PANEL = "OldRelatedTasksPanel"; //$NON-NLS-1$

	/*(non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public final void createPartControl(Composite parent) {

		// create tasksDisplayer
		tasksDisplayer = YRCRelatedTasksManager.getRelatedTasksDisplayer();	

		// Initialize the panel to the page.
		layout = new StackLayout();
		parent.setLayout(layout);
		YRCRelatedTasksView.parent = parent;
		
		setPartName(YRCPlatformUI.getString(TITLE_KEY));
		setTitleImage(YRCPlatformUI.getImage("RelatedTaskViewIcon")); //$NON-NLS-1$
	}


	/**
	 * Builds a new panel, shows it on top of the stack, and then disposes the panel shown before.
	 * The new one is stored as the next panel to dispose.
	 */
	public static void redrawTasksPanel(ArrayList relatedTasks) {
		// Nothing to draw until the view has been created
		if(tasksDisplayer==null) return;
		

		// parent and layout are set in createPartControl; this method relies on tasksDisplayer
		// being non-null only after that has run.
		pnlRoot = tasksDisplayer.getRelatedTasksPanel(parent, relatedTasks);  

		// Replace Content of page
		layout.topControl = pnlRoot;
		parent.layout(true); 

		// Set names to enforce specific cleanup algorithm
		pnlRoot.setData("name", "pnlRoot"); //$NON-NLS-1$ //$NON-NLS-2$
		
		parent.setData("name", "parent"); //$NON-NLS-1$ //$NON-NLS-2$

		// Cleanup the older panel
		Composite oldPanel = (Composite)parent.getData(OLD_RELATED_TASKS_PANEL);
		if(!YRCPlatformUI.isVoid(oldPanel))
			oldPanel.dispose();

		// Set as the older panel
		parent.setData(OLD_RELATED_TASKS_PANEL, pnlRoot);
	}

	/*(non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */
	public void setFocus() {
		if(pnlRoot != null && !pnlRoot.isDisposed())
			pnlRoot.setFocus();
	}
	
	public final IYRCRelatedTasksDisplayer getTasksDisplayer() {
		return tasksDisplayer;
	}


	/**
	 * This writes the shared static field, so it changes the displayer for every instance of the
	 * view.
	 */
	public final void setTasksDisplayer(IYRCRelatedTasksDisplayer tasksDisplayer) {
		YRCRelatedTasksView.tasksDisplayer = tasksDisplayer;
	}

	/**
	* Shows or hides the busy state through the part name and the wait cursor.
	* @param busy Boolean indicating whether we are busy (true) or not (false).
	*/
	public void showBusy (boolean busy)
	{
		// pnlRoot is null until redrawTasksPanel has run once; calling this earlier throws
		// NullPointerException.
		if (busy)
		{
			setPartName(YRCPlatformUI.getString(WAIT_TITLE));
			pnlRoot.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_WAIT));
		}
		else
		{
			setPartName(YRCPlatformUI.getString(TITLE_KEY));
			pnlRoot.setCursor(null);
		}
	}

}

/*
 * Creates the standard workbench actions for maximizing a part, cycling to the next or previous
 * part, the open editors drop-down, closing the active editor and closing all editors, and
 * registers each one with the advisor while keeping a reference in a field.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class YRCDesktopActionBarAdvisor extends ActionBarAdvisor {

	public YRCDesktopActionBarAdvisor( IActionBarConfigurer configurer ){
		super( configurer );
	}

	/**
	 * Registering each action hands it to the advisor, which binds its key and disposes of it when
	 * the window closes.
	 */
	protected void makeActions(IWorkbenchWindow window){
		maximizePart = ActionFactory.MAXIMIZE.create( window );
		register( maximizePart );

		showNextPart = ActionFactory.NEXT_PART.create( window );
		register( showNextPart );

		showPrevPart = ActionFactory.PREVIOUS_PART.create( window );
		register( showPrevPart );

		// Links next and previous into one cycling pair, so both must already exist at this point.
		ActionFactory.linkCycleActionPair( showNextPart, showPrevPart );

		openEditorsDropDown = ActionFactory.SHOW_WORKBOOK_EDITORS.create( window );
		register( openEditorsDropDown );

		closeActiveEditor = ActionFactory.CLOSE.create( window );
		register( closeActiveEditor );

		closeAllEditors = ActionFactory.CLOSE_ALL.create( window );
		register( closeAllEditors );

	}
	private ActionFactory.IWorkbenchAction maximizePart;
	private ActionFactory.IWorkbenchAction showNextPart ;
	private ActionFactory.IWorkbenchAction showPrevPart;
	private ActionFactory.IWorkbenchAction openEditorsDropDown;
	private ActionFactory.IWorkbenchAction closeActiveEditor;
	private ActionFactory.IWorkbenchAction closeAllEditors;

}

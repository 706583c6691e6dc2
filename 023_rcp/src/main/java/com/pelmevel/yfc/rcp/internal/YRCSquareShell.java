/*
 * Shows a borderless popup shell holding an alert message built from an XML element, then
 * schedules one job that moves it and another that closes it. The most recent shell is kept in a
 * static field so that kill() can hide it.
 */
package com.pelmevel.yfc.rcp.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class YRCSquareShell {
	
	
	static Shell shell = null;
	
	/**
	 * Hides only the last shell made by show() and does not dispose it; before any show() it does
	 * nothing.
	 */
	public static void kill(){
		if(shell!=null){
			if(!shell.isDisposed())
				shell.setVisible(false);
		}
		
	}
	
	public static void show(final Element inputElem){
		// Building the shell inside asyncExec puts the work on the UI thread, whatever thread
		// calls show().
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable(){
			public void run(){
		Display display=PlatformUI.getWorkbench().getDisplay();
		 shell = new Shell(YRCInternalUtils.getShell(),SWT.NO_TRIM);
		shell.setLayout(new FillLayout());
		Region region = new Region();
		region.add( 0, 0, 420, 80);
		shell.setRegion( region );
		Rectangle bounds= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		shell.setSize(300, 65);
		// Putting the top-left corner at the display's width and height starts the shell just past
		// the screen's bottom-right edge.
		shell.setLocation(display.getBounds().width ,display.getBounds().height );   
		new  YRCAlertMessage(shell, SWT.NONE, inputElem);
	    ShellMoverJob jobMover  = new ShellMoverJob("RefreshAlertTree", shell, display, bounds); //$NON-NLS-1$
	    jobMover.schedule(10);
	    ShellCloserJob jobCloser = new ShellCloserJob("ShellMoverJob", display);
	    // The closer job is scheduled 10000 ms out, against 10 ms for the mover.
	    jobCloser.schedule(10000);
	    shell.setVisible(true);
		}});
	}
}

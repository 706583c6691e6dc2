/*
 * Background job that slides a shell into view from the right edge of a given rectangle. The job
 * thread only posts a runnable to the display. That runnable reads the user's message-view
 * position preference to choose the vertical offset. It then widens the shell in 20-pixel steps
 * while keeping its right edge pinned to the rectangle's right side.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCProperty;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class ShellMoverJob extends Job {
	Shell shell = null;
	Display display = null;
	Point point = null;
	private Rectangle rectangle;


	public ShellMoverJob(String name, Shell shell, Display display, Rectangle rectangle) {
		super(name);
		this.shell = shell;
		this.display = display;
		this.rectangle = rectangle;
	}

	@Override
	protected IStatus run(IProgressMonitor progressMonitor) {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				// With the preference TOP or unset, the shell sits 30 pixels below the rectangle's
				// top. Any other value places its bottom flush with the rectangle's height.
				int y;
				//Getting the message view position from the user preferences.
				if ("TOP".equals(getPropertyValue("DisplayMessageView", "TOP"))) {
					y = 30;
				} else {
					y = rectangle.height - shell.getBounds().height;
				}
				int width = shell.getBounds().width;
				int height = shell.getBounds().height;
				// Each pass grows the width by 20 and shifts the x position left by the same
				// amount, so the right edge stays fixed. For example, a width of 110 gives sizes
				// 0, 20, …, 100, and the loop stops short of the full 110.
				for (int i = 0; i <= width; i = i + 20) {
					shell.setSize(i, height);
					shell.setLocation(rectangle.x + rectangle.width - i, rectangle.y + y);
				}
			}
		});
		return Status.OK_STATUS;
	}


	/**
	 * Looks up the preference tied to an operation name and falls back to the default when no
	 * property exists or its value is void.
	 */
	private String getPropertyValue(String operation, String defaultValue) {
		YRCProperty property = null;
		property = YRCUserPreferenceManager.getAssociatedPropertyForOperation(operation);
		if (property == null || YRCPlatformUI.isVoid(property.getValue())) {
			return defaultValue;
		} else {
			return property.getValue();
		}
	}
}

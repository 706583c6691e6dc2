/*
 * Package-private SWT event listener that is handed YRCCalendarEvent objects.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.internal.SWTEventListener;

interface IYRCCalendarListener extends SWTEventListener
{
	public void dateChanged(YRCCalendarEvent event);
}

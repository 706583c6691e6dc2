/*
 * Scrolls a ScrolledComposite vertically so that the control that raised the event fits inside the
 * visible client area, moving the origin up or down only as far as needed.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Scrolls the composite vertically so that the control raising the event is visible.
 */
public class YRCScrolledCompositeListener implements Listener {
	private ScrolledComposite sc;
	public YRCScrolledCompositeListener(ScrolledComposite sc) {
		this.sc = sc;
	}
	public void handleEvent(Event e) {
		Control child = (Control) e.widget;
		Rectangle bounds = child.getBounds();
		Rectangle area = sc.getClientArea();
		// Converts the child's location from its parent's coordinates into the content's
		// coordinates, so controls nested in inner composites are placed correctly.
		Point p = sc.getContent().toControl(child.getParent().toDisplay(child.getLocation()));
		Point origin = sc.getOrigin();
		// Example: origin.y 100 and p.y 40 gives origin.y 40; with area height 200, p.y 350 and
		// control height 30, origin.y becomes 180.
		if (origin.y > p.y)
			origin.y = Math.max(0, p.y);	
		if (origin.y + area.height < p.y + bounds.height)
			origin.y = p.y + bounds.height - area.height;
		
		sc.setOrigin(origin);
	}
}

/*
 * Bundles four images, named left, right, top and bottom, with a module id. The constructor takes
 * them in left, right, top, bottom order.
 */
package com.pelmevel.yfc.rcp.internal;

import org.eclipse.swt.graphics.Image;

public class YRCLoginImageHolder {
	
	Image top;
	Image bottom;
	Image right;
	Image left;
	String moduleId;
	
	YRCLoginImageHolder(Image left,Image right,Image top,Image bottom, String moduleId){
		this.top=top;
		this.bottom=bottom;
		this.right=right;
		this.left=left;
		this.moduleId = moduleId;
	}
}

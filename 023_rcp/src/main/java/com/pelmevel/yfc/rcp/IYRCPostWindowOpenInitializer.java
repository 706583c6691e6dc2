/*
 * Single hook method, postWindowOpen, with no arguments and no result.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCPostWindowOpenInitializer
{
	public void postWindowOpen();
}

package com.pelmevel.ycp.rcp.backend;

/**
 * Extension point of the rich client's servlet: the class named by the context parameter
 * <code>yrc_extn_class</code> is called before and after each API call the servlet makes (the
 * output of the object is null before the call). A response with status 2 denies the call.
 */
public interface IYRCApiExtn {

	/**
	 * Called both before and after the call, so an implementation tells the two apart by the null
	 * output. Only status 2 denies.
	 */
	public YRCResponse execute(YRCWebObj obj);
}

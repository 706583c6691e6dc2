/*
 * Contract for read, write and execute checks, with string constants naming permission levels that
 * range from none to all.
 */
package com.obbenor.ui.web.framework.extensions;

public interface ISCUIResourcePermission
{
	String READ_PERMISSION = "readOnly";
	String WRITE_PERMISSION = "writeOnly";
	String EXECUTE_PERMISSION = "executeOnly";
	String ALL_PERMISSION = "all";
	String NONE_PERMISSION = "none";
	boolean canRead();
	boolean canWrite();
	boolean canExecute();
}

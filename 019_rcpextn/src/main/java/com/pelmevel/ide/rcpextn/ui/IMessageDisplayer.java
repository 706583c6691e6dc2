/*
 * Callback contract letting panels report errors, warnings, information and modifications.
 */
package com.pelmevel.ide.rcpextn.ui;

public  interface IMessageDisplayer {
	public void showError(String message);
	public void showWarning(String message);
	public void showInformation(String message);
	public void panelModified();
	
}

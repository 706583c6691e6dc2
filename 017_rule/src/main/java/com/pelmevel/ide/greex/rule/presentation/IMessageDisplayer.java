/*
 * Lets a panel report error, warning or information messages and signal edits.
 */
package com.pelmevel.ide.greex.rule.presentation;

public interface IMessageDisplayer
{
	public void showError(String text);
	public void showWarning(String text);
	public void showInformation(String text);
	public void panelModified();
}

package com.pelmevel.ide.core.editops;

import org.eclipse.core.runtime.IStatus;

/**
 * A single edit that can be executed.
 */
public interface IEditOperation {

	/**
	 * Executes the edit. Returns the status of the execution.
	 *
	 * @return IStatus returns the status of the execution.
	 */
	public IStatus execute();
}

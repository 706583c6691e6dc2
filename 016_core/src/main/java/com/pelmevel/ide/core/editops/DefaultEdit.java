/*
 * A do-nothing undoable edit: execute returns null, and undo and redo do nothing. Because canUndo
 * is false, registering it with UndoManager drops the whole undo and redo history instead of
 * recording it, as the last step of TestEdit.main shows.
 */
package com.pelmevel.ide.core.editops;

import org.eclipse.core.runtime.IStatus;

public class DefaultEdit implements IUndoableEditOperation {

	/**
	 * @see com.pelmevel.ide.core.editops.IUndoableEditOperation#canUndo()
	 */
	public boolean canUndo() {
		return false;
	}

	/**
	 * @see com.pelmevel.ide.core.editops.IUndoableEditOperation#undo()
	 */
	public void undo() {

	}

	/**
	 * @see com.pelmevel.ide.core.editops.IUndoableEditOperation#canRedo()
	 */
	public boolean canRedo() {
		return false;
	}

	/**
	 * @see com.pelmevel.ide.core.editops.IUndoableEditOperation#redo()
	 */
	public void redo() {


	}

	/**
	 * @see com.pelmevel.ide.core.editops.IEditOperation#execute()
	 */
	public IStatus execute() {
		return null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "DefaultEdit";
	}

	public String getLabel() {
		return "Default Edit";
	}
}

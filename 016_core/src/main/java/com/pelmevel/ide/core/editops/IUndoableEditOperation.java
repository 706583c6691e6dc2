package com.pelmevel.ide.core.editops;

/**
 * An edit that UndoManager can keep on its undo and redo stacks.
 */
public interface IUndoableEditOperation extends IEditOperation {

	/**
	 * Returns the label of the operation. This is used in UI to show what the
	 * last operation or next operation to Undo is. eg. Undo Typing
	 * @return String - the label of the operation.
	 */
	public abstract String getLabel();
	
	/**
	 * Indicates if the undo operation is valid. This can be based on
	 * whether the same object undergone subsequent edits and if the specific
	 * edit can be undone without affecting others.
	 *
	 * @return boolean true if the operation can be undone, false otherwise
	 */
	public boolean canUndo();

	/**
	 * Undo the specific edit.
	 */
	public void undo();

	/**
	 * Indicates if the redo operation is valid. This can be based on
	 * whether the same object undergone subsequent edits and if the specific
	 * edit can be redone without affecting others.
	 *
	 * @return boolean true if the operation can be redone, false otherwise
	 */
	public boolean canRedo();

	/**
	 * Redo the operation.
	 */
	public void redo();
}

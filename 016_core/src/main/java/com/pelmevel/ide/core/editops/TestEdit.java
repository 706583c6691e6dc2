/*
 * A minimal undoable edit that only carries a string, which toString shows, plus a main method
 * that drives UndoManager by hand and prints both stacks after each step. Undo and redo are always
 * allowed and do nothing, so the printout shows only how the manager moves edits between its two
 * stacks.
 */
package com.pelmevel.ide.core.editops;

import org.eclipse.core.runtime.IStatus;

class TestEdit implements IUndoableEditOperation {

	private String editStr;

	TestEdit(String editStr) {
		this.editStr = editStr;
	}
	
	/**
	 * @see com.pelmevel.ide.core.editops.IUndoableEditOperation#canUndo()
	 */
	public boolean canUndo() {
		return true;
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
		return true;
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
		return editStr;
	}

	public String getLabel() {
		return null;
	}

	/**
	 * Trace: after a, b and c the undo stack holds a b c. Two undos leave a, with redo holding c
	 * b. Redo moves b back. Registering d clears redo. Undo then moves d to redo. The DefaultEdit
	 * empties both stacks.
	 */
	public static void main(String[] args) throws Exception {
		UndoManager undoMgr = new UndoManager();
		undoMgr.registerEdit(new TestEdit("a"));
		System.out.println(undoMgr);
		undoMgr.registerEdit(new TestEdit("b"));
		System.out.println(undoMgr);
		undoMgr.registerEdit(new TestEdit("c"));
		System.out.println(undoMgr);
		undoMgr.undo();
		System.out.println(undoMgr);
		undoMgr.undo();
		System.out.println(undoMgr);
		undoMgr.redo();
		System.out.println(undoMgr);
		undoMgr.registerEdit(new TestEdit("d"));
		System.out.println(undoMgr);
		undoMgr.undo();
		System.out.println(undoMgr);		
		undoMgr.registerEdit(new DefaultEdit());
		System.out.println(undoMgr);
	}
}

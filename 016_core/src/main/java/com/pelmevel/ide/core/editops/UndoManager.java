/*
 * Keeps two last-in-first-out histories of IUndoableEditOperation, with the newest entry at the
 * tail of each list. registerEdit pushes onto the undo list and wipes the redo list. undo calls
 * the newest edit's undo and moves it to the redo list, and redo calls its redo and moves it back.
 */
package com.pelmevel.ide.core.editops;

import java.util.Iterator;
import java.util.LinkedList;

public class UndoManager {

	private LinkedList undoStack;
	private LinkedList redoStack;
	/**
	 * Zero or less means no limit. A positive value caps the undo list; for example, limit 2 with
	 * edits a, b and c keeps b and c.
	 */
	private int maxUndoEdits = 0;

	public UndoManager() {
		undoStack = new LinkedList();
		redoStack = new LinkedList();
	}

	public void clearHistory() {
		undoStack.clear();
		redoStack.clear();
	}
	
	public int getMaxUndoEdits(){
		return maxUndoEdits;
	}
	
	public void setMaxUndoEdits(int maxUndoEdits){
		this.maxUndoEdits = maxUndoEdits;
	}
	
	public boolean hasUndoableEdits() {
		return undoStack.size() > 0;
	}

	public boolean hasRedoableEdits() {
		return redoStack.size() > 0;
	}

	public void registerEdit(IUndoableEditOperation anEdit) {
		if (anEdit == null) {
			throw new RuntimeException("IUndoableEditOperation must be not null when calling registerEdit");
		}
		if(anEdit.canUndo()) {
			undoStack.addLast(anEdit);
			// Only one oldest entry is dropped per call, so a stack already longer than a newly
			// lowered limit keeps its length.
			if(maxUndoEdits > 0 && undoStack.size() > maxUndoEdits){
				undoStack.removeFirst();
			}
		} else {
			// An edit that cannot be undone is not recorded, and earlier edits are discarded,
			// since undo could not step past it.
			undoStack.clear();
		}
		redoStack.clear();
	}

	public void undo() {
		if (hasUndoableEdits()) {
			IUndoableEditOperation edit = (IUndoableEditOperation) undoStack.removeLast();
			edit.undo();
			// If the undone edit cannot be redone, older redo entries are dropped as well, so redo
			// never skips over it.
			if(edit.canRedo()){
				redoStack.addLast(edit);
			} else {
				redoStack.clear();
			}
		}
	}

	public void redo() {
		if (hasRedoableEdits()) {
			IUndoableEditOperation edit = (IUndoableEditOperation) redoStack.removeLast();
			edit.redo();
			undoStack.addLast(edit);
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Undo stack follows");
		Iterator itr = undoStack.iterator();
		buf.append("\n");
		while (itr.hasNext()) {
			buf.append(itr.next());
			buf.append("\n");
		}
		buf.append("Redo stack follows");
		itr = redoStack.iterator();
		buf.append("\n");
		while (itr.hasNext()) {
			buf.append(itr.next());
			buf.append("\n");
		}
		return buf.toString();
	}
}

/*
 * Declares the contract for editing table cells backed by DOM elements: whether a cell may be
 * edited, whether and how a typed value is accepted, error marking, applying updates, and moving
 * between editable cells. The int constants name editor kinds and modify result codes.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

public abstract class YRCBaseCellModifier {
	public static final int UNKNOWN_EDITOR = 0;	
	public static final int TEXT_EDITOR = 1;
	public static final int COMBO_EDITOR = 2;
	public static final int CHECKBOX_EDITOR = 3;
	/**
	 * Negative, and kept separate from UNKNOWN_EDITOR, which is 0.
	 */
	public static final int NO_EDITOR = -1;
	
	/**
	 * Three distinct result codes, 0 to 2.
	 */
	public static final int MODIFY_OK = 0;
	public static final int MODIFY_WARNING = 1;
	public static final int MODIFY_ERROR = 2; 
	
	abstract protected boolean allowModify(String name, String text, Element data) ;
	
	abstract protected int allowModifiedValue(String name, String text, Element data) ;
	
	abstract protected String getModifiedValue(String name, String text, Element data) ;
	
	abstract public void removeFromError(Element data, String id) ;
	
	abstract public void addToError(Element data, String id, String comment) ;
	
	abstract public void update(Element updatedValues, String[] ids) ;
	
	abstract public void editCell(Element modifiedData, String id) ;
	
	abstract public void moveToNextEditableCell(Element modifiedData, String id) ;
	
	abstract public void moveToNextEditableCell() ;
	
	abstract public void closeCellEditor();
			
}

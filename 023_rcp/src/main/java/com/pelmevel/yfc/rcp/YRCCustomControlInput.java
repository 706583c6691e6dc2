package com.pelmevel.yfc.rcp;

import org.eclipse.swt.SWT;

/**
 * Options for building a custom input control; the defaults are editable, bordered, SWT.NONE style
 * and one column.
 */
public class YRCCustomControlInput {

	private boolean editable = true;

	private boolean borderRequiredOnInputControls = true;

	private int style = SWT.NONE;

	private int noOfColumns = 1;

    /**
     * Gives one "name: value" line per field, for debugging.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
        sb.append("editable: "+editable+"\n");
        sb.append("borderRequiredOnInputControls: "+borderRequiredOnInputControls+"\n");
        sb.append("style: "+style+"\n");
        sb.append("noOfColumns: "+noOfColumns+"\n");
        return sb.toString();
    }

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Whether an input is editable or not
	 *
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isBorderRequiredOnInputControls() {
		return borderRequiredOnInputControls;
	}

	/**
	 * Whether a border is required for the child controls which can take user input. By default
	 * a border is required.
	 *
	 * @param borderRequiredOnChildControls
	 */
	public void setBorderRequiredOnInputControls(
			boolean borderRequiredOnChildControls) {
		this.borderRequiredOnInputControls = borderRequiredOnChildControls;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Sets the SWT style value for the control.
	 *
	 * @param style
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public int getNoOfColumns() {
		return noOfColumns;
	}

	/**
	 * Specifies the number of columns in the control.
	 *
	 * @param noOfColumns
	 */
	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}
}

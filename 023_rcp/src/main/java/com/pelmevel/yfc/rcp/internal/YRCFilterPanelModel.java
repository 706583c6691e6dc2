package com.pelmevel.yfc.rcp.internal;

import org.eclipse.swt.widgets.Control;

/**
 * This class is good for mainting the strings for the filter panel. This class has the string
 * representation for the type of filters just like SQL filters such as<BR/><BR/><BR/>
 * 
 * STRING_FILTER_TYPE_IS<BR/>
 * STRING_FILTER_TYPE_STARTS_WITH<BR/>
 * STRING_FILTER_TYPE_CONTAINS<BR/><BR/>
 * 
 * STRING_FILTER_TYPE_NUMBER_IS<BR/>
 * STRING_FILTER_TYPE_NUMBER_GREATERTHANEQUALTO<BR/>
 * STRING_FILTER_TYPE_NUMBER_LESSTHANEQUALTO<BR/>
 * STRING_FILTER_TYPE_NUMBER_NOTEQUALTO<BR/>
 * STRING_FILTER_TYPE_NUMBER_LESSTHAN<BR/>
 * STRING_FILTER_TYPE_NUMBER_GREATERTHAN<BR/>
 * STRING_FILTER_TYPE_RANGE<BR/><BR/>
 * STRING_FILTER_TYPE_Y<BR/>
 * STRING_FILTER_TYPE_N<BR/>
 * 
 * STRING_FILTER_TYPE_DATE_IS<BR/>
 * STRING_FILTER_TYPE_DATE_GREATERTHAN<BR/>
 * STRING_FILTER_TYPE_DATE_LESSTHAN<BR/>
 */
public class YRCFilterPanelModel {
    
    //These are the indexes for the combo box fields inside the filter panel.
    public static final int STRING_FILTER_TYPE_IS = 0;
    /**
     * The constants are grouped by column type and their values overlap, so an index only has
     * meaning together with the column's data type.
     */
    public static final int STRING_FILTER_TYPE_STARTS_WITH = 1;
    public static final int STRING_FILTER_TYPE_CONTAINS = 2;
    
    /**
     * These must match the order in which YRCFilterPanel adds the NUMBER combo items.
     */
    public static final int STRING_FILTER_TYPE_NUMBER_IS = 0;
    public static final int STRING_FILTER_TYPE_NUMBER_GREATERTHANEQUALTO = 1;
    public static final int STRING_FILTER_TYPE_NUMBER_LESSTHANEQUALTO = 2;
    public static final int STRING_FILTER_TYPE_NUMBER_NOTEQUALTO = 3;
    public static final int STRING_FILTER_TYPE_NUMBER_LESSTHAN = 4;
    public static final int STRING_FILTER_TYPE_NUMBER_GREATERTHAN = 5;
    public static int STRING_FILTER_TYPE_RANGE = 6;
    /**
     * Index 0 of the flag combo is the blank item, so Y and N start at 1.
     */
    public static final int STRING_FILTER_TYPE_Y = 1;
    public static final int STRING_FILTER_TYPE_N = 2;
    
    public static final int STRING_FILTER_TYPE_DATE_IS = 0;
    public static final int STRING_FILTER_TYPE_DATE_GREATERTHAN = 1;
    public static final int STRING_FILTER_TYPE_DATE_LESSTHAN = 2;
    /**
     * Defaults to 0 until OK stores a selection for a column with non-empty text.
     */
    private int comboSelection;
    /**
     * Stays null until OK is pressed with text in this column's field. For non-date types it holds
     * the de-formatted value.
     */
    private String textBoxInput;
    private String label;
    private Control comboControl;
    /**
     * Null for columns that do not need a filter or are not visible.
     */
    private Control textControl;
    
    /**
     * A public getter for the combo selection.
     * @return combo selection
     */
    public int getComboSelection() {
        return comboSelection;
    }
    
    /**
     * A public setter for the combo selection.
     * @param comboSelection combo selection
     */
    public void setComboSelection(int comboSelection) {
        this.comboSelection = comboSelection;
    }
    
    /**
     * A public getter for the text control.
     * @return text control
     */
    public Control getTextControl() {
        return textControl;
    }
    
    /**
     * A public getter for the combo control.
     * @return combo control
     */
    public Control getComboControl() {
        return comboControl;
    }
    
    /**
     * A public setter for the Combo control.
     * @param combo combo
     */
    public void setComboControl(Control combo) {
        comboControl = combo;
    }

    /**
     * A public getter for the text label.
     * @return label
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * A public setter for the this label.
     * @param label label
     */
    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * A public getter for the text Box input.
     * @return text Box Input
     */
    public String getTextBoxInput() {
        return textBoxInput;
    }
    
    /**
     * A public setter for this text Box input.
     * @param textBoxInput text Box Input
     */
    public void setTextBoxInput(String textBoxInput) {
        this.textBoxInput = textBoxInput;
    }

    /**
     * A public setter for this text control.
     * @param text text control
     */
    public void setTextControl(Control text) {
        textControl = text;
    }
}

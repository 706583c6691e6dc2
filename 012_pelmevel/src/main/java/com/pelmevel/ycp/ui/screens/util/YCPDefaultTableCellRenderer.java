package com.pelmevel.ycp.ui.screens.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as text with the whole text as its tool tip, so a long value cut off in the
 * column can still be read.
 */
public class YCPDefaultTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // super sets the text, colors and focus border first. Only the tool tip is added here.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A null or empty value gets a null tip, which turns the tip off, so an empty cell shows
        // no blank tip box.
        setToolTipText(value == null || value.toString().length() == 0 ? null : value.toString());
        return this;
    }
}

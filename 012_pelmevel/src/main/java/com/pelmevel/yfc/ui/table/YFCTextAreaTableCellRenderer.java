/*
 * Renders table cells as a word-wrapping JTextArea. One instance serves every cell, so each call
 * resets the text (empty for null), the selection-aware colors and the table's font before
 * returning itself.
 */
package com.pelmevel.yfc.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a bound table's cell of long text on several lines, wrapped at words.
 */
public class YFCTextAreaTableCellRenderer extends JTextArea implements TableCellRenderer {

    public YFCTextAreaTableCellRenderer(String dataType) {
        setLineWrap(true);
        setWrapStyleWord(true);
        // The area is opaque so the background chosen for each cell is actually painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setText(value == null ? "" : value.toString());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setFont(table.getFont());
        return this;
    }
}

package com.pelmevel.yfc.ui.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a bound table's cell as text; numbers (the data types Count, Number, Quantity, Money,
 * Decimal, Integer) are right-aligned.
 */
public class YFCDefaultTableCellRenderer extends DefaultTableCellRenderer {

    public YFCDefaultTableCellRenderer(String dataType) {
        // Names are matched with case; any other data type, or null, keeps the label's default
        // leading alignment.
        if ("Count".equals(dataType) || "Number".equals(dataType) || "Quantity".equals(dataType)
                || "Money".equals(dataType) || "Decimal".equals(dataType) || "Integer".equals(dataType))
            setHorizontalAlignment(SwingConstants.RIGHT);
    }
}

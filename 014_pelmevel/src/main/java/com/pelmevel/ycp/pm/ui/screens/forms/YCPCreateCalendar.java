/*
 * Lays out the calendar creation fields in one column. The inherited calendar and the two
 * effective date lookups keep their preferred heights, and the shift list panel sits below them.
 * Fields are null until init runs.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * The form to create a calendar (YCPCreateCalendarBehavior): the inherited calendar, the
 * effective dates and the shift list.
 */
public class YCPCreateCalendar extends YFCPanel {

    public YCPLookupField lkpInheritedCalendar;
    public YCPLookupField lkpEffFromDate;
    public YCPLookupField lkpEffToDate;
    public JPanel pnlShiftList;

    public void init(Object obj) {
        lkpInheritedCalendar = new YCPLookupField();
        lkpEffFromDate = new YCPLookupField();
        lkpEffToDate = new YCPLookupField();
        pnlShiftList = new JPanel();
        setLayout(new GridBagLayout());
        addRow(this, lkpInheritedCalendar, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpEffFromDate, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpEffToDate, 2, GridBagConstraints.HORIZONTAL);
        // Filled BOTH, this is the only row with vertical weight, so the shift list panel takes
        // all the height the form has beyond the three lookups.
        addRow(this, pnlShiftList, 3, GridBagConstraints.BOTH);
    }

    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        // weighty is 1.0 only for BOTH, which is what lets a single panel grow.
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}

/*
 * Builds a form's title bar from public parts that callers fill or wire. A top strip holds the
 * title label on the left. On its right sit a tool bar slot beside the dock and close buttons.
 * Below the strip is a slot for an undocked tool bar. Every part exists from construction, so the
 * constructor only arranges them.
 */
package com.pelmevel.yfc.ui.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The title bar above a form: the form's icon and title, its tool bar (docked or undocked
 * container) and the dock and close buttons.
 */
public class YFCTitleBar extends JPanel {

    public JLabel title = new JLabel();
    public JPanel titleContainer = new JPanel(new BorderLayout());
    public JPanel toolBarContainer = new JPanel(new BorderLayout());
    public JPanel undockedToolBarContainer = new JPanel(new BorderLayout());
    /**
     * Right-aligned with one pixel of gap, so the two buttons sit tight against the bar's right
     * edge.
     */
    public JPanel buttonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
    public JButton dockButton = new JButton("<<");
    public JButton closeButton = new JButton("X");

    public YFCTitleBar() {
        setLayout(new BorderLayout());
        titleContainer.add(title, BorderLayout.CENTER);
        buttonContainer.setOpaque(false);
        buttonContainer.add(dockButton);
        buttonContainer.add(closeButton);
        JPanel east = new JPanel(new BorderLayout());
        // Not opaque, like the button row, so the title strip's background shows behind the whole
        // right side.
        east.setOpaque(false);
        east.add(toolBarContainer, BorderLayout.CENTER);
        east.add(buttonContainer, BorderLayout.EAST);
        titleContainer.add(east, BorderLayout.EAST);
        add(titleContainer, BorderLayout.NORTH);
        add(undockedToolBarContainer, BorderLayout.CENTER);
    }

    public void setTitle(String aTitle) {
        title.setText(aTitle);
    }

    public void setTitleToolTip(String tip) {
        title.setToolTipText(tip);
    }
}

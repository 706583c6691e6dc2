package com.pelmevel.yfc.ui.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The frame's status line: the last message (red when it is an error) and, on the right, the
 * components added to the system tray.
 */
public class YFCStatusBar extends JPanel {

    private JLabel message = new JLabel(" ");
    private JPanel sysTray = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    /**
     * The label's own colour, put back after an error message.
     */
    private Color normal = message.getForeground();

    public YFCStatusBar() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(message, BorderLayout.CENTER);
        add(sysTray, BorderLayout.EAST);
    }

    public void setMessage(String text, boolean isError) {
        // A blank label would lose its height and shrink the bar, so empty text becomes a single
        // space.
        message.setText(text == null || text.length() == 0 ? " " : text);
        message.setForeground(isError ? Color.red : normal);
    }

    public String getMessage() {
        return message.getText();
    }

    public void addToSysTray(JComponent comp) {
        sysTray.add(comp);
        // Revalidated so a component added while the bar is showing is laid out.
        sysTray.revalidate();
    }
}

package com.pelmevel.yfc.ui.beans;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the form designer's beans: a caption label and, beside it, the panel that holds the
 * bean's own components. The caption's alignment is a bean property.
 */
public class YFCComponent extends JPanel {

    private JLabel componentLabel = new JLabel();
    private JPanel panel = new JPanel();

    public YFCComponent() {
        setLayout(new BorderLayout());
        // The caption sits WEST and the bean's panel takes CENTER, so the panel gets all the width
        // the caption leaves.
        add(componentLabel, BorderLayout.WEST);
        add(panel, BorderLayout.CENTER);
    }

    public JLabel getComponentLabel() {
        return componentLabel;
    }

    public JPanel getPanel() {
        return panel;
    }

    public String getLabel() {
        return componentLabel.getText();
    }

    public void setLabel(String text) {
        componentLabel.setText(text);
    }

    /** SwingConstants.LEFT, CENTER or RIGHT. */
    public int getHorizontalAlignment() {
        return componentLabel.getHorizontalAlignment();
    }

    /**
     * The alignment properties belong to the caption label, so the designer's property editors set
     * the JLabel directly.
     */
    public void setHorizontalAlignment(int alignment) {
        componentLabel.setHorizontalAlignment(alignment);
    }

    /** SwingConstants.TOP, CENTER or BOTTOM. */
    public int getVerticalAlignment() {
        return componentLabel.getVerticalAlignment();
    }

    public void setVerticalAlignment(int alignment) {
        componentLabel.setVerticalAlignment(alignment);
    }
}

/*
 * Checks that a popup-trigger release on a component inside a panel opens the panel's popup menu,
 * so the panel reacts to such events on its children as well as on itself.
 */
package com.pelmevel.yfc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A right-click on a component of the panel shows the panel's popup menu. Needs a display
 * (xvfb-run).
 */
class YFCPanelDelegateTest {

    @Test
    void popupTriggerOnAComponentShowsThePanelPopup() throws Exception {
        JFrame frame = new JFrame();
        try {
            YFCPanel panel = new YFCPanel();
            // The popup gets one action so it has an entry to show.
            panel.getPopup().add(new AbstractAction("Open") {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                }
            });
            JLabel label = new JLabel("order");
            panel.add(label);
            frame.getContentPane().add(panel);
            frame.pack();
            // The frame is shown because a popup can only appear over an invoker that is on
            // screen.
            frame.setVisible(true);
            // A synthetic right-button release at (2, 2), one click, with the popup-trigger flag
            // set, is sent to the label on the event thread; the panel's popup must then be
            // visible.
            SwingUtilities.invokeAndWait(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, 2, 2, 1, true, MouseEvent.BUTTON3)));
            assertTrue(panel.getPopup().isVisible());
        } finally {
            frame.dispose();
        }
    }
}

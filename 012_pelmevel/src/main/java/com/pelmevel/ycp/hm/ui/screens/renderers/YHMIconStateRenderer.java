/*
 * Draws a monitorable's state as a filled circle in a panel and keeps it current as a registered
 * state-change listener. setStatePanel puts the lamp label into the given panel, and setModel
 * registers this renderer with the model and shows the model's current state. Later events replace
 * the colour. The icon reads the color field each time it paints, so a state change only needs to
 * set the field and repaint.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the state of a monitorable in a panel of a detail screen as a round lamp: good, warning
 * ("1") or bad ("2") colour; it follows the model's state changes.
 */
public class YHMIconStateRenderer implements YHMStateChangeListener {

    /**
     * Diameter of the lamp in pixels, also the icon's width and height, so the oval fills the icon
     * exactly.
     */
    private static final int SIZE = 16;

    private JPanel statePanel;
    private JLabel lamp = new JLabel();
    /**
     * Null until the first state is shown; until then the icon paints nothing.
     */
    private Color color;

    public YHMIconStateRenderer() {
        lamp.setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (color != null) {
                    g.setColor(color);
                    g.fillOval(x, y, SIZE, SIZE);
                }
            }

            public int getIconWidth() {
                return SIZE;
            }

            public int getIconHeight() {
                return SIZE;
            }
        });
    }

    /**
     * Replaces the given panel's layout with BorderLayout and centres the lamp in it.
     */
    public void setStatePanel(JPanel panel) {
        statePanel = panel;
        statePanel.setLayout(new BorderLayout());
        statePanel.add(lamp, BorderLayout.CENTER);
    }

    public void setModel(YHMMonitorable model) {
        model.addStateChangeListener(this);
        showState(model.getState());
    }

    /**
     * Takes the state carried by the event rather than asking the model again.
     */
    public void handleStateChange(YHMStateChangeEvent e) {
        showState(e.getState());
    }

    /**
     * Any state other than "1" or "2", null included, shows as good.
     */
    private void showState(String state) {
        if ("2".equals(state))
            color = YHMScreenUtils.getBad();
        else if ("1".equals(state))
            color = YHMScreenUtils.getWarning();
        else
            color = YHMScreenUtils.getGood();
        lamp.repaint();
    }
}

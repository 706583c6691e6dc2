package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Shows a monitorable's percentage (an application server's cache use) as a vertical bar in a
 * panel, with the percentage text on the given side ("Right", "Left", "Top" or "Bottom"): below
 * 75 good, below 90 warning, else bad. The bar is redrawn on the model's state changes.
 */
public class YHMBarCacheRenderer implements YHMStateChangeListener {

    private String labelPosition;
    private JPanel statePanel;
    /**
     * The range is 0 to 100 and the bar's model clamps other values, so 120 shows a full bar
     * beside "120%".
     */
    private JProgressBar bar = new JProgressBar(SwingConstants.VERTICAL, 0, 100);
    private JLabel label = new JLabel();

    public YHMBarCacheRenderer(String labelPosition) {
        this.labelPosition = labelPosition;
    }

    /**
     * Takes over the panel's layout, with the bar filling the centre.
     */
    public void setStatePanel(JPanel panel) {
        statePanel = panel;
        statePanel.setLayout(new BorderLayout());
        statePanel.add(bar, BorderLayout.CENTER);
        // Any other position, null included, puts the text on the right.
        String side = BorderLayout.EAST;
        if ("Left".equals(labelPosition))
            side = BorderLayout.WEST;
        else if ("Top".equals(labelPosition))
            side = BorderLayout.NORTH;
        else if ("Bottom".equals(labelPosition))
            side = BorderLayout.SOUTH;
        statePanel.add(label, side);
    }

    public void setModel(YHMMonitorable model) {
        // Registers before the first drawing, so every later state change redraws the bar.
        model.addStateChangeListener(this);
        showPercentage(model.getPercentage());
    }

    public void handleStateChange(YHMStateChangeEvent e) {
        // The event's source must be a YHMMonitorable, because the percentage is read back from
        // it.
        showPercentage(((YHMMonitorable) e.getSource()).getPercentage());
    }

    private void showPercentage(int percentage) {
        // A negative percentage only blanks the text, and the bar keeps its last value and colour.
        if (percentage < 0) {
            label.setText("");
            return;
        }
        bar.setValue(percentage);
        // Cut-offs: 74 is good, 75 to 89 is warning, 90 and above is bad.
        if (percentage < 75)
            bar.setForeground(YHMScreenUtils.getGood());
        else if (percentage < 90)
            bar.setForeground(YHMScreenUtils.getWarning());
        else
            bar.setForeground(YHMScreenUtils.getBad());
        label.setText(percentage + "%");
    }
}

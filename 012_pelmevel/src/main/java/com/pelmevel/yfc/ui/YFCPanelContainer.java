package com.pelmevel.yfc.ui;

import java.awt.BorderLayout;

/**
 * A panel that holds another form inside a form. The held form keeps its own actions: they are
 * not merged into the enclosing form's menu, tool bar and popup.
 */
public class YFCPanelContainer extends YFCPanel {

    private YFCPanel panel = null;

    public YFCPanelContainer(YFCPanel aPanel) {
        // Kept so the enclosing form can reach the held form.
        panel = aPanel;
        setLayout(new BorderLayout());
        // Because the held form is a YFCPanel, the enclosing form's bind skips it and the held
        // form keeps its own model.
        add(aPanel, BorderLayout.CENTER);
    }

    public YFCPanel getPanel() {
        return panel;
    }
}

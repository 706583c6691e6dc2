/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import javax.swing.JComponent;

public class IlvLegend extends JComponent {
    private boolean movable = true;

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}

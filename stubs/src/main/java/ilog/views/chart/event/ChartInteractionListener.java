/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.event;

import java.util.EventListener;

public interface ChartInteractionListener extends EventListener {
    void interactionPerformed(ChartInteractionEvent e);
}

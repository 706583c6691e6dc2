/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.event;

import ilog.views.chart.IlvDisplayPoint;

import java.util.EventObject;

public class ChartInteractionEvent extends EventObject {
    private IlvDisplayPoint displayPoint;

    public ChartInteractionEvent(Object source, IlvDisplayPoint dp) {
        super(source);
        displayPoint = dp;
    }

    public IlvDisplayPoint getDisplayPoint() {
        return displayPoint;
    }
}

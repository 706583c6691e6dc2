/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.event;

import ilog.views.chart.IlvDisplayPoint;

public class ChartHighlightInteractionEvent extends ChartInteractionEvent {
    private boolean highlighted;

    public ChartHighlightInteractionEvent(Object source, IlvDisplayPoint dp, boolean highlighted) {
        super(source, dp);
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}

/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.graphic;

/** The shape drawn at each point of a line. */
public interface IlvMarker {
}

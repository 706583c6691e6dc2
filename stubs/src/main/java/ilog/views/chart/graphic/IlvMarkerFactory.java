/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.graphic;

public class IlvMarkerFactory {
    private static final IlvMarker SQUARE = new IlvMarker() {
    };

    public static IlvMarker getSquareMarker() {
        return SQUARE;
    }
}

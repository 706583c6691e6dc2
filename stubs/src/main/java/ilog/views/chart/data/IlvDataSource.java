/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.data;

public interface IlvDataSource {
    void setDataSets(IlvDataSet[] dataSets);

    IlvDataSet[] getDataSets();
}

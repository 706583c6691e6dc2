/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.data;

public class IlvDefaultDataSource implements IlvDataSource {
    private IlvDataSet[] dataSets = new IlvDataSet[0];

    public void setDataSets(IlvDataSet[] dataSets) {
        this.dataSets = dataSets;
    }

    public IlvDataSet[] getDataSets() {
        return dataSets;
    }
}

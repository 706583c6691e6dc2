/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

/** The steps of a scale: the step before and after a value and the label of a value. */
public abstract class IlvStepsDefinition {
    public abstract double previousStep(double value);

    public abstract double incrementStep(double value);

    public abstract String computeLabel(double value);
}

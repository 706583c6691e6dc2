/*
 * Renders a compact summary chart for a monitored model. It tints the chart by the model's state,
 * and once the model reports a percentage other than -1 it adds a vertical progress bar and a
 * label beside the graph. setGraphPanel must run first: the panel it receives becomes the outer
 * main panel, and a new inner grid-bag panel for the chart goes to the superclass. setModel
 * colours the background and registers this renderer for state changes, and each later change
 * recolours it and updates the bar. buildPanel lays out graph, bar and label in one grid-bag row;
 * mustBuildPanel is cleared only once a chart has been placed.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;
import com.pelmevel.ycp.hm.ui.screens.util.charting.GraphHoverInteractor;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvScale;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.util.IlvProductUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class YHMSummaryGraphRenderer extends YHMGraphRenderer implements YHMStateChangeListener,
        GraphSummaryRendererPanel {

    /**
     * Vertical 0–100 bar; null until changePercentage first sees a percentage other than -1, and
     * its presence widens the panel and adds grid column 1.
     */
    private JProgressBar summaryBar;
    /**
     * Shows the bar's value as formatted text in grid column 2; created alongside the bar.
     */
    private JLabel barDesc;


    /**
     * Makes the first layout pass build the panel.
     */
    public YHMSummaryGraphRenderer() {
        setMustBuildPanel(true);
    }

    public JProgressBar getSummaryBar() {
        return summaryBar;
    }

    public void setSummaryBar(JProgressBar summaryBar) {
        this.summaryBar = summaryBar;
    }

    public JLabel getBarDesc() {
        return barDesc;
    }

    public void setBarDesc(JLabel barDesc) {
        this.barDesc = barDesc;
    }

    @Override
    public void setModel(YHMMonitorable model) {
        // Applies the state colour first, so the stored background already matches the model when
        // the superclass takes it over.
        setBackgroundColorToModelState(model);
        model.addStateChangeListener(this);
        super.setModel(model);
    }

    /**
     * The cast assumes the event source is a YHMMonitorable. A state change only updates an
     * existing bar; the bar itself is first created through internalPopulateComponents.
     */
    public void handleStateChange(YHMStateChangeEvent e) {
        YHMMonitorable m = (YHMMonitorable) e.getSource();
        YCPUISystem.trace("Summary Graph Renderer state changed....");
        setBackgroundColorToModelState(m);
        if(getSummaryBar() != null) {
            if(m.getPercentage() != getSummaryBar().getValue()) {
                changePercentage(m);
            }
        }
    }

    /**
     * Resets to the default colour, then picks by state string: "1" warning, "2" bad, "0" default;
     * null or any other value keeps the default.
     */
    private void setBackgroundColorToModelState(YHMMonitorable model) {
        setCurrentBackground(YHMScreenUtils.getGraphDefaultBackgroundColor());
        String state = model.getState();
        if (state != null) {
            if (state.equals("1")) {
                setCurrentBackground(YHMScreenUtils.getWarning());
            } else if (state.equals("2")) {
                setCurrentBackground(YHMScreenUtils.getBad());
            } else if (state.equals("0")) {
                setCurrentBackground(YHMScreenUtils.getGraphDefaultBackgroundColor());
            }
        }
        YCPUISystem.trace("In Summary Graph Renderer, current Background is: " + getCurrentBackground());
        // Before a chart exists the colour is only stored, and buildPanel applies it to the graph
        // panel later.
        if(getChart() == null) {
            return;
        }
        getMainPanel().setBackground(getCurrentBackground());
    }

    /**
     * Does nothing without a data source; otherwise it swaps every existing renderer for a single
     * polyline renderer.
     */
    protected void beautifyGraph() {
        if(getDataSource() == null) {
            return;
        }

        IlvChart chart = getChart();
        chart.setAntiAliasing(true);
        for (IlvChartRenderer r : chart.getRenderers()) {
            chart.removeRenderer(r);
        }

        IlvPolylineChartRenderer renderer = new IlvPolylineChartRenderer() {
            private static final long serialVersionUID = 1L;
            @Override
            public Color[] getDefaultColors() {
                // Line colours come from the enclosing renderer each time they are asked for, not
                // from the chart library's defaults.
                return YHMSummaryGraphRenderer.this.getLineColors();
            }
        };

        renderer.getDefaultColors();

        renderer.setDataSource(getDataSource());
        chart.addRenderer(renderer);

        // The x axis shows neither ticks nor labels, while each y axis keeps its labels and major
        // ticks.
        IlvScale xscale = chart.getXScale();
        xscale.setMajorTickVisible(false);
        xscale.setMinorTickVisible(false);
        xscale.setLabelVisible(false);

        for (int i = 0; i < chart.getYAxisCount(); ++i) {
            IlvScale yscale = chart.getYScale(i);
            yscale.setLabelVisible(true);
            yscale.setMajorTickVisible(true);
            yscale.setMinorTickVisible(false);
        }

        chart.setXGridVisible(false);
        chart.setYGridVisible(false);

        // Replaces all interactors with one hover interactor that forwards mouse clicks to the
        // main panel.
        chart.setInteractors(new IlvChartInteractor[]{new GraphHoverInteractor(getMainPanel())});

        // The stroke is set on each child renderer after the data source is attached; the cast
        // assumes every child is a single polyline.
        for (IlvChartRenderer c : renderer.getChildren()) {
            IlvSinglePolylineRenderer child = (IlvSinglePolylineRenderer) c;
            child.setStyle(child.getStyle().setStroke(new BasicStroke(2f)));
        }

    }

    /**
     * The outer size is fixed at 160x128, or 192x128 once a summary bar exists, and minimum,
     * preferred and maximum are all pinned to it.
     */
    protected void buildPanel(boolean hasGraph) {
        final int GRAPH_HEIGHT = 128;
        final int DEFAULT_WIDTH = 160;
        final int SUMMARY_BAR_WIDTH = 32;
        Dimension d = new Dimension(DEFAULT_WIDTH, GRAPH_HEIGHT);
        if(getSummaryBar() != null){
            d = new Dimension(DEFAULT_WIDTH + SUMMARY_BAR_WIDTH, GRAPH_HEIGHT);
        }
        getMainPanel().setMinimumSize(d);
        getMainPanel().setPreferredSize(d);
        getMainPanel().setMaximumSize(d);

        // Clears earlier content so a rebuild does not stack duplicate components.
        getMainPanel().removeAll();


        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;

        //Right now support only 3 panels.
        final int INNER_HEIGHT = d.height - 5;
        // Graph width is what is left after the bar and the label, each with a 10px allowance; for
        // example, a 20px bar and a 30px label give 192-20-10-30-10 = 122 wide by 123 high.
        int GRAPH_WIDTH = d.width;
        if (getSummaryBar() != null) {
            GRAPH_WIDTH -= getSummaryBar().getPreferredSize().width;
            GRAPH_WIDTH -= 10;
        }
        if(getBarDesc() != null) {
            GRAPH_WIDTH -= getBarDesc().getPreferredSize().width;
            GRAPH_WIDTH -= 10;
        }


        // The graph cell sits at column 0 with weight 1, so it absorbs any spare space.
        GridBagConstraints nbc = (GridBagConstraints) gbc.clone();
        nbc.anchor = GridBagConstraints.NORTHWEST;
        Dimension graphsize = new Dimension(GRAPH_WIDTH, INNER_HEIGHT);
        getGraphPanel().setMinimumSize(graphsize);
        getGraphPanel().setPreferredSize(graphsize);
        getGraphPanel().setMaximumSize(graphsize);
        getGraphPanel().removeAll();
        getGraphPanel().setBorder(LineBorder.createBlackLineBorder());
        getMainPanel().add(getGraphPanel(), nbc);

        // With a chart, the chart goes in with 5px insets and the rebuild flag is cleared;
        // otherwise a no-activity placeholder is shown on the default colour and the flag stays
        // set, so a later pass retries.
        if (hasGraph) {

            getGraphPanel().setBackground(getCurrentBackground());
            GridBagConstraints pnlConstraints = (GridBagConstraints) gbc.clone();
            pnlConstraints.insets = new Insets(5,5,5,5);
            getGraphPanel().add(getChart(), pnlConstraints);

            setMustBuildPanel(false);
        } else {
            JPanel noActivity = createNoActivityLabelPanel();
            JPanel p = new JPanel(new GridBagLayout());
            p.setBackground(YHMScreenUtils.getGraphDefaultBackgroundColor());
            GridBagConstraints pnlConstraints = new GridBagConstraints();
            pnlConstraints.fill = GridBagConstraints.BOTH;
            pnlConstraints.weightx = 1.0;
            pnlConstraints.weighty = 1.0;
            pnlConstraints.insets = new Insets(5,5,5,5);
            p.add(noActivity, pnlConstraints);
            getGraphPanel().add(p, gbc);
            setMustBuildPanel(true);
        }

        // Add the summary bar and its description next to the graph

        gbc.weightx = 0.0;
        // The bar and label get zero horizontal weight, so the graph cell keeps the extra width.
        // The bar's height is forced to the graph's inner height.
        if (getSummaryBar() != null) {
            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.VERTICAL;
            gbc.insets = new Insets(0, 5, 0, 0);
            Dimension sbd = new Dimension(getSummaryBar().getPreferredSize().width, INNER_HEIGHT);
            getSummaryBar().setMaximumSize(sbd);
            getSummaryBar().setMinimumSize(sbd);
            getSummaryBar().setPreferredSize(sbd);
            getMainPanel().add(getSummaryBar(),  gbc);
        }

        // The label takes no vertical weight and fills only horizontally, so it keeps its natural
        // height.
        if (getBarDesc() != null) {
            gbc.gridx = 2;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(0, 5, 0, 0);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            getMainPanel().add(getBarDesc(), gbc);
        }
        // Lays the panel out again after the removeAll and add calls above.
        getMainPanel().validate();
    }

    /**
     * Updates the bar before the superclass runs, so any newly created bar or label and the
     * rebuild flag are already in place.
     */
    @Override
    protected void internalPopulateComponents(YHMMonitorable model) {
        changePercentage(model);
        super.internalPopulateComponents(model);
    }

    /**
     * A percentage of -1 means "none", and nothing is created or changed. The first other value
     * lazily creates the bar and label and flags a rebuild.
     */
    private void changePercentage(YHMMonitorable model) {
        int percentage = model.getPercentage();
        if(percentage != -1) {
            if(getSummaryBar() == null) {
                setSummaryBar(new JProgressBar(SwingConstants.VERTICAL, 0, 100));
                setMustBuildPanel(true);
            }
            if(getBarDesc() == null) {
                JLabel label = new JLabel();
                label.setBackground(YHMScreenUtils.getThemeBackground());
                setBarDesc(label);
                setMustBuildPanel(true);
            }
            int currentPercent = getSummaryBar().getValue();
            YCPUISystem.trace("Current percent: " + currentPercent + " model Percent: " + percentage);

            // A new bar starts at 0, so a first value of 0 skips this block and the bar keeps its
            // default foreground.
            if(currentPercent != percentage) {
                // Bands: 0–74 good, 75–89 warning, 90 and above bad; negatives other than -1 get
                // the theme background; for example, 80 gives warning.
                if(0 <= percentage && percentage < 75) {
                    getSummaryBar().setForeground(YHMScreenUtils.getGood());
                } else if(75 <= percentage && percentage < 90) {
                    getSummaryBar().setForeground(YHMScreenUtils.getWarning());
                } else if(90 <= percentage) {
                    getSummaryBar().setForeground(YHMScreenUtils.getBad());
                } else {
                    getSummaryBar().setForeground(YHMScreenUtils.getThemeBackground());
                }
                // JProgressBar clamps to its 0–100 range, so a value of 150 is shown as 100.
                getSummaryBar().setValue(percentage);
                YCPUISystem.trace("model Percent: " + percentage + "pb size: " + getSummaryBar().getPreferredSize());
            }
            // Text is built from the bar's value rather than the model's, so it matches what the
            // bar shows after clamping, and it is refreshed on every call.
            String formattedText = YCPScreenUtils.getFormatedString("arg0_k", Integer.toString(getSummaryBar().getValue()));
            getBarDesc().setText(formattedText);
        }
    }

    // Require a deployment license for JViews-Charts.

    static {
        // Runs once when the class loads, before any renderer exists.
        IlvProductUtil.DeploymentLicenseRequired("JViews-Charts"); //$NON-NLS-1$
    }



    // The panel handed to setGraphPanel becomes the main panel; an inner
    // panel created there holds the graph itself.

    private JPanel mainPanel = null;

    /**
     * Null until setGraphPanel is called.
     */
    protected JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The inner panel uses a grid-bag layout because buildPanel adds the chart with
     * GridBagConstraints; buildPanel also replaces this border.
     */
    public void setGraphPanel(JPanel panel) {
        this.mainPanel = panel;
        JPanel graphPanel = new JPanel();
        graphPanel.setBorder(new LineBorder(Color.BLACK));
        graphPanel.setLayout(new GridBagLayout());
        super.setGraphPanel(graphPanel);
    }
}

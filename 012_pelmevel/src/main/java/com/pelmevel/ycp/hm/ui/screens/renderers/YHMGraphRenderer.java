package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDateUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMThresholdListener;
import com.pelmevel.ycp.hm.ui.screens.util.charting.GraphHoverInteractor;
import com.pelmevel.ycp.hm.ui.screens.util.charting.RowColorUtil;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.util.IlvProductUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Draws a line chart of the last four hours for the selected stat types, or a no-activity panel
 * when none has data.
 */
public class YHMGraphRenderer implements GraphRendererPanel, YHMMonitorableListener, YHMThresholdListener, MouseListener{

	private IlvChart chart;

	private IlvDataSource dataSource;

	private final Double UNDEF_VAL = 5000.0;

	private boolean mustBuildPanel;

	private Collection<String> statTypes;

	private boolean graphHasThreshold;

	private GraphDataModel dataModel;

	/**
	 * The current Background that we are viewing the rendered in color-terms.
	 */
	private Color currentBackground;

	private JPanel graphPanel;

	private String title;

	private boolean processRateHasGraph = false;
	
	
	static {
		// Runs once per class load, before any chart is built.
		IlvProductUtil.DeploymentLicenseRequired("JViews-Charts");
	}
	
	public YHMGraphRenderer() {
		mustBuildPanel = true;
		statTypes = new ArrayList<String>();
		this.setCurrentBackground(YHMScreenUtils
				.getGraphDefaultBackgroundColor());
	}

	protected final IlvChart getChart() {
		return chart;
	}
	
	protected final IlvDataSource getDataSource() {
		return dataSource;
	}
	
	protected final GraphDataModel getDataModel() {
		return dataModel;
	}

	
	/**
	 * @return Returns the graphHasThreshold.
	 */
	public boolean doesGraphHaveThreshold() {
		return graphHasThreshold;
	}

	/**
	 * @param graphHasThreshold
	 *            The graphHasThreshold to set.
	 */
	public void setGraphHasThreshold(boolean graphHasThreshold) {
		this.graphHasThreshold = graphHasThreshold;
	}

	/**
	 * @return Returns the currentBackground.
	 */
	public Color getCurrentBackground() {
		return currentBackground;
	}

	/**
	 * @param currentBackground
	 *            The currentBackground to set.
	 */
	public void setCurrentBackground(Color currentBackground) {
		this.currentBackground = currentBackground;
	}

	/**
	 * @return Returns the graphPanel.
	 */
	public JPanel getGraphPanel() {
		return graphPanel;
	}

	/**
	 * @param graphPanel
	 *            The graphPanel to set.
	 */
	public void setGraphPanel(JPanel graphPanel) {
		this.graphPanel = graphPanel;
		decoratePanel();
	}

	/**
	 * @return Returns the mustBuildPanel.
	 */
	public boolean isMustBuildPanel() {
		return mustBuildPanel;
	}

	/**
	 * @param mustBuildPanel
	 *            The mustBuildPanel to set.
	 */
	public void setMustBuildPanel(boolean mustBuildPanel) {
		this.mustBuildPanel = mustBuildPanel;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	private void decoratePanel() {
		if (graphPanel == null)
			graphPanel = new JPanel();

		graphPanel.setLayout(new GridBagLayout());
	}

	public void setModel(YHMMonitorable model) {
		
		model.addMonitorableListener(this);
		YCPUISystem.trace("setModel calling populateComponents");
		populateComponents(model);
	}

	public void handleDataChange(YHMEvent e) {
		YCPUISystem.trace("handleDataChange calling populateComponents");
		YCPUISystem.trace("The model that called me: "+((YHMMonitorable)e.getSource()).getId());
		populateComponents((YHMMonitorable)e.getSource());
	}
	
	private final void populateComponents(final YHMMonitorable model) {

		// Chart and panel changes must run on the event thread; calls from other threads block
		// until the rebuild is done there.
		if (SwingUtilities.isEventDispatchThread()) {
			internalPopulateComponents(model);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						internalPopulateComponents(model);
					}
				});
			} catch (Exception ex) {
				// Wraps interruption or failures inside the rebuild as an unchecked exception.
				throw new YFCException(ex);
			}
		}

	}

	protected void internalPopulateComponents(YHMMonitorable model) {

		setTitle(model.getName());
		boolean dataToGraph = false;
		processRateHasGraph = false;
		
		// get the PROCESSING_RATE type graphable data.
		YHMGraphableData graphableDataForRate = model.getGraphableData("ProcessingRate");
		
		// if the graphableDataForRate exists and it has graphable data then we will set processRateHasGraph = true (so that "No Activity" marker in graph dashlet will show "No Pending Tasks"
		if (graphableDataForRate != null && graphableDataForRate.hasGraphableStats(null))
			processRateHasGraph = true;
		
		// Check each stat type received from the monitorable.
		// If any of them contain graphable data, then dataToGraph = true;
		for (String type : statTypes) {
			YHMGraphableData graphableData = model.getGraphableData(type);
			if (graphableData != null) {
				if (graphableData.hasGraphableStats(null)) {
					dataToGraph = true;
					break;
				}
			}
		}


		if (dataToGraph) {
			// IlvChart - Create a new one if there is none yet
			if (chart == null) {
				chart = new IlvChart();
				YCPUISystem.trace("***********Creating new graph**********");
			}

			if (dataModel == null) {
				YCPUISystem.trace("%%%%%%%%%%%Creating new Table Model%%%%%%%%%%%%%%");
				dataModel = new GraphDataModel();
				dataSource = new IlvDefaultDataSource();
				beautifyGraph();
			} else {
				dataModel.clear();
				// A pseudo type added on the previous pass when a threshold existed; it is dropped
				// here so it is not queried as a real stat.
				if (statTypes.contains("Threshold"))
					statTypes.remove("Threshold");
				
			}

			//Start each graph with 4 hours before the last database refresh time
			Date lastRefresh = YHMMonitorRepository.getInstance().getLastRefreshTime();
			// 4 * 3600 * 1000 ms is four hours, which gives 240 minute slots.
			Date startTime = YHMDateUtils.getPastDate(lastRefresh, 4 * 3600 * 1000L);
			
			//The maximum number of tasks on the x-axis is the interval between the
			//start time and the last refresh time (current time)
			int numMinutes = (int)YHMDateUtils.getIntervalInMinutes(startTime, lastRefresh);
			
			// This rebuilds the model, so old rows, labels and the threshold are discarded on
			// every refresh.
			dataModel.setXSize(numMinutes);
			
			Date dateIncrementer = startTime;
			for(int i=0; i<numMinutes; i++) {
				String time = YHMDateUtils.getTimeFromDate(dateIncrementer);
				dataModel.setXLabel(i, time);
				
				dateIncrementer = YHMDateUtils
						.incrementOneMinute(dateIncrementer);
			}
			
			setGraphHasThreshold(false);
			
			YHMGraphableData thresholdData = null;
			
			String units = "";
			double largestValue = 0.0;
			
			Iterator i = statTypes.iterator();
			while (i.hasNext()) {
				String type = (String) i.next();

				// Loop through each data type and build up one time series
				// (i.e. "data set/graph line entity") for each data type.
				YCPUISystem.trace("\nAbout to obtain GraphableData for type: "+type+"\n");
				// A row is created before the null check, so a stat with no data still appears as
				// an empty line and the colors stay aligned.
				GraphTimeSeries timeSeries = dataModel.createRow(YFCFrame.getString("YHM_"+type));
				YHMGraphableData graphableData = model.getGraphableData(type);
				if (graphableData== null)
				{
					YCPUISystem.trace("There is no graphable data associated with the stat type: " + type);
					continue;
				}
				
				if (graphableData.isThresholdValid())
				{
					YCPUISystem.trace("I have a threshold value!!! It is: "+graphableData.getThresholdValue());
					thresholdData = graphableData;
					// The listener is added on every rebuild.
					graphableData.addThresholdListener(this);
					// If more than one stat has a valid threshold, the last one in order wins.
					setGraphHasThreshold(true);
				}
				
				YCPUISystem.trace("Size of Graphable Data: " + graphableData.getGraphData().size());
				Iterator j=graphableData.getGraphData().iterator();
				while(j.hasNext())
				{
					
					YHMDataPoint point = (YHMDataPoint)j.next();
					Date time = (Date)point.getxValue();
					
					YFCDate yfcDate = new YFCDate(time);
		    		YFCLocale userLocale = YHMScreenUtils.getFrame().getYFCLocale();
		    		TimeZone userLocaleTimeZone = TimeZone.getTimeZone(userLocale.getTimezone());
		    		TimeZone clientTimeZone = TimeZone.getDefault();
		    		// Shifts the point from the client's default zone into the user locale's zone
		    		// so that it lines up with the axis labels.
		    		yfcDate.applyTimeZone(clientTimeZone, userLocaleTimeZone);
		    		
		    		time = new Date(yfcDate.getTime());
					
					int indexInRow = (int)YHMDateUtils.getIntervalInMinutes(startTime, time);
					// Points before the start or at or after the last refresh fall outside the 240
					// slots and are dropped.
					if (indexInRow>=0 && indexInRow<numMinutes)
					{
						// pick up the largest value for future ticket marking
						Object yValObj = point.getyValue(); 
						if (yValObj != null)
						{
							double yVal = point.getDoubleValue();
							
							if (yVal > largestValue)
								largestValue = yVal;
							
							timeSeries.setData(indexInRow, point.getDoubleValue());
						}
						
					}
					else
					{
						YCPUISystem.trace("Invalid data point " + point.getxValue() + "," + point.getyValue() + " Ignoring...");
					}
				}
				
				// Units will be the same for each data set...
				units = graphableData.getUnits();
			}
			

			/* Add the threshold value dataset if the flag is true */
			// We would like to add the threshold data set as the first one in the list (for the color designations)
			if (graphHasThreshold)
			{
				double val = 0;
				if (thresholdData != null)
				{
					YCPUISystem.trace("Threshold data is not null.  The name is: "+thresholdData.getName());
					statTypes.add("Threshold");
					// The threshold line is a constant across all slots, equal to the stat's
					// threshold value.
					val = applyTickmarks(thresholdData,largestValue);
					YCPUISystem.trace("My Threshold Value is: " + val);
					dataModel.setThreshold(YFCFrame.getString("Threshold"), val);
				}
				else
				{
					applyTickmarks(largestValue);
				}
				
			}
			else
			{
				applyTickmarks(largestValue);
			}

			YCPUISystem.trace("Newly built table model looks like this..............."+dataModel.toString());

			dataSource.setDataSets(dataModel.toDataSet());

			JLabel header = new JLabel(getTitle());
			header.setForeground(YHMScreenUtils.getThemeBackground());
			header.setFont(YHMScreenUtils.getGraphErrorFont());
			header.setOpaque(false);
			chart.setHeader(header);
			
			
			// Runs again after the data sets are set so the per-line renderer styling applies to
			// the new children.
			beautifyGraph();
			
		} else {
			// Dropping the chart and model forces a fresh chart and a rebuilt panel on the next
			// pass with data.
			chart = null;
			dataModel = null;
			mustBuildPanel = true;
			statTypes.remove("Threshold");
		}

		if (mustBuildPanel)
			buildPanel(dataToGraph);
		else
			getGraphPanel().validate();

	}


	/**
	 * Values in [0, 1) keep the current tick marks; anything else, including negatives, switches
	 * to the default.
	 */
	protected void applyTickmarks(double largestValue) {
		//if a value is greater than 1 anyway, we set the default
		if (0 <= largestValue && largestValue < 1) {
			// values within [0, 1) keep the current tickmarks
		} else
			setDefaultTickmarkPecentage();

	}

	
	/**
	 * This method shows existing graph tick mark percentage if possible else default percentage 
	 */
	protected double applyTickmarks(YHMGraphableData thresholdData, double largestValue) {
		
		double thresholdValue = thresholdData.getThresholdValue();
		
		// Both the data peak and the threshold must lie in [0, 1) to keep the current tick marks.
		if (0 <= largestValue && largestValue < 1  && 0 <= thresholdValue && thresholdValue < 1) {
			// values within [0, 1) keep the current tickmarks
		} else
			setDefaultTickmarkPecentage();

		return thresholdValue;
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void setDefaultTickmarkPecentage() {
	}

	protected void beautifyGraph() {

		if (dataSource == null)
			return;

		chart.setAntiAliasing(true);

		// Old renderers are removed so repeated calls do not stack duplicate lines.
		for (IlvChartRenderer r : chart.getRenderers())
			chart.removeRenderer(r);

		IlvPolylineChartRenderer renderer = new IlvPolylineChartRenderer() {
			private static final long serialVersionUID = 1L;

			/*
			 * Overridden in order to change the colors assigned to each data
			 * set, so that custom colors can be used per data set.
			 */
			@Override
			public Color[] getDefaultColors() {
				return getLineColors();
			}
		};

		// The value is not used.
		renderer.getDefaultColors();

		renderer.setDataSource(dataSource);

		chart.addRenderer(renderer);

		IlvStepsDefinition stepDef = new IlvStepsDefinition() {
			// The function is invoked to shift between predefined values.
			public double previousStep(double v) {
				return v - 10;
			}

			public double incrementStep(double v) {
				return v + 10;
			}

			// The function returns the string/value representation of the initial value.
			public String computeLabel(double v) {
				// The axis value is taken as a minute index into the label map; steps of 10 put a
				// label every ten minutes.
				int hours = (int)v;
				return dataModel.getXLabel(hours);
			}
		};

		IlvScale xscale = chart.getXScale();
		xscale.setStepsDefinition(stepDef);
		xscale.setLabelRotation(270.0);
		
		IlvLegend legend = new IlvLegend();
		legend.setMovable(false);
		chart.addLegend(legend, "South_Bottom", true);
		chart.setXGridVisible(false);
		chart.setYGridVisible(false);
		
		// hover
		chart.setInteractors(new IlvChartInteractor[] {
				new GraphHoverInteractor(this.getGraphPanel())
		});
		
		// Children exist only once the data source has data sets, which is why this runs again
		// after they are set.
		for(IlvChartRenderer c: renderer.getChildren()) {
			IlvSinglePolylineRenderer child = (IlvSinglePolylineRenderer)c;
			child.setStyle(child.getStyle().setStroke(new BasicStroke(3f)));
			child.setMarker(IlvMarkerFactory.getSquareMarker());
			child.setMarkerSize(1);
		}
		
	}

	/**
	 * buildPanel builds the Swing graph Panel
	 * 
	 * @param hasGraph -
	 *            If there is graphable data to render onto the panel
	 */
	protected void buildPanel(boolean hasGraph) {

		// The panel is emptied and refilled each time, so the chart and the no-activity view never
		// show at once.
		getGraphPanel().removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;

		if (hasGraph) {

			getGraphPanel().setBackground(getCurrentBackground());
			getGraphPanel().setBorder(LineBorder.createBlackLineBorder());
			gbc.insets = new Insets(5, 5, 5, 5);
			
			getGraphPanel().add(chart, gbc);
			setMustBuildPanel(false);

		}
		else {
			JPanel noActivity = createNoActivityLabelPanel();
			
			JPanel p = new JPanel(new GridBagLayout());
			p.setBackground(getCurrentBackground());

			GridBagConstraints pnlConstraints = new GridBagConstraints();
			pnlConstraints.fill = GridBagConstraints.BOTH;
			pnlConstraints.weightx = 1.0d;
			pnlConstraints.weighty = 1.0d;
			pnlConstraints.insets = new Insets(5, 5, 5, 5);
			
			getGraphPanel().setBackground(getCurrentBackground());			
			p.add(noActivity, pnlConstraints);					
			getGraphPanel().add(p, gbc);
			// Stays true, so the panel is rebuilt again when data arrives.
			setMustBuildPanel(true);
		}
		getGraphPanel().validate();
	}

	protected JPanel createNoActivityLabelPanel() {
		String noActivity = YFCFrame.getString("YHM_No_Activity");
		// If ProcessingRate has graphable data, tell the user that there are
		// no pending tasks instead of no activity.
		if (processRateHasGraph)
		{
			noActivity = YFCFrame.getString("YHM_No_Pending_Tasks");
		}
		
		JLabel lblNoActivity = new JLabel(noActivity);
		lblNoActivity.setForeground(YHMScreenUtils.getThemeBackground());
		lblNoActivity.setFont(YHMScreenUtils.getGraphErrorFont());
		lblNoActivity.setOpaque(false);
		
		
		JLabel lblTitle = new JLabel(getTitle());
		lblTitle.setForeground(YHMScreenUtils.getThemeBackground());
		lblTitle.setFont(YHMScreenUtils.getGraphErrorFont());
		lblTitle.setOpaque(false);
		lblTitle.setToolTipText(getTitle());
		
		JPanel p = new JPanel(new GridBagLayout());
		
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		
		p.add(lblNoActivity, gbc);
		gbc.gridy = 1;
		p.add(lblTitle, gbc);
		gbc.gridy = 2;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		
		p.add(filler, gbc);
		p.setOpaque(false);
		return p;
	}

	public void addStatType(String statType) {
		if (!statTypes.contains(statType))
			statTypes.add(statType);
	}

	public void addMultipleStatTypes(Collection statTypes) {
		this.statTypes.clear();
		this.statTypes.addAll(statTypes);
	}

	public boolean removeStatType(String statType) {
		return statTypes.remove(statType);
	}

	public void changeGraphedStats(Collection statTypes, YHMMonitorable model) {
		
		addMultipleStatTypes(statTypes);
		
		populateComponents(model);
		
	}

	public void handleThresholdChange(YHMEvent e) {
		YHMGraphableData dataset = (YHMGraphableData)e.getSource();
		// The model may be null if the last refresh had no data.
		if (dataModel != null)
			dataModel.setThreshold(YFCFrame.getString("Threshold"), dataset.getThresholdValue());
		
	}
	
	public void mouseClicked(MouseEvent e) {
		handleMouseEvent(e);
	}

	public void mousePressed(MouseEvent e) { }

	public void mouseReleased(MouseEvent e) {
		handleMouseEvent(e);
	}

	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }
	

	private void handleMouseEvent(MouseEvent e) {
		YCPUISystem.trace("I'm a popup trigger? "+e.isPopupTrigger());
		YCPUISystem.trace("How many clicks? "+e.getClickCount());
		// Re-sends the click or release from the graph panel so that listeners on the panel
		// receive it.
		this.getGraphPanel().dispatchEvent(new MouseEvent(this.getGraphPanel(),
			    e.getID(),
			    e.getWhen(),
			    e.getModifiers(),
			    e.getX(),
			    e.getY(),
			    e.getClickCount(),
			    e.isPopupTrigger()));
	}

	protected Color[] getLineColors() {
		RowColorUtil util = new RowColorUtil(getCurrentBackground());
		Color[] ret;
		int start;
		// When a threshold exists it is data set 0, so its color comes first and row colors shift
		// by one.
		if(this.doesGraphHaveThreshold()) {
			ret = new Color[util.getMaxRows()+1];
			ret[0] = util.getThresholdColor();
			start = 1;
		} else {
			ret = new Color[util.getMaxRows()];
			start=0;
		}
		for(int i=0; i<util.getMaxRows(); i++) {
			ret[i+start] = util.getRowColor(i);
		}
		
		return ret;
	}
}

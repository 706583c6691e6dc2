package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphSummaryRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDateUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMThresholdListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Data structure that holds the information for a piece of data to graph as
 * pulled from the statistics server.
 * 
 */
public class YHMGraphableData {
	private String name;
	private boolean isThresholdValid;
	private double thresholdValue;
	private String thresholdUnits;
	/**
	 * Holds YHMDataPoint entries with YFCDate x values. Stale-point trimming looks only at index
	 * 0, so the list is expected to be in ascending time order.
	 */
	private ArrayList graphData = new ArrayList(); // array of data points
	private boolean isSpecificToEntity = false;
	private String units; // units for the stats,
	private ArrayList thresholdListeners = new ArrayList(); // list of thresholdListeners

	/**
	 * Creates graphable data from the given element.
	 * 
	 * @param graphableDataElem
	 *            element describing the graphable data statistic.
	 */
	public YHMGraphableData(YFCElement graphableDataElem) {
		YCPUISystem.trace("Building a new graphable data object for name: "
				+ graphableDataElem.getAttribute("Type"));

		//used during debugging
		YCPUISystem.trace("\n\n\nXML:::\n\n" + graphableDataElem);
		YCPUISystem.trace("\n\n");

		// set the name.
		setName(graphableDataElem.getAttribute("Type"));

		// set if this is specific to the entity or generic.
		setSpecificToEntity(graphableDataElem.getBooleanAttribute("IsDynamic"));

		// check for and set the threshold.
		if (graphableDataElem.hasAttribute("ThresholdValue")) {
			setThresholdValid(true);

			String units = YHMScreenUtils
					.getThresholdUnitsForStatType(getName());
			if (null != units) {
				setThresholdUnits(units);
			}

			// Is the value string void (could be true if the DB has writen
			// garbage in it)
			String thresholdAttrVal = graphableDataElem
					.getAttribute("ThresholdValue");
			Double threshold;
			if (!YFCCommon.isVoid(thresholdAttrVal)) {
				// An "ms" threshold is converted to rounded seconds, which matches how Average,
				// Minimum and Maximum point values are stored, so the threshold and the points
				// share one scale.
				if (YFCCommon.equals(units, "ms")) {
					threshold = YHMScreenUtils
							.getLocallyParsedDouble(YHMScreenUtils
									.convertMillisToRoundedSeconds(thresholdAttrVal));
				} else {
					// Only void strings are skipped here. Any other text is parsed as a number as
					// it stands.
					threshold = new Double(thresholdAttrVal);
				}
				setThresholdValue(threshold);
			}
		}

		resetAllDataPoints(graphableDataElem.getElementsByTagName("Stat"));
	}

	public void updateDataPoints(YFCNodeList allStatElems) {

		// checking if there is no stat in the current collection
		if (allStatElems.getLength() < 1) {
			YCPUISystem
					.trace("There were no stat elements for this collection period.  Adding a null point.");

			// now remove stale points
			while (shouldRemoveFirstPoint()) {
				removeFirstPoint();
			}

			return;
		}

		// there was only one stat, so add it to the existing points
		if (1 == allStatElems.getLength()) {
			// Average, Minimum and Maximum values arrive in milliseconds and are stored as rounded
			// seconds. All other stats are stored as parsed.
			if ("Average".equals(getName())
					|| "Minimum".equals(getName())
					|| "Maximum".equals(getName())) {
				addDataPoint((YFCElement) allStatElems.item(0), true);
			} else {
				addDataPoint((YFCElement) allStatElems.item(0), false);
			}

			// now remove stale points
			while (shouldRemoveFirstPoint()) {
				removeFirstPoint();
			}
		} else {
			// okay, so the list is fresh so lets just add the points in
			resetAllDataPoints(allStatElems);
		}

	}

	private void addDataPoint(YFCElement dataPointElem, boolean isMillis) {
		if (null != dataPointElem) {
			YHMDataPoint newPoint = new YHMDataPoint();

			YFCDate time = dataPointElem.getDateTimeAttribute("Time");

			// The YFCDate is shifted in place, and the returned value is not used, so the same
			// object becomes the point's x value.
			convertDateToUserTimezone(time);

			newPoint.setxValue(time);
			if (isMillis) {
				newPoint.setyValue(YHMScreenUtils
						.getLocallyParsedDouble(YHMScreenUtils
								.convertMillisToRoundedSeconds(dataPointElem
										.getAttribute("Value"))));
			} else {
				newPoint.setyValue(YHMScreenUtils
						.getLocallyParsedDouble(dataPointElem
								.getAttribute("Value")));
			}

			addDataPoint(newPoint);

			// the calling method will check for stale (old) points and remove
			// them.
		}
	}

	public void resetAllDataPoints(YFCNodeList newDataPoints) {

		// clear the current data and read it in again
		graphData.clear();

		for (int i = 0; i < newDataPoints.getLength(); i++) {
			YHMDataPoint p = new YHMDataPoint();

			YFCElement statNode = (YFCElement) newDataPoints.item(i);

			YFCDate time = statNode.getDateTimeAttribute("Time");

			if (!YFCCommon.isVoid(time)) {
				convertDateToUserTimezone(time);
			}

			String value = statNode.getAttribute("Value");
			Double convertedToMillis;

			// A stat with a void time or value is dropped rather than plotted as an empty point.
			if (!YFCCommon.isVoid(time) && !YFCCommon.isVoid(value)) {
				if ("Average".equals(getName())
						|| "Minimum".equals(getName())
						|| "Maximum".equals(getName())) {
					convertedToMillis = YHMScreenUtils
							.getLocallyParsedDouble(YHMScreenUtils
									.convertMillisToRoundedSeconds(statNode
											.getAttribute("Value")));
				} else {
					convertedToMillis = YHMScreenUtils
							.getLocallyParsedDouble(value);
				}
				p.setxValue(time);

				p.setyValue(convertedToMillis);

				graphData.add(p);
			}
		}
	}

	/**
	 * Converts the given date from the default timezone to the user's
	 * timezone.
	 * 
	 * @param dateTime
	 */
	private void convertDateToUserTimezone(YFCDate dateTime) {
		YFCLocale locale = YHMScreenUtils.getFrame().getYFCLocale();
		TimeZone userTimeZone = TimeZone.getTimeZone(locale.getTimezone());
		YFCLocale backendLocale = YHMScreenUtils.getBackendLocale();
		TimeZone backendTimeZone = TimeZone.getTimeZone(backendLocale
				.getTimezone());
		// Shifts the date from the JVM default time zone to the user's locale time zone, so the
		// graph axes show user time.
		dateTime.applyTimeZone(TimeZone.getDefault(), userTimeZone);
	}

	/**
	 * Get the graphable data name.
	 * 
	 * @returns the name of the data to graphs.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the graphable data name.
	 * 
	 * @param name
	 *            the name of the data to graph.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the graphable data description.
	 * 
	 * @returns name the description from the UI strings.
	 */
	public String getDescription() {
		return YFCFrame.getString("YHM_" + this.getName());
	}

	/**
	 * Checks to see if we have a valid threshold.
	 * 
	 * @return valid or not.
	 */
	public boolean isThresholdValid() {
		return isThresholdValid;
	}

	/**
	 * Sets whether we have a valid theshold.
	 * 
	 * @param isThresholdValid
	 *            whether the threshold is valid
	 */
	public void setThresholdValid(boolean isThresholdValid) {
		this.isThresholdValid = isThresholdValid;
	}

	/**
	 * Gets the threshold value
	 * 
	 * @return the threshold value.
	 */
	public double getThresholdValue() {
		return thresholdValue;
	}

	/**
	 * Sets the threshold value
	 * 
	 * @param thresholdValue
	 *            the threshold value for the data.
	 */
	public void setThresholdValue(double thresholdValue) {
		this.thresholdValue = thresholdValue;

		// fire threshold changed value; the event is fired even when the
		// value did not actually change.
		fireThresholdChanged(this);
	}

	private void fireThresholdChanged(Object source) {
		YHMEvent e = null;

		YCPUISystem.trace("There are currently " + thresholdListeners.size()
				+ " listeners to me");

		Iterator i = thresholdListeners.iterator();
		while (i.hasNext()) {
			YCPUISystem.trace("Firing threshold change!!!");

			YHMThresholdListener l = (YHMThresholdListener) i.next();
			if (l instanceof GraphSummaryRendererPanel) {
				YCPUISystem.trace("for SUMMARY GRAPH");
			} else if (l instanceof GraphRendererPanel) {
				YCPUISystem.trace("DETAIL GRAPH");
			}
			// The event is created once and shared by all listeners. When there are no listeners,
			// no event is created at all.
			if (e == null) {
				e = new YHMEvent(source);
			}

			l.handleThresholdChange(e);
		}
	}

	/**
	 * Get the threshold units (as in seconds, msgs, tasks).
	 * 
	 * @return the units.
	 */
	public String getThresholdUnits() {
		return thresholdUnits;
	}

	/**
	 * Set the threshold units (seconds, msgs, tasks).
	 * 
	 * @param thresholdUnits
	 *            the units for the threshold.
	 */
	public void setThresholdUnits(String thresholdUnits) {
		this.thresholdUnits = thresholdUnits;
	}

	public String getThresholdDisplayDescription() {

		String displayText = "";
		// Returns an empty string when no threshold is valid. Any units other than Tasks or
		// Messages, including null, are shown as seconds.
		if (isThresholdValid()) {
			if (YFCCommon.equals("Tasks", getThresholdUnits())) {

				displayText = YCPScreenUtils
						.getFormatedString(
								"YHM_arg0_Tasks",
								YHMScreenUtils
										.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
			} else if (YFCCommon.equals("Messages", getThresholdUnits())) {
				displayText = YCPScreenUtils
						.getFormatedString(
								"YHM_arg0_Messages",
								YHMScreenUtils
										.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
			} else { // units are seconds
				displayText = YCPScreenUtils
						.getFormatedString(
								"YHM_arg0_Seconds",
								YHMScreenUtils
										.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
			}
		}

		return displayText;
	}

	/**
	 * Get the data to graph as a list of data points.
	 * 
	 * @return graphData of all the data points.
	 */
	public List getGraphData() {
		return graphData;
	}

	/**
	 * Sets the data to graph as a list of data points.
	 * 
	 * @param graphData
	 *            list of data points.
	 */
	public void setGraphData(List graphData) {
		// Copies the caller's list, so later changes to it do not alter this data and vice versa.
		this.graphData = null;
		this.graphData = new ArrayList(graphData);
	}

	/**
	 * Tells whether the data is global or specific to a configuration entity
	 * 
	 * @return whether it is specific or global.
	 */
	public boolean isSpecificToEntity() {
		return isSpecificToEntity;
	}

	/**
	 * Sets whether the data is global or specific to a configuration entity
	 * 
	 * @param isSpecificToEntityVal
	 *            is specific to configuration entities.
	 */
	public void setSpecificToEntity(boolean isSpecificToEntityVal) {
		this.isSpecificToEntity = isSpecificToEntityVal;
	}

	/**
	 * Add a data point to our graphable data we want to view.
	 * 
	 * @param aPoint
	 *            the data point to add a graphable object.
	 */
	public void addDataPoint(YHMDataPoint aPoint) {
		graphData.add(aPoint);
	}

	/**
	 * Removes and returns the first data point in the list.
	 * 
	 * @return the removed data point or null if there were none.
	 */
	public YHMDataPoint removeFirstPoint() {
		return removePointAt(0);
	}

	/**
	 * Get the units (as in seconds, msgs, tasks).
	 * 
	 * @return the units.
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Set the units (seconds, msgs, tasks).
	 * 
	 * @param units
	 *            the units for the data.
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * Removes the point at the specified position in the array. Remember that
	 * the array backing the graph data is 0 based so the first point is at
	 * position zero.
	 * 
	 * @param pos
	 *            to remove the point.
	 * @return the removed data point or null if there were none.
	 */
	private YHMDataPoint removePointAt(int pos) {
		YHMDataPoint removedPoint = null;
		if (null != getGraphData() && !getGraphData().isEmpty()) {
			removedPoint = (YHMDataPoint) graphData.remove(pos);
		}
		return removedPoint;
	}

	/**
	 * Add a YHMThresholdListener to be notified when this graphable's threshold
	 * changes value.
	 * 
	 * @param l
	 *            the thresholdListener to add to my list of notifiables
	 */
	public void addThresholdListener(YHMThresholdListener l) {
		// Duplicates are ignored, so each listener is notified only once per threshold change.
		if (!thresholdListeners.contains(l)) {
			thresholdListeners.add(l);
		}
	}

	/**
	 * Remove a YHMThresholdListener from being notified when this graphable's
	 * threshold changes value.
	 * 
	 * @param l
	 *            the thresholdListener to remove from my list of notifiables
	 */
	public void removeThresholdListener(YHMThresholdListener l) {
		if (thresholdListeners.contains(l)) {
			thresholdListeners.remove(l);
		}
	}

	/**
	 * Checks to see if this graphableData has Stat data that occurred during
	 * the last 4 hours.
	 * 
	 * @param priorTime
	 *            The starting time of the check. We will grab all datapoints
	 *            equal to or after this time. If this time is not set, then we
	 *            default this value to 4 hours prior to the last refresh time.
	 * @return whether the graphableData was created in the stipulated time
	 *         frame.
	 */
	public boolean hasGraphableStats(YFCDate priorTime) {
		boolean hasStats = false;

		if (graphData != null && graphData.size() != 0) {
			if (priorTime == null) {
				YHMMonitorRepository repos = YHMMonitorRepository.getInstance();
				Date lastRefresh = repos.getLastRefreshTime();
				// 4 hours in milliseconds
				Date d = YHMDateUtils.getPastDate(lastRefresh,
						14400000L);
				priorTime = new YFCDate(d);
			}

			Iterator i = graphData.iterator();
			while (i.hasNext()) {
				YHMDataPoint point = (YHMDataPoint) i.next();
				YFCDate date = (YFCDate) point.getxValue();
				// Counts only points dated on or after priorTime, and stops at the first one with
				// a non-zero value.
				if (date.gte(priorTime, false)) {
					// if this point has a value of 0 then the stat is not valid
					// we need the stat to have some value other than 0.0
					if (point.getDoubleValue() != 0.0) {
						hasStats = true;
						break;
					}
				}
			}
		}

		return hasStats;
	}

	/**
	 * Looks only at the first point and returns true when it is strictly older than four hours
	 * before the last refresh. A point exactly on the cutoff is kept. An empty list returns false,
	 * which ends the callers' loops.
	 */
	public boolean shouldRemoveFirstPoint() {
		YHMDataPoint p = null;
		if (null != getGraphData() && !getGraphData().isEmpty()) {
			p = (YHMDataPoint) graphData.get(0);
		}

		if (p == null)
			return false;

		YFCDate d = (YFCDate) p.getxValue();
		YHMMonitorRepository repos = YHMMonitorRepository.getInstance();
		Date lastRefresh = repos.getLastRefreshTime();
		// 4 hours in milliseconds
		Date d2 = YHMDateUtils.getPastDate(lastRefresh, 14400000L);
		YFCDate goingToExpire = new YFCDate(d2);

		if (d.lt(goingToExpire, false)) {
			return true;
		}

		return false;
	}
}

package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;

import java.awt.Color;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * A Swing-backed graph view that redraws itself from a YHMMonitorable whenever that model reports
 * a change.
 */
public interface GraphRendererPanel {

	/**
	 * @return Returns the graphHasThreshold.
	 */
	public boolean doesGraphHaveThreshold();

	/**
	 * @param graphHasThreshold
	 *            The graphHasThreshold to set.
	 */
	public void setGraphHasThreshold(boolean graphHasThreshold);

	/**
	 * @return Returns the currentBackground.
	 */
	public Color getCurrentBackground();

	/**
	 * @param currentBackground
	 *            The currentBackground to set.
	 */
	public void setCurrentBackground(Color currentBackground);

	/**
	 * @return Returns the graphPanel.
	 */
	public JPanel getGraphPanel();

	/**
	 * @param graphPanel
	 *            The graphPanel to set.
	 */
	public void setGraphPanel(JPanel graphPanel);

	/**
	 * @return Returns the mustBuildPanel.
	 */
	public boolean isMustBuildPanel();

	/**
	 * @param mustBuildPanel
	 *            The mustBuildPanel to set.
	 */
	public void setMustBuildPanel(boolean mustBuildPanel);

	/**
	 * Title shown in the chart header and on the no-activity panel.
	 */
	public String getTitle();

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title);

	/**
	 * Set the model to be rendered and rendering to occur immediately. Calling
	 * this method will cause the rendered to register a YHMMonitorableListener
	 * with the given model so that the renderer will receive notification of
	 * any data changes.
	 * 
	 * @param model
	 */
	public void setModel(YHMMonitorable model);

	/**
	 * Receives graphable data
	 * 
	 * @param e
	 */
	public void handleDataChange(YHMEvent e);

	/**
	 * Add's a stat type to the renderer.
	 * 
	 * @param statType
	 */
	public void addStatType(String statType);

	/**
	 * Replaces the current stat types rather than adding to them.
	 */
	public void addMultipleStatTypes(Collection statTypes);

	/**
	 * Returns whether the type was present and removed.
	 */
	public boolean removeStatType(String statType);

	/**
	 * Replaces the graphed stat types and then redraws from the given model.
	 */
	public void changeGraphedStats(Collection statTypes,
			YHMMonitorable model);

	/**
	 * Called when a graphed stat's threshold value changes, so the threshold line can be updated.
	 */
	public void handleThresholdChange(YHMEvent e);

}

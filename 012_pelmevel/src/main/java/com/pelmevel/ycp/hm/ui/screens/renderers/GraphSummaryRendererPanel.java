/*
 * Marker type for summary graph renderers; declares nothing beyond GraphRendererPanel.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

public interface GraphSummaryRendererPanel extends GraphRendererPanel {
}

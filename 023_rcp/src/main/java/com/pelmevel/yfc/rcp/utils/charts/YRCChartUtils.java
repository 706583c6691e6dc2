package com.pelmevel.yfc.rcp.utils.charts;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

/**
 * Builds HTML that embeds a chart, starting from YRCChartTemplate.html, which is loaded relative
 * to this class.
 */
public class YRCChartUtils {

	// The location is relative to yantra/yfc/charts
	public static final String GRAPH_TYPE_3D_PIE = "FC_2_3_Pie3D.swf";

	public static final String GRAPH_TYPE_2D_MS_LINE = "FC_2_3_MSLine.swf";

	public static final String GRAPH_TYPE_2D_LINE =  "FC_2_3_Line.swf";

	public static final String GRAPH_TYPE_3D_MS_COLUMN = "FC_2_3_MSColumn3D.swf";

	public static final String GRAPH_TYPE_3D_COLUMN = "FC_2_3_Column3D.swf";

	

	/**
	 * The method creates a chart
	 * 
	 * @param iGraphType
	 * @param iWidth
	 * @param iHeight
	 * @param sChartObjectName
	 * @return HTML script for displaying the chart
	 */
	public static String getChartOutput(String iGraphType, int iWidth, int iHeight,
			String sChartObjectName) {
		// Get the HTML markup 
		String sHTML = getChartOutput(iGraphType, iWidth, iHeight);

		// Set the chart object name 
		sHTML = sHTML.replaceAll("id=\"chartobj\"", "id=\"" + sChartObjectName + "\"");
		// replaceAll treats '$' and '\' in the replacement as special, so the object name must not
		// contain them.
		sHTML = sHTML.replaceAll("NAME=\"chartobj\"", "NAME=\"" + sChartObjectName + "\"");		
		
		// Clear the chart of any data attribute
		sHTML = sHTML.replaceAll("dataXML=DATA_XML", "dataXML=<graph/>");

		// Return the generated HTML script
		return sHTML;
	}

	/**
	 * The method creates a chart
	 * 
	 * @param iGraphType
	 * @param iWidth
	 * @param iHeight
	 * @param sChartObjectName
	 * @param inputDoc
	 * @return HTML script for displaying the chart
	 */
	public static String getChartOutput(String iGraphType, int iWidth, int iHeight,
			String sChartObjectName, Document inputDoc) {
		// Get the HTML markup 
		String sHTML = getChartOutput(iGraphType, iWidth, iHeight);

		// Set the chart object name 
		sHTML = sHTML.replaceAll("id=\"chartobj\"", "id=\"" + sChartObjectName + "\"");
		sHTML = sHTML.replaceAll("NAME=\"chartobj\"", "NAME=\"" + sChartObjectName + "\"");
		
		// Set the input XML document
		if (inputDoc == null)
			sHTML = sHTML.replaceAll("dataXML=DATA_XML", "dataXML=<graph/>");
		else {
			// Double quotes turn into single quotes, e.g. <graph caption="A"/> becomes <graph
			// caption='A'/>. The XML is inserted literally, so '$' and '\' are kept as they are.
			String graphContent = YRCXmlUtils.getString(inputDoc);
			graphContent = graphContent.replaceAll("\"", "'");
			sHTML = sHTML.replace("dataXML=DATA_XML", "dataXML=" + graphContent);
		}
		// Return the generated HTML script
		return sHTML;
	}

	/**
	 * This method creates the HTML script that can be used to display a probe
	 * graph.
	 * 
	 * @param iGraphType
	 * @param iWidth
	 * @param iHeight
	 * @return HTML script text
	 */
	public static String getChartOutput(String iGraphType, int iWidth,
			int iHeight) {
		StringBuffer html = new StringBuffer();

		// When the template is missing, the stream is null and the reader throws. The caught error
		// leaves only the message text, where the placeholders below find nothing.
		try {
			// Load the HTML template file
			InputStream in = YRCChartUtils.class
					.getResourceAsStream("YRCChartTemplate.html"); //$NON-NLS-1$
			BufferedReader rdr = new BufferedReader(new InputStreamReader(in));
			// The first pass appends the empty seed. Lines are joined without line breaks, so "a"
			// and "b" become "ab".
			for (String line = ""; line != null; line = rdr.readLine()) {//$NON-NLS-1$
				html.append(line);
			}
		} catch (Exception e) {
			// Unable to load the template file - report error
			html.append(YRCPlatformUI.getString("yrc_Could_Not_Load_Chart_Template")); //$NON-NLS-1$
			YRCPlatformUI.trace(e);
		}

		String sHTMLString = html.toString();

		// Set the graph name
		// Set the width and height
		sHTMLString = sHTMLString.replaceAll("CHART_VALUE",
				YRCPlatformUI.getBrowserBaseUrl() + "/yantra/yfc/charts/" + iGraphType); //$NON-NLS-1$ //$NON-NLS-2$
		// Every occurrence is replaced, e.g. a width of 400 turns each CHART_WIDTH into "400".
		sHTMLString = sHTMLString.replaceAll("CHART_WIDTH", String.valueOf(iWidth)); //$NON-NLS-1$
		sHTMLString = sHTMLString.replaceAll("CHART_HEIGHT", String //$NON-NLS-1$
				.valueOf(iHeight));

		return sHTMLString;
	}

}

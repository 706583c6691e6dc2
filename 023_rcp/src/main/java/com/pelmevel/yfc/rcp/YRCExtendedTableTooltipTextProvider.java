package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * YRCExtendedTableTooltipTextProvider handles tooltip texts for the Extended table. A sample of link tag is shown below 
 * <a type="td" key="1" context="link">Tooltip text</a>
 * To show that the tooltip is disabled, the tooltip text in the <a> element contains "yrc_noTooltipKey".
 * <a type="td" key="1" context="link">yrc_noTooltipKey</a>
 * When this value is returned, the tooltip is disabled. e.g. The same <a> element may return values to disable
 * the tooltip for certain periods of time and then re-enable it.
 */
public abstract class YRCExtendedTableTooltipTextProvider {
	/**
	 * Compared as text, so a tooltip that really reads "yrc_noTooltipKey" cannot be shown.
	 */
	public static final String TOOLTIP_NONE="yrc_noTooltipKey";
    /**
     * The caller passes the element and the name of the column
     * 
     * @param  element
     *            element for which tooltip text is required.
     * @param  column
     *            the name of the column.
     * @param  application
     *            the application tooltip text.
     * 
     * @return tooltip text, or TOOLTIP_NONE to disable the tooltip.
     *         
     */
    public abstract String getText(Element element, String column, String application);
}

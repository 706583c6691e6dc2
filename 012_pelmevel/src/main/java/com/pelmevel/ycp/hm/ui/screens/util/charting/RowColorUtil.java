/*
 * Supplies chart colours: a palette of ten line colours that repeats by row index, and a
 * translucent threshold-line colour chosen by whether the held background is the graph's default
 * background.
 */
package com.pelmevel.ycp.hm.ui.screens.util.charting;

import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;

import java.awt.Color;

public class RowColorUtil {
	
	private Color currentBackground;
	private static final int MAX_ROWS = 10;
	
	public RowColorUtil(Color bgColor) {
		currentBackground = bgColor;
	}

	public Color getCurrentBackground() {
		return currentBackground;
	}

	public void setCurrentBackground(Color currentBackground) {
		this.currentBackground = currentBackground;
	}
	
	public Color getThresholdColor() {
		Color full = null;
		// Uses == rather than equals, so only the very instance returned by
		// getGraphDefaultBackgroundColor selects the default threshold colour; an equal-valued
		// Color takes the alert branch.
		if(currentBackground==YHMScreenUtils.getGraphDefaultBackgroundColor()) {
			full = YHMScreenUtils.getDefaultThresholdLineColor();
		} else {
			full = YHMScreenUtils.getAlertThresholdLineColor();
		}
		// Keeps the chosen colour's RGB but sets alpha to 40 out of 255, so the threshold fill is
		// mostly transparent.
		return new Color(full.getRed(), full.getGreen(), full.getBlue(), 40);
	}
	
	public int getMaxRows() {
		return MAX_ROWS;
	}
	
	public Color getRowColor(int row) {
		Color fillColor;
		// The remainder picks the palette slot, so row 12 gives 2 and getLineColor3. A negative
		// row gives a negative remainder, for example -1, which falls to the default line colour.
		switch (row % MAX_ROWS) {
		case 0:
			fillColor = YHMScreenUtils.getLineColor1();
			break;
		case 1:
			fillColor = YHMScreenUtils.getLineColor2();
			break;
		case 2:
			fillColor = YHMScreenUtils.getLineColor3();
			break;
		case 3:
			fillColor = YHMScreenUtils.getLineColor4();
			break;
		case 4:
			fillColor = YHMScreenUtils.getLineColor5();
			break;
		case 5:
			fillColor = YHMScreenUtils.getLineColor6();
			break;
		case 6:
			fillColor = YHMScreenUtils.getLineColor7();
			break;
		case 7:
			fillColor = YHMScreenUtils.getLineColor8();
			break;
		case 8:
			fillColor = YHMScreenUtils.getLineColor9();
			break;
		case 9:
			fillColor = YHMScreenUtils.getLineColor10();
			break;
		default:
			fillColor = YHMScreenUtils.getDefaultLineColor();
			break;
		}
		return fillColor;
	}

}

/*
 * Static helpers for the monitor's Swing screens: locale-aware number formatting and parsing,
 * theme colours and fonts read from look-and-feel defaults, trace-level choices fetched through
 * the frame, and HTML label text that wraps and truncates names to fit a label. The frame is held
 * in static state set by setFrame. Every helper that calls getFrame needs setFrame to have been
 * called first, or it fails on a null frame. Label formatting combines the two static limits below
 * with localized format strings.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class YHMScreenUtils {
    
    /**
     * Shared by every screen in the process; the frame's locale, strings, icons and API calls back
     * most helpers here.
     */
    private static YFCFrame frame;
    private static YFCLocale backendLocale;

    /**
     * Character budget for one label line. When a group name is shown, the length of its bracketed
     * form is taken off this budget.
     */
    private static int LABEL_BUFFER = 13;
    /**
     * Maximum number of label lines before the text is cut and an ellipsis is added.
     */
    private static int NUMBER_OF_LINES = 2;
    
    /**
     * Units returned by getThresholdUnitsForStatType.
     */
    public final static String YHM_THRESHOLD_UNIT_TASKS = "Tasks";
    public final static String YHM_THRESHOLD_UNIT_MS = "ms";
    public final static String YHM_THRESHOLD_UNIT_MESSAGES =	"Messages";
    
    public static void setFrame(YFCFrame aFrame) {
        frame = aFrame;
    }
    
    public static YFCFrame getFrame() {
        return frame;
    }
    
    /**
     * Asks the backend for its trace levels through the frame's getTraceLevels call, which needs
     * the frame to be a YHMMain, and skips the level equal to filterOutTraceLevel. OFF is then
     * added last, unless OFF is the level being filtered. If the call returns null, the list holds
     * at most the OFF entry.
     */
    public static List getTraceOptions(String filterOutTraceLevel){
        List outList = new ArrayList();
        
        YFCDocument traceLevelInputDoc = YFCDocument.createDocument("TraceLevels");
        YFCDocument traceLevelOutDoc = ((YHMMain)getFrame()).callExposedAPI("getTraceLevels", traceLevelInputDoc);
        
        if (null != traceLevelOutDoc) {
            YFCElement traceLevelOutElem = traceLevelOutDoc.getDocumentElement();
            for(Iterator i =    traceLevelOutElem.getChildren(); i.hasNext();){
                YFCElement singleTraceLevel = ((YFCElement)i.next());
                
                if(!YFCCommon.equals(filterOutTraceLevel, singleTraceLevel.getAttribute("Level")))
                {
                    YHMTraceOption traceOption =  new YHMTraceOption(singleTraceLevel.getAttribute("Level"), 
                            singleTraceLevel.getAttribute("Name"));
                    outList.add(traceOption);
                }
            }
        }
        if(!YFCCommon.equals(filterOutTraceLevel, "OFF")){
            outList.add(new YHMTraceOption("OFF", YFCFrame.getString("OFF")));
        }
        return  outList;
    }
    
    public static String getFormattedLong(long longValue) {
        return YFCI18NUtils.getFormattedLong(getFrame().getYFCLocale(), longValue);
    }
    
    public static String getFormattedDouble(double doubleValue) {
        return YFCI18NUtils.getFormattedDouble(getFrame().getYFCLocale(), doubleValue);
    }

    /**
     * Always shows exactly one fraction digit in the frame's locale; for example 2 gives "2.0" and
     * 1234.5 gives "1,234.5" in US English.
     */
    public static String getSingleDecimalPlaceFormattedDouble(double doubleValue) {
        NumberFormat nf = NumberFormat.getInstance(getFrame().getYFCLocale().getLocale());
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        if (nf instanceof DecimalFormat) {
            
        }       
        return nf.format(doubleValue);
    }
    
    /**
     * Returns the pattern the one-decimal format would use in the frame's locale, falling back to
     * "#,##0.0" when the locale's NumberFormat is not a DecimalFormat.
     */
    public static String getLocalizedDecimalPattern(){
        NumberFormat nf = NumberFormat.getInstance(getFrame().getYFCLocale().getLocale());
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        
        String pattern = "#,##0.0";
        if (nf instanceof DecimalFormat) {
            pattern = ((DecimalFormat)nf).toLocalizedPattern();
        }
        return pattern;
    }
    
    /**
     * Null gives "0" with no decimal; otherwise, for example, "1500" becomes 1.5 seconds and is
     * formatted as "1.5". Text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public static String convertMillisToRoundedSeconds(String ms) {
        if (ms == null) {
            return "0";
        }
        double millis = Double.valueOf(ms).doubleValue();
        double seconds = millis/1000;
        return getSingleDecimalPlaceFormattedDouble(seconds);
    }
    
    /**
     * Parses with the frame's locale, so "1,5" gives 1.5 in a locale that uses a comma as the
     * decimal sign. NumberFormat.parse reads from the start and may stop before the end of the
     * text; input with no leading number is rethrown as a YFCException.
     */
    public static Double getLocallyParsedDouble(String number)  {
        NumberFormat nf = NumberFormat.getInstance(getFrame().getYFCLocale().getLocale());
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        try {
            Number n = nf.parse(number);
            return new Double(n.doubleValue());
        } catch (ParseException e) {
            throw new YFCException(e);	
        }
    }

    public static String getFormattedInt(int intValue) {
        return YFCI18NUtils.getFormattedInt(getFrame().getYFCLocale(), intValue);
    }
    
    public static YHMGradientPanel createGradientPanel(Color start, Color end) {
        return new YHMGradientPanel(start, end);
    }
    
    /**
     * Each theme getter reads one YHM key from the current look-and-feel defaults; a key that is
     * unset, or not a Color, gives null.
     */
    public static Color getGradientStart() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return (laf.getColor("YHM.gradient.start"));
    }
    
    public static Color getGradientEnd() {
        UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return (laf.getColor("YHM.gradient.end"));
    }
    
    public static Color getThemeBackground() {
        UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return (laf.getColor("YHM.background"));
    }
    
    public static Color getThemeForeground() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.foreground"));
    }
    
    public static Color getGood() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.good"));
    }
    
    public static Color getWarning() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.warning"));
    }

    public static Color getBad() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.bad"));
    }
    
	public static Color getLineBorderColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line.border"));
	}
	
	public static Color getGraphAlertBackgroundColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.graph.alert.background"));
	}
	
	public static Color getGraphDefaultBackgroundColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.graph.default.background"));
	}
	
	public static Color getLineColor1() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line1"));
	}

	public static Color getLineColor2() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line2"));
	}
	
	public static Color getLineColor3() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line3"));
	}
	
	public static Color getLineColor4() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line4"));
	}
	
	public static Color getLineColor5() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line5"));
	}
	
	public static Color getLineColor6() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line6"));
	}
	
	public static Color getLineColor7() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line7"));
	}

	public static Color getLineColor8() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line8"));
	}
	
	public static Color getLineColor9() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line9"));
	}
	
	public static Color getLineColor10() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.line10"));
	}			

	public static Color getDefaultLineColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.default.line"));
	}
	
	public static Color getDefaultThresholdLineColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.default.threshold.line"));
	}

	public static Color getAlertThresholdLineColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.alert.threshold.line"));
	}
	
	public static Color getDisabledTextColor() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		return (laf.getColor("YHM.disabled.text"));
	}
	
    /**
     * Fonts come from the look-and-feel defaults the same way, and give null when the key is
     * unset.
     */
    public static Font getTitleFont() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return(laf.getFont("YHM.title"));
    }
 
    public static Font getLabelFont() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return(laf.getFont("YHM.normal"));
    }
    
    public static Font getGraphErrorFont() {
    	UIDefaults laf = UIManager.getLookAndFeelDefaults();
        return(laf.getFont("YHM.graph.error"));
    }
    
    /**
     * Icons are resolved through the stored frame, not the look-and-feel.
     */
    public static Icon getIcon(String name) {
        return(getFrame().getIcon(name));
    }

	/**
	 * For example, "Agent Server Group" becomes "Agent<BR>Server<BR>Group" inside the HTML
	 * wrapper. The text needs at least one non-space character, because the first token is read
	 * without a check.
	 */
	public static String formatLabelText(String s, Font font) {
		// takes a label text string and formats it, replacing spaces with
		// HTML line breaks.
		StringTokenizer st = new StringTokenizer(s," ");
		StringBuffer text = new StringBuffer(st.nextToken());
		while(st.hasMoreTokens()) {
			text.append("<BR>");
			text.append(st.nextToken());
		}
		return htmlFormattedText(text.toString(), font);
	}

	public static String formatAndTruncateLabelText(String labelText, String activeInGroup) {
		//takes a given label text, and truncates it so that a label name
		//runs to two lines max, with the text replaced with ellipsis in the
		//event that the label is too long.
		
		StringBuffer massagedOutput = new StringBuffer();
		int numUsed = 0; 
		int lineNumber = 1;
		int maxAllowed = LABEL_BUFFER; 
		int sizeOfActiveInGroup = 0;
		if (activeInGroup != null) {
			//if we are putting group text below the display
			//of the actual text, then we need to reduce the 
			//space available for text.
			sizeOfActiveInGroup = YCPScreenUtils.getFormatedString("YHM_arg0_bracketed",activeInGroup).length();
			// The bracketed group text goes on its own line, but its length still comes off the
			// shared budget.
			maxAllowed -= sizeOfActiveInGroup;
		}
		boolean needEllipsis = false;
		String ellipsis = getFrame().getString("YHM_ellipsis");

		StringTokenizer st = new StringTokenizer(labelText, " ");
		String token = st.nextToken();
		int tokenLength = token.length();
		if (tokenLength > maxAllowed) {
			//if the first token is too long to begin with.
			int allowedLength = maxAllowed + sizeOfActiveInGroup - ellipsis.length();
			if (token.length()-1 >= allowedLength) {
				//in case the token is exactly the maxAllowed length, we need to reduce
				//the size slightly so that there is some space to display the ellipsis.
				token = token.substring(0,allowedLength);
			}
			// On this path the ellipsis is always added, even when the token needed no cut.
			massagedOutput.append(token);
			String finalOutput = null;
			if (activeInGroup != null) {
					String[] args = {massagedOutput.toString(),ellipsis,activeInGroup};
				finalOutput = YCPScreenUtils.getFormatedString("YHM_arg0_ellipsis_arg1_break_bracketed_arg2",args);
			} else {
				finalOutput = YCPScreenUtils.getFormatedString("YHM_ellipsis_arg0_arg1",massagedOutput.toString(),ellipsis);
			}
			return htmlFormattedText(finalOutput,getLabelFont());
		}
		massagedOutput.append(token);
		numUsed += tokenLength;

		while(st.hasMoreTokens()) {
			// On the last allowed line the budget is reduced by the ellipsis length before each
			// further token is tested, leaving room to append it.
			if(lineNumber == NUMBER_OF_LINES) {
				maxAllowed -= ellipsis.length();
			}
			token = st.nextToken();
			tokenLength = token.length();
			String delim = " ";
			numUsed += delim.length() + tokenLength;
			if(numUsed < maxAllowed) {
				//there is room in the label for the next token
				massagedOutput.append(delim).append(token);
			}
			else {
				//there isn't room for this next bit of text.
				if (lineNumber == NUMBER_OF_LINES) {
					//now we are beyond the amount of text that we
					//want to display, so an ellipsis is needed.
					needEllipsis = true;
					break;
				} else {
					//we aren't beyond the permitted line number, so
					//enter a new line, and start adding text there.
					massagedOutput.append("<BR>"); //adding a line break

					lineNumber++;
					//see if the length of the token is longer than can be displayed
					// anyway, leaving room for the ellipsis.
					int allowedOnThisLine = maxAllowed - ellipsis.length();
					if (token.length() > allowedOnThisLine) {
						//the new token is longer than the amount of space available on the
						//entire line, so we truncate, and pop in an ellipsis.
						token = token.substring(0,allowedOnThisLine);
						massagedOutput.append(token);
						needEllipsis = true;
						break;
					} 
					 // The token now starts a fresh line, so the count restarts at its length
					 // rather than carrying over the first line.
					 numUsed = token.length();
					//there is still space on this line, so just add it and proceed.
					massagedOutput.append(token);
				}
			}
		}

		String finalOutput = null;
		// Tokens still left after the loop mean the text was cut, so the ellipsis form is used.
		if (st.hasMoreTokens()) {
			if (activeInGroup != null) {
				// it is safe to assume there is an ellipsis here
				String[] args = {massagedOutput.toString(),ellipsis,activeInGroup};
				finalOutput = YCPScreenUtils.getFormatedString("YHM_arg0_ellipsis_arg1_bracketed_arg2",args);
			} else {
				finalOutput = YCPScreenUtils.getFormatedString("YHM_ellipsis_arg0_arg1",massagedOutput.toString(),ellipsis);
			}
		} else {
			// Every token was read, but the last one may have been dropped or truncated, which is
			// why needEllipsis is still checked.
			if (activeInGroup != null) {
                if (needEllipsis) {
                	String[] args = {massagedOutput.toString(),ellipsis,activeInGroup};
                    finalOutput = YCPScreenUtils.getFormatedString("YHM_arg0_ellipsis_arg1_bracketed_arg2",args);
                } else {
                    finalOutput = YCPScreenUtils.getFormatedString("YHM_arg0_arg1_bracketed",massagedOutput.toString(),activeInGroup);
                }
			} else {
				if (needEllipsis) {
					finalOutput = YCPScreenUtils.getFormatedString("YHM_ellipsis_arg0_arg1",massagedOutput.toString(),ellipsis);
				} else {
					finalOutput = massagedOutput.toString();
				}
			}
		}
		return htmlFormattedText(finalOutput,getLabelFont());
	}
	/**
	 * The style attribute carries Font.getStyle's integer (0 plain, 1 bold, 2 italic), and the
	 * size is fixed at 2 whatever the font's point size. The result is traced before it is
	 * returned.
	 */
	private static String htmlFormattedText(String s, Font font) {
		//generates html formatted text of the style needed for use
		//within the label button layout.
		StringBuffer htmlBuffer = new StringBuffer("<HTML><BODY><CENTER><FONT ");
		//take the font specified and add it to the HTML.
		String fontString = "face='" + font.getFontName() + "' size='2' style='" + font.getStyle() + "'";
		htmlBuffer.append(fontString);
		htmlBuffer.append(">");
		htmlBuffer.append(s);
		htmlBuffer.append("</FONT></CENTER></BODY></HTML>");
		YCPUISystem.trace("The formatted label text is: " + htmlBuffer.toString());
		return htmlBuffer.toString();
	}
	
	/**
	 * Stores the locale reported by the backend for later reads through getBackendLocale.
	 */
	public static void setBackendLocale(YFCLocale backendLocale) {
		YHMScreenUtils.backendLocale = backendLocale;
	}


	public static YFCLocale getBackendLocale() {
		return backendLocale;
	}

	/**
	 * Maps a statistic type to its threshold unit: Average to ms, PendingJobs to Tasks, QueueDepth
	 * to Messages. Any other type, or null, gives null.
	 */
	public static String getThresholdUnitsForStatType(String statType){
	    if("Average".equals(statType))
	            return YHM_THRESHOLD_UNIT_MS;
	    else if("PendingJobs".equals(statType))
	            return YHM_THRESHOLD_UNIT_TASKS;
	    
	    else if("QueueDepth".equals(statType))
            return YHM_THRESHOLD_UNIT_MESSAGES;
	    
	    return null;
	}

}

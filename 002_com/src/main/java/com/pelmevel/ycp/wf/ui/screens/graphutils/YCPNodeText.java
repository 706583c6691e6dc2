/*
 * Text label on a workflow graph node, whose content is read from an XML element and chosen by a
 * numeric type code. getNewText and getToolTipText switch on that code to pick attributes, mostly
 * preferring a readable name and falling back to an id. An unknown code yields "NULL TEXT" as
 * label and null as tooltip, and a missing element yields "NULL_ID". Static helpers turn spaces
 * into line breaks, optionally cutting long words, and formatWrapForToolTipText turns them back.
 * The label is set on construction and whenever setText receives an empty value.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils;

import com.ibm.icu.text.BreakIterator;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.ULocale;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoText;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCLocale;

public class YCPNodeText extends JGoText implements YCPFlowConsts {
	private YFCElement element = null;
	/**
	 * Type code driving both switches; the no-argument constructor leaves it 0, which matches no
	 * case.
	 */
	private int textType = 0;
 
	public YCPNodeText() {
		super();
		init();
	}
	public YCPNodeText(int type) {
		this();
		textType = type;
		setChangedText();
	}
	public YCPNodeText(int type, YFCElement ele) {
		this();
		textType = type;
		element  = ele;
		setChangedText();
	}
	private void init() {
		setTransparent(true);
		setAlignment(JGoText.ALIGN_CENTER);
		setSelectable(true);
		setEditOnSingleClick(false);
		setEditable(false);
		// Multiline is what lets the newlines inserted by the wrap helpers show as separate lines.
		setMultiline(true);
		setAutoResize(true);
	}

	public void setChangedText() {
	    String text = getNewText();
	    super.setText(text);
	}

	@Override
	public void setText(String label) {
		// An empty or null label is replaced by text generated from the element and type code, so
		// clearing the text restores the default label.
		if(YFCObject.isVoid(label)) {
			label = getNewText();
		    super.setText(label);
		} else {
			super.setText(label);
		}
	}

	public String getNewText() {
		String lbl = "NULL TEXT";
		switch (textType) {
		case 10: {
			lbl = getTransactionLabel();
			break;
		}
		case 30: {
			lbl = getActionLabel();
			break;
		}
		case 40: {
			lbl = getConditionLabel();
			break;
		}
		case 50: {
			lbl = getPipelineLabel();
			break;
		}
		// Code 90 shows a fixed localized message and ignores the element.
		case 90: {
			lbl = YCPUISystem.getFrame().getString("Edit_Comment_Message");
			break;
		}

		case 130: {
			lbl = getDocumentTypeLabel();
			break;
		}
		case 140: {
			lbl = getProcessTypeLabel();
			break;
		}
		// flow node types
		case 210:
		case 220:
		case 230:
		case 240:
		case 245:
		case 250:
		case 260:
		case 270:
		case 280:
		case 290:
		case 300:
		case 310:
		case 320:
		case 330:
		case 335:
		case 340:
		case 350:
		case 360:
		case 400:
		case 410:
		case 420:
		case 430:
		case 440:
		case 450:
		case 460:
		case 490:
		case 500:
		case 510:
		case 520:
		case 530:{
			lbl = getFlowNodeLabel();
			break;
		}
		}
		return lbl;
	}

	private String getTransactionLabel() {
		if (element != null) {
			// Name first, id as fallback: empty Tranname with Tranid "T1" gives "T1".
			return (!YFCObject.isVoid(element.getAttribute("Tranname"))) ? element.getAttribute("Tranname") : element.getAttribute("Tranid");
		} else {
			return "NULL_ID";
		}
	}

	private String getConditionLabel() {
		if (element != null) {
			return (!YFCObject.isVoid(element.getAttribute("ConditionName"))) ? element.getAttribute("ConditionName") : element.getAttribute("ConditionID");
		} else {
			return "NULL_ID";
		}
	}

	private String getPipelineLabel() {
		if (element != null) {
			return (!YFCObject.isVoid(element.getAttribute("PipelineDescription"))) ? element.getAttribute("PipelineDescription") : element.getAttribute("PipelineId");
		} else {
			return "NULL_ID";
		}
	}

	private String getActionLabel() {
		if (element != null) {
			return (!YFCObject.isVoid(element.getAttribute("Actionname"))) ? element.getAttribute("Actionname") : element.getAttribute("Actioncode");
		} else {
			return "NULL_ID";
		}
	}

	private String getDocumentTypeLabel() {
		if (element != null) {
			if (!YFCObject.isVoid(element.getAttribute("Description"))) {
			    // The description is split on locale word boundaries so each word sits on its own
			    // line; the bare DocumentType fallback is not wrapped.
			    return formatSingleWordWrap(element.getAttribute("Description"),YFCLocale.getDefaultLocale().getULocale());
			}
			return element.getAttribute("DocumentType");
		} else {
			return "NULL_ID";
		}
	}

	private String getProcessTypeLabel() {
		if (element != null) {
			if (!YFCObject.isVoid(element.getAttribute("ProcessTypeName"))) {
			    // The process type name is wrapped with a 14-character limit, so longer words are
			    // cut and hyphenated.
			    return formatSingleWordWrap(element.getAttribute("ProcessTypeName"), 14,YFCLocale.getDefaultLocale().getULocale());
			}
			return element.getAttribute("ProcessType");
		} else {
			return "NULL_ID";
		}
	}
	private String getFlowNodeLabel() {
		if (element != null) {
			return (!YFCObject.isVoid(element.getAttribute("NodeText"))) ? element.getAttribute("NodeText") : element.getAttribute("NodeType");
		} else {
			return "NULL_ID";
		}
	}
	/**
	 * Unlike getFlowNodeLabel, NodeText is treated as a resource key and translated through the
	 * frame's string table.
	 */
	private String getFlowNodeToolTipLabel() {
		if (element != null) {
			return (!YFCObject.isVoid(element.getAttribute("NodeText"))) ? YCPUISystem.getFrame().getString(element.getAttribute("NodeText")) : element.getAttribute("NodeType");
		} else {
			return "NULL_ID";
		}
	}
	
	/**
	 * Each single space becomes a newline: "Sales Order" gives "Sales\nOrder", and two spaces give
	 * an empty line between words.
	 */
	public static String formatSingleWordWrap(String inStr)
    {
        StringBuffer tmpInStrBuffer = new StringBuffer(inStr);
        replace(tmpInStrBuffer, " ", "\n");
        return tmpInStrBuffer.toString();
    }
    
	/**
	 * Walks ICU word-break segments; any segment made only of whitespace becomes one newline and
	 * all others, punctuation included, are copied. An empty input returns "".
	 */
	public static String formatSingleWordWrap(String inStr, ULocale locale)
    {
		BreakIterator wb = BreakIterator.getWordInstance(locale);
    	StringBuffer tmpInStrBuffer = new StringBuffer("");
    	String tokenName = "";
    	wb.setText(inStr);
    	int i = wb.first();
    	int j = 0;
    	while ((j = wb.next()) != BreakIterator.DONE){
    		tokenName = inStr.substring(i, j);
    		if(tokenName.matches("\\s+")){
    			tmpInStrBuffer.append("\n");
    		} else {
    			tmpInStrBuffer.append(tokenName);
    		}
    		i = j;
    	}
        return tmpInStrBuffer.toString();
    }

	/**
	 * Splits on spaces, cuts words longer than charCount into charCount-sized pieces, then turns
	 * every space into a newline. With charCount 4, "ab abcdefghij" becomes "ab abcd efgh ij",
	 * then "ab\nabcd\nefgh\nij"; charCount must be positive for the loop to advance.
	 */
	public static String formatSingleWordWrap(String inStr, int charCount)
    {
        StringBuffer tmpInStrBuffer = new StringBuffer("");
        String tokenName = "";
        StringTokenizer labelTokens = new StringTokenizer(inStr, " ");
        int i = 0;
        while(labelTokens.hasMoreTokens()){
        	if(i != 0){
        		tmpInStrBuffer.append(" ");
        	}
        	tokenName = labelTokens.nextToken();
        	if(tokenName.length() > charCount){
        		for(int j = 0; j < tokenName.length(); j += charCount){
            		if(j != 0){
                		tmpInStrBuffer.append(" ");
            		}
            		if((j + charCount) > tokenName.length()){
            			tmpInStrBuffer.append(tokenName.substring(j));
            		} else {
            			tmpInStrBuffer.append(tokenName.substring(j, j+charCount));
            		}
        		}
        	} else {
    			tmpInStrBuffer.append(tokenName);
        	}
        	i++;
        }
        replace(tmpInStrBuffer, " ", "\n");
        return tmpInStrBuffer.toString();
    }	
	/**
	 * Long words are cut into pieces of charCount-1 characters followed by "-\n", so each piece
	 * plus hyphen fits charCount. With 14 and a 20-character word: 13 characters, "-\n", then the
	 * last 7. charCount must be at least 2 for k to advance.
	 */
	public static String formatSingleWordWrap(String inStr, int charCount, ULocale locale)
    {
		BreakIterator wb = BreakIterator.getWordInstance(locale);
    	StringBuffer tmpInStrBuffer = new StringBuffer("");
    	String tokenName = "";
    	wb.setText(inStr);
    	int i = wb.first();
    	int j = 0;
    	while ((j = wb.next()) != BreakIterator.DONE){
    		tokenName = inStr.substring(i, j);
    		if(tokenName.matches("\\s+")){
    			tmpInStrBuffer.append("\n");
    		} else {
    	        if(tokenName.length() > charCount){
    	    		for(int k = 0; k < tokenName.length(); k+= (charCount-1)){
    	        		if(k != 0){
    	            		tmpInStrBuffer.append("-\n");
    	        		}
    	        		if((k + charCount) > tokenName.length()){
    	        			tmpInStrBuffer.append(tokenName.substring(k));
    	        		} else {
    	        			tmpInStrBuffer.append(tokenName.substring(k, k+(charCount-1)));
    	        		}
    	    		}
    	    	} else {
    				tmpInStrBuffer.append(tokenName);
    	    	}
    		}
    		i = j;
    	}
        return tmpInStrBuffer.toString();
    }	
    /**
     * Returns the first word boundary after pos that starts a segment containing a letter, or -1.
     * With "ab, cd" and pos 0, the segments "," and " " are skipped and 4 is returned; digits do
     * not count as letters.
     */
    public int nextWordStartAfter(int pos, String text)
    {
        // Start breaking after pos in s.
        BreakIterator wb = BreakIterator.getWordInstance();
        wb.setText(text);
        int last = wb.following(pos);
        int current = wb.next();
        while (current != BreakIterator.DONE) {
            // is the range between last and current all punctuation/space?
            // if not, we have a new "last" word boundary
            // otherwise, try again.
            boolean isspace = true;
            for (int p = last; p < current; p++) {
                if (Character.isLetter(text.charAt(p))) {
                    isspace = false;
                    break;
                }
            }
            if (!isspace) {
                // not just space, we have a winner!
                return last;
            }
            last = current;
            current = wb.next();
        }
        return -1;  // we ran off the end, return DONE
    }
	public static String formatWrapForToolTipText(String inStr)
    {
        StringBuffer tmpInStrBuffer = new StringBuffer(inStr);
        replace(tmpInStrBuffer, "\n", " ");
        return tmpInStrBuffer.toString();
    }
	/**
	 * Scans left to right and resumes searching after the inserted replacement, so a replacement
	 * that contains the search string is not matched again.
	 */
	public static void replace(StringBuffer inStr, String sStrToFind, String sStrToReplace){
		for (int iPos = inStr.toString().indexOf(sStrToFind) ;iPos != -1 ;iPos = inStr.toString().indexOf(sStrToFind, iPos + sStrToReplace.length())) 
		{
			inStr.replace(iPos, iPos + sStrToFind.length(), sStrToReplace);
		}
	}
	/**
	 * Codes without a tooltip case, including 90 and 0, return null.
	 */
	public String getToolTipText() {
		String lbl = null;
		switch (textType) {
		case 10: {
			lbl = getTransactionTooltip();
			break;
		}
		case 30: {
			lbl = getActionTooltip();
			break;
		}
		case 40: {
			lbl = getConditionTooltip();
			break;
		}
		case 50: {
			lbl = getPipelineTooltip();
			break;
		}
		case 130: {
			lbl = getDocumentTypeTooltip();
			break;
		}
		case 140: {
			lbl = getProcessTypeTooltip();
			break;
		}
		// flow node types
		case 210:
		case 220:
		case 230:
		case 240:
		case 245:
		case 250:
		case 260:
		case 270:
		case 280:
		case 290:
		case 300:
		case 310:
		case 320:
		case 330:
		case 335:
		case 340:
		case 350:
		case 360:
		case 400:
		case 410:
		case 420:
		case 430:
		case 440:
		case 450:
		case 460:
		case 490:
		case 500:
		case 510:
		case 520:
		case 530:{
            lbl = formatWrapForToolTipText(getFlowNodeToolTipLabel());
			break;
		}
		}
		return lbl;
	}

	/**
	 * Id, then the label in parentheses: "T1 (Ship)", or "T1 (T1)" when there is no name.
	 */
	private String getTransactionTooltip() {
		if (element != null) {
			return element.getAttribute("Tranid") + " (" + getTransactionLabel() + ")";
		} else {
			return null;
		}
	}

	private String getConditionTooltip() {
		if (element != null) {
			return element.getAttribute("ConditionID") + " (" + getConditionLabel() + ")";
		} else {
			return null;
		}
	}

	private String getPipelineTooltip() {
		if (element != null) {
			return element.getAttribute("PipelineId") + " (" + getPipelineLabel() + ")";
		} else {
			return null;
		}
	}

	private String getActionTooltip() {
		if (element != null) {
			return element.getAttribute("Actioncode") + " (" + getActionLabel() + ")";
		} else {
			return null;
		}
	}

	private String getDocumentTypeTooltip() {
		if (element != null) {
			return element.getAttribute("Description");
		} else {
			return null;
		}
	}

	private String getProcessTypeTooltip() {
		if (element != null) {
			return element.getAttribute("ProcessTypeName");
		} else {
			return null;
		}
	}

	/**
	 * The superclass copy does not know the subclass fields, so the element reference and the type
	 * code are set by hand; the copy shares the same element object.
	 */
	@Override
	public JGoObject copyObject(JGoCopyEnvironment env) {
		YCPNodeText newobj = (YCPNodeText) super.copyObject(env);

		if (newobj != null) {
			newobj.element = element;
			newobj.textType = textType;
		}
		return newobj;
	}
}

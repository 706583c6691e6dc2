package com.pelmevel.yfc.ui.backend.wizard;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * The page flow of a console wizard, read from the WizardDefinition element of its view: Page
 * elements and Transition elements (Source and Target page IDs, and an optional Condition, an
 * XPath test on the data the wizard has gathered). The next page after a page is the target of
 * its first transition whose condition holds (or that has none).
 */
public class YFCWizardDefinition {

	private final Map<String, YFCWizardPageHolder> pages = new LinkedHashMap<String, YFCWizardPageHolder>();
	private final List<YFCElement> transitions = new ArrayList<YFCElement>();
	private YFCWizardPageHolder startingPage;

	public YFCWizardDefinition(YFCElement definition) {
		if (definition == null)
			return;
		for (Iterator i = definition.getChildren(); i.hasNext();) {
			YFCElement e = (YFCElement) i.next();
			if ("Page".equals(e.getNodeName())) {
				YFCWizardPageHolder page = new YFCWizardPageHolder(e);
				// A page ID given twice keeps the later page, in the position of the first.
				pages.put(page.getId(), page);
				// The first page marked Start wins. When no page is marked Start, the first page
				// is used.
				if (startingPage == null || (page.isStart() && !startingPage.isStart()))
					startingPage = page;
			} else if ("Transition".equals(e.getNodeName())) {
				transitions.add(e);
			}
		}
	}

	/** The page the wizard starts on: the one marked Start, else the first. */
	public YFCWizardPageHolder getStartingEntity() {
		if (startingPage == null)
			throw new YFCException("Wizard definition xml is not formed properly");
		return startingPage;
	}

	public YFCWizardPageHolder getWizardEntity(String id) {
		return pages.get(id);
	}

	/** The page after pageId for the gathered data; null when no transition applies. */
	public YFCWizardPageHolder evaluateNext(String pageId, YFCElement data) {
		// Transitions are tried in document order. The first one whose Source matches and whose
		// condition holds decides the next page.
		for (YFCElement t : transitions) {
			if (!YFCCommon.equals(pageId, t.getAttribute("Source")))
				continue;
			String condition = t.getAttribute("Condition");
			if (YFCCommon.isVoid(condition) || holds(condition, data))
				return pages.get(t.getAttribute("Target"));
		}
		return null;
	}

	private static boolean holds(String condition, YFCElement data) {
		try {
			// Without data every condition is false, so only unconditional transitions apply. A
			// new XPath is made per call because XPath objects are not thread-safe.
			return data != null && ((Boolean) XPathFactory.newInstance().newXPath()
					.evaluate(condition, data.getDOMNode(), XPathConstants.BOOLEAN)).booleanValue();
		} catch (XPathExpressionException ex) {
			// A malformed condition fails the step with YFC0001, carrying the condition.
			throw new YFCException(ex, "YFC0001", condition);
		}
	}
}

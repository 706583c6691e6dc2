/*
 * Finds an existing inbox record that an incoming alert can be merged into, so the alert need not
 * become a new row. determineAlertForConsolidation reads the Consolidate flag and builds a where
 * clause from the incoming Inbox element, filtered by a consolidation template. It reads at most
 * one matching row, locks that row and increments its consolidation count and last occurrence
 * time. The where clause is built in stages on one element: template projection, date columns
 * widened to the configured window, empty attributes marked VOID, a count cap, and on SQL Server a
 * LIKE rule for descriptions. The record is returned with these changes and is not saved here.
 */
package com.pelmevel.ycp.em.server;

import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.customdb.YFS_InboxDBHomeEx;
import com.pelmevel.ycp.customdb.YFS_InboxImpl;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class YCPInboxConsolidator {
	private static YFCLogCategory _cat = YFCLogCategory
			.instance(YCPInboxConsolidator.class);

	private static boolean isConsolidationEnabled(YFCElement inbox) {
		return inbox.getBooleanAttribute("Consolidate");
	}

	/**
	 * Returns null in four cases: consolidation is off, no where clause is built, no row matches,
	 * or the locked re-read finds nothing.
	 */
	static YFS_Inbox determineAlertForConsolidation(YFSContext ctx,
			YFCElement eInbox) {
		if (!isConsolidationEnabled(eInbox)) {
			return null;
		}
		YFCElement consolidationTemplate = getConsolidationTemplate(eInbox);
		PLTQueryBuilder pltQryBuilder = getInboxWhereClause(ctx, eInbox,
				consolidationTemplate);
		if (pltQryBuilder == null) {
			return null;
		}
		pltQryBuilder.appendWhereByDefault();
		// The first read is uncommitted and limited to one row, so it is only a candidate. The row
		// is then re-read by key with a wait-for-update lock, and that read may find the row gone.
		List inboxList = YFS_InboxDBHome.getInstance().listWithWhereUnCommited(
				ctx, pltQryBuilder, 1);
		if (inboxList.size() < 1) {
			return null;
		}
		YFS_Inbox oInbox = (YFS_Inbox) inboxList.get(0);
		if (YFCLogUtil.isVerboseEnabled()) {
			_cat.verbose("Consolidating with inbox record: "
					+ oInbox.getInbox_Key());
		}

		oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(ctx,
				oInbox.getInbox_Key());
		if (oInbox == null) {
			return null;
		}
		// The where clause requires ConsolidationCount below the configured maximum. With the
		// default 99999, a row at 99998 matches once more, becomes 99999, and is never chosen
		// again.
		long count = oInbox.getConsolidation_Count();
		oInbox.setConsolidation_Count(count + 1);
		// Without GeneratedOn the database time is used. Otherwise the last occurrence only moves
		// when GeneratedOn is later, so an older alert cannot move it backwards.
		YTimestamp generatedOn = eInbox.getYTimestampAttribute("GeneratedOn");
		if (YFCCommon.isVoid(generatedOn)) {
			oInbox.setLast_Occurred_On(YTimestamp.newTimestamp(ctx.getDBDate()
					.getTime()));
		} else if (YFCDateUtils
				.GT(generatedOn, oInbox.getLast_Occurred_On(), true)) {
			oInbox.setLast_Occurred_On(generatedOn);
		}
		return oInbox;
	}

	private static PLTQueryBuilder getInboxWhereClause(YFSContext ctx,
			YFCElement inbox, YFCElement tpl) {
		_cat.assertLog(inbox != null, "Inbox element cannot be null here");
		// The window defaults to DAY. Only DAY, HOUR and FOREVER are accepted, and any other value
		// raises YCP0241. FOREVER drops plain date attributes from the match without adding any
		// range.
		String consolidationInterval = "DAY";
		consolidationInterval = inbox.getAttribute("ConsolidationWindow",
				consolidationInterval);
		if ((!"DAY".equals(consolidationInterval))
				&& (!"HOUR".equals(consolidationInterval))
				&& (!"FOREVER".equals(consolidationInterval))) {
			YFCException ex = new YFCException("YCP0241");
			ex.setAttribute("ConsolidationWindow", consolidationInterval);
			throw ex;
		}
		// Reading the element into a record and applying inbox defaults lets columns missing from
		// the alert carry their default values into the where clause.
		YFS_Inbox queryobj = YFS_Inbox.newInstance(ctx);
		queryobj.readXML(inbox);
		YFS_InboxDBHomeEx.getInstance().setDefaultsOnInbox(ctx, queryobj);
		YFCElement inboxMod;
		// The template decides which attributes reach the where clause.
		if ((queryobj instanceof YFS_InboxImpl)) {
			inboxMod = ((YFS_InboxImpl) queryobj)
					.getUnmassagedXML(YFCDocument.createDocument(), tpl,
							"Inbox");
		} else {
			inboxMod = queryobj.getXML(YFCDocument.createDocument(), tpl);
		}
		if (YFCLogUtil.isVerboseEnabled()) {
			_cat.verbose("Initial where clause XML: " + inboxMod.getString());
		}
		setDateQryTypes(inboxMod, queryobj, consolidationInterval);
		if (YFCLogUtil.isVerboseEnabled()) {
			_cat.verbose("Where clause XML after Date QryTypes: "
					+ inboxMod.getString());
		}
		setVoidQryTypes(inboxMod);
		if (YFCLogUtil.isVerboseEnabled()) {
			_cat.verbose("Where clause XML after Void QryTypes: "
					+ inboxMod.getString());
		}
		// The cap is applied on every query, whatever the template says.
		inboxMod.setAttribute("ConsolidationCount",
				getMaxAllowedConsolidationCount());
		inboxMod.setAttribute("ConsolidationCountQryType", "LT");

		// On this database type the description columns are text columns,
		// which can only be matched with LIKE or IS NULL.
		if (ctx.getDBType("YFS_INBOX") == YFCDatabaseTypes.SQL_SERVER) {
			// A missing description gets a LIKE condition on a single space.
			if (inboxMod.getAttribute("DetailDescription") == null) {
				inboxMod.setAttribute("DetailDescription", " ");
				inboxMod.setAttribute("DetailDescriptionQryType", "LIKE");
			}
			if (inboxMod.getAttribute("ListDescription") == null) {
				inboxMod.setAttribute("ListDescription", " ");
				inboxMod.setAttribute("ListDescriptionQryType", "LIKE");
			}

			// A description without an operator gets LIKE, and VOID is turned into LIKE. Any other
			// operator raises YCP0424, because on this database these columns allow only LIKE or
			// IS NULL.
			if ((inboxMod.hasAttribute("DetailDescription"))
					&& (!inboxMod.hasAttribute("DetailDescriptionQryType"))) {
				inboxMod.setAttribute("DetailDescriptionQryType", "LIKE");
			} else if (inboxMod.hasAttribute("DetailDescriptionQryType")) {
				if (inboxMod.getAttribute("DetailDescriptionQryType")
						.equalsIgnoreCase("VOID")) {
					inboxMod.setAttribute("DetailDescriptionQryType", "LIKE");
				}
				if ((!inboxMod.getAttribute("DetailDescriptionQryType")
						.equalsIgnoreCase("LIKE"))
						&& (!inboxMod.getAttribute("DetailDescriptionQryType")
								.equalsIgnoreCase("VOID"))) {
					throw new YFCException(
							"YCP0424",
							"The text, ntext, and image data types cannot be compared or sorted, except when using IS NULL or LIKE operator.");
				}
			}
			// ListDescription follows the same rules as DetailDescription.
			if ((inboxMod.hasAttribute("ListDescription"))
					&& (!inboxMod.hasAttribute("ListDescriptionQryType"))) {
				inboxMod.setAttribute("ListDescriptionQryType", "LIKE");
			} else if (inboxMod.hasAttribute("ListDescriptionQryType")) {
				if (inboxMod.getAttribute("ListDescriptionQryType")
						.equalsIgnoreCase("VOID")) {
					inboxMod.setAttribute("ListDescriptionQryType", "LIKE");
				}
				if ((!inboxMod.getAttribute("ListDescriptionQryType")
						.equalsIgnoreCase("LIKE"))
						&& (!inboxMod.getAttribute("ListDescriptionQryType")
								.equalsIgnoreCase("VOID"))) {
					throw new YFCException(
							"YCP0424",
							"The text, ntext, and image data types cannot be compared or sorted, except when using IS NULL or LIKE operator.");
				}
			}
		}
		PLTQueryBuilder pltQryBuilder = YFS_InboxDBHome.getInstance()
				.getWhereClausePS(inboxMod);
		if (YFCLogUtil.isVerboseEnabled()) {
			_cat.verbose("Final where clause: "
					+ pltQryBuilder.getReadableWhereClause());
		}
		return pltQryBuilder;
	}

	/**
	 * Walks the element and its children recursively. Each timestamp attribute's value is taken
	 * from the record by name, with an Extn_ prefix tried for unknown names, and never from the
	 * child element. The high, low and null sentinel timestamps are left as exact matches.
	 */
	private static void setDateQryTypes(YFCElement eInbox, YFS_Inbox oInbox,
			String interval) {
		Map attributeMap = eInbox.getAttributes();
		Iterator iterator = attributeMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String objkey = key;
			Class attributeClass = YFS_Inbox.getAttributeType(key);
			// Unknown attributes may be extension columns
			if (attributeClass == null) {
				objkey = "Extn_" + key;
				attributeClass = YFS_Inbox.getAttributeType(objkey);
			}
			if ((attributeClass != null)
					&& (YTimestamp.class.isAssignableFrom(attributeClass))) {
				YTimestamp startts = (YTimestamp) oInbox
						.getAttrForXMLName(objkey);
				if ((YTimestamp.getHighTimestamp().equals(startts))
						|| (YTimestamp.getLowTimestamp().equals(startts))
						|| (YTimestamp.getNullTimestamp().equals(startts))) {
					continue;
				}
				// The exact timestamp is removed so it no longer has to match. For FOREVER nothing
				// replaces it.
				eInbox.removeAttribute(key);
				if ((startts != null) && ("HOUR".equals(interval))) {
					// HOUR truncates to the start of the hour and searches BETWEEN that and a
					// point 3600 later. For example, 10:37 gives a range from 10:00 to 11:00.
					startts = YFCDateUtils.getDateUptoBeginOfHour(startts);
					YTimestamp endts = YTimestamp.newTimestamp(startts, 3600);
					eInbox.setAttribute(key + "QryType", "BETWEEN");
					eInbox.setAttribute("From" + key, startts);
					eInbox.setAttribute("To" + key, endts);
				} else if ((startts != null) && ("DAY".equals(interval))) {
					// DAY passes the same timestamp as both ends of a DATERANGE, leaving the day
					// widening to the query builder.
					eInbox.setAttribute(key + "QryType", "DATERANGE");
					eInbox.setAttribute("From" + key, startts);
					eInbox.setAttribute("To" + key, startts);
				}
			}
		}

		Iterator childIterator = eInbox.getChildren();
		while (childIterator.hasNext())
			setDateQryTypes((YFCElement) childIterator.next(), oInbox, interval);
	}

	/**
	 * Recursively gives every attribute with an empty value a VOID operator, so blank fields in
	 * the alert take part in the match instead of being ignored. Operator attributes themselves
	 * are skipped.
	 */
	private static void setVoidQryTypes(YFCElement elem) {
		Iterator iterator = elem.getAttributes().keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if ((!key.endsWith("QryType"))
					&& (YFCCommon.isVoid(elem.getAttribute(key)))) {
				elem.setAttribute(key + "QryType", "VOID");
			}
		}
		Iterator childIterator = elem.getChildren();
		while (childIterator.hasNext())
			setVoidQryTypes((YFCElement) childIterator.next());
	}

	/**
	 * Uses the Inbox element under ConsolidationTemplate when the alert supplies one, otherwise
	 * the default exceptionConsolidation template.
	 */
	private static YFCElement getConsolidationTemplate(YFCElement inbox) {
		YFCElement tpl = inbox.getChildElement("ConsolidationTemplate");
		if (tpl != null) {
			tpl = tpl.getChildElement("Inbox");
		}
		if (tpl == null) {
			tpl = getDefaultConsolidationTemplate();
		}
		YFCElement extn = tpl.getChildElement("Extn");
		// The template is marked with NoAttributeSpecified only when it has no attributes of its
		// own but its Extn child has some.
		if ((extn != null) && (tpl.getAttributes().size() == 0)
				&& (extn.getAttributes().size() != 0)) {
			tpl.setAttribute("NoAttributeSpecified", true);
		}
		return tpl;
	}

	private static YFCElement getDefaultConsolidationTemplate() {
		YFCDocument tpl = YCPTemplateManager.getInstance()
				.getAPITemplateForConsolidation("exceptionConsolidation");
		return tpl == null ? null : tpl.getDocumentElement();
	}

	/**
	 * The limit comes from yfs.max.inbox.consolidation.count, which defaults to 99999.
	 */
	private static int getMaxAllowedConsolidationCount() {
		return YFCConfigurator.getInstance().getIntProperty(
				"yfs.max.inbox.consolidation.count", 99999);
	}
}

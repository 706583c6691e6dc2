package com.pelmevel.ycp.pm.ui.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * What modules add to the rule set screens' back end (YCPRuleSetAPI): extenders that filter the
 * associated document types and add to the where clause of the ship node list, and the data the
 * extension point "YCPRuleSetExtender.afterGetConfigurationTemplate" is given.
 */
public class YCPRuleSetExtender {

	/** An application's configuration template, which the extensions may edit or replace. */
	public static class ConfigTemplateData {
		/**
		 * These fields are public and not final, so an extension may swap the document for another
		 * one as well as edit it.
		 */
		public String applicationCode;
		public YFCDocument doc;

		public ConfigTemplateData(String applicationCode, YFCDocument doc) {
			this.applicationCode = applicationCode;
			this.doc = doc;
		}
	}

	public interface RuleSetExtender {
		/** Removes from the output the document types the input's organization may not use. */
		void filterAssociatedDocumentTypes(YFCElement input, YFCDocument output);

		/** Appends its condition to the ship node list's where clause. */
		void addWCForShipNodeList(StringBuffer whereClause);
	}

	/**
	 * Extenders are kept in registration order, and a module registered twice is called twice.
	 */
	private static final List<RuleSetExtender> extenders = new ArrayList<RuleSetExtender>();

	public static synchronized void addExtender(RuleSetExtender extender) {
		extenders.add(extender);
	}

	/**
	 * A copy is returned, so callers can iterate it without the lock while other modules still
	 * register.
	 */
	public static synchronized List<RuleSetExtender> getExtenders() {
		return new ArrayList<RuleSetExtender>(extenders);
	}
}

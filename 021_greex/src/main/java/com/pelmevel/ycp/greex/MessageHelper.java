package com.pelmevel.ycp.greex;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the messages that library functions pick for the names a rule returns: per rule, the
 * message of each return name, and for each return name the rule that set it last. The program
 * that evaluates rules registers one on the GreexContext and reads a name's message after the
 * evaluation.
 */
public class MessageHelper {

	private final Map<String, Map<String, String>> ruleMessages = new HashMap<String, Map<String, String>>();

	/**
	 * Return name to the id of the rule that set it last; a later call replaces the earlier one.
	 */
	private final Map<String, String> currentRules = new HashMap<String, String>();

	public void setCurrentRuleForReturnNames(String returnName, String ruleId) {
		currentRules.put(returnName, ruleId);
	}

	public void setRuleMessage(String ruleId, String returnName, String message) {
		Map<String, String> messages = ruleMessages.get(ruleId);
		if (messages == null) {
			messages = new HashMap<String, String>();
			ruleMessages.put(ruleId, messages);
		}
		// A second message for the same rule and return name replaces the first.
		messages.put(returnName, message);
	}

	/**
	 * The message for the return name from the rule that set it last; null when none did.
	 */
	public String getMessage(String returnName) {
		// With no current rule, the lookup uses a null key, which finds only messages stored under
		// a null rule id.
		Map<String, String> messages = ruleMessages.get(currentRules.get(returnName));
		return messages == null ? null : messages.get(returnName);
	}
}

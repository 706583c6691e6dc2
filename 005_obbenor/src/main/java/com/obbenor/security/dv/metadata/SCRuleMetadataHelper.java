/*
 * Builds an SCRuleMetadata from a Rule element and stores it in a static map under application id,
 * input type and input name, so that a later rule can extend it. When extends is set, the parent's
 * fields and pattern refs are copied first. The element's own attributes then override them, and
 * its own refs are appended. A parent must therefore be parsed before any rule that extends it.
 */
package com.obbenor.security.dv.metadata;

import com.obbenor.security.dv.SCDVUtils;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads Rule elements: ruleType (Regex or Java), inputName, inputType, maxLength, minLength,
 * allowNull, impl (the Java rule's class), Whitelist and Blacklist children holding
 * RegularExpression elements that name a registered expression by ref, and extends (the
 * inputName of a rule read before for the same application and input type, whose settings this
 * rule starts from).
 */
public class SCRuleMetadataHelper {

	/**
	 * Every parsed rule of every application, by key(); a second rule with the same key replaces
	 * the first, and nothing here removes entries.
	 */
	private static final HashMap<String, SCRuleMetadata> parsed = new HashMap<String, SCRuleMetadata>();

	public static synchronized SCRuleMetadata parseRuleMetadataElement(Element ruleEl, String applicationId) {
		SCRuleMetadata metadata = new SCRuleMetadata();
		metadata.inputType = ruleEl.getAttribute("inputType");
		String base = ruleEl.getAttribute("extends");
		if (!SCDVUtils.isVoid(base)) {
			// The parent is looked up under the child's own inputType, so a rule of another type
			// with that name is not found.
			SCRuleMetadata parent = parsed.get(key(applicationId, metadata.inputType, base));
			if (parent == null) {
				throw new RuntimeException("Validation rule " + base + " extended by input " + ruleEl.getAttribute("inputName") + " is not defined");
			}
			metadata.ruleType = parent.ruleType;
			metadata.impl = parent.impl;
			metadata.maxLength = parent.maxLength;
			metadata.minLength = parent.minLength;
			metadata.allowNull = parent.allowNull;
			// The parent's refs come first; the child's own Whitelist and Blacklist refs are added
			// after them, and duplicates are kept.
			metadata.whitelistRefs.addAll(parent.whitelistRefs);
			metadata.blacklistRefs.addAll(parent.blacklistRefs);
		}
		metadata.inputName = ruleEl.getAttribute("inputName");
		// A present but empty attribute still overrides the inherited value.
		if (ruleEl.hasAttribute("ruleType"))
			metadata.ruleType = ruleEl.getAttribute("ruleType");
		if (ruleEl.hasAttribute("impl"))
			metadata.impl = ruleEl.getAttribute("impl");
		if (ruleEl.hasAttribute("maxLength"))
			metadata.maxLength = Integer.parseInt(ruleEl.getAttribute("maxLength").trim());
		if (ruleEl.hasAttribute("minLength"))
			metadata.minLength = Integer.parseInt(ruleEl.getAttribute("minLength").trim());
		if (ruleEl.hasAttribute("allowNull"))
			metadata.allowNull = "true".equalsIgnoreCase(ruleEl.getAttribute("allowNull")) || "Y".equals(ruleEl.getAttribute("allowNull"));
		for (Node n = ruleEl.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			boolean white = "Whitelist".equals(n.getNodeName());
			if (!white && !"Blacklist".equals(n.getNodeName()))
				continue;
			for (Node r = n.getFirstChild(); r != null; r = r.getNextSibling()) {
				if (r instanceof Element && "RegularExpression".equals(r.getNodeName())) {
					(white ? metadata.whitelistRefs : metadata.blacklistRefs).add(((Element) r).getAttribute("ref"));
				}
			}
		}
		// Stored under the child's own name, so a chain works: C extends B and B extends A, when
		// they are parsed in the order A, B, C.
		parsed.put(key(applicationId, metadata.inputType, metadata.inputName), metadata);
		return metadata;
	}

	private static String key(String applicationId, String inputType, String inputName) {
		// For example, application "a", type "t" and name "n" give "a/t/n".
		return applicationId + "/" + inputType + "/" + inputName;
	}
}

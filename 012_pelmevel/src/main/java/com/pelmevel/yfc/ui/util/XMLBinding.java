package com.pelmevel.yfc.ui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A binding of a value in an XML document: "xml:/Order/OrderLines/OrderLine/@ItemID" or, with a
 * namespace (the request or session attribute holding the document),
 * "xml:CurrentUser:/User/@Loginid"; the "xml:" prefix may be left out ("ShipNode/Persons/Person").
 * A path that starts with "/" names the elements from the document's root (use first), one
 * without it starts at the root's children. A step may pick the n-th of its name
 * ("OrderLine[2]"); the attribute is the one after "@". Without a namespace the first element's
 * name is the namespace.
 */
public class XMLBinding {

	public static final String PREFIX = "xml:";

	private final String binding;
	private String namespace;
	private String[] path;
	private String attribute;
	private boolean useFirst;

	public XMLBinding(String binding) {
		this.binding = binding;
		String s = binding.startsWith(PREFIX) ? binding.substring(PREFIX.length()) : binding;
		int slash = s.indexOf('/');
		// A namespace needs a ':' just before the first '/'. For example,
		// "xml:CurrentUser:/User/@Loginid" gives CurrentUser and "/User/@Loginid"; a ':' anywhere
		// else stays in the path. slash > 0 keeps charAt within the string.
		if (slash > 0 && s.charAt(slash - 1) == ':') {
			namespace = s.substring(0, slash - 1);
			s = s.substring(slash);
		}
		// This is checked after the namespace is cut off, so the '/' that opens the namespace's
		// path counts.
		useFirst = s.startsWith("/");
		List<String> steps = new ArrayList<String>();
		for (String step : s.split("/")) {
			// Skips the empty steps left by a leading or doubled '/'.
			if (step.length() == 0)
				continue;
			// An "@" step sets the attribute; a later one replaces it, and the steps after it
			// still join the path.
			if (step.startsWith("@"))
				attribute = step.substring(1);
			else
				steps.add(step);
		}
		path = steps.toArray(new String[steps.size()]);
		// For example, "ShipNode/Persons/Person" gets the namespace ShipNode; a first step of
		// "OrderLine[2]" gives OrderLine.
		if (namespace == null && path.length > 0)
			namespace = stepName(path[0]);
	}

	public static boolean isXMLBinding(String s) {
		return s != null && s.startsWith(PREFIX);
	}

	public String getNamespace() {
		return namespace;
	}

	public String[] getPath() {
		return path;
	}

	public void setUseFirst(boolean useFirst) {
		this.useFirst = useFirst;
	}

	public boolean isUseFirst() {
		return useFirst;
	}

	public String getAttribute() {
		return attribute;
	}

	/** The element name of a path step ("OrderLine" of "OrderLine[2]"). */
	public static String stepName(String step) {
		int b = step.indexOf('[');
		return b < 0 ? step : step.substring(0, b);
	}

	/** The 1-based position of a path step ("OrderLine[2]" is 2; a plain name is 1). */
	public static int stepIndex(String step) {
		int b = step.indexOf('[');
		// A '[' needs a closing ']' after it with a number in between; otherwise substring or
		// parseInt throws.
		return b < 0 ? 1 : Integer.parseInt(step.substring(b + 1, step.indexOf(']', b)).trim());
	}

	public String toString() {
		return binding;
	}
}

package com.pelmevel.interop.services.security.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Checks the structure of an API document against a security or permission template. An element
 * or attribute the template does not name, a #PROHIBITED# attribute, an attribute whose value the
 * template fixes (or takes from the current user's XML with "xml:" paths) and any QryType on a
 * restricted attribute are violations: LAX mends the document, DEBUG only logs, any other level
 * throws YCP0428 at the first one.
 */
public class APIStructureValidator {

	private static YFCLogCategory apisecuritycat = YFCLogCategory.instance("api.security");

	/** The current user, whose XML "xml:" template values are read from. */
	public static interface UserInfo {
		public YFCElement getUserXML();

		public String getUserId();
	}

	/** What is being checked (type and name, e.g. API getOrderList), at which security level and step. */
	public static final class SecurityInfo {
		private final String type;
		private final String name;
		private final String securityLevel;
		private final String securityStep;

		private SecurityInfo(String type, String name, String securityLevel, String securityStep) {
			this.type = type;
			this.name = name;
			this.securityLevel = securityLevel;
			this.securityStep = securityStep;
		}

		public String getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getSecurityLevel() {
			return securityLevel;
		}

		public String getSecurityStep() {
			return securityStep;
		}

		/**
		 * Matched ignoring case; a null level is not LAX.
		 */
		private boolean isLax() {
			return "LAX".equalsIgnoreCase(securityLevel);
		}
	}

	/**
	 * The only way to build a SecurityInfo. The level is matched ignoring case: LAX mends, DEBUG
	 * only logs, and anything else, null included, throws.
	 */
	public static SecurityInfo newSecurityInfo(String type, String name, String securityLevel, String securityStep) {
		return new SecurityInfo(type, name, securityLevel, securityStep);
	}

	/**
	 * Applies the template element to the input element and, recursively, its children.
	 */
	public static void applyAPITemplateToElement(YFCElement inElem, YFCElement template, SecurityInfo security, UserInfo user) {
		// A missing input element is not a violation.
		if (inElem == null)
			return;

		// An input element with no matching template element is a violation, except for the
		// well-known elements below.
		if (template == null) {
			// The allowed tag names are matched case-sensitively.
			String tagName = inElem.getTagName();
			if ("Template".equals(tagName) || "Paginate".equals(tagName) || "PageData".equals(tagName) || "OrderBy".equals(tagName)
					|| "ComplexQuery".equals(tagName) || "AppContextInfo".equals(tagName)) {
				YFCElement parent = inElem.getParentElement();
				// ComplexQuery is accepted at any depth, but its subtree is scanned for WhereClause.
				if ("ComplexQuery".equals(tagName)) {
					validateComplexQuery(inElem, security, user);
					return;
				} else if (parent != null && parent.getParentElement() == null) {
					// A direct child of the root element is allowed.
					return;
				}
			}
			// This call throws unless the level is LAX or DEBUG. So the removal below runs only
			// under LAX, and DEBUG leaves the element in place.
			reportFailedAPISecurity(security, user, "Use of " + tagName + " element.");
			if (security.isLax()) {
				inElem.getParentElement().removeChild(inElem);
			}
			return;
		}

		Set<String> templateKeys = template.getAttributes().keySet();
		Set<String> inElemKeys = inElem.getAttributes().keySet();
		// Set when some template attribute has an empty value. Only then are input attributes that
		// the template does not name reported below.
		boolean unrestrictedAttribute = false;

		for (Iterator<String> templateIter = templateKeys.iterator(); templateIter.hasNext();) {
			String nextAttribute = templateIter.next();
			String nextValue = template.getAttribute(nextAttribute);

			if (YFCCommon.isVoid(nextValue)) {
				// No value in the template: any value may be given.
				unrestrictedAttribute = true;
			} else if (nextValue.equalsIgnoreCase("#PROHIBITED#")) {
				if (inElemKeys.contains(nextAttribute)) {
					reportFailedAPISecurity(security, user, "Use of prohibited " + nextAttribute + " attribute in element " + inElem.getTagName() + ".");
					if (security.isLax()) {
						inElem.removeAttribute(nextAttribute);
					}
				}
				// Runs even when the attribute itself is absent, so a QryType given on its own is
				// reported too.
				checkQryType(inElem, inElemKeys, nextAttribute, security, user, "prohibited");
			} else if (nextValue.startsWith("xml:")) {
				// The attribute must hold the value the path yields from the current user.
				XMLPeon xmlPeon = new XMLPeon(nextValue);
				xmlPeon.setCreateNodes(false);
				String xmlValue = xmlPeon.getValue(user.getUserXML());
				// Under DEBUG a missing user value is only logged, and the attribute is left as
				// given.
				if (xmlValue == null) {
					reportFailedAPISecurity(security, user, "XML Path " + nextValue + " did not match a value");
					// There is no value to mend with, so LAX fails too.
					if (security.isLax()) {
						throw new YFCException("YCP0428");
					}
				} else if (!xmlValue.equalsIgnoreCase(inElem.getAttribute(nextAttribute))) {
					reportFailedAPISecurity(security, user, "Use of " + nextAttribute + " attribute in element " + inElem.getTagName()
							+ ". Attribute set to: " + nextAttribute + " expecting value of: " + xmlValue + " was provided with: "
							+ inElem.getAttribute(nextAttribute));
					if (security.isLax()) {
						inElem.setAttribute(nextAttribute, xmlValue);
					}
				} else {
					// Values match ignoring case, and the user's exact value is written back.
					// Example: input abc against user value ABC becomes ABC.
					inElem.setAttribute(nextAttribute, xmlValue);
				}
				checkQryType(inElem, inElemKeys, nextAttribute, security, user, "restricted");
			} else {
				// Compared ignoring case.
				if (!nextValue.equalsIgnoreCase(inElem.getAttribute(nextAttribute))) {
					reportFailedAPISecurity(security, user, "Use of " + nextAttribute + " attribute with pre-defined value in element "
							+ inElem.getTagName() + ".");
					if (security.isLax()) {
						inElem.setAttribute(nextAttribute, nextValue);
					}
				} else {
					// The template may also set a default; the value is set explicitly.
					inElem.setAttribute(nextAttribute, nextValue);
				}
				checkQryType(inElem, inElemKeys, nextAttribute, security, user, "pre-defined");
			}
		}

		if (unrestrictedAttribute) {
			// An element that allows any value of some attribute still allows no attribute the
			// template does not name.
			for (String nextAttribute : new ArrayList<String>(inElemKeys)) {
				if (nextAttribute.endsWith("QryType")) {
					// 7 is the length of "QryType", so OrderNoQryType gives OrderNo. A QryType
					// passes here when the template names its base attribute; restricted bases
					// were handled by checkQryType.
					String baseAttribute = nextAttribute.substring(0, nextAttribute.length() - 7);
					if (!templateKeys.contains(baseAttribute)) {
						reportFailedAPISecurity(security, user, "Use of query type for " + baseAttribute + " attribute in element " + inElem.getTagName() + ".");
						if (security.isLax()) {
							inElem.removeAttribute(nextAttribute);
						}
					}
				} else if (!nextAttribute.equalsIgnoreCase("IgnoreOrdering") && !templateKeys.contains(nextAttribute)) {
					// IgnoreOrdering is never reported, in any letter case.
					reportFailedAPISecurity(security, user, "Use of " + nextAttribute + " attribute in element " + inElem.getTagName() + ".");
					if (security.isLax()) {
						inElem.removeAttribute(nextAttribute);
					}
				}
			}
		}

		// An Any child in the template permits any child elements.
		if (!template.getChildren("Any").hasNext()) {
			// A required child that the input lacks is created empty and checked like any other
			// child. Its fixed values are then set under LAX and reported otherwise.
			for (YFCElement templateElement : template.getChildren()) {
				if (templateElement.getBooleanAttribute("YFC:REQUIRED") && inElem.getChildElement(templateElement.getTagName()) == null) {
					YFCElement newChild = inElem.createChild(templateElement.getTagName());
					applyAPITemplateToElement(newChild, templateElement, security, user);
				}
			}
			// The children are copied first because LAX removes children during the loop.
			List<YFCElement> children = new ArrayList<YFCElement>();
			for (YFCElement child : inElem.getChildren()) {
				children.add(child);
			}
			for (YFCElement inputElement : children) {
				if (!inputElement.getTagName().equalsIgnoreCase("EXTN")) {
					// Children of EXTN are never descended into.
					applyAPITemplateToElement(inputElement, findTemplateElement(inputElement.getTagName(), template), security, user);
				} else if (inputElement.hasChildNodes() && security.isLax()) {
					// EXTN is not checked; under LAX one with children is removed.
					inElem.removeChild(inputElement);
				}
			}
		}
	}

	private static void checkQryType(YFCElement inElem, Set<String> inElemKeys, String attribute, SecurityInfo security, UserInfo user,
			String kind) {
		// Example: attribute OrderNo is flagged when OrderNoQryType is present.
		if (inElemKeys.contains(attribute + "QryType")) {
			reportFailedAPISecurity(security, user, "Use of query type for " + kind + " " + attribute + " attribute in element " + inElem.getTagName() + ".");
			if (security.isLax()) {
				inElem.removeAttribute(attribute + "QryType");
			}
		}
	}

	/** Read once at class load. */
	private static final boolean allowWhereClauseElem = YFCConfigurator.getInstance().getBooleanProperty(
			"api.security.allowComplexQueryWhereClause", false);

	/** Reports WhereClause elements anywhere in a ComplexQuery unless they are allowed. */
	private static void validateComplexQuery(YFCElement inElem, SecurityInfo security, UserInfo user) {
		// Checked on the ComplexQuery itself and on every descendant. Under LAX the subtree of a
		// removed WhereClause is not scanned; under DEBUG scanning goes on below it.
		if (!allowWhereClauseElem && "WhereClause".equalsIgnoreCase(inElem.getTagName())) {
			reportFailedAPISecurity(security, user, "Use of " + inElem.getTagName() + " element.");
			if (security.isLax()) {
				inElem.getParentElement().removeChild(inElem);
				return;
			}
		}
		// Copied because a LAX removal changes the child list.
		List<YFCElement> children = new ArrayList<YFCElement>();
		for (YFCElement child : inElem.getChildren()) {
			children.add(child);
		}
		for (YFCElement child : children) {
			validateComplexQuery(child, security, user);
		}
	}

	/** The template child of that tag, else the first of that tag anywhere in the template, depth first. */
	private static YFCElement findTemplateElement(String tagName, YFCElement template) {
		// The whole-document fallback means an element may be checked against a same-named
		// template element from another branch.
		YFCElement elemToReturn = template.getChildElement(tagName);
		if (elemToReturn == null) {
			elemToReturn = findRecursiveElement(tagName, template.getOwnerDocument().getDocumentElement());
		}
		return elemToReturn;
	}

	private static YFCElement findRecursiveElement(String tagName, YFCElement template) {
		if (template == null) {
			return null;
		}
		// A node's own children are tried before its subtrees, but the whole subtree of an earlier
		// child is searched before any later child.
		YFCElement elemToReturn = template.getChildElement(tagName);
		if (elemToReturn == null) {
			for (YFCElement child : template.getChildren()) {
				elemToReturn = findRecursiveElement(tagName, child);
				if (elemToReturn != null) {
					break;
				}
			}
		}
		return elemToReturn;
	}

	/**
	 * Every violation is logged as an error with the security step and user id, whatever the
	 * level.
	 */
	private static void reportFailedAPISecurity(SecurityInfo security, UserInfo user, String message) {
		String securityType = security.getSecurityStep();
		apisecuritycat.error(G11N.getString("resources/afc", "API SECURITY: Issue during {1} for {2} : {3}",
				new String[] { securityType, user.getUserId(), message }));
		if (security.isLax()) {
			apisecuritycat.warn("LAX Security: Modifying XML to resolve " + securityType + " security violation");
		} else if (!"DEBUG".equalsIgnoreCase(security.getSecurityLevel())) {
			apisecuritycat.error(G11N.getString("resources/afc", "STRICT Security: Throwing Error due to {1} security violation",
					new String[] { securityType }));
			throw new YFCException("YCP0428");
		}
	}
}

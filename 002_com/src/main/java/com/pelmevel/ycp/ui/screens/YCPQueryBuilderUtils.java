package com.pelmevel.ycp.ui.screens;

import com.pelmevel.app.config.ConditionBuilderMain;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;

import java.util.StringTokenizer;

/**
 * Builds the statement texts of the query and condition builders (the UserInfo attribute shown in
 * the statement list, and the form the condition is saved in) and reads a saved condition text back
 * into its Statement elements.
 */
public class YCPQueryBuilderUtils {

	private static final String AND = "AND";
	private static final String OR = "OR";
	private static final String NOT = "NOT";

	/** The last part of an element path: "/Order/OrderLine/ItemID" gives "ItemID". */
	public static String getAttributeNameFromPath(String path) {
		if (path == null)
			return "";
		// With no slash, lastIndexOf gives -1 and the whole path is returned. A trailing slash
		// gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The statement as the user reads it: prefix, attribute, query type, values, suffix. */
	public static String getUserInfoForStatement(YFCElement statement) {
		return getUserInfoForStatement(statement, false);
	}

	/**
	 * The statement text. For the database it is led by a space and made of the prefix, the
	 * attribute path, the query type's text (QryTypeDisplayName) and the quoted value, so
	 * that statements joined by spaces give "a  AND b", which the expression parser splits on.
	 */
	public static String getUserInfoForStatement(YFCElement statement, boolean forDB) {
		StringBuffer buf = new StringBuffer();
		String valueFrom = statement.getAttribute("ValueFrom");
		String valueTo = statement.getAttribute("ValueTo");
		if (forDB) {
			// Prefix is joined to the attribute with no space, so it must carry its own trailing
			// space, as the parser builds "AND (" and "NOT ". Example: Prefix "AND (", Attribute
			// "/Order/@Status", type "=", value X and Suffix ")" give " AND (/Order/@Status =
			// 'X')".
			buf.append(" ").append(statement.getAttribute("Prefix"));
			buf.append(statement.getAttribute("Attribute")).append(" ");
			buf.append(statement.getAttribute("QryTypeDisplayName"));
			// Only ValueFrom is written for the database. ValueTo appears only in the display
			// form.
			buf.append(" '").append(valueFrom).append("'");
		} else {
			buf.append(statement.getAttribute("DisplayPrefix"));
			buf.append(statement.getAttribute("DisplayName")).append(" ");
			buf.append(statement.getAttribute("QryTypeDisplayName")).append(" ");
			buf.append(valueFrom);
			// isVoid treats a null or empty ValueTo as no range, so no " - " is shown.
			if (!YFCObject.isVoid(valueTo))
				buf.append(" - ").append(valueTo);
		}
		// Suffix is added in both forms. It holds the closing parentheses.
		buf.append(statement.getAttribute("Suffix"));
		return buf.toString();
	}

	/** The texts of the condition's statements, in order, joined by spaces. */
	public static String getUserInfoForCondition(YFCElement condition) {
		StringBuffer buf = new StringBuffer();
		YFCNodeList statements = condition.getElementsByTagName("Statement");
		for (int i = 0; i < statements.getLength(); i++) {
			if (i > 0)
				buf.append(" ");
			buf.append(getUserInfoForStatement((YFCElement) statements.item(i)));
		}
		return buf.toString();
	}

	/** Sets the UserInfo text on each Condition of the query. */
	public static void getUserInfoForQuery(YFCElement query) {
		YFCNodeList conditions = query.getElementsByTagName("Condition");
		for (int i = 0; i < conditions.getLength(); i++) {
			YFCElement condition = (YFCElement) conditions.item(i);
			setUserInfoForConditionWithMode(condition);
		}
	}

	/** Sets the UserInfo text on each statement of the condition and on the condition. */
	public static void setUserInfoForConditionWithMode(YFCElement condition) {
		YFCNodeList statements = condition.getElementsByTagName("Statement");
		for (int i = 0; i < statements.getLength(); i++) {
			YFCElement statement = (YFCElement) statements.item(i);
			statement.setAttribute("UserInfo", getUserInfoForStatement(statement));
		}
		condition.setAttribute("UserInfo", getUserInfoForCondition(condition));
	}

	/** The prefix without its leading AND or OR: "AND (" gives "(". */
	public static String removePrefixConjunction(String prefix) {
		if (prefix == null)
			return "";
		String trimmed = prefix.trim();
		// Both the literal words and their translated texts are tried, since a prefix may hold
		// either. The first match wins, and a null translation is skipped.
		String[] conjunctions = { AND, OR, YFCFrame.getString(AND), YFCFrame.getString(OR) };
		for (int i = 0; i < conjunctions.length; i++) {
			if (conjunctions[i] != null && trimmed.startsWith(conjunctions[i])) {
				// The rest is trimmed: "AND (" gives "(" and "OR" alone gives "".
				return trimmed.substring(conjunctions[i].length()).trim();
			}
		}
		// When no conjunction leads, the prefix comes back untrimmed.
		return prefix;
	}

	/**
	 * Reads a saved condition text ("/Order/@Status = X AND (/Order/@Qty > 5)": each statement an
	 * attribute path, a query type id and a value, joined by AND or OR, with NOT and parentheses)
	 * back into a Condition element of Statement elements (Prefix, Attribute, QryTypeId, ValueFrom,
	 * Suffix). The display name of a statement is the attribute's DisplayName in the entity element
	 * when one is given, else the text of the attribute name; the query type's text is the one whose
	 * QryTypeId the condition builder put in its place.
	 */
	public static YFCElement getConditionElementForDBUserInfo(String text, String processTypeKey,
			YFCElement entityElement) {
		YFCDocument doc = YFCDocument.createDocument("Condition");
		YFCElement condition = doc.getDocumentElement();
		condition.setAttribute("ProcessTypeKey", processTypeKey);
		// Parentheses are padded with spaces so each becomes its own token. "(/Order/@Qty" splits
		// into "(" and "/Order/@Qty".
		StringTokenizer st = new StringTokenizer(text.replaceAll("\\(", " ( ").replaceAll("\\)", " ) "), " ");
		StringBuffer prefix = new StringBuffer();
		YFCElement statement = null;
		int part = 0; // 0: prefix, 1: attribute seen, 2: query type seen, 3: value seen
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// After a value, ")" goes onto the Suffix, AND or OR starts the next statement, and
			// any other token continues the value.
			if (part == 3 && ")".equals(token)) {
				statement.setAttribute("Suffix", statement.getAttribute("Suffix") + ")");
			} else if (part == 3 && (AND.equals(token) || OR.equals(token))) {
				part = 0;
				prefix.setLength(0);
				// The conjunction starts a fresh prefix; a following NOT or "(" is appended to it.
				prefix.append(token).append(" ");
			} else if (part == 3) {
				// Value words are rejoined by single spaces, with quotes turned into spaces and
				// trimmed, so 'New York' reads back as New York.
				statement.setAttribute("ValueFrom", statement.getAttribute("ValueFrom") + " " + token.replace('\'', ' ').trim());
			} else if (part == 0 && ("(".equals(token) || NOT.equals(token))) {
				// "(" is appended with no space and NOT with one, so AND, NOT, ( build "AND NOT
				// (".
				prefix.append(token).append("(".equals(token) ? "" : " ");
			} else if (part == 0) {
				statement = doc.createElement("Statement");
				condition.appendChild(statement);
				statement.setAttribute("Prefix", prefix.toString());
				// The first statement has an empty Prefix, but a single space as its
				// DisplayPrefix.
				statement.setAttribute("DisplayPrefix", prefix.length() == 0 ? " " : prefix.toString());
				statement.setAttribute("Suffix", "");
				String attribute = token;
				// a path broken before its last part ("/Order/ Status") is joined again
				while (attribute.endsWith("/") && st.hasMoreTokens())
					attribute = attribute + st.nextToken();
				// "@" is dropped, so "/Order/@Status" is stored as "/Order/Status".
				attribute = attribute.replaceAll("@", "");
				statement.setAttribute("Attribute", attribute);
				statement.setAttribute("Id", getAttributeNameFromPath(attribute));
				statement.setAttribute("DisplayName", getDisplayName(entityElement, attribute));
				part = 1;
			} else if (part == 1) {
				statement.setAttribute("QryTypeId", token);
				// valueList and keyList are read at the same index, so they must stay parallel. An
				// unknown token is shown as itself.
				int i = ConditionBuilderMain.valueList.indexOf(token);
				statement.setAttribute("QryTypeDisplayName", i < 0 ? token : (String) ConditionBuilderMain.keyList.get(i));
				part = 2;
			} else {
				// In part 2 any token, even ")" or AND, is taken as the first value word.
				statement.setAttribute("ValueFrom", token.replace('\'', ' ').trim());
				part = 3;
			}
		}
		return condition;
	}

	private static String getDisplayName(YFCElement entityElement, String attribute) {
		String name = getAttributeNameFromPath(attribute);
		if (entityElement != null) {
			// The first element named like the attribute wins. Its DisplayName is translated
			// through YFCFrame.getString.
			YFCNodeList list = entityElement.getElementsByTagName(name);
			if (list.getLength() > 0 && !YFCObject.isVoid(((YFCElement) list.item(0)).getAttribute("DisplayName")))
				return YFCFrame.getString(((YFCElement) list.item(0)).getAttribute("DisplayName"));
		}
		// Without an entity element or a DisplayName, the bare attribute name is translated.
		return YFCFrame.getString(name);
	}
}

/*
 * Parses a condition string such as "(A  OR B)  AND C" into a tree and renders it as rule XML. The
 * constructor runs the parse at once: brackets are checked for balance, top-level bracketed parts
 * are swapped for numbered placeholders, and the rest is split on the double-spaced OR or AND.
 * Each piece gets its bracketed text restored and becomes a child Expression or a nested
 * ExpressionGroup, which parses itself in turn. The XML methods then walk the children list in
 * order, wrapping a group's output in a Group element only when it has an operand.
 */
package com.pelmevel.app.config;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionGroup {
	/**
	 * Placeholder name, such as "EXPRSN1", mapped to the bracketed text it replaced in this
	 * group's expression.
	 */
	private Map map = new HashMap();
	/**
	 * Expression and ExpressionGroup children in parse order; getExpressionGroupCoreXML emits them
	 * in this order.
	 */
	private List children = new ArrayList();
	/**
	 * "or", "and", or null when the group holds a single expression with no split.
	 */
	private String operand = null;
	private String staticExpression = null;

	private String conditionId = "DefaultConditionId";
	private String conditionName = "DefaultConditionName";

	/**
	 * Numbered by getSimplifiedVersion from 1 upward, so parseExpression can restore them by
	 * looping 1..map.size().
	 */
	private static final String EXRESSION_PLACEHOLDER = "EXPRSN";
	private static final String OPERAND_OR = "or";
	private static final String OPERAND_AND = "and";
	private static final String OPERAND_OR_WITH_SPACE = " OR ";
	private static final String OPERAND_AND_WITH_SPACE = " AND ";
	private static final String INVALID_PARAMETER_MESSAGE = "Invalid parameters passed";
	private static final String INVALID_STATIC_EXPRESSION_MESSAGE = "Invalid Static Expression received." ;
	/**
	 * The split operators need two spaces before them; a single-spaced " OR " does not split a
	 * group.
	 */
	private static final String OPERAND_OR_WITH_DOUBLE_SPACE = "  OR ";
	private static final String OPERAND_AND_WITH_DOUBLE_SPACE = "  AND ";

	public ExpressionGroup(String staticExpression) throws YFCException {
		if (staticExpression != null) {
			this.staticExpression = staticExpression.trim();
		}
		parseExpression();
	}

	/**
	 * The id and name are kept only when staticExpression is non-null; otherwise the defaults
	 * stay.
	 */
	public ExpressionGroup(String conditionId, String conditionName,
			String staticExpression) throws YFCException {
		if (staticExpression != null) {
			this.staticExpression = staticExpression.trim();
			this.conditionId = conditionId;
			this.conditionName = conditionName;
		}
		parseExpression();
	}

	public void addExpression(Expression expression) {
		children.add(expression);
	}

	public void addExpressionGroup(ExpressionGroup expressionGroup) {
		children.add(expressionGroup);
	}

	protected void setOperand(String operand) {
		this.operand = operand;
	}

	/**
	 * Strips wrapping brackets only while the first "(" matches the final ")": "((a))" becomes
	 * "a", but "(a) AND (b)" is left unchanged because its first bracket closes at index 2.
	 */
	public String trimExpression(String expression) throws YFCException {
		while (expression.startsWith("(") && expression.endsWith(")")
				&& (getClosingBracketIndex(expression, 0) == expression
						.length() - 1)) {
			expression = expression.substring(1, expression.length() - 1);
		}
		return expression;
	}

	private void parseExpression() throws YFCException {
		validateInput();
		String simplifiedExpression = getSimplifiedVersion(staticExpression);
		String[] splittedExprsn = null;
		// OR is tested first, so at a given level OR binds loosest: "a  AND b  OR c" splits into
		// "a  AND b" and "c".
		boolean isOrWithDoubleSpace = (simplifiedExpression.indexOf(OPERAND_OR_WITH_DOUBLE_SPACE) != -1);
		boolean isANDWithDoubleSpace = (simplifiedExpression.indexOf(OPERAND_AND_WITH_DOUBLE_SPACE) != -1);

		if (simplifiedExpression != null && isOrWithDoubleSpace) {
			splittedExprsn = simplifiedExpression.split(OPERAND_OR_WITH_DOUBLE_SPACE);
			setOperand(OPERAND_OR);
		} else if (simplifiedExpression != null && isANDWithDoubleSpace) {
			splittedExprsn = simplifiedExpression
					.split(OPERAND_AND_WITH_DOUBLE_SPACE);
			setOperand(OPERAND_AND);
		} else {
			children.add(new Expression(simplifiedExpression));
			setOperand(null);
		}

		// Worked example "(A  OR B)  AND C": simplified to "EXPRSN1  AND C", split on AND into
		// "EXPRSN1" and "C", and the first piece is restored to "(A  OR B)" before becoming a
		// child.
		for (int i = 0; splittedExprsn != null && i < splittedExprsn.length; i++) {
			String after = splittedExprsn[i];
			// put the bracketed sub-expressions back in place of their placeholders
			for (int j=1; j<=map.size(); j++) {
				after = after.replaceFirst(EXRESSION_PLACEHOLDER + j, map.get(EXRESSION_PLACEHOLDER + j).toString());
			}
			
			if (after.indexOf("(") == -1 && after.indexOf("") == -1
					&& after.indexOf(OPERAND_OR_WITH_SPACE) == -1
					&& after.indexOf(OPERAND_AND_WITH_SPACE) == -1)
			{
					children.add(new Expression(after));
			} else {
				children.add(new ExpressionGroup(after));
			}
		}
	}

	/**
	 * Counts only the net total of brackets, so a wrong order such as ")(" passes here;
	 * getClosingBracketIndex checks nesting later.
	 */
	private void validateInput() {
		char[] charList = staticExpression.toCharArray();
		int balanced = 0;
		for (int index = 0; index < charList.length; index++) {
			if (charList[index] == '(')
				balanced++;
			if (charList[index] == ')')
				balanced--;
		}
		if (balanced != 0) {
			throw new YFCException(INVALID_STATIC_EXPRESSION_MESSAGE);
		}
	}

	private String getSimplifiedVersion(String staticExpression)
			throws YFCException {
		staticExpression = trimExpression(staticExpression);
		int counter = 1;

		// Each pass replaces the leftmost top-level bracketed part, so the loop ends once no "("
		// remains and nested brackets stay hidden inside the stored text.
		while (staticExpression.indexOf("(") != -1) {
			int startingBracketIndex = staticExpression.indexOf("(");
			int closingBracketIndex = getClosingBracketIndex(staticExpression,
					startingBracketIndex);
			// Moves one past the ")" so substring includes the closing bracket.
			closingBracketIndex = closingBracketIndex + 1;
			String exprsn = staticExpression.substring(startingBracketIndex,
					closingBracketIndex);
			String replacee = EXRESSION_PLACEHOLDER + counter++;
			staticExpression = replaceString(staticExpression, exprsn, replacee);
			 map.put(replacee, exprsn);
			
		}
		return staticExpression;
	}

	/**
	 * Replaces by plain indexOf, not a regex; because the text was cut from the first "(", its
	 * first occurrence is the one at that position.
	 */
	public String replaceString(String staticExpression, String toBeReplaced,
			String replacee) {
		String lhs = staticExpression.substring(0, staticExpression
				.indexOf(toBeReplaced));
		String rhs = staticExpression.substring(staticExpression
				.indexOf(toBeReplaced)
				+ toBeReplaced.length(), staticExpression.length());
		return lhs + replacee + rhs;
	}

	/**
	 * Walks from the opening bracket keeping a depth count and returns the index where the depth
	 * first drops back to zero; for "(a(b))" from 0 it returns 5.
	 */
	public int getClosingBracketIndex(String staticExpression,
			int openingBracketIndex) throws YFCException {
		char[] charList = staticExpression.toCharArray();
		// The caller must pass the index of a "(".
		if ('(' != charList[openingBracketIndex])
			throw new YFCException(INVALID_PARAMETER_MESSAGE);
		int balanced = 0;
		int closingBracketIndex = -1;
		for (int index = openingBracketIndex; index < charList.length; index++) {
			if (charList[index] == '(')
				balanced++;
			if (charList[index] == ')')
				balanced--;
			if (charList[index] == ')' && balanced == 0) {
				closingBracketIndex = index;
				break;
			}
		}
		// A bracket never closed leaves depth above zero and is rejected.
		if (balanced != 0) {
			throw new YFCException(INVALID_STATIC_EXPRESSION_MESSAGE);
		}
		return closingBracketIndex;
	}

	/**
	 * Wraps the core XML in a rule that returns true when the condition holds and false otherwise;
	 * conditionName fills desc, name and the Condition name.
	 */
	public String getExpressionGroupXML() {
		StringBuffer expressionGroupStr = new StringBuffer();
		
		expressionGroupStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		expressionGroupStr.append("<GreexRule desc=\"" + conditionName
				+ "\" id=\"" + conditionId + "\" name=\"" + conditionName
				+ "\" returnType=\"Boolean\" type=\"" + "" + "\">");
		expressionGroupStr.append("<If>");
		expressionGroupStr.append("<Condition name=\"" + conditionName + "\">");
		expressionGroupStr.append(getExpressionGroupCoreXML());
		expressionGroupStr.append("</Condition>");
		expressionGroupStr.append("<Return>").append("<Value output=\"true\"/>");
		
		expressionGroupStr.append("</Return>");
		expressionGroupStr.append("</If>");
		expressionGroupStr.append("<Else>");
		expressionGroupStr.append("<Return>").append("<Value output=\"false\"/>");
		expressionGroupStr.append("</Return>");
		expressionGroupStr.append("</Else>");
		expressionGroupStr.append("</GreexRule>");
		return expressionGroupStr.toString();
	}

	/**
	 * Nested groups recurse into this method rather than getExpressionGroupXML, so only the root
	 * carries the XML header and rule wrapper.
	 */
	public String getExpressionGroupCoreXML() {
		StringBuffer expressionGroupStr = new StringBuffer();
		
		if(operand !=null){
		expressionGroupStr.append("<Group op=\"");
		expressionGroupStr.append(operand);
		expressionGroupStr.append("\">");
		}
		
		Object obj = null;
		Expression expression = null;
		ExpressionGroup expressionGroup = null;
		
		for (int counter = 0; counter < children.size(); counter++) {
			obj = children.get(counter);

			if (obj instanceof Expression) {
				expression = (Expression) obj;
				expressionGroupStr.append(expression.getExpressionXML());
			} else if (obj instanceof ExpressionGroup) {
				expressionGroup = (ExpressionGroup) obj;
				expressionGroupStr.append(expressionGroup
						.getExpressionGroupCoreXML());
			}
		}
		
		if(operand !=null){
		expressionGroupStr.append("</Group>");
		}
		
		return expressionGroupStr.toString();
	}
}

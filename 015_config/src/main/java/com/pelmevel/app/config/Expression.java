package com.pelmevel.app.config;

import com.pelmevel.yfc.util.YFCException;

/**
 * One comparison "LHS Function Name 'value'" held as left side, function name and right side,
 * rendered as a single fn: call.
 */
public class Expression {

	private String LHS = "DefaultLHS";
	private String RHS = "DefaultRHS";
	private String functName = "DefaultFunction";

	private static final String EXTRA_SPACES_NOT_ALLOWED = "More than one Space in ";
	private static final String ONE_SPACE = " ";
	private static final String QUOTE = "'";
	String expression = null;
	
	Expression(String expression) {
		if (expression != null && !"".equals(expression.trim())){
			this.expression = expression.trim();
		}
		// A null or blank input leaves expression null, so parseExpression reaches its else branch
		// and throws.
		parseExpression(this.expression);
	}

	/**
	 * Splits an expression of the form "LHS Function Name 'value'" into its
	 * left hand side, function name and quoted right hand side.
	 * 
	 * @param expression
	 *            the expression to parse
	 */
	public void parseExpression(String expression) throws YFCException {
		if(expression != null){
		int indexQuote = expression.trim().indexOf(QUOTE);
		int length = expression.length();
		// RHS starts at the first quote, so "Qty Greater Than '5'" gives "'5'" and, after the
		// later escape, "&quot;5&quot;".
		RHS = expression.substring(indexQuote, length);
		// Drops the space before the quote; a quote at the very start gives index -1 and substring
		// fails.
		expression = expression.substring(0, indexQuote - 1);

		String[] sExpression = expression.trim().split(ONE_SPACE);
		int expLength = sExpression.length;

		LHS = sExpression[0];
		RHS = RHS.replaceAll(QUOTE, "&quot;");
		StringBuffer sOperand = new StringBuffer("");
		int index = 1;
		// Words between the first and the last are joined back with single spaces, so "Greater
		// Than" stays one name.
		for (; index < expLength - 1; index++) {
			sOperand.append(sExpression[index] + ONE_SPACE);
		}
		sOperand.append(sExpression[index]);
		functName = sOperand.toString();
		} else {
			throw new YFCException(EXTRA_SPACES_NOT_ALLOWED + ONE_SPACE + expression);
		}
	}

	/**
	 * @return the expressionXML
	 */
	public StringBuffer getExpressionXML() {

		// The trimmed name must be a key in the function table.
		String greexFuncName = ConditionBuilderMain.getGreexFunctionName(functName.trim()); 
		
		StringBuffer expression = new StringBuffer();
		
		expression.append("<Expression>fn:");
		expression.append(greexFuncName);
		expression.append("(");                               
		expression.append(LHS);
		expression.append(", ");
		expression.append(RHS);
		expression.append(")</Expression>");
		
		return expression;
	}

}

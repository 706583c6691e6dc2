/*
 * Parses a boolean filter over quoted literals, such as 'col1'='val1' & !('col2'='val2'), into a
 * tree of YFSExpression nodes. infixToPostfix scans the string once with an operator stack
 * (shunting-yard) and hands quoted literals, operators and parentheses to helpers that all append
 * to one shared postfix list. parseExpression then folds that list into a tree with a second
 * stack. Malformed input raises YFCException.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YFSExpressionParser {
	
	/**
	 * Characters the scanner recognises; a higher precedence binds tighter, and only entries with
	 * isOperator set are popped by precedence, so LPAREN's 128 never takes part in a comparison.
	 */
	private enum Token {
		LPAREN ('(', 128, false), 
		EQ('=',64, true), 
		NE('!',32, true), 
		AND('&',16, true), 
		OR('|',8, true),
		RPAREN(')',4, false),
		ESC('\\',0, false),
		SPACE(' ',0, false),
		TAB('\t',0, false),
		SQUOTE('\'',0, false),
		QMARK('?',0, false);
		
		char symbol;
		int precedence;
		boolean isOperator;
		private Token(char symbol, int precedence, boolean isOperator){
			this.precedence = precedence;
			this.symbol = symbol;
			this.isOperator = isOperator;
		}		
	}
	

	private static final Pattern quotePattern = Pattern.compile("\'", Pattern.LITERAL);
	private static final String replacementString = Matcher.quoteReplacement("\\\'");
		
	/**
	 * Puts a backslash before every single quote so any value can sit between quotes in an
	 * expression; resolveOperand drops the backslash again, so it's becomes it\'s and reads back
	 * as it's.
	 */
	public static String formatString(String value){
		return quotePattern.matcher(value).replaceAll( replacementString);		
	}

	/**
	 * Literals are pushed; each operator pops the operands it needs and is pushed back as a
	 * subtree. Operands are popped right to left, so for 'a'='b' the = node receives 'b' before
	 * 'a'. An empty expression leaves the stack empty and the final pop throws
	 * EmptyStackException.
	 */
	protected static YFSExpression parseExpression(String expression){		
		List<YFSExpression> postfixTokens = infixToPostfix(expression);
		Stack<YFSExpression> treeBuilder = new Stack<YFSExpression>();
		for (YFSExpression yfsExpression : postfixTokens) {
			if(yfsExpression.getNumOperands() == 0){				
				treeBuilder.push(yfsExpression);					
			}
			else if (yfsExpression.getNumOperands() > treeBuilder.size()){
				throw new YFCException("ERROR: Missing operands at "+yfsExpression.getValue()+" in expression ["+expression+"]");
			}
			else{
				for (int i = 0; i < yfsExpression.getNumOperands(); i++) {
					YFSExpression operand = treeBuilder.pop();
					yfsExpression.addExpression(operand);
				}
				treeBuilder.push(yfsExpression);
			}
		}		
		return treeBuilder.pop();
	}

	/**
	 * Trace of 'a'='b'|'c'='d': a and b go out; = is pushed; | pops = (64 >= 8) and is pushed; c
	 * goes out; = stays above | (8 < 64); d goes out; the end flushes = then |, giving a b = c d =
	 * |.
	 */
	private static List<YFSExpression> infixToPostfix(String expression) { 		
		List<YFSExpression> postfixExpression = new ArrayList<YFSExpression>();	
		
		int infixStrLength = expression.length();	
		Stack<Token> operatorStack = new Stack<Token>();
		
		char c;
		int i = 0;
		while( i < infixStrLength){
			c = expression.charAt(i);
			// resolveOperand consumes through the closing quote and returns the next index, so i
			// is not incremented here.
			if(c ==  Token.SQUOTE.symbol){
				i = resolveOperand(i+1, infixStrLength, expression, postfixExpression);
			}
			else if(c == Token.SPACE.symbol || c == Token.TAB.symbol ){
				i++;
			}
			else if(c == Token.LPAREN.symbol){
				operatorStack.push(Token.LPAREN);
				i++;
			}
			else if(c == Token.EQ.symbol){
				resolveOpPrecedence(Token.EQ, operatorStack, postfixExpression);
				i++;
			}
			else if(c == Token.NE.symbol){
				resolveOpPrecedence(Token.NE, operatorStack, postfixExpression);
				i++;
			}
			else if(c == Token.OR.symbol){
				resolveOpPrecedence(Token.OR, operatorStack, postfixExpression);
				i++;
			}
			else if(c == Token.AND.symbol){
				resolveOpPrecedence(Token.AND, operatorStack, postfixExpression);
				i++;
			}
			else if(c == Token.RPAREN.symbol){
				resolveLParenthesis(operatorStack, postfixExpression, expression);
				i++;
			}
			else{
				// Any other character outside quotes, such as an unquoted letter, is rejected with
				// its position.
				throw new YFCException("ERROR: Invalid expression "+c+" at position "+i+" in expression ["+expression+"]");
			}					
		}		
		resolveRemainingOperators(operatorStack, postfixExpression, expression);		
		return postfixExpression;
	}

	/**
	 * Copies characters after an opening quote up to an unescaped closing quote. A backslash is
	 * not copied, and the character after it is taken literally even if it is a quote. Returns the
	 * index just past the closing quote; reaching the end without one throws.
	 */
	private static int resolveOperand(int infixIndex, int infixStrLength, String infixExpression,
			List<YFSExpression> postfixExpression) {
		char c;
		StringBuilder operand = new StringBuilder();
		boolean isPreviousEscChar = false;
		boolean hasMatchingQuote = false;		
		while(infixIndex < infixStrLength){			
			c = infixExpression.charAt(infixIndex);
			infixIndex++;
			if((c == Token.ESC.symbol)){		
				isPreviousEscChar = true;
			}
			else if(c == Token.SQUOTE.symbol && !isPreviousEscChar){
				hasMatchingQuote = true;
				break;
			}			
			else{
				isPreviousEscChar = false;
				operand.append(c);
			}
		}
		postfixExpression.add(new YFSStaticOperand(operand.toString()));
		if(!hasMatchingQuote){
			throw new YFCException("ERROR: Missing "+Token.SQUOTE.symbol+" character in expression ["+infixExpression+"]");
		}
		return infixIndex;
	}

	/**
	 * Operators of equal or higher precedence leave the stack first, so operators of one level
	 * group left to right; popping stops at '(' because it is not an operator.
	 */
	private static void resolveOpPrecedence(Token token, Stack<Token> operatorStack,
			List<YFSExpression> postfixExpression) {
		while(!operatorStack.isEmpty()){
			if(operatorStack.peek().isOperator 
					&& operatorStack .peek().precedence >= token.precedence){
				Token prevToken = operatorStack.pop();
				postfixExpression.add(getOpExp(prevToken));
			}
			else{
				break;
			}
		}
		operatorStack.push(token);
	}

	/**
	 * Moves operators to the output back to the nearest '(' and discards it; emptying the stack
	 * first means the ')' was unmatched.
	 */
	private static void resolveLParenthesis(Stack<Token> operatorStack, List<YFSExpression> postfixExpression, String infixExpression) {
		boolean hasMatchingLParen = false;
		while(!operatorStack.isEmpty()){
			if(Token.LPAREN == operatorStack.peek()){
				hasMatchingLParen = true;
				operatorStack.pop();
				break;
			}
			Token token = operatorStack.pop();
			postfixExpression.add(getOpExp(token));				
		}
		if(!hasMatchingLParen){
			throw new YFCException("ERROR: Missing "+Token.LPAREN.symbol+" parenthesis in expression ["+infixExpression+"]");
		}
	}

	/**
	 * A '(' still on the stack at the end was never closed.
	 */
	private static void resolveRemainingOperators(Stack<Token> operatorStack,
			List<YFSExpression> postfixExpression, String infixExpression) {
		while(!operatorStack.isEmpty()){
			Token remainingToken = operatorStack.pop();
			if(remainingToken.symbol == Token.LPAREN.symbol){
				throw new YFCException("ERROR: Mismatch parenthesis in expression ["+infixExpression+"]");
			}
			else if(remainingToken.isOperator){
				postfixExpression.add(getOpExp(remainingToken));
			}
		}
	}

	/**
	 * The stack only ever holds '(' and operators, and '(' never reaches here, so the null branch
	 * is not taken.
	 */
	private static YFSExpression getOpExp(Token token) {
		switch (token) {
		case EQ:
			return new YFSEqualsOp();			
		case NE:
			return new YFSNotOp();			
		case AND:
			return new YFSAndOp();
		case OR:
			return new YFSOrOp();			
		default:			
			break;
		}	
		
		return null;
	}

		

	/**
	 * Prints postfix lists for sample expressions, each node shown by its getValue.
	 */
	public static void main(String[] args) {		
		String exp = "('col1'='val1' & 'col2'!='val2' & 'col3'='val3' & !('col4'='val4' | 'col5'='val5'))";
		String exp2 = "('col1'='val1' & !'col2'='val2' & 'col3'='val3' & !('col4'='val4' | 'col5'='val5'))";
		String exp3 = "('col1'='val1' & 'col2'='val2' & 'col3'='val3') & !('col4'='val4' | ('col5'='val5'))";
		
		
		
		YFSExpression eval = parseExpression(exp);
		System.out.println(infixToPostfix(exp));
		System.out.println(infixToPostfix(exp2));
		System.out.println(infixToPostfix("('Col1'='Val1'|'Col2'='Val2')& 'Col3'='Val3'"));
		
		
		eval = parseExpression(exp2);
	}

}

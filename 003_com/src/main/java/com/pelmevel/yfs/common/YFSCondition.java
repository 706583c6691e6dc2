/*
 * Evaluates a stored condition, looked up by key, against runtime data. The record either goes to
 * an advanced XML helper, goes to a dynamically created condition class, or, for STATIC
 * conditions, has its expression text interpreted here. applyDataSet rewrites text of the form
 * (Field op 'literal' AND ...) into a string of 1s, 0s, logical words and parentheses. Each
 * comparison is checked first against the key data buffer and then against the input data, read as
 * a data buffer (BufType 0) or as XML (any other BufType). secondParseCondition then collapses
 * innermost parenthesized groups, thirdParseCondition folds what is left from left to right, and
 * only a final "1" means a match.
 */
package com.pelmevel.yfs.common;

import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.dbi.YFS_Condition_Props;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.japi.YCPDynamicCondition;
import com.pelmevel.ycp.japi.YCPDynamicConditionEx;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This is the class for evaluating a condition.
 */
public class YFSCondition implements YFCConsts {
  // ////////////////////////////////////////////////////////
  // ///////////CONSTANTS////////////////////////////////////
  // //////////////////////////////////////////////////////
  static final String YFS_EQUAL_OPERATOR = "=";
  /**
   * Operator tokens as they appear in condition text; evaluateOperator matches them against the
   * trimmed token, and applyDataSet reads >= and <= as one token, which is why they are separate
   * from > and <.
   */
  static final String YFS_GREATER_OPERATOR = ">";
  static final String YFS_LESS_OPERATOR = "<";
  static final String YFS_NOT_EQUAL_OPERATOR = "<>";
  static final String YFS_GE_OPERATOR = ">=";
  static final String YFS_LE_OPERATOR = "<=";
  static final String YFS_CONTAINS_OPERATOR = "CONTAINS";

	
  /**
   * Used as an attribute name on the YFS10051 exception thrown by checkMatch, with the value
   * "checkMatch".
   */
  private String _sClassName = "YFSCondition";
  /**
   * Shared logger; each evaluation method opens a timer and closes it in a finally block, so the
   * timer ends on every exit path, exceptions included.
   */
  private static YFCLogCategory cat = YFCLogCategory.instance(YFSCondition.class);

  /**
   * Runs one match from the command line: reads only the first line of the cond.txt resource,
   * parses it into a data buffer and evaluates the condition key DEFAULT_PORTAL.
   */
  public static void main(String[] args) throws Exception {
	    YFSContext oEnv = new YCPContext("YFS", "YFS");
	    InputStream in = YFSSystem.class.getResourceAsStream("/com/pelmevel/yfs/cond.txt");
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    String data = br.readLine();
	    cat.debug("Data: " + data);
	    YFCDataBuf oDataBuf = new YFCDataBuf(data);
	    cat.debug("DataBuf: " + oDataBuf);
	    YFSCondition oCond = new YFSCondition();
	    // BufType 0 with the buffer's own text as input means a comparison that fails in oDataBuf
	    // is retried by parsing that text as another data buffer.
	    boolean ret = oCond.checkMatch(oEnv, oDataBuf, 0, oDataBuf.toString(), "DEFAULT_PORTAL" );
	    cat.debug("Result: " + ret);
	  }

  /**
   * Parses inXML and returns true when any element in the tree, the root included, has the named
   * attribute satisfying the operator against value; a null root element gives false.
   */
  private boolean evaluateConditionInXML(YFSContext oEnv, String name, String value,
      String condOperator, String inXML) {
    try {
      cat.beginTimer("evaluateConditionInXML");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + name + ":" + value + ":"
            + condOperator + ":" + inXML);
      }

      YFCDocument oDocument = YFCDocument.getDocumentFor(inXML);
      YFCElement oElement = oDocument.getDocumentElement();

      // Trim surrounding spaces from the operator and the value.
      condOperator = !YFCUtils.isVoid(condOperator) ? condOperator.trim() : condOperator;
      // Only the operator and the expected value are trimmed; attribute values from the XML are
      // passed as they stand, apart from the trim that equals applies before numeric parsing.
      value = !YFCUtils.isVoid(value) ? value.trim() : value;
      if (oElement != null) {
        if (true == evaluateConditionForNode(oEnv, name, value, condOperator, oElement)) {
          return true;
        }
      }
      return false;
    } finally {
      cat.endTimer("evaluateConditionInXML");
    }
  }

  /**
   * Depth-first search that checks this element's attribute, then recurses into each child in
   * order and stops at the first match; e.g. Status '=' 1100 matches <Order><Line
   * Status="1100"/></Order> through the child even when the root has no Status.
   */
  private boolean evaluateConditionForNode(YFSContext oEnv, String name, String value,
      String condOperator, YFCElement oElement) {
    String valueFromXML = oElement.getAttribute(name);
    if (valueFromXML != null) {
      if (evaluateOperator(condOperator, valueFromXML, value)) {
        return true;
      }

    }
    // A failed check on this element does not end the search; every child subtree is still
    // visited.
    Iterator itr = oElement.getChildren();
    while (itr.hasNext()) {
      YFCElement e = (YFCElement) itr.next();
      if (e != null) {
        if (true == evaluateConditionForNode(oEnv, name, value, condOperator, e))
          return true;
      }
    }
    return false;
  }

  /**
   * Reads the named field from dataBuf, trims the operator and both values, and applies
   * evaluateOperator with the data value as the left operand; unlike the overload below it takes
   * no context and has no client-version lookup.
   */
  private boolean evaluateCondition(String name, String value, String condOperator,
      YFCDataBuf dataBuf) {
    try {
      cat.beginTimer("evaluateCondition");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + name + ":" + value + ":" + condOperator + ":"
            + YFCLogUtil.toString(dataBuf));
      }

      String valueFromDataBuf = dataBuf.getValue(name);
      // Trim surrounding spaces from the operator and the values.
      condOperator = !YFCUtils.isVoid(condOperator) ? condOperator.trim() : condOperator;
      valueFromDataBuf = !YFCUtils.isVoid(valueFromDataBuf) ? valueFromDataBuf.trim()
          : valueFromDataBuf;
      value = !YFCUtils.isVoid(value) ? value.trim() : value;
      boolean result = evaluateOperator(condOperator, valueFromDataBuf, value);
      if (result == false)
        return false;
      return true;
    } finally {
      cat.endTimer("evaluateCondition");
    }
  }

  /**
   * Same comparison as the overload above, except that the field SCUIClientVersion is read from
   * the context's client properties instead of dataBuf; applyDataSet calls this overload.
   */
  private boolean evaluateCondition(YFSContext oEnv, String name, String value,
      String condOperator, YFCDataBuf dataBuf) {
    try {
      cat.beginTimer("evaluateCondition");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + name + ":" + value + ":" + condOperator + ":"
            + YFCLogUtil.toString(dataBuf));
      }

      // For "SCUIClientVersion" the value comes from the client properties
      // of the context instead of the data buffer.
      String valueFromDataBuf = null;
      // If the context does not implement ClientVersionSupport or has no properties, the data
      // value stays null, so >, <, >=, <= and CONTAINS give false for it.
      if ("SCUIClientVersion".equals(name)) {
        if (oEnv instanceof ClientVersionSupport) {
          ClientVersionSupport client = (ClientVersionSupport) oEnv;
          HashMap propertyMap = client.getClientProperties();
          if (!YFCCommon.isVoid(propertyMap)) {
            valueFromDataBuf = (String) propertyMap.get("PLAT_CLIENT_VERSION");
            if (YFCCommon.isVoid(valueFromDataBuf)) {
              // fall back to the lower-case key
              valueFromDataBuf = (String) propertyMap.get("plat_client_version");
            }
          }
        }
      } else {
        valueFromDataBuf = dataBuf.getValue(name);
      }

      // Trim surrounding spaces from the operator and the values.
      condOperator = !YFCUtils.isVoid(condOperator) ? condOperator.trim() : condOperator;

      // Void values are passed through untouched, so a null value stays null rather than failing
      // on trim.
      valueFromDataBuf = !YFCUtils.isVoid(valueFromDataBuf) ? valueFromDataBuf.trim()
          : valueFromDataBuf;
      value = !YFCUtils.isVoid(value) ? value.trim() : value;

      boolean result = evaluateOperator(condOperator, valueFromDataBuf, value);
      if (result == false)
        return false;
      return true;
    } finally {
      cat.endTimer("evaluateCondition");
    }
  }

  /**
   * Compares the values numerically when both parse as numbers, otherwise as strings.
   */
  private boolean equals(String svalue1, String svalue2) {

    // When either side is void, YFCCommon.equals alone decides, with no numeric parsing.
    if (YFCCommon.isVoid(svalue1) || YFCCommon.isVoid(svalue2)) {
      return YFCCommon.equals(svalue1, svalue2);
    } else
      try {
        double d1, d2;
        // Both sides must parse for a numeric compare: "10" and "10.00" both become 10.0 and are
        // equal, while "10" against "10A" falls to the catch and is compared as text.
        d1 = Double.parseDouble(svalue1.trim());
        d2 = Double.parseDouble(svalue2.trim());
        return YFCCommon.equals(d1, d2);
      } catch (NumberFormatException nfe) {
        return YFCCommon.equals(svalue1, svalue2);
      }

  }

  /**
   * Helper method that accepts the operator, actual value from the data and the value the condition
   * key was supposed to be. This logic is shared by "evaluateCondition" and
   * "evaluateConditionInXML".
   * 
   * So any changes done here will affect both the evaluateCondition and evaluateConditionInXML
   * methods.
   * 
   */
  private boolean evaluateOperator(String condOperator, String valueData, String value) {
    // valueData is the left operand and value the right, so '>' means data > expected; an operator
    // matching none of the seven constants yields false.
    if (YFCUtils.equals(condOperator, YFS_EQUAL_OPERATOR)) {
      if (equals(value, valueData)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_GREATER_OPERATOR)) {
      // Comparator codes for evaluateNonEqualOperator: 1 is >, 2 is <, 3 is >=, 4 is <=, 5 is
      // CONTAINS.
      if (evaluateNonEqualOperator(valueData, value, 1)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_LESS_OPERATOR)) {
      if (evaluateNonEqualOperator(valueData, value, 2)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_NOT_EQUAL_OPERATOR)) {
      // Not-equal is exactly the negation of equals, so for void values it gives whatever equals
      // gives, inverted.
      if (!equals(valueData, value)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_GE_OPERATOR)) {
      if (evaluateNonEqualOperator(valueData, value, 3)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_LE_OPERATOR)) {
      if (evaluateNonEqualOperator(valueData, value, 4)) {
        return true;
      }
    } else if (YFCUtils.equals(condOperator, YFS_CONTAINS_OPERATOR)) {
      if (evaluateNonEqualOperator(valueData, value, 5)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Combines two one-digit truth values, where only the string "1" counts as true. AND and OR work
   * as usual; any other op returns the first operand unchanged, e.g. ("1", "0", "XOR") gives true.
   */
  private boolean evaluateLogicalCondition(String sNum1, String sNum2, String op) {
    try {
      cat.beginTimer("evaluateLogicalCondition");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + sNum1 + ":" + sNum2 + ":" + op);
      }

      boolean result;
      int iNum1 = 0;
      int iNum2 = 0;

      if (YFCUtils.equals(sNum1, "1"))
        iNum1 = 1;
      if (YFCUtils.equals(sNum2, "1"))
        iNum2 = 1;

      if (YFCUtils.equals(op, "AND")) {
        result = (iNum1 == 1 && iNum2 == 1);
      } else if (YFCUtils.equals(op, "OR")) {
        result = (iNum1 == 1 || iNum2 == 1);
      } else
        result = iNum1 == 1;

      return result;
    } finally {
      cat.endTimer("evaluateLogicalCondition");
    }
  }

  /**
   * Removes parentheses by repeatedly reducing the innermost group: startPos tracks the most
   * recent '(' seen, so the first ')' reached closes the deepest group. thirdParseCondition folds
   * that group's contents to one digit, which replaces the whole group, parentheses included.
   */
  private String secondParseCondition(String str, long iSize) {
    try {
      cat.beginTimer("secondParseCondition");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + str + ":" + iSize);
      }

      boolean bFound = false;
      int startPos = 0;
      int endPos = 0;
      String op = "";

      for (int i = 0; i < iSize;) {
        char nextChar = str.charAt(i);
        if (nextChar == '(') {
          startPos = i;
          i++;
        } else if (nextChar == ')') {
          endPos = i;
          StringBuffer tmpsb = new StringBuffer(str);
          // E.g. "((1 OR 0) AND 1)": the first ')' is at index 8 with startPos 1, so "1 OR 0"
          // reduces to "1" and the string becomes "(1 AND 1)"; the next pass leaves "1".
          String tempRes = thirdParseCondition(str.substring(startPos + 1, endPos), iSize);
          tmpsb.delete(startPos, endPos + 1);
          tmpsb.insert(startPos, tempRes);
          str = tmpsb.toString();
          // Rescan from the start after each innermost group is reduced
          i = 0;
          // Stop once no group is left to close or the string is too short to hold one, such as a
          // bare "1".
          if (str.indexOf(")") == -1 || str.length() < 3)
            break;
        } else
          i++;
      }
      return str;
    } finally {
      cat.endTimer("secondParseCondition");
    }
  }

  /**
   * Folds a parenthesis-free run of digits and words strictly left to right, with no precedence.
   * Each pass replaces the first digit, word and digit with the result digit and rescans, until
   * one character remains. For "1 OR 0 AND 0" the first pass gives "1 AND 0" and the second "0",
   * so AND does not bind tighter than OR.
   */
  private String thirdParseCondition(String str, long iSize) {
    try {
      cat.beginTimer("thirdParseCondition");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + str + ":" + iSize);
      }

      String outStr = str;
      String tempStr = outStr;
      boolean bFound = false;
      int startPos = 0;
      int endPos = 0;
      int i = 0;
      String op = "";

      // State 1 waits for the left digit and the first letter of a word; state 2 collects the word
      // and ends at the right digit; spaces are skipped in both.
      int state = 1;
      boolean bResult;
      String sNum1 = "";
      String sNum2 = "";

      while (outStr.length() > 1) {

        for (i = 0; i < outStr.length(); i++) {
          char nextChar = outStr.charAt(i);
          String temp = "";

          bFound = false;

          if (state == 1) {
            if (Character.isDigit(nextChar)) {
              // Each operand is a single character, which fits the 1 and 0 that applyDataSet emits
              // for each comparison.
              sNum1 = String.valueOf(nextChar);
            } else if (Character.isLetter(nextChar)) {
              state = 2;
              op += nextChar;
            }
          } else if (state == 2) {
            if (Character.isLetter(nextChar)) {
              op += nextChar;
            } else if (Character.isDigit(nextChar)) {
              sNum2 = String.valueOf(nextChar);
              bResult = evaluateLogicalCondition(sNum1, sNum2, op);
              op = "";
              if (bResult)
                temp = "1 ";
              else
                temp = "0 ";

              state = 1;
              bFound = true;
            }
          } else if (state == 3) {
            bResult = evaluateLogicalCondition(sNum1, sNum2, op);
            op = "";
            if (bResult)
              temp = "1 ";
            else
              temp = "0 ";
            state = 1;
            bFound = true;

          }

          // The text after the right digit is appended to the result and the whole is trimmed: "1
          // AND 0 OR 1" becomes "0  OR 1", and the inner double space does no harm because spaces
          // are skipped.
          if (bFound) {
            if (i <= outStr.length())
              temp += outStr.substring(i + 1);
            outStr = temp;
            outStr = outStr.trim();
            break;
          }

        } // end for
      } // end while

      return outStr;
    } finally {
      cat.endTimer("thirdParseCondition");
    }
  }

  /**
   * Rewrites static text such as (Status = '1100' AND Qty > '5') into a truth string like "(1 AND
   * 1)" with a character state machine. State 1 copies '(' and waits for a field name, 2 reads the
   * name, 3 reads the operator up to the opening quote, and 4 reads the quoted literal and
   * evaluates it. State 5 waits for a logical word or ')', 6 reads the word, and 7 handles what
   * follows a ')'.
   */
  private String applyDataSet(YFSContext oEnv, String SQLStr, YFCDataBuf dataBuf, int BufType,
      String sData) {
    try {
      cat.beginTimer("applyDataSet");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + SQLStr + ":"
            + YFCLogUtil.toString(dataBuf) + ":" + BufType + ":" + sData);
      }

      String token = "";
      String fieldStr = "";
      String literalStr = "";
      String operatorStr = "";
      String outStr = "";
      int state = 1;
      boolean result = false;

      for (int i = 0; i < SQLStr.length(); i++) {
        char nextChar = SQLStr.charAt(i);

        if (state == 1) {
          if (nextChar == '(') {
            outStr += nextChar;

          } else if (Character.isLetter(nextChar)) {
            state = 2;
            token = String.valueOf(nextChar);
          }
        } else if (state == 2) {
          // A space, a quote or the first of =, < or > ends the field name and starts the operator
          // token, so Status='1100' and Status = '1100' split alike; a leading space left in the
          // operator is trimmed later in evaluateCondition.
          if (nextChar == ' ' || nextChar == '\'' || nextChar == '=' || nextChar == '<'
              || nextChar == '>') {
            state = 3;
            fieldStr = token;
            token = String.valueOf(nextChar);
          } else
            token = token + nextChar;

        } else if (state == 3) {
          // Spaces are dropped, so multi-character operators such as >=, <> or CONTAINS build up
          // as one token; the opening quote ends the operator.
          if (nextChar != ' ' && nextChar != '\'') {
            token += nextChar;
          }
          if (nextChar == '\'') {
            state = 4;
            operatorStr = token;
            token = "";
          }
        } else if (state == 4) {
          // The literal runs to the next quote with its spaces kept, so a quote cannot appear
          // inside a literal.
          if (nextChar != '\'') {
            token += nextChar;
          } else {
            state = 5;
            literalStr = token;
            // token restarts as a space, so a following logical word is written with a leading
            // space, as in " AND ".
            token = " ";

            // A field missing from the data buffer is looked up in sData below.
            if (YFCUtils.isVoid(dataBuf.getValue(fieldStr)) && !"SCUIClientVersion".equals(fieldStr)) {
              result = false;
            } else {
              // SCUIClientVersion is evaluated even though it is absent from dataBuf, because this
              // overload reads it from the context.
              result = evaluateCondition(oEnv, fieldStr, literalStr, operatorStr, dataBuf);
            }

            if (result)
              outStr += "1";
            else {
              // Fallback after the key buffer fails: with BufType 0 the input text is parsed as
              // another data buffer; with any other BufType it is parsed as XML, where any
              // element's attribute may match. With no input text the comparison counts as 0.
              if (!YFCUtils.isVoid(sData)) {
                if (0 == BufType) {
                  cat.debug("Calling evaluateCondition - " + sData);
                  YFCDataBuf tempDataBuf = new YFCDataBuf(sData);
                  result = evaluateCondition(oEnv, fieldStr, literalStr, operatorStr, tempDataBuf);
                } else {
                  StringBuffer sb = new StringBuffer(sData);
                  cat.debug("Calling evaluateConditionInXML - " + sb.toString());
                  result = evaluateConditionInXML(oEnv, fieldStr, literalStr, operatorStr, sb
                      .toString());
                }

                if (result)
                  outStr += "1";
                else
                  outStr += "0";
              } else
                outStr += "0";
            }
          }
        } else if (state == 5) {
          // A letter starts the logical word and ')' closes the group; other characters, such as
          // spaces, are ignored.
          if (Character.isLetter(nextChar)) {
            state = 6;
            token += nextChar;
          }
          if (nextChar == ')') {
            state = 7;
            outStr += nextChar;
            token = " ";
          }
        } else if (state == 6) {
          // The first non-letter ends the word and is not itself copied; the word is written with
          // a trailing space, and the parts of the last comparison are cleared.
          if (Character.isLetter(nextChar))
            token += nextChar;
          else {
            state = 1;
            outStr += token + " ";
            token = "";
            fieldStr = "";
            literalStr = "";
            operatorStr = "";
          }

        } else if (state == 7) {
          // After ')', a letter begins a logical word, '(' opens a new group with the pending
          // token (normally one space) written before it, and further ')' are copied to close
          // outer groups.
          if (Character.isLetter(nextChar)) {
            token += nextChar;
            state = 6;
          }

          if (nextChar == '(') {
            state = 1;
            outStr += token + nextChar;
            token = "";
            fieldStr = "";
            literalStr = "";
            operatorStr = "";
          }
          if (nextChar == ')')
            outStr += nextChar;
        }
      }

      return outStr;
    } finally {
      cat.endTimer("applyDataSet");
    }
  }

  /**
   * Entry point for XML input: the environment must be a YFSContext or a YFCException is thrown.
   * Its key map (or an empty buffer when there is none) becomes the data buffer, and BufType 1
   * makes the fallback comparisons read inDoc as XML.
   */
  public boolean checkMatch(YFSEnvironment env, YFCDocument inDoc, String conditionKey) {
    YFSContext ctx = null;
    if (env instanceof YFSContext) {
      ctx = (YFSContext) env;
      Map keyMap = ctx.getKeyMap();
      if (keyMap != null) {
        return checkMatch(ctx, new YFCDataBuf(keyMap), 1, inDoc, conditionKey);
      } else {
        return checkMatch(ctx, new YFCDataBuf(), 1, inDoc, conditionKey);
      }
    } else {
      throw new YFCException("Environment passed is not an instance of YFSContext");
    }
  }

  /**
   * Loads the condition record by key and evaluates it by type: STATIC text goes to doCheck,
   * ADVANCED_XML goes to YFSAdvancedConditionHelper with inData as a YFCDocument, and any other
   * type names a class that is created and asked for the answer. A void key counts as a match.
   */
  public boolean checkMatch(YFSContext oEnv, YFCDataBuf oDataBuf, int BufType, Object inData,
      String sConditionKey) {
    try {
      cat.beginTimer("checkMatch");
      if (YFCLogManager.verboseEnabled) {
        cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oDataBuf)
            + ":" + BufType + ":" + YFCLogUtil.toString(inData) + ":" + sConditionKey);
      }

      String SQLStr = "";
      String jclsname = "";
      YFS_Condition objCondition = null;
      String strData = "";		// string form of the input data for YCPDynamicCondition

      if (YFCUtils.isVoid(sConditionKey)) {
        return true;
      }

      // Exceptions from the lookup and evaluation below, including the YFCExceptions raised here
      // on purpose, are wrapped as YFS10051 with the method name, table and key.
      try {

        objCondition = YFS_ConditionDBHome.getInstance().selectWithPK(oEnv, sConditionKey);

        if (objCondition == null) {
          YFCException ex = new YFCException("YFS10001");
          ex.setAttribute("TABLE_NAME", "YFS_Condition");
          ex.setAttribute("ConditionKey", sConditionKey);
          throw ex;
        }
        if (YFCUtils.equals(objCondition.getType(), "STATIC")) {
          SQLStr = objCondition.getCondition_Value();
        } else if (YFCUtils.equals(objCondition.getType(), "ADVANCED_XML")) {
          if (inData instanceof YFCDocument) {
            return YFSAdvancedConditionHelper.getInstance().evaluateBooleanCondition(objCondition,
                (YFCDocument) inData, oDataBuf);
          } else {
            throw new YFCException("YFS10190", "The input should be of type YFCDocument.");
          }

        } else {
          // For any type other than STATIC or ADVANCED_XML, the condition value holds the name of
          // the class to create.
          jclsname = objCondition.getCondition_Value();
          if (YFCUtils.isVoid(jclsname)) {
            throw new YFCException("YFS10384", YFSSystem.getString(oEnv.getYFCLocale(),
                "Dynamic_Class_Name_For_Condition_Key ")
                + sConditionKey
                + YFSSystem.getString(oEnv.getYFCLocale(), "_is_not_defined"));
          }

          Object obj = YFSSystem.createInstance(jclsname);

          YFCDocument inDoc = null;

          if (obj != null) {
            // A YFCDocument input is kept as the document; a Map input with BufType 0 is instead
            // turned into its log string, which only the YCPDynamicCondition branch passes on.
            if (inData instanceof YFCDocument) {
              inDoc = (YFCDocument) inData;
            } else if (inData != null && 0 == BufType && inData instanceof Map) {
              // pass map data to custom conditions as a string
              strData = YFCLogUtil.toString(inData);
            }

            // YCPDynamicConditionEx is checked first, so an object that is also a
            // YCPDynamicCondition takes this branch and gets the DOM document, which is null
            // unless the input was a YFCDocument.
            if (YCPDynamicConditionEx.class.isAssignableFrom(obj.getClass())) {
              YCPDynamicConditionEx jdynamiccondEx = (YCPDynamicConditionEx) obj;
              cat.debug("Dynamic class name is: " + jclsname);
              List condPropsList = objCondition.getCondition_PropsList();
              Properties p = new Properties();

              // setProperties is called only when the condition has at least one property row.
              if ((condPropsList != null) && (!condPropsList.isEmpty())) {
                cat.debug("Custom properties size is: " + condPropsList.size());

                // Copy each condition property into Properties p.
                for (Iterator it = condPropsList.iterator(); it.hasNext();) {
                  YFS_Condition_Props condProp = (YFS_Condition_Props) it.next();
                  p.setProperty(condProp.getName(), condProp.getValue());
                }
                // Set the property in Java object.
                jdynamiccondEx.setProperties(p);
              }

              try {
                Document doc = inDoc == null ? null : inDoc.getDocument();
                return jdynamiccondEx.evaluateCondition(oEnv, objCondition.getCondition_Name(),
                    oDataBuf, doc);
              } catch (Exception e) {
                // Exceptions from the custom class are wrapped here and then wrapped again as
                // YFS10051 by the outer catch.
                throw new YFCException(e);
              }

            } else if (YCPDynamicCondition.class.isAssignableFrom(obj.getClass())) {
              YCPDynamicCondition jdynamiccond = (YCPDynamicCondition) obj;

              try {
				// A document input replaces any Map string, so the custom class receives the XML
				// text, the Map string, or else the initial empty string.
				if(inDoc != null) {
					strData = inDoc.getString();
				}
                return jdynamiccond.evaluateCondition(oEnv, objCondition.getCondition_Name(),
                    oDataBuf, strData);
              } catch (Exception e) {
                throw new YFCException(e);
              }
            }
          } else {
            // createInstance returning null is reported as YFS10190 with the class name.
            throw new YFCException("YFS10190", jclsname);
          }
        }
      } catch (Exception ex) {
        YFCException yex = new YFCException(ex, "YFS10051");
        yex.setAttribute(_sClassName, "checkMatch");
        yex.setAttribute("TableName", "YFS_Condition");
        yex.setAttribute("ConditionKey", sConditionKey);
        throw yex;
      }

      // A STATIC condition with empty text places no restriction and matches.
      if (YFCUtils.isVoid(SQLStr)) {
        return true;
      }
      return doCheck(oEnv, oDataBuf, BufType, inData, SQLStr);
    } finally {
      cat.endTimer("checkMatch");
    }
  }

  /**
   * Evaluates static condition text: turns inData into the fallback text sData, rewrites SQLStr
   * into a truth string, removes parentheses, folds the rest, and returns true only when exactly
   * "1" remains.
   */
  public boolean doCheck(YFSContext oEnv, YFCDataBuf oDataBuf, int BufType, Object inData,
      String SQLStr) {

    String sData = null;
    // A document or a data buffer is accepted with any BufType and turned into its string form; a
    // String is taken as it is only for BufType 0 or 1; anything else, including null, raises
    // YFCException.
    if (inData != null && inData instanceof YFCDocument) {
      YFCDocument inDoc = (YFCDocument) inData;
      sData = inDoc.getString();
    } else if (inData != null && inData instanceof YFCDataBuf) {
      sData = ((YFCDataBuf) inData).toString();
    } else if (inData != null && inData instanceof String && BufType == 0) {
      sData = (String) inData;
    } else if (inData != null && inData instanceof String && BufType == 1) {
      sData = (String) inData;
    } else {
      throw new YFCException("Invalid data passed to the condition");
    }

    String outStr = applyDataSet(oEnv, SQLStr, oDataBuf, BufType, sData);

    String str;
    int x = outStr.length();
    String resultStr = null;

    // A one-character result such as "1" needs no parsing; an empty result, e.g. from text with no
    // quoted comparison, gives false.
    if (x > 1) {
      str = secondParseCondition(outStr, x);
      str = str.trim();
      x = str.length();

      // After the groups collapse, a flat remainder such as "1 AND 0" still needs
      // thirdParseCondition, while a single digit is already final.
      if (x > 1) {
        resultStr = thirdParseCondition(str, x);
        resultStr = resultStr.trim();
      } else
        resultStr = str;
    } else
      resultStr = outStr;

		        
    if (YFCUtils.equals(resultStr, "1")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns a copy of str with the character at index replaced; an index outside the string makes
   * StringBuffer.setCharAt throw.
   */
  private static String changeCharAt(String str, int index, char ch) {
    StringBuffer stmpBuf = new StringBuffer(str);
    stmpBuf.setCharAt(index, ch);
    return stmpBuf.toString();
  }

  /**
   * Applies comparator codes 1 to 5 (>, <, >=, <=, CONTAINS) with valueData on the left; a void
   * value on either side gives false, so a missing field never satisfies these operators.
   */
  private boolean evaluateNonEqualOperator(String valueData, String value, int comparator) {
    if (YFCObject.isVoid(valueData) || YFCObject.isVoid(value)) {
      return false;
    }
    try {
      double dblvalueData, dblValue;
      // CONTAINS is a case-sensitive substring test: data "NEW YORK" contains "YORK" but not
      // "york".
      if (comparator == 5) {
        if (valueData.indexOf(value) == -1) {
          return false;
        } else
          return true;
      } else {
        // Numbers compare by value, so "9" > "10" is false here even though "9" sorts after "10"
        // as text.
        dblvalueData = YFCUtils.doublefromString(valueData);
        dblValue = YFCUtils.doublefromString(value);

        switch (comparator) {
          case 1:
            if (dblvalueData > dblValue) {
              return true;
            } else {
              return false;
            }
          case 2:
            if (dblvalueData < dblValue) {
              return true;
            } else {
              return false;
            }
          case 3:
            if (dblvalueData >= dblValue) {
              return true;
            } else {
              return false;
            }
          case 4:
            if (dblvalueData <= dblValue) {
              return true;
            } else {
              return false;
            }
          default:
            return false;
        }
      }
    } catch (NumberFormatException ne) {
      // NumberFormatException occurs here because one of the values is
      // alpha numeric. Hence in this case use string comparison.

      switch (comparator) {
        // Each case mirrors its numeric counterpart using the sign of compareStrings, so cases 3
        // and 4 also accept equal strings.
        case 1:
          if (YFCCommon.compareStrings(valueData, value) > 0) {
            return true;
          }
          return false;
        case 2:
          if (YFCCommon.compareStrings(valueData, value) < 0) {
            return true;
          }
          return false;
        case 3:
          if (YFCCommon.compareStrings(valueData, value) >= 0) {
            return true;
          }
          return false;
        case 4:
          if (YFCCommon.compareStrings(valueData, value) <= 0) {
            return true;
          }
          return false;
        default:
          return false;
      }
    }

  }
}

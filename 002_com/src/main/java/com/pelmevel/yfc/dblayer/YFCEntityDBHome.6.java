package com.pelmevel.yfc.dblayer;

import com.ibm.icu.text.DecimalFormat;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Abstract base for entity homes, holding shared helpers that build where clauses, list, select
 * and count rows.
 */
public abstract class YFCEntityDBHome extends YFCObject implements YFCDatabaseTypes {

    /**
     * This is a static flag, so every home shares it. It is only ever passed through addHint and
     * reassigned, never cleared here.
     */
    public static boolean isHintNeeded = false;

    /**
     * Adds the condition for one non-date field and returns the updated notFirst flag. It returns
     * true once any condition has gone into the builder.
     */
    protected boolean addWhereClauseForNonDateDT(String sJavaDataType, String tableCode, PLTQueryBuilder pltQueryBuilder, String aname, String xmlName, YFCElement nodeElem, String conditionOp, String sColumnName, boolean isConfiguredForTS, String sTSIndexName,
        boolean isNullable, boolean notFirst, boolean isCaseInsensitive, String shadowColumn, boolean isInUpperCaseOnly, boolean isCharField) {

      /*
       * A field may be queried by its value, a From/To range or only a query type, so any of these attributes makes it part of the where clause.
       */
      boolean include = (nodeElem.hasAttribute(xmlName) || nodeElem.hasAttribute("From" + xmlName) || nodeElem.hasAttribute("To" + xmlName) || nodeElem.hasAttribute(xmlName + "QryType"));
      // No value, range or query type was given for this field, so the builder and the flag are
      // left unchanged.
      if (!include) {
        return notFirst;
      }

      Object anameValue = getNondateDataFromNodeElement(nodeElem, xmlName, sJavaDataType);
      // Upper-case-only columns compare against an upper-cased value. The cast means the value
      // must be a string here.
      if (isInUpperCaseOnly) {
        anameValue = (anameValue == null ? null : ((String) anameValue).toUpperCase());
      }

      String searchMode = null;
      if (isCaseInsensitive) {
        searchMode = getCaseInsensitiveSearchMode(sColumnName);
      }

      Object anameValueLC = null;
      if (isCaseInsensitive) {
        // The lower-cased copy is matched against the shadow column in the ENABLED and MIXED
        // search modes.
        anameValueLC = (anameValue != null ? ((String) anameValue).toLowerCase() : null);
      }

      String anameOP = nodeElem.getAttribute(xmlName + "QryType");
      // A value with no query type defaults to EQ. So a value is never left out just because its
      // operator is missing.
      if (isVoid(anameOP) && !isVoid(anameValue)) {
        anameOP = "EQ";
      }

      boolean addedCondition = false;
      // BETWEEN, VOID and NOTVOID proceed even without a value. ISNULL and NOTNULL are honoured
      // only for nullable columns and are ignored otherwise.
      if ((!isVoid(anameOP) && !isVoid(anameValue)) || "BETWEEN".equals(anameOP) || "VOID".equals(anameOP) || "NOTVOID".equals(anameOP)
          || (isNullable && ("ISNULL".equals(anameOP) || "NOTNULL".equals(anameOP)))) {

        if ("BETWEEN".equals(anameOP)) {
          Object anamevalue1 = getNondateDataFromNodeElement(nodeElem, "From" + xmlName, sJavaDataType);
          Object anamevalue2 = getNondateDataFromNodeElement(nodeElem, "To" + xmlName, sJavaDataType);
          // The range bounds come from the From and To attributes, not from the plain value.
          if (isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode))) {

            if (isCaseInsensitive && "ENABLED".equals(searchMode)) { // Only the lower-cased shadow column is searched.
              Object anameValue1LC = (anamevalue1 == null ? null : ((String) anamevalue1).toLowerCase());
              Object anameValue2LC = (anamevalue2 == null ? null : ((String) anamevalue2).toLowerCase());
              addedCondition = addCondition(this, pltQueryBuilder, anameValue1LC, anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, false, notFirst, conditionOp,
                  isCharField);
            } else if (isCaseInsensitive && "MIXED".equals(searchMode)) { // Both shadow column and the original column has to be interrogated.
              Object anameValue1LC = (anamevalue1 == null ? null : ((String) anamevalue1).toLowerCase());
              Object anameValue2LC = (anamevalue2 == null ? null : ((String) anamevalue2).toLowerCase());
              // When a condition already precedes this one, the connector and the opening
              // parenthesis are passed together. When none precedes it, the parenthesis is
              // appended on its own, because the first condition takes no connector.
              if (notFirst) {
                addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp + " ( ",
                    isCharField);
              } else {
                pltQueryBuilder.appendOpenParenthesis();
                addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp,
                    isCharField);
              }

              // The shadow column is always joined by OR inside the group, hence notFirst is true.
              // addedCondition then reflects this call.
              addedCondition = addCondition(this, pltQueryBuilder, anameValue1LC, anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, false, true, "OR", isCharField);
              // The parenthesis is closed whatever the two addCondition calls returned.
              pltQueryBuilder.appendCloseParenthesis();
            }
          } else {
            addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp, isCharField);
          }
        } else {
          if (isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode))) {

            if (isCaseInsensitive && "ENABLED".equals(searchMode)) {
              addedCondition = addCondition(this, pltQueryBuilder, anameValueLC, null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp,
                  isCharField);
              // Range conditions above pass false for the text-search flag and never set the hint.
              // Only single-value conditions do.
              isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
            } else if (isCaseInsensitive && "MIXED".equals(searchMode)) { // The original expression is wrapped within parenthesis.
              if (notFirst) {
                addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp + " (",
                    isCharField);
              } else {
                pltQueryBuilder.appendOpenParenthesis();
                addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp,
                    isCharField);
              }
              addedCondition = addCondition(this, pltQueryBuilder, anameValueLC, null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS, true, " OR ", isCharField);
              pltQueryBuilder.appendCloseParenthesis();
              isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
            }
          } else {
            addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp, isCharField);
            isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
          }
        }
      }

      // The flag only ever moves from false to true. A field that adds nothing keeps the incoming
      // value.
      if (addedCondition) {
        if (!notFirst) {
          notFirst = true;
        }
      }

      return notFirst;

    }

    /**
     * Reads the attribute as long, double or int by the Java type name, compared
     * case-insensitively. Any other type stays a string.
     */
    protected Object getNondateDataFromNodeElement(YFCElement nodeElem, String xmlName, String sJavaDataType) {
      String val = nodeElem.getAttribute(xmlName);
      if (YFCCommon.isVoid(val)) {
        // A null or empty attribute is returned as is, so callers still see a void value.
        return val;
      }
      Object anameValue = null;
      // Numeric types are read as numbers; everything else stays a string.
      if ("long".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getLongAttribute(xmlName);
      } else if ("double".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getDoubleAttribute(xmlName);
      } else if ("integer".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getIntAttribute(xmlName);
      } else {
        anameValue = val;
      }

      return anameValue;
    }

    private Random rndGen = new Random(System.currentTimeMillis());
    private DecimalFormat fmt = new DecimalFormat("00");
    private static int randupto;
    private static int keyInstanceNoOffset;

    protected Entity.KeyType getKeyType() {
      return Entity.KeyType.defaultkeytype;
    }

    protected int getRandomKeyInsertionPoint() {
      return 10;
    }

    protected int getNodebasedKeyInsertionPoint() {
      return 10;
    }

    /**
     * Defaults to "N" when the property is not configured.
     */
    private String suffixKey_Property = YFCConfigurator.getInstance().getProperty("SUFFIX_KEY_WITH_INSTANCE_NO", "N");
    private static final boolean escapeLikeClauses;

    @SuppressWarnings("unchecked")
    public void listEntitiesWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, List aList, int aMaxRows, Set columns) {
      listEntitiesWithWhereClause(ctx, builder, aList, aMaxRows, columns, false);
    }

    @SuppressWarnings("unchecked")
    public void listEntitiesWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, List aList, int aMaxRows, Set columns, boolean getDistinctRecords) {
      // A suppressed history list returns before any query, leaving aList unchanged.
      if (suppressHistory(ctx, "listWithWhere")) {
        return;
      }

      if (applyDataSecurityExtensions((YFSContext) ctx)) {
        if (builder != null) {
          builder = builder.clone(); // the extensions work on a copy so a shared builder is left untouched
        }
        YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", builder, getTableName());
      }

      // Prepared-statement builders pass their bind values and the builder itself. Otherwise the
      // clause is used as text and null is passed for both.
      if (builder.isPreparedStatementStyle())
        listEntitiesWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), aList, aMaxRows, columns, builder.getColumnValues(), builder, false, getDistinctRecords);
      else
        listEntitiesWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), aList, aMaxRows, columns, null, null, false, getDistinctRecords);

    }

    public YFCEntity selectEntityWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, boolean forUpd, boolean wait, Set columns) {
      if (applyDataSecurityExtensions((YFSContext) ctx)) {
        if (builder != null) {
          builder = builder.clone(); // the extensions work on a copy so a shared builder is left untouched
        }
        YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeSelect", builder, getTableName());
      }

      if (builder.isPreparedStatementStyle())
        return selectEntityWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), forUpd, wait, columns, builder.getColumnValues(), false);
      else
        return selectEntityWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), forUpd, wait, columns, null, false);
    }

    protected final void addAdvancedWhereClause(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {
      addComplexQuery(pltQueryBuilder, element, tableCode, "DataSecurity"); // data security is added before the complex query
      addComplexQuery(pltQueryBuilder, element, tableCode, "ComplexQuery");
    }

    private final void addComplexQuery(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode, String nodeName) {
      // Read before anything is appended, so it tells whether this fragment is the first
      // condition.
      boolean notFirst = pltQueryBuilder.hasQueryAdded();

      YFCElement datasecurity = element.getChildElement(nodeName);
      if (datasecurity != null) {
        // The fragment is built in its own builder and merged only if it yields a non-empty
        // clause.
        PLTQueryBuilder datasecurityQryBldr = getComplexWhereClausePS(datasecurity, tableCode);
        String datasecurityWhereClause = datasecurityQryBldr.getWhereClause();

        if (!isVoid(datasecurityWhereClause)) {

          if (notFirst) {
            pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
          } else {
            // The fragment starts with a connector, so a neutral leading term is needed when nothing was added before.
            if (datasecurityWhereClause.trim().startsWith("AND")) {
              pltQueryBuilder.append("(1 = 1)");
              pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
            } else {
              // Otherwise a false leading term is used, so that the fragment alone decides the
              // result when it is joined by OR.
              pltQueryBuilder.append("(1 != 1)");
              pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
            }
          }
        }

      }
    }

    /**
     * This returns a WhereClause prepared from the given YFCElement object
     *
     * @param aElm
     * @return where clause
     */
    protected final PLTQueryBuilder getComplexWhereClausePS(YFCElement aElm, String tableCode) {
      YFCQuery oQuery = new YFCQuery(aElm, tableCode, this);
      return oQuery.getWhereClausePS();
    }

    /**
     * Counts rows matching the builder under uncommitted isolation. A suppressed history count
     * returns 0.
     */
    public int countWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder) {
      Object isolationState = null;
      String partitionId = addFacts(ctx);
      try {
        // The state is captured inside the try, so the finally block restores it and cleans the
        // facts on every return path, including the early one.
        isolationState = ctx.getIsolationLevelState();
        if (suppressHistory(ctx, "countWithWhere")) {
          return 0;
        }
        if (applyDataSecurityExtensions((YFSContext) ctx)) {
          if (pltQueryBuilder != null) {
            pltQueryBuilder = pltQueryBuilder.clone();
          }
          YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeCount", pltQueryBuilder, getTableName());
        }
        setIsolationLevelUncommited(ctx);
        return countWithWhereRS(ctx, pltQueryBuilder);
      } finally {
        ctx.resetIsolationLevelState(isolationState);
        cleanFacts(ctx, partitionId);
      }
    }

    public int countWithWhereRS(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder) {
      Statement statement = null;
      StringBuffer sbuf = null;
      String select = null;

      try {
        int dbtype = ctx.getDBType(getTableCode());
        // The count expression depends on the database type of this table.
        if (dbtype == 5) {
          sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(*) from ");
        } else {
          sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(1) from ");
        }
        sbuf.append(getTableName());
        sbuf.append(' ');
        sbuf.append(getTableCode());
        sbuf.append("  ");
        sbuf.append(pltQueryBuilder.getWhereClause());

        select = sbuf.toString();
        startTimer(this.getClass().getName() + ".countWithWhereRS");
        sqlLog(getFullSQL(select, pltQueryBuilder.getColumnValues(), false));
        if (pltQueryBuilder.isPreparedStatementStyle()) {
          statement = prepareCallForCount(ctx, select);
          setObjectsIntoPS(ctx, statement, pltQueryBuilder.getColumnValues());
          ResultSet rs = ((PreparedStatement) statement).executeQuery();
          // The result of next() is not checked. A count without GROUP BY always returns exactly
          // one row.
          rs.next();
          int retVal = rs.getInt(1);
          rs.close();
          return retVal;
        } else {
          statement = createStatementForCount(ctx);
          ResultSet rs = statement.executeQuery(select);
          rs.next();
          int retVal = rs.getInt(1);
          rs.close();
          return retVal;
        }
      } catch (SQLException ex) {
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
        dbex.setSqlStatement(sbuf.toString());
        throw dbex;
      } finally {
        try {
          endTimer(this.getClass().getName() + ".countWithWhereRS", " ");
          // Any failure here is printed and swallowed, including the case where no statement was
          // ever created. This keeps it from replacing the count or the thrown database exception.
          statement.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    /**
     * Takes the home from the builder and leaves the char-field flag null.
     */
    public static boolean addCondition(PLTQueryBuilder pltBuilder, Object value1, Object value2, String op, String colName, String type, boolean nullable, boolean tsEnabled, boolean notFirst,
        String condOper) {
      return addCondition(pltBuilder.getCurrentDBHome(), pltBuilder, value1, value2, op, colName, type, nullable, tsEnabled, notFirst, condOper, null);
    }

    /**
     * Escapes the LIKE wildcards and backslash with a backslash. For example, a_b% becomes a\_b\%
     * and a\b becomes a\\b. requiresEscape must have at least one element. Its first element is
     * set to true only when something was escaped and is never reset to false.
     */
    public static String escapeForLike(String val, boolean[] requiresEscape) {
      // When escaping is off, the value is returned untouched and requiresEscape is not written.
      if (!escapeLikeClauses) {
        return val;
      }

      for (int i = 0; i < val.length(); i++) {
        switch (val.charAt(i)) {
          case '%':
          case '_':
          case '\\':
            requiresEscape[0] = true;
            StringBuilder buff = null;
            buff = new StringBuilder(val.length() + 5);
            // The prefix before the first special character needs no escaping, so it is copied as
            // is. The inner loop then escapes the rest.
            buff.append(val.substring(0, i));

            // The rest of the string need to be inspected for further matches
            for (int j = i; j < val.length(); j++) {
              char c = val.charAt(j);
              switch (c) {
                case '%':
                case '_':
                case '\\':
                  buff.append('\\').append(c);
                  break;
                default:
                  buff.append(c);
                  break;
              }
            }
            // Return the escaped string
            return buff.toString();
          default:
            break;
        }
      }

      // no escaping is required
      return val;
    }

    /**
     * Default database type 4 gets no ESCAPE clause. Every other type declares backslash as the
     * escape character, matching escapeForLike.
     */
    public static String getEscapeSuffixForLike() {
      if (YFCCommon.getDefaultDBType() == 4) {
        return "";
      }
      return " ESCAPE '\\' ";
    }

    /**
     * Same as the full form, but with no home passed.
     */
    public static boolean addCondition(PLTQueryBuilder pltBuilder, Object value1, Object value2, String op, String colName, String type, boolean nullable, boolean tsEnabled, boolean notFirst,
        String condOper, boolean isCharField) {
      return addCondition(null, pltBuilder, value1, value2, op, colName, type, nullable, tsEnabled, notFirst, condOper, isCharField);
    }

}

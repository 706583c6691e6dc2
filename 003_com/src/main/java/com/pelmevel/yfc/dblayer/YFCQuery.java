/*
 * Builds SQL WHERE fragments from an XML query tree whose root element is named ComplexQuery or
 * DataSecurity. It produces them in two forms: a plain string, or a PLTQueryBuilder for prepared
 * statements. Both forms read the root's Operator attribute, take the root's first child, and then
 * recurse through And, Or, Exp and WhereClause elements. And and Or join their non-empty child
 * results inside parentheses. Exp elements get their column and Java type from the YFCEntityDBHome
 * in aDB, qualify the column with tableCode, and pass the condition to
 * YFCEntityDBHome.addCondition. The constructor sets all state, and nothing changes it afterwards.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

/**
 * Holds one query element together with the table alias and entity home used to turn it into a
 * condition. The string and builder paths can each be called repeatedly because neither one
 * changes these fields.
 */
class YFCQuery extends YFCObject {
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCQuery.class);
    /**
     * Root element of the query tree; when it is null, both public entry points return null.
     */
    YFCElement qryNode = null;
    /**
     * Prefix placed before every column name, joined with a dot, in the conditions built from Exp
     * elements.
     */
    String tableCode = null;
    /**
     * Entity metadata used to map attribute names to columns and Java types; both public entry
     * points dereference it in their debug call before any other check, so it must be non-null.
     */
    YFCEntityDBHome aDB = null;

    YFCQuery(YFCElement aElement, String tblCode, YFCEntityDBHome aDBHome) {
       qryNode = aElement;
       tableCode = tblCode;
       aDB = aDBHome;
    }

    /**
     * Returns null when there is no node or when the root has another name. Otherwise it returns
     * the operator followed by the parenthesised body, for example "OR  (cond)" for Operator="or",
     * so the result can be appended after an existing clause.
     */
    public String getWhereClause(){
    	cat.debug("getWhereClause invoked on .... " + aDB.toString());
        if(qryNode == null)
            return null;
        String nodeName = qryNode.getNodeName();
        if(!YFCCommon.equals("ComplexQuery", nodeName) && !YFCCommon.equals("DataSecurity", nodeName)){
            return null;
        }else{
           return getComplexNodeWhereClause(qryNode);
        }
    }


    /**
     * The join type is resolved first, so an invalid Operator throws even if the body later turns
     * out empty. An empty body yields "" with no operator at all.
     */
    private String getComplexNodeWhereClause(YFCElement qryNode){
        //check for And // Or
        String outerJoinQry = getQryNodeJoinType(qryNode);

        StringBuffer oBuf = new StringBuffer();
        String whereClause = getQryNodeWhereClause(qryNode);
        if(!YFCCommon.isVoid(whereClause)){
            oBuf.append(outerJoinQry + " (" + whereClause + ")");
        }

        return oBuf.toString();
    }


    /**
     * Only the first child element is read; any later siblings of the root are ignored. A
     * QueryNode child is rejected with YFCException.
     */
    private String getQryNodeWhereClause(YFCElement qNode){
        YFCElement andorNode = qNode.getFirstChildElement();
         if(QUERY_NODE.equals(andorNode.getNodeName())){
            throw new YFCException("Invalid XML -- Query Node cannot contain More QueryNode....");
        }else{
            String whereClause = getAndOrExpWhereClause(andorNode);
            if(YFCCommon.isVoid(whereClause)){
                return "";
            }else{
                return whereClause;
            }
        }
    }

    /**
     * Unknown element names give "", which the And/Or loops skip through their isVoid check.
     */
    private String getAndOrExpWhereClause(YFCElement aNode){
        if(AND_NODE.equals(aNode.getNodeName())){
            return getANDWhereClause(aNode);
        }else if(OR_NODE.equals(aNode.getNodeName())){
            return getORWhereClause(aNode);
        }else if(EXP_NODE.equals(aNode.getNodeName())){
            return getExpressionWhereClause(aNode);
        }else if(WHERE_CLAUSE_NODE.equals(aNode.getNodeName())){
            return getWhereClauseNodeWhereClause(aNode);
        }else
            return "";
    }

    /**
     * The node text is inserted into the clause as given, wrapped in spaced parentheses.
     */
    private String getWhereClauseNodeWhereClause(YFCElement aNode){
        return " ( " + aNode.getNodeValue() + " ) ";
    }

    /**
     * Joins the non-empty child clauses with AND. For example, children giving "a=1", "" and "b=2"
     * trace to "(a=1 AND b=2 )". With no non-empty child the result is "".
     */
    private String getANDWhereClause(YFCElement aNode){
        StringBuffer aBuf = new StringBuffer();
        Iterator i = aNode.getChildren();
        while(i.hasNext()){
        	YFCElement aElm = (YFCElement) i.next();
            String whereClause = getAndOrExpWhereClause(aElm);
            if(!YFCCommon.isVoid(whereClause)){
                // An empty buffer means no clause has been written yet, so the first clause opens
                // the parenthesis instead of adding AND.
                if(aBuf.length() == 0){
                    aBuf.append("(");
                }else{
                    aBuf.append("AND ");
                }
                aBuf.append(whereClause + " ");
            }
        }
        // The parenthesis is closed only when one was opened, so an all-empty And stays "".
        if(aBuf.length() != 0){
            aBuf.append(")");
        }
        return aBuf.toString();
    }

    private StringBuffer temp = new StringBuffer();
    private static final String COMPLEX_QRY = "ComplexQuery";
    private static final String DATA_SECURITY_QRY = "DataSecurity";
    private static final String QUERY_NODE = "QueryNode";
    private static final String AND_NODE = "And";
    private static final String OR_NODE = "Or";
    /**
     * Attribute on the root that chooses AND or OR for joining the whole clause to the surrounding
     * SQL.
     */
    private static final String OUTERJOIN_ATTR = "Operator";
    private static final String EXP_NODE = "Exp";
    private static final String WHERE_CLAUSE_NODE = "WhereClause";

    /**
     * An Exp element whose Name is not an attribute of aDB gives a null value and so contributes
     * "". QryType defaults to EQ when it is missing or empty.
     */
    private String getExpressionWhereClause(YFCElement aNode){
        String name = aNode.getAttribute("Name");
        Object value = getFormattedValue(aNode, false);
        if(value == null){
            return "";
        }else{
            String oper = aNode.getAttribute("QryType");
            if(YFCCommon.isVoid(oper)){
                oper = "EQ";
            }
            StringBuffer oBuf = new StringBuffer();
            // The column is qualified with tableCode, for example alias "T1" and column "ORDER_NO"
            // give "T1.ORDER_NO".
            String colName = aDB.getColumnName(name);
            String type = aDB.getAttribute(name).getJavaType();

            YFCEntityDBHome.addCondition(oBuf,
                                         (String) value,
                                         oper,
                                         tableCode + "." + colName,
                                         type);
            return oBuf.toString();
        }
    }

    /**
     * Reads the Value attribute according to the attribute's Java type, compared without case.
     * YTimestamp, YDate and YTime are read with typed getters. When useQryBldr is true the typed
     * object is returned for binding; otherwise the result of formatTimestamp is returned. Other
     * types return the raw attribute text. The method returns null when Name is unknown to aDB.
     */
    private Object getFormattedValue(YFCElement aNode, boolean useQryBldr){
		String name = aNode.getAttribute("Name");
    	cat.debug("Instance of DB is " + aDB.toString());
        YFCEntityDBHome.Attribute attr = aDB.getAttribute(name);
        if(attr == null){
            return null;
        }else{
            String type = attr.getJavaType();
            if("YTimestamp".equalsIgnoreCase(type)){
                YTimestamp oTs = aNode.getYTimestampAttribute("Value");
                if(useQryBldr)
                    return oTs;
                else
                    return YFCEntityDBHome.formatTimestamp(oTs);
            }else if("YDate".equalsIgnoreCase(type)){
                YDate oDt = aNode.getYDateAttribute("Value");
                if(useQryBldr)
                    return oDt;
                else
                    return YFCEntityDBHome.formatTimestamp(oDt);
            }else if("YTime".equalsIgnoreCase(type)){
                YTime oTm = aNode.getTimeAttribute("Value");
                if(useQryBldr)
                    return oTm;
                else
                    return YFCEntityDBHome.formatTimestamp(oTm);
            }else{
                return aNode.getAttribute("Value");
            }
        }
    }

    /**
     * Operator defaults to AND and is upper-cased, so "or" becomes "OR ". Any other value throws
     * YFCException. A null node gives "".
     */
    private String getQryNodeJoinType(YFCElement qryNode){
        if(qryNode == null){
            return "";
        }else{
            String outerJoinQry = "AND";
            if(!YFCCommon.isVoid(qryNode.getAttribute(OUTERJOIN_ATTR))){
                outerJoinQry = qryNode.getAttribute(OUTERJOIN_ATTR).toUpperCase();
            }
            if(YFCCommon.equals("AND", outerJoinQry) || YFCCommon.equals("OR", outerJoinQry)){
                return (outerJoinQry + " ");
            }else{
                throw new YFCException("Invalid outerJoinQryType");
            }
        }
    }

    /**
     * Same as the And case, but the separator is " OR " with spaces on both sides, so "a=1" and
     * "b=2" give "(a=1  OR b=2 )".
     */
    private String getORWhereClause(YFCElement aNode){
        StringBuffer aBuf = new StringBuffer();
        Iterator i = aNode.getChildren();
        while(i.hasNext()){
        	YFCElement aElm = (YFCElement) i.next();
            String whereClause = getAndOrExpWhereClause(aElm);
            if(!YFCCommon.isVoid(whereClause)){
                if(aBuf.length() == 0){
                    aBuf.append("(");
                }else{
                    aBuf.append(" OR ");
                }
                aBuf.append(whereClause + " ");
            }
        }
        if(aBuf.length() != 0){
            aBuf.append(")");
        }

        return aBuf.toString();
    }


/******* XML BASED PreparedStatement Starts here ******************/

	public PLTQueryBuilder getWhereClausePS(){
    	// Prepared-statement version of getWhereClause. It has the same null results for a missing
    	// node or a different root name, but it returns a builder instead of a string.
    	cat.debug("getWhereClausePS() invoked on .... " + aDB.toString());
        if(qryNode == null)
            return null;
        String nodeName = qryNode.getNodeName();
        if(!YFCCommon.equals(COMPLEX_QRY, nodeName) && !YFCCommon.equals(DATA_SECURITY_QRY, nodeName)){
            return null;
        }else{
           return getComplexNodeWhereClausePS(qryNode);
        }
    }

    /**
     * Unlike the string path, an empty body still returns a new, empty builder rather than null.
     * The operator is appended only when the child builder reports added query text.
     */
    private PLTQueryBuilder getComplexNodeWhereClausePS(YFCElement qryNode){
        //check for And // Or
        String outerJoinQry = getQryNodeJoinType(qryNode);

        PLTQueryBuilder pltBuilder = new PLTQueryBuilder(false);

        PLTQueryBuilder retPltBuilder = getQryNodeWhereClausePS(qryNode);
        if(!YFCCommon.isVoid(retPltBuilder) && retPltBuilder.hasQueryAdded()){
        	pltBuilder.append(outerJoinQry);
        	pltBuilder.appendQueryBuilder(retPltBuilder);
    	}
    	return pltBuilder;
    }


    /**
     * Uses the same first-child and QueryNode rule as the string path, but passes the result on
     * without converting it, so an unknown child element yields null here.
     */
    private PLTQueryBuilder getQryNodeWhereClausePS(YFCElement qNode){
        YFCElement andorNode = qNode.getFirstChildElement();
         if(QUERY_NODE.equals(andorNode.getNodeName())){
            throw new YFCException("Invalid XML -- Query Node cannot contain More QueryNode....");
        }else{
        	return getAndOrExpWhereClausePS(andorNode);
        }
    }


    /**
     * Unknown names give null. For that reason callers check isVoid before calling hasQueryAdded.
     */
    private PLTQueryBuilder getAndOrExpWhereClausePS(YFCElement aNode){
        if(AND_NODE.equals(aNode.getNodeName())){
            return getANDWhereClausePS(aNode);
        }else if(OR_NODE.equals(aNode.getNodeName())){
            return getORWhereClausePS(aNode);
        }else if(EXP_NODE.equals(aNode.getNodeName())){
            return getExpressionWhereClausePS(aNode);
        }else if(WHERE_CLAUSE_NODE.equals(aNode.getNodeName())){
            return getWhereClauseNodeWhereClausePS(aNode);
        }else
            return null;
    }



    /**
     * The outer builder's hasQueryAdded serves as the first-item flag, in the same way as the
     * buffer length check in the string version.
     */
    private PLTQueryBuilder getANDWhereClausePS(YFCElement aNode){
    	PLTQueryBuilder pltBuilder = new PLTQueryBuilder(false);

        Iterator i = aNode.getChildren();
        while(i.hasNext()){
        	YFCElement aElm = (YFCElement) i.next();
        	PLTQueryBuilder tmpBuilder = getAndOrExpWhereClausePS(aElm);
            if(!YFCCommon.isVoid(tmpBuilder) && tmpBuilder.hasQueryAdded()){
                if(!pltBuilder.hasQueryAdded()){
                    pltBuilder.appendOpenParenthesis();
                }else{
                    pltBuilder.appendAND();
                }
                pltBuilder.appendQueryBuilder(tmpBuilder);
            }
        }
        if(pltBuilder.hasQueryAdded()){
            pltBuilder.appendCloseParenthesis();
        }
        return pltBuilder;
    }


    /**
     * Mirrors getANDWhereClausePS, but places appendOR between the non-empty child builders.
     */
    private PLTQueryBuilder getORWhereClausePS(YFCElement aNode){

    	PLTQueryBuilder pltBuilder = new PLTQueryBuilder(false);

        Iterator i = aNode.getChildren();
        while(i.hasNext()){
        	YFCElement aElm = (YFCElement) i.next();
            PLTQueryBuilder tmpBuilder = getAndOrExpWhereClausePS(aElm);
            if(!YFCCommon.isVoid(tmpBuilder) && tmpBuilder.hasQueryAdded()){
                if(!pltBuilder.hasQueryAdded()){
                    pltBuilder.appendOpenParenthesis();
                }else{
                    pltBuilder.appendOR();
                }

                pltBuilder.appendQueryBuilder(tmpBuilder);
            }
        }
        if(pltBuilder.hasQueryAdded()){
            pltBuilder.appendCloseParenthesis();
        }

        return pltBuilder;
    }

    /**
     * The attribute is looked up before formatting, so an unknown Name returns null instead of a
     * builder. The value is fetched in typed form so that addCondition receives the object itself
     * rather than formatted text.
     */
    private PLTQueryBuilder getExpressionWhereClausePS(YFCElement aNode){
    	PLTQueryBuilder tempBuilder = null;

        String name = aNode.getAttribute("Name");
        YFCEntityDBHome.Attribute attr = aDB.getAttribute(name);
        if(attr == null){
            return null;
        }else{
            Object value = getFormattedValue(aNode, true);
            if(name != null){
            	tempBuilder = new PLTQueryBuilder(false);
                String oper = aNode.getAttribute("QryType");
                if(YFCCommon.isVoid(oper)){
                    oper = "EQ";
                }

                String colName = aDB.getColumnName(name);
                String type = aDB.getAttribute(name).getJavaType();
		        // The attribute's isConfiguredForTS flag is passed through to addCondition along
		        // with the column type.
		        boolean isConfigureForTS = aDB.getAttribute(name).isConfiguredForTS();

    		    YFCEntityDBHome.addCondition(aDB, tempBuilder,
                                         value, null,
                                         oper, tableCode+"."+colName,
                                         type, false, isConfigureForTS, false, null, null);
             }
            return tempBuilder;
        }
    }

    /**
     * The WhereClause text is appended between the builder's parentheses as literal query text,
     * not as a bound value.
     */
    private PLTQueryBuilder getWhereClauseNodeWhereClausePS(YFCElement aNode){
   	   	PLTQueryBuilder tempBuilder = new PLTQueryBuilder(false);
   	   	tempBuilder.appendOpenParenthesis().append(aNode.getNodeValue()).appendCloseParenthesis();
        return tempBuilder;
    }

}

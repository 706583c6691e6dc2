package com.pelmevel.tools.entityguru.generator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Emits the Java source of a generated DB home class; each method prints code through out, so
 * string contents here are generated statements, not logic run at generation time.
 */
public class EntityDBHomeGenerator extends EntityGenerator {
	/**
	 * Emits the where-clause fragment for one attribute read from nodeName; conditionOp joins it
	 * to earlier conditions, and the generated code relies on pltQueryBuilder, tableCode, notFirst
	 * and isHintNeeded being in scope.
	 */
	private void genGetWCPS(Attribute attr, String nodeName, String conditionOp) {

		String aname = attr.getName();
		String xmlName = attr.getXMLName();
		boolean nullable = attr.isNullable();

		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("String " + aname + "Column = \""+ attr.getColumnName() +"\";");
			out.println("String " + aname + "CaseInsensitiveSearchMode = getCaseInsensitiveSearchMode(" + aname +"Column);");
		}
		if ("YDate".equals(attr.getJavaType())) {
			
			out.println("YDate " + aname + "Value1 = " + nodeName + ".getYDateAttribute(\"" + xmlName + "\");");
		} else if ("YTimestamp".equals(attr.getJavaType())) {
			out.println("YTimestamp " + aname + "Value1 = " + nodeName + ".getYTimestampAttribute(\"" + xmlName + "\");");
		} else if ("YTime".equals(attr.getJavaType())) {
			out.println("YTime " + aname + "Value1 = " + nodeName + ".getTimeAttribute(\"" + xmlName + "\");");
		} else {
			// The typed read is emitted only so a malformed long or double fails while parsing;
			// the value used below is still the String read.
			if("long".equalsIgnoreCase(attr.getJavaType())){
				out.println(nodeName + ".getLongAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			
			if("double".equalsIgnoreCase(attr.getJavaType())){
				out.println(nodeName + ".getDoubleAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			
			out.println("String " + aname + "Value1 = " + nodeName + ".getAttribute(\"" + xmlName + "\");");
		}

		// For an attribute not allowed in queries, any non-void value makes the generated code
		// throw, and nothing more is emitted for it, so no operator or condition code follows.
		if (!attr.isQueryAllowed()) {
			out.println("if(!YFCCommon.isVoid(" + aname + "Value1)) {");
			out.tab();
			out.println("YFCException ex = new YFCException(PLTErrorCodes.YCP_CANNOT_QUERY_COMPRESSED_ATTR);");
			out.println("ex.setAttribute(\"AttributeName\", \"" + xmlName + "\");");
			out.println("throw ex;");
			out.untab();
			out.println("}");
			out.println();
			return;
		}
		
		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("String " + aname + "Value1LC = ("+ aname + "Value1 == null) ? null : "
					+ aname + "Value1.toLowerCase();");
		}
		out.println("String " + aname + "OP = " + nodeName + ".getAttribute(\"" + xmlName + "QryType\");");
		// default the query operator to 'EQ' when a value is given without one
		out.println("if ( (isVoid(" + aname + "OP) && !isVoid(" + aname + "Value1)) ) {");
		out.tab();
		out.println("" + aname + "OP = \"EQ\";");
		out.untab();
		out.println("}");
		// A non-void operator alone does not add a condition unless it is one of the operators
		// listed here that need no single value; otherwise a value must be present.
		out.println("if( ( !isVoid(" + aname + "OP) && !isVoid(" + aname + "Value1)) ");
		out.tab();
		out.println("|| \"BETWEEN\".equals(" + aname + "OP) ");
		out.println("|| \"VOID\".equals(" + aname + "OP)");
		out.println("|| \"NOTVOID\".equals(" + aname + "OP)");
		// The same date, timestamp and time check is repeated below; both lists must agree or
		// DATERANGE would pass the outer test but miss the range branch.
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType())) {
			// Date type requires Daterange operator as well.
			out.println("|| \"DATERANGE\".equals(" + aname + "OP)");
		}
		// ISNULL and NOTNULL are accepted only for nullable attributes, so for other attributes
		// they are ignored unless a value is also given.
		if (nullable) {
			out.println("|| \"ISNULL\".equals(" + aname + "OP)");
			out.println("|| \"NOTNULL\".equals(" + aname + "OP)");
		}
		out.untab();
		out.println(" ) {");
		out.tab();
		
		out.println("boolean addedCondition = false;");
		out.print();
		
		out.print("if(\"BETWEEN\".equals(" + aname + "OP) ");
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType())) {
			// Date type requires Daterange operator as well.
			out.print("|| \"DATERANGE\".equals(" + aname + "OP) ");
		}
		out.print(") {");
		out.println();
		out.tab();
		
		// YTime is excluded here and handled in the next branch, so the method fallback to
		// getDateTimeAttribute is never reached with the two types allowed in.
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType())) {
			String lType = attr.getJavaType();
			
			String method = "getDateTimeAttribute";
			if(lType.equalsIgnoreCase("YDate")) {
				method = "getYDateAttribute";
			} else if(lType.equalsIgnoreCase("YTimestamp")) {
				method = "getYTimestampAttribute";
			}
			
			out.println(lType + " " + aname + "Valuef = " + nodeName + "." + method + "(\"From" + xmlName + "\");");
			// DATERANGE widens the bounds to whole days, for example From at midnight and To at
			// end of day, then is rewritten to BETWEEN so addCondition only ever sees BETWEEN for
			// ranges.
			out.println("if( \"DATERANGE\".equals(" + aname + "OP) && " + aname + "Valuef != null ) {");
			out.tab();
			out.println(aname + "Valuef.removeTimeComponent();");
			out.untab();
			out.println("}");
			out.println(lType + " " + aname + "Valuet = " + nodeName + "." + method + "(\"To" + xmlName + "\");");
			out.println("if( \"DATERANGE\".equals(" + aname + "OP) ) {");
			out.tab();
			
			out.println(" if (  " + aname + "Valuet != null ) {");
			out.tab();
			out.println(aname + "Valuet.setEndOfDay();");
			out.untab();
			out.println("}");
			
			out.println(aname + "OP = \"BETWEEN\";");
			out.untab();
			out.println("}");
		} else if ("YTime".equals(attr.getJavaType())) {
			out.println("YTime " + aname + "Valuef = " + nodeName + ".getTimeAttribute(\"From" + xmlName + "\");");
			out.println("YTime " + aname + "Valuet = " + nodeName + ".getTimeAttribute(\"To" + xmlName + "\");");
		} else {
			out.println("Object " + aname + "Valuef = getNondateDataFromNodeElement(" + nodeName + ", \"From"
					+ xmlName + "\",\"" + attr.getJavaType() + "\");");
			out.println("Object " + aname + "Valuet = getNondateDataFromNodeElement(" + nodeName + ", \"To" + xmlName
					+ "\",\"" + attr.getJavaType() + "\");");
		}
		// The cast to String means the generated code fails with a ClassCastException if
		// case-insensitive search is enabled on a non-string attribute.
		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("Object " + aname + "ValuefLC = (" + aname + "Valuef == null) ? null : ((String)"
					+ aname + "Valuef).toLowerCase();");
			out.println("Object " + aname + "ValuetLC = (" + aname + "Valuet == null) ? null : ((String)"
					+ aname + "Valuet).toLowerCase();");
		}
		
		if(!attr.isCaseInsensitiveSearchEnabled()){
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
		}else{
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "ValuefLC," 
					+ aname + "ValuetLC," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\","
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
					+ attr.getCaseInsensitiveAttribute().isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			// MIXED matches either the original column or the lower-case column, joined by OR
			// inside parentheses so the OR does not bind with the surrounding conditions.
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			// If mixed search is enabled, we will have to query based on case sensitive data and case insensitive
			// data with OR condition.
			out.println("if(notFirst) {");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + " (\");");
			out.untab();
			out.println("} else{");
			out.tab();
			// Wrap the search in parentheses here.
			out.println("pltQueryBuilder.appendOpenParenthesis();");
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			out.println("}");
			// The lower-case condition is always joined with OR and notFirst set to true, because
			// it continues the parenthesised group opened above.
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "ValuefLC," 
					+ aname + "ValuetLC," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\","
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
					+ attr.getCaseInsensitiveAttribute().isNullable() + ","
					+ "false,"
					+ "true,"
					+ "\"OR\");");
			out.println("pltQueryBuilder.appendCloseParenthesis();");
			out.untab();
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}else{");
		out.tab();
		// Only the single-value path passes isConfiguredForTS; range conditions always pass false.
		if(!attr.isCaseInsensitiveSearchEnabled()){
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			// The text index hint is set at most once per query: the first attribute that reaches
			// this point clears isHintNeeded.
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");		
		}else{
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1LC,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\"," 
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable()
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getCaseInsensitiveAttribute().getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("if(notFirst) {");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + " (\");");	
			
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			
			out.println("} else{");
			out.tab();
			out.println("pltQueryBuilder.appendOpenParenthesis();");
		
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			out.untab();
			out.println("}");
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1LC,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\"," 
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable()
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ","  + "true," + "\"OR\");");
			
			out.println("pltQueryBuilder.appendCloseParenthesis();");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getCaseInsensitiveAttribute().getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("}");
		}
		out.untab();
		out.println("}");
		
		// notFirst becomes true after the first condition actually added, so later attributes
		// prefix their conditionOp.
		out.println("if (addedCondition && !notFirst){");
		out.tab();
		out.println("notFirst = true;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println(1);
	}

	private void generateComplexQueryWCForPS() {
		out.println();
		out.println("addAdvancedWhereClause(pltQueryBuilder, element, tableCode);");
		out.println();
	}

	/**
	 * Builds a comma-separated list of column or XML names for the relationship's column map. With
	 * "COLUMNS", achld picks child columns; with "XMLNAMES", achld picks parent names instead.
	 * Entries with no name found are skipped, and many-to-many relationships give an empty string.
	 */
	private String getRelationShipAttributes(RelationShip rs, Entity child, Entity parent, String type, boolean achld) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			boolean notfirst = false;
			String s = null;
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				s = null;
				if ("COLUMNS".equalsIgnoreCase(type)) {
					if (achld) {
						s = ca.getColumnName();
					} else {
						if (pa != null) {
							s = pa.getColumnName();
						}
					}
				} else if ("XMLNAMES".equalsIgnoreCase(type)) {
					if (achld) {
						if (pa != null) {
							s = pa.getXMLName();
						}
					} else {
						s = ca.getXMLName();
					}
				}
				if (notfirst && s != null) {
					sbuf.append(",");
				}
				if (s != null) {
					sbuf.append(s);
					notfirst = true;
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Produces join conditions such as "C.COL1=P.COL1  AND  C.COL2=P.COL2". When the parent has no
	 * matching attribute, the parent name is used as a literal, quoted if the child column is
	 * quoted, or a single space if that name is void.
	 */
	private String getWhereClauseForRelationship(RelationShip rs, Entity child, Entity parent) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				if (i != 0) {
					sbuf.append("  AND  ");
				}
				sbuf.append(child.getTableCode() + '.' + ca.getColumnName() + '=');

				if (pa != null) {
					sbuf.append(parent.getTableCode() + '.' + pa.getColumnName());
				} else {
					if (ca.isQuoted())
						sbuf.append('\'');
					if (!isVoid(cm[i].getParentName())) {
						sbuf.append(cm[i].getParentName()); // append global
															// attributes
					} else {
						sbuf.append(" ");
					}
					if (ca.isQuoted())
						sbuf.append('\'');
				}
			}
		}
		return sbuf.toString();
	}
	
	/**
	 * Same as the plain relationship clause, but each side uses its table code with "_H" appended
	 * when that entity has history.
	 */
	private String getWhereClauseForRelationshipForHistory(RelationShip rs, Entity child, Entity parent) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				if (i != 0) {
					sbuf.append("  AND  ");
				}
				if(child.isHasHistory()){
					sbuf.append(child.getTableCode() + "_H" + '.' + ca.getColumnName() + '=');
				}else{
					sbuf.append(child.getTableCode() + '.' + ca.getColumnName() + '=');
				}

				if (pa != null) {
					if(parent.isHasHistory()){
						sbuf.append(parent.getTableCode() + "_H" + '.' + pa.getColumnName());
					}else{
						sbuf.append(parent.getTableCode() + '.' + pa.getColumnName());
					}
				} else {
					if (ca.isQuoted())
						sbuf.append('\'');
					if (!isVoid(cm[i].getParentName())) {
						sbuf.append(cm[i].getParentName()); // append global
															// attributes
					} else {
						sbuf.append(" ");
					}
					if (ca.isQuoted())
						sbuf.append('\'');
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Reports whether any unique index, other than one over exactly the primary key attributes in
	 * the same order, shares an attribute with the primary key or with another unique index
	 * examined before it. The scan stops at the first shared attribute.
	 */
	private boolean hasSharedKeyAttribute(Entity entity){
		boolean sharedAttrFound = false;
		Set attrSet = new HashSet();
		String[] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for (int i = 0; i < pks.length; i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
			attrSet.add(entity.getAttribute(pks[i]).getName());
		}
		for (Iterator i = entity.getIndices().iterator(); i.hasNext() && !sharedAttrFound;){
			Index index = (Index) i.next();
			if(index.isUnique()){
				String[] anames = index.getColumnNames();
				Attribute[] attrs = index.getAttributes();
				
				// Arrays.equals compares element by element in order, so a unique index over the
				// primary key columns in a different order is not skipped and counts as sharing
				// them.
				if(Arrays.equals(attrs, pkAttr)){
					// Ignore primary key ...
				}else{
					for(int j =0; j< attrs.length; j++){
						if(attrSet.contains(attrs[j].getName())){
							sharedAttrFound = true;
							break;
						}else{
							attrSet.add(attrs[j].getName());
						}
					}
				}
			}
		}
		return sharedAttrFound;
	}
}

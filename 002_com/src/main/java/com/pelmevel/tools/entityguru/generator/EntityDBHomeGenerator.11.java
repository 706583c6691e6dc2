package com.pelmevel.tools.entityguru.generator;
import java.util.Iterator;

/**
 * Emits the Java source of an entity's DB home class. Each method writes generated code to out,
 * whose tab() and untab() calls must stay paired so the emitted braces line up.
 */
public class EntityDBHomeGenerator extends EntityGenerator {
	private static int iMinColumnsToTriggerOptimizedClassGeneration;

	Entity entity = null;

	/**
	 * Writes the PS where-clause builder method named funcName, followed by one
	 * builder method per XML group of the entity.
	 */
	private void generateGetWCForPS(String funcName, String conditionOp, boolean isWhereClause) {
		out.println("public  PLTQueryBuilder  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(this, false);");
		out.println("boolean notFirst = false;");
		for (Iterator attrIterator = entity.attributeIterator(); attrIterator.hasNext();) {
			Attribute attr = (Attribute) attrIterator.next();
			// Excluded attributes still emit a runtime attributeExcludedFromQuery check, but they
			// never contribute a condition.
			if (attr.isExcludeFromQuery()) {
				out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName() + "\" ); ");
				continue;
			}

			// Grouped attributes are skipped here and handled in the per-group methods written
			// after this one, so each attribute is emitted at most once.
			if (attr.getXMLGroup() != null)
				continue;

			if (attr.isVirtual() || attr.isExtended())
				continue;

			// String, long and double columns use the single addWhereClauseForNonDateDT helper
			// only when the entity has at least iMinColumnsToTriggerOptimizedClassGeneration
			// attributes. Below that threshold they fall through to genGetWCPS.
			if ((attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
					|| attr.getJavaType().equalsIgnoreCase("double"))
					&& (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration)) {
				// When a column is not query-allowed, only a validateCompressionAttribute call is
				// emitted and no condition is added for it.
				if (!attr.isQueryAllowed()) 
				{
					out.println("validateCompressionAttribute(element,\"" + attr.getXMLName() + "\" ); ");
					continue;
				}
				
				// With no case-insensitive shadow column, the literal null is written into the
				// generated call instead of a quoted column name.
				Attribute shadowattr = attr.getCaseInsensitiveAttribute();
				String shadow = "null";
				if (shadowattr != null) {
					shadow = "\"" + shadowattr.getColumnName() + "\"";
				}

				// The generated call returns the updated notFirst flag. The next condition reads
				// it to decide whether to prefix AND, so every emitted helper must reassign
				// notFirst.
				out.println("notFirst = addWhereClauseForNonDateDT(\"" + attr.getJavaType() + "\",tableCode,"
						+ "pltQueryBuilder, \"" + attr.getName() + "\",\"" + attr.getXMLName() 
						+ "\",element,\"" + conditionOp + "\",\"" + attr.getColumnName() 
						+ "\"," + attr.isConfiguredForTS() + ",\"" + attr.getTSIndexName() + "\"," + attr.isNullable() 
						+ "," + "notFirst" + "," + attr.isCaseInsensitiveSearchEnabled()
						+ "," + shadow + "," + attr.isInUpperCaseOnly()+ "," + isCharField(attr) +");");
				
			} 
			else if ("YTime".equalsIgnoreCase(attr.getJavaType()))
			{
				out.println("notFirst = addWhereClauseForYTime(true,\"" 
						+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
						+ attr.getXMLName() + "\",element,\"" 
						+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
						+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
				
			}

			else if ("YTimestamp".equalsIgnoreCase(attr.getJavaType())) {
				out.println("notFirst = addWhereClauseForDates(true, \"" 
									+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
										+ attr.getXMLName() + "\",element,\"" 
											+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
												+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
			} else if ("YDate".equalsIgnoreCase(attr.getJavaType())) {
				out.println("notFirst = addWhereClauseForDates(true, \"" 
									+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
										+ attr.getXMLName() + "\",element,\"" 
											+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
												+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
			} else {
				genGetWCPS(attr, "element", conditionOp);
			}

		}
		// The group calls come after the plain attributes. Each group method seeds its own
		// notFirst from pltQueryBuilder.hasQueryAdded(), so the ordering carries over without
		// passing the flag.
		for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
			String groupName = (String) i.next();
			if (isWhereClause)
				out.println("getWhereClauseFor" + groupName + "GroupPS(pltQueryBuilder, element, tableCode);");
			else
				out.println("getIntersectWhereClauseFor" + groupName + "GroupPS(pltQueryBuilder, element, tableCode);");
			out.println();
		}

		// Only the where-clause variant handles a nested Intersect element. The intersect variant
		// itself is what builds those clauses, so it does not recurse into them.
		if (isWhereClause) {
			out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect,tableCode);");
			out.println("if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()){");
			out.tab();
			// AND is prepended only if an earlier condition exists. Otherwise notFirst is set so
			// that later conditions join correctly.
			out.println("if (notFirst){");
			out.tab();
			out.println("pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("pltQueryBuilder.appendQueryBuilder(qryIntersectWith);");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

		}
		if (isWhereClause) {
			generateComplexQueryWCForPS();
		}
		// A parent with hang-off entities wraps its conditions in an EntityNode so YFCQueryBuilder
		// can combine them. A hang-off entity, or one without hang-offs, returns its own builder
		// directly.
		if ((!entity.isHangOff()) && (entity.hasHangoff())) {
			if (entity.isHasHistory()) {
				out.println("YFCQueryBuilder.EntityNode retVal = null;");
				// History tables are chosen at runtime by the _H suffix on the table code. For
				// example, table T becomes the node "T_H T_H".
				out.println("if(getTableCode().endsWith(\"_H\")){");
				out.tab();
				out.println("retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + "_H" + " " + entity.getTableName() + "_H\", pltQueryBuilder, null);");
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + " " + entity.getTableName() + "\", pltQueryBuilder, null);");
				out.untab();
				out.println("}");
			} else {
				out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + " "
						+ entity.getTableName() + "\", pltQueryBuilder, null);");
			}

			if (isWhereClause)
				generateGetWCForHanoffUsingPS();

			out.println("retVal.setTableName(getTableName());");
			out.println("YFCQueryBuilder qb = new YFCQueryBuilder();");
			out.println("PLTQueryBuilder retQryBuilder = qb.getWhereClausePS(retVal);");
			// The combined builder's WHERE keyword is removed because the result is returned as a
			// parenthesised fragment for the caller to embed.
			out.println("retQryBuilder.removeWhere();");
			out.println("PLTQueryBuilder queryBuilder = new PLTQueryBuilder(this, false);");
			// An empty builder yields an empty result rather than "()".
			out.println("if ( retQryBuilder.hasQueryAdded() ) {");
			out.tab();
			out.println("queryBuilder.appendOpenParenthesis().appendQueryBuilder(retQryBuilder).appendCloseParenthesis();");
			out.untab();
			out.println("}");

			out.println("return queryBuilder;");

		} else {
			out.println("PLTQueryBuilder queryBuilder = new PLTQueryBuilder(this, false);");
			out.println("if ( pltQueryBuilder.hasQueryAdded() ) {");
			out.tab();
			out.println("queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();");
			out.untab();
			out.println("}");
			out.println("return queryBuilder;");
		}

		out.untab();
		out.println("}");

		// One method is written per XML group. Each reads its attributes from the child element
		// named after the group and does nothing if that child is absent.
		for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
			String groupName = (String) i.next();
			if (isWhereClause)
				out.println(
						"protected void getWhereClauseFor" + groupName + "GroupPS(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {");
			else
				out.println("protected void getIntersectWhereClauseFor" + groupName
						+ "GroupPS(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {");
			out.tab();
			out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();
			out.println("boolean notFirst = pltQueryBuilder.hasQueryAdded();");

			for (Iterator i2 = entity.attributeIterator(); i2.hasNext();) {
				Attribute attr = (Attribute) i2.next();
				if (attr.isExcludeFromQuery()) {
					out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName() + "\" ); ");
					continue;
				}

				// Virtual attributes are skipped. Unlike the top-level loop, extended attributes
				// are not filtered out here.
				if ((groupName.equals(attr.getXMLGroup())) && (!attr.isVirtual())) {
					if ((attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
							|| attr.getJavaType().equalsIgnoreCase("double"))
							&& (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration)) {
						Attribute shadowattr = attr.getCaseInsensitiveAttribute();
						String shadow = "null";
						if (shadowattr != null) {
							shadow = "\"" + shadowattr.getColumnName() + "\"";
						}

						out.println("notFirst = addWhereClauseForNonDateDT(\"" + attr.getJavaType() + "\",tableCode,"
								+ "pltQueryBuilder, \"" + attr.getName() + "\",\"" + attr.getXMLName() + "\"," + groupName
								+ "Node,\"" + conditionOp + "\",\"" + attr.getColumnName() + "\"," + attr.isConfiguredForTS()
								+ ",\"" + attr.getTSIndexName() + "\"," + attr.isNullable() + "," + "notFirst" + ","
								+ attr.isCaseInsensitiveSearchEnabled() + "," + shadow + "," + attr.isInUpperCaseOnly() + ","
								+ isCharField(attr) + ");");

					} else {
						genGetWCPS(attr, groupName + "Node", conditionOp);
					}
				}
			}
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}

	}

	/**
	 * Emits the listWithWhere overloads. The overloads without a columns argument delegate with
	 * null columns, and the remaining overloads funnel into listEntitiesWithWhereClause.
	 */
	void generateListWithWhereForPS() {
		String structName = entity.getClassName();
		out.println("/**");
		out.println(" * Select a List of Items given in pltQryBuilder object. ");
		out.println(" * @param pltQryBuilder containing the where clause.");
		out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
		out.println(" * @return the list of items.");

		
		out.println(" */");
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,String orderBy , List aList, int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\tlistWithWhere(ctx,pltQryBuilder,orderBy,aList,aMaxRows,null);");
		out.println("}");
		
		
		
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,String sOrderBy , List aList, int aMaxRows,Set columns) ");
		out.println("throws YFCDBException {");
		
		out.tab();
		out.println("PLTQueryBuilder qb;");

		out.println("String orderBy = sOrderBy;");
		// An empty order-by falls back to DEFAULT_ORDER_BY. If that is also empty, the caller's
		// builder is used unchanged. Otherwise a copy gets the ORDER BY appended, so the caller's
		// builder is left untouched.
		out.println("if ( isVoid(orderBy) ){");
		out.tab();
		out.println("orderBy = DEFAULT_ORDER_BY;");
		out.untab();
		out.println("}");

		out.println("if (YFCCommon.isVoid(orderBy)){");
		out.tab();
		out.println("qb = pltQryBuilder;");
		out.untab();
		out.println("} else {");
		out.tab();
		out.println("qb = new PLTQueryBuilder(pltQryBuilder);");
		out.println("qb.appendSpace().appendOrderBy(orderBy);");
		out.untab();
		out.println("}");

		out.println("listWithWhere(ctx , qb , aList , aMaxRows,columns);");
		out.untab();
		out.println("}");

		out.println("public List<" + structName + "> listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\treturn listWithWhere(ctx,pltQryBuilder,aMaxRows,null);");
		out.println("}");
		out.println("public List<" + structName + "> listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,int aMaxRows,Set columns) ");
		out.tab();
		out.println("throws YFCDBException {");
		out.println("List retVal = new ArrayList();");

		out.println("listWithWhere( ctx, pltQryBuilder, retVal,  aMaxRows,columns);");

		out.println("return retVal;");
		out.untab();
		out.println("}");
		
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\tlistWithWhere(ctx,pltQryBuilder,aList,aMaxRows,null);");
		out.println("}");

		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows,Set columns){ ");
		out.tab();
		out.println("super.listEntitiesWithWhereClause(ctx,pltQryBuilder, aList, aMaxRows,columns);");
		out.untab();
		out.println("}");
		out.println();

		// Exclude only given set of columns from result set
		out.println("public " + "List<" + structName + "> listWithWhereExcludeColumns("
				+ "YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,"
				+ " int aMaxRows, Set<String> columnsToExclude) {");
		out.tab();
		// The selected columns are whatever getColumnSetAfterExclusion returns for the excluded
		// set.
		out.println("Set<String> columns = getColumnSetAfterExclusion(columnsToExclude);");
		out.println("return listWithWhere(ctx, pltQryBuilder, aMaxRows, columns);");
		out.untab();
		out.println("}");
		out.println();
		// list without house keeping fields
		out.println();
		out.println("public " + "List<" + structName + "> listWithWhereWithoutHKFields("
				+ "YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,"
				+ " int aMaxRows) {");
		out.tab();
		// This is the same listing with dbHouseKeepingColumns passed as the exclusion set.
		out.println("return listWithWhereExcludeColumns(ctx, pltQryBuilder, aMaxRows, dbHouseKeepingColumns);");
		out.untab();
		out.println("}");
		out.println();

		generateIndexedListMethods();
		generateDistinctWithWhereMethod();
		generateListWithWhereUncommitedForPS();
	}

	/**
	 * Emits a listing that runs under uncommitted isolation. The saved isolation state is restored
	 * in finally, so the context is reset even when the query throws.
	 */
	private void generateListWithWhereUncommitedForPS() {

		out.println("public List listWithWhereUnCommited(YFCDBContext"
				+ " ctx,PLTQueryBuilder pltBuilder,int aMaxRows) {");
		out.tab();
		out.println("Object isolationState = ctx.getIsolationLevelState();");
		out.println("try {");
		out.tab();
		out.println("setIsolationLevelUncommited(ctx);");
		out.println("return listWithWhere(ctx,pltBuilder, aMaxRows);");
		out.untab();
		out.println("} finally {");
		out.tab();
		out.println("ctx.resetIsolationLevelState(isolationState);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");

	}

}

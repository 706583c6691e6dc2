package com.pelmevel.tools.entityguru.generator;

import java.util.Iterator;

// Generates the hang-off relationship query builders and the extended where-clause
// builder for the PS query methods, plus a small isHistory() method.
public class EntityDBHomeGenerator extends EntityGenerator {
	private static int iMinColumnsToTriggerOptimizedClassGeneration;

	EntityRepository entityRepository = null;

	Entity entity = null;
	private void generateGetWCForHanoffUsingPS() {

		out.println();
		out.println("YFCElement eHangoff = element.getChildElement(\"Extn\");");
		out.println("if(eHangoff != null)	{");
		out.tab();
		// Every emitted line must sit inside the "if(eHangoff != null)" block opened above; the
		// closing brace after the loop depends on that tab being balanced.
		Iterator i = entity.relationShipIterator();
		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			// Only real hang-off relationships produce a query node; virtual ones or non-hang-off
			// ones emit nothing.
			if (rs.isVirtual() || !rs.isHangOff())
				continue;

			Entity child = entityRepository.getEntity(rs.getEntityName());
			// Only bidirectional one-to-many relationships with this entity as parent are joined,
			// so the child list element maps to many child rows.
			if (!(isParent(entity, rs) && "Bidirectional".equals(rs
					.getType()) && rs.getCardinality().equals("OneToMany")))
				continue;

			out.println("YFCElement " + rs.getChildListXMLName() + "= eHangoff.getChildElement(\""
					+ rs.getChildListXMLName() + "\");");
			out.println("if(" + rs.getChildListXMLName() + "!= null)	{");
			out.tab();
			out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
					+ ".getChildElement(" + "\"" + rs.getChildXMLName()
					+ "\") ;");
			out.println("if ( " + rs.getChildXMLName() + " != null ) {");
			out.tab();

			// A child with history gets a node whose table and where clause are chosen at runtime:
			// the "_H" table and its DBHome when this home's table code ends in "_H", the live
			// table otherwise.
			if(child.isHasHistory()) {
				out.println("YFCQueryBuilder.EntityNode "+rs.getChildXMLName()+"Node = null;");
				out.println("if(getTableCode().endsWith(\"_H\")){");
				out.tab();
				// The table string repeats the name as its own alias, e.g. "ORDER_LINE_H
				// ORDER_LINE_H", so the relationship clause can qualify columns by table name.
				out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""
						+ child.getTableName() + "_H " + child.getTableName() + "_H\", "
						+ child.getClassName() + "_HDBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
						+ " ),null);");
				out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "_H" + "\");");
				out.untab();
				out.println("}else{");
				out.tab();
				out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""
						+ child.getTableName() + " " + child.getTableName() + "\", "
						+ child.getClassName() + "DBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
						+ " ),null);");
				out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "\");");
				out.untab();
				out.println("}");
			}else {
			out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node" + " = new "
					+ "YFCQueryBuilder.EntityNode" + "(\"" + child.getTableName()
					+ " " + child.getTableName() + "\", "
					+ child.getClassName() + "DBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
					+ " ),null);");
			out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "\");");
			}
						
			String relWC = getWhereClauseForRelationship(rs,child,entity);
			String relWCForHist = getWhereClauseForRelationshipForHistory(rs, child,entity);
			// The join condition follows the parent's history flag, not the child's, so a history
			// parent joins through the history form of the relationship clause.
			if(entity.isHasHistory()) {
					out.println("if(getTableCode().endsWith(\"_H\")){");
					out.tab();
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWCForHist+ "\");");
					out.untab();
					out.println("}else{");
					out.tab();
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC+ "\");");
					out.untab();
					out.println("}");
			}else {			
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC+ "\");");
			}
			
			out.println("retVal.addChild(" + rs.getChildXMLName()
					+ "Node" + ");");
		
			// Two untabs and braces close the list-element and child-element checks opened for
			// this relationship, in reverse order.
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
		out.println();

	}
	/**
	 * Emits a method that builds a query from the extended attributes of the element and its Extn
	 * child. conditionOp is pasted into each generated condition, and isWhereClause also adds the
	 * Intersect child.
	 */
	private void generateGetExtendedWCForPS(String funcName, String conditionOp, boolean isWhereClause) 
	{
		
		out.println("public  PLTQueryBuilder  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(this, false);");
		// The generated notFirst flag tracks whether a condition has been added, so later
		// conditions are joined with AND.
		out.println("boolean notFirst = false;");

		Iterator j = entity.attributeIterator();
		while (j.hasNext()) {
			Attribute attr = (Attribute) j.next();
			// Attributes in an XML group are handled in the group loop below; this pass covers
			// only ungrouped, stored, extended attributes.
			if (attr.getXMLGroup() != null || attr.isVirtual() || !attr.isExtended()) {
				continue;
			}
			if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
					|| attr.getJavaType().equalsIgnoreCase("double")) {
				// For wide entities, String, long and double attributes become one
				// addWhereClauseForNonDateDT call that returns the updated notFirst, which keeps
				// the generated method short. Other types, or entities below the threshold, fall
				// through to genGetWCPS.
				if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration) {
					Attribute shadowattr = attr.getCaseInsensitiveAttribute();
					String shadow = "null";
					// The shadow column name is passed quoted, or as the literal null when the
					// attribute has no case-insensitive counterpart.
					if (shadowattr != null)
						shadow = "\"" + shadowattr.getColumnName() + "\"";
					out.println(new StringBuilder().append("notFirst = addWhereClauseForNonDateDT(\"")
							.append(attr.getJavaType()).append("\",tableCode,pltQueryBuilder, \"").append(attr.getName())
							.append("\",\"").append(attr.getXMLName())
							.append("\",element,\"").append(conditionOp).append("\",\"").append(attr.getColumnName())
							.append("\",").append(attr.isConfiguredForTS()).append(",\"").append(attr.getTSIndexName())
							.append("\",").append(attr.isNullable()).append(",").append("notFirst").append(",")
							.append(attr.isCaseInsensitiveSearchEnabled()).append(",").append(shadow).append(",")
							.append(attr.isInUpperCaseOnly()).append(",").append(isCharField(attr)).append(");")
							.toString());
					continue;
				}
			}
			genGetWCPS(attr, "element", conditionOp);
		}

		Iterator i = entity.getXMLGroups().iterator();
		while (i.hasNext()) 
		{
			String groupName = (String) i.next();
			// Only the Extn group is queried; other XML groups are skipped.
			if (!"Extn".equalsIgnoreCase(groupName))			
				continue;
			out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();

			Iterator j1 = entity.attributeIterator();
			while (j1.hasNext()) {
				Attribute attr = (Attribute) j1.next();
				if (!groupName.equals(attr.getXMLGroup()) || attr.isVirtual() || !attr.isExtended()) {
					continue;
				}
				if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
						|| attr.getJavaType().equalsIgnoreCase("double")) {
					if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration) {
						Attribute shadowattr = attr.getCaseInsensitiveAttribute();
						String shadow = "null";
						if (shadowattr != null)
							shadow = "\"" + shadowattr.getColumnName() + "\"";
						out.println(new StringBuilder().append("notFirst = addWhereClauseForNonDateDT(\"")
								.append(attr.getJavaType()).append("\",tableCode,pltQueryBuilder, \"")
								.append(attr.getName()).append("\",\"").append(attr.getXMLName()).append("\",")
								.append(groupName).append("Node,\"").append(conditionOp).append("\",\"")
								.append(attr.getColumnName()).append("\",").append(attr.isConfiguredForTS())
								.append(",\"").append(attr.getTSIndexName()).append("\",").append(attr.isNullable())
								.append(",").append("notFirst").append(",").append(attr.isCaseInsensitiveSearchEnabled())
								.append(",").append(shadow).append(",").append(attr.isInUpperCaseOnly()).append(",")
								.append(isCharField(attr)).append(");").toString());
						continue;
					}
				}
				genGetWCPS(attr, groupName + "Node", conditionOp);
			}
			out.untab();
			out.println("}");
		}
		if (isWhereClause) {
			out.println("YFCElement intersect = element.getChildElement("+"\"Intersect\""+");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect,tableCode);"); 
			out.println("if (!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded()){");
			out.tab();
			// The intersect clause is ANDed only after an earlier condition. Otherwise it becomes
			// the first condition and sets notFirst.
			out.println("if (notFirst){");
			out.tab();
			out.println("pltQueryBuilder.appendAND().appendQueryBuilder( sIntersectWith);");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("pltQueryBuilder.appendQueryBuilder( sIntersectWith);");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.println("return pltQueryBuilder;");
		out.untab();
		out.println("}");

	}

	private void generateIsHistory() {
		// The numeric arguments go to out.println as they are; this method adds nothing to them.
		out.println(1);
		out.println("public boolean isHistory() {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.println(2);
	}

}

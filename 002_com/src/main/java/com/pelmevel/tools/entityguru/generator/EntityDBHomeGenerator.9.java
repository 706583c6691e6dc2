package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Arrays;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {

    EntityRepository entityRepository = null;

    Entity entity = null;

    private void generateGetWCNodeExtn() {
        out.println("protected  YFCQueryBuilder.EntityNode  getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {");
        out.tab();
        out.println("YFCQueryBuilder.EntityNode retVal = null; ");
        out.println("if ( useQryBldr ) {");
        out.tab();
        out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);");
        out.println("pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));");
        // The calling-organization restriction is generated only for entities with org/node
        // configuration. At runtime it applies only with a context, and only when the element does
        // not already carry both the org column and the calling org.
        if(entity.isOrgNodeConfigured()) {
        out.println("if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)) {");
        out.tab();
        out.println("if (element.hasAttribute(\"CallingOrganizationCode\") || element.hasAttribute(\"CallingNodeKey\")) {");
        out.tab();
        // The generated code writes TableName, OrgColumnName and NodeColumnName onto the caller's
        // element before the config manager builds the calling-org clause, so the input element is
        // modified.
        out.println("element.setAttribute(\"TableName\", getTableName());");
        out.println("element.setAttribute(\"OrgColumnName\", getOrgColumnName());");
        out.println("element.setAttribute(\"NodeColumnName\", getNodeColumnName());");
        out.println("PLTQueryBuilder callingOrgQryBlrd= getConfigManagerInstance().getCallingOrgWhereClausePS(ctx,element);");
        out.println("if ( !isVoid(callingOrgQryBlrd) && callingOrgQryBlrd.hasQueryAdded())\t{");
        out.tab();
        // AND is added only when a main clause already exists. The calling-org clause is wrapped
        // in parentheses so that any OR inside it cannot bind with the surrounding conditions.
        out.println("if (pltQueryBuilder.hasQueryAdded())");
        out.tab();
        out.println("pltQueryBuilder.appendAND();");
        out.untab();
        out.println("pltQueryBuilder.appendOpenParenthesis().appendQueryBuilder(callingOrgQryBlrd).appendCloseParenthesis();");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        }
        // The node name is the table name, two spaces, then the table code. For example, a table
        // named with code T gives the name "TABLE  T".
        out.println("retVal = new YFCQueryBuilder.EntityNode(getTableName() +\"  \" + getTableCode(),pltQueryBuilder,null);");
        out.untab();
        out.println("}else {");
        out.tab();
        // This is the string-based counterpart of the query-builder branch above. Both branches
        // must apply the same calling-org rules.
        out.println("StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));");
        if(entity.isOrgNodeConfigured()){
        out.println("if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)) {");
        out.tab();
        out.println("if (element.hasAttribute(\"CallingOrganizationCode\") || element.hasAttribute(\"CallingNodeKey\")) {");
        out.tab();
        out.println("element.setAttribute(\"TableName\", getTableName());");
        out.println("element.setAttribute(\"OrgColumnName\", getOrgColumnName());");
        out.println("element.setAttribute(\"NodeColumnName\", getNodeColumnName());");
        out.println("String sCallingWhere= getConfigManagerInstance().getCallingOrgWhereClause(ctx,element);");
        out.println("if ( !isVoid(sCallingWhere))\t{");
        out.tab();
        // This follows the same rule as the builder branch: the " AND " separator is added only to
        // a non-empty clause, and the calling clause is parenthesised.
        out.println("if (sWhereClause.length() > 0)");
        out.tab();
        out.println("sWhereClause.append(\" AND \");");
        out.untab();
        out.println("sWhereClause.append(\"(\").append(sCallingWhere).append(\")\");");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        }
        out.println("retVal = new YFCQueryBuilder.EntityNode(getTableName() +\"  \" + getTableCode(),sWhereClause.toString(),null);");
        out.untab();
        out.println("}");
        // The context and table name are set after either branch, so both kinds of node carry
        // them.
        out.println("retVal.setContext(ctx);");
        out.println("retVal.setTableName(getTableName());");
        out.println("return retVal;");
        out.untab();
        out.println("}");
        out.println(1);
        out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {");
        out.tab();
        boolean bHangoff = false;
        // eHangOff is declared only when the entity has a hang-off and is not one itself. The
        // generated references to it are emitted under the same condition, so they always have a
        // declaration.
        if (entity.hasHangoff() && !entity.isHangOff()) {
            out.println("YFCElement eHangOff = element.getChildElement(\"Extn\");");
            bHangoff = true;
        }
        out.println("YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);");

        for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
            // Now handle relationships.
            RelationShip rs = (RelationShip) i.next();
            // Virtual relationships produce no join node in the where-clause tree.
            if (rs.isVirtual()) {
                continue;
            }
            // Handle ChildListXMLName (OneToMany case)
            if (isParent(entity, rs)) {
                if ("Bidirectional".equals(rs.getType())) {
                    if (rs.getCardinality().equals("OneToMany")) {
                        Entity child = entityRepository.getEntity(rs.getEntityName());
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            // This opens a guard block around the hang-off child lookup. The
                            // matching extra closing brace is emitted further down under the
                            // identical condition.
                            out.println("if(eHangOff != null)\t{");
                            out.tab();
                            out.println("YFCElement  " + rs.getChildListXMLName() + " = eHangOff.getChildElement(\""
                                    + rs.getChildListXMLName() + "\") ;");
                        } else {
                            out.println("YFCElement  " + rs.getChildListXMLName() + " = element.getChildElement(\""
                                    + rs.getChildListXMLName() + "\") ;");
                        }
                        out.println("if ( " + rs.getChildListXMLName() + " != null ) {");
                        out.tab();
                        if (rs.isMultiChildCriteriaSupport()) {
                            // Generate code to handle multiple child criteria
                            // support
                            out.println("if ( " + rs.getChildListXMLName() + ".getBooleanAttribute(\"ConsiderAllChildCriteria\")" + ") {");
                            out.tab();
                            out.println("YFCNodeList ListOf" + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
                                    + ".getElementsByTagName(\"" + rs.getChildXMLName() + "\");");
                            // The generated loop reuses the name i. Each relationship's loop sits
                            // inside its own if block, so several multi-child relationships do not
                            // collide.
                            out.println("for (Iterator i = ListOf" + rs.getChildXMLName() + ".iterator(); i.hasNext();) {");
                            out.tab();
                            out.println("YFCElement " + rs.getChildXMLName() + " = (YFCElement)i.next();");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            String relWC = getWhereClauseForRelationship(rs, child, entity);
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            // Each child under the list becomes its own node flagged for
                            // multi-child criteria, so every child's criteria are added to the
                            // query, not just the first child's.
                            out.println(rs.getChildXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            String childCols = getRelationShipAttributes(rs, child, entity, "COLUMNS", false);
                            String parentXMLNames = getRelationShipAttributes(rs, child, entity, "XMLNAMES", false);
                            out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                            out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            out.untab();
                            out.println("}");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Closing For Loop
                            out.untab();
                            out.println("}");
                            // Closing if ( ConsiderAllChildCriteria )
                            out.untab();
                            // When ConsiderAllChildCriteria is not set, only the first child
                            // element of the list contributes criteria.
                            out.println("}else {");
                            out.tab();
                            // Ends ConsiderAllChildCriteria = Y
                            // Generate code to handle only first child criteria
                            // support
                            out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName() + ".getChildElement(\""
                                    + rs.getChildXMLName() + "\") ;");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Ends ConsiderAllChildCriteria != Y
                            out.untab();
                            out.println("}");
                            // This closes the eHangOff guard opened for hang-off relationships. It
                            // must stay in step with the condition that opened it.
                            if (!entity.isHangOff() && rs.isHangOff()) {
                                out.untab();
                                out.println("}");
                            }
                            // Closing if ( rs.getChildListXMLName() != null) 
                            out.untab();
                            out.println("}");
                        } else {
                            // Support for only 0,1 cardinality elements
                            out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
                                    + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            String relWC = getWhereClauseForRelationship(rs, child, entity);
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            String childCols = getRelationShipAttributes(rs, child, entity, "COLUMNS", false);
                            String parentXMLNames = getRelationShipAttributes(rs, child, entity, "XMLNAMES", false);
                            out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                            out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                            out.println(rs.getChildXMLName() + "Node.setDBHome(" + child.getClassName() + "DBHome.getInstance());");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Closing if ( rs.getChildListXMLName() != null) 
                            out.untab();
                            out.println("}");
                            if (!entity.isHangOff() && rs.isHangOff()) {
                                out.untab();
                                out.println("}");
                            }
                        }
                    } else if (rs.getCardinality().equals("OneToOne")) {
                        Entity aChild = entityRepository.getEntity(rs.getEntityName());
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            out.println("if(eHangOff != null)\t{");
                            out.tab();
                            out.println("YFCElement  " + rs.getChildXMLName() + " = eHangOff.getChildElement(\""
                                    + rs.getChildXMLName() + "\") ;");
                        } else {
                            out.println("YFCElement  " + rs.getChildXMLName() + " = element.getChildElement(\"" + rs.getChildXMLName()
                                    + "\") ;");
                        }
                        out.println("if ( " + rs.getChildXMLName() + " != null)  {");
                        out.tab();
                        String relWC = getWhereClauseForRelationship(rs, aChild, entity);
                        out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + aChild.getClassName()
                                + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                        if (rs.isMultiChildCriteriaSupport()) {
                            out.println(rs.getChildXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                        }
                        out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                        String childCols = getRelationShipAttributes(rs, aChild, entity, "COLUMNS", false);
                        String parentXMLNames = getRelationShipAttributes(rs, aChild, entity, "XMLNAMES", false);
                        out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                        out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                        out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                        out.println(rs.getChildXMLName() + "Node.setDBHome(" + aChild.getClassName() + "DBHome.getInstance());");
                        // Closing if ( rs.getChildXMLName() != null) 
                        out.untab();
                        out.println("}");
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            out.untab();
                            out.println("}");
                        }
                    }

                }
            }
            // When this entity is the child side, the parent's criteria come from a child element
            // named after the relationship's XML name. The parent home builds that node, and the
            // attribute lists are requested with the flag set to true for the reverse direction.
            if (isChild(entity, rs)) {
                Entity parent = entityRepository.getEntity(rs.getForeignEntity());
                out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\"" + rs.getXMLName() + "\") ;");
                // This comment is emitted into the generated source.
                out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
                out.println("if ( " + rs.getXMLName() + "Element != null)  {");
                out.tab();
                String relWC = getWhereClauseForRelationship(rs, entity, parent);
                out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName() + "Node = " + parent.getClassName()
                        + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getXMLName() + "Element,useQryBldr);");
                if (rs.isMultiChildCriteriaSupport()) {
                    out.println(rs.getXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                }
                out.println(rs.getXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                String childCols = getRelationShipAttributes(rs, entity, parent, "COLUMNS", true);
                String parentXMLNames = getRelationShipAttributes(rs, entity, parent, "XMLNAMES", true);
                out.println(rs.getXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                out.println(rs.getXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                out.println(rs.getXMLName() + "Node.setDBHome(" + parent.getClassName() + "DBHome.getInstance());");
                out.println("retVal.addChild(" + rs.getXMLName() + "Node);");
                // Closing if ( rs.getXMLName() != null) 
                out.untab();
                out.println("}");
            }
        }
        out.println("return retVal;");
        out.untab();
        out.println("}");
        out.println(1);
    }

    private void generateSelectWithKeyForTableWithSharedKeyAttributes() {
        // Now see if any unique index exists for this entity, find the
        // strictest among them as whereClause.
        out.println("private String getStrictestSelectWithKeyWhereClause(YFCDBContext ctx,YFCElement element) {");
        out.tab();
        out.println("String whereClause = null;");
        out.println("int matchedCardinality = 0;");
        for (Iterator i = entity.getIndices().iterator(); i.hasNext();) {
            Index index = (Index) i.next();
            if (!index.isUnique()) {
                continue;
            }
            index.getColumnNames();
            Attribute[] attrs = index.getAttributes();
            // matchedCardinality makes the unique index with the most attributes win when several
            // are fully present in the element. For example, with a 2-column and a 3-column index
            // both present, the 3-column where clause is kept. On a tie, the strict less-than
            // keeps the index met first in iteration order.
            out.println("if ( " + getXMLExistanceCheck(attrs, "element", "&&") + " && matchedCardinality <" + attrs.length + ")" + " {");
            out.tab();
            generateIsNullVariables(attrs, "element");
            out.println("whereClause =  " + getWC(attrs, "element") + " ;");
            out.println("matchedCardinality =  " + attrs.length + ";");
            out.untab();
            out.println("}");
        }
        out.println("return whereClause;");
        out.untab();
        out.println("}");
    }

    private void generateSelectWithKey() {
        boolean entityHasSharedkeys = hasSharedKeyAttribute(entity);
        if (entityHasSharedkeys) {
            generateSelectWithKeyForTableWithSharedKeyAttributes();
        }

        out.println("public  " + entity.getClassName() + "     selectWithKey(YFCDBContext ctx,YFCElement element) {");
        out.tab();
        out.println("String whereClause = null;");
        if (entity.usePreparedStmtForSelect()) {
            out.println("Object [] arr = null; ");
        }
        
        boolean useColonyMap = (entity.getColonyMap() != null);
        boolean usePkForColony = EntityClassGenerator.keyDeterminesColony(entity);
        boolean needsPartition = useColonyMap || usePkForColony;
        
        if(useColonyMap) {
            out.println("String colonyId = null;");
        }
        if(usePkForColony) {
            out.println("String primaryKeyForColony = null;");
        }

        String pks[] = entity.getPrimaryKey();
        Attribute pkAttr[] = new Attribute[pks.length];
        for (int i=0; i<pks.length; i++) {
            pkAttr[i] = entity.getAttribute(pks[i]);
        }
        if (entity.usePreparedStmtForSelect()) {
            // Any single primary-key attribute being present is enough to take this branch,
            // because the existence check is joined with ||.
            out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ){ ");
            out.tab();
            generateIsNullVariables(pkAttr, "element");
            out.println("whereClause =  " + getWCPS(pkAttr, "element") + " ;");
            genWCPSArr("arr", pkAttr, "element");
            
            // a single PK attribute mapped to the colony gives the colony Id
            if(pkAttr.length == 1 && isColonyMapAttribute(pkAttr[0])) {
                generateGetColonyIdFromXML("colonyId", "element", pkAttr[0]);
            }
            
            // the key determines the colony, so keep the PK for the colony lookup
            if(usePkForColony) {
                // Only the first primary-key attribute is kept for the colony lookup. For a
                // composite key, the remaining key attributes do not take part.
                out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
            }
            
            out.untab();
            out.println("}");
        } else {
            out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ) {");
            out.tab();
            generateIsNullVariables(pkAttr, "element");
            out.println("whereClause =  " + getWC(pkAttr, "element") + " ;");
            
            // a single PK attribute mapped to the colony gives the colony Id
            if(pkAttr.length == 1 && isColonyMapAttribute(pkAttr[0])) {
                generateGetColonyIdFromXML("colonyId", "element", pkAttr[0]);
            }
            
            // the key determines the colony, so keep the PK for the colony lookup
            if(usePkForColony) {
                out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
            }
            
            out.untab();
            out.println("}");
        }
        if (entityHasSharedkeys) {
            // This is emitted directly after the closing brace of the primary-key block, so it
            // chains as else-if onto that block. Anything printed between them would break the
            // chain. It returns at once through selectWithWhere, so the colony and partition logic
            // below is never reached for shared-key lookups.
            out.println("else if (( whereClause=getStrictestSelectWithKeyWhereClause(ctx,element) ) != null) {");
            out.tab();
            out.println("return selectWithWhere(ctx,whereClause);");
            out.untab();
            out.println("}");
        }
        for (Iterator i = entity.getIndices().iterator(); i.hasNext();) {
            Index index = (Index) i.next();
            if (!index.isUnique()) {
                continue;
            }
            index.getColumnNames();
            Attribute[] attrs = index.getAttributes();
            // A unique index with the same attributes as the primary key is skipped, because the
            // primary-key branch above already covers it. Arrays.equals compares the attributes
            // element by element and in order, so the same columns in a different order are not
            // skipped.
            if (Arrays.equals(attrs, pkAttr)) {
                continue;
            }
            if (entity.usePreparedStmtForSelect()) {
                // These else-if branches are tried in index iteration order. The first index with
                // any of its attributes present wins, because the check is joined with ||, not &&.
                out.println("else if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) { ");
                out.tab();
                generateIsNullVariables(attrs, "element");
                out.println("whereClause = " + getWCPS(attrs, "element") + " ;");
                genWCPSArr("arr", attrs, "element");
                
                // a single-attribute unique key mapped to the colony gives the
                // colony Id
                if(attrs.length == 1 && isColonyMapAttribute(attrs[0])) {
                    generateGetColonyIdFromXML("colonyId", "element", attrs[0]);
                }
                
                out.untab();
                out.println("}");
            } else {
                out.println("else if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) {");
                out.tab();
                generateIsNullVariables(attrs, "element");
                out.println("whereClause = " + getWC(attrs, "element") + " ;");

                if(attrs.length == 1 && isColonyMapAttribute(attrs[0])) {
                    generateGetColonyIdFromXML("colonyId", "element", attrs[0]);
                }
                
                out.untab();
                out.println("}");
            }
        }
        // No key or unique index matched the element, so the generated select returns null rather
        // than running an unrestricted query.
        out.println("if ( whereClause == null ){ ");
        out.tab();
        out.println("return null;");
        out.untab();
        out.println("}else {");
        out.tab();
        
        // if this entity has a colony and a value for colony id is found then
        // the code below ensures that the query is executed on the colony
        if(useColonyMap || usePkForColony) {
            out.println("String partitionId = null;");
            
            if(useColonyMap) {
                out.println("if(colonyId != null) {");
                    out.tab();
                        // The partition label is the table name followed by ".selectWithKey". The
                        // colony id is then supplied as the ColonyId fact for this pushed
                        // partition.
                        out.println("partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getTableName() + ".selectWithKey\");");
                        out.println("ctx.getPoolResolver().addFact(\"ColonyId\", colonyId);");
                    out.untab();
                out.println("}");
            }
            
            if(usePkForColony) {
                // When the entity also has a colony map, this branch is emitted as an else-if. A
                // colony id found from the XML therefore takes priority, and the primary key is
                // added as a fact only when no colony id was resolved. Without a colony map it is
                // emitted as a plain if.
                out.println((useColonyMap ? "else " : "") + "if(primaryKeyForColony != null) {");
                    out.tab();
                        out.println("partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getTableName() + ".selectWithKey\", true);");
                        out.println("ctx.getPoolResolver().addFact(\"PrimaryKey\", primaryKeyForColony);");
                    out.untab();
                out.println("}");
            }
            
            out.println("try {");
            out.tab();
        }
        
        
        if (entity.usePreparedStmtForSelect()) {
            out.println("YFCEntity retVal = invokeSelect(ctx, element, whereClause, arr);");
            String extraCondition = "";
            if(usePkForColony) {
                // When the key determines the colony and a primary key was captured, a miss in the
                // resolved partition returns null and the fallback select is not tried. The
                // fallback runs only when no key-based partition was pushed.
                extraCondition = " && primaryKeyForColony == null";
            }
            out.println("if(retVal == null" + extraCondition + ") {");
                out.tab();
                out.println("retVal = invokeSelectFromFallback(ctx, element, whereClause, arr);");
                out.untab();
            out.println("}");
                
            out.println("return (" + entity.getClassName() + ")retVal;");
        } else {
            out.println("return selectWithWhere(ctx,whereClause);");
        }
        
        // This condition must match the one that opened the try at the partition setup, because
        // both are useColonyMap or usePkForColony. If they diverged, the generated braces would
        // not balance. partitionId stays null when neither a colony id nor a primary key was
        // found, so the finally pops only a partition that was actually pushed.
        if(needsPartition) {
            // close the try and add a finally that pops the partition
            out.untab();
            out.println("} finally {");
                out.tab();
                out.println("if(partitionId != null) {");
                    out.tab();
                    out.println("ctx.getPoolResolver().popPartition(partitionId);");
                    out.untab();
                out.println("}");
                out.untab();
            out.println("}");
        }
        out.untab();
        out.println("}");
        // The first untab closes the else block of whereClause == null. This one, together with
        // the brace below, closes the selectWithKey method itself.
        out.untab();


        out.println("}");
    }
    
    private void generateGetColonyIdFromXML(String colonyIdVar, String elemVar, Attribute attr) {
        String getAttr = elemVar + ".getAttribute(\"" + attr.getXMLName() + "\")"; 
        // ctx here names the parameter of the generated selectWithKey, not a field of this
        // generator. This must only be called when the entity has a colony map, or getColonyMap()
        // would be null.
        out.println(colonyIdVar + " = ColonyConfig.getInstance().getColonyIdMapping(ctx, \"" + entity.getColonyMap().getMapType() + "\", " + getAttr + ");");
    }
    
    /**
     * The check is true only for CHAR and NCHAR. A null type gives false, because equals is called
     * on the literal.
     */
    private boolean isCharField(Attribute attr) {
        if ("CHAR".equals(attr.getType())) {
            return true;
        }
        if ("NCHAR".equals(attr.getType())) {
            return true;
        }
        return false;
    }
    
    private boolean isColonyMapAttribute(Attribute attr) {
        // This is false whenever the entity has no colony map. Otherwise it compares column names,
        // not XML names.
        if(entity.getColonyMap() != null && YFCCommon.equals(entity.getColonyMap().getAttribute().getColumnName(), attr.getColumnName())) {
            return true;
        }
        return false;
    }
    
    /**
     * For example, an XML name of OrderNo gives the name isOrderNoNull.
     */
    private String getIsNullName(Attribute attr) {
        return "is" + attr.getXMLName() + "Null";
    }

}

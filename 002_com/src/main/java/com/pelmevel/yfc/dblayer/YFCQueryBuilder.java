package com.pelmevel.yfc.dblayer;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YFCQueryBuilder {
    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCQueryBuilder.class);

    public static class EntityNode {
        private String name;

        public EntityNode(String naMe, String coNdition,
                String realtionshiP) {
            setName(naMe);
            setCondition(coNdition);
            setRelationShip(realtionshiP);

        }

    public EntityNode(String naMe, PLTQueryBuilder pltQryBuilder,
                    String realtionshiP) {
            setName(naMe);
            setPltQryBuilder(pltQryBuilder);
            setRelationShip(realtionshiP);
        }

        private String condition;

        private String relationShip;

        private PLTQueryBuilder pltQryBuilder = null;

        private List children = new ArrayList();

        private String MultiChildCriteriaSupport;

        private YFCDBContext ctx = null;

        private String tableName;

        private YFCEntityDBHome dbHome = null;

        /**
         * @return Returns the name.
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name to set.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return Returns the condition.
         */
        public String getCondition() {
            return condition;
        }

        /**
         * @param condition The condition to set.
         */
        public void setCondition(String condition) {
            this.condition = condition;
        }

        /**
         * @return Returns the relationShip.
         */
        public String getRelationShip() {
            return relationShip;
        }

        /**
         * @param relationShip The relationShip to set.
         */
        public void setRelationShip(String relationShip) {
            this.relationShip = relationShip;
        }

        public List getChildren() {
            return children;
        }

        public void addChild(EntityNode node) {
            children.add(node);
        }

        public void setPltQryBuilder(PLTQueryBuilder pltQryBuilder) {
            this.pltQryBuilder = pltQryBuilder;
        }

        public PLTQueryBuilder getPltQryBuilder() {
            return pltQryBuilder;
        }

        public String getMultiChildCriteriaSupport() {
            return MultiChildCriteriaSupport;
        }

        public void setMultiChildCriteriaSupport(
                String multiChildCriteriaSupport) {
            MultiChildCriteriaSupport = multiChildCriteriaSupport;
        }

        public void setContext(YFCDBContext actx) {
            this.ctx = actx;
        }

        public YFCDBContext getContext() {
            return this.ctx;
        }

        public void setTableName(String sTableName) {
            this.tableName = sTableName;
        }

        public String getTableName() {
            return this.tableName;
        }

        public void setDBHome(YFCEntityDBHome dbhome) {
            this.dbHome = dbhome;
        }

        public YFCEntityDBHome getDBHome() {
            return this.dbHome;
        }

        // We use the following 2 elements only to support multi
        // table search criteria. Example a join on Shipment,
        // ShipmentLine and Order with a where clause on Shipment.Attr1
        // and Order.Attr1
        // The search list-out will have 2 child nodes Shipment and Order, and
        // for an inClause transformation to work, we'll need to maintain a
        // non-static info on how to relate parentColumns to the childColumns.
        // _parentColumns > comma saperated list of parent columns in which
        // values needs to be picked up from (ParentOrder.OrderNo > in the
        // example)
        // _childAttrs > we need to access the child xml attrs in a collection
        // and query the table using those attributes (Order.OrganizationCode >
        // in the example)
        // WILL NOT SUPPORT ANY MULTILEVEL JOIN CONDITIONS; ASSUMING ALL MULTI
        // TABLE JOINS ONLY AT THE LEVEL OF MAIN TABLE JOIN.
        private String parentColumns = null;

        private String childXMLNames = null;

        // INVARIANT CONDITION; CALLER MUST SET PARENTCOLS AND CHILDATTRS AS COMMA 
        // SEPARATED VALUES; WE DO N0T VALIDADTE THEIR SIZE; THE LATER IS MANDATORY

        public void setParentColumns(String columnNames) {
            this.parentColumns = columnNames;
        }

        // HELPER METHOD FOR THE CALLER
        public List<String> getParentColumns() {
            List<String> x = new ArrayList();
            // This throws if setParentColumns was never called. Empty tokens are skipped, so
            // "A,,B" gives [A, B].
            StringTokenizer st = new StringTokenizer(this.parentColumns, ",");
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                x.add(str);
            }
            return x;
        }

        public void setChildXMLAttrs(String xmlNames) { 
            this.childXMLNames = xmlNames;
        }

        // HELPER METHOD FOR THE CALLER
        public List<String> getChildXMLAttrNames() {
            List<String> x = new ArrayList();
            StringTokenizer st = new StringTokenizer(this.childXMLNames, ",");
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                x.add(str);
            }
            return x;
        }
    }
      
    public static interface TableJoinHandler {
    
        /**
         * Returns whether a new database statement has to be created for the given tables or not.
         * @param sTableName1 first table name
         * @param sTableName2 second table name
         * @return true to create a new statement, false to create a join, null to let YFCQueryBuilder 
         * decide on the action based on its current implementation. 
         */
        public Boolean isNewStatementRequired (String sTableName1, 
                                                    String sTableName2);

    }
    
    public static int getMaxAllowed() {
        return maxAllowed;
    }

    /**
     * The handler is static and so applies to every builder in the JVM. The previous handler is
     * returned so that the caller can restore it.
     */
    public static TableJoinHandler setTableJoinHandler( TableJoinHandler newHandler)
    {
        TableJoinHandler oldHandler = tableJoinHandler;
        tableJoinHandler = newHandler;
        return oldHandler;
    }
    
    // By default, duplicateChildElementSupport is set to false
    
    private boolean duplicateChildElementSupport =false;
    
     public boolean getDuplicateChildElementSupport() {
        return this.duplicateChildElementSupport;
    }

    public void setDuplicateChildElementSupport(
            boolean duplicateChildElementSupport) {
        this.duplicateChildElementSupport = duplicateChildElementSupport;
    }
    
    StringBuffer sbuf = null;

    private void reset() {
        sbuf = new StringBuffer();
    }

    PLTQueryBuilder mainQryBuilder = null;

    private void initQryBuilder(EntityNode node) {

        // Without a DB home, the builder is keyed by the node's table name alone.
        if (node.getDBHome() == null) {
            this.mainQryBuilder = new PLTQueryBuilder(true);
            mainQryBuilder.setCurrentTable(node.getTableName());
        } else
            this.mainQryBuilder = new PLTQueryBuilder(node.getDBHome(), true);
    }

    Comparator compForEntityNode = new Comparator() {
        public int compare(Object o1, Object o2) {
            // Only EntityNode instances of the same class can be compared. A null relationship
            // causes a NullPointerException during sorting.
            if (o1 instanceof EntityNode && o1.getClass() == o2.getClass()) {
                String str1 = ((EntityNode) o1).getRelationShip();
                String str2 = ((EntityNode) o2).getRelationShip();
                return str1.compareTo(str2);
            } else {
                throw new IllegalArgumentException("ARGUMENTS DO NOT MATCH");
            }
        }
    };
    
    // Default of 999, unless overridden by the sci.max.in.clause system property
    private static int maxAllowed = 0;
    private static TableJoinHandler tableJoinHandler=null;
    static {
            String sMaxAllowed = System.getProperty("sci.max.in.clause");
            // A non-numeric property value makes parseInt throw during class initialisation, which
            // makes the class unusable.
            if (YFCCommon.isVoid(sMaxAllowed))
                maxAllowed = 999;
            else
                maxAllowed = Integer.parseInt(sMaxAllowed);
    }

    public String getWhereClause(EntityNode node) {
        reset();
        sbuf.append(" WHERE ");
        addForNode(node);
        return sbuf.toString();
    }

    private void addForNode(EntityNode node) {

        if (node.getCondition() != null) {
            String condition = node.getCondition();
            sbuf.append('(');
            if (!YFCCommon.isVoid(condition)) {
                sbuf.append(condition);
            } else {
                // When a condition is set but void, "1 = 1" keeps the parentheses valid and keeps
                // any " AND ..." that follows well formed. A null condition writes nothing here.
                sbuf.append(" 1 = 1 ");// Condition
            }
            sbuf.append(')');
        }

        List children = node.getChildren();
        if (children != null && children.size() > 0) {
            // The children are sorted by relationship so that nodes sharing a relationship sit
            // next to each other; the grouping loop below only merges neighbours, so dropping the
            // sort would split one EXISTS clause into several.
            Collections.sort(children, compForEntityNode);

            String type = null;
            List tempList = new ArrayList();

            Iterator i = children.iterator();
            while (i.hasNext()) {
                EntityNode en = (EntityNode) i.next();
                // check if the current childNode is of a diff level as compared to the
                // node it is being compared with, or if the User has configured
                // scenario for multiple children criteria
                if (!en.getName().equals(type) || (Utils.isTrue(en.getMultiChildCriteriaSupport()))) {
                    if (tempList.size() > 0) {
                        addForChildren(tempList, node);
                        tempList.clear();
                    }
                    type = en.getName();
                }
                tempList.add(en);
            }
            // The last group is never flushed inside the loop, so it must be written here.
            // tempList is not empty at this point because the list held at least one child.
            addForChildren(tempList, node);
        }
    }

    private void addForChildren(List children, EntityNode parentNode) {

        // The first node of the group decides between IN and EXISTS, and in the IN branch it also
        // supplies every column and attribute; any other nodes in the group are ignored there.
        EntityNode n = (EntityNode) children.get(0);
        boolean inClauseReq = validateTableTypes(parentNode, n);
        if (inClauseReq) {
            cat
                    .debug("Applying IN Clause instead of a Exists clause... ");
            sbuf.append(" AND ");
            // A single parent column gives a plain "col IN ('a','b')" list. Several columns are
            // left to YFCQueryBuilderHelper to build the clause.
            if (n.getParentColumns().size() == 1) {
                sbuf.append(getParentColumns(n));
                sbuf.append(" IN  ( ");
                sbuf.append(getInClause(n));
                sbuf.append(" ) ");
            } else {
                // GENERATE THE WHERE CLAUSE USING NODE INFORMATION
                YFCQueryBuilderHelper oQryHelper = new YFCQueryBuilderHelper(n);
                sbuf.append(oQryHelper.getWhereClause());
            }

        } else {

            String entityName = n.getName();
            String relationShip = n.getRelationShip();

            // The child's own condition and its nested children are ANDed inside the subquery, and
            // each one is followed by " AND ", so the relationship text must always come last to
            // close that chain. With one child node whose condition is "X=1" and relationship "R",
            // this produces " AND EXISTS ( SELECT 'CONST' FROM E WHERE (X=1) AND R)".
            sbuf.append(" AND EXISTS ( SELECT 'CONST' FROM ");
            sbuf.append(entityName);
            sbuf.append(" WHERE ");

            for (int i = 0; i < children.size(); i++) {
                EntityNode en = (EntityNode) children.get(i);
                addForNode(en);
                sbuf.append(" AND ");
            }

            sbuf.append(relationShip);
            sbuf.append(')');
        }

    }

    private List<String> getInClauseStrings(EntityNode n, boolean useQryBldr, boolean inclauseValidation) {

        // QUERY FOR THE CHILD TABLES AND BUILD IN CLAUSE FROM THEIR RESULTS.
        YFCEntityDBHome dbHome = n.getDBHome();
        YFCDBContext ctx = n.getContext();
        List<YFCEntity> aList = null;

        if (useQryBldr) {
            // A fresh builder is used because getWhereClause and getWhereClausePS reset this
            // instance's shared buffer or query builder. Reusing this instance would overwrite the
            // statement still being built.
            PLTQueryBuilder oBldr = new YFCQueryBuilder().getWhereClausePS(n);
            aList = dbHome.listWithWhere(ctx, oBldr, Integer.MAX_VALUE);
        } else {
            String query = new YFCQueryBuilder().getWhereClause(n);
            aList = dbHome.listWithWhere(ctx, query, Integer.MAX_VALUE);
        }

        // The size check runs only for the literal IN list built by getInClause. The
        // prepared-statement path passes false here and accepts any number of rows.
        if (inclauseValidation && aList.size() > maxAllowed) {
            YFCException ex = new YFCException("YCP0476");
            ex.setAttribute("Max Allowed", String.valueOf(maxAllowed));
            ex.setAttribute("Found in DB", String.valueOf(aList.size()));
            throw ex;
        }

        List<String> aStr = new ArrayList();
        List<String> attr = n.getChildXMLAttrNames();

        // When no rows are found, the marker value "RECORD_NOT_FOUND" keeps the IN list from
        // becoming "IN ()", which is invalid SQL. Instead the clause matches only parents whose
        // column holds that literal.
        if (aList.size() == 0) {
            // KEEP THE IN CLAUSE NON-EMPTY WHEN NO CHILD RECORD MATCHES
            aStr.add("RECORD_NOT_FOUND");
        }

        for (YFCEntity x : aList) {

            // the initial value MUST be null.
            String inData = null;

            if (attr.size() != 1) {
                for (String attrName : attr) {
                    Object value = x.getAttrForXMLName(attrName);
                    String resolveValue = resolveValue(ctx, value);
                    // With more than one attribute, the value is each attribute value joined
                    // with no separator between them.
                    inData = (inData == null ? "" : inData) + resolveValue;
                }
            } else {
                Object value = x.getAttrForXMLName(attr.get(0));
                inData = resolveValue(ctx, value);
            }
            aStr.add(inData);
        }
        return aStr;
    }

    private String getInClause(EntityNode n) {
        List<String> astr = getInClauseStrings(n, false,true);

        boolean first = true;
        StringBuffer oBuf = new StringBuffer();
        for (String inData : astr) {
            if (!first)
                oBuf.append(",");
            else
                first = false;
            // Each value is put through fixDBString before it is quoted, because the values are
            // pasted into the SQL text rather than bound as parameters.
            oBuf.append("'").append(YFCEntityDBHome.fixDBString(inData)).append("'");
        }
        return oBuf.toString();
    }

    private String resolveValue(YFCDBContext ctx, Object value) {
        // resolveValue throws a NullPointerException when the attribute value is null. The ctx
        // parameter is not used.
        if (value instanceof String)
            return (String) value;
        else
            return value.toString();
    }

    private String getParentColumns(EntityNode child) {
        List<String> cols = child.getParentColumns();
        if (cols.size() == 1) {
            return cols.get(0);
        } else {
            StringBuffer oBuf = new StringBuffer();
            boolean first = true;
            for (String s : cols) {
                if (!first)
                    oBuf.append("|");
                first = false;
                oBuf.append(s);
            }
            return oBuf.toString();
        }
    }


    /*
     * 1. If a TableJoinHandler is set and gives a decision, use it.
     * 2. If colony support is not enabled, return false (join).
     * 3. Get the Table Type for the Parent and Child Table Name; if both are defined
     *    and the same, return false.
     * 4. Based on the ParentTable and ChildTable determine the TableType used.
     * 5. Invoke Pool Id Resolver to determine schema id for the Parent and Child
     * 6. If Schema id's are same, do a join (false); else true (IN Clause)
     */
    private boolean validateTableTypes(EntityNode parentNode, EntityNode child) {
            // A registered handler overrides all colony logic. Returning null from it falls
            // through to the default decision below.
            if (tableJoinHandler!=null){
                   Boolean ret =    tableJoinHandler.isNewStatementRequired(parentNode.getTableName(), child.getTableName());
                   if (ret!=null)
                       return ret.booleanValue();
            }
            
            // Without colony support every table is taken to be in one schema, so EXISTS joins are
            // always used.
            if (ColonyUtil.isEnabled() == false)
                return false;
        
            String parentTable = parentNode.getTableName();
            String childTable = child.getTableName();
            cat.debug("ParentNode TableName " + parentTable);
            cat.debug("ChildNode TableName " + childTable);
            
            String parentTableType = ColonyConfig.getInstance().getTableTypeForTable(parentTable);
            String childTableType = ColonyConfig.getInstance().getTableTypeForTable(childTable);
            
            cat.debug("ParentNode TableType [" + parentTableType + "]");
            cat.debug("ChildNode TableType [" + childTableType + "]");
            
            // Both the parent/child are coming from same tableType, go for a join
            if ((parentTableType != null && childTableType != null) && parentTableType.equals(childTableType)) {
                    cat.debug("TableType is same. Do a join query...");
                    return false;
            }
            
            // Decide which tabletype we have to use
            String tableType = determineTableType(parentTableType, childTableType, childTable);
            
            try {
                String parentPoolId = getPoolForNode(parentNode, tableType);
                String childPoolId = getPoolForNode(child, tableType);
                
                cat.debug("ParentNode PoolID [" + parentPoolId + "]");
                cat.debug("ChildNode PoolID [" + childPoolId + "]");
                
                // This throws a NullPointerException if the resolver returns a null parent pool
                // id.
                if (parentPoolId.equals(childPoolId)) {
                    cat.debug("Pool id is same. Do a join query...");
                    return false;
                }
            } catch (SQLException ex) {
                throw new YFCException(ex);
            }
            cat.debug("Parent and child determined to be in different schema. Need to do a IN clause..");
            return true;
    }
    
    /**
     * Determine the tabletype to use.
     */
    
    private String determineTableType (String parentTableType, String childTableType, String childTable)
    {
                // 1. one of the table does not have a type, that one might be sharable and take the parent type...
                String tableType = null;
                
                // A type is forced only when the parent has a type, the child has none, and the
                // child's DB home lists the parent's type as supported. In every other case this
                // returns null, and each node's pool is then resolved on its own.
                if ((parentTableType != null) && (childTableType == null)) {
                    YFCEntityDBHome dbHome; 
                    cat.debug("ChildTable supports multiple TableType");
                    dbHome = YFCEntityDBHome.lookupDBHome(childTable);
                    String[] supportedChildTableTypes = dbHome.getSupportedTableTypes();
                    for (String supportedChildTableType : supportedChildTableTypes) {
                        if (parentTableType.equals(supportedChildTableType)) {
                            tableType = parentTableType;
                            cat.debug(" determined TableType " + tableType);
                            return tableType;         
                        }
                    }
                } 
                cat.debug(" couldn't determine TableType ");
                return tableType;
    }
    
    private String getPoolForNode(EntityNode oNode, String forceTableType) throws SQLException {
        PoolNameResolver oResolver = oNode.getContext().getPoolResolver();

        if (forceTableType != null) {
            cat.debug(" getting Pool for TableType : " + forceTableType);
            return oResolver.getPoolIdForTableType(forceTableType);
        }
       
        String tableType = ColonyConfig.getInstance().getTableTypeForTable(oNode.getTableName());
        // A table with no table type is resolved by pushing a partition and adding a TableName
        // fact. The finally block pops that partition so the fact does not leak into later
        // resolutions on the same resolver.
        if (tableType==null){
            String partitionId = oResolver.pushPartition("PoolForNode");
        
            try {
                // For YFS to derive at a decision, pierce the Pool Id resolver
                oResolver.addFact("TableName",oNode.getTableName());
                return oResolver.getPoolId();
            } finally {
                oResolver.popPartition(partitionId);
            }
        } else 
            return oResolver.getPoolIdForTableType(tableType);
    }
    
    /**
     * Return the oracle index hint to be added for each query
     * @param tableName
     * @param tiName
     * @return String
     */
    public static String fetchTextIndexHint(String tableName, String tiName) {

        StringBuffer indexHint = new StringBuffer();
        // Table and index names are inserted into the SQL hint comment as given, without escaping.
        indexHint.append(" /*+INDEX(" + tableName + " " + tiName + ")*/");

        return indexHint.toString();
    }

    public PLTQueryBuilder getWhereClausePS(EntityNode node) {
        initQryBuilder(node);
        addForNodePS(node);
        return mainQryBuilder;
    }

    private void addForNodePS(EntityNode node) {
        if (node.getPltQryBuilder() != null) {
            mainQryBuilder.append('(');
            if (node.getPltQryBuilder().hasQueryAdded()) {
                mainQryBuilder.appendQueryBuilder(node.getTableName(), node
                        .getPltQryBuilder());
            } else {
                mainQryBuilder.append(" 1 = 1 ");// Condition
            }
            mainQryBuilder.append(')');
        }

        List children = node.getChildren();
        if (children != null && children.size() > 0) {
            Collections.sort(children, compForEntityNode);

            String type = null;
            List tempList = new ArrayList();

            Iterator i = children.iterator();
            while (i.hasNext()) {
                EntityNode en = (EntityNode) i.next();
                // check if the current childNode is of a diff level as compared to the
                // node it is being compared with, or if the User has configured
                // scenario for multiple children criteria
                if (!en.getName().equals(type) || (Utils.isTrue(en.getMultiChildCriteriaSupport())) || getDuplicateChildElementSupport()) {
                    if (tempList.size() > 0) {
                        addForChildrenPS(tempList, node);
                        tempList.clear();
                    }
                    type = en.getName();
                }
                tempList.add(en);
            }
            addForChildrenPS(tempList, node);
        }
    }

    private void addForChildrenPS(List children, EntityNode parentNode) {

        EntityNode n = (EntityNode) children.get(0);
        boolean inClauseReq = validateTableTypes(parentNode, n);
        
        if (inClauseReq) {
            cat
                    .debug("Applying IN/OR clause instead of a Exists clause... ");
            // Parameter-bound values are used here, so unlike getInClause there is no maxAllowed
            // check and no quoting by hand.
            mainQryBuilder.appendAND();

            if (n.getParentColumns().size() == 1) {
                List<String> str = getInClauseStrings(n, true, false);
                String astr[] = new String[str.size()];
                str.toArray(astr);
                mainQryBuilder.appendStringForIN(parentNode
                        .getDBHome(), getParentColumns(n), astr);
            } else {
                YFCQueryBuilderHelper oHelper = new YFCQueryBuilderHelper(n);
                mainQryBuilder.appendQueryBuilder(oHelper
                        .getWhereClausePS());
            }
        } else {

            String entityName = n.getName();
            String relationShip = n.getRelationShip();

            mainQryBuilder.append(" AND EXISTS ( SELECT 'CONST' FROM ");
            mainQryBuilder.append(entityName);
            mainQryBuilder.append(" WHERE ");

            for (int i = 0; i < children.size(); i++) {
                EntityNode en = (EntityNode) children.get(i);
                addForNodePS(en);
                mainQryBuilder.append(" AND ");
            }

            mainQryBuilder.append(relationShip);
            mainQryBuilder.append(')');
        }
    }



}

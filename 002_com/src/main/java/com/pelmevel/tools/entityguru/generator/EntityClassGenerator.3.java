package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Emits the Java source of an entity class: relationship accessors, lazy loaders and the
 * where-clause builders they use. Each generator method writes to out in order, so the emitted
 * members appear in the order the calls run.
 */
public class EntityClassGenerator extends EntityGenerator {
	EntityRepository entityRepository = null;//the entity repository
	Entity entity = null;//the entity being generated

	/**
	 * Writes getLockingEntity(). With a locking entity named, the generated method walks up the
	 * first non-virtual child relationship whose foreign entity matches, returning null if that
	 * parent is absent. With no match or no locking entity, it returns this.
	 */
	protected void generateLockingEntityAccessor(Entity entity){
		out.println("public YFCEntity getLockingEntity() {");
		out.tab();
		String lockingEntity = entity.getLockingEntity();
		if(lockingEntity != null){
			boolean lockingEntityDiscovered = false;
			// Only the first matching relationship is used; the break keeps a second match from
			// emitting a second return statement.
			for(Iterator i = entity.relationShipIterator(); i.hasNext();){
				RelationShip rs = (RelationShip) i.next();
				if(rs.isVirtual()){continue;}
				if(isChild(entity,rs)){
					String foreignEntityName = rs.getForeignEntity();
					if(lockingEntity.equals(foreignEntityName)){
						Entity foreignEntity=entityRepository.getEntity(foreignEntityName);
						out.println(foreignEntity.getClassName() + "Base parentEntity = (" + foreignEntity.getClassName() + "Base) get" + rs.getName() + "();");
						out.println("if ( parentEntity == null ) {");
						out.tab();
							out.println("return null;");
						out.untab();
						out.println("}");
						out.println("return parentEntity.getLockingEntity();");
						lockingEntityDiscovered = true;
						break;
					}
				}
			}
			// Without this fallback the generated method would have no return statement and would
			// not compile.
			if(!lockingEntityDiscovered){
				System.out.println("WARNING:  LockingEntity is set to '" + lockingEntity + "' for '" + entity.getTableName() + "' but there is no relationship to get there.  The getLockingEntity method will return 'this'.");
				out.println("return this;");
			}
		}
		else {
			out.println("return this;");
		}
		out.untab();
		out.println("}");
	}
	
    /**
     * A relationship can be both parent- and child-side for the same entity, so both checks run
     * independently and both sets of members may be emitted.
     */
    protected void generateRelationShip(RelationShip rs) {
        if (isParent(entity, rs)) {
            if ("Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToMany")) {
                generateParentSideMethod(rs);
            }
            else {
                if (rs.getCardinality().equals("OneToOne") && "Bidirectional".equals(rs.getType())) {
                    generateParentMethod(rs);
                }
                else {
                    if (rs.isBlobReference()) {
                        generateBlobReferenceMethods(rs);
                    }
                }
            }
        }
        if (isChild(entity, rs)) {
            generateForeignAccessors(rs);

        }

    }

    /**
     * Writes the parent-side members of a bidirectional one-to-many: a loaded flag, the child list
     * and deleted list, add/get/set methods, a lazy loader and the where-clause builder. Any
     * failure is rethrown as a YFCException naming the relationship and table.
     */
    protected void generateParentSideMethod(RelationShip rs) {
        // Index dirty-tracking code is emitted only when the relationship lists search indexes.
        boolean selectForUpdate = (rs.getSearchIndexNames() != null);
    	try{
	        getToolStream();
	        String listName = rs.getChildName() + "List";
	        Entity childEntity = entityRepository.getEntity(rs.getEntityName());
	        String flagName = listName + "Loaded";
			out.println("protected boolean\t"+flagName+"=false;");
			out.println("public boolean is"+flagName+"() {");
				out.tab();
					out.println("return "+flagName+";");
				out.untab();
			out.println("}");
			out.println("public void set"+flagName+"(boolean aBool) {");
				out.tab();
					out.println(flagName+"= aBool;");
				out.untab();
			out.println("}");
        	out.println("");
        	out.println("");
			out.println("protected List " + listName + " = null;");
			out.println("protected List "+"deleted" + listName + " = null;");
			out.println("public void setDeleted" + rs.getChildName() + "List(List aList) {");
				out.tab();
					out.println("deleted" + listName + " = aList;");
				out.untab();
			out.println("}");
			out.println("public List getDeleted" + rs.getChildName() + "List() {");
				out.tab();
					out.println("if ("+"deleted" + listName + " == null){");
					out.tab();
						out.println("deleted" + listName+ " = new ArrayList();");
					out.untab();
					out.println("}");
					out.println("return "+"deleted" + listName + ";");
				out.untab();
			out.println("}");
			out.println(2);
        	out.println("public void add"+rs.getChildName()+"("+childEntity.getClassName()+" anObj) {");
			if(selectForUpdate){
				out.tab();
					out.println("List "+listName+" = get"+listName+"();");
					// The generated add marks indexes dirty only for a non-null object not already
					// in the list; the object is still appended either way, so duplicates can
					// enter the list.
					out.println("if(anObj != null && !"+listName+".contains(anObj)){");
						out.tab();
							for (String indexName: rs.getSearchIndexNames()){
								out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf("+true+"));");
							}
						out.untab();
					out.println("}");
					out.println("\tget"+listName+"().add(anObj);");
				out.untab();
			}
			else{
	        	out.println("\tget"+listName+"().add(anObj);");
			}
        	out.println("}");
        	out.println("public List get"+rs.getChildName()+"List() {");
			out.tab();
				out.println("return get"+rs.getChildName()+"List_internalBasic();");
			out.untab();
        	out.println("}");
			// Subclassable entities get a non-final internal getter so subclasses can override the
			// lazy-load path.
			String finalStr = ( entity.isSuperclass() ? "" : "final " );
	       	out.println("protected "+finalStr+"List get"+rs.getChildName()+"List_internalBasic() {");
	        	out.tab();
					out.println("if ( ! "+flagName+"  ) { ");
					out.tab();
						out.println("load"+listName+"();");
					out.untab();
					out.println("}");
        		out.println("return "+listName+";");
        		out.untab();
			out.println("}");
	        out.println(2);
	        // The generated setter sets the loaded flag, so a list set by hand is never
	        // overwritten by a later lazy load.
	        out.println("public void set"+rs.getChildName()+"List(List aList) {");
				out.tab();
					out.println(listName+" = aList;");
					out.println(flagName + " = true;");
				out.untab();
	        out.println("}");
	        out.println(2);
	        out.println("protected void    load"+listName+"() {");
	        	out.tab();
        		// New records skip the database query; the list then falls through to the
        		// empty-list branch below.
        		out.println("if ( !isNewRecord() ) {");
				out.tab();
				boolean useFacts = generatePreLoadFact("load" + listName, childEntity, getChildPSArr_PKName(rs,childEntity));
	        	/**
	        	 * Use a prepared statement unless the relationship is marked as having skewed data
	        	 */
	        	if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,childEntity)){
	        		out.println("String whereClause = get" + listName + "WhereClause();");
	        		out.println("Object [] arr = "+ getChildPSArr(rs,childEntity));
	        		out.println(listName + " = " + childEntity.getClassName() + "DBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(),whereClause, Integer.MAX_VALUE, null, arr);");
	        	}
	        	else{
					out.println("String whereClause = get"+listName+"WhereClause();");
					out.println(listName + " = " + childEntity.getClassName() + "DBHome.getInstance().listWithWhere(getDBContext(),whereClause,Integer.MAX_VALUE);");
				}
	        	// Many-to-many children are reached through a relationship entity and have no
	        	// back-reference setter, so only other relationships link each child back to this
	        	// parent.
	        	if(!(rs instanceof ManyToManyRelationShip)){
		        out.println("for ( Iterator i = "+listName+".iterator(); i.hasNext(); ) {");
		        	out.tab();
		        	out.println(childEntity.getClassName() +" o = ("+childEntity.getClassName()+")i.next();");
		        	out.println("o.set"+rs.getName()+"(("+entity.getClassName()+")this);");
		        	out.untab();
		        out.println("}");
	        	}
		        generatePostLoadFact(childEntity, useFacts);
		        out.untab();
	        	out.println("}");
				// Guarantees the generated getter never returns null, even for new records or a
				// null query result.
				out.println("if ("+listName+" == null){");
					out.tab();
						out.println(listName +" = new ArrayList();");
					out.untab();
				out.println("}");
		        out.println(flagName + " = true;");
	        	out.untab();
	        out.println("}");
	        out.println(2);
	        
	        /**
	         * Generate the where clause with bind variables if a prepared statement is used
	         */
			if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,childEntity)){
		        out.println("protected String get"+listName+"WhereClause() {");
		        out.tab();
					out.println("StringBuffer sbuf = new StringBuffer();");
					generateChildWhereClausePS(rs, childEntity);
					out.println("return sbuf.toString();");
				out.untab();
				out.println("}");
			}
			else{
				out.println("protected String get"+listName+"WhereClause() {");
				out.tab();
					out.println("StringBuffer sbuf = new StringBuffer();");
					generateChildWhereClause( rs, childEntity);
					out.println("return sbuf.toString();");
				out.untab();
				out.println("}");
	        }

	    }
		catch(Exception e){
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip",rs.getChildName() + " with Foreign Entity "+rs.getForeignEntity() + " defined in table "+entity.getTableName());
			throw yex;
		}

    }

    /**
     * Builds the literal where clause for loading children, with the parent's values inlined. For
     * many-to-many the relationship entity's table is added to the FROM list and becomes the side
     * filtered on, and the peer join follows.
     */
    protected void generateChildWhereClause(RelationShip rs, Entity chEntity) {
        Entity childEntity = chEntity;

        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity peerEntity = null;

        if (rs instanceof ManyToManyRelationShip) {
            isManyToMany = true;
            mrs = (ManyToManyRelationShip) rs;
            peerEntity = childEntity;
            childEntity = mrs.getRelationShipEntity();
            // The appended text starts with a comma, so the generated caller must already have a
            // FROM clause ending in the child table.
            out.println("sbuf.append(\" , \");");
            out.println("sbuf.append(\"" + childEntity.getTableName() + " " + childEntity.getTableCode() + "\");");
        }

        out.println("sbuf.append(\" WHERE (\");");
        RelationShip.ColumnMap[] cm = rs.getColMap();
        for (int i = 0; i < cm.length; i++) {

            Attribute ca = childEntity.getAttribute(cm[i].getName());
            Attribute pa = entity.getAttribute(cm[i].getParentName());
            if (i != 0) {
                out.println("sbuf.append(\"  AND  \");");
            }
            out.println("sbuf.append(\"" + getChildTableCode(childEntity) + "." + ca.getColumnName() + "=\");");
            // Quote characters wrap the value whenever the child column is quoted, whether it
            // comes from a getter or is a constant.
            if (ca.isQuoted()) {
                out.println("sbuf.append('\\'');");
            }
            if (pa != null) {
                // String values go through fixDBString before being inlined; other types are
                // appended as they are.
                if ("String".equals(pa.getJavaType())) {
                    out.println("sbuf.append(YFCEntityDBHome.fixDBString(get" + pa.getName() + "()));");
                }
                else {
                    out.println("sbuf.append(get" + pa.getName() + "());");
                }
            }
            else { // it is perceived that the default in column mapping is not
                   // a column name but a value.
                String value = cm[i].getParentName();
                // A void constant becomes a single space, so the clause stays syntactically
                // complete, for example CODE=' '.
                value = YFCCommon.isVoid(value) ? " " : value;
                out.println("sbuf.append(\"" + value + "\");");
            }
            if (ca.isQuoted()) {
                out.println("sbuf.append('\\'');");
            }
        }
        out.println("sbuf.append(')');");

        // The peer join has no parentheses and is ANDed after the closing one; its columns compare
        // table to table with no values.
        if (isManyToMany) {
            // process the many to one portion
            cm = mrs.getPeerRelation().getColMap();
            for (int i = 0; i < cm.length; i++) {
                Attribute ca = childEntity.getAttribute(cm[i].getName());
                Attribute pa = peerEntity.getAttribute(cm[i].getParentName());
                out.println("sbuf.append(\"  AND  \");");
                out.println("sbuf.append(\"" + peerEntity.getTableCode() + "." + pa.getColumnName() + "=\");");
                out.println("sbuf.append(\"" + childEntity.getTableCode() + "." + ca.getColumnName() + " \");");
            }
        }
    }

    /**
     * this is identical to generateChildWhereClause() but here the primary key
     * values are not part of the sbuf. the JDBC Prepared Stmt will take care of
     * that.
     */
    protected void generateChildWhereClausePS(RelationShip rs, Entity chEntity) {
        Entity childEntity = chEntity;

        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity peerEntity = null;

        if (rs instanceof ManyToManyRelationShip) {
            isManyToMany = true;
            mrs = (ManyToManyRelationShip) rs;
            peerEntity = childEntity;
            childEntity = mrs.getRelationShipEntity();
            out.println("sbuf.append(\" , \");");
            out.println("sbuf.append(\"" + childEntity.getTableName() + " " + childEntity.getTableCode() + "\");");
        }

        // Unlike the literal form, no parenthesis is opened here, so none is closed after the
        // loop.
        out.println("sbuf.append(\" WHERE \");");
        RelationShip.ColumnMap[] cm = rs.getColMap();
        for (int i = 0; i < cm.length; i++) {

            Attribute ca = childEntity.getAttribute(cm[i].getName());
            entity.getAttribute(cm[i].getParentName());
            if (i != 0) {
                out.println("sbuf.append(\"  AND  \");");
            }
            out.println("sbuf.append(\"" + getChildTableCode(childEntity) + "." + ca.getColumnName() + "=  ? \");");
        }

        if (isManyToMany) {
            // process the many to one portion
            cm = mrs.getPeerRelation().getColMap();
            for (int i = 0; i < cm.length; i++) {
                Attribute ca = childEntity.getAttribute(cm[i].getName());
                Attribute pa = peerEntity.getAttribute(cm[i].getParentName());
                out.println("sbuf.append(\"  AND  \");");
                out.println("sbuf.append(\"" + peerEntity.getTableCode() + "." + pa.getColumnName() + "=\");");
                out.println("sbuf.append(\"" + childEntity.getTableCode() + "." + ca.getColumnName() + " \");");
            }
        }
    }

    /**
     * Overridable so subclasses can alias the child table differently in the generated clauses.
     */
    protected String getChildTableCode(Entity childEntity) {
        return childEntity.getTableCode();
    }

    /**
     * Writes the child-side accessor for a many-to-one relationship: field, loaded flag, getter,
     * setter, loader and where clause. Nothing is emitted when the foreign entity is not in the
     * repository.
     */
    protected void generateForeignAccessors(RelationShip rs) {
    	try{
    		entityRepository.getEntity(rs.getEntityName());
    		Entity fn = entityRepository.getEntity(rs.getForeignEntity());
    		if (fn == null) {
    			return;
    		}
    		if(YFCCommon.isVoid(rs.getName()))
    			throw new YFCException("Invalid entity name for relationship in Entity : "+entity.getName());
    		//1.Generate the member to hold the Related Entity
    		String var_name = GenUtils.lcaseFirst(rs.getName());

    		String flagName = var_name + "Loaded";
    		out.println("protected boolean\t"+flagName+"=false;");
    		out.println("public boolean is"+rs.getName()+"Loaded() {");
    		out.tab();
    		out.println("return "+flagName+";");
    		out.untab();
    		out.println("}");
    		out.println("protected\t" + fn.getClassName() + "\t" + var_name + ";");
    		HashMap customOverrideMap = rs.getCustomOverrideMap();
    		String interfaceName;

    		// A get override routes the public getter through the extension interface, unless that
    		// extension is null or extensions are disabled. The normal body then becomes
    		// internalGet, which is why the open brace below is shared by both branches.
    		if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get")) {
    			interfaceName = ((CustomOverrideObject)customOverrideMap.get("get")).getTargetInterfaceName();

    			out.println("public final " + fn.getClassName() + " get" + rs.getName() + "() {");
    			out.tab();
    			out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
    			out.println("if (extImpl == null || DISABLE_EXTENSIONS) { return internalGet" + rs.getName() + "(); }");
    			out.println("return extImpl.get" + rs.getName() + "((" + entity.getClassName() + ")this);");
    			out.untab();
    			out.println("}");
    			out.println("public final " + fn.getClassName() + " internalGet" + rs.getName() + "() {");
    		} else {
    			out.println("public\t" + fn.getClassName() + "\tget" + rs.getName() + "() {");
    		}
			String finalStr = ( entity.isSuperclass() ? "" : "final " );
			out.tab();
			out.println("return get"+rs.getName()+"_internalBasic();");
			out.untab();
			out.println("}");
			out.println("protected "+finalStr+"\t"+fn.getClassName() + "\tget"+rs.getName()+"_internalBasic() {");

			out.tab();
				out.println("if ( ! "+flagName+"  ) { ");
				out.tab();
					out.println("load"+var_name +"();");
				out.untab();
				out.println("}");
				out.println("return\t" + var_name + ";");
			out.untab();
			out.println("}");

			// Same split for the setter: with a set override, the shared body emitted below
			// belongs to internalSet.
			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("set")) {
				interfaceName = ((CustomOverrideObject)customOverrideMap.get("set")).getTargetInterfaceName();

				out.println("public final void set" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
				out.tab();
				out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
				out.println("if (extImpl == null || DISABLE_EXTENSIONS) { internalSet" + rs.getName() + "(aValue); return; }");
				out.println("extImpl.set" + rs.getName() + "((" + entity.getClassName() + ")this,aValue);");
				out.untab();
				out.println("}");
				out.println("public final\tvoid\tinternalSet" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
			} else {
				out.println("public\tvoid\tset" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
			}
				
				out.tab();
					if(rs.getSearchIndexNames() != null){
						// The generated setter marks indexes dirty only when the value already
						// loaded is replaced by a different non-null one; first loads and clearing
						// to null leave them alone.
						out.println("if(" + flagName + " && aValue != null && " + var_name + " != null && !"+var_name + ".equals(aValue)){");
						out.tab();
							for (String indexName: rs.getSearchIndexNames()){
								out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf("+true+"));");
							}
						out.untab();
						out.println("}");
					}
					out.println(var_name+"= aValue;");
				    
					out.println(flagName + " = true;");
				out.untab();
			out.println("}");


			generateLoadRelationShipNameMethod(rs, var_name,fn);

	    	/**
	    	 * Generate the get...WhereClausePS only if the load method
	    	 * uses a prepared statement
	    	 */
			if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs, fn)){
				generateWhereClausePS(rs,fn);
			}
			/**
			 * otherwise write the whereClause without bind variables
			 */
	    	else{
				generateWhereClause(rs, fn);
	    	}
    	}
		catch(Exception e){
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip",rs.getName() + " with Foreign Entity "+rs.getForeignEntity()+ " in Entity "+entity.getTableName());
			throw yex;
		}

    }


	/**
	 *	generates the where clause method for a given relation ship
	 */
	private void generateWhereClause(RelationShip rs,Entity fn) {
		out.println("protected String get"+rs.getName()+"WhereClause(){");
			out.tab();
			 out.println("StringBuffer sbuf = new StringBuffer();");
			 out.println("sbuf.append(\" WHERE (\");");
			 RelationShip.ColumnMap[] cm = rs.getColMap();
			 for (int i = 0; i < cm.length; i++) {
					Attribute pa = fn.getAttribute(cm[i].getParentName());
					Attribute ca = entity.getAttribute(cm[i].getName());
					// Column-map entries with no matching foreign attribute are skipped. If the
					// first entry is skipped, the next one is not preceded by AND, because i is
					// still nonzero.
					if(pa != null){
						if(i != 0)
							out.println("sbuf.append(\"  AND  \");");
						out.println("sbuf.append(\""+fn.getTableCode()+"."+pa.getColumnName()+"=\");");
						addWhereClauseCondition(pa,ca,cm[i].getName());
					}
			 }
			 out.println("sbuf.append(')');");
			 out.println("return sbuf.toString();");
		out.untab();
		out.println("}");


	}
	
	/**
	 * Generates the get...WhereClausePS method, with bind variables
	 * for the mapped parent columns
	 */
	protected void generateWhereClausePS(RelationShip rs,Entity fn) {
		out.println("protected String get"+rs.getName()+"WhereClausePS(){");
			out.tab();
			 out.println("StringBuffer sbuf = new StringBuffer();");
			 out.println("sbuf.append(\" WHERE (\");");
			 RelationShip.ColumnMap[] cm = rs.getColMap();
			 Attribute pa = null;
			 for (int i = 0; i < cm.length; i++) {
					pa = fn.getAttribute(cm[i].getParentName());
					entity.getAttribute(cm[i].getName());
					if(pa != null){
						if(i != 0)
							out.println("sbuf.append(\"  AND  \");");
						out.println("sbuf.append(\""+fn.getTableCode()+"."+pa.getColumnName()+" = ? \");");
					}
			 }
			 out.println("sbuf.append(')');");
			 out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

	/**
	 * generates a load method to load a given relation ship
	 * this is specific to Foreign Accessor(Many To One)
	 */
	public void generateLoadRelationShipNameMethod(RelationShip rs, String var_name,Entity fn) {
		out.println("protected void    load"+var_name+"() {");
		out.tab();
			fn.getPrimaryKey();
			RelationShip.ColumnMap[] cm = rs.getColMap();

			/**
			 * if ALL of the primary key attributes are NOT present in the 
			 * Many to One relationship column map, it indicates that
			 * the relationship is incorrectly defined.
			 */
			if(!checkPrimaryKeyIsPartOfFKey(fn,cm)){
				throw new RuntimeException("Could not find the entire primary key/unique index for relationship "+rs.getName());
			}
			else{

				// Filled but not read further in this method.
				Map cmMap = new HashMap();
				for(int j=0;j<cm.length;j++){
					cmMap.put(cm[j].getParentName(),entity.getAttribute(cm[j].getName()));
				}

				StringBuffer _partialIf = new StringBuffer();
				for(int cmCount = 0;cmCount<cm.length;cmCount++){
					Attribute pa = fn.getAttribute(cm[cmCount].getParentName());
					if(pa != null){
						if(cmCount > 0){
							_partialIf.append(" && ");
						}
						else{
							_partialIf.append("if(");
						}
						Attribute ca = (Attribute)entity.getAttribute(cm[cmCount].getName());
						if(YFCCommon.isVoid(ca)){
							throw new YFCException("Invalid column name :"+cm[cmCount].getName()+ " in relationships for Entity : "+entity.getName());
						}
						_partialIf.append("YFCCommon.isVoid(get").append(ca.getName()).append("() ) ");

					}
				}
				// If no column-map entry matches a foreign attribute, the if is never opened and
				// the emitted line is just " ){", which is not valid Java.
				_partialIf.append(" )\t{");
				out.println(_partialIf.toString());
					out.tab();
						out.println("set"+rs.getName()+"(null);");
					out.untab();
				out.println("}\telse\t{");
					out.tab();
			        boolean useFacts = generatePreLoadFact("load"+var_name, fn, getWhereClausePSArr_PKName(rs,fn));
			         /**
			          * Use a prepared statement unless the relationship is marked as having skewed data
			          */
			         if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,fn) 
                             ){
			        	 out.println("String whereClause = get"+rs.getName()+"WhereClausePS();");
			        	 out.println("Object [] arr = "+ getWhereClausePSArr(rs,fn));
			        	 String sSetCall =  "DBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause";
			        	 // History entities call the _H variant of the foreign DBHome, for example
			        	 // FooDBHome becomes Foo_HDBHome.
			        	 if(entity.isHistory()){
			        		 sSetCall = "_H"+sSetCall;
			        	 }
			        	 out.print("set"+rs.getName()+"(("+fn.getClassName()+")"+fn.getClassName()+sSetCall);
			        	 out.println(", false, false, null, arr));");
			        }
			        else{
			            out.println("String whereClause = get"+rs.getName()+"WhereClause();");
			            String sSetCall =  "DBHome.getInstance().selectWithWhere(getDBContext(),whereClause";
			            if(entity.isHistory()){
			            	sSetCall = "_H"+sSetCall;
			            }
				        out.println("set"+rs.getName()+"("+fn.getClassName()+ sSetCall);
				        out.println("));");
			        }
			        generatePostLoadFact(fn, useFacts);
					out.untab();
				out.println("}");
				out.untab();
			out.println("}");
			out.println(2);
		}
	}
	
	/**
	 * Returns the getter call for the first mapped column whose name matches
	 * a primary key attribute of the foreign entity, or null if there is none.
	 */
	private String getWhereClausePSArr_PKName(RelationShip rs, Entity fn){
		 RelationShip.ColumnMap[] cm = rs.getColMap();
		 Attribute pa, ca;
		 for(int i = 0;i<cm.length;i++){
				pa = fn.getAttribute(cm[i].getParentName());
				ca = entity.getAttribute(cm[i].getName());
				if(ca!= null && pa != null) {
					for(Attribute a: fn.getPrimaryKeyAttributes()){
						if(a.getName().equals(ca.getName())){
							return "get"+ca.getName()+"()";
						}
					}
				}
		 }
		return null;
	}

}

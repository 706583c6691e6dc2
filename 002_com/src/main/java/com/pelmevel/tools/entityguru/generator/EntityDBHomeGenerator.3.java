package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;

public class EntityDBHomeGenerator
	extends EntityGenerator{
	Entity entity =null;
	void generateSetDefaults(){
        String structName = entity.getClassName();

        out.println("protected void setDefaults(YFCDBContext ctx, " + structName + "Base obj)\t {");		

		out.tab();

        java.util.Iterator i = this.entity.attributeIterator();
        while (i.hasNext()) {
          	Attribute col = (Attribute) i.next();
                        
            String type = col.getJavaType();
            String varName = col.getVariableName();
	        String defaultValue = col.getJavaDefaultValue();
	        
			if (! this.isVoid(defaultValue)){
	        	// The generated check only overwrites a field that still holds its Java init
	        	// value. A value that was already set, including one loaded from the database, is
	        	// left alone.
	        	out.println("if ( obj." + varName + " == " + col.getJavaInitValue() + ") {");
				out.tab();

				// Long and Double defaults are wrapped with valueOf so the field gets an object. A
				// default written as the literal "null" is emitted as-is, so the field stays null
				// instead of being wrapped.
				if ( "Long".equals(type) || "Double".equals(type)){
					if ( "null".equals(defaultValue))
		        		out.println("obj." + varName + " = " + defaultValue + ";");
					else
	    	     		out.println("obj." + varName + " = " + type + ".valueOf(" + defaultValue + ");");
				}else
	        		out.println("obj." + varName + " = " + defaultValue + ";");
	        		
		        out.untab();
        		out.println("}");
			}else{
				
		       	// When an attribute has no default of its own, the default of its case-sensitive
		       	// counterpart is used instead. It is lower-cased when written into the generated
		       	// source.
		       	if(!isVoid(col.getCaseSensitiveAttribute())){
		    		Attribute caseSensitiveAttribute = col.getCaseSensitiveAttribute();
		    		String sDefaultValue = caseSensitiveAttribute.getJavaDefaultValue();
		    		if (!isVoid(sDefaultValue)){
		        		out.println("if ( obj." + varName + " == " + col.getJavaInitValue() + ") {");
		    			out.tab();
		            	out.println("obj." + varName + " = " + sDefaultValue.toLowerCase() + ";");
		    	        out.untab();
		            	out.println("}");
		    		}
		    	}
				
			}
       	} 
        out.untab();
        out.println("}");
	}
	
	void generateListWithWhere(){
		
        out.println("/**");
        out.println(" * Select a List of Items given a Where Clause ");
        out.println(" * @param aWhereClause the where clause.");
        out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
        out.println(" * @return");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,String orderBy , List aList, int aMaxRows)");		
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String orderBy , List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,orderBy,aList,aMaxRows,null);");
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param sOrderBy");
        out.println(" * @param aList");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,String sOrderBy , List aList, int aMaxRows,Set columns)");
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String sOrderBy , List aList, int aMaxRows,Set columns) ");
        out.println("throws YFCDBException {");
        out.tab();
        // When no ORDER BY is passed, the generated code falls back to DEFAULT_ORDER_BY. If that
        // is also void, the where clause is passed on unchanged.
        out.println("String orderBy = sOrderBy;");
        out.println("if ( isVoid(orderBy) ){");
        out.tab();
        out.println("orderBy = DEFAULT_ORDER_BY;");
        out.untab();
        out.println("}");
        out.println("if ( ! YFCCommon.isVoid(orderBy)){");
        out.tab();
        // The order-by text is appended to the where clause after a single space. For example,
        // "WHERE A = 1" with "ORDER BY B" becomes "WHERE A = 1 ORDER BY B".
        out.println("aWhereClause += \" \" + orderBy;");
        out.untab();
        out.println("}");
        out.println("listWithWhere(ctx , aWhereClause , aList , aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @return List");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,int aMaxRows)");		
        out.println(" */");
        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\treturn listWithWhere(ctx,aWhereClause,aMaxRows,null);");
        out.println("}");
        out.println();
        
        generateListWithWhereUncommited();
        
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
        out.println(" * @return");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,int aMaxRows,Set columns) ");		
        out.println(" */");
        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows,Set columns) ");
	    out.tab();
	    out.println("throws YFCDBException {");
	    out.println("List retVal = new ArrayList();");
        out.println("listWithWhere( ctx, aWhereClause, retVal,  aMaxRows,columns);");
        out.println("return retVal;");
	    out.untab();
	    out.println("}");
        out.println();
        out.println("/**");
        out.println("* @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows)");		
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,aList,aMaxRows,null);");
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aList");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows,Set columns)");
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows,Set columns){ ");
        out.tab();
		out.println("super.listEntitiesWithWhereClause(ctx,aWhereClause, aList, aMaxRows,columns);"); 
		out.untab();
        out.println("}");        
	}
	
	private void generateListWithWhereUncommited() {
		
	    out.println("/**");
	    out.println("* ");
        out.println("* @param ctx");
        out.println("* @param aWhereClause");
        out.println("* @param aMaxRows");
        out.println(" * @return");
        out.println("* @deprecated as of GLOUCESTERROAD, replaced by listWithWhereUnCommited(YFCDBContext ctx,PLTQueryBuilder pltBuilder,int aMaxRows)");
	    out.println("*/");
        out.println("public List listWithWhereUnCommited(YFCDBContext ctx,String aWhereClause,int aMaxRows) {");
        out.tab();
        // The caller's isolation state is captured before switching to uncommitted reads. The
        // finally block restores it even when the query throws, so the context never stays
        // uncommitted.
        out.println("Object isolationState = ctx.getIsolationLevelState();");
        out.println("try {");
        out.tab();
        out.println("setIsolationLevelUncommited(ctx);");
        out.println("return listWithWhere(ctx,aWhereClause, aMaxRows);");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("ctx.resetIsolationLevelState(isolationState);");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
	}
	
	void generateGetObjectListFromRS(){
		
		String structName = entity.getClassName();
		
		out.println("public void getListFromRS(YFCDBContext ctx,ResultSet rs, List objectlist, int aMaxRows) throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		out.println("boolean keepGoing = true;");
		
		// Two reading strategies are emitted. The old one maps each result column by its
		// upper-cased name at read time; the new one resolves every column once to a per-attribute
		// Column object through colMap. Both branches must agree with generateColumnMap,
		// generateColumnClass and generateGetColumns, which switch on the same flag.
		if(!entity.useNewResultSetMethod()){
			out.println("ResultSetMetaData rsmd= rs.getMetaData();");
			out.println("List columnNames = null;");
			// The generated loop tests rnum < aMaxRows before rs.next(), so no extra row is pulled
			// from the cursor once the limit is reached. For example, with aMaxRows = 0 the cursor
			// is never advanced. The loop also stops as soon as objectlist.add returns false.
			out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
			out.tab();
			// Column names are read from the metadata only on the first row and then reused for
			// every later row. An empty result set never touches the metadata.
			out.println("if(columnNames ==null){");
			out.tab();
			out.println("columnNames = getColumns(rs.getMetaData());");
			out.untab();
			out.println("}");
			out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs, columnNames));");
			out.println("rnum++;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		} else{
			out.println("List<Column<"+structName+"Base>> columns = null;");
			// This loop has the same row limit and stop rules as the name-based loop above, but
			// each row is filled through the resolved Column list.
			out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
			out.tab();

			out.println("if(columns ==null){");
			out.tab();
			out.println("columns = getColumns(rs.getMetaData());");
			// The first four overloads only fill in defaults. Every path ends in
			// super.listEntitiesWithWhereClause.
			out.untab();
			out.println("}");
			out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs, columns));");
			out.println("rnum++;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		}
		this.generateObjectFromRS();
		
    }

	void generateObjectFromRS(){
		String structName = entity.getClassName();
		String superClass = "";
		
		Entity e =null;
		
        out.println();
        
        
        // This overload ignores forUpdate and builds the object through the plain
        // getObjectFromRS(ctx, rs).
        out.println("protected YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, boolean forUpdate)\tthrows SQLException {");
        out.tab();
        out.println(structName + " retVal = (" + structName + ")getObjectFromRS(ctx,rs);");
        out.println("return (" + structName + ") retVal;");
        out.untab();
        out.println("}");        
       
        out.println();
        out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs)\tthrows SQLException {");
        
        out.tab();
        out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
        // Objects built from a row are marked as not new. The auditor, when present, is attached
        // before the fields are filled.
        out.println("retVal.setNewRecord(false);");
        out.println("if ( ctx.getAuditor() != null ) {");
        out.tab();
        out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
        out.untab();
        out.println("}");
        out.println(" getObjectFromRS(ctx,rs,retVal);");
        out.println(" return (" + structName + ") retVal;");
        out.untab();
        out.println("}");
        
        out.println();
        
       if(entity.useNewResultSetMethod()){
    	   out.println();
            out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, List columns)\tthrows SQLException {");
            
            out.tab();
            out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
            out.println("retVal.setNewRecord(false);");
            out.println("if ( ctx.getAuditor() != null ) {");
            out.tab();
            out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
            out.untab();
            out.println("}");
            out.println(" getObjectFromRS(ctx,rs,retVal,columns);");
            out.println(" return (" + structName + ") retVal;");
            out.untab();
            out.println("}");
            
            out.println();
    	   
       } else{
    	   
    	out.println();
           out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, List colNames)\tthrows SQLException {");
           
           out.tab();
           out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
           out.println("retVal.setNewRecord(false);");
           out.println("if ( ctx.getAuditor() != null ) {");
           out.tab();
           out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
           out.untab();
           out.println("}");
           out.println("getObjectFromRS(ctx,rs,retVal, colNames);");
           out.println("return (" + structName + ") retVal;");
           out.untab();
           out.println("}");
           
       } 
        
       
        
       if(!entity.useNewResultSetMethod()){ 
        out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o)\tthrows SQLException {");
        out.tab();
        out.println("List columnNames = getColumns(rs.getMetaData());");
        out.println("getObjectFromRS(ctx,rs,o, columnNames);");
        out.untab();
        out.println("}");
        
        out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o, List colNames)\tthrows SQLException {");
        out.tab();
        out.println(structName + "Base retVal = (" + structName + "Base)o;");
        // The pool recorded on the entity is whichever pool the context last resolved when the row
        // is read.
        out.println("retVal.setResolvedPool(ctx.getLastColonyPool());");
        out.println("for (int i=1; i <= colNames.size(); i++){");
        out.tab();
        out.println("String colName = (String)colNames.get(i-1);");
        this.processResultSet(false);
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.println();
       }else{
           
           out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o)\tthrows SQLException {");
           out.tab();
           out.println(structName + "Base retVal = (" + structName + "Base)o;");
           out.println("List<Column<" + structName + "Base>> columns =getColumns(rs.getMetaData());");
           out.println("getObjectFromRS(ctx, rs, retVal, columns);");
           out.untab();
           out.println("}");
           out.println();
           out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o, List<Column<" + structName + "Base>> columns)\tthrows SQLException {");
           out.tab();
           out.println(structName + "Base retVal = (" + structName + "Base)o;");
           out.println("retVal.setResolvedPool(ctx.getLastColonyPool());");
           // The Column list is indexed from 0, but JDBC columns start at 1, so column i is read
           // from result index i+1. The name-based loop instead runs i from 1 and reads
           // colNames.get(i-1).
           out.println("for (int i=0; i < columns.size(); i++){");
           out.tab();
           out.println("Column<" + structName + "Base> column = columns.get(i);");
           out.println("column.setValue(rs, retVal, i+1);");
           
           
           out.untab();
           out.println("}");
           out.untab();
           out.println("}");
           out.println();
       }       
    }
	void generateColumnMap(){
		
		if(!entity.useNewResultSetMethod()){
			return;
		}else{
		
		String structName = entity.getClassName();
		out.println();
		// Keys in colMap are upper-cased column names, and getColumns upper-cases result column
		// names before the lookup so both sides match. Virtual attributes are skipped here and in
		// generateColumnClass, so each key refers to a generated Column constant.
		out.println("private static Map<String, Column<"+structName+"Base>> colMap = new HashMap<String, Column<"+structName+"Base>>();");
		out.println("static {");
		out.tab();
		java.util.Iterator i = this.entity.attributeIterator();
	        while (i.hasNext()) {
	          	Attribute col = (Attribute) i.next();
	          	if(col.isVirtual()){continue;}
	        	String name = col.getColumnName();
	        	if ( ! YFCCommon.isVoid(name) ){
		        	name = name.toUpperCase();
	        	}
		
		String xmlName = col.getXMLName();
		if(col.isExtended()){
			// Extended attributes get the "Extn" prefix in their constant name. The same rule is
			// applied in generateColumnClass so the constant names match on both sides.
			xmlName = "Extn" + xmlName;
		}
		out.println("colMap.put(\"" + name + "\", "+xmlName+"Column);");

	        }
	        out.untab();
	        out.println("}");
		out.println();
		}
	}
	void generateColumnClass(){
		
		if(!entity.useNewResultSetMethod()){
			return;
		}else{
		
		 String structName = entity.getClassName();
			boolean first = true;
	        java.util.Iterator i = this.entity.attributeIterator();
	        while (i.hasNext()) {
	        	Attribute col = (Attribute) i.next();
	        	if(col.isVirtual()){continue;}
	            String type = col.getJavaType();
	            String varName = col.getVariableName();
				String mname = GenUtils.ucaseFirst(type);

				out.println();
				String xmlName = col.getXMLName();
				if(col.isExtended()){
					xmlName = "Extn" + xmlName;
				}
				out.println("private static final Column<"+structName+"Base> "+xmlName+"Column = new Column<"+structName+"Base>() { ");
				out.tab();
				out.println("@Override");
				out.println("public void setValue(ResultSet rs,"+structName+"Base obj, int i) throws SQLException {");
				out.tab();
	     		// When the entity has no module, YDate attributes are read as YTimestamp.
	     		if(YFCCommon.equals("YDate", mname) && YFCCommon.isVoid(entity.getModule())){
					mname = "YTimestamp";
				}
	     			
	        	String name = col.getColumnName();
	        	if ( ! YFCCommon.isVoid(name) ){
		        	name = name.toUpperCase();
	        	} 	
	            // A non-nullable String is trimmed directly. A nullable String is trimmed only
	            // after the null check, so a NULL value is never dereferenced.
	            if ( mname.equals("String")){
	                if ( "CLOB".equals(col.getType())){
		            	out.println("obj." + varName + " = getString(rs.getCharacterStream(i));");
	                	if(col.isNullable()){
		                	generateNullCheckForColumn(varName, true);	                		
	                	}
	                }else
	                	if ( col.isNullable() ) {
	                		out.println("obj." + varName + " = rs.get" + mname + "(i);");
		   	    	    	generateNullCheckForColumn(varName, false);
		   	    	    	out.println("else {");
		   	    	    	out.tab();
		   	    	    	out.println("obj." + varName + " = obj." + varName + ".trim();");
		   	    	    	out.untab();
		   	    	    	out.println("}");	                		
	                	}else{
	                		out.println("obj." + varName + " = rs.get" + mname + "(i).trim();");
	                	}
	            	}
	            else{
	                if ( "YTimestamp".equals (mname) ) {
	                    out.println("obj." + varName + " = YTimestamp.newTimestamp(rs.getTimestamp(i));");
	                    if (col.isNullable()) {
	                    	generateNullCheckForColumn(varName, true);
	                    }
	                } else {
	                    if ( "YDate".equals (mname) ) {
                	        // The YDate value comes from a timestamp. A nullable column yields
                	        // null when the timestamp is null or the driver reports wasNull.
                	        out.println("java.sql.Timestamp t = rs.getTimestamp(i);");
	                        if (col.isNullable()) {
	                        	out.println("if ( t == null || rs.wasNull()){");
	                        	out.tab();
		    	        	    out.println("obj." + varName + " = null;");
	                        	out.untab();
	                        	out.println("}else{");
	                        	out.tab();
                	        	out.println("obj." + varName + " = YDate.newDate(t.getTime());");
	                        	out.untab();
	                        	out.println("}");
	   	        				
	                        }else{
                	        	out.println("obj." + varName + " = YDate.newDate(t.getTime());");
	                        }
	                    } else {
	                        if ( "YTime".equals (mname) ) {
		    	        	    out.println("obj." + varName + " = YTime.newTime(rs.getTime(i));");
	                            if (col.isNullable()) {
	                            	generateNullCheckForColumn(varName, false);
	                            }
	                        } else {
	                        	if ( "CLOB".equals(col.getType())){
		    	        	    	out.println("obj." + varName + " = getString(rs.getCharacterStream(i));");
	        	                if (col.isNullable()) {
	    	                    	generateNullCheckForColumn(varName, true);
	                	            }
		                        } else {
	                        	// BLOB columns get no null check, unlike the other types.
	                        	if ( "BLOB".equals(col.getType())){
		    	        	        out.println("obj." + varName + " = getByteArray(rs.getBinaryStream(i));");
		                        } else {
		                        // getLong and getDouble return 0 for SQL NULL, so nullable numeric
		                        // columns rely on the wasNull check that follows to restore null.
		                        if ( "Long".equals(col.getJavaType()) ){
		                            out.println("obj." + varName + " = Long.valueOf(rs.getLong(i));");
	                            	if ( col.isNullable() ) {
	                            		generateNullCheckForColumn(varName, false);
	                            	}
		                        }
		                        else if( "Double".equals(col.getJavaType())){
		                            out.println("obj." + varName + " = Double.valueOf(rs.getDouble(i));");
	                            	if ( col.isNullable() ) {
	                            	generateNullCheckForColumn(varName, false);
	                            	}
		                        }
		                        else {
			    	        	    out.println("obj." + varName + " = rs.get" + mname + "(i);");
			                        if (col.isNullable()) {
		                            	generateNullCheckForColumn(varName, false);
		                            }
			    	            }
			                      }
		                    }
	                    }
	                }
	            	}
	            }
		       // The loaded flag is set for every column that is read, whether or not its value
		       // came back null.
		       out.println("obj.loadedFlags.set(" + col.getFlagId() + ");");
		       
		       // A nullable attribute with a virtual default gets that default when the database
		       // value is null. This runs after the null checks, so it replaces their null.
		       if(col.isNullable() && !YFCCommon.isVoid(col.getVirtualDefaultValue())){
		    	   out.println("if(obj."+varName+"==null)");
		    	   out.tab();
		    	   out.println("obj." + varName + "= " +  col.getJavaVirtualDefaultValue() + ";");
		    	   out.untab();
		       }
		       
		       out.untab();
		       out.println("}");
				
				out.println("@Override");
				out.println("public void addToList("+structName+"Base obj, SCIndexedEntityList oList) throws SQLException {");
				out.tab();
				
				// Entries go into the indexed list only when indexed list methods are enabled, the
				// entity is not cacheable and the attribute is a String. Void strings are skipped.
				if (this.entity.generateIndexedListMethods() && !this.entity.isCacheable() && mname.equals("String")){
		            out.println("if ( !YFCCommon.isStringVoid(obj." + varName + ") ) {");
		            out.tab();
					out.println("oList.add(\"" + xmlName + "\", obj." + varName + ", obj);");		                    
					out.untab();
		            out.println("}");
		        }else{
		        	out.println("// This method body is generated only when " +
						" generateIndexedListMethods is set to true "+
					" ");	
		        }
		        
				out.untab();
				out.println("}");
				out.untab();
				out.println("};");
				out.println();
				
	            first=false;
	        
	        }
	    }
	}
	void generateGetColumns(){
		if(!entity.useNewResultSetMethod()){
			out.println("public List getColumns(ResultSetMetaData rsmd) throws SQLException{");
			out.tab();
			out.println("List l = new ArrayList();");
			out.println("int colCount = rsmd.getColumnCount();");
			out.println("for (int i = 1; i <= colCount; ++i) {");
			out.tab();
			out.println("String colName = rsmd.getColumnName(i);");
			// Names are upper-cased and interned, so equal names share one String instance. A null
			// name stays null.
			out.println("colName = (colName == null) ? null : colName.toUpperCase().intern();");
			out.println("l.add(colName);");
			out.untab();
			out.println("}");
			out.println("return l;");
			out.untab();
			out.println("}");
		} else{
			 String structName = entity.getClassName();
			out.println();
			out.println(" public List<Column<"+structName+"Base>> getColumns(ResultSetMetaData rsmd) throws SQLException {");
			out.tab();
			out.println("List<Column<"+structName+"Base>> list= new ArrayList<Column<"+structName+"Base>>();");
			out.println("for(int i=1; i<=rsmd.getColumnCount(); i++) {");
			out.tab();
			out.println("String colName = rsmd.getColumnName(i);");
			out.println("colName=(colName==null) ? null : colName.toUpperCase().intern();");
			// Columns are looked up by their upper-cased name in colMap, one entry per result
			// column and in result-set order.
			out.println("list.add(colMap.get(colName));");
			out.untab();
			out.println("}");
			out.println("return list;");
			out.untab();
			out.println("}");
			out.println();
		}
	}
		private void generateNullCheck(String varName, boolean bCheckVoid){
		if (!bCheckVoid) {
	      		out.println("if (rs.wasNull()){");
		}else{
	  		out.println("if (YFCCommon.isVoid(retVal." + varName + ") || rs.wasNull()){");
	  	}
		out.tab();
		out.println("retVal." + varName + "=null;");
		out.untab();
		out.println("}");
	}
}

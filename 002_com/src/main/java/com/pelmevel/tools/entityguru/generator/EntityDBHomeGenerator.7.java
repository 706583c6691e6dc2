package com.pelmevel.tools.entityguru.generator;

import java.util.Iterator;
import java.util.List;

/**
 * Emits the Java source of a generated DB home class for one entity, writing through the inherited
 * out printer, whose tab and untab calls set the indentation of the emitted code.
 */
public class EntityDBHomeGenerator extends EntityGenerator {
    /**
     * Never assigned here, so it stays at its default of zero unless set elsewhere. At zero every
     * entity meets the attribute-count tests below and takes the addWhereClauseForNonDateDT
     * branch.
     */
    private static int iMinColumnsToTriggerOptimizedClassGeneration;

    EntityRepository entityRepository = null;

    Entity entity = null;

    
    /**
     * Emits a MessageFormat field plus a selectWith<name> or listWith<name> method. The method
     * fills the where-clause pattern from the custom method's parameters and delegates to
     * selectWithWhere or listWithWhere.
     */
    private void generateOldCustomMethod (CustomMethod cm) {
    	String name = cm.getName();
    	List params = cm.getParams();
    	// The where clause is copied verbatim into a Java string literal. A double quote or
    	// backslash in it would break the generated source.
    	out.println( "MessageFormat wc" + name + " = new MessageFormat(\"" + cm.getWhereClause() + "\");");
        // Any type other than "select" gets a list signature. Only "list" gets the extra count
        // parameter, and the return statement builds its call name from the type, so an unexpected
        // type still produces a call to <type>WithWhere.
        if ("select".equals(cm.getType()) ) {
        	out.println("public " + entity.getClassName() +" selectWith"+name+"(YFCDBContext ctx,");
        }
        else {
        	out.println("public List listWith"+name+"(YFCDBContext ctx,");
        	
        }
     
    	out.tab();
    	out.tab();
    	// The comma is written before every parameter except the first, so an empty parameter list
    	// gives "(YFCDBContext ctx," followed directly by ")", which is not valid Java. A list
    	// method with no parameters yields "ctx,,int count".
    	for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println( (i!=0?"," : "") + p.getType() + "  " + p.getName());
    	}
        if ("list".equals(cm.getType()) )
       		out.println(",int count");

    	out.untab();
    	out.println(") {");
    	out.untab();

    	out.tab();
    	out.println("Object[] args = new Object[] { ");
    	out.tab();
        for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println( (i!=0?"," : "") + p.getName());
    	}
        out.untab();
    	out.println("};");
        // Args are indexed by parameter position, so placeholder {i} in the where clause must
        // match the i-th declared parameter.
        for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println("if ( isNull(args["+i+"]) ) ");
    		out.tab();
    		// When a value is null the placeholder is filled with the parameter's column name
    		// rather than a literal. For example, "COL = {0}" with a null arg becomes "COL = COL",
    		// which is true for every row whose COL is not null.
    		out.println("args["+i+"] = \""+p.getColumnName()+"\";");
    		out.untab();
    		out.println("else {");
    		out.tab();
         	if ("YDate".equals(p.getType())) {
        		out.println("args["+i+"] = \"\" + formatTimestamp((YDate)args["+i+"]) +\"\";");
         	}
         	else if ("YTimestamp".equals(p.getType()) ) {
    	   		out.println("args["+i+"] = \"\" + formatTimestamp((YTimestamp)args["+i+"]) +\"\";");
         	}
         	else if ("YTime".equals(p.getType()) ) {
    	   		out.println("args["+i+"] = \"\" + formatTimestamp((YTime)args["+i+"]) +\"\";");
         	}
       		else {
        		// Non-date values are quoted as SQL string literals, with each single quote
        		// doubled: O'Brien becomes 'O''Brien'.
        		out.println("args["+i+"] = \"\'\" + String.valueOf(args["+i+"]).replace(\"\'\", \"\'\'\")+\"\'\";");
        	} 
    		out.untab();
    		out.println("}");
    		
    		
    	}
    	out.println("String whereClause = wc"+name + ".format(args);" );
    
    	out.println("return "+cm.getType()+"WithWhere(ctx,whereClause"+   ("list".equals(cm.getType())?",count":"") +");");
    	out.untab();
    	out.println("}");
    	
    	
    }

    /**
     * Only emitted for the plain where clause, never for the intersect variant; it runs after the
     * Intersect handling.
     */
    private void generateComplexQueryWC() {
		out.println();

		out.println("addAdvancedWhereClause(sbuf, element, tableCode);");

		out.println();
    }

    /**
     * Emits a method that builds a where-clause fragment from an input element. The flag notFirst
     * in the emitted code tracks whether sbuf already holds a condition, so each helper can decide
     * whether to prepend a join operator.
     */
    private void generateGetWC(String funcName, String conditionOp, boolean isWhereClause){

        out.println("public  String  "+funcName+"(YFCElement " +
                "element,String tableCode) {");
        out.tab();
        out.println("StringBuffer sbuf = new StringBuffer();");
        out.println("boolean notFirst = false;");

        {
            // write the attribute queries
            for ( Iterator j = entity.attributeIterator();
                    j.hasNext(); ) {
                Attribute attr = (Attribute) j.next();

                // Excluded attributes are checked before the group and virtual tests, so they are
                // reported even if they belong to a group.
                if (attr.isExcludeFromQuery())
	            	out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName()+"\" ); ");
	            else if (attr.getXMLGroup() == null && !attr.isVirtual() && !attr.isExtended()) {
	            	// Only top-level, non-virtual, non-extended attributes are handled here.
	            	// Grouped ones go into the per-group methods, and extended ones into
	            	// generateGetExtendedWC.
	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {

	            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
	            			// Attributes that do not allow querying get a compression validation
	            			// call instead of a condition.
	            			if (attr.isQueryAllowed()) {
		            		    Attribute shadowattr = attr.getCaseInsensitiveAttribute();
		            		    String shadow = "null";
		            		    if (shadowattr != null)
		            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
	            			    out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            					  "\""+attr.getName()+"\","+
	            					  "\""+attr.getXMLName()+"\","+
	            					  "element,"+
	            					  "\""+conditionOp+"\","+
	            					  "\""+attr.getColumnName()+"\","+
	            					  ""+attr.isConfiguredForTS()+","+
	            					  "\""+attr.getTSIndexName()+"\","+
	            					  ""+attr.isNullable()+","+
	            					  ""+"notFirst"+","+
	            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
	            					  ""+shadow+","+
		            				  ""+attr.isInUpperCaseOnly()+");" );
			            		}
			            		else 
			            			out.println("validateCompressionAttribute(element,\"" + attr.getXMLName()+"\" ); ");
	            		}
	            		else {
	            			System.out.println(attr.getJavaType());
	            			genGetWC(attr,"element",conditionOp);
	            		}

	            	}
					else if ("YTime".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForYTime(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );

	            	}
	            	else if ("YTimestamp".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForDates(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );

	            	}
					else if ("YDate".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForDates(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );


	            	}
	            	else {
	            		System.out.println(attr.getJavaType());
	            		genGetWC(attr,"element",conditionOp);

	            	}
	            }
              
            }
        }       
        
        {
            // write the group queries
            for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
                String groupName = (String) i.next();
                // Group helpers append straight into sbuf, so they run after the top-level
                // attributes and before the Intersect clause.
                if (isWhereClause)
                	out.println("getWhereClauseFor"+groupName+"Group(sbuf, element, tableCode);");
                else
                	out.println("getIntersectWhereClauseFor"+groupName+"Group(sbuf, element, tableCode);");
                out.println();
            }
        }
        
        
        if(isWhereClause) {
        	
	        {  
	        	//Intersect clause
	        	
		        out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
		        out.println("if (intersect !=null){");
		        out.tab();
		        out.println("String sIntersectWith = getIntersectingClause(intersect,tableCode);");
		        out.println("if (!isVoid(sIntersectWith)){");
		        out.tab();
		        out.println("if (notFirst){");
		        out.tab();
		        out.println("sbuf.append(\" AND \").append( sIntersectWith ).append(\" \");");
		        out.untab();
		        out.println("}");
		        out.println("else{");
		        out.tab();
		        out.println("sbuf.append(\" \").append( sIntersectWith ).append(\" \");");
		        out.println("notFirst=true;");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");   		
	        }
      
        }
        
        if (isWhereClause) {
        	generateComplexQueryWC();
        }

        // The fragment is parenthesised only when non-empty, so an element with no criteria yields
        // an empty string, not "(  )".
        out.println("if ( sbuf.length() > 0 )  { ");
        out.tab();
        out.println("sbuf.insert(0,\" ( \");");
        out.println("sbuf.append(\" ) \");");
        out.untab();
        out.println("}");

        // A parent entity with hang-off children wraps its fragment in a query-builder node so
        // that child conditions can be attached. The WHERE keyword is then stripped from the
        // builder output so the method still returns only the condition text.
        if (!entity.isHangOff() && entity.hasHangoff()) {
        	if (entity.isHasHistory()) {
        		out.println("YFCQueryBuilder.EntityNode retVal = null;");
        		// History tables are chosen at run time by a table code ending in "_H", which
        		// swaps in the history table name as both table and alias.
        		out.println("if(getTableCode().endsWith(\"_H\")){");
        		out.tab();
                
        		out.println("retVal = new YFCQueryBuilder.EntityNode(\"" +
        				entity.getTableName()+"_H"+" "+
        				entity.getTableName()+"_H"+"\", sbuf.toString(), null);");
        		
        		out.untab();
        		
            	out.println("}else{");
            	out.tab();
                
            	out.println("retVal = new YFCQueryBuilder.EntityNode(\"" +
            			entity.getTableName()+" "+
            			entity.getTableName()+"\", sbuf.toString(), null);");
            	
            	out.untab();
            	out.println("}");
        	} else {
                out.println("YFCQueryBuilder.EntityNode retVal = " +
                		"new YFCQueryBuilder.EntityNode(\"" +
                		entity.getTableName()+" "+
                				entity.getTableName()+"\", sbuf.toString(), null);");
        	}
        	
        	if(isWhereClause) {
        		// Must run after retVal is declared, because the emitted hang-off code calls
        		// retVal.addChild.
        		generateGetWCForHanoff();
        	}
            
            out.println("YFCQueryBuilder qb = new YFCQueryBuilder();");
            out.println("String sWhere = qb.getWhereClause(retVal);");
            out.println("int iIndex = sWhere.indexOf(\"WHERE\");");
            out.println("if(iIndex == -1)\t{");
            out.tab();
            out.println("return sWhere;");
            out.untab();
            out.println("}\telse\t{");
            out.tab();
            // 5 is the length of "WHERE"; the text after the keyword is returned.
            out.println("return sWhere.substring(iIndex + 5);");
            out.untab();
            out.println("}");
        }
		else {
		 	out.println("return sbuf.toString();");
		}
        out.untab();
        out.println("}");
        
        // write the group queries
        for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
            String groupName = (String) i.next();
            if (isWhereClause)
            	out.println("protected void getWhereClauseFor"+groupName+"Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
            else
            	out.println("protected void getIntersectWhereClauseFor"+groupName+"Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
            out.tab();
            out.println("YFCElement "+ groupName + "Node =" +
            			" element.getChildElement(\"" + groupName + "\");");
            out.println("if ( " + groupName + "Node != null ) {");
            out.tab();

            // A group's conditions follow any conditions already in sbuf, so notFirst starts true
            // whenever sbuf is non-empty.
            out.println("boolean notFirst = (sbuf.length() == 0) ? false : true;");
            {
                // write the attribute queries
                for ( Iterator j = entity.attributeIterator();
                      j.hasNext(); ) {
                    Attribute attr = (Attribute) j.next();
                	
                	if (attr.isExcludeFromQuery())
		            	out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName()+"\" ); ");
		            else if (groupName.equals( attr.getXMLGroup() ) && !attr.isVirtual() ) {

	            		// Unlike the top-level loop, grouped attributes get no query-allowed
	            		// check, and grouped date or time types all fall through to genGetWC.
	            		if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {
		            		
		            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
			            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
			            		String shadow = "null";
			            		if (shadowattr != null)
		            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
		            			out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
		            					  "\""+attr.getName()+"\","+
		            					  "\""+attr.getXMLName()+"\","+
		            					  groupName+"Node,"+
		            					  "\""+conditionOp+"\","+
		            					  "\""+attr.getColumnName()+"\","+
		            					  ""+attr.isConfiguredForTS()+","+
		            					  "\""+attr.getTSIndexName()+"\","+
		            					  ""+attr.isNullable()+","+
		            					  ""+"notFirst"+","+
		            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
		            					  ""+shadow+","+
		            					  ""+attr.isInUpperCaseOnly()+");" );
			            		} 
		            		else 
		            			genGetWC(attr,groupName+"Node",conditionOp);
		            		
	            		}
	            		else
	            			genGetWC(attr,groupName+"Node",conditionOp);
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
     * Emits code that, under an Extn child element, adds one query-builder child node per
     * qualifying hang-off relationship to retVal.
     */
    private void generateGetWCForHanoff() {

        out.println();

        out.println("YFCElement eHangoff = element.getChildElement(\"Extn\");");
        out.println("if(eHangoff != null)\t{");
        out.tab();

        for (Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
            // for each relationship
            RelationShip rs = (RelationShip) i.next();
            // Virtual relationships and non-hang-off relationships are skipped.
            if (rs.isVirtual() || !rs.isHangOff())
            	continue;
            Entity child = entityRepository.getEntity(rs.getEntityName());
            
        	/*
        	 * Only bidirectional one-to-many relationships in which
        	 * this entity is the parent are added to the query.
        	 */
        	if ( isParent(entity,rs) &&
        			"Bidirectional".equals(rs.getType()) &&
          		rs.getCardinality().equals("OneToMany")) {        
                	
		        out.println("YFCElement " + rs.getChildListXMLName() + "= eHangoff.getChildElement(\"" 
		        				+ rs.getChildListXMLName() +"\");");
		        out.println("if(" + rs.getChildListXMLName() + "!= null)\t{");
		        out.tab();
		        out.println("YFCElement " + rs.getChildXMLName() + " = "+rs.getChildListXMLName()+".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
		
		        out.println("if ( " + rs.getChildXMLName() + " != null ) {");
		        out.tab();
		
		        // The child's history table is used when the child entity has history, with its
		        // condition taken from the child's _HDBHome class.
		        if (child.isHasHistory()) {
		        	out.println("YFCQueryBuilder.EntityNode " +
		        			rs.getChildXMLName() + "Node = null;");
		        	out.println("if(getTableCode().endsWith(\"_H\")){");
		        	out.tab();
		        	out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\"" + 
		        			child.getTableName()+"_H"+" "+ 
		        			child.getTableName()+"_H"+"\", "+
		        			child.getClassName() +
		        			"_HDBHome.getInstance().getWhereClause(" + 
		        			rs.getChildXMLName() +" ),null);");
		        	out.untab();
		        	out.println("}else{");
		        	out.tab();
		        	out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""+
		        			child.getTableName() + " " +
		        			child.getTableName() + "\", " +
		        			child.getClassName() +
		        			"DBHome.getInstance().getWhereClause(" + 
		        			rs.getChildXMLName() +" ),null);");
		        	out.untab();
		        	out.println("}");
		        	
		        }
		        else out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""+
		    			child.getTableName() + " " +
		    			child.getTableName() + "\", " +
		    			child.getClassName() +
		    			"DBHome.getInstance().getWhereClause(" + 
		    			rs.getChildXMLName() +" ),null);");
		                
		        // Both join texts are computed even when only one is emitted. They are embedded in
		        // string literals, so they must not contain double quotes.
		        String relWC = getWhereClauseForRelationship(rs,child,entity);
		        String relWCForHist = getWhereClauseForRelationshipForHistory(rs,child,entity);
		        
		        // Table name and join are switched on the parent's history flag, independently of
		        // the child's history flag.
		        if (entity.isHasHistory()) {
		        	out.println("if(getTableCode().endsWith(\"_H\")){");
		        	out.tab();
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "_HDBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWCForHist +"\");" );
		        	out.untab();
		        	out.println("}else{");
		        	out.tab();
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "DBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWC +"\");" );
		        	out.untab();
		        	out.println("}");	
		        }	
		        else {
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "DBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWC +"\");" );
		        }

		        out.println("retVal.addChild(" + rs.getChildXMLName()+"Node);" );

		        out.untab();
		        out.println("}");
		
		        out.untab();
		        out.println("}");
        	}
        }        
        
        out.untab();
        out.println("}");
        out.println();
    }
    
    /**
     * Same structure as generateGetWC, but restricted to extended attributes. Excluded-from-query
     * attributes get no special handling, and only a group named Extn (in any case) is scanned.
     */
    private void generateGetExtendedWC(String funcName, String conditionOp, boolean isWhereClause) {

        out.println("public  String  "+funcName+"(YFCElement " +
                "element,String tableCode) {");
        out.tab();
        out.println("StringBuffer sbuf = new StringBuffer();");
        out.println("boolean notFirst = false;");

        {
            // write the attribute queries
            for ( Iterator j = entity.attributeIterator();
                    j.hasNext(); ) {
                Attribute attr = (Attribute) j.next();
               
                if (attr.getXMLGroup() == null && !attr.isVirtual() && attr.isExtended()) {
	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) { 

	            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
		            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
		            		String shadow = "null";
		            		if (shadowattr!=null)
		            			shadow = "\""+shadowattr.getColumnName()+"\"";
		            		out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            					  "\""+attr.getName()+"\","+
	            					  "\""+attr.getXMLName()+"\","+
	            					  "element,"+
	            					  "\""+conditionOp+"\","+
	            					  "\""+attr.getColumnName()+"\","+
	            					  ""+attr.isConfiguredForTS()+","+
	            					  "\""+attr.getTSIndexName()+"\","+
	            					  ""+attr.isNullable()+","+
	            					  ""+"notFirst"+","+
	            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
	            					  ""+shadow+","+
		            				  ""+attr.isInUpperCaseOnly()+");" );
	            		}
	            		else 
	            			genGetWC(attr,"element",conditionOp);
	            	}
					
	            	else {
	            		genGetWC(attr,"element",conditionOp);

	            	}
	            }
                
            }
        }       
        

        {
            // write the group queries
            for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
                String groupName = (String) i.next();
                if ("Extn".equalsIgnoreCase(groupName)) {
                	out.println("YFCElement "+ groupName + "Node =" +
                	" element.getChildElement(\"" + groupName + "\");");
	                out.println("if ( " + groupName + "Node != null ) {");
	                out.tab();

	                {
	                    // write the attribute queries
	                    for ( Iterator j = entity.attributeIterator();
	                          j.hasNext(); ) {
	                        Attribute attr = (Attribute) j.next();
	                        if (groupName.equals( attr.getXMLGroup() ) && !attr.isVirtual() && attr.isExtended()) {
	
	            	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {
			            		
			            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
				            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
				            		String shadow = "null";
			            		    if (shadowattr != null)
			            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
				            		out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
			            					  "\""+attr.getName()+"\","+
			            					  "\""+attr.getXMLName()+"\","+
			            					  groupName+"Node,"+
			            					  "\""+conditionOp+"\","+
			            					  "\""+attr.getColumnName()+"\","+
			            					  ""+attr.isConfiguredForTS()+","+
			            					  "\""+attr.getTSIndexName()+"\","+
			            					  ""+attr.isNullable()+","+
			            					  ""+"notFirst"+","+
			            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
			            					  ""+shadow+","+
				            				  ""+attr.isInUpperCaseOnly()+");" );
			            		} 
			            		else 
			            			genGetWC(attr,groupName+"Node",conditionOp);
	            		}
			            else if ("YTime".equalsIgnoreCase(attr.getJavaType())) {
		            		// This emitted call reads from element, not from the Extn node,
		            		// although the attribute belongs to the Extn group.
		            		out.println("notFirst = addWhereClauseForYTime(" +
		            				""+false+"," +
		            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
		            		  "\""+attr.getXMLName()+"\","+
		            		  "element,"+
		            		  "\""+conditionOp+"\","+
		            		  "\""+attr.getColumnName()+"\","+
		            		  ""+attr.isConfiguredForTS()+","+
		            		  ""+attr.isNullable()+","+
		            		  ""+"notFirst"+");" );
		            	}
		            	else 
		            		genGetWC(attr,groupName+"Node",conditionOp);
	            	}
	                
	                }
	            }      	
	
	            out.untab();
	            out.println("}");
            }
            }
        }


        
        if(isWhereClause) {
        	
	        {  
	        	//Intersect clause
	        	
		        out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
		        out.println("if (intersect !=null){");
		        out.tab();
		        // Uses the extended intersecting clause, so Intersect criteria are resolved
		        // against extended attributes.
		        out.println("String sIntersectWith = getExtendedIntersectingClause(intersect,tableCode);");
		        out.println("if (!isVoid(sIntersectWith)){");
		        out.tab();
		        out.println("if (notFirst){");
		        out.tab();
		        out.println("sbuf.append(\" AND \").append( sIntersectWith ).append( \" \");");
		        out.untab();
		        out.println("}");
		        out.println("else{");
		        out.tab();
		        out.println("sbuf.append(\" \").append(sIntersectWith ).append( \" \");");
		        out.println("notFirst=true;");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");   		
	        }
	        
        }
        
        
        out.println("if ( sbuf.length() > 0 )  { ");
        out.tab();
        out.println("sbuf.insert(0,\" ( \");");
        out.println("sbuf.append(\" ) \");");
        out.untab();
        out.println("}");
        
        // The extended variant never builds hang-off nodes; it always returns the bare
        // parenthesised fragment.
        out.println("return sbuf.toString();");
        
        
        out.untab();
        out.println("}");
    }
}

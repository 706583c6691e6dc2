package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;

/**
 * Emits the Java source of a DB home class for one entity; each gen method prints code through
 * out, so the order of the print calls is the order of the emitted statements.
 */
public class EntityDBHomeGenerator extends EntityGenerator {
    Entity entity = null;

	/**
	 * Emits the where-clause fragment for one attribute of the XML element named nodeName, joined
	 * to earlier fragments with conditionOp. The emitted code expects sbuf, notFirst, tableCode
	 * and isHintNeeded to be in scope.
	 */
	private void genGetWC(Attribute attr, String nodeName, String conditionOp) {
        String aname = attr.getName();
        String xmlName = attr.getXMLName();
        boolean isNullable = attr.isNullable();
        if(attr.isCaseInsensitiveSearchEnabled()) {
        	// Only declared when case-insensitive search is enabled; the later mode checks refer
        	// to this variable, so the two conditions must stay paired.
        	out.println("String " + aname + "Column = \"" + attr.getColumnName() +"\";");
        	out.println("String " + aname + "CaseInsensitiveSearchMode = getCaseInsensitiveSearchMode(" + aname + "Column);");
        }
        if ("YDate".equals(attr.getJavaType())) {
            // Date, timestamp and time values are parsed into typed objects first, so the value
            // bound into SQL is the formatted timestamp string and not the raw XML text.
            out.println("YDate " + aname + "Value1 = " + nodeName + ".getYDateAttribute(\"" + xmlName
                        + "\");");
            out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else if("YTimestamp".equals(attr.getJavaType()))
        {
        	out.println("YTimestamp " + aname + "Value1 = " + nodeName + ".getYTimestampAttribute(\"" + xmlName
                    + "\");");
        	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else if("YTime".equals(attr.getJavaType())){
        	out.println("YTime " + aname + "Value1 = " + nodeName + ".getTimeAttribute(\"" + xmlName
                    + "\");");
        	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else {
            // For all other attributes, keep things simple
            if("long".equalsIgnoreCase(attr.getJavaType()))
            	out.println(nodeName + ".getLongAttribute(\"" + xmlName
						+ "\"); // for Validation...");
      		if("double".equalsIgnoreCase(attr.getJavaType()))
      			out.println(nodeName + ".getDoubleAttribute(\"" + xmlName
						+ "\"); // for Validation...");
        	out.println("String " + aname + "Value = " + nodeName + ".getAttribute(\"" + xmlName
                        + "\");");
        }

        // An attribute that cannot be queried emits only a guard that throws when a value is
        // supplied, and nothing else. The early return means no operator or condition code is
        // generated for it.
        if(! attr.isQueryAllowed()) {
            out.println("if(!YFCCommon.isVoid(" + aname + "Value)) {");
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
        	// Taken from the value before the upper-case step below, so the lower-case copy does
        	// not depend on isInUpperCaseOnly.
        	out.println("String " + aname + "ValueLC = (" + aname + "Value == null) ? null : " + aname + "Value.toLowerCase();");
        }

        out.println("String " + aname + "OP = " + nodeName + ".getAttribute(" + "\""
					+ xmlName + "QryType\");");

        //For in upper case only
        if(attr.isInUpperCaseOnly())
        {
        	out.println("if("+aname+"Value !=null ){");
        	out.tab();
        	out.println(aname+"Value = "+aname+"Value.toUpperCase();");
        	out.untab();
        	out.println(" }");
        }
        // A value with no QryType defaults to EQ; an empty value with no operator adds no
        // condition at all.
        out.println("if ( (isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) ) {");
        out.tab();
        out.println("" + aname + "OP = \"EQ\";");
        out.untab();
        out.println("}");
	
        // BETWEEN, VOID, NOTVOID, DATERANGE, ISNULL and NOTNULL pass even with an empty value,
        // because they take their values from From/To attributes or need none.
        out.println("if( ( !isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) ");
        out.tab();
        out.println("|| \"BETWEEN\".equals("+ aname + "OP) ");
        out.println("|| \"VOID\".equals("+ aname + "OP)");
        out.println("|| \"NOTVOID\".equals("+ aname + "OP)");

        // DATERANGE is only offered for date-like types, and ISNULL/NOTNULL only for nullable
        // columns; for other attributes those operators skip the condition.
        if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType())|| "YTime".equals(attr.getJavaType()))
            out.println("|| \"DATERANGE\".equals(" + aname + "OP)");
        if (isNullable) {
            out.println("|| \"ISNULL\".equals(" + aname + "OP)");
            out.println("|| \"NOTNULL\".equals(" + aname + "OP)");
        }
        out.untab();
        out.println(" ) {");
        out.tab();
		
		// Remembers where this fragment starts so the opening parenthesis and join operator can be
		// inserted in front of it once it is known whether a condition was added.
		out.println("int bufPosition = sbuf.length();");
		out.println("boolean addedCondition = true;");
		out.print();
        out.print ("if(\"BETWEEN\".equals("+aname+"OP) ");
        if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType()))
            out.print("|| \"DATERANGE\".equals("+aname+"OP) ");
        out.print(") {");
        out.println();
        out.tab();
        // Range values come from the attributes From<XMLName> and To<XMLName>; for example an XML
        // name of ShipDate reads FromShipDate and ToShipDate.
        if (!"YDate".equals(attr.getJavaType()) && !"YTimestamp".equals(attr.getJavaType())) {
        	if("YTime".equals(attr.getJavaType())){
        		out.println("YTime " + aname + "Valuef = " + nodeName + ".getTimeAttribute(\"From" + xmlName
                        + "\");");
            	out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : "
						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
            out.println("YTime " + aname + "Valuet = " + nodeName + ".getTimeAttribute(\"To" + xmlName
                        + "\");");
            	out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : "
  						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
            }
        	else{
            if("long".equalsIgnoreCase(attr.getJavaType())) {
            	out.println(nodeName + ".getLongAttribute(\"From" + xmlName
						+ "\"); // for Validation...");
            	out.println(nodeName + ".getLongAttribute(\"To" + xmlName
						+ "\"); // for Validation...");
            }
		
      		if("double".equalsIgnoreCase(attr.getJavaType())) {
      			out.println(nodeName + ".getDoubleAttribute(\"From" + xmlName
						+ "\"); // for Validation...");
      			out.println(nodeName + ".getDoubleAttribute(\"To" + xmlName
						+ "\"); // for Validation...");
      		}
		
            out.println("String " + aname + "value1 = " + nodeName + ".getAttribute(\"From" + xmlName + "\");");
            out.println("String " + aname + "value2 = " + nodeName + ".getAttribute(\"To" + xmlName + "\");");
        }
        } else {
	    	// Types other than YDate and YTimestamp fall back to getDateTimeAttribute, but only
	    	// YDate and YTimestamp reach this branch.
	    	String lType = attr.getJavaType();
	    	String method = "getDateTimeAttribute";
	    	if(lType.equalsIgnoreCase("YDate"))
	    		method = "getYDateAttribute";
	    	else if (lType.equalsIgnoreCase("YTimestamp"))
	    		method = "getYTimestampAttribute";
	    
		//timestamp From
		out.println(lType + " " + aname + "Valuef = " + nodeName + "." + method	+ "(\"From" + xmlName + "\");");
		
		// For DATERANGE the From value is moved to the start of its day and the To value to the
		// end of its day, so the whole of both end days is included; the operator is then
		// rewritten to BETWEEN.
		out.println("if( \"DATERANGE\".equals("+ aname + "OP) && " + aname + "Valuef != null ) {");
		out.tab();
		out.println(aname + "Valuef.removeTimeComponent();");
		out.untab();
		out.println("}");
		out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
	    
            //timestamp To
		out.println(lType + " " + aname + "Valuet = " + nodeName + "." + method	+ "(\"To" + xmlName + "\");");
	    
	    out.println("if( \"DATERANGE\".equals("+ aname + "OP) ) {");
		out.tab();
		out.println (" if (  " + aname + "Valuet != null ) {");
		out.tab();
		out.println(aname + "Valuet.setEndOfDay();");
		out.untab();
		out.println("}");
		out.println(aname+"OP = \"BETWEEN\";");
		out.untab();
		out.println("}");		
		out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : "
						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
        }
        
        //Lower-case values for case insensitive search
        if(attr.isCaseInsensitiveSearchEnabled())
        {
        		// Both range ends are lower-cased for matching against the case-insensitive
        		// column.
        		out.println("String " + aname + "value1LC = (" + aname + "value1 == null) ? null : " + aname + "value1.toLowerCase();");
			out.println("String " + aname + "value2LC = (" + aname + "value2 == null) ? null : " + aname + "value2.toLowerCase();");
        }
		
        if (!attr.isCaseInsensitiveSearchEnabled())
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
        
        else
        {
        	//If application mode is Enabled
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1LC," + aname + "value2LC," + aname
						+ "OP,tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
						+ attr.getCaseInsensitiveAttribute().isNullable() + ");");
			out.untab();
        	
			//If application mode is Mixed
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
			// In MIXED mode the two conditions are joined by OR inside the same fragment; the
			// parentheses added around the fragment later keep the OR from binding to neighbouring
			// conditions.
			out.println("sbuf = sbuf.append(\" OR \");");
			out.println("addedCondition = addCondition(sbuf," + aname + "value1LC," + aname + "value2LC," + aname
						+ "OP,tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
						+ attr.getCaseInsensitiveAttribute().isNullable() + ");");
			out.untab();
        	
			//If application mode is Disabled
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
			out.untab();
			out.println("}");
        }
        
        out.untab();
        out.println("}else{");
        out.tab();
        
        if (!attr.isCaseInsensitiveSearchEnabled())
        {
        	// Single-value conditions also pass the text-search flag, and the first such condition
        	// sets the text-index hint; isHintNeeded is cleared so only one hint is set.
        	out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
					out.println("if ( isHintNeeded ) {");
					out.tab();
					out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
					out.println("setIndexHint(hint);");
					out.println("isHintNeeded=false;");
					out.untab();
					out.println("}");
        }
        
        else
        {
        	//If application mode is Enabled
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "ValueLC,null," + aname + "OP,tableCode+\"."
					+ attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable() 
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ");");
			out.untab();
					out.println("if ( isHintNeeded ) {");
					out.tab();
					out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getCaseInsensitiveAttribute().getTSIndexName()) +"\"" + ");");
					out.println("setIndexHint(hint);");
					out.println("isHintNeeded=false;");
					out.untab();
					out.println("}");
			
				//If application mode is Mixed
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("sbuf = sbuf.append(\" OR \");");
			out.println("addedCondition = addCondition(sbuf," + aname + "ValueLC,null," + aname + "OP,tableCode+\"."
					+ attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable() 
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ");");
			
			out.untab();
				out.println("if ( isHintNeeded ) {");
				out.tab();
				out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getCaseInsensitiveAttribute().getTSIndexName()) +"\"" + ");");
				out.println("setIndexHint(hint);");
				out.println("isHintNeeded=false;");
				out.untab();
				out.println("}" 	);
			//If application mode is Disabled
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}" 	);
			out.println("}");
        }
        
        out.untab();
        out.println("}");
		
		// The first added fragment is only wrapped in parentheses; later ones are prefixed with
		// conditionOp. If no condition was added, sbuf is left unwrapped and notFirst is
		// unchanged.
		out.println("if ( notFirst && addedCondition ) {");
		out.tab();
		out .println("sbuf.insert(bufPosition,\" "+conditionOp+" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.untab();
		out.println("} else if (addedCondition){");
		out.tab();
		out.println("sbuf.insert(bufPosition,\" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.println("notFirst = true;");
		out.untab();
		out.println("}");

        out.untab();
		out.println("}");
        out.println(1);
    }

    private void generateGetColumnNames() {
        // Emits getters that return the organization and node column names fixed at generation
        // time.
        out.println("public  String  getOrgColumnName() {");
        out.tab();
        
        String orgColumnName = entity.getOrgColumnName();
        out.println("return \"" + orgColumnName + "\";");
        out.untab();
        out.println("}"); out.println(1);
        
        out.println("public  String  getOrgColumnXMLName() {");
        out.tab();
        Attribute attr = entity.getAttributeByColumnName(orgColumnName);
        // Falls back to OrganizationCode when no attribute has the org column name.
        String orgColumnXMLName = "OrganizationCode";
        if(!YFCCommon.isVoid(attr)) {
        	orgColumnXMLName = attr.getXMLName();
        }
        out.println("return \"" + orgColumnXMLName + "\";");        
        out.untab();
        out.println("}"); out.println(1);
        
        out.println("public  String  getNodeColumnName() {");
        out.tab();
        out.println("return \"" + entity.getNodeColumnName() + "\";");
        out.untab();
        out.println("}"); out.println(1);
    }
    
    private void generateBothCallingOrgAndOrgColumn() {
    	// Emits a check that is true only when the element carries both the org column's XML
    	// attribute and CallingOrganizationCode.
    	out.println("public final  boolean  hasBothOrgColumnAndCallingOrg(YFCElement element) {");
		out.tab();
		out.println("if (element.hasAttribute(getOrgColumnXMLName()) && element.hasAttribute(\"CallingOrganizationCode\")) {");
		out.tab();
		out.println("return true;");
		out.untab();
		out.println("}");
		out.println("else {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}"); out.println(1);
    }

    /**
     * Uses the first attribute marked as the enterprise column; when none is marked, neither
     * getter is emitted.
     */
    private void generateGetEnterpriseColName() {
    	Attribute a;
        Attribute entCol = null;
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            a = (Attribute)i.next();
            if (a.isEnterpriseColumn()) {
                entCol = a;
                break;
            }
        }
        if (entCol != null) {
            out.println("public final String getEnterpriseColName() {");
            out.tab();
            out.println("return \"" + entCol.getName() + "\";");
            out.untab();
            out.println("}");
            out.println(2);
            out.println("public final String getEnterpriseColXMLName() {");
            out.tab();
            out.println("return \"" + entCol.getXMLName() + "\";");
            out.untab();
            out.println("}");
        }
    }

}

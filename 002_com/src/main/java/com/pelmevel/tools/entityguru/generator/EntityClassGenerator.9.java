package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class EntityClassGenerator extends EntityGenerator {

	EntityRepository entityRepository = null;
	Entity entity = null;

	/*
	 * Returns the getter call of the parent attribute that maps to a primary
	 * key attribute of the child entity, or null if there is none.
	 */
	protected String getChildArrForPS_PKName(RelationShip rs, Entity childEntity) {
		// Walks the column map in order and returns the parent getter for the first mapped column
		// that is also a child primary-key attribute. Pairs where either attribute is missing are
		// ignored.
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute childAttr = childEntity.getAttribute(cm[i].getName());
			Attribute parentAttr = entity.getAttribute(cm[i].getParentName());
			if (childAttr != null && parentAttr != null) {
				for (Attribute eachAttr : childEntity.getPrimaryKeyAttributes()) {
					if (eachAttr.getName().equals(childAttr.getName())) {
						return "get" + parentAttr.getName() + "()";
					}
				}
			}
		}
		return null;
	}

	/**
	 * Generate the fragment in the following form
	 * 
	 * new Object[] { new
	 * YFCAttrType(DSCOrganizationDVHBase.DSCID, getOrganizationCode(), "String"),
	 * new
	 * YFCAttrType(DSCOrganizationDVHBase.DSCORGANIZATIONCODE, getOrganizationCode
	 * (), "String") };
	 */
	protected String getChildArrForPS(RelationShip rs, Entity childEntity) {
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute childAttr = childEntity.getAttribute(cm[i].getName());
			Attribute parentAttr = entity.getAttribute(cm[i].getParentName());

			// Column-map entries with no matching child attribute add nothing. The separator goes
			// before every entry except index 0.
			if (childAttr != null) {
				if (i != 0) {
					oBuf.append(" , ");
				}

				if (parentAttr != null) {
					String getMethod = "get" + parentAttr.getName() + "()";
					// String values go through fixDBStringForPS before binding; other types are
					// bound as returned by the getter.
					if ("String".equals(parentAttr.getJavaType())) {
						getMethod = "YFCEntityDBHome.fixDBStringForPS("+ getMethod + ")";
					}

					oBuf.append("new YFCAttrType(").append(
							childEntity.getClassName()).append(".").append(
							childAttr.getName().toUpperCase());
					oBuf.append(", ").append(getMethod).append(", \"").append(
							parentAttr.getJavaType()).append("\")");
				} else {
					// When the parent name is not an attribute of this entity it is bound as a
					// literal String constant. A void value becomes a single space, otherwise the
					// value is trimmed. For example, a parent name of " Y " binds "Y".
					String value = cm[i].getParentName();
					value = YFCCommon.isVoid(value) ? " " : value.trim();
					oBuf.append("new YFCAttrType(").append(
							childEntity.getClassName()).append(".").append(
							childAttr.getName().toUpperCase());
					oBuf.append(",\"").append(value).append("\",\"").append(
							"String").append("\")");
				}
			}
		}
		oBuf.append("};");
		return oBuf.toString();
	}

	private void partialIfTemplatePassed(boolean calledForHO) {
		String sTmpNode = "tmpNode";
		String sTagName = "tagName";
		String sRetVal = "retVal";

		boolean first = true;
		// In the hang-off pass the generated branches sit inside an "Extn" check and a loop over
		// its children. The three variable names are rebound so the generated calls refer to the
		// inner loop's node, tag and result element, not the outer ones.
		if (calledForHO) {
			out.println("if (\"Extn\".equals(tagName) )\t{");
			out.tab();
			out.println("YFCElement retHOVal = retVal.getChildElement(\"Extn\", true);");
			out.println("for ( Iterator j = " + sTmpNode + ".getChildren(); j.hasNext(); ) {");
			out.tab();
			sTmpNode = "tmpHONode";
			sTagName = "tagHOName";
			sRetVal = "retHOVal";
			out.println("YFCElement " + sTmpNode
					+ " = (YFCElement)j.next();");
			out.println("String " + sTagName + " = " + sTmpNode
					+ ".getTagName();");
		}

		Entity superclassEntity = null;
		if (entity.isSubclass()) {
			superclassEntity = entity.getSuperclassEntity();
		}
		// Collects method names already dispatched to, so the same get...XML call is never emitted
		// twice. A blob reference and a child relationship can yield the same XML name.
		HashSet methods = new HashSet();
		RelationShip rs = null;
		Entity relationEntity = null;
		for (Iterator i = entity.relationShipsIncludingSuperclassIterator(); i
				.hasNext();) {
			rs = (RelationShip) i.next();
			relationEntity = entityRepository.getEntity(rs.getEntityName());
			Entity ownerEntity = entity;
			// Inherited relationships are judged against the superclass entity, since that is
			// where they are declared. superclassEntity is only set for subclasses.
			if (rs.isInherited()) {
				ownerEntity = superclassEntity;
			}
			// && binds tighter than ||, so a relationship is skipped when it is virtual, when the
			// normal pass meets a hang-off target from an owner that is not itself hang-off, or
			// when the hang-off pass meets a target that is not hang-off. Each relationship is
			// therefore emitted by exactly one of the two passes.
			if (rs.isVirtual()
					|| !calledForHO && !ownerEntity.isHangOff()
					&& relationEntity.isHangOff() || calledForHO
					&& !relationEntity.isHangOff()) {
				continue;
			}
			String methodName = null;
			String nodeName = null;

			if (rs.isBlobReference()) {
				methodName = "get" + rs.getXMLName() + "XML";
				nodeName = rs.getXMLName();
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}

			if (isParent(ownerEntity, rs)) {
				// Only bidirectional relationships get a parent-side dispatch. Other types stop
				// here, but a blob branch emitted above for this relationship is kept.
				if (!"Bidirectional".equals(rs.getType())) {
					continue;
				}
				if (rs.getCardinality().equals("OneToMany")) {
					nodeName = rs.getChildListXMLName();
					methodName = "get" + rs.getChildListXMLName() + "XML";
				} else if (rs.getCardinality().equals("OneToOne")) {
					nodeName = rs.getChildXMLName();
					methodName = "get" + rs.getChildXMLName() + "XML";
				}
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}
			if (isChild(ownerEntity, rs)) {
				nodeName = rs.getXMLName();
				methodName = "get" + rs.getXMLName() + "XML";
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}
			// After the first relationship that passes the filter, later branches are printed as
			// "else if" to continue the same chain.
			first = false;
		}
	}

	private void partialIfTemplatePassedGenGet(String sTmpNode,
			String sTagName, String sRetVal, boolean first, HashSet methods,
			String methodName, String nodeName) {
		// A null name (an unknown cardinality) or a name already in methods prints nothing.
		if (methodName != null && !methods.contains(methodName)) {
			out.println((first ? "if" : "else if") + " ( \"" + nodeName
					+ "\".equals(" + sTagName + ") ){ ");
			out.tab();
			out.println(methodName + "(" + sRetVal + "," + sTmpNode + ");");
			methods.add(methodName);
			out.untab();
			out.println("}");
		}
	}

	private void generateBlobReferenceGetXML(RelationShip rs) {
		// Blob references use only the first column map entry as the key. An empty column map
		// throws here.
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("protected void get" + rs.getXMLName()
				+ "XML(YFCElement retVal,YFCElement template) {");
		out.tab();
		out.println("String key = get" + attrName + "();");
		// The generated method adds no child element when the key is void.
		out.println("if ( isVoid(key) ){ ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = retVal.createChild(\""
				+ rs.getXMLName() + "\");");
		out.println("YFCBlobHelper.blobToElement(getDBContext(), child, "
				+ blobType + ", " + rs.getUseSeparateConnections()
				+ ", key, template);");

		out.untab();
		out.println("}");

	}

	private void generateBlobReferenceGetBean(RelationShip rs) {
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("protected void get" + rs.getXMLName()
				+ "Bean(" + entity.getXMLName() + " bean,YFCElement template) {");
		out.tab();
		out.println("String key = get" + attrName + "();");
		out.println("if ( isVoid(key) ){ ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = retVal.createChild(\""
				+ rs.getXMLName() + "\");");
		out.println("YFCBlobHelper.blobToElement(getDBContext(), child, "
				+ blobType + ", " + rs.getUseSeparateConnections()
				+ ", key, template);");

		out.untab();
		out.println("}");

	}

	protected void generateChildSideOfGetXML(RelationShip rs) {
		entityRepository.getEntity(rs.getForeignEntity());
		out.println("protected void get" + rs.getXMLName()
				+ "XML(YFCElement retVal,YFCElement template) {");
		out.tab();
		out.println("if ( this.get" + rs.getName() + "() == null) { ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = this.get" + rs.getName()
				+ "().getXML(retVal.getOwnerDocument(),template,\""
				+ rs.getXMLName() + "\");");
		out.println("retVal.appendChild(child);");
		out.untab();
		out.println("}");

	}

	protected void generateChildSideOfGetBean(RelationShip rs) {
		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		out.println("protected void get" + rs.getXMLName()
				+ "Bean(" + getBeanClass(entity) + " bean,YFCElement template) {");
		out.tab();
		out.println("if ( this.get" + rs.getName() + "() == null) { ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println(getBeanClass(parent) + " childBean = this.get" + rs.getName()
				+ "().getBean(template);");
		out.println("bean.set" + rs.getXMLName()  + "(childBean);");
		out.untab();
		out.println("}");

	}

	protected void generateParentSideOfGetXML(RelationShip rs) {

		// Only OneToMany and OneToOne produce a method; any other cardinality emits nothing.
		if (rs.getCardinality().equals("OneToMany")) {
			out.println("protected void get" + rs.getChildListXMLName()
					+ "XML(YFCElement retVal,YFCElement template) {");
			out.tab();
			out.println("YFCElement listChild = retVal.getOwnerDocument().createElement(\""
					+ rs.getChildListXMLName() + "\");");
			out.println("retVal.appendChild(listChild);");
			// The generated local is named after the child XML name and holds the child template,
			// null when there is no template. It is the variable passed to each child's getXML
			// below.
			out.println("YFCElement " + rs.getChildXMLName()
					+ " = template == null ? null : template.getChildElement(\""
					+ rs.getChildXMLName() + "\",true) ;");
			out.println("Collection col = get" + rs.getChildName() + "List();");
			// The record count is written when there is no template, or when the template asks for
			// TotalNumberOfRecords.
			out
					.println("if ( template == null ||  template.hasAttribute(\"TotalNumberOfRecords\") ) {");
			out.tab();
			out.println("listChild.setAttribute(\"TotalNumberOfRecords\",col.size());");
			out.untab();
			out.println("}");

			out
					.println("for ( Iterator i = col.iterator(); i.hasNext(); ) {");
			out.tab();
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			String templateToBePassed = rs.getChildXMLName();
			out
					.println("YFCElement child = anObj.getXML(listChild.getOwnerDocument(),"
							+ templateToBePassed
							+ ",\"" + rs.getChildXMLName() + "\");");
			out.println("listChild.appendChild(child);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		} else if (rs.getCardinality().equals("OneToOne")) {
			out.println("protected void get" + rs.getChildXMLName()
					+ "XML(YFCElement retVal,YFCElement template) {");
			out.tab();
			out.println("if ( this.get" + rs.getChildName() + "() == null){ ");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");

			out.println("YFCElement Child = this.get" + rs.getChildName()
					+ "().getXML(retVal.getOwnerDocument(),template,\""
					+ rs.getChildXMLName() + "\");");
			out.println("retVal.appendChild(Child);");
			out.untab();
			out.println("}");
		}
	}

	protected void generateParentSideOfGetBean(RelationShip rs) {

		if (rs.getCardinality().equals("OneToMany")) {
			out.println("protected void get" + rs.getChildListXMLName()
					+ "Bean(" + getBeanClass(entity) + " bean,YFCElement template) {");
			out.tab();
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println("YFCElement " + rs.getChildXMLName()
					+ " = template == null ? null : template.getChildElement(\""
					+ rs.getChildXMLName() + "\",true) ;");
			out.println("Collection col = get" + rs.getChildName() + "List();");
			out
					.println("if ( template == null ||  template.hasAttribute(\"TotalNumberOfRecords\") ) {");
			out.tab();
			out.println("bean.get" + rs.getChildXMLName() + "List().setTotalNumberOfRecords(col.size());");
			out.untab();
			out.println("}");
			out.println("for ( Iterator i = col.iterator(); i.hasNext(); ) {");
			out.tab();
		
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			String templateToBePassed = rs.getChildXMLName();
			out.println(getBeanClass(child) + " childBean = anObj.getBean(" + templateToBePassed + ");");
			out.println("bean.add" + rs.getChildXMLName()  + "(childBean);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		} else if (rs.getCardinality().equals("OneToOne")) {
			out.println("protected void get" + rs.getChildXMLName()
					+ "Bean(" + getBeanClass(entity) + " bean ,YFCElement template) {");
			out.tab();
			out.println("if ( this.get" + rs.getChildName() + "() == null){ ");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getXMLName()
					+ " childBean = this.get" + rs.getChildName() + "().getBean(template);");
			out.println();
			out.untab();
			out.println("}");

		}
	}

	protected void generateParentMethod(RelationShip rs) {
		try {
			Entity childEntity = entityRepository.getEntity(rs
					.getEntityName());
			String flagName = rs.getChildName() + "Loaded";
			out.println("protected boolean\t" + flagName + "=false;");
			out.println("public boolean is" + flagName + "() {");
			out.tab();
			out.println("return " + flagName + ";");
			out.untab();
			out.println("}");

			out.println("protected " + childEntity.getClassName() + " "
					+ GenUtils.lcaseFirst(rs.getChildName()) + ";");

			HashMap customOverrideMap = rs.getCustomOverrideMap();
			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get")){
				
			}
			
			out.println( "public " + childEntity.getClassName() + " get" + rs.getChildName() + "() {");
			out.tab();
			out.println("return get" + rs.getChildName() + "_internalBasic();");
			out.untab();
			out.println("}");

			// The internal getter is final unless this entity is a superclass, leaving it
			// overridable only where subclasses exist.
			String finalStr = (this.entity.isSuperclass() ? "" : "final ");
			out.println("protected " + finalStr + childEntity.getClassName() + " get"
					+ rs.getChildName() + "_internalBasic() {");
			// Loads lazily on first access. The Loaded flag stays true afterwards even when the
			// select found nothing, so a missing child is not queried again.
			out.println("if ( ! " + flagName + "  ) { ");
			out.tab();
			out.println("load" + rs.getChildName() + "();");
			out.untab();
			out.println("}");
			out.println("return " + GenUtils.lcaseFirst(rs.getChildName()) + ";");
			out.println("}");

			// With a "set" override, the public setter goes through the extension interface and
			// the assignment moves into internalSet. It falls back to the internal setter when no
			// extension is present or extensions are disabled.
			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("set")){
				CustomOverrideObject setOverride = (CustomOverrideObject) customOverrideMap.get("set");
				String interfaceName = setOverride.getTargetInterfaceName();
				out.println("public final void set" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
				out.tab();
				out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
				out.println("if (extImpl == null || DISABLE_EXTENSIONS) { internalSet" + rs.getChildName() + "(aValue); return; }");
				out.println("extImpl.set" + rs.getChildName() + "((" + entity.getClassName() +")this,aValue);");				
				out.untab();
				out.println("}");
				out.println("public final void internalSet" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
			}
			else
				out.println("public void set" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
			out.tab();
			
			
			// Search indexes are marked dirty only when a loaded, non-null child is replaced by a
			// different non-null value. A first assignment or setting null marks nothing.
			if(rs.getSearchIndexNames() != null){
				out.println("if(" + flagName + " && aValue != null && " + GenUtils.lcaseFirst(rs.getChildName()) + " != null && !" + GenUtils.lcaseFirst(rs.getChildName()) + ".equals(aValue)){");
				out.tab();
				for(String indexName : rs.getSearchIndexNames()){
					out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf(true));");
				}
				out.untab();
				out.println("}");
			}
			
			out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = aValue;");
			// The setter also sets the Loaded flag, so a value assigned before loading is not
			// overwritten by a later lazy load.
			out.println(flagName + " = true;");
			out.untab();
			out.println("}");

			out.println(2);

			out.println("protected void load" + rs.getChildName()
					+ "() {");
			out.tab();
			// New records are not yet in the database, so no select is generated for them and the
			// flag is only set.
			out.println("if ( !isNewRecord() ) {");
			out.tab();
			boolean useFacts = generatePreLoadFact("load" + rs.getChildName(),
					childEntity, getChildArrForPS_PKName(rs, childEntity));
			// This condition must match the one that picks the where-clause generator below. The
			// prepared-statement load passes the arr built by getChildArrForPS, so the number of
			// "?" placeholders must equal the number of array entries.
			if (this.entity.usePreparedStmtForSelect() && !hasSkewedData(rs, childEntity)) {
				out.println("String whereClause = get"
						+ rs.getChildName() + "WhereClause();");
				out.println("Object [] arr = "
						+ getChildArrForPS(rs, childEntity));
				out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = ("
						+ childEntity.getClassName() + ")"
						+ childEntity.getClassName()
						+ "DBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause, false, false, null, arr);");
			} else {
				out.println("String whereClause = get"
						+ rs.getChildName() + "WhereClause();");
				out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = "
						+ childEntity.getClassName()
						+ "DBHome.getInstance().selectWithWhere(getDBContext(),whereClause);");
			}

			// Points the loaded child back at this object through the relationship's setter, so
			// the child does not reload its parent.
			out.println("if ( " + GenUtils.lcaseFirst(rs.getChildName()) + " != null ) {");
			out.tab();
			out.println(GenUtils.lcaseFirst(rs.getChildName()) + ".set"
					+ rs.getName() + "((" + entity.getClassName()
					+ ")this);");
			out.untab();
			out.println("}");

			out.println(flagName + " = true;");
			generatePostLoadFact(childEntity, useFacts);
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

			// Same test as in the load method, so the where-clause style matches the select call
			// generated there.
			if (this.entity.usePreparedStmtForSelect() && !hasSkewedData(rs, childEntity)) {
				generateChildWhereClausePSMethod(rs, childEntity);
			} else {
				generateChildWhereClauseMethod(rs, childEntity);
			}

			out.println(2);
						
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip", rs.getChildName()
					+ " with foreign Entity " + rs.getForeignEntity()
					+ " in Entity " + entity.getTableName());
			throw yex;
		}
	}

	/**
	 * Load facts are only needed when both parent and child can shard.
	 */
	private boolean needsChildLoadFact(Entity childEntity) {
		return canShardRecords(entity) && canShardRecords(childEntity);
	}

	/**
	 * True as soon as any supported table type is not FORCE sharing. An entity with no table
	 * types, or with only FORCE types, cannot shard.
	 */
	static boolean canShardRecords(Entity e) {
		for (TableType type : e.getSupportedTableTypeInfo()) {
			if (type.getSharingType() != TableType.SharingType.FORCE) {
				return true;
			}
		}
		return false;
	}

	private boolean generatePreLoadFact(String name, Entity childEntity,
			String primaryKeyRef) {
		// A partition with the primary-key fact is pushed only when a child key getter exists and
		// the child's key decides its colony. Otherwise a table-name plus colony-pool fact is used
		// when both entities can shard. A true result means a try block was left open.
		if (primaryKeyRef != null && keyDeterminesColony(childEntity)) {
			out
					.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\""
							+ name + "\", true);");
			out.println("try {");
			out.tab();
			out
					.println("getDBContext().getPoolResolver().addFact(\"TableName\", getTableName());");
			out
					.println("getDBContext().getPoolResolver().addFact(\"PrimaryKey\", "
							+ primaryKeyRef + ");");
			return true;
		} else if (needsChildLoadFact(childEntity)) {
			out
					.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\""
							+ name + "\");");
			out.println("try {");
			out.tab();
			out
					.println("getDBContext().getPoolResolver().addFact(\"TableName\", getTableName());");
			out
					.println("getDBContext().getPoolResolver().addColonyPool(getResolvedPool());");
			return true;
		}
		return false;
	}

	/**
	 * Must be called with the flag returned by generatePreLoadFact. It closes the open try with a
	 * finally that pops the pushed partition, so the partition is popped even when the select
	 * throws.
	 */
	private void generatePostLoadFact(Entity childEntity, boolean generate) {
		if (!generate) {
			return;
		}
		out.untab();
		out.println("} finally {");
		out.tab();
		out
				.println("getDBContext().getPoolResolver().popPartition(partitionId);");
		out.untab();
		out.println("}");
	}

	protected void generateChildWhereClauseMethod(RelationShip rs,
			Entity childEntity) {
		out.println("protected String get" + rs.getChildName() + "WhereClause() {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		out.println("sbuf.append(\" WHERE (\");");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			// Same skipping rule as in getChildArrForPS. Each condition is tied to the child's
			// table code and column name, and addWhereClauseCondition writes the right-hand side
			// from the parent attribute or the literal name.
			if (ca != null) {
				if (i != 0)
					out.println("sbuf.append(\"  AND  \");");
				out.println("sbuf.append(\"" + childEntity.getTableCode() + "."
						+ ca.getColumnName() + " = \");");
				addWhereClauseCondition(ca, pa, cm[i].getParentName());
			}
		}
		out.println("sbuf.append(')');");
		out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

	protected void generateChildWhereClausePSMethod(RelationShip rs,
			Entity childEntity) {
		out.println("protected String get" + rs.getChildName() + "WhereClause() {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		out.println("sbuf.append(\" WHERE (\");");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			entity.getAttribute(cm[i].getParentName());
			// Writes one "?" per child attribute that is found, in the same order and with the
			// same skipping as getChildArrForPS, so placeholders and bound values line up.
			if (ca != null) {
				if (i != 0)
					out.println("sbuf.append(\"  AND  \");");
				out.println("sbuf.append(\"" + childEntity.getTableCode() + "."
						+ ca.getColumnName() + " = ?\");");
			}
		}
		out.println("sbuf.append(')');");
		out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

}

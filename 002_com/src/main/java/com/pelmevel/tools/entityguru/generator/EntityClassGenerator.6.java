package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCException;

/**
 * Writes Java source for entity classes through out.println. Each out.tab() is paired with an
 * out.untab(), and that pairing keeps the emitted braces and indentation balanced.
 */
public class EntityClassGenerator extends EntityGenerator {

	EntityRepository    entityRepository = null;
	Entity				superclassEntity = null;

	/**
	 * Emits the child-side XML reader for a relationship in two overloads. The two-argument form
	 * delegates with recursiveBasic false. When recursiveBasic is true, the generated body calls
	 * the get...\_internalBasic() getter and basicReadXML(..., true) instead of the plain getter
	 * and readXML.
	 */
	private void generateChildSideOfReadXML(RelationShip rs, Entity entity,
			String methodName) {
		String className = entity.getClassName();
		// With a superclass entity, the signatures take the superclass Base type, and the body
		// casts it to the subclass Base as retVal. The rest of the emitted body can therefore use
		// retVal the same way in both branches.
		if (superclassEntity != null) {
			className = superclassEntity.getClassName();

			out.println("protected void " + methodName + "(YFCElement element, " + className + "Base theRetVal ){");
			out.tab();
			out.println(methodName + "(element, theRetVal, false);");
			out.untab();
			out.println("}");
			out.println("protected void " + methodName + "(YFCElement element, " + className + "Base theRetVal, boolean recursiveBasic ){");
			out.tab();
			String subclassName = entity.getClassName();
			out.println(subclassName + "Base retVal=("+subclassName+"Base)theRetVal;");
		} else {
			out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal ){");
			out.tab();
			out.println(methodName + "(element, retVal, false);");
			out.untab();
			out.println("}");

			out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal, boolean recursiveBasic ){");
			out.tab();
		}

		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		String parentClassName = null;
		// If the foreign entity is not in the repository, its raw name is used as the class name.
		if (parent == null) {
			parentClassName = rs.getForeignEntity();
		} else {
			parentClassName = parent.getClassName();
		}

		String rsVarName = GenUtils.lcaseFirst(rs.getName());

		out.println("YFCElement " + rs.getXMLName()
				+ "Element = element.getChildElement(\"" + rs.getXMLName()
				+ "\");");
		out.println("if ( " + rs.getXMLName() + "Element != null  ) {");
		out.tab();

		//
		// Get the corresponding object.
		//

		out.println(parentClassName + "   " + rsVarName + " = recursiveBasic ? get"
				+ rs.getName() + "_internalBasic() : get" + rs.getName()
				+ "();");
		out.println(parentClassName + "   new" + rs.getName() + " = null;");

		// If the parent is a superclass, create it through its DB home.
		if (parent != null && parent.isSuperclass()) {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ "DBHome.getInstance().createFromXML( "
						+ rs.getXMLName() + "Element, getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ "DBHome.getInstance().createFromXML("
						+ rs.getXMLName() + "Element, getDBContext());");
			}
			out.untab();
			out.println("} else {");
			out.tab();

			out.println(parentClassName + " temp = " + rsVarName
					+ ".abstractEntityReadXML(" + rs.getXMLName()
					+ "Element);");
		} else  {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ ".newInstance(getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ ".newInstance(getDBContext());");
			}

			out.println("if (recursiveBasic) {");
			out.tab();
			
			out.println("new" + rs.getName()+".basicReadXML("+rs.getXMLName()+"Element, true);");
			out.untab();
			out.println("} else {");
			out.tab();
			
			out.println("new" + rs.getName()+".readXML("+rs.getXMLName()+"Element);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp;");
			out.println("if (recursiveBasic) {");
			out.tab();
			
			out.println("temp = ("+parentClassName+")"+rsVarName+".basicReadXML("+rs.getXMLName()+"Element, true);");
			out.untab();
			out.println("} else {");
			out.tab();
			
			out.println("temp = " + rsVarName + ".readXML(" + rs.getXMLName()+ "Element);");
			out.untab();
			out.println("}");
		}

		// For an existing record, set the child field.
		out.println("new" + rs.getName() + " = "+rsVarName+";");
		out.println("retVal." + rsVarName + "Loaded = true;");
		out.println("retVal." + rsVarName + " = temp;");

		// After child record has been processed, set the child.
		out.untab();
		out.println("}");
		// This runs in both branches, after the inner if/else has closed.
		out.println("set" + rs.getName() + "(new" + rs.getName() + ");");

		out.untab();
		out.println("}"); // end of if element found for child.
		out.untab();
		out.println("}"); // end of method.
	}

	/**
	 * Emits the bean-based counterpart of the child-side reader. It throws when the foreign entity
	 * is unknown. It emits nothing at all when the parent has object API generation turned off.
	 */
	private void generateChildSideOfSetBean(RelationShip rs, Entity entity,
			String methodName) {
		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		if (parent == null) {
			throw new YFCException("Unable to find entity " + rs.getForeignEntity());
		}
		// This is the child side - if the parent is not
		// object-api enabled then the method won't
		// be generated.
		//
		if (!parent.isGenerateObjectApi()) {
			return;
		}

		String className = entity.getClassName();
		if (superclassEntity != null) {
			className = superclassEntity.getClassName();

			out.println("protected void " + methodName + "(" + getBeanClass(entity)+ " element, " + className + "Base theRetVal ){");
			out.tab();
			String subclassName = entity.getClassName();
			out.println(subclassName + "Base retVal=(" + subclassName + "Base)theRetVal;");
		} else {
			out.println("protected void " + methodName + "(" + getBeanClass(entity)+ " element, " + entity.getClassName() + "Base retVal ){");
			out.tab();
		}

		String parentClassName = null;
		if (parent == null) {
			parentClassName = rs.getForeignEntity();
		} else {
			parentClassName = parent.getClassName();
		}

		String rsVarName = GenUtils.lcaseFirst(rs.getName());

		out.println(getBeanClass(parent) + " " + rs.getXMLName()
				+ "Bean = element.get" + rs.getXMLName()+ "();");
		
		out.println("if ( " + rs.getXMLName() + "Bean != null  ) {");
		out.tab();

		//
		// Get the corresponding object.
		//

		out.println(parentClassName + "   " + rsVarName + " = get" + rs.getName() + "();");
		out.println(parentClassName + "   new" + rs.getName() + " = null;");

		// If the parent is a superclass, create it through its DB home.
		if (parent != null && parent.isSuperclass()) {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName + "DBHome.getInstance().createFromXML( " + rs.getXMLName() + "Bean, getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName + "DBHome.getInstance().createFromXML(" + rs.getXMLName() + "Bean, getDBContext());"); 
			}
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp = " + rsVarName + ".abstractEntityReadXML(" + rs.getXMLName() + "Bean);");
		} else  {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName + ".newInstance(getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName + ".newInstance(getDBContext());");
			}
			// In the new-record branch the bean is applied with setBean. In the existing-record
			// branch, the result of setBean on the current object becomes temp.
			out.println("new" + rs.getName()+".setBean("+rs.getXMLName()+"Bean);");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp = " + rsVarName + ".setBean(" + rs.getXMLName()+ "Bean);");
		}

		// For an existing record, set the child field.
		out.println("new" + rs.getName() + " = "+rsVarName+";");
		out.println("retVal." + rsVarName + "Loaded = true;");
		out.println("retVal." + rsVarName + " = temp;");

		// After child record has been processed, set the child.
		out.untab();
		out.println("}");
		out.println("set" + rs.getName() + "(new" + rs.getName() + ");");

		out.untab();
		out.println("}"); // end of if element found for child.
		out.untab();
		out.println("}"); // end of method.
	}

	/**
	 * Returns the generated reader's name, or null when the relationship needs no method for this
	 * side. Names are trimmed: an XML name of " Order " gives "readOrderXML". On the parent side,
	 * only blob references and bidirectional OneToMany/OneToOne relationships produce a name.
	 * OneToMany uses the child list XML name, and OneToOne uses the child XML name.
	 */
	protected String getRelationShipMethodName(RelationShip rs, Entity entity, boolean forParent) {

		if (forParent && isParent(entity, rs)) {

			if (rs.isBlobReference()) {
				return "read" + rs.getXMLName().trim() + "XML";
			}

			if ("Bidirectional".equals(rs.getType())) {
				// Both one-to-many and one-to-one relationships get a method.
				if (rs.getCardinality().equals("OneToMany")
						|| rs.getCardinality().equals("OneToOne")) {
					String methodName = null;
					if (rs.getCardinality().equals("OneToMany")) {
						methodName = "read" + rs.getChildListXMLName().trim() + "XML";
					}
					if (rs.getCardinality().equals("OneToOne")) {
						methodName = "read" + rs.getChildXMLName().trim() + "XML";
					}

					return methodName;
				}
			}
		} else if (!forParent && isChild(entity, rs)) {
			return "read" + rs.getXMLName().trim() + "XML";
		}
		return null;
	}

	/**
	 * Same selection rules as getRelationShipMethodName, but the name is "set...Bean". For
	 * example, " Order " gives "setOrderBean".
	 */
	protected String getRelationShipMethodNameForBean(RelationShip rs, Entity entity, boolean forParent) {

		if (forParent && isParent(entity, rs)) {

			if (rs.isBlobReference()) {
				return "set" + rs.getXMLName().trim() + "Bean";
			}

			if ("Bidirectional".equals(rs.getType())) {
				// Both one-to-many and one-to-one relationships get a method.
				if (rs.getCardinality().equals("OneToMany")
						|| rs.getCardinality().equals("OneToOne")) {
					String methodName = null;
					if (rs.getCardinality().equals("OneToMany")) {
						methodName = "set" + rs.getChildListXMLName().trim() + "Bean";
					}
					if (rs.getCardinality().equals("OneToOne")) {
						methodName = "set" + rs.getChildXMLName().trim() + "Bean";
					}

					return methodName;
				}
			}
		} else if (!forParent && isChild(entity, rs)) {
			return "set" + rs.getXMLName().trim() + "Bean";
		}
		return null;
	}

	/**
	 * Emits the parent-side reader. Blob references are fully handled elsewhere. Otherwise the
	 * output is the delegating overload plus a body for OneToMany or OneToOne bidirectional
	 * relationships.
	 */
	private void generateParentSideOfReadXML(RelationShip rs, Entity entity,
			String methodName) {

		if (rs.isBlobReference()) {
			this.generateBlobReferenceReadXML(rs, entity, methodName);
			return;
		} 

		out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal ){");
		out.tab();
		out.println(methodName+"(element, retVal, false);");
		out.untab();
		out.println("}");

		out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal, boolean recursiveBasic ){");
		out.tab();	

		if ("Bidirectional".equals(rs.getType())
				&& rs.getCardinality().equals("OneToMany")) {
			Entity child = entityRepository.getEntity(rs.getEntityName());
			String listName = rs.getChildName() + "List";
			String flagName = listName + "Loaded";

			// A hang-off child under a parent that is not hang-off is read from the "Extn"
			// sub-element. The generated method returns immediately when "Extn" is absent.
			if (child.isHangOff() && ! entity.isHangOff()) {
				out.println("YFCElement  extnElement = element.getChildElement(\"Extn\");");
				out.println("if (extnElement == null) return;");
				out.println();
				out.println("YFCElement  " + rs.getChildName() + "ListElement = extnElement.getChildElement(\"" + rs.getChildListXMLName()+ "\");");	
			} else {
				out.println("YFCElement  " + rs.getChildName() + "ListElement = element.getChildElement(\"" + rs.getChildListXMLName()+ "\");");
			}

			out.println("if ( " + rs.getChildName() + "ListElement != null ) {");
			out.tab();
			// The Reset attribute turns on replace semantics. Existing children not mentioned in
			// the XML are then removed and recorded as deleted.
			out.println("boolean resetFlag = " + rs.getChildName()+ "ListElement.getBooleanAttribute(\"Reset\");");

			out.println("List    deletedItems = resetFlag ? new ArrayList() : null;");
			out.println("List    newList = recursiveBasic ? get" + rs.getChildName() + "List_internalBasic() : get" + rs.getChildName() + "List();");
			// The size is captured before any additions. Because of this, the lookup loop compares
			// elements only against children that existed before this read, not against ones
			// appended during it.
			out.println("int     newListOldSize = newList.size();");

			out.println("List    oldList = new ArrayList();");
			out.println("Set oldKeySet = new HashSet();");

			out.println("for ( Iterator i = " + rs.getChildName() + "ListElement.getChildren(); i.hasNext(); ) {");
			out.tab();
			out.println("YFCElement " + rs.getChildName() + "Element = (YFCElement)i.next();");
			// Parent key attributes are written onto each child element before matching and
			// reading.
			setParentAttributes(rs.getChildName()+"Element", rs);
			out.println("if ( " + rs.getChildName() + "Element.getTagName().equals(\"" + rs.getChildXMLName() + "\") ) {");
			out.tab();

			//
			// Find the corresponding entity.
			//
				out.println("" + child.getClassName() + " " + rs.getChildName() + " = null;");

			out.println("for ( int j = 0; j < newListOldSize; j++ ) {");
			out.tab();
			out.println("" + child.getClassName() + " temp = ("+child.getClassName()+")newList.get(j);");
			// A match is decided by the child's equals against the element.
			out.println("if ( temp.equals(" + rs.getChildName() + "Element) ) {");
			out.tab();
			out.println("" + rs.getChildName() + " = temp;");
			out.println("break;");
			out.untab();
			out.println("}"); // end of if child equals element
			out.untab();
			out.println("}"); // end of for loop over all children.

			out.println("if ( " + rs.getChildName() + " != null ) {");
			out.tab();
			if (child.isSuperclass()) {
				out.println("oldList.add(" + rs.getChildName()+ ".abstractEntityReadXML(" + rs.getChildName() + "Element));");	
			} else {
				out.println("if (recursiveBasic) {");
				out.tab();				
				out.println("oldList.add(" + rs.getChildName()+ ".basicReadXML(" + rs.getChildName() + "Element, true));");
				out.untab();
				out.println("} else {");
				out.tab();
				out.println("oldList.add(" + rs.getChildName()+ ".readXML(" + rs.getChildName() + "Element));");
				out.untab();
				out.println("}");	
			}
			
			// Only the number of primary key columns decides which key form is emitted. Each
			// pkAttrs slot is filled from this entity's attributes.
			String[] pks = child.getPrimaryKey();
			Attribute[] pkAttrs = new Attribute[pks.length];
			for (int j = 0; j < pks.length; j++) {
				pkAttrs[j] = entity.getAttribute(pks[j]);
			}

			// A single-column key is added directly. For three columns the emitted call is
			// oldKeySet.add(keys[0],keys[1],keys[2]).
			if (pks.length == 1) {
				out.println("oldKeySet.add("+rs.getChildName()+".getPrimaryKey());");
			} else {
				out.println("Object[] keys = "+rs.getChildName()+".getCompoundPrimaryKey();");
				StringBuffer compoundKey = new StringBuffer();
				for (int i = 0; i < pkAttrs.length; i++) {
					compoundKey.append(((i!=0)?",":"")+"keys["+i+"]");
				}
				out.println("oldKeySet.add("+compoundKey+");");
			}
			out.untab();
			out.println("} else {");
			out.tab();

			// If the child is superclass, then we need to create (possibly) the
			// subclass.
			if (child.isSuperclass()) {
				if (child.isHasHistory()) {
					// In this branch a superclass child with history is created with the history
					// flag false, not isHistory().
					out.println(""+rs.getChildName()+" = ("+child.getClassName()+")"+child.getClassName()+"DBHome.getInstance().createFromXML("+rs.getChildName()+"Element, getDBContext(), false);");
				} else {
					out.println(""+rs.getChildName()+" = ("+child.getClassName()+")"+child.getClassName()+"DBHome.getInstance().createFromXML("+rs.getChildName()+"Element, getDBContext());");
				}
				// Many-to-many children do not get a back reference to this parent.
				if (! (rs instanceof ManyToManyRelationShip)) {
					out.println("" + rs.getChildName()+ ".set"+rs.getName()+"((" + entity.getClassName() + ")this);");
				}
			} else {
				out.println("" + rs.getChildName()+ " = (" + child.getClassName()+ ")" + child.getClassName()+ ".newInstance(getDBContext());");
				if (! (rs instanceof ManyToManyRelationShip)) {
					out.println("" + rs.getChildName()+ ".set"+rs.getName()+"((" + entity.getClassName() + ")this);");
				}
				
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("" + rs.getChildName() + ".basicReadXML("+ rs.getChildName() + "Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("" + rs.getChildName() + ".readXML("+ rs.getChildName() + "Element);");
				out.untab();
				out.println("}");
			}

			// New children are appended after the lookup range, so they fall outside
			// newListOldSize.
			out.println("newList.add(" + rs.getChildName() + ");");
			out.untab();
			out.println("}"); // end of if new record
			out.untab();
			out.println("}"); // end of child record...
			out.untab();
			out.println("}"); // for loop over all child elements.

			// This pass covers every child in the list. Each child is validated first.
			out.println("for (Iterator i = newList.iterator(); i.hasNext(); ) {");
			out.tab();
			out.println("" + child.getClassName() + " temp = ("+child.getClassName()+")i.next();");
			out.println("temp.validateYFCEntity(\"" + child.getName() + "\");");
			// A child counts as untouched when it is not new and its key was not matched from the
			// XML. With Reset such a child is removed and marked deleted. In every case it is kept
			// in oldList.
			out.println("if ( ! (temp.isNewRecord() || oldKeySet.contains(temp.getPrimaryKey()"+
					" ) ) ) {");
			out.tab();

			out.println("if ( resetFlag ) {");
			out.tab();
			out.println("i.remove();");
			out.println("deletedItems.add(temp);");			
			out.untab();
			out.println("}");

			out.println("oldList.add(temp);");
			out.untab();
			out.println("}");
			
			// Without Reset, only children whose DB action is delete are removed. The deleted list
			// is created on first need, so it stays null when nothing is deleted.
			out.println("if ( !resetFlag && YFC_DELETE.equals(temp.getDBAction())) {");
			out.tab();
			out.println("i.remove();");
			out.println("if ( deletedItems == null){");
			out.tab();
			out.println("deletedItems = new ArrayList(); ");
			out.untab();
			out.println("}");
			out.println("deletedItems.add(temp);");			
			out.untab();
			out.println("}");

			out.untab();
			out.println("}");


			//
			// Save the delete items list.
			//
			out.println("deleted" + rs.getChildName() + "List = deletedItems;");
			

			//
			// Keep the previous children on retVal.
			//
											out.println("retVal.set" + rs.getChildName() + "List(oldList);");

			//
			// Finally replace current list with the list just read.
			//
			out.println("set" + rs.getChildName() + "List(newList);");
			out.untab();
			out.println("}");

		}
		
		//
		// Support for OneToOne relationships.
		//
		if ("Bidirectional".equals(rs.getType())
				&& rs.getCardinality().equals("OneToOne")) {
			
			// Unlike the list case, here only the child's hang-off flag selects the "Extn"
			// sub-element.
			Entity child = entityRepository.getEntity(rs.getEntityName());
			String name 	   = GenUtils.lcaseFirst(rs.getChildName());
			
			if (child.isHangOff()) {
				out.println("YFCElement  extnElement = element.getChildElement(\"Extn\");");
				out.println("if (extnElement == null) return;");
				out.println();
				out.println("YFCElement  " + rs.getChildName() + "Element = extnElement.getChildElement(\"" + rs.getChildXMLName()+ "\");");	
			} else {
				out.println("YFCElement  " + rs.getChildName() + "Element = element.getChildElement(\"" + rs.getChildXMLName()+ "\");");
			}
			out.println("if ( " + rs.getChildName() + "Element != null  ) {");
			out.tab();
			
			//
			// Get the corresponding object.
			//
			out.println(child.getClassName() + "   " + name + " = recursiveBasic ? get" + rs.getChildName() + "_internalBasic() : get" + rs.getChildName() + "();");
			out.println(child.getClassName() + "   new" + rs.getChildName() + " = null;");
			out.println("if ( " + name + " == null ) {");
			out.tab();
			// Superclass children are created through their DBHome from the element. Other
			// children are created first and then read.
			if (child.isSuperclass()) {
				if (child.isHasHistory()) {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + "DBHome.getInstance().createFromXML(" + rs.getChildName() + "Element, getDBContext(),isHistory());");
				} else {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + "DBHome.getInstance().createFromXML(" + rs.getChildName() + "Element, getDBContext());");
				}
			}
			else {
				if (child.isHasHistory()) {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext(),isHistory());");
				} else {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext());");
				}
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("new" + rs.getChildName() + ".basicReadXML(" + rs.getChildName() + "Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("new" + rs.getChildName() + ".readXML(" + rs.getChildName() + "Element);");
				out.untab();
				out.println("}");
			}
			out.untab();
			out.println("} else {");
			out.tab();
			if (child.isSuperclass()) {
				out.println(child.getClassName() + " temp = " + name + ".abstractEntityReadXML(" + rs.getChildName() + "Element);");
			}
			else {
				out.println(child.getClassName() + " temp;");
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("temp = ("+child.getClassName()+")"+name+".basicReadXML("+rs.getChildName()+"Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("temp = "+name+".readXML("+rs.getChildName()+"Element);");
				out.untab();
				out.println("}");
			}
			// This runs only in the existing-record branch. The setter below then receives the
			// object already held, which temp has updated.
			out.println("new" + rs.getChildName() + " = " + name + ";");
			
			// For an existing record, set the child field.
			out.println("retVal." + name + " = temp;");
			
			// After child record has been processed, set the child.
			out.untab();
			out.println("}");
			out.println("set" + rs.getChildName() + "(new" + rs.getChildName() + ");");
			
			out.untab();
			out.println("}"); // end of if element found for child.

		}


		out.untab();
		out.println("}"); // end of method.
	}
}

package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {

    EntityRepository entityRepository = null;
    Entity entity = null;

    /**
     * With bCheckVoid, a column that is void as well as SQL NULL is set to null in the generated
     * object.
     */
    private void generateNullCheckForColumn(String varName, boolean bCheckVoid) {
        if(!bCheckVoid) {
        out.println ( "if (rs.wasNull()){" );
        } else 
        out.println ( "if (YFCCommon.isVoid(obj." + varName +") || rs.wasNull()){" );
        out.tab();
        out.println ( "obj." + varName + "=null;" );
		out.untab();
		out.println ( "}" );
    }

    private void generatePreUpdate() {
        try {
            ToolStream ts = getToolStream();

            Entity superclassEntity = null;
            if ( entity.isSubclass() ) {
                superclassEntity = entity.getSuperclassEntity();
            }
            for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext(); ) {
                RelationShip rs = (RelationShip) i.next();
                if ( rs.isReadOnly() || rs.isVirtual() ) {
                    continue;
                }
                // Relationships whose foreign entity is not in the repository produce no code.
                Entity fn = entityRepository.getEntity ( rs.getForeignEntity() );
                if ( fn == null ) {
                    continue;
                }
                Entity ownerEntity = entity;
                if ( rs.isInherited() ) {
                    // An inherited relationship is owned by the superclass entity, so parent and
                    // child checks use that entity.
                    ownerEntity = superclassEntity;
                }

                // Only relationships where this entity is the child are saved here. The referenced
                // parent is written before this row.
                if ( isChild ( ownerEntity, rs ) == true ){
                    String varName = GenUtils.lcaseFirst ( rs.getName() );
                    ts.println ( "if (obj." + varName + " != null ) {" );
                    ts.tab();
                    ts.println("if(useBaseCopies) {");
                    ts.tab();
					ts.println (fn.getClassName() + "DBHome.getInstance().updateRecursive(ctx, obj." + varName + ", true);" );
                    ts.untab();
                    ts.println("} else {");
                    ts.tab();
                    ts.println("obj." + varName + ".updateRecursive();");
                    ts.untab();
                    ts.println("}");
					
					/** Set values for all the mapped columns
					 */
					RelationShip.ColumnMap[]	colMap = rs.getColMap();
					if ( colMap != null ) {
						for ( int j = 0; j < colMap.length; j++ ) {
							RelationShip.ColumnMap cm = colMap[j];
							String pname = cm.getParentName();
							String tval = null;

							//use the parent's attribute if it exists, otherwise a literal value
							if ( fn.getAttribute(pname) != null ) {
								// A parent name that matches an attribute on the foreign entity is
								// read from the child object. Otherwise the name itself is the
								// constant value.
								tval = "obj." + varName + ".get" + pname + "()";
							} else if ( isVoid (pname) ) {
								tval = "\" \"";
							} else {
								tval = "\"" + pname + "\"";
							}
							
							ts.println ( "obj.set" + cm.getName() + "(" + tval +");" );
						}
					}
                    ts.untab();
					ts.println ( "}" );

                }
            }

        } catch ( Exception e ) {
            // Any generator failure is wrapped with the table name, so the failing entity can be
            // identified.
            YFCException yex = new YFCException ( e );
            yex.setAttribute("ErrorGeneratingUpdateRecursive", 
					"in Entity " + entity.getTableName() );
            throw yex;
        }
    }

    private void generatePostUpdate(boolean forHangoffMethod) {
        try {
            ToolStream ts = getToolStream();

            Entity superclassEntity = null;
            if ( entity.isSubclass() ) {
                superclassEntity = entity.getSuperclassEntity();
            }

            for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext(); ) {
                RelationShip rs = (RelationShip) i.next();
                if ( rs.isReadOnly() || rs.isVirtual()) {
                    continue;
                }

                // Only bidirectional relationships are written from the parent side. Every other
                // type is skipped.
                if ( !"Bidirectional".equals(rs.getType()) )
                	continue;

                Entity ownerEntity = entity;
                if ( rs.isInherited() ) {
                    ownerEntity = superclassEntity;
                }
                
                // For an owner that is not a hang-off, the forHangoffMethod flag picks either the
                // hang-off or the non-hang-off relationships, never both. A hang-off owner takes
                // all of them in either call.
                if ((ownerEntity.isHangOff()==false) && 
                		((forHangoffMethod==true && rs.isHangOff()==false) || 
                		(forHangoffMethod==false && rs.isHangOff()==true)) ) {
                	continue;
                }

                if ( isParent ( ownerEntity, rs ) == true ){
                	if ( rs.getCardinality().equals ( "OneToMany" ) ){
                		Entity fe = entityRepository.getEntity ( rs.getEntityName() );
                		
                		String listName = rs.getChildName() + "List";
                		
                		/**Process deletions
						*/
						ts.println ( "if ( obj.getDeleted" + listName + "() != null ) {" );
						ts.tab();
						ts.println ( "for ( Iterator i = obj.getDeleted" + 
                        		listName + "().iterator(); i.hasNext(); ) {" );
						ts.tab();
						// The deleted-list loop declares cobj and the iterator i. The child-list
						// loop below declares its own i in a separate block, so the names do not
						// clash.
						ts.println(fe.getClassName() + "\tcobj= (" + 
                				fe.getClassName() + ")i.next(); " );

                		ManyToManyRelationShip mrs = null;
                		// For many-to-many, only the mapping row linking obj and cobj is deleted.
                		// The child entity itself is left in place.
                		if ( rs instanceof ManyToManyRelationShip ) {
                			mrs = (ManyToManyRelationShip) rs;

                			Entity mapEntity = mrs.getRelationShipEntity();
	                		out.println (mapEntity.getClassName() + " mapEntity = " + mapEntity.getClassName() +".newInstance(ctx);" );
	                		
	                		copyKeysIntoObject( rs.getColMap(), ownerEntity, "obj", "mapEntity");
							copyKeysIntoObject( mrs.getPeerRelation().getColMap(), fe, "cobj", "mapEntity");

							out.println ( "mapEntity.deleteRecursive();" );
                		} else {
                			// The cascade-validation setting is passed from parent to child before
                			// the child is deleted.
                			ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
							ts.println("try{");
                			ts.tab();
                			ts.println("if(useBaseCopies) {");
              			  	ts.tab();
							ts.println(fe.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);");
              			  	ts.untab();
              			  	ts.println("} else {");
              			  	ts.tab();
							ts.println("cobj.deleteRecursive();");
              			  	ts.untab();
              			  	ts.println("}");
                			ts.untab();
							ts.println("}");
							ts.println("catch(YFCException ex){");
							ts.tab();
							// A child delete that fails with YFC_DB_DELETE_OPERATION_FAILED is
							// swallowed, so an already missing row does not stop the parent save.
							// Every other error is rethrown.
							ts.println("if (!YFCDBException.YFC_DB_DELETE_OPERATION_FAILED.equals(ex.getLastErrorCode())){");
							ts.tab();
							ts.println("throw ex;");
							ts.untab();
							ts.println("}");
							ts.untab();
							ts.println("}");
                		}
                		ts.untab();
						ts.println ( "}" ); 
						ts.untab();
                        ts.println ( "}" );
                        
						
	                	ts.println ( "if(obj." + listName + "!= null){");
	                	ts.tab();
                		ts.println( "for ( Iterator i = obj." + listName + 
                        		".iterator(); i.hasNext(); ) {" ); 
                        ts.tab();
                        generateChildListUpdate( fe, rs );
                        ts.untab();
                        ts.println("}");
                        ts.untab();
                        ts.println("}");
                	} else if ( rs.getCardinality().equals ( "OneToOne" ) ) {
						Entity aChild = entityRepository.getEntity ( rs.getEntityName() );
						String name = GenUtils.lcaseFirst ( rs.getChildName() );
						ts.println ( "if (obj." + name + " != null ) {" );
				    	ts.tab();

						// The parent's key columns are copied into the one-to-one child before it
						// is saved or deleted, so the child points at the current parent.
						ts.println ( aChild.getClassName() + "\tcobj = obj." + name +";" );
						copyKeysIntoObject( rs.getColMap(), ownerEntity, "obj", "cobj");

						ts.println("String dbAction = cobj.getDBAction();");
						ts.println("if(useBaseCopies) {");
              			ts.tab();
						ts.println("if( (YFCEntity.YFC_DELETE).equals(dbAction) ) {");
              			ts.tab();
                		ts.println(aChild.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);" );
              			ts.untab();
                        ts.println(" } else { ");
                        ts.tab();
                        ts.println(aChild.getClassName() + "DBHome.getInstance().updateRecursive(ctx, cobj, true);" );
              			ts.untab();
						ts.println("}");
              			ts.untab();
              			ts.println("} else {");
              			ts.tab();
						ts.println("if( (YFCEntity.YFC_DELETE).equals(dbAction) ) {");
              			ts.tab();
                		ts.println("cobj.deleteRecursive();" );
              			ts.untab();
                        ts.println(" } else { ");
                        ts.tab();
                        ts.println("cobj.updateRecursive();" );
              			ts.untab();
						ts.println("}");
                        out.untab();
						out.println ( "}" );
						ts.untab();
						ts.println("}");
                	}
                }
            }

        } catch (Exception e) {
            YFCException yex = new YFCException ( e );
            yex.setAttribute("ErrorGeneratingUpdateRecursive", 
            		" for Entity " + entity.getTableName());
            throw yex;
        }
    }

    private void generateChildListUpdate( Entity fe, RelationShip rs ) {
        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity mapEntity = null;
        if ( rs instanceof ManyToManyRelationShip ) {
        	isManyToMany = true;
        	mrs = (ManyToManyRelationShip) rs;
        	mapEntity = mrs.getRelationShipEntity();

        }
        out.println(fe.getClassName() + " cobj= (" + 
                fe.getClassName() + ")i.next(); " );
        // For many-to-many, the child is saved first, and a mapping row is created only if the
        // child was new before that save. An existing child is assumed to be mapped already.
        if (isManyToMany==true) {
        	out.println ( "boolean isNew = cobj.isNewRecord();" );
			out.println ( "cobj.updateRecursive();" );
			
			out.println ( "if ( isNew ) {" );

            out.tab();
            
            out.println (mapEntity.getClassName() + " mapEntity = " + mapEntity.getClassName() +".newInstance(ctx);" );
			// Mapping keys come from both sides: the parent's columns through rs and the child's
			// columns through the peer relation.
			copyKeysIntoObject( rs.getColMap(), entity, "obj", "mapEntity");
			copyKeysIntoObject( mrs.getPeerRelation().getColMap(), fe, "cobj", "mapEntity");
            
            
			out.println("if(useBaseCopies) {");
			out.tab();
            out.println (mapEntity.getClassName() + "DBHome.getInstance().updateRecursive(ctx, mapEntity, true);" );
            out.untab();
            out.println("} else {");
            out.tab();
           	out.println("mapEntity.updateRecursive();");
           	out.untab();
            out.println("}");
            out.untab();

			out.println ( "}" );
        } else {
			copyKeysIntoObject( rs.getColMap(), entity, "obj", "cobj");

			out.println("if(useBaseCopies) {");
			out.tab();
	        out.println (fe.getClassName() + "DBHome.getInstance().updateRecursive(ctx, cobj, true);" );
           	out.untab();
            out.println("} else {");
            out.tab();
           	out.println("cobj.updateRecursive();");
           	out.untab();
            out.println("}");
        }
    }
    
    /**
     * Emits one dest.setX(...) per column map. When en has the parent attribute, the value is read
     * from source. A void parent name gives a single space, and any other name is used as a string
     * literal.
     */
    private void copyKeysIntoObject( RelationShip.ColumnMap[] colMap, Entity en, 
    								String source, String dest ) {
        if ( colMap != null ) {
            for ( int j = 0; j < colMap.length; j++ ) {
                RelationShip.ColumnMap cm = colMap[j];
				String pname = cm.getParentName();
				String tval = null;
				
				if ( en.getAttribute(pname) != null ) {
					tval = source + ".get" + cm.getParentName() + "()";
				} else if ( isVoid (pname) ) {
					// A single space stands in for a void parent name, so a literal value is
					// always written.
					tval = "\" \"";
				} else {
					tval = "\"" + pname + "\"";
				}
				
                out.println(dest + ".set" + cm.getName() + "(" + tval +");" );
            }
        }
    }

    private void generateUpdate() {
    	boolean setTableType = EntityClassGenerator.canShardRecords (entity) ||
			EntityClassGenerator.needsTableTypeSet(entityRepository, entity);
        ToolStream ts = getToolStream();
		
		ts.println ( "public void updateRecursive(YFCDBContext ctx," + 
            entity.getClassName() + "Base obj) throws YFCDBException {" );
            ts.tab();
            ts.println ( "updateRecursive(ctx, obj, false);" );
            ts.untab();
            ts.println ( "}" );

        ts.println ( "public final void updateRecursive(YFCDBContext ctx," + 
            entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {" );

        ts.tab();

		// Generated guard against re-entry: when object graphs refer back to each other (parent to
		// child and child to parent), a nested updateRecursive on an object already being saved
		// returns at once instead of recursing without end.
		ts.println ( "if ( obj.updateInProgress || obj.updateHangoffInProgress ) {" );
        ts.tab();
        ts.println ( "return;" );
        ts.untab();
        ts.println ( "}" );

		if ( setTableType )	{
			// The partition pushed here is popped in the generated finally block, so every path
			// out of the try leaves the pool resolver's partition stack balanced.
			out.println("String partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getClassName() + ".updateRecursive\");");
		}
        ts.println ( "try {" );
        ts.tab();
        
        if ( setTableType ) {
			out.println("if(obj.getResolvedPool() == null) {");
			out.tab();
			// A single supported table type goes in as a literal fact. With several types, the
			// generated code looks up the table code at run time.
			if (entity.getSupportedTableTypes().length == 1) {
				out.println("ctx.getPoolResolver().addFact(\"TableType\", \""+entity.getSupportedTableTypes()[0]+"\");");
			} else {
				out.println("ctx.getPoolResolver().addFact(\"TableName\", getTableCode());");
			}
			out.untab();
			out.println("} else {");
			out.tab();
			out.println("ctx.getPoolResolver().addColonyPool(obj.getResolvedPool());");
			out.untab();
			out.println("}");
		}
        
		// The flag is set before the pre-update children are saved, so a child that points back to
		// this object stops at the re-entry guard. The finally block clears it even when insert or
		// update throws.
		ts.println("obj.updateInProgress = true;");
        
		// Children this entity depends on are saved before its own insert or update, and the
		// copied columns are set on obj before the row is written.
		generatePreUpdate();

		// With useBaseCopies the row is written from the base copy of obj rather than obj itself,
		// unless obj already is a base copy.
		ts.println(entity.getClassName() + "Base updObj = obj;");
        ts.println("if(useBaseCopies && !obj.isBaseCopy()) {");
        ts.tab();
		ts.println("updObj = obj.getBaseCopy();");
		ts.untab();
        ts.println("}");
        
		ts.println ( "if ( updObj.isNewRecord() ) {" );
        ts.tab();
        ts.println("updObj.setDBContext(ctx);");
		ts.println ( "updObj.insert();" );
        ts.untab();
        ts.println ( "} else {" );
        ts.tab();
		ts.println ( "if (updObj.getDBContext() == null ) {" );
        ts.tab();
		ts.println("updObj.setDBContext(ctx);");
        ts.untab();
		ts.println ( "}" );
		ts.println ( "updObj.update();" );
        ts.untab();
		ts.println ( "}" );

		// Only non-hang-off bidirectional children are handled here (false). Dependent rows are
		// written after the parent row exists.
		generatePostUpdate(false);
		ts.untab();
		ts.println("} finally {");
        ts.tab();
		ts.println("obj.updateInProgress = false;");
		if ( setTableType )	{
			out.println("ctx.getPoolResolver().popPartition(partitionId);");
		}
		ts.untab();
        ts.println("}");
        
        ts.untab();
        ts.println ( "}" );
    }

    /**
     * Reports true when any attribute of the entity is declared with type CLOB.
     */
    private boolean containsClob() {
        for (Iterator i=entity.attributeIterator(); i.hasNext(); ) {
            Attribute col = (Attribute) i.next();
            if ("CLOB".equals(col.getType())) {
                return true;
            }
        }
        
        return false;
    }
	
	/**
	 * Reports true when any attribute of the entity is declared with type BLOB.
	 */
	private boolean containsBlob() {
        for (Iterator i=entity.attributeIterator(); i.hasNext(); ) {
            Attribute col = (Attribute) i.next();
            if ("BLOB".equals(col.getType())) {
                return true;
            }
        }
        return false;
    }
}

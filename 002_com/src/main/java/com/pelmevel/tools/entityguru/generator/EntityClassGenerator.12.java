package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.tools.util.GenUtils;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Emits search-index and enterprise-column members into a generated entity class; the emitting
 * helpers depend on entity and entityRepository being set before they run.
 */
public class EntityClassGenerator extends EntityGenerator {
	
	EntityRepository entityRepository = null;
	

	
	Entity entity = null;
	Entity superclassEntity = null;
	
	/**
	 * The three branches emit the same three methods; only an entity with its own search index map
	 * also gets the static map, the loaded flag and the loader, which the emitted methods then
	 * refer to.
	 */
	private void generateForSearchIndex(){
		if(entity.getSearchIndexMap() != null) {
			out.println("private static Map<String, Set<String>> searchIndexMap = new HashMap<String, Set<String>>();");
			out.println("private static boolean searchIndexLoaded = false;");
			
			generateLoadSearchIndexMap();					
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
		else if(entity.isSearchIndexEntity()){
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
		else if (entity.isSearchIndexUsed()) {
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
	}
	
	/**
	 * Emits getEnterpriseColValue only when some attribute is marked as the enterprise column; the
	 * first such attribute in iteration order wins, and the method returns that attribute's getter
	 * result.
	 */
	private void generateGetEnterpriseColValue() {
		
		/*
		 * Find out the attribute which is marked as ENTERPRISE column.
		 */
		Attribute entCol = null;
		Iterator attrIterator = entity.attributeIterator();
		while(attrIterator.hasNext()) {
			Attribute attribute = (Attribute)attrIterator.next();
			if(attribute.isEnterpriseColumn()) {
				entCol = attribute;
				break;
			}
		}
		
		if(entCol != null) {
			out.println("public final String getEnterpriseColValue() {");
			out.tab();
			out.println("return get"+entCol.getName() + "();");
			out.untab();
			out.println("}");
		}
	}
	
	/**
	 * The emitted loader fills the static map once and sets searchIndexLoaded; the generated
	 * hasIndexAttributeModified calls it lazily on first use.
	 */
	private void generateLoadSearchIndexMap(){
		
		out.println("private static void loadSearchIndexMap(){");
		out.tab();
		Map<String, Set<String>> searchIndexMap = entity.getSearchIndexMap();
		for (String searchIndex : searchIndexMap.keySet()) {
			// The index name goes straight into a local variable name, so an index name must be a
			// valid Java identifier fragment or the emitted class will not compile.
			out.println("Set<String> for" + searchIndex + "Set = new HashSet<String>();");
			Set<String> attributes = searchIndexMap.get(searchIndex);
			for (String attribute : attributes) {
				// Each listed attribute must exist on the entity; a name with no attribute makes
				// att null and generation fails here.
				Attribute att = entity.getAttribute(attribute);
				out.println("for" + searchIndex + "Set.add(\"" + att.getXMLName() + "\");");
			}
			out.println("searchIndexMap.put(\"" + searchIndex + "\", for" +searchIndex + "Set);");
		}
		out.println("searchIndexLoaded = true;");
		out.untab();
		out.println("}");
	}
	
	
	/**
	 * Emits up to three overloads: a no-argument form only for search-index entities, delegating
	 * with the entity XML name; a one-argument form delegating with an empty checkpoint ID; and
	 * the full form.
	 */
	private void generateHasIndexAttributeModifiedMethod(){
		
		if(entity.isSearchIndexEntity()){
			out.println("public boolean hasIndexAttributeModified(){");
			out.tab();
			out.print("return hasIndexAttributeModified(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		out.println("public boolean hasIndexAttributeModified(String indexName){");
		out.tab();
		out.println("return hasIndexAttributeModified(indexName,\"\");");
		out.untab();
		out.println("}");
		
		out.println("public boolean hasIndexAttributeModified(String indexName,String checkpointID){");
		out.tab();
		
		// Only entities with their own search index map check their own attributes; others rely
		// solely on the relationship checks emitted below.
		if(entity.getSearchIndexMap() != null){
			out.println("if(!searchIndexLoaded){");
			out.tab();
			out.println("loadSearchIndexMap();");
			out.untab();
			out.println("}");
		
			out.println("");
			out.println("if(!(searchIndexMap == null) && searchIndexMap.containsKey(indexName)){");
			out.tab();
			out.println("Set<String> attributes = searchIndexMap.get(indexName);");
			out.println("for(String attribute : attributes){");
			out.tab();
			out.println("if(hasAttributeChanged(checkpointID, attribute)){");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		
		// Collected into a set so each index name gets exactly one if-block in the emitted method,
		// however many relationships share it.
		Set<String> searchIndexSet = new HashSet<String>();
		
		// Collect the search index names of all non-virtual, non-blob relationships
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		// For each index, the emitted method walks every relationship tagged with that index and
		// returns true as soon as any related object reports a change.
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					// An inherited relationship is judged against the superclass entity, since
					// that is where it is declared; for a non-subclass this owner would be null.
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							// Skips a bidirectional relationship whose child is this entity
							// itself.
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							// One-to-many children are held in a field named child name plus
							// "List" and checked one by one; other cardinalities use a single
							// field named after the child with its first letter lowercased.
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() + " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								out.println("if(" + childEntity.getName() + ".hasIndexAttributeModified(indexName,checkpointID)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
	 						else{
	 							entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println("if(" + varName + ".hasIndexAttributeModified(indexName,checkpointID)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println("if(" + varName + ".hasIndexAttributeModified(indexName,checkpointID)){");
						out.tab();
						out.println("return true;");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
		
		// Reached when no emitted check found a change, including when an index name matches none
		// of the if-blocks.
		out.println("return false;");
		out.untab();
		out.println("}");		
	}
	
	/**
	 * Mirrors generateHasIndexAttributeModifiedMethod, but checks dirty flags instead of attribute
	 * changes and takes no checkpoint ID.
	 */
	private void generateIsIndexDirtyMethod(){
		
		if(entity.isSearchIndexEntity()){
			out.println("public boolean isIndexDirty(){");
			out.tab();
			out.println("return isIndexDirty(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		
		out.println("public boolean isIndexDirty(String indexName){");
		out.tab();
		
		// The emitted code reads dirtyIndexMap, which the generated class must declare; a missing
		// entry counts as not dirty.
		if(entity.getSearchIndexMap() != null){
			
			out.println("if(dirtyIndexMap.get(indexName) != null && dirtyIndexMap.get(indexName)){");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
			
		}
		
		Set<String> searchIndexSet = new HashSet<String>();
					
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								// A non-empty deleted list makes the index dirty even when every
								// remaining child is clean, since a removed child must also leave
								// the index.
								out.println("if( deleted" + listName + " != null && !deleted" + listName + ".isEmpty()){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() + " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								// Null list elements are skipped here, unlike the change check,
								// which calls each element directly.
								out.println("if(" + childEntity.getName() + " != null){");
								out.tab();
								out.println("if(" + childEntity.getName() + ".isIndexDirty(indexName)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
	 						else{
	 							entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println("if(" + varName + ".isIndexDirty(indexName)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println("if(" + varName + ".isIndexDirty(indexName)){");
						out.tab();
						out.println("return true;");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
			
		out.println("return false;");
		out.untab();
		out.println("}");		
	}
	
	
	
	/**
	 * Mirrors the other two generators; the emitted reset clears this entity's own flag and then
	 * cascades to the same related objects, so a reset leaves them all clean for that index.
	 */
	private void generateResetDirtyIndexMethod(){

		if(entity.isSearchIndexEntity()){
			out.println("public void resetDirtyIndex(){");
			out.tab();
			out.println("resetDirtyIndex(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		
		out.println("public void resetDirtyIndex(String indexName){");
		out.tab();
		
		if(entity.getSearchIndexMap() != null){
			
			// Puts an explicit false instead of removing the entry, which reads the same as absent
			// in isIndexDirty.
			out.println("dirtyIndexMap.put(indexName, Boolean.valueOf(false));");
			
		}
		
		Set<String> searchIndexSet = new HashSet<String>();
					
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								// The emitted reset does not touch the deleted list, so once that
								// list is non-empty the generated isIndexDirty keeps returning
								// true after a reset.
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() +  " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								out.println("if(" + childEntity.getName() + " != null){");
								out.tab();
								out.println(childEntity.getName() + ".resetDirtyIndex(indexName);");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
							else
							{
								entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println(varName + ".resetDirtyIndex(indexName);");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println(varName + ".resetDirtyIndex(indexName);");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
		
		out.untab();
		out.println("}");		
	}
	

}

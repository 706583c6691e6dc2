package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.ColonyMap;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.tools.entityguru.generator.TableType;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The purpose of this class is to locate a FACT name
 * for an attribute.
 * 
 * The approach is to find the parent information from the
 * relationship information of the entity.
 * 
 * In addition, this class also has logic to look at a special
 * resource file for finding common attribute names that have
 * been standardized.
 */
public class AttributeFactResolver {
	
	private final EntityRepository er;
	private final File[] inDirs;
	
	public AttributeFactResolver(EntityRepository er, File... dirs) {
		this.er = er;
		this.inDirs = dirs;
	}
	
	
	private static class AttributeRef {
		private final String key;
		
		AttributeRef(Attribute attr) {
			// The key joins entity name and attribute name with "|", so attributes of different
			// entities with the same name stay distinct; for entity "Order" and attribute
			// "ShipNode" the key is "Order|ShipNode".
			key=attr.getEntity().getName() + "|" + attr.getName();
		}
		
		public int hashCode() {
			return key.hashCode();
		}
		
		public boolean equals(Object oth) {
			if (!(oth instanceof AttributeRef)) return false;
			return key.equals(((AttributeRef)oth).key);
		}
		
		public String toString() {
			return key;
		}
	}
	
	
	/**
	 * Get the FACT name that should be used for the attribute,
	 * or null if none can be determined.
	 */
	public String getEffectiveFactName(Attribute attr) {
		return getEffectiveFactName(attr, new HashSet<AttributeRef>());
	}
	
	/**
	 * Resolution order is explicit FACT name, then the colony map, then FACT names inherited
	 * through foreign-key columns, then "PrimaryKey" for colony-identifying keys; the first
	 * non-null result wins.
	 */
	private String getEffectiveFactName(Attribute attr, Set<AttributeRef> visitedSet) {
		AttributeRef ar = new AttributeRef(attr);
		
		// prevent infinite recursion
		// if a cycle exists between relationships
		if (!visitedSet.add(ar)) return null;
		
		if (attr.hasFactName()) return attr.getFactName();
		
		// check the colony-map for the fact name
		ColonyMap colonyMap = attr.getEntity().getColonyMap();
		if (colonyMap != null) {
			if (equals(attr, colonyMap.getAttribute())) {
				return colonyMap.getMapType();
			}
		}
		
		
		// columns that have a foreign key reference to a
		// fact-mapped column in a parent entity are handled
		// by having the same FACT
		Iterator iRelations = getRelationships(attr.getEntity(), attr).iterator();
		while(iRelations.hasNext()) {
			RelationShip rs= (RelationShip) iRelations.next();
			// This lookup has no null check; getRelationships() only returns relationships whose
			// foreign entity was found, which keeps fe non-null here.
			Entity fe= er.getEntity(rs.getForeignEntity());
			RelationShip.ColumnMap[] colMaps = rs.getColMap();
			for(RelationShip.ColumnMap cmap : colMaps) {
				if (YFCCommon.equals(attr.getName(), cmap.getName())) {
					Attribute othAttr = fe.getAttribute(cmap.getParentName());
					if (othAttr != null) {
						// Recursion follows the column to its parent attribute, so a chain of
						// foreign keys inherits the FACT name of the first ancestor that resolves
						// to one.
						String effectiveName = getEffectiveFactName(othAttr, visitedSet);
						if (effectiveName != null) {
							return effectiveName;
						}
					}
				}
			}
		}
		
		// primary-key attribute gets the FACT name "PrimaryKey"
		// only if the key may identify the colony
		if (attr.isPrimaryKey()) {
			if(keyMayDetermineColony(attr.getEntity())) {
				return "PrimaryKey";
			}
		}
		return null;
	}


	private boolean keyMayDetermineColony(Entity entity) {
		// just to avoid NULLPointerException
		if (entity == null) return false;
		TableType[] types = entity.getSupportedTableTypeInfo();
		// An entity with no supported table types can never have a key that identifies the colony.
		if (types.length == 0) return false;
		for(TableType type : types) {
			if (type.isKeyColonyIdentifier())
				return true;
		}
		return false;
	}


	/**
	 * Compare for equality by comparing the entity and attribute
	 * names of both the attributes.
	 */
	private boolean equals(Attribute a1, Attribute a2) {
		AttributeRef r1 = new AttributeRef(a1);
		AttributeRef r2 = new AttributeRef(a2);
		return r1.equals(r2);
	}
	
	private Map<String, Map<String, List<RelationShip>>> fullCache = new HashMap<String, Map<String, List<RelationShip>>>();
	/**
	 * Relationships are indexed once per entity name by the child column name, and only column
	 * maps whose parent attribute exists are kept; later calls for the same entity use the cache.
	 */
	private List<RelationShip> getRelationships(Entity entity, Attribute matchAttr) {
		Map<String, List<RelationShip>> savedRelMap = fullCache.get(entity.getName());
		if (savedRelMap == null) {
			// a map to ensure that getRelationships()
			// is not called again and again in a loop
			savedRelMap = new HashMap<String, List<RelationShip>>();
			Iterator<?> i = entity.relationShipIterator();
			while(i.hasNext()) {
				RelationShip rs = (RelationShip) i.next();
				Entity fe = er.getEntity(rs.getForeignEntity());
				RelationShip.ColumnMap[] cmaparr = rs.getColMap();
				if (fe != null && cmaparr != null && cmaparr.length>0) {
					// note that cmap.getParentName()
					// is the name of the attribute in
					// the PARENT entity
					for(RelationShip.ColumnMap cmap : cmaparr) {
						Attribute othAttr = fe.getAttribute(cmap.getParentName());
						if (othAttr != null) {
							// add the relationship
							List<RelationShip> list = savedRelMap.get(cmap.getName());
							if (list == null) {
								list = new ArrayList<RelationShip>();
								savedRelMap.put(cmap.getName(), list);
							}
							list.add(rs);
						}
					}
				}
			}
			fullCache.put(entity.getName(), savedRelMap);
		}
		
		// An attribute with no relationship gets an immutable empty list, so callers can iterate
		// it without a null check.
		List<RelationShip> ret = savedRelMap.get(matchAttr.getName());
		if (ret == null) {
			ret = Collections.emptyList();
		}
		return ret;
	}
	                              
	private Map<String, String> commonAttrMap = null;
	/**
	 * The map is loaded lazily, once: the first "commonfactlookup.xml" in the given directories
	 * wins, in array order, and the bundled resource is used only when none of them has one.
	 */
	private void checkAttrMap() {
		if (commonAttrMap == null) {
			commonAttrMap = new HashMap<String, String>();
			File commonFile = null;
			for(File dir : inDirs) {
				File inFile = new File(dir, "commonfactlookup.xml");
				if (inFile.exists()) {
					commonFile=inFile;
					break;
				}
			}
			
			// read common FACT names from an XML file
			String fileName = null;
			try {
				InputStream in;
				// use the default implementation
				if (commonFile == null) {
					fileName="/template/resource/commonfactlookup.xml";
					in = getClass().getResourceAsStream(fileName);
				} else {
					fileName=commonFile.getAbsolutePath();
					in= new BufferedInputStream(new FileInputStream(commonFile));
				}
				
				// A missing bundled resource leaves the map empty, so every lookup returns null
				// instead of failing.
				if (in != null) {
					YFCDocument doc = YFCDocument.parse(in);
					Iterator iFacts = doc.getElementsByTagName("Fact").iterator();
					while(iFacts.hasNext()) {
						YFCElement eFact = (YFCElement) iFacts.next();
						String val = eFact.getAttribute("Path", "");
						// interested only in a FACT
						// with a path which has the form @ATTR_NAME
						if (val.startsWith("@")) {
							// A bare "@" path would give an empty key, so it is skipped; later
							// Fact elements with the same path overwrite earlier ones.
							if (val.length()>1) {
								commonAttrMap.put(val.substring(1), eFact.getAttribute("Name"));
							}
						}
					}
					
					in.close();
				}
			} catch(Exception e) {
				// Read or parse failures are rethrown with the file name attached, so a bad lookup
				// file can be identified.
				YFCException yex = new YFCException(e);
				if (fileName != null) {
					yex.setAttribute("LookupFile", fileName);
				}
				throw yex;
			}
		}
	}
	
	/**
	 * returns the common fact name assigned to the attribute
	 * name, or null if there is no common fact name associated
	 * with the attribute name.
	 */
	public String getCommonFactName(String attrName) {
		checkAttrMap();
		String ret = commonAttrMap.get(attrName);
		// An empty or void Name attribute counts as no common FACT name.
		if (!YFCCommon.isVoid(ret)) return ret;
		return null;
	}
}

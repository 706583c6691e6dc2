package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.entityguru.generator.TableType.SharingType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keep all known table types.
 * 
 */
public class TableTypeRepository implements Iterable<TableType> {
	
	private Map<String, TableType> typeMap;

	/**
	 * The first registration of a name wins. Later duplicates, including ones that name a reserved
	 * type, never change its sharing or key settings.
	 */
	private void add(String tableType, SharingType sharing, boolean keyIdentifiesColony) {
		if(!typeMap.containsKey(tableType)) {
			typeMap.put(tableType, new TableType(tableType, sharing, keyIdentifiesColony));
		}
	}
	
	TableTypeRepository(EntityRepository er) {
		typeMap = new LinkedHashMap<String, TableType>();
		/* Reserved table types: Order is important */
		add("METADATA", SharingType.FORCE, false);
		add("CONFIGURATION", SharingType.FORCE, false);
		add("STATISTICS", SharingType.DEFAULT, false);
		add("MASTER", SharingType.DEFAULT, true);
		add("TRANSACTION", SharingType.NONE, true);
		/* Other table types */
		for(String type : er.getAllSupportedTableTypes()) {
			add(type, SharingType.DEFAULT, true);
		}
	}
	
	@Override
	public Iterator<TableType> iterator() {
		return Collections.unmodifiableCollection(typeMap.values()).iterator();
	}

	/**
	 * Unknown names get a fresh DEFAULT, key-identifying type that is not stored. This matches the
	 * fallback in the generated getTableTypeMetadata.
	 */
	public TableType getTableType(String name) {
		TableType ret = typeMap.get(name);
		
		if (ret == null)
			ret = new TableType(name, SharingType.DEFAULT, true);
		return ret;
	}

	/**
	 * Checks if all of the table types supported by the given entity
	 * are key colony identifiers. Returns false if the entity supports
	 * no table types.
	 */
	public static boolean keyDeterminesColony(Entity entity) {
		TableType[] types = entity.getSupportedTableTypeInfo();
		if(types.length == 0) {
			return false;
		}
		for(TableType type : types) {
			if(!type.isKeyColonyIdentifier()) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Generates the Java source of a TableTypeLookup class from an entity repository. generate checks
 * that the three setters were called, then opens a DeferredToolStream on TableTypeLookup.java. It
 * writes the class through generateLookup and closes the stream afterwards. generateLookup emits
 * the class skeleton and fills each static initializer by calling generateMapLoop,
 * generateSequenceMapLookup and generateTableTypeMetaMap. All of these write to the shared out
 * field, using its tab/untab indentation.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.ToolStream;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Helper class to generate the TableTypeLookup.
 * This class contains code needed to generate the lookup map. This code
 * will be needed on the runtime environment that uses the table type
 * support.
 * 
 */
public class TableTypeLookupGenerator {
	
	private String baseDir = null;
	private EntityRepository er;
	private String packageName;
	/**
	 * Assigned only in generate; the private helpers assume it is already open.
	 */
	private ToolStream out;

	/**
	 * Sets the target folder for the generated sources. Generated package
	 * structure is relative to this folder.
	 */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	
	/**
	 * Sets the entity repository. This repository will be used to get the
	 * required data for creating lookup map.
	 */
	public void setEntityRepository(EntityRepository er) {
		this.er = er;
	}
	
	/**
	 * Sets the package name for the generated source.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Does the actual work of source generation.
	 */
	public void generate() {
		if(baseDir == null) {
			throw new IllegalArgumentException("Missing baseDir");
		}
		if(er == null) {
			throw new IllegalArgumentException("Missing Entity Repository (er)");
		}
		if(packageName == null) {
			throw new IllegalArgumentException("Missing packageName");
		}
		// The file goes directly into baseDir; packageName only affects the emitted package line.
		File outFile = new File(baseDir, "TableTypeLookup.java");
		out = new DeferredToolStream(outFile);
		try {
			generateLookup();
		} finally {
			// Closing in finally releases the stream even when a helper throws part way through.
			out.close();
		}
	}
	
	private void generateLookup() {
		out.println("package " + packageName + ";");
		out.println(2);
		out.println("import java.util.HashMap;");
		out.println("import java.util.Map;");
		out.println(1);
		out.println("import com.pelmevel.tools.entityguru.generator.TableType;");
		out.println("import com.pelmevel.tools.entityguru.generator.TableType.SharingType;");
		out.println("import com.pelmevel.yfc.dblayer.YFCTableTypeLookup;");
		out.println(2);
		out.println("public class TableTypeLookup extends YFCTableTypeLookup {");
		out.tab();
		out.println("private final static Map<String, String> lookupMap = new HashMap<String, String>();");
		out.println("private final static Map<String, String> defaultMap = new HashMap<String, String>();");
		out.println("static {");
		out.tab();
			// lookupMap receives tables with exactly one supported type, and defaultMap receives
			// tables with several, so no table code ends up in both.
			generateMapLoop("lookupMap", false);
			out.println();
			generateMapLoop("defaultMap", true);
		out.untab();
		out.println("}");
		out.println();
		out.println("private final static Map<String, String> sequenceMapLookup = new HashMap<String, String>();");
		out.println("private final static Map<String, String[]> sequenceSupportMapLookup = new HashMap<String, String[]>();");
		out.println("static {");
		out.tab();
			// The flag selects which entries are emitted. true gives the single-type (or METADATA)
			// string map; false gives the array map for sequences with several types.
			generateSequenceMapLookup("sequenceMapLookup", true);
			generateSequenceMapLookup("sequenceSupportMapLookup", false);
		out.untab();
		out.println("}");
		out.println();
		out.println();
		out.println("public static String getTableType(String tableCode) {");
		out.tab();
			out.println("return lookupMap.get(tableCode);");
		out.untab();
		out.println("}");
		out.println();
		out.println("public static String getSequenceTableType(String tableCode) {");
		out.tab();
			out.println("return sequenceMapLookup.get(tableCode);");
		out.untab();
		out.println("}");
		out.println();
		out.println("public static String[] getAllSequenceTableTypes(String tableCode) {");
		out.tab();
			out.println("return sequenceSupportMapLookup.get(tableCode);");
		out.untab();
		out.println("}");
		out.println("public static String getDefaultTableType(String tableCode) {");
		out.tab();
			out.println("String ret = defaultMap.get(tableCode);");
			// Single-type tables live only in lookupMap, so the emitted default lookup falls back
			// to it when defaultMap has no entry.
			out.println("if(ret == null) { ret = lookupMap.get(tableCode); }");
			out.println("return ret;");
		out.untab();
		out.println("}");
		out.println("private static Map<String, TableType> metaMap = new HashMap<String, TableType>();");
		out.println("static {");
		out.tab();
			generateTableTypeMetaMap();
		out.untab();
		out.println("}");
		out.println("public TableType getTableTypeMetadata(String tableType) {");
		out.tab();
			out.println("TableType ret = metaMap.get(tableType);");
			out.println("if(ret == null) {");
			out.tab();
				// Unknown table type names get a DEFAULT-sharing, key-identifies-colony TableType
				// at runtime instead of null.
				out.println("ret = new TableType(tableType, SharingType.DEFAULT, true);");
			out.untab();
			out.println("}");
			out.println("return ret;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}
	
	private void generateTableTypeMetaMap() {
		for(TableType tableType : er.getTableTypes()) {
			String name = tableType.getName();
			String sharing = "SharingType." + tableType.getSharingType().name();
			String keyId = Boolean.toString(tableType.isKeyColonyIdentifier());
			// Emits one metaMap.put per repository table type, copying its name, sharing enum
			// constant and key-colony flag as literals.
			out.println("metaMap.put(\"" + name + "\", new TableType(\"" + name + "\", " + sharing + ", " + keyId + "));");
		}
	}
	
	private void generateMapLoop(String mapName, boolean generateDefault) {
		// The TreeMap sorts the output by table code; if two entities share a code, the later one
		// wins.
		Map<String, Entity> map = new TreeMap<String, Entity>();
		for(String entityName : er.getEntityNames()) {
			Entity e = er.getEntity(entityName);
			map.put(e.getTableCode(), e);
			if(e.isHasHistory()) {
				// A history table shares its entity's types. For example, code X with history
				// yields entries for both X and X_H.
				map.put(e.getTableCode() + "_H", e);
			}
		}
		for(Map.Entry<String, Entity> entry : map.entrySet()) {
			String[] tableTypes = entry.getValue().getSupportedTableTypes();
			// With types {A, B} and generateDefault true, the entry is put with A, the first
			// element. Entities with no types are emitted in neither pass.
			if((generateDefault && tableTypes.length > 1) || 
					(!generateDefault && tableTypes.length == 1)) {
				out.println(mapName + ".put(\"" + entry.getKey() + "\", \"" + tableTypes[0] + "\");");
			}
		}
	}
	
	private void generateSequenceMapLookup(String mapName, boolean generateDefault) {
		// Keyed by name, so output is alphabetical, and a later sequence with the same name
		// replaces an earlier one.
		Map<String, Sequence> seqMap = new TreeMap<String, Sequence>();
		for(Iterator<Sequence> seqIter = er.sequenceIterator(); seqIter.hasNext(); ) {
			Sequence seq = seqIter.next();
			
			String seqName = seq.getName();
		
			seqMap.put(seqName, seq);
		}
		for(Map.Entry<String, Sequence> entry : seqMap.entrySet()) {
			String[] types = entry.getValue().getSupportedTableTypes();
			if(generateDefault) {
				if(types.length == 1) {
					out.println(mapName + ".put(\"" + entry.getKey() + "\", "
							+ "\"" + types[0] + "\");");
				} else if(types.length == 0) {
			    	out.println(mapName + ".put(\"" + entry.getKey() + "\", "
			    			+ "\"" + "METADATA" + "\");");
			    }
			} else {
			    if(types.length > 1) {
			    	/* Sort table types */
			    	TreeSet<String> tmpSet = new TreeSet<String>(Arrays.asList(types));
			        StringBuilder buff = new StringBuilder();
			        for(String type : tmpSet) {
			        	buff.append('"').append(type).append('"').append(", ");
			        }
			        // Strips the trailing ", ": deleting at len-1 removes the space, then at len-2
			        // the comma. For example, "A", "B", becomes "A", "B". Since types.length > 1,
			        // len is never zero here.
			        int len = buff.length();
			        if(len > 0) {
						buff.deleteCharAt(len - 1);
						buff.deleteCharAt(len - 2);
			        }
			    	out.println(mapName + ".put(\"" + entry.getKey() + "\", "
			    			+ "new String[] { " + buff.toString() + " });");
			    }
			}
		}
    }
}

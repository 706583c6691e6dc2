/*
 * Holds the settings for one attribute: name, data type, table and column, a description element,
 * a free option list, enumerations keyed by value, required, conditional and query-type flags,
 * entity naming, nullability, FACT names and index names. Several values come with a matching
 * "overridden" flag that is stored and returned here but never read by this class itself. The
 * option list and enumeration map start as null and are created on first use, so every reader
 * treats null as empty.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeModel {

	private String name;
	
	
	
	/**
	 * Value, description and default flag of one enumeration entry, stored in the enumeration map
	 * under its value; it has no setters, so an entry is replaced rather than edited.
	 */
	public static class Enumeration {
		private String value;
		private String description;
		private boolean isDefault;
		
		public Enumeration(String value, String description, boolean isDefault) {
			this.value = value;
			this.description=description;
			this.isDefault = isDefault;
		}
		
		public String getDescription() {
			return description;
		}
		
		public boolean isDefault() {
			return isDefault;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	private boolean dataTypeOverridden = false; 
	private String dataType;
	private String columnName;
	private String tableName;
	
	private boolean descriptionOverridden = false;
	private YFCElement description;
	/**
	 * Null until addOption or getOptions first runs; hasOptions and hasBlankOptions treat null as
	 * an empty list.
	 */
	private List optionList = null;
	/**
	 * Becomes a LinkedHashMap on first addEnumeration, so getEnumerations returns values in the
	 * order they were first added.
	 */
	private Map enumMap = null;
	private boolean isRequired = false;
	private boolean isConditional = false;
	private boolean isQryType = false;
	private boolean qryTypeSupported = false;
	
	private String entityName;
	private boolean entityNameOverridden = false;
	
	private String nameInEntity;
	private boolean nameInEntityOverridden = false;
	private boolean isNullable = false;
	private boolean isNullableOverridden = false;
	
	private String factName = null;
	private String commonFactName = null;
	private boolean isFactNameOverridden = false;
	
	
	/** Names of indexes which involve this attribute.
	 */
	private Set<String> indexNames = null;

    /**
     * Builds the copy through its setters. The description is cloned with cloneNode(true) rather
     * than shared, and options are re-added one by one into a new list, so later changes to either
     * object's options or description leave the other unchanged.
     */
    public Object clone() {
        AttributeModel ret = new AttributeModel();
        ret.setName(this.name);
        ret.setDataTypeOverridden(this.dataTypeOverridden);
        ret.setDataType(this.dataType);
        ret.setColumnName(this.columnName);
        ret.setTableName(this.tableName);
        ret.setDescription((this.description==null? null : (YFCElement)description.cloneNode(true)));
        if (optionList != null) {
            Iterator i = optionList.iterator();
            while(i.hasNext()) {
                ret.addOption((String)i.next());
            }
        }
        ret.setRequired(this.isRequired);
        ret.setConditional(this.isConditional);
        ret.setQryType(this.isQryType);
        ret.setQryTypeSupported(this.qryTypeSupported);
        ret.setEntityName(this.entityName);
        ret.setEntityNameOverridden(this.entityNameOverridden);
        ret.setNameInEntity(this.nameInEntity);
        ret.setNameInEntityOverridden(this.nameInEntityOverridden);
        ret.setNullable(this.isNullable);
        ret.setNullableOverridden(this.isNullableOverridden);
        ret.setFactName(this.factName);
        ret.setCommonFactName(this.commonFactName);
        return ret;
    }
	    
	
	public String getDataType() {
		return dataType;
	}
	
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	public boolean isDescriptionOverridden() {
		return descriptionOverridden;
	}
	
	public void setDescriptionOverridden(boolean b) {
		descriptionOverridden = b;
	}
	
	public YFCElement getDescription() {
		return description;
	}
	
	public void setDescription(YFCElement description) {
		this.description = description;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * Adding a value that is already present replaces its description and default flag but keeps
	 * its first position; e.g. adding "A", "B", then "A" again leaves the order A, B.
	 */
	public void addEnumeration(String option, String description, boolean isDefault) {
		if (enumMap == null) {
			enumMap= new LinkedHashMap();
		}
		enumMap.put(option, new Enumeration(option, description, isDefault));
	}
	
	/**
	 * Returns null when no enumeration has ever been added; otherwise option must be a value
	 * already added, since the map lookup result is dereferenced without a check.
	 */
	public String getDescriptionForEnum(String option) {
		if (enumMap == null) return null;
		return ((Enumeration)enumMap.get(option)).getDescription();
	}
	
	/**
	 * Same precondition as getDescriptionForEnum: false when no enumerations exist, otherwise
	 * option must have been added.
	 */
	public boolean isDefaultEnum(String option) {
		if (enumMap == null) return false;
		return ((Enumeration)enumMap.get(option)).isDefault();
	}
	
	/**
	 * With enumerations present this is the map's live key set, so removing a value from it also
	 * removes that enumeration; with none it is a new empty set that is not linked to the model.
	 */
	public Set getEnumerations() {
		if (enumMap == null) return new HashSet();
		return enumMap.keySet();
	}
	
	public void addOption(String s) {
		if (optionList == null) {
			optionList=new ArrayList();
		}
		optionList.add(s);
	}
	
	/**
	 * Creates the list if needed so the unmodifiable view always has a backing list. The view
	 * follows later addOption calls, but after clearOptions it still shows the old list.
	 */
	public List getOptions() {
		if (optionList == null) {
			optionList=new ArrayList();
		}
		return Collections.unmodifiableList(optionList);
	}
	
	public boolean hasOptions() {
		return ((optionList != null) && (optionList.size()>0));
	}
	
	/**
	 * An option counts as blank when it is null or only whitespace; e.g. options "A" and "  " give
	 * true, while "A" alone gives false.
	 */
	public boolean hasBlankOptions() {
		boolean ret = false;
		if (optionList != null) {
			Iterator i = optionList.iterator();
			while(i.hasNext()) {
				String opt = (String)i.next();
				if (opt == null || "".equals(opt.trim())) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Drops the list instead of emptying it, so hasOptions turns false and the next addOption or
	 * getOptions starts a new list.
	 */
	public void clearOptions() {
		optionList=null;
	}
	
	public void setRequired(boolean b) {
		isRequired = b;
	}
	
	public boolean isRequired() {
		return isRequired;
	}
	
	public void setConditional(boolean b) {
		isConditional = b;
	}
	
	public boolean isConditional() {
		return isConditional;
	}
	
	public void setQryType(boolean b) {
		isQryType = b;
	}
	
	public boolean isQryType() {
		return isQryType;
	}

	public boolean isQryTypeSupported() {
		return qryTypeSupported;
	}

	public void setQryTypeSupported(boolean qryTypeSupported) {
		this.qryTypeSupported = qryTypeSupported;
	}

	public boolean isDataTypeOverridden() {
		return dataTypeOverridden;
	}

	public void setDataTypeOverridden(boolean dataTypeOverridden) {
		this.dataTypeOverridden = dataTypeOverridden;
	}


	public String getEntityName() {
		return entityName;
	}


	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}


	public boolean isEntityNameOverridden() {
		return entityNameOverridden;
	}


	public void setEntityNameOverridden(boolean entityNameOverridden) {
		this.entityNameOverridden = entityNameOverridden;
	}


	public String getNameInEntity() {
		return nameInEntity;
	}


	public void setNameInEntity(String nameInEntity) {
		this.nameInEntity = nameInEntity;
	}


	public boolean isNameInEntityOverridden() {
		return nameInEntityOverridden;
	}


	public void setNameInEntityOverridden(boolean nameInEntityOverridden) {
		this.nameInEntityOverridden = nameInEntityOverridden;
	}


	public boolean isNullable() {
		return isNullable;
	}


	public void setNullable(boolean isNullable) {
		this.isNullable = isNullable;
	}


	public boolean isNullableOverridden() {
		return isNullableOverridden;
	}


	public void setNullableOverridden(boolean isNullableOverridden) {
		this.isNullableOverridden = isNullableOverridden;
	}





	/**
	 * @return Returns the factName.
	 */
	public String getFactName() {
		return factName;
	}




	/**
	 * @param factName The factName to set.
	 */
	public void setFactName(String factName) {
		this.factName = factName;
	}
	
	/**
	 * Kept apart from setFactName; setting a FACT name does not change this flag.
	 */
	public void setFactNameOverridden(boolean isFactNameOverridden) {
		this.isFactNameOverridden= isFactNameOverridden;
	}
	
	public boolean isFactNameOverridden() {
		return isFactNameOverridden;
	}


	/**
	 * @return the commonFactName
	 */
	public String getCommonFactName() {
		return commonFactName;
	}


	/**
	 * @param factName the commonFactName to set
	 */
	public void setCommonFactName(String factName) {
		this.commonFactName = factName;
	}


	/**
	 * @return the indexNames
	 */
	public Set<String> getIndexNames() {
		// Returns the stored set itself, which stays null until setIndexNames is called.
		return indexNames;
	}


	/**
	 * @param indexNames the indexNames to set
	 */
	public void setIndexNames(Set<String> indexNames) {
		this.indexNames = indexNames;
	}
}

/*
 * Models one database index of an entity, read from an index XML element, and checks it against
 * the entity's columns and naming rules. The main constructor copies element attributes via
 * readXML, collects each Column child's Name, resolves every name to an entity Attribute, then
 * runs validate, which needs both the entity and the resolved attributes. Equality compares name,
 * uniqueness and the ordered attribute list. The DB2 name length limit is shared by all instances
 * and comes from a system property.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Index extends YFCXMLAwareSupport {
	protected Entity entity;
	protected boolean unique;

	protected boolean forComparisionOnly;
	protected boolean forSqlServer;
	protected boolean forOracle;
	protected boolean suppressInformix = false;

	protected List columnNames = new ArrayList();
	protected Attribute[] attributes = null;
	protected String name;
	protected String mySqlName;
	protected String db2Name;
	protected String sPrefix;
	private boolean allowCompressedColumns = false;
	/**
	 * Defaults to 18. The static block below may replace it, and both setDB2Name and validate read
	 * it.
	 */
	private static long maxDB2IndexNameLength = 18;

	/**
	 * If DB2_MAX_INDEX_LENGTH cannot be parsed as a long, the error is printed and the default of
	 * 18 stays in force.
	 */
	static
	{
		String maxIndexLength = System.getProperty("DB2_MAX_INDEX_LENGTH");
		if(maxIndexLength!=null){
			try{
				maxDB2IndexNameLength=Long.valueOf(maxIndexLength);
			}catch(Exception e){
				System.err.println("Failed setting DB2_MAX_INDEX_LENGTH from system property to : "+maxIndexLength);
			}
		}
	}
	public Index() {
	}

	/**
	 * entity must be set before getAttributeFromColumnName runs, because that method iterates the
	 * entity's attributes.
	 */
	public Index(Entity en, YFCElement indexElement, boolean bForOracle,
			boolean bForSqlServer) {
		readXML(indexElement);
		this.forOracle = bForOracle;
		this.forSqlServer = bForSqlServer;

		this.entity = en;
		Iterator children = indexElement.getChildren();
		while (children.hasNext()) {
			YFCElement col = (YFCElement) children.next();
			// Children with any other node name are ignored, and the order of Column children
			// becomes the order of the attributes array.
			if (YFCCommon.equals(col.getNodeName(), "Column")) {
				this.columnNames.add(col.getAttribute("Name"));
			}
		}

		this.attributes = new Attribute[this.columnNames.size()];
		for (int i = 0; i < this.attributes.length; i++) {
			this.attributes[i] = getAttributeFromColumnName((String) this.columnNames
					.get(i));
			// An unresolved column stops construction and reports the table, index and column
			// names.
			if (this.attributes[i] == null) {

				YFCException e = new YFCException(
						"Index column not found in table definition");
				e.setAttribute("Table name", this.entity.getName());
				e.setAttribute("Index name", this.name);
				e.setAttribute("Column name", (String) this.columnNames.get(i));
				throw e;
			}
		}
		// Runs last because its compression check loops over the attributes array filled above.
		validate(indexElement);
	}

	private void validate(YFCElement indexElement) {
		if (indexElement.getBooleanAttribute("ExtendedEntity")) {
			if (isUnique()) {
				YFCException e = new YFCException(
						"Only non-unique indices can be added to YFS tables ",
						indexElement.toString());
				e.setAttribute("Index name", this.name);
				throw e;
			}

			// A custom index on an extended entity needs a non-empty name that does not start with
			// 'Y'. For example, "EXT_ORDER_I1" passes and "YFS_ORDER_I9" is rejected.
			if (YFCCommon.isVoid(this.name) || this.name.startsWith("Y")) {
				YFCException e = new YFCException(
						"Invalid Index Name",
						"Custom index name can not start with 'Y'");
				e.setAttribute("Table name", this.entity.getTableName());
				e.setAttribute("Index name", this.name);
				throw e;
			}
		}

		// Hang-off entities get the same 'Y' prefix rule plus a 128-character cap. The void check
		// comes first, so length() is only reached with a non-empty name.
		if (this.entity.isHangOff()) {
			if (YFCCommon.isVoid(this.name) || this.name.startsWith("Y")) {
				YFCException e = new YFCException(
						"Invalid Index Name",
						"Custom index name can not start with 'Y'");
				e.setAttribute("Table name", this.entity.getTableName());
				e.setAttribute("Index name", this.name);
				throw e;
			}

			if (this.name.length() > 128) {
				YFCException e = new YFCException("Invalid Index Name",
						"Index name can not exceed 128 characters");
				e.setAttribute("Table name", this.entity.getTableName());
				e.setAttribute("Index name", this.name);
				e.setAttribute("Prefix", this.entity.getPrefix());
				throw e;
			}
		}

		// Compressed columns are rejected unless setAllowCompressedColumns(true) was called before
		// validation runs.
		for (Attribute attr : this.attributes) {
			if (attr.isCompressionSupported() && !isAllowCompressedColumns()) {
				YFCException ex = new YFCException("Invalid Index",
						"Index column cannot be marked CompressionSupported");
				ex.setAttribute("Table name", this.entity.getTableName());
				ex.setAttribute("Index name", this.name);
				ex.setAttribute("ColumnName", attr.getName());
				throw ex;
			}
		}

		String validateDBObjectNames = System
				.getProperty("VALIDATE_DB_OBJECT_NAMES");
		
		// Applies only when VALIDATE_DB_OBJECT_NAMES is exactly "Y". For example, a 130-character
		// name with no DB2Name fails. The same name with a 10-character DB2Name passes under the
		// default limit of 18.
		if ((validateDBObjectNames != null)
				&& ("Y".equals(validateDBObjectNames))) {
			if(((this.name != null) && (this.name.length() > 128) && (getDB2Name() == null))
					|| ((getDB2Name() != null) && (getDB2Name().length() > maxDB2IndexNameLength ))) {
				YFCException e = new YFCException("Invalid Index Name",
						"Index name can not exceed 128 characters unless DB2Name is set to something at most "+maxDB2IndexNameLength+" characters");
				e.setAttribute("Table name", this.entity.getTableName());
				e.setAttribute("Index name", this.name);
				e.setAttribute("Prefix", this.entity.getPrefix());
				throw e;
			}
		}
	}

	
	/**
	 * First looks for an exact match on column name, then retries ignoring case. The warning on
	 * the second pass is printed only when the entity does not use mixed-case table names. Returns
	 * null when neither pass matches.
	 */
	protected Attribute getAttributeFromColumnName(String colName) {
		Iterator iterator = this.entity.attributeIterator();
		while (iterator.hasNext()) {
			Attribute attribute = (Attribute) iterator.next();
			if (colName.equals(attribute.getColumnName())) {
				return attribute;
			}
		}

		Iterator ignoreCaseIterator = this.entity.attributeIterator();
		while (ignoreCaseIterator.hasNext()) {
			Attribute attribute = (Attribute) ignoreCaseIterator.next();
			if (colName.equalsIgnoreCase(attribute.getColumnName())) {
				if (!this.entity.getMixedCaseTableName()) {
					System.err
							.println("WARNING: An index refers to a column with incorrect case");
					System.err.println("         Entity name: "
							+ this.entity.getName());
					System.err.println("         Index name: " + this.name);
					System.err.println("         Column name: " + colName);
				}
				return attribute;
			}
		}

		return null;
	}

	public boolean getForSqlServer() {
		return this.forSqlServer;
	}

	public boolean getSuppressInformix() {
		return this.suppressInformix;
	}

	public void setSuppressInformix(boolean val) {
		this.suppressInformix = val;
	}

	public boolean getForOracle() {
		return this.forOracle;
	}

	public Entity getEntity() {
		return this.entity;
	}

	public boolean isUnique() {
		return this.unique;
	}

	public void setUnique(boolean bUnique) {
		this.unique = bUnique;
	}

	public boolean isForComparisionOnly() {
		return this.forComparisionOnly;
	}

	public void setForComparisionOnly(boolean forComparisionOnly) {
		this.forComparisionOnly = forComparisionOnly;
	}

	public String getMySqlName() {
		return this.mySqlName;
	}

	public String getDB2Name() {
		return this.db2Name;
	}

	public void setMySqlName(String name) {
		this.mySqlName = name;
	}

	/**
	 * Null is accepted and clears the DB2 name, while a longer name is rejected against the
	 * current shared limit.
	 */
	public void setDB2Name(String name) {
		if(name !=null && name.length()>maxDB2IndexNameLength){
			throw new YFCException("DB2Name is greater than allowed "+maxDB2IndexNameLength+" characters... "+name);
		}
		this.db2Name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
		if (!YFCCommon.isVoid(name)) {
			this.name = name;
		}
	}

	public void setPrefix(String prefix) {
		this.sPrefix = prefix;
	}

	public String getPrefix() {
		return this.sPrefix;
	}

	public void setAllowCompressedColumns(boolean b) {
		this.allowCompressedColumns = b;
	}

	public boolean isAllowCompressedColumns() {
		return this.allowCompressedColumns;
	}

	/**
	 * Returns the field itself, so changes made by a caller affect this index.
	 */
	public List getColumnNames() {
		return this.columnNames;
	}

	public Attribute[] getAttributes() {
		return this.attributes;
	}

	/**
	 * Two indexes are equal only if their names match, their uniqueness matches and their
	 * attributes are equal position by position.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Index)) {
			return false;
		}

		Index other = (Index) o;

		return (YFCCommon.equals(getName(), other.getName())) && 
				(isUnique() == other.isUnique()) && 
				(compareAttributes(other));
	}

	/**
	 * Order matters: columns (A,B) and (B,A) compare unequal. The loop stops at the first
	 * attribute that differs.
	 */
	private boolean compareAttributes(Index other) {
		Attribute[] my = getAttributes();
		Attribute[] oth = other.getAttributes();

		if (my.length != oth.length) {
			return false;
		}
		boolean retVal = true;
		Attribute oth1;
		for (int i = 0; (retVal) && (i < my.length); i++) {
			Attribute attribute = my[i];
			oth1 = oth[i];
			retVal = attribute.equals(oth1);
		}

		return retVal;
	}
}

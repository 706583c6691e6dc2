package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.dblayer.dbi.IAttribute;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class models an attribute.
 */
public class Attribute extends YFCXMLAwareSupport implements IAttribute, Cloneable {

    public static final String ClassNameAttributeName = "Entity_Name";
    public static final String ClassNameAttributeXMLName = "EntityName";
    public static final String ClassNameAttributeDataType = "CommonCode";
    public static final String ClassNameAttributeDefaultValue = "' '";
    private static final String searchIndexElementName = "UsedForIndexing";

    protected static Attribute createClassNameAttribute(
    		EntityRepository er, Entity entity) {
        YFCDocument doc = YFCDocument.createDocument("ClassNameAttribute");
        YFCElement element = doc.createElement("Attribute");
        element.setAttribute("ColumnName", "ENTITY_NAME");
        element.setAttribute("DataType", ClassNameAttributeDataType);
        element.setAttribute("DefaultValue", ClassNameAttributeDefaultValue);
        element.setAttribute("Name", ClassNameAttributeName);
        element.setAttribute("XMLName", ClassNameAttributeXMLName);
        
        boolean generateDBClassFor = true;
        // The ENTITY_NAME column skips class generation checks only when the entity explicitly
        // sets GenerateDBClass to false.
        if(Utils.isFalse(entity.getGenerateDBClass())) {
        	generateDBClassFor = false;
        }
        Attribute attrib = new Attribute(er, element, generateDBClassFor);
        attrib.setEntity(entity);
        return attrib;
    }
    
    private static YFCLogCategory cat = YFCLogCategory.instance(Attribute.class);
    
    // Indicates whether the Java class generated for contents of this Entity requires SCI oriented Java class.  If something is a DBClassGen style generated Java class,
    // then "String" is fine as a Java type, but if it is something which requires SCI support (to be an XML class object as well), then those are more strict with the definitions.
    private boolean _requiresEntityClassDataTypeSupport = false;

    /**
     * Indicates if it is a virtual column or not
     */
    private boolean virtual;

    /**
     * Indicates whether the attribute is OrganizationCode
     */
    private boolean orgColumn;

    /**
     * Indicates whether the attribute is EnterpriseCode
     */
    private boolean enterpriseColumn;

    /**
     * Indicates whether the attribute is NodeKey
     */
    private boolean nodeColumn;

    /**
     * Primary Key Order.
     */
    private int primaryKeyOrder = -1;

    /**
     * Default value used for virtual columns.
     */
    private String virtualDefaultValue;

    /**
     * The Default Value specified
     */
    private String defaultValue;

    private int decimalDigits;

    private int size;

    private String type;

    private String javaType;

    private boolean nullable;

    /**
     * SQL Server datatype of this attribute.
     */
    private String sqlserverdatatype;

    /**
     * Consider Oracle's timestamp and date as data type as equivalent
     */
    private boolean ConsiderOracleDateTimeAsTimeStamp;

    private String name;

    private String columnName;

    private String variableName;

    private int flagId;

    private String XMLGroup;

    private Entity entity;

    private String XMLName;

    private boolean inherited;

    private boolean extended;

    /**
     * Indicates whether the column contains skewed data
     */
    private boolean hasSkewedData;

    private String XMLType;

    private String DB2ClobSize;

    private String dataType;

    private boolean localized;

    private boolean resizeForMultibyte;

    private boolean canTranslate;

    private boolean inUpperCaseOnly;

    /**
     * Description for this attribute
     */
    private String description;

    private boolean overrideDescription;

    /**
     * Used internally by code generator.
     */
    private String descriptionRows;

    /**
     * Indicates whether the column to be added to any existing tablespace
     * through alter table script
     */
    private boolean isConfiguredForTS;

    /**
     * Indicates the index name for the tablespace to be generated
     */
    private String tsIndexName;

    /**
     * Indicates whether the column supports compression
     */
    private boolean compressionSupported;

    /**
     * Indicates whether the column enables compression
     */
    private boolean compressionEnabled;

    /**
     * Indicates whether the column can be queried for records
     */
    private Boolean allowQuery = null;

    /**
     * Indicates whether the attribute is required to be excluded from Query
     */
	private boolean excludeFromQuery = false;

    public boolean isExcludeFromQuery() {
		return excludeFromQuery;
	}

	public void setExcludeFromQuery(boolean excludeFromQuery) {
		this.excludeFromQuery = excludeFromQuery;
	}

	private String factName = null;

    private boolean mySQLBinary;

    private boolean mySQLUTF8;

    private String localizedDescriptionForEntity;

    /**
     * Used to determine what the data security usage type of the column is, if any
     */
    private String dataSecurityUsageType = null;

    private boolean supportsOverride;

    public String getDataSecurityUsageType() {
        return dataSecurityUsageType;
    }

    /**
     * Also registers this attribute in the entity's data security column list, so it needs the
     * entity to be set first. The constructor assigns the field directly and skips registration.
     */
    private void setDataSecurityUsageType(String sDataSecurityUsageType) {
        dataSecurityUsageType = sDataSecurityUsageType;
        getEntity().addToDataSecurityColumnList(this);
    }

    public boolean isSupportsOverride() {
        return supportsOverride;
    }

    public void setSupportsOverride(boolean supportsOverride) {
        this.supportsOverride = supportsOverride;
    }

    private HashMap customOverrideMap = new HashMap();

    public HashMap getCustomOverrideMap() {
        return customOverrideMap;
    }
    
    private Set<String> searchIndexNames = null;

    private final EntityRepository er;

    /**
     * Attribute that are used for indexing.
     *
     * @return null OR Set<String> of entity names that the column should be a search index on.
     */
    public Set<String> getSearchIndexNames() {
        return searchIndexNames;
    }

    /**
     * Attribute that are used for indexing.
     * @param searchIndexNames null OR Set<String> of entity names that the column should be a search index on.
     * Typically this parameter will just through through to {@link #setSearchIndexNames(Set, boolean)} with
     * a second parameter of 'true'.
     */
    public void setSearchIndexNames(Set<String> searchIndexNames) {
        setSearchIndexNames(searchIndexNames, true);
    }

    /**
     * Sets the search index entry
     * @param searchIndexNames set of entity names
     * @param override Used for 'delta' entities.  'true' means reset entity list.  'false' means add to the list.
     */
    public void setSearchIndexNames(Set<String> searchIndexNames, boolean override) {
        // When merging without override, the new names are added into the existing set. That set
        // may be the caller's own object, because the first assignment stores the reference as is.
        if(!override) {
            if(this.searchIndexNames != null) {
                this.searchIndexNames.addAll(searchIndexNames);
            } else {
                this.searchIndexNames = searchIndexNames;
            }
        } else {
            this.searchIndexNames = searchIndexNames;
        }

    }

    /**
     * Provides shallow clone behaviour
     * @throws CloneNotSupportedException if not cloneable or other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Attribute(EntityRepository er, YFCElement anElement, boolean requiresClassGeneration) {
        this(er, anElement, true, requiresClassGeneration);
    }

    /**
     * Check's if any ColumnName attribute was specified based on the
     * DB_VENDOR. If it is specified then it will override the ColumnName
     * attribute specified for the column in the Entity.xml
     * @param anElement
     */
    private void handleColumnNameOverride(YFCElement anElement) {
        String dbType = System.getProperty("DB_VENDOR");
        if(!(dbType == null || "".equals(dbType))) {
            //In this case a column Block may have DBType Elements with
            //Name and ColumnName attribute.
            YFCNodeList<YFCElement> dbtypeColumnOverride = anElement.getElementsByTagName("DBType");
            //Check if any of the DBType elements has the attribute dbType
            for (YFCElement override : dbtypeColumnOverride) {
                if(dbType.equals(override.getAttribute("Name"))) {
                    columnName = override.getAttribute("ColumnName");
                }
            }
        }
    }
    /**
     * Builds an attribute from its XML element. The order matters: the XML is read first, then the
     * vendor column name override is applied, then names are derived, then types are resolved, and
     * validation comes last, so each step sees the values set before it.
     */
    public Attribute(EntityRepository er, YFCElement anElement, boolean newMode, boolean requiresClassGeneration) {

        this.er = er;
        // Flag will be set to 'true' UNLESS running in 'DBVerify' mode since we don't care about Java classes then - just want DB columns.
        _requiresEntityClassDataTypeSupport = requiresClassGeneration && !Utils.isTrue(System.getProperty("DBVerify"));

        readXML(anElement);
        // If there is a ColumnName Override specified based on the DB_VENDOR
        // specified then it should be used
        // Further Processing on the column name remains the same.
        handleColumnNameOverride(anElement);

        if("Y".equals(System.getProperty("DataTypeMandatory"))) {
            validateAttributeElement(anElement);
        }

        // The name is derived from the column name only when absent, and the XML name from the
        // name. The name must exist before the variable name, the shadow column and the log line
        // use it.
        if (getName() == null) {
            setName(GenUtils.getVarName(columnName, true));
        }
        if (getXMLName() == null) {
            setXMLName(GenUtils.stripUnderScores(getName()));
        }

        if(YFCLogManager.verboseEnabled) {
	        cat.debug("Processing Attribute For Column :"+getName());
        }
        // Check if the Atrribute supports any Custom overrides
        handleCustomOverride(anElement);

        setOrgcolumn(anElement.getBooleanAttribute("IsOrgColumn"));
        setEnterpriseColumn(anElement.getBooleanAttribute("IsEnterpriseColumn"));
        setNodecolumn(anElement.getBooleanAttribute("IsNodeColumn"));
        canTranslate = anElement.getBooleanAttribute("CanTranslate");
        resizeForMultibyte = anElement.getBooleanAttribute("ResizeForMultibyte");
        inUpperCaseOnly = anElement.getBooleanAttribute("ForceUpperCase", false);
        mySQLBinary = anElement.getBooleanAttribute("MySQLBinary");
        dataSecurityUsageType = anElement.getAttribute("DataSecurityUsageType");
        mySQLUTF8 = anElement.getBooleanAttribute("MySQLUTF8");

        ConsiderOracleDateTimeAsTimeStamp = anElement.getBooleanAttribute("ConsiderOracleDateTimeAsTimeStamp");
        isCaseInsensitiveSearchEnabled = anElement.getBooleanAttribute("CaseInsensitiveSearch");
        setIsShadowColumn(anElement.getBooleanAttribute("IsShadowColumn"));

        if(isCaseInsensitiveSearchEnabled){
            String sCaseInsensitiveSearchColumn = anElement.getAttribute("ShadowColumnName");
            if(isVoid(sCaseInsensitiveSearchColumn)){
                // When no shadow column name is given, one is derived from the final column name,
                // so the vendor override above must already be applied.
                sCaseInsensitiveSearchColumn = GenUtils.generateCaseInsenstitveSearchColumnName(columnName);
            }
            setCaseInsensitiveSearchColumn(sCaseInsensitiveSearchColumn);
        }
        if (anElement.hasAttribute("LocalizedDescriptionForEntity")) {
            localizedDescriptionForEntity = anElement
                    .getAttribute("LocalizedDescriptionForEntity");
        }

        // In new mode, the DataType lookup overrides Type, Size and DecimalDigits. An unknown
        // DataType is fatal when DataTypeMandatory is Y or no Type was given.
        if(newMode) {
            YFCDataTypeRepository.DataType dbDataType = null;
            if(getDataType() != null) {
                dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(getDataType());
                if(dbDataType != null) {
                    setType(dbDataType.getType());
                    setSize(dbDataType.getSize());
                    setDecimalDigits(dbDataType.getDecimalDigits());
                } else {
                    if("Y".equals(System.getProperty("DataTypeMandatory")) || ( getType() == null) ) {//Fatal Error
                        throw new YFCException("DataType specified does not exist in DataTypes.xml ("+getDataType()+")");
                    }
                }
            }
            if(getType() == null) {
                throw new YFCException("\"Type\" attribute not specified for attribute with Name="+getName());
            }
        }
        if(YFCCommon.isVoid(getType())) {
	            throw new YFCException("No module name specified for entity or no type specified for column  : "+getName());
        }
        // The Java type depends on decimal digits and nullability, so both must be final at this
        // point. The DataType's XML type, when present, separately sets the XML type below.
        setJavaType(calculateHigherType(getType(), getDecimalDigits(), isNullable()));

        // BLOB columns are put in the NOT_SHOWN XML group.
        if ("BLOB".equals(getType())) {
            setXMLGroup("NOT_SHOWN");
        }



        setVariableName(GenUtils.lcaseFirst(getName()));
        if (getDataType() == null) {
            setXMLType(getJavaType());
        } else {
            YFCDataTypeRepository.DataType xmlDataType =
                YFCDataTypeRepository.getInstance().getXMLDataType(getDataType());
            if(xmlDataType == null) {
                setXMLType(getJavaType());
            } else {
                setXMLType(calculateHigherType(xmlDataType.getType(), xmlDataType.getDecimalDigits(), isNullable()));
            }
        }

        if(getXMLType() == null) {
            setXMLType(getJavaType());
        }

        if (anElement.hasAttribute("HasSkewedData")) {
            setHasSkewedData(anElement.getBooleanAttribute("HasSkewedData"));
        }

        if(anElement.hasAttribute("OverrideDescription")) {
            setOverrideDescription(anElement.getBooleanAttribute("OverrideDescription"));
        }

        if(anElement.getBooleanAttribute("CompressionSupported")) {
            setCompressionSupported(true);
        }

        if(anElement.hasAttribute("UseCompression")) {
            setCompressionEnabled(anElement.getBooleanAttribute("UseCompression"));
        }


        readSearchIndexElement(anElement);

        setDB2ClobSize(anElement.getAttribute("DB2ClobSize"));
        
        if(anElement.getBooleanAttribute("ExcludeFromQuery", false)){
        	setExcludeFromQuery(true);
        }
        // Validation runs last, after compression, the case-insensitive flag and the Java type are
        // all set, because validate checks combinations of them.
        validate();
    }

    /**
     * Reads the UsedForIndexing child into the set of entity names. When merging, the existing set
     * is added to: entries flagged Ignore that are already present are removed, and Ignore on the
     * parent clears the whole set. An empty result is stored as null.
     */
    private void readSearchIndexElement(YFCElement anElement) {
        // Searchable index
        YFCElement searchIndex = anElement.getChildElement(searchIndexElementName);
        if(searchIndex == null) {
            return;
        }

        Set<String> existing = getSearchIndexNames();
        Set<String> eNames = null;
        if(existing != null) {
            eNames = existing;
        } else {
            eNames = new HashSet<String>();
        }

        if (searchIndex.getBooleanAttribute("Ignore", false)) {
           setSearchIndexNames(null);
           return;
        }

        Iterator<YFCElement> itr = searchIndex.getChildren().iterator();
        while (itr.hasNext()) {
            YFCElement index = itr.next();
            String name = index.getAttribute("EntityName");
            boolean ignore = index.getBooleanAttribute("Ignore", false);
            if (!YFCCommon.isVoid(name)) {
                // An ignored name that is not yet present falls through and is added anyway.
                if(eNames.contains(name) && ignore) {
                    eNames.remove(name);
                    continue;
                }
                eNames.add(name);
            }
        }
        if(!eNames.isEmpty()) {
            setSearchIndexNames(eNames, true);
        } else {
            setSearchIndexNames(null);
        }

    }


    private void validate() {
        // Called every time a new attribute or attribute update is read.
        if ("SCI_LONG".equals(getType()) && getDecimalDigits() > 0) {
            YFCException ex = new YFCException(
             "SCI_LONG datatype does not support decimal digits");
            ex.setAttribute("ColumnName", getName());
            ex.setAttribute("DataType", getType());
            throw ex;
        }

        if(isNullable()) {
            String sJType = this.getJavaType();

            // When entity class support is required, a nullable column must map to a boxed or
            // reference Java type. Primitive long and double, and Quantity, are rejected.
            if(_requiresEntityClassDataTypeSupport && !"String".equals(sJType) && !"YDate".equals(sJType) && !"YTimestamp".equals(sJType) && !"YDate".equals(sJType) && !"YTime".equals(sJType) && !"Long".equals(sJType) &&
                    !"byte[]".equals(sJType) && !"Double".equals(sJType)) {
                YFCException ex = new YFCException(
                    "Entity Error: Column cannot be marked Nullable...");
                ex.setAttribute("ColumnName", getName());
                ex.setAttribute("ColumnJavaType", sJType);
                throw ex;
            }
        }

        if (isCaseInsensitiveSearchEnabled()){
        	String sJType = this.getJavaType();
        	// Case-insensitive search is allowed only for String columns. The exception attribute
        	// key is spelled DateType.
        	if(!sJType.equals("String")){
        		YFCException ex = new YFCException(
        				"Entity Error: Datatype not supported for Case Insensitive Search");
        		ex.setAttribute("ColumnName", getName());
        		ex.setAttribute("DateType", getDataType());
        		throw ex;
        	}
        }

        if(this.isCompressionEnabled()) {
            if(!this.isCompressionSupported()) {
                YFCException ex = new YFCException(
                "UseCompression is set on a column that does not support it");
                ex.setAttribute("ColumnName", getName());
                throw ex;
            }
        }
         // Only virtual attributes may lack a column name.
         if(!isVirtual() && YFCCommon.isStringVoid(getColumnName())) {
             YFCException ex = new YFCException("ColumnName cannot be blank");
             ex.setAttribute("Name", getName());
             throw ex;	
        }

    }

    private void validateAttributeElement(YFCElement anElement) {
        // With DataTypeMandatory set, Size, DecimalDigits and Type must come from DataType, so
        // stating them directly is an error.
        if(anElement.hasAttribute("Size")){
            throw new YFCException("Size Attribute cannot be specified for column ["+anElement.getAttribute("ColumnName")+"].");
        }
        if(anElement.hasAttribute("DecimalDigits")){
            throw new YFCException("DecimalDigits Attribute cannot be specified for column ["+anElement.getAttribute("ColumnName")+"].");
        }
        if(anElement.hasAttribute("Type")){
        	throw new YFCException("Type Attribute cannot be specified for column ["+anElement.getAttribute("ColumnName")+"}.");
        }
    }

    public boolean hasSkewedData() {
        return hasSkewedData;
    }

    public void setHasSkewedData(boolean flag) {
        hasSkewedData = flag;
    }

    public boolean isCompressionSupported() {
        return compressionSupported;
    }

    public void setCompressionSupported(boolean flag) {
        compressionSupported = flag;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public void setCompressionEnabled(boolean flag) {
        compressionEnabled = flag;
    }

    /**
     * An explicit QueryAllowed setting wins. Otherwise, columns that support compression are not
     * queryable by default.
     */
    public boolean isQueryAllowed() {
        if (allowQuery != null) {
            return allowQuery.booleanValue();
        }
        if (compressionSupported) {
            return false;
        } else {
            return true;
        }
    }

    public void setQueryAllowed(boolean b) {
        allowQuery = Boolean.valueOf(b);
    }

    /**
     * TRUE indicates it is a simple attribute Used For Fact.
     */
    private boolean implicitFactName = false;

    /**
     * At least one XML Element describes it for Fact use.
     */
    private boolean hasFactName = false;

    private boolean isCaseInsensitiveSearchEnabled;

    private Attribute caseInsensitiveAttribute, caseSensitiveAttribute;

    private String sCaseInsensitiveSearchColumn;

    /**
     * Preferred call override from element.  Value true will
     * set the attribute to use it's simple XML Name vs. some
     * other name (when the value is a string and not boolean Y/N).<br/>
     *
     * @param factName null or String.  Null means use simple setting.
     */
    public void setFactName(String factName) {
        // Maps the FactName value to three states. Void means no fact. A false value means it has
        // a fact entry but no name. A true value means the XML name is used. Any other text is
        // taken as the fact name itself.
        boolean implicit = false;
        boolean hasFact = false;
        String fact = null;
    	if(YFCCommon.isVoid(factName)) {
    		//Simple Attribute is not used for fact.
            implicit = false;
            hasFact = false;
            fact = null;
        } else if(Utils.isFalse(factName)) {
            //Simple attribute is not used for fact BUT the value is not void - a different case from earlier conditional.
            implicit = false;
            hasFact = true;
            fact = null;
    	} else if (Utils.isTrue(factName)) {
            //Simple attribute is used for fact.
            implicit = true;
            hasFact = true;
            fact = null;
        } else {

            //Simple attribute is not used for fact BUT has custom fact name.
            implicit = false;
            hasFact = true;
            fact = factName;
    	}
        implicitFactName = implicit;
        hasFactName = hasFact;
        this.factName = fact;
    }

    /**
     * Assuming {@link #hasFactName()} is true but there is
     * no value it means something does this:<br/>
     * <tt>if (entity.isFact()) map(attributeXMLName);</tt>
     * @return attribute to use AND/OR XML Name What to use.
     */
    public String getFactName() {
        if(implicitFactName) {
            return getXMLName();
        }
        return factName;
    }

    /**
     * Attribute has a Fact attribute to map (to the Fact XML)
     * @return true if we have a simple Attribute
     */
    public boolean hasFactName() {
        return hasFactName;
    }

    public boolean isMultibyteResized() {
        return this.resizeForMultibyte || this.canTranslate;
    }

    public boolean isTranslatable(){
        return this.canTranslate;
    }

    public boolean isInUpperCaseOnly() {
        return this.inUpperCaseOnly;
    }

    /**
     *  check if it is a virtual column or not.
     * @return true if it is a virtual column
     */
    public boolean isVirtual() {
        return virtual;
    }

    /**
     * method to set virtual column.
     * @param virtual .
     */
    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * Returns whether the attribute is used as NodeKey or not
     * @return true if the attribute is NodeKey
     */
    public boolean isNodeColumn() {
        return nodeColumn;
    }

    /**
     * Sets whether the attribute is used as NodeKey or not
     * @param NodeColumn .
     */
    public void setNodecolumn(boolean NodeColumn) {
        nodeColumn = NodeColumn;
    }

    /**
     * Returns whether the attribute is used as OrgCode or not
     * @return true if the attribute is OrgCode
     */
    public boolean isOrgColumn() {
        return orgColumn;
    }

    /**
     * Sets whether the attribute is used as OrgCode or not
     * @param OrgColumn .
     */
    public void setOrgcolumn(boolean OrgColumn) {
        orgColumn = OrgColumn;
    }

    /**
     * Returns whether the attribute is used as enterprise code or not
     * @return true if the attribute is EnterpriseCode
     */
    public boolean isEnterpriseColumn() {
        return enterpriseColumn;
    }

    /**
     * Sets if the attribute is used as enterprise code or not
     * @param enterpriseColumn .
     */
    public void setEnterpriseColumn(boolean enterpriseColumn) {
        this.enterpriseColumn = enterpriseColumn;
    }

    public int getPrimaryKeyOrder() {
        return primaryKeyOrder;
    }

    public void setPrimaryKeyOrder(int primaryKeyOrder) {
        this.primaryKeyOrder = primaryKeyOrder;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * method to set the default value.
     * @param defaultValue .
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * method to set the number digits after decimal point.
     * @param decimalDigits .
     */
    public void setDecimalDigits(int decimalDigits) {
        // The value -127 as decimal digits is normalized to 0, so such a column maps to an
        // integral Java type in calculateHigherType.
        if (decimalDigits == -127) {
            decimalDigits = 0;
        }
        this.decimalDigits = decimalDigits;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getConsiderOracleDateTimeAsTimeStamp() {
        return this.ConsiderOracleDateTimeAsTimeStamp;
    }

    public void setConsiderOracleDateTimeAsTimeStamp(boolean sConsiderOracleDateTimeAsTimeStamp) {
        this.ConsiderOracleDateTimeAsTimeStamp = sConsiderOracleDateTimeAsTimeStamp;
    }

    public String getSqlServerDataType() {
		return sqlserverdatatype;
	}

    public void setSqlServerDataType(String sqlserverdatatype) {
		this.sqlserverdatatype = sqlserverdatatype;
	}

	public String getJavaType() {
        return javaType;
    }

    public boolean getMySQLBinary() {
        return this.mySQLBinary;
    }

    public boolean getMySQLUTF8()
    {
        return this.mySQLUTF8;
    }

    public void setJavaType(String javaType) {
        // Normalizes date and time aliases so the rest of the class only ever sees YTimestamp,
        // YDate or YTime. For example, DateTime becomes YTimestamp and YFCDate becomes YDate.
        if (javaType.equals("DateTime") || javaType.equals("YTimestamp")) {
            this.javaType = "YTimestamp";
        } else if (javaType.equals("YDate") || javaType.equals("YFCDate")) {
            this.javaType = "YDate";
        } else if (javaType.equals("Time")) {
            this.javaType = "YTime";
        } else {
            this.javaType = javaType;
        }
    }

    /**
     * method to tell if the data is nullable or not.
     * @return .
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * method to set whether the attribute is nullable.
     * @param nullable .
     */
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /**
     * Returns the name of the attribute.
     * @return the name of the attribute.
     */
    public String getName() {
        return name;
    }

    /**
     * method to set the attributes name.
     * @param name .
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the column name of the attribute.
     * @return the column name of the attribute.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * method to set the name of the the database column.
     * @param columnName .
     */
    public void setColumnName(String columnName) {
        if (columnName != null) {
            this.columnName = columnName;
        } else {
            this.columnName = columnName;
        }
    }

    /**
     * Returns the equivalent Java data type for a given DB data type.
     * @param aType name of the DB data type.
     * @param aDecimalDigits number of digits post decimal point.
     * @param isNullable <i>true</i> if the arbitrary precision data
     * types is nullable.
     * @return the equivalent Java data type for a given DB data type.
     */
    private String calculateHigherType(String aType, int aDecimalDigits, boolean isNullable) {
        String retVal = null;

        // NUMBER maps to an integral type only when there are zero decimal digits, and nullability
        // picks the boxed form. For example, NUMBER(10,2) nullable maps to Double, and
        // NUMBER(10,0) not null maps to long.
        if ("NUMBER".equalsIgnoreCase(aType)) {
            if (isNullable) {
                retVal = (aDecimalDigits == 0) ? "Long" : "Double";
            } else {
                retVal = (aDecimalDigits == 0) ? "long" : "double";
            }
        } else if ("SCI_LONG".equalsIgnoreCase(aType)) {
            if (isNullable) {
                retVal = "Long";
            } else {
                retVal = "long";
            }
        } else if ("DATE".equalsIgnoreCase(aType)) {
            retVal = "YDate";
        } else if ("TIME".equalsIgnoreCase(aType)) {
            retVal = "YTime";
        } else if ("BLOB".equals(aType)) {
            retVal = "byte[]";
        } else if ("QUANTITY".equals(aType)) {
            retVal = "Quantity";
        } else if ("DATETIME".equals(aType)) {
            retVal = "YTimestamp";
        } else if ("NVARCHAR".equals(aType)) {
            retVal = "String";
        } else if ("VARCHAR2".equals(aType)) {
            retVal = "String";
        } else if ("CHAR".equals(aType)) {
            retVal = "String";
        } else if ("NCHAR".equals(aType)) {
            retVal = "String";
        } else if ("CLOB".equals(aType)) {
            retVal = "String";
        } else {
        	// An unknown type becomes String silently when no entity class support is needed. When
        	// support is needed, it becomes String only if the
        	// INTERPRET_UNKNOWN_DBCLASSGEN_DATATYPE_AS_STRING system property is true; otherwise
        	// it fails.
        	boolean allowInvalidDataType = Boolean.valueOf(System.getProperty("INTERPRET_UNKNOWN_DBCLASSGEN_DATATYPE_AS_STRING"));
        	if(_requiresEntityClassDataTypeSupport) {
        		if(allowInvalidDataType) {
                    System.out.println("WARNING!  Allowing interpretation of datatype: "+ aType +" as String!");
            		retVal = "String";
        		} else {
		            throw new YFCException("Invalid datatype specified for entity class generation: "+ aType + " on attribute "+ columnName);
        		}
        	} else {
        		retVal = "String";
        	}
        }

        return retVal;
    }

    /**
     * use to get the initialization value for Java datatype
     */
    public String getJavaInitValue() {
    	// Only the primitive long and double types get a non-null initializer; every other type,
    	// including boxed Long and Double, starts as null.
    	if ("long".equals(javaType)) {
            return getLongJavaDefaultValue(defaultValue, false);
        } else if ("double".equals(javaType)) {
            return getDoubleJavaDefaultValue(defaultValue, false);
        } else {
            return "null";
        }
    }

    /**
     * Returns the Java default value expression for an attribute
     * of type "long" or "Long".
     */
    private String getLongJavaDefaultValue(String defaultValue, boolean isObj) {
        if (YFCCommon.isVoid(defaultValue)) {
            return (isObj) ? "null" : "NULL_LONG";
        }
        String tmpDefault = defaultValue.trim();
        // Surrounding quotes are stripped only when at least one character sits between them, so
        // '5' becomes 5, while a bare '' is left as is and fails to parse.
        if(tmpDefault.length() >= 3) {
        	if(tmpDefault.startsWith("\'") && tmpDefault.endsWith("\'")) {
    		 tmpDefault = tmpDefault.substring(1, tmpDefault.length()-1);
        	}
        }
        if ("null".equals(tmpDefault.trim())) {
            return "null";
        }
        // A value that is not a whole number, for example '1.5' or 'abc', throws
        // NumberFormatException, which the generator does not catch. The null check below can
        // never fail, because a constructor never returns null.
        Long oLong = new Long(tmpDefault.trim());
        if (oLong != null) {
            // Zero maps to the NULL_LONG marker rather than the literal 0, so a default of '0' and
            // no default produce the same generated code.
            if (oLong.longValue() == 0L) {
                return "NULL_LONG";
            } else {
                return tmpDefault;
            }
        } else {
            return "NULL_LONG";
        }
    }

    /**
     * Returns the Java default value expression for an attribute
     * of type "double" or "Double".
     */
    private String getDoubleJavaDefaultValue(String defaultValue, boolean isObj) {
        if (YFCCommon.isVoid(defaultValue)) {
            return (isObj) ? "null" : "NULL_DOUBLE";
        }

        if ("null".equals(defaultValue.trim())) {
            return "null";
        }
        // Parsing is done on the untrimmed value, and quoted values such as '1.5' are not stripped
        // here, so they throw NumberFormatException.
        Double oDbl = new Double(defaultValue);
        if (oDbl != null) {
            // The test truncates to long, so any default with magnitude below 1, such as 0.5, also
            // maps to NULL_DOUBLE rather than keeping its value.
            if (oDbl.longValue() == 0L) {
                return "NULL_DOUBLE";
            } else {
                return defaultValue;
            }
        } else {
            return "NULL_DOUBLE";
        }

    }

    /**
     * Returns the default value based upon the Java type of this attribute.
     * 
     * @return the default value based upon the Java type of this attribute.
     */
    public String getJavaDefaultValue() {
        if ("long".equals(javaType)) {
            return getLongJavaDefaultValue(defaultValue, false);
        } else if ("double".equals(javaType)) {
            return getDoubleJavaDefaultValue(defaultValue, false);
        } else if ("Long".equals(javaType)) {
            return getLongJavaDefaultValue(defaultValue, true);
        } else if ("Double".equals(javaType)) {
            return getDoubleJavaDefaultValue(defaultValue, true);

        } else if ("String".equals(javaType)) {
            return getDefaultForString(defaultValue);
        } else if ("YDate".equals(javaType)) {
            return getDefaultForDate(defaultValue);
        } else if ("YTimestamp".equals(javaType)) {
            return getDefaultForTimestamp(defaultValue);
        } else if ("YTime".equals(javaType)) {
            return getDefaultForTime(defaultValue);
        }
        if(YFCLogManager.verboseEnabled) {
	        cat.debug("Trying to Obtain default value for a Unhandled type - [" + javaType + "]");
        }
        return defaultValue;
    }
    
    /**
     * Mirrors getJavaDefaultValue but converts virtualDefaultValue, the default used for virtual
     * columns.
     */
    public String getJavaVirtualDefaultValue() {
        if ("long".equals(javaType)) {
            return getLongJavaDefaultValue(virtualDefaultValue, false);
        } else if ("double".equals(javaType)) {
            return getDoubleJavaDefaultValue(virtualDefaultValue, false);
        } else if ("Long".equals(javaType)) {
            return getLongJavaDefaultValue(virtualDefaultValue, true);
        } else if ("Double".equals(javaType)) {
            return getDoubleJavaDefaultValue(virtualDefaultValue, true);

        } else if ("String".equals(javaType)) {
            return getDefaultForString(virtualDefaultValue);
        } else if ("YDate".equals(javaType)) {
            return getDefaultForDate(virtualDefaultValue);
        } else if ("YTimestamp".equals(javaType)) {
            return getDefaultForTimestamp(virtualDefaultValue);
        } else if ("YTime".equals(javaType)) {
            return getDefaultForTime(virtualDefaultValue);
        }
        if(YFCLogManager.verboseEnabled) {
	        cat.debug("Trying to Obtain default value for a Unhandled type - [" + javaType + "]");
        }
        // Unhandled types fall back to defaultValue, not virtualDefaultValue.
        return defaultValue;
    }


	private String getDefaultForTime(String defaultValue) {
		if(!YFCCommon.isVoid(defaultValue)) {
        	defaultValue = defaultValue.trim();
        }
        // For a nullable attribute with no default, the generated initializer is null. Otherwise a
        // missing value or sysdate means the current time.
        if (isNullable()) {
            if (isVoid(defaultValue)) {
                return null;
            }
        }
        if (isVoid(defaultValue) || "sysdate".equalsIgnoreCase(defaultValue)) {
        	return "YTime.newTime(System.currentTimeMillis())";
        }
        return "YTime.getYTime(\"" + defaultValue + "\")";
	}

	private String getDefaultForTimestamp(String defaultValue) {
		if(!YFCCommon.isVoid(defaultValue)) {
        	defaultValue = defaultValue.trim();
        }
        if (isNullable()) {
            if (isVoid(defaultValue)) {
                return null;
            }
        }
        // The empty-value check is already covered by the first branch, so the later isVoid branch
        // can never be reached.
        if ("sysdate".equalsIgnoreCase(defaultValue) || isVoid(defaultValue)) {
            return "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
        } else if ("HIGH_DATE".equalsIgnoreCase(defaultValue)) {
            return "YTimestamp.getHighTimestamp()";
        } else if ("LOW_DATE".equalsIgnoreCase(defaultValue)) {
            return "YTimestamp.getLowTimestamp()";
        } else if (YFCCommon.isVoid(defaultValue)) {
            return "YTimestamp.newTimestamp("
                    + "ctx.getDBDate().getTime())";
        } else {
            return "YTimestamp.newTimestamp(\"" + defaultValue + "\")";
        }
	}

	private String getDefaultForString(String defaultValue) {
        if (isNullable()) {
            if (isVoid(defaultValue)) {
                return null;
            }
        }
        // Only the text between the first and last single quote is kept, so 'abc' becomes "abc".
        // With one quote or none, the whole value is wrapped, and an empty non-nullable default
        // becomes a single space.
        if (!YFCCommon.isVoid(defaultValue)) {
            int firstQuote = defaultValue.indexOf("'");
            int lastQuote = defaultValue.lastIndexOf("'");
            if (lastQuote > firstQuote) {
                return "\"" + defaultValue.substring(firstQuote + 1, lastQuote) + "\"";
            } else {
                return "\"" + defaultValue + "\"";
            }
        } else {
            return "\" \"";
        }
    }

    private String getDefaultForDate(String defaultValue) {
    	if(!YFCCommon.isVoid(defaultValue)) {
        	defaultValue = defaultValue.trim();
        }
        if (isNullable()) {
            if (isVoid(defaultValue)) {
                return null;
            }
        }
        if ("sysdate".equalsIgnoreCase(defaultValue) || isVoid(defaultValue)) {
            return "YDate.newDate(ctx.getDBDate().getTime())";
        } else if ("HIGH_DATE".equalsIgnoreCase(defaultValue)) {
            return "YDate.getHighDate()";
        } else if ("LOW_DATE".equalsIgnoreCase(defaultValue)
            || "19000101".equals(defaultValue)) {
            return "YDate.getLowDate()";
        } else if (YFCCommon.isVoid(defaultValue)) {
            return "YDate.newDate(ctx.getDBDate().getTime())";
        } else {
            return "YDate.newDate(\"" + defaultValue + "\")";
        }
    }

    /**
     * Returns <i>true</i> if the java type of this attribute is primitive
     * data type.
     * @return <i>true</i> if the java type of this attribute is primitive
     * data type.
     */
    public boolean isPrimitiveType() {
        // Boxed Long and Double, Quantity and byte[] all count as primitive here, so isQuoted is
        // false for them.
        if (javaType.equals("String") || javaType.equals("YFCDate")
            || javaType.equals("YDate") || javaType.equals("YTimestamp")
            || javaType.equals("YTime")) {

            return false;
        }
        return true;
    }

    /**
     * Returns <i>true</i> if this attribute is of type String, YDate, YTimestamp or YTime,
     * i.e. its values should be enclosed in quotes.
     * @return <i>true</i> if this attribute is not of a primitive type.
     */
    public boolean isQuoted() {
        return !isPrimitiveType();
    }

    /**
     * Returns the name of the variable column.
     * @return the name of the variable column.
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Sets the name of the variable column.
     * @param variableName .
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Returns <i>true</i> if the primary key order is not -1
     * @return <i>true</i> if the primary key order is not -1.
     */
    public boolean isPrimaryKey() {
        return (primaryKeyOrder != -1);
    }

    public int getFlagId() {
        return flagId;
    }

    /**
     * Method to set the attributes flag ID.
     * @param flagId .
     */
    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    /**
     * Returns the XML grouping to which this attribute belongs.
     * @return the XML grouping to which this attribute belongs.
     */
    public String getXMLGroup() {
        return XMLGroup;
    }

    /**
     * Sets the XML grouping to which this attribute belongs.
     * @param XMLGroup .
     */
    public void setXMLGroup(String XMLGroup) {
        this.XMLGroup = XMLGroup;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public String getXMLName() {
        return XMLName;
    }

    public void setXMLName(String XMLName) {
        this.XMLName = XMLName;
    }

    public String getDB2ClobSize() {
        return DB2ClobSize;
    }

    public void setDB2ClobSize(String sDB2ClobSize) {
        DB2ClobSize = sDB2ClobSize;
    }

    /**
     * Indicates that this attribute is inherited from the parent table or
     * entity.
     * @return <i>true</i> if this attribute is inherited from the parent table
     * or entity.
     */
    public boolean isInherited() {
        return inherited;
    }

    /**
     * Sets the flag that indicates that this attribute is inherited from the
     * parent table or entity.
     * @param inherited .
     */
    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    /**
     * Indicates that this attribute is an extended attribute.
     * @return <i>true</i> if this attribute is an extended attribute
     */
    public boolean isExtended() {
        return extended;
    }

    /**
     * Sets the flag that indicates that this attribute is extended attribute.
     * @param extended .
     */
    public void setExtended(boolean extended) {
        // Each call with true prefixes the name again, so calling it twice gives Extn_Extn_
        // followed by the name. The XML name is not changed.
        this.extended = extended;
        if (extended) {
            setName("Extn_" + getName());
            setVariableName(GenUtils.lcaseFirst(getName()));
        }
    }

    /**
     * Used to retrieve the XML type of the attribute
     * @return the XML type of the attribute
     */
    public String getXMLType() {
        return XMLType;
    }

    /**
     * Used to set the XML type of the attribute
     * @param XMLType .
     */
    public void setXMLType(String XMLType) {
        this.XMLType = XMLType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOverrideDescription() {
        return overrideDescription;
    }

    public void setOverrideDescription(boolean overrideDescription) {
        this.overrideDescription = overrideDescription;
    }

    public String getDescriptionRows() {
        return descriptionRows;
    }

    public void setDescriptionRows(String descriptionRows) {
        this.descriptionRows = descriptionRows;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
    	return equalsIgnoreColumnCase(o, false);
    }

    public boolean equalsIgnoreColumnCase(Object o, boolean ignoreColumnCase) {
        if (!(o instanceof Attribute)) return false;

        Attribute other = (Attribute) o;

        // Default values are trimmed, and the text NULL in any case counts as no default. This
        // lets "NULL", " null " and an absent default all compare equal.
        String myDef = getDefaultValue() == null ? null : getDefaultValue().trim();
        String otDef = other.getDefaultValue() == null ? null : other.getDefaultValue().trim();

        if ("NULL".equalsIgnoreCase(myDef)) {
            myDef = null;
        }
        if ("NULL".equalsIgnoreCase(otDef)) {
            otDef = null;
        }

        String myType = type;
        String othType = other.type;

        int mySize = size;
        int othSize = other.size;

        // DATETIME and TIME are compared as DATE with size 7, so a TIME column matches a DATE
        // column of any declared size.
        if ("DATETIME".equalsIgnoreCase(type)
            || "TIME".equalsIgnoreCase(type)) {
            myType = "DATE";
            mySize = 7;
        }
        if ("DATETIME".equalsIgnoreCase(othType)
            || "TIME".equalsIgnoreCase(othType)) {
            othType = "DATE";
            othSize = 7;
        }

        boolean myNullable = nullable;
        boolean othNullable = other.nullable;

        // Equality covers column name (optionally ignoring case), decimal digits, normalized type,
        // size, nullability and quoted defaults. Name, XML name and Java type are not compared,
        // and hashCode is not overridden alongside this.
        boolean retVal = YFCCommon.equals(columnName, other.columnName, ignoreColumnCase)
            && YFCCommon.equals(decimalDigits, other.decimalDigits)
            && dataTypesAreEqualExceptMaybeNationalized(myType, othType)
            && YFCCommon.equals(mySize, othSize) && (myNullable == othNullable)
            && compareDefaults(myDef, otDef);

        return retVal;
    }

    boolean dataTypesAreEqualExceptMaybeNationalized(String columnName, String myType,
                                                            String othType) {

        boolean retVal = false;
        if (YFCCommon.equals(myType, othType)) {
            retVal = true;
        } else if (myType.equals("NVARCHAR")
                    && (othType.equals("VARCHAR2") || othType.equals("VARCHAR"))) {
            retVal = true;
        } else if ((myType.equals("VARCHAR2")
                    || myType.equals("VARCHAR")) && othType.equals("NVARCHAR")) {
            retVal = true;
        } else if (myType.equals("NCHAR") && othType.equals("CHAR")) {
            retVal = true;
        } else if (myType.equals("NCHAR") && othType.equals("CHAR")) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Treats two type names as equal when they match exactly or differ only as national and
     * non-national forms: NVARCHAR against VARCHAR2 or VARCHAR, and NCHAR against CHAR, in either
     * order. A null myType that differs from othType fails with a NullPointerException.
     */
    public static boolean dataTypesAreEqualExceptMaybeNationalized(String myType, String othType) {
        boolean retVal = false;
        if (YFCCommon.equals(myType, othType)) {
            retVal = true;
        } else if (myType.equals("NVARCHAR")
                    && (othType.equals("VARCHAR2") || othType.equals("VARCHAR"))) {
            retVal = true;
        } else if ((myType.equals("VARCHAR2")
                    || myType.equals("VARCHAR")) && othType.equals("NVARCHAR")) {
            retVal = true;
        } else if (myType.equals("NCHAR") && othType.equals("CHAR")) {
            retVal = true;
        } else if (myType.equals("CHAR") && othType.equals("NCHAR")) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getName();
    }

    /**
     * Performs a smarty comparison of two default strings
     * @param a String one
     * @param b String two
     * @return <i>true</i> if the two strings contain the same default value
     */
    private boolean compareDefaults(String a, String b) {
        a = addQuotesToDefault(a);
        b = addQuotesToDefault(b);

        if (YFCCommon.equals(a, b)) {
            return true;
        }

        return false;
    }

    /**
     * Adds quotes to the default value. If the default value already
     * has quotes, it is kept intact.
     */
    private String addQuotesToDefault(String defVal){

        if (defVal == null){
            return null;
        }

        // A value already wrapped in single quotes is returned as is, so 'A' and A both compare as
        // 'A'.
        if (defVal.startsWith("'") && defVal.endsWith("'")){
            return defVal;
        }

        // An unquoted value containing an inner quote is rejected unless the entity is in BC mode.
        // In that mode it is wrapped anyway, for example ab'c becomes 'ab'c'. This needs a
        // non-null entity whenever a non-null default is present.
        if (defVal.indexOf("'") == -1 || getEntity().isBCMode()){
            defVal = "'" + defVal.trim() + "'";
        } else {
        	YFCException ex = new YFCException("Invalid default value");
        	ex.setAttribute("DefaultValue", defVal);
        	throw ex;
        }
        return defVal;
    }

    /**
     * Returns the info indicating if this column is configured for TS.
     * @return true - if column to be created in a new tablespace.
     * false - if column to be added to any existing table space.
     */
    public boolean isConfiguredForTS() {
        return isConfiguredForTS;
    }

    /**
     * Sets the info indicating if this column is configured for TS.
     * @param isConfiguredForTS true - if column to be created in a new tablespace.
     * false - if column to be added to any existing table space.
     */
    public void setConfiguredForTS(boolean isConfiguredForTS) {
        this.isConfiguredForTS = isConfiguredForTS;
    }

    /**
     * Returns the index name for the tablespace of this new column.
     * @return TS of an existing table.
     */
    public String getTSIndexName() {
        return tsIndexName;
    }

    /**
     * @param tsIndexName The tsIndexName for the tablespace of this new column.
     */
    public void setTSIndexName(String tsIndexName) {
        this.tsIndexName = tsIndexName;
    }

    public void dump() {
        System.out.println("Name=" + getName() + "," +
                            "Type=" + getType() + "," +
                            "Size=" + getSize() + "," +
                            "DecimalDigits=" + getDecimalDigits() + "," +
                            "IsNullable=" + isNullable()  + "," +
                            "DefaultValue=" + getDefaultValue());

    }

    /**
     * populate the Attributes customOverrides set
     */
    private void handleCustomOverride(YFCElement attributeElem) {

        // Every CustomOverride descendant is read, and entries sharing a type replace earlier ones
        // in the map.
        boolean hasCustomOverride = !YFCCommon.isVoid(attributeElem.getChildElement("CustomOverride"));

        setSupportsOverride(hasCustomOverride);

        if(hasCustomOverride) {
          //Read CustomOverride elements if any
          YFCNodeList customOverrideElms = attributeElem.getElementsByTagName("CustomOverride");
          for(int i=0; i<customOverrideElms.getLength(); i++) {
              YFCElement customOverrideElem = (YFCElement)customOverrideElms.item(i);
              CustomOverrideObject customOverrideObject = new CustomOverrideObject(customOverrideElem, getName());
              customOverrideMap.put(customOverrideObject.getType(), customOverrideObject);
          }

        }

    }

    /**
     * If we have a Database or if we have merely read an XML Resource
     * and store it in memory.
     *
     * @return boolean
     */
    public boolean isFromDatabase() {
        return er.isFromDatabase();
    }

    public void setCaseInsensitiveSearchEnabled(boolean b){
        isCaseInsensitiveSearchEnabled = b;
    }

    public boolean isCaseInsensitiveSearchEnabled(){
        return isCaseInsensitiveSearchEnabled;
    }

    public void setCaseInsensitiveAttribute(Attribute attr){
        caseInsensitiveAttribute = attr;
    }

    public Attribute getCaseInsensitiveAttribute(){
        return caseInsensitiveAttribute;
    }

    public void setCaseSensitiveAttribute(Attribute attr){
        caseSensitiveAttribute = attr;
    }

    public Attribute getCaseSensitiveAttribute(){
        return caseSensitiveAttribute;
    }

    public void setCaseInsensitiveSearchColumn(String caseInsensitiveSearchColumn){
        sCaseInsensitiveSearchColumn = caseInsensitiveSearchColumn;
    }

    public String getCaseInsensitiveSearchColumn(){
        return sCaseInsensitiveSearchColumn;
    }

    private boolean isShadowColumn = false;

    public void setIsShadowColumn(boolean bIsShadowColumn){
        isShadowColumn = bIsShadowColumn;
    }

    public boolean isShadowColumn(){
        return isShadowColumn;
    }

   /**
     * Allows customization of the specific attributes within an entity.  Note that you should not have multiple 'customer' files for the same base
     * attribute name, for example, in 'Order' you should have only ONE <EntityAttribute Name="XXX" ... /> element.<br/>
     * @param elm attributes to merge over this entity.
     */
    public void mergeExtensions(YFCElement elm) {
        if(YFCLogManager.verboseEnabled) {
            cat.debug("Merging Extentions for : " + elm.getAttribute("Name"));
        }
        if (elm.getBooleanAttribute("CompressionSupported")) {
            setCompressionSupported(true);
        }
        if(elm.getBooleanAttribute("ExcludeFromQuery", false)){
        	setExcludeFromQuery(true);
        }
        if (elm.hasAttribute("UseCompression")) {
            setCompressionEnabled(elm.getBooleanAttribute("UseCompression"));
        }
        if (elm.hasAttribute("QueryAllowed")) {
            setQueryAllowed(elm.getBooleanAttribute("QueryAllowed"));
        }
        if(elm.hasAttribute("DataSecurityUsageType")) {
            setDataSecurityUsageType(elm.getAttribute("DataSecurityUsageType"));
        }
        if(elm.hasAttribute("FactName")) {
            setFactName(elm.getAttribute("FactName"));
        }
        if(elm.hasAttribute("Localized")) {
            setLocalized(elm.getBooleanAttribute("Localized"));
        }
        if(elm.hasAttribute("VirtualDefaultValue")) {
            setVirtualDefaultValue(elm.getAttribute("VirtualDefaultValue"));
        }

        if(elm.hasAttribute("Description")) {
            setDescription(elm.getAttribute("Description"));
        }

        if(elm.hasAttribute("ConsiderOracleDateTimeAsTimeStamp")) {
        	setConsiderOracleDateTimeAsTimeStamp(elm.getBooleanAttribute("ConsiderOracleDateTimeAsTimeStamp"));
        }
        
        readSearchIndexElement(elm);

        validate();

    }
    
    
    /**
     * Allows customization of the specific virtual attributes within an entity.  Note that you should not have multiple 'customer' files for the same base
     * attribute name, for example, in 'Order' you should have only ONE <EntityAttribute Name="XXX" ... /> element.<br/>
     * @param elm attributes to merge over this entity.
     */
    public void mergeVirtualDefaultExtensions(YFCElement elm) {
        if(YFCLogManager.verboseEnabled) {
            cat.debug("Merging VirtualDefaultExtentions for : " + elm.getAttribute("Name"));
        }
        
        
        if (elm.hasAttribute("Nullable")) {
            setNullable(elm.getBooleanAttribute("Nullable"));
        }
        
        if (elm.hasAttribute("DefaultValue")) {
            setDefaultValue(elm.getAttribute("DefaultValue"));
        }
        
        if (elm.hasAttribute("XMLName")) {
            setXMLName(elm.getAttribute("XMLName"));
        }
        
        if (elm.hasAttribute("XMLGroup")) 
            setXMLGroup(elm.getAttribute("XMLGroup"));

        
        if(elm.hasAttribute("VirtualDefaultValue")) {
            setVirtualDefaultValue(elm.getAttribute("VirtualDefaultValue"));
        }
        
        
        // A new DataType resolves Type, Size and DecimalDigits again, using the same rules as the
        // constructor. The Java type and XML type are not recalculated.
        if(elm.hasAttribute("DataType")) {
            setDataType(elm.getAttribute("DataType"));
            
	            YFCDataTypeRepository.DataType dbDataType = null;
	            if(getDataType() != null) {
	                dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(getDataType());
	                if(dbDataType != null) {
	                    setType(dbDataType.getType());
	                    setSize(dbDataType.getSize());
	                    setDecimalDigits(dbDataType.getDecimalDigits());
	                } else {
	                    if("Y".equals(System.getProperty("DataTypeMandatory")) || ( getType() == null) ) {//Fatal Error
	                        throw new YFCException("DataType specified does not exist in DataTypes.xml ("+getDataType()+")");
	                    }
	                }
	            }
	            if(getType() == null) {
	                throw new YFCException("\"Type\" attribute not specified for attribute with Name="+getName());
	            }
	        }
        
        validate();
    }

    /**
     * Indicates if the given column will be of localized type.
     *
     * @return <b>true</b> if attribute is type of localized and <b>false</b> otherwise
     */
    public boolean isLocalized() {
        return localized;
    }

    /**
     * Sets the attribute to be of localized type.
     *
     */
    public void setLocalized(boolean bLocalized) {
        this.localized = bLocalized;
        // Registration with the entity happens only when the entity is already set. Turning the
        // flag off does not remove the attribute from the entity's list.
        if (bLocalized && !YFCCommon.isVoid(getEntity())) {
            getEntity().addToLocalizedAttributeList(this);
        }
    }

    public String getLocalizedDescriptionForEntity() {
        return localizedDescriptionForEntity;
    }

    public void setLocalizedDescriptionForEntity(String localizedDescriptionForEntity) {
        this.localizedDescriptionForEntity = localizedDescriptionForEntity;
    }

	public String getVirtualDefaultValue() {
		return virtualDefaultValue;
	}

    public void setVirtualDefaultValue(String virtualDefaultValue) {
		this.virtualDefaultValue = virtualDefaultValue;
	}
}

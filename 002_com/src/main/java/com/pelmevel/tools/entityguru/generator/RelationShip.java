/*
 * RelationShip builds one relationship of an entity from its XML element and keeps it for the
 * generator. The constructor runs a fixed sequence of steps. It calls the inherited readXML, then
 * reads custom overrides, delete validation, the Attribute column maps and search-index names, and
 * fills defaults for names and blob references. For custom or extended entities,
 * setAttrForCustomEntity later resolves names and column maps against the foreign entity. It then
 * sets cardinality, cascade and direction from the element's tag name. ColumnMap holds one
 * attribute-to-parent pairing and checks it against an entity's attributes.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.dblayer.dbi.IColumnMap;
import com.pelmevel.yfc.dblayer.dbi.IRelationShip;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RelationShip extends YFCXMLAwareSupport implements IRelationShip,Cloneable{
	private static boolean debug = false;
	

	  private String entityName;
	  private String cardinality;
	  private ColumnMap[] colMap;
	  private boolean isParent;
	  private String foreignEntity;
	  private String type;
	  private String name;
	  private boolean enforce;
	  private String XMLName;
	  private String childName;
	  private String childListXMLName;
	  private String childXMLName;
	  private boolean inherited = false;
	  private boolean virtual;
	  private boolean readOnly;
	  private boolean deleteCascade;
	  private boolean deleteValidate;
	  private String deleteValidationError;
	  private String prefix;
	  /**
	   * Tri-state flag: null means not yet decided. The constructor fills it only for blob
	   * references, and isConfigBlobRef reads null as false.
	   */
	  private Boolean isConfigBlob = null;
	  private boolean useSeparateConnections = false;
	  private boolean supportsOverride;
	  private boolean usedForDataSecurity;
	  /**
	   * Null means no explicit choice, so getGenerateObjectApi derives the answer from the owning
	   * and foreign entities instead.
	   */
	  private Boolean generateObjectApi = null;
	  private static final String searchIndexElementName="UsedForIndexing";
	  private boolean multiChildCriteriaSupport;
	  
	  public boolean isSupportsOverride() {
		  return supportsOverride;
	}

	  public void setSupportsOverride(boolean supportsOverride) {
		  this.supportsOverride = supportsOverride;
	}

	  public void setPrefix(String sPrefix) {
		  prefix = sPrefix;
	  }

	  public String getPrefix() {
		  return prefix;
	  }
	  
	/**
	 * Extra search index names read from the UsedForIndexing element.
	 */
	private Set<String> searchIndexNames = null;

	public void setSearchIndexNames(Set<String> searchIndexNames) {
		this.searchIndexNames = searchIndexNames;

	}
	
	
	  
	  public Set<String> getSearchIndexNames() {
		return searchIndexNames;
	}
	  

	/**
	 * Keyed by each CustomOverrideObject's type, so a later override element of the same type
	 * replaces an earlier one.
	 */
	private HashMap customOverrideMap = new HashMap();
	  
	  public HashMap getCustomOverrideMap() {
		  return customOverrideMap;
	}


	  
	protected RelationShip(){
		
	}

	/**
	 * Owning child entity, given to the public constructor. validate, setUsedForDataSecurity,
	 * getGenerateObjectApi and the custom overrides depend on it. It stays null when the protected
	 * no-arg constructor is used.
	 */
	private Entity oEntity = null;

	  private String sParentTableName;

	  private boolean bHangOff;
	  
	  /**
	   * Set only from outside through setExtnFlag; it decides whether validateExtendedRelation
	   * checks anything at all.
	   */
	  private boolean bExtn;
	  
	  /**
	   * Tag name of the source element. setAttrForCustomEntity and validateExtendedRelation
	   * compare it with Parent and ForeignKey.
	   */
	  private String sNodeName;
	  
	  public RelationShip(YFCElement el,Entity childEntity){
		  // oEntity must be assigned before handleCustomOverride, which passes it to every
		  // CustomOverrideObject it builds.
		  oEntity = childEntity;  
		  this.readXML(el);
		  handleCustomOverride(el);
		  this.setDeleteValidate(el.getBooleanAttribute("ValidateDelete",false));
		  this.setDeleteValidationError(el.getAttribute("DeleteValidationError"));
		  this.readColumnMap(el);
		  // Defaults apply only where a value is still null after the reading steps. For example,
		  // with no child list name and a child XML name of Order, the list name becomes
		  // OrderList.
		  if(this.getXMLName() == null){
			  this.setXMLName(this.getName());
		  }
		  if(this.getChildName() == null){
			  this.setChildName(childEntity.getName());
		  }
		  if(this.getChildXMLName() == null){
			  this.setChildXMLName(childEntity.getXMLName());
		  }
		  if(this.getChildListXMLName() == null){
			  this.setChildListXMLName(this.getChildXMLName() + "List");
		  }

		  // An absent or void ReadOnly attribute leaves the relationship writable.
		  if(isVoid(el.getAttribute("ReadOnly"))){
			  this.setReadOnly(false);
		  }
		  
		  boolean hasMultiChildCriteriaSupport = el.getBooleanAttribute("MultiChildCriteriaSupport",false);
		  this.setMultiChildCriteriaSupport(hasMultiChildCriteriaSupport);
		  
		  sNodeName = el.getNodeName();
		  
		  setEntityName(childEntity.getName());
		  setHangOffFlag(childEntity.isHangOff());
		  
		  // search indexing of the relationship's fields
		  readSearchIndexElement(el);
		  
		  // Blob references default to OneToOne. Setting the cardinality here goes through
		  // validateCardinality. The config flag is decided once, from a case-insensitive match of
		  // the child entity type against Configuration.
		  if(this.isBlobReference()) {
			  if(this.getCardinality() == null) {
				  this.setCardinality("OneToOne");
			  }
			  if(isConfigBlob == null) {
				  isConfigBlob = "Configuration".equalsIgnoreCase(childEntity.getEntityType());
			  }
		  }
		
	  }

	  /**
	   * Reads the search index element of the relationship and sets the names
	   * of the indices to be notified for search.
	   */

	 @SuppressWarnings({ "unchecked", "rawtypes" })
	  void readSearchIndexElement(YFCElement anElement){

			// With no UsedForIndexing child, the current search index names are left untouched.
			YFCElement searchIndex = anElement.getChildElement(searchIndexElementName);
			
			if(searchIndex==null){
				return;
			}

			Set<String> existing=getSearchIndexNames();
			Set<String> eNames=null;
			
			// An existing set is changed in place rather than copied, so names gathered earlier
			// are merged with the ones read here.
			if(existing!=null)
				eNames=existing;
			else
				eNames=new HashSet();

			// Ignore on the UsedForIndexing element discards all names, including ones gathered
			// before this call.
			if(searchIndex.getBooleanAttribute("Ignore",false)){
				// the whole search index is ignored
				this.setSearchIndexNames(null);
				return;
			}
			

			Iterator<YFCElement> itr = searchIndex.getChildren().iterator();
			
			for(;itr.hasNext();){

				YFCElement	index = itr.next();
								
				String name = index.getAttribute("EntityName");
				boolean ignore=index.getBooleanAttribute("Ignore",false);

				if(!YFCCommon.isVoid(name)){
							
						// A name is removed only when it is already present and marked Ignore;
						// every other child with an EntityName adds it. Children without an
						// EntityName are skipped.
						if(eNames.contains(name) && ignore)
							eNames.remove(name);
						else
							eNames.add(name);
				}
			}
			// An empty result is stored as null, so callers test for null rather than for an empty
			// set.
			if(!eNames.isEmpty()){
				this.setSearchIndexNames(eNames);
			}else {
				
				this.setSearchIndexNames(null);
			}
	  }
	  
	  

	/**
	 *
	 * This is to support cloning here.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
		
	}
	  
	  /**
	   * Applies only to relationships flagged as extension. Such a relationship must point at the
	   * YFS_PERSON_INFO parent table and come from a ForeignKey element; otherwise a YFCException
	   * is thrown.
	   */
	  public void validateExtendedRelation(String sTableName) {
		  if( !isExtnFlagSet()) {
			  // only extension relationships are validated here
			  return;
		  }
		  if( !YFCCommon.equals("YFS_PERSON_INFO", getParentTableName()) ) {
			  YFCException e = new YFCException("Relationship can be with person info table only", getParentTableName());
			  // The exception attribute is keyed by the entity name and carries the given table
			  // name as its value.
			  e.setAttribute(getEntityName(), sTableName);
			  throw e;	  
		  }
		  
		  if( !YFCCommon.equals("ForeignKey", getNodeName()) ) {			  
			  throw new YFCException("Only ForeignKey relationship can be defined", getNodeName());
		  }
	  }
	  
	  /**
	   * Only direct children tagged Attribute become column maps, in document order. With none,
	   * the array is empty rather than null, so validate and modifyColmap then loop zero times.
	   */
	  void readColumnMap(YFCElement el){
		  List l = new ArrayList();
		  for(Iterator i = el.getChildren(); i.hasNext(); ){
			  YFCElement e = (YFCElement)i.next();
			  if("Attribute".equals(e.getTagName())){
				  ColumnMap cm = new ColumnMap();
				  cm.readXML(e);
				  l.add(cm);
			  }      
		  }
		  ColumnMap[] cm = new ColumnMap[l.size()];
		  l.toArray(cm);
		  this.setColMap(cm);
	  }
	  
	  public String getEntityName(){
		  return entityName;
	  }
	  
	  public void setEntityName(String entityName){
		  this.entityName = entityName;
	  }
	  public String getCardinality() {
		  return cardinality;
	  }
	  /**
	   * The value is validated before it is stored, so an invalid value throws and leaves the old
	   * cardinality in place. A null value also throws, since no accepted name matches it.
	   */
	  public void setCardinality(String cardinality){
		  validateCardinality(cardinality);
		  this.cardinality = cardinality;
	  }
	  public ColumnMap[] getColMap() {
		  return colMap;
	  }
	  public void setColMap(ColumnMap[] colMap) {
		  this.colMap = colMap;
	  }
	  public String getForeignEntity() {
		  return foreignEntity;
	  }
	  public void setForeignEntity(String foreignEntity){
		  this.foreignEntity = foreignEntity;
	  }
	  public String getType(){
		  return type;
	  }
	  public void setType(String type){
		  this.type = type;
	  }
	  public boolean isBlobReference() {
		  return "BlobReference".equals(this.getType());
	  }
	  public boolean isConfigBlobRef() {
		  // Unboxes the tri-state flag, mapping undecided (null) to false.
		  return isConfigBlob == null ? false : isConfigBlob;
	  }
	  public boolean getUseSeparateConnections() {
		  return useSeparateConnections;
	  }	  
	  public void setUseSeparateConnections(boolean val) {
		  useSeparateConnections = val;
	  }	
	  public String getName() {
		  return name;
	  }
	  public void setName(String name){
		  this.name = name;
	  }
	  public boolean isEnforce() {
		  return enforce;
	  }
	  public void setEnforce(boolean enforce) {
		  this.enforce = enforce;
	  }
	  public boolean getIsParent(){
		  return this.isParent;
	  }
	  public void setIsParent(boolean isParent){
		  this.isParent = isParent;
	  }
	  public IColumnMap[] getIColMap() {
		  // Array covariance makes this cast succeed, since ColumnMap implements IColumnMap; the
		  // same array is returned.
		  return (IColumnMap[])this.colMap;
	  }
	  public String getXMLName() {
		  return XMLName;
	  }
	  public void setXMLName(String name){
		  XMLName = name;
	  }
	  public String getChildName(){
		  return this.childName;
	  }
	  public void setChildName(String name){
		  this.childName = name;
	  }
	  public String getChildListXMLName(){
		  return childListXMLName;
	  }
	  public void setChildListXMLName(String childListXMLName){
		  this.childListXMLName = childListXMLName;
	  }
	  public String getChildXMLName() {
		  return childXMLName;
	  }
	  public void setChildXMLName(String childXMLName){
		  this.childXMLName = childXMLName;
	  }
	  public boolean isVirtual(){
		  return this.virtual;
	  }
	  public void setVirtual(boolean virtual){
		  this.virtual = virtual;
	  }
	  public boolean isInherited() {
		  return this.inherited;
	  }
	  public void setInherited(boolean val) {
		  this.inherited = val;
	  }
	  public boolean isReadOnly() {
		  return this.readOnly;
	  }
	  public void setReadOnly(boolean isReadOnly) {
		  this.readOnly = isReadOnly;
	  }	  
	  public boolean isDeleteCascade() {
		  return this.deleteCascade;
	  }
	  public void setDeleteCascade(boolean deleteCascade) {
		  this.deleteCascade = deleteCascade;
	  }
	  public boolean isDeleteValidate() {
		  return this.deleteValidate;
	  }
	  public void setDeleteValidate(boolean val) {
		  this.deleteValidate = val;
	  }
	  public boolean isRecursive() {
		  // Compares the foreign entity's name with this relationship's entity name. A null
		  // foreignEntity makes this throw NullPointerException.
		  return foreignEntity.equals(entityName);
	  }
	
	  public boolean getUsedForDataSecurity() {
		  return this.usedForDataSecurity;
	  }
	  
	  public void setUsedForDataSecurity(boolean usedForDataSecurity)
	  {
		  this.usedForDataSecurity = usedForDataSecurity;
		  // Registers this relationship with the owning entity on every call, whatever the value
		  // passed.
		  oEntity.addToDataSecurityRelationshipList(this);
	  }
	  
	  public boolean getGenerateObjectApi() {
		  // An explicit value wins. Otherwise the result is true only when the owning entity has a
		  // non-null er, generates the object API itself, and the foreign entity found through er
		  // also generates it. A foreign entity that cannot be found yields false.
		  if (generateObjectApi == null) {
			  if(oEntity != null && oEntity.er != null && oEntity.isGenerateObjectApi()){
				  Entity fe = oEntity.er.getEntity(foreignEntity);
				  if(fe != null){
					  return fe.isGenerateObjectApi();
				  }
			  }
			  return false;
		  } else {
			  return this.generateObjectApi;
		  }
	  }

	  public void setGenerateObjectApi(boolean val) {
		  this.generateObjectApi = val;
	  }

	  public String getDeleteValidationError() {
		  return deleteValidationError;
	  }
	  public void setDeleteValidationError(String deleteValidationError) {
		  this.deleteValidationError = deleteValidationError;
	  }
	  
	  public void setParentTableName(String name) {
		  sParentTableName = name;
		  
	  }

	  public String getParentTableName() {
		  return sParentTableName;
	  }

	  public void setHangOffFlag(boolean hangOff) {
		  bHangOff = hangOff;
	  }

	  public boolean isHangOff() {
		  return bHangOff;
	  }

	  public void setExtnFlag(boolean isExtn) {
		  bExtn = isExtn;
	  }
	  
	  public boolean isExtnFlagSet() {
		  return bExtn;
	  }

	  public String getNodeName() {
		  return sNodeName;
	  }
	
	  /**
	   * Pairs an attribute name with its parent attribute name, plus the raw column names.
	   * setAttributesForCustomEntity turns those column names into attribute names.
	   */
	  public static class ColumnMap extends YFCXMLAwareSupport implements IColumnMap{
		  private String name;
		  private String parentName;
		  private String sColumnName;
		  private String sParentColumnName;
		  
		  public String getName() {
			  return this.name;
		  }

		  public void validate(Entity e) {
			/*Validates the relation column: with a single primary key its Java type has to be String,
			and it cannot be virtual or compression supported */
			  Attribute oattr = e.getAttribute(name);
			  if (e.getPrimaryKey().length == 1){
				  if(oattr != null){
					  String javaType = oattr.getJavaType();
					  if(!"String".equals(javaType)){
						  YFCException ex = new YFCException("Invalid RelationShip", "Relationship column has to be String");
						  ex.setAttribute("EntityName", e.getName());
						  ex.setAttribute("ColumnName", oattr.getName());
						  ex.setAttribute("JavaType", oattr.getJavaType());
						  throw ex;
					  }
				  }
			  }
			  if(oattr != null && oattr.isVirtual()){
				  YFCException ex = new YFCException("Invalid RelationShip", "Relationship column cannot be virtual");
				  ex.setAttribute("EntityName", e.getName());
				  ex.setAttribute("ColumnName", oattr.getName());
				  ex.setAttribute("JavaType", oattr.getJavaType());
				  throw ex;
			  }
			  if(oattr != null && oattr.isCompressionSupported()){
				  YFCException ex = new YFCException("Invalid RelationShip", "Relationship column cannot be marked CompressionSupported");
				  ex.setAttribute("EntityName", e.getName());
				  ex.setAttribute("ColumnName", oattr.getName());
				  ex.setAttribute("JavaType", oattr.getJavaType());
				  throw ex;
			  }
		  }
		  public void setName(String name) {
			  this.name = name;
		  }  
		  public String getParentName() {
			  return parentName;
		  }
		  public void setParentName(String parentName){
			  this.parentName = parentName;
		  }
		  
		  public void setColumnName(String name) {
			  sColumnName = name;
		  }

		  public String getColumnName() {
			  return sColumnName;
		  }

		  public void setParentColumnName(String name) {
			  sParentColumnName = name;
		  }

		  public String getParentColumnName() {
			  return sParentColumnName;
		  }
		  
		  
		  /**
		   * Resolves sColumnName on this entity and sParentColumnName on the foreign entity, and
		   * stores the attribute names found as name and parentName. On a non-hang-off entity the
		   * local column must be an extended attribute.
		   */
		  private void setAttributesForCustomEntity(Entity thisEntity,Entity foreignEntity){
			  Attribute attr = thisEntity.getAttributeByColumnName(sColumnName);
			  if( attr == null ) {
				  YFCException e = new YFCException("Invalid column name in Parent / ForeignKeys element");
				  e.setAttribute("Column", sColumnName);	  
				  e.setAttribute("Table", thisEntity.getTableName());
				  throw e;
			  }
			  
			  if( !(thisEntity.isHangOff() || attr.isExtended()) ) {
				  YFCException e = new YFCException("Invalid Relation", 
				  "Relation can be defied from extended coulumn only");
				  e.setAttribute("Extended", "N");				  
				  e.setAttribute("Column", sColumnName);
				  e.setAttribute("Table", thisEntity.getTableName());
				  throw e;				  
			  }
			  
			  setName(attr.getName());
			  attr = foreignEntity.getAttributeByColumnName(sParentColumnName);
			  if(attr==null){
				  YFCException e=new YFCException("Invalid foreign column name in Parent / ForeignKeys element");
				  e.setAttribute("Column",sColumnName);
				  e.setAttribute("Table",thisEntity.getTableName());
				  throw e;
			  }
			  setParentName(attr.getName());
		  }
	  }
	  
	  
	  
	  /**
	   * Resolves each column map in turn; the first column that cannot be resolved throws and
	   * stops the loop.
	   */
	  private void modifyColmap(Entity thisEntity, Entity foreignEntity) {
			int length = colMap.length;
			for(int i =0; i < length; i++){
				ColumnMap column = colMap[i];
				column.setAttributesForCustomEntity(thisEntity,foreignEntity);
			}
		}	  

	  /**
	   * Parent elements become one-to-many, bidirectional and cascade-deleting.
	   */
	  private void setParentAttribute(Entity thisEntity,Entity fe){
	  	setCardinality("OneToMany");
		setDeleteCascade(true);
		setType("Bidirectional");
		
		modifyColmap(thisEntity,fe);
	  }
	  
	  
	  /**
	   * ForeignKey elements become one-to-one and unidirectional, without cascade delete.
	   */
	  private void setFKAttribute(Entity thisEntity,Entity fe){
		setCardinality("OneToOne");
		setDeleteCascade(false);
		setType("Unidirectional");
		
		modifyColmap(thisEntity,fe);
		
	  }
	  
	  /**
	   * Completes a relationship of a custom or extended entity once the foreign entity is known.
	   * A null foreign entity makes this a silent no-op, while a null own entity throws.
	   */
	  protected void setAttrForCustomEntity(Entity thisEntity,Entity fe){
		  if(fe==null){
			  return;
		  }
		  
		  if(thisEntity==null){
			  throw new YFCException("null this entity");
		  }
		  
		  setForeignEntity(fe.getName());
		  
		  String sForeignName = null;
		  String sName = fe.getName();
		  if(fe.isHangOff() || thisEntity.isExtended()) {
			  if(thisEntity.isExtended()){
				  // For an extended entity, a foreign entity without a prefix is given YFS_. This
				  // changes the foreign entity object itself.
				  if(YFCCommon.isVoid(fe.getPrefix()))
					  fe.setPrefix("YFS_");
			  }
			  
			  if(fe.isHangOff()) {
				  // Cuts the name after the prefix. For example, YFS_ORDER_HEADER with prefix YFS_
				  // gives indexOf 0 plus length 4, so substring(4) yields ORDER_HEADER.
				  sName = sName.substring(( sName.indexOf(fe.getPrefix()) + fe.getPrefix().length()));
			  }
		  }
		  sForeignName = GenUtils.stripUnderScores(fe.getPrefix()) + GenUtils.getVarName(sName, true, true);
		  
		  // A preset XML name is kept only if it starts with the foreign prefix with its
		  // underscores stripped; otherwise the generated name fills it.
		  if(YFCCommon.isVoid(getXMLName())){
			  setXMLName(sForeignName);
		  }else{
			  String _prefix = GenUtils.stripUnderScores(fe.getPrefix());
			  if(!(getXMLName().startsWith(_prefix))){
				  YFCException e = new YFCException("Invalid XMLName", "XMLName should start with :" + _prefix);
				  e.setAttribute("Entity Name",thisEntity.getName());
				  e.setAttribute("Parent / Foreign Key relation name", getXMLName());
				  throw e;
			  }
		  }
		  
		  // The relationship name defaults to the XML name decided just above.
		  if(YFCCommon.isVoid(getName())){
			  setName(getXMLName());
		  }
		  
		  
		  
		  // Only Parent and ForeignKey tags set cardinality, cascade and type and resolve column
		  // maps. Any other tag leaves them as read.
		  if(YFCCommon.equals("Parent",getNodeName())){
			  setParentAttribute(thisEntity,fe);
		  }
		  
		  if(YFCCommon.equals("ForeignKey",getNodeName())){
			  setFKAttribute(thisEntity,fe);
		  }
		  
		  validateCustomRelation(thisEntity,fe);
	  }
	  
	  private void validateCustomRelation(Entity thisEntity,Entity fe){
		  // Runs after the name defaults above, so it only fails when both the name and the XML
		  // name stayed void.
		  if(YFCCommon.isVoid(this.name)){
			  throw new YFCException("name is void");
		  }
	  }

	  /**
	   * Checks every column map against the owning entity. It needs both colMap and oEntity, which
	   * only the public constructor sets.
	   */
	  public void validate(){
		  ColumnMap[] x = this.getColMap();
			for(int i =0; i< x.length; i++){
				ColumnMap c = x[i];
				c.validate(oEntity);			
			}
	  }
	  
	  private void handleCustomOverride(YFCElement relationshipElem) {
			// A CustomOverride child decides supportsOverride. When there is one, every element
			// returned by getElementsByTagName for CustomOverride is parsed into the map.
			boolean hasCustomOverride = !YFCCommon.isVoid(relationshipElem.getChildElement("CustomOverride"));
			setSupportsOverride(hasCustomOverride);
			if(hasCustomOverride) {
				YFCNodeList customOverrideElms = relationshipElem.getElementsByTagName("CustomOverride");
				for (int i = 0; i < customOverrideElms.getLength(); i++){
					YFCElement customOverrideElem = (YFCElement)customOverrideElms.item(i);
					CustomOverrideObject customOverrideObject = new CustomOverrideObject(customOverrideElem,oEntity);
					customOverrideMap.put(customOverrideObject.getType(), customOverrideObject);
				}
			}
		}
	  private void validateCardinality(String cardinality){
		  // The accepted names match case-insensitively and the value is stored as given, so
		  // onetomany passes unchanged. The thrown exception names the entity and the
		  // relationship's XML name.
		  if("OneToOne".equalsIgnoreCase(cardinality) 
				  || "OneToMany".equalsIgnoreCase(cardinality)
				  || "ZeroToMany".equalsIgnoreCase(cardinality)){
			  return;
		  }
		  YFCException e = new YFCException("Invalid Cardinality "+ cardinality, "Valid Cardinalities are OneToOne and OneToMany");
		  e.setAttribute("Entity Name",this.getEntityName());
		  e.setAttribute("Parent / Foreign Key relation name", this.getXMLName());
		  throw e;
	  }

	  /**
	   * @return the multiChildCriteriaSupport
	   */
	  public boolean isMultiChildCriteriaSupport() {
		return multiChildCriteriaSupport;
	  }

	  /**
	   * @param multiChildCriteriaSupport the multiChildCriteriaSupport to set
	   */
	  public void setMultiChildCriteriaSupport(boolean multiChildCriteriaSupport) {
		this.multiChildCriteriaSupport = multiChildCriteriaSupport;
	  }

  }

/*
 * Decides whether a modification type may be applied to objects in given statuses, and reports
 * which attributes each modification type governs. Two static maps, filled by registerProcessType
 * before use, link a base process type to its modification levels and each level to an entity,
 * which is cast to YCPAttrModHelper to list modifiable attributes. Status checks resolve a process
 * type key, load the modification type row and the maintaining organization, then compute a
 * per-status allow code from the type's allowed status range, enterprise records and DEFAULT
 * system records. getModificationTypeAttributes queries process types from an input element and
 * builds nested XML shaped by the API template, descending document type, process type, level,
 * modification type and attribute.
 */
package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Modification_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Modification_Attribute;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Status_Modification;
import com.pelmevel.shared.dbi.YFS_Status_Modification_Type;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YCPStatusModification
implements PLTLiterals, PLTErrorCodes
{
  private static YFCLogCategory _cat = YFCLogCategory.instance(YCPStatusModification.class);
  /**
   * Shared by every caller for the life of the class, this maps a modification level string to the
   * entity registered for it; a later registration of the same level replaces the earlier entity.
   */
  private static Map oModLevelToEntityMap;
  /**
   * This maps a base process type to the ordered list of level strings given in its registration,
   * which addModLevelElements uses as the levels to report.
   */
  private static Map oBaseProcessTypeToModLevelMap;
  
  /**
   * This pairs an attribute name with a "Y"/"N" flag saying whether the attribute appears in the
   * custom modification map; as a non-static inner class it can only be created from instance code
   * such as getModTypeAttrMap.
   */
  private class AttrStruct
  {
    String sAttrName;
    String sCustom;
    
    private AttrStruct()
    {
    }
  }
  
  public YCPStatusModification() {}
  
  /**
   * The array alternates level and entity, e.g. {"L1", e1, "L2", e2} stores L1→e1 and L2→e2 and
   * records ["L1","L2"] for the base type; an odd length is rejected before any map is touched,
   * and the cast fails with ClassCastException if the elements are of the wrong types.
   */
  public static void registerProcessType(String baseProcessType, Object[] levelToEntityMap) {
    if (levelToEntityMap.length % 2 != 0) {
      throw new IllegalArgumentException("levelToEntityMap must have length multiple of two");
    }
    
    List levelList = new ArrayList();
    for (int i = 0; i < levelToEntityMap.length; i += 2)
    {
      String modLevel = (String)levelToEntityMap[i];
      YFCEntity entity = (YFCEntity)levelToEntityMap[(i + 1)];
      oModLevelToEntityMap.put(modLevel, entity);
      levelList.add(modLevel);
    }
    
    oBaseProcessTypeToModLevelMap.put(baseProcessType, levelList);
  }
  


  /** The modification levels registered for each base process type. */
  public static Map getBaseProcessTypeToModLevelMap() {
    // This returns the shared map itself, so changes made through it affect every later lookup.
    return oBaseProcessTypeToModLevelMap;
  }

  /** The entity registered for each modification level. */
  public static Map getModLevelToEntityMap() {
    return oModLevelToEntityMap;
  }

  /**
   * The process type row is looked up from document type and base process type, and only its key
   * is returned; the lookup result is dereferenced without a null check.
   */
  public static String getProcessType(YFSContext oEnv, String sDocumentType, String sBaseProcessType)
  {
    YFS_Process_Type oProcessType = YFSWorkFlowManager.getProcessType(oEnv, sDocumentType, sBaseProcessType);
    return oProcessType.getProcess_Type_Key();
  }
  
  public static boolean isModificationValidForStatusList(YFSContext oEnv, String sModType, String sModLevel, String sEnterpriseCode, String sDocumentType, String sBaseProcessType, List colStatus, boolean bIsOverrideMode)
  {
    // This overload turns the document and base process type into a process type key and then
    // defers to the key-based overload.
    String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
    return isModificationValidForStatusList(oEnv, sModType, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, bIsOverrideMode);
  }
  



  public static boolean isModificationValidForStatusList(YFSContext oEnv, String sModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus, boolean bIsOverrideMode)
  {
    // The modification type is loaded first, so an unknown type/level/process combination throws
    // YFS10136 before any status is examined.
    YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
    
    String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
    return isModificationValidForStatusList(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, bIsOverrideMode, sMaintainingOrgCode);
  }
  






  /**
   * A null or empty status list counts as valid. Otherwise the list is valid only if at least one
   * status gets "01" and none gets "02"; e.g. codes ("01","03") pass, ("01","02") fail,
   * ("03","03") fail. Each status object is also given its computed code, so the last call made on
   * a list decides what the statuses hold.
   */
  private static boolean isModificationValidForStatusList(YFSContext oEnv, YFS_Status_Modification_Type oStatusModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus, boolean bIsOverrideMode, String sMaintainingOrgCode)
  {
    boolean bIsValid = true;
    boolean bAtleastOneAllowed = false;
    if ((colStatus != null) && (colStatus.size() > 0))
    {


      for (Iterator oIter = colStatus.iterator(); oIter.hasNext();)
      {
        YCPStatusBase oStatusBase = (YCPStatusBase)oIter.next();

        String sAllowValue = getAllowValueForModification(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, oStatusBase.getStatus(), bIsOverrideMode, sMaintainingOrgCode);
        
        // This is stored on the status even when the overall result is false, so callers can see
        // which statuses blocked the change.
        oStatusBase.setAllowValue(sAllowValue);
        
        if (YFCObject.equals(sAllowValue, "01")) {
          bAtleastOneAllowed = true;
        } else if (YFCObject.equals(sAllowValue, "02")) {
          bIsValid = false;
        }
      }
      if (!bAtleastOneAllowed) {
        bIsValid = false;
      }
    }
    return bIsValid;
  }
  
  public static boolean isModificationValidForStatus(YFSContext oEnv, String sModType, String sModLevel, String sEnterpriseCode, String sDocumentType, String sBaseProcessType, String sStatus, boolean bIsOverrideMode)
  {
    String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
    return isModificationValidForStatus(oEnv, sModType, sModLevel, sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode);
  }
  


  /**
   * A single status is valid only when its code is exactly "01"; "02" and "03" both give false.
   */
  public static boolean isModificationValidForStatus(YFSContext oEnv, String sModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, String sStatus, boolean bIsOverrideMode)
  {
    YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
    
    String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
    String sAllowValue = getAllowValueForModification(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode, sMaintainingOrgCode);
    
    boolean bIsValid = false;
    
    if (YFCObject.equals(sAllowValue, "01")) {
      bIsValid = true;
    }
    return bIsValid;
  }
  




  /**
   * The code starts at "03" and becomes "01" only when the base status lies inside the type's
   * allowed range. Out-of-range statuses return immediately except for CHANGE_APPOINTMENT, which
   * has its own rule. In range, a missing enterprise record first checks the DEFAULT system record
   * for a forced "02", then yields "03" normally or "01" in override mode. A record that is not
   * system-defined also yields "01" in override mode; otherwise the record's own allow value is
   * returned.
   */
  private static String getAllowValueForModification(YFSContext oEnv, YFS_Status_Modification_Type oStatusModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, String sStatus, boolean bIsOverrideMode, String sMaintainingOrgCode)
  {
    String sAllowValue = "03";
    



    String sBaseStatusOfStatus = YFS_Status.getBaseStatus(sStatus);
    

    // The bounds are compared in string order and inclusively; e.g. with bounds "1100" and "3700",
    // base status "1500" is inside and gets "01", while "3800" stays "03".
    if ((sBaseStatusOfStatus.compareTo(oStatusModType.getMin_Allowed_Status()) >= 0) && (sBaseStatusOfStatus.compareTo(oStatusModType.getMax_Allowed_Status()) <= 0))
    {
      sAllowValue = "01";
    }
    

    // For CHANGE_APPOINTMENT the range result is final. If the status is outside the range, any
    // status beginning with "9000" is allowed and every other one gets "02", without looking at
    // enterprise records.
    if ((YFCCommon.equals(oStatusModType.getModification_Type(), "CHANGE_APPOINTMENT")) && 
      (!YFCCommon.equals(sAllowValue, "01")))
    {
      if (sStatus.startsWith("9000")) {
        return "01";
      }
      return "02";
    }
    

    if (!YFCObject.equals(sAllowValue, "01")) {
      return sAllowValue;
    }
    

    // The document type is needed only for the DEFAULT system lookup further down.
    String sDocType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv, sProcessTypeKey).getDocument_Type();
    Map oStatusModificationMap = oStatusModType.getStatusModificationMapForEnterprise(oEnv, sMaintainingOrgCode);
    

    // Records are keyed by the full status string, so a record for a base status does not match a
    // longer status here.
    YFS_Status_Modification oStatusMod = (YFS_Status_Modification)oStatusModificationMap.get(sStatus);
    

    // The DEFAULT records are consulted only when this enterprise has no record and either the
    // status is longer than four characters or the enterprise is not DEFAULT; in that lookup the
    // key is the base status.
    if ((oStatusMod == null) && ((sStatus.length() > 4) || (!YFCObject.equals(sEnterpriseCode, "DEFAULT"))))
    {
      Map oSystemStatusModificationMap = oStatusModType.getStatusModificationMapForEnterprise(oEnv, "DEFAULT", sDocType);
      

      YFS_Status_Modification oSystemStatusMod = (YFS_Status_Modification)oSystemStatusModificationMap.get(YFS_Status.getBaseStatus(sStatus));
      

      // A system-defined "02" at the DEFAULT level wins regardless of override mode, so override
      // cannot unlock it.
      if ((oSystemStatusMod != null) && (YFCObject.equals(oSystemStatusMod.getSystem_Defined_Code(), "Y")) && (YFCObject.equals(oSystemStatusMod.getAllow_Value(), "02")))
      {
        return "02";
      }
    }
    

    if ((oStatusMod == null) && (!bIsOverrideMode)) {
      return "03";
    }
    if (oStatusMod == null)
    {


      // At this point the code is "01", so override mode allows an in-range status that has no
      // explicit record.
      return sAllowValue;
    }
    

    // An explicit record that is not system-defined is ignored in override mode and the in-range
    // "01" is used; system-defined records always keep their stored value.
    if ((!YFCObject.equals(oStatusMod.getSystem_Defined_Code(), "Y")) && (bIsOverrideMode))
    {

      return sAllowValue;
    }
    
    return oStatusMod.getAllow_Value();
  }
  


  public static YFS_Status_Modification_Type getStatusModificationType(YFSContext oEnv, String sModType, String sModLevel, String sDocumentType, String sBaseProcessType)
  {
    String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
    
    YFS_Status_Modification_Type oStatusModificationType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
    
    return oStatusModificationType;
  }
  
  /**
   * The key element carries level, type and process type key. A missing row is reported as
   * YFS10136 with all three values attached, so callers never receive null from this method.
   */
  public static YFS_Status_Modification_Type getStatusModificationType(YFSContext oEnv, String sModType, String sModLevel, String sProcessTypeKey)
  {
    YFCDocument oDoc = YFCDocument.createDocument(YFS_Status_Modification_Type.getTableCode());
    YFCElement oElem = oDoc.getDocumentElement();
    oElem.setAttribute("ModificationLevel", sModLevel);
    oElem.setAttribute("ModificationType", sModType);
    oElem.setAttribute("ProcessTypeKey", sProcessTypeKey);
    YFS_Status_Modification_Type oStatusModType = 
      YFS_Status_Modification_TypeDBHome.getInstance().selectWithKey(oEnv, oElem);
    if (oStatusModType == null) {
      YFCException ex = new YFCException("YFS10136");
      ex.setAttribute("ProcessTypeKey", sProcessTypeKey);
      ex.setAttribute("ModificationType", sModType);
      ex.setAttribute("ModificationLevel", sModLevel);
      throw ex;
    }
    return oStatusModType;
  }
  


  /**
   * The level must already be registered, because the entity fetched for it is cast and used
   * without a null check; the result is the modification type for one attribute, or null if that
   * attribute is not in the combined map.
   */
  public static String getModTypeForAttrName(YFSContext oEnv, String sAttrName, String sModLevel, String sDocumentType, String sBaseProcessType)
  {
    com.pelmevel.ycp.wf.server.YCPAttrModHelper oModHelper = (com.pelmevel.ycp.wf.server.YCPAttrModHelper)oModLevelToEntityMap.get(sModLevel);
    
    String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
    
    Map oAttrModTypeMap = oModHelper.getAttrModTypeMap(oEnv, sProcessTypeKey);
    
    String sModType = (String)oAttrModTypeMap.get(sAttrName);
    
    return sModType;
  }
  








  /**
   * Later puts override earlier ones, giving precedence system map over custom map over the
   * "OTHERS" default. E.g. attribute A in the modifiable set maps to "OTHERS"; if the custom map
   * gives A→"M1" it becomes "M1"; if the system map also lists A, its value wins.
   */
  public static Map getAttrModTypeMap(YFSContext oEnv, String sModLevel, com.pelmevel.ycp.wf.server.YCPAttrModHelper oModHelper, String sProcessTypeKey)
  {
    Map oAttrModTypeMap = new HashMap();
    

    Collection colModifiableAttr = oModHelper.getModifiableAttrSet();
    
    for (Iterator oIter = colModifiableAttr.iterator(); oIter.hasNext();) {
      String sAttrName = (String)oIter.next();
      oAttrModTypeMap.put(sAttrName, "OTHERS");
    }
    

    YFS_Modification_Attribute oCustomMod = YFS_Modification_Attribute.newInstance(oEnv);
    

    oAttrModTypeMap.putAll(oCustomMod.getAttrModTypeMap(oEnv, sModLevel, sProcessTypeKey));
    
    oAttrModTypeMap.putAll(oModHelper.getSystemModTypeAttrMap());
    
    return oAttrModTypeMap;
  }
  











  /**
   * This inverts the combined attribute→type map into type→list of AttrStruct. The custom flag is
   * set from the custom map alone, so an attribute that the system map reassigned still reports
   * "Y" if it also has a custom entry.
   */
  private Map getModTypeAttrMap(YFSContext oEnv, String sModLevel, com.pelmevel.ycp.wf.server.YCPAttrModHelper oModHelper, String sProcessTypeKey)
  {
    Map oMap = getAttrModTypeMap(oEnv, sModLevel, oModHelper, sProcessTypeKey);
    Map oModTypeAttrMap = new HashMap();
    

    YFS_Modification_Attribute oCustomMod = YFS_Modification_Attribute.newInstance(oEnv);
    
    Map oCustomAttrModTypeMap = oCustomMod.getAttrModTypeMap(oEnv, sModLevel, sProcessTypeKey);
    
    for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
      String sAttrName = (String)i.next();
      String sModType = (String)oMap.get(sAttrName);
      
      List listAttributes = (List)oModTypeAttrMap.get(sModType);
      
      if (listAttributes == null) {
        listAttributes = new ArrayList();
        oModTypeAttrMap.put(sModType, listAttributes);
      }
      
      AttrStruct oAttrStruct = new AttrStruct();
      oAttrStruct.sAttrName = sAttrName;
      if (oCustomAttrModTypeMap.get(sAttrName) != null) {
        oAttrStruct.sCustom = "Y";
      }
      else {
        oAttrStruct.sCustom = "N";
      }
      listAttributes.add(oAttrStruct);
    }
    
    return oModTypeAttrMap;
  }
  


  public static YFCElement getAllowedModificationTypesElement(YFSContext oEnv, YFCDocument oDoc, String sModLevel, String sEnterpriseCode, String sDocumentType, String sBaseProcessType, List colStatus)
  {
    String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
    return getAllowedModificationTypesElement(oEnv, oDoc, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus);
  }
  
  /**
   * Each allowed type becomes one Modification child carrying ThroughOverride "N" or "Y"; the
   * element is created but not attached to oDoc here, so the caller must place it.
   */
  public static YFCElement getAllowedModificationTypesElement(YFSContext oEnv, YFCDocument oDoc, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus)
  {
    YFCElement oRootElem = oDoc.createElement("AllowedModifications");
    
    Map oMap = getAllowedModificationTypesMap(oEnv, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus);
    
    for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
      String sModType = (String)i.next();
      String sOverrideFlag = (String)oMap.get(sModType);
      YFCElement oModElem = oRootElem.createChild("Modification");
      oModElem.setAttribute("ModificationType", sModType);
      oModElem.setAttribute("ThroughOverride", sOverrideFlag);
    }
    
    return oRootElem;
  }
  











  /**
   * Each modification type of the level and process type is tried in normal mode first and, only
   * if that fails, in override mode. A type allowed without override maps to "N", one allowed only
   * with override maps to "Y", and one allowed in neither is left out. An empty status list makes
   * every type map to "N".
   */
  public static Map getAllowedModificationTypesMap(YFSContext oEnv, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus)
  {
    Map oModTypeMap = new HashMap();
    


    List colStatusModTypes = getStatusModificationTypes(oEnv, sModLevel, sProcessTypeKey);
    
    String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
    

    for (Iterator oIter = colStatusModTypes.iterator(); oIter.hasNext();) {
      YFS_Status_Modification_Type oStatusModType = (YFS_Status_Modification_Type)oIter.next();
      

      boolean bIsValid = isModificationValidForStatusList(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, false, sMaintainingOrgCode);
      






      boolean bValidWithOverride = false;
      if (!bIsValid)
      {

        bValidWithOverride = true;
        // This second pass overwrites the allow codes stored on the statuses by the first pass.
        bIsValid = isModificationValidForStatusList(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, true, sMaintainingOrgCode);
      }
      

      if (bIsValid)
      {
        if (bValidWithOverride)
        {
          oModTypeMap.put(oStatusModType.getModification_Type(), "Y");
        }
        else {
          oModTypeMap.put(oStatusModType.getModification_Type(), "N");
        }
      }
    }
    return oModTypeMap;
  }
  
  /**
   * All modification types of one level and process type are listed, with no row limit, through a
   * where clause built from the two attributes.
   */
  private static List getStatusModificationTypes(YFSContext oEnv, String sModLevel, String sProcessTypeKey)
  {
    YFCDocument oDoc = YFCDocument.createDocument(YFS_Status_Modification_Type.getTableCode());
    YFCElement oElem = oDoc.getDocumentElement();
    oElem.setAttribute("ModificationLevel", sModLevel);
    oElem.setAttribute("ProcessTypeKey", sProcessTypeKey);
    PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    pltQueryBuilder.appendQueryBuilder(YFS_Status_Modification_TypeDBHome.getInstance().getWhereClausePS(oElem));

    return 
      YFS_Status_Modification_TypeDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
  }
  
  /**
   * This is a manual driver that opens a context, parses an input file, runs
   * getModificationTypeAttributes and prints the resulting XML or any exception trace.
   */
  public static void main(String[] args)
  {
    try {
      YFSContext oEnv = new com.pelmevel.ycp.core.YCPContext("YFS", "YFS");
      java.io.File x = new java.io.File("d:/yantra5.0/YCP_getModificationTypeAttributes_input.xml");
      FileReader xml = new FileReader(x);
      YFCDocument doc = YFCDocument.parse(xml);
      
      YCPStatusModification obj = new YCPStatusModification();
      YFCDocument outDoc = obj.getModificationTypeAttributes(oEnv, doc);
      
      if (outDoc != null) {
        System.out.println(" The API output : " + outDoc.getDocumentElement().getString());
      }
      System.out.println("done");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  










  /**
   * The API template is required and its absence throws YFS10379. A null input document or root
   * gives an empty DocumentTypeList; otherwise process types matching the root's attributes are
   * listed, sorted by document type, and expanded into nested elements, optionally narrowed by the
   * root's ModificationType and ModificationLevel.
   */
  public YFCDocument getModificationTypeAttributes(YFSContext oEnv, YFCDocument inDoc)
  {
    YFCElement rootNode = null;
    YFCDocument outDoc = null;
    
    YFCDocument template = getAPITemplate(oEnv);
    YFCElement docTypeListTemplate = template.getDocumentElement();
    
    if (docTypeListTemplate != null) {
      outDoc = YFCDocument.createDocument();
      YFCElement eDocTypeLists = outDoc.createElement("DocumentTypeList");
      outDoc.appendChild(eDocTypeLists);
      if (inDoc != null) {
        rootNode = inDoc.getDocumentElement();
      }
      if (rootNode != null) {
        // Blank filter attributes are stripped first so that they do not reach the where-clause
        // builder as empty conditions.
        removeBlankAttributes(oEnv, rootNode);
        
        com.pelmevel.yfc.dblayer.PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
        com.pelmevel.yfc.dblayer.PLTQueryBuilder subPltQry = YFS_Process_TypeDBHome.getInstance().getWhereClausePS(rootNode);
        
        // WHERE is added only when the root produced at least one condition, so an input with no
        // filters lists every process type.
        if ((subPltQry != null) && (subPltQry.hasQueryAdded())) {
          pltQueryBuilder.appendWHERE();
          pltQueryBuilder.appendQueryBuilder(subPltQry);
        }
        pltQueryBuilder.appendOrderBy(" ORDER BY YFS_PROCESS_TYPE.DOCUMENT_TYPE ");
        List processTypeList = YFS_Process_TypeDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
        

        if ((processTypeList != null) && (processTypeList.size() > 0)) {
          formAPIOutput(oEnv, outDoc, processTypeList, rootNode.getAttribute("ModificationType"), rootNode.getAttribute("ModificationLevel"), docTypeListTemplate.getChildElement("DocumentType"));
        }
      }
    }
    

    return outDoc;
  }
  







  /**
   * Process types are grouped by document type and one DocumentType element is written per group;
   * nested output is produced only where the template has the matching child element, so a
   * template ending at DocumentType yields bare document types.
   */
  private void formAPIOutput(YFSContext oEnv, YFCDocument outDoc, List processTypeList, String sModType, String sModLevel, YFCElement docTypeTemplate)
  {
    if (docTypeTemplate != null) {
      Map docTypeToProcessTypeMap = getDocTypeToProcessTypeMap(oEnv, processTypeList);
      Set docTypeSet = docTypeToProcessTypeMap.keySet();
      YFCElement eDocTypeLists = outDoc.getDocumentElement();
      for (Iterator i = docTypeSet.iterator(); i.hasNext();) {
        String sDocType = (String)i.next();
        YFCElement eDocumentType = outDoc.createElement("DocumentType");
        if (docTypeTemplate.hasAttribute("DocumentType")) {
          eDocumentType.setAttribute("DocumentType", sDocType);
        }
        eDocTypeLists.appendChild(eDocumentType);
        YFCElement processTypesTemplate = docTypeTemplate.getChildElement("ProcessTypes");
        if (processTypesTemplate != null) {
          YFCElement eProcessTypes = outDoc.createElement("ProcessTypes");
          eDocumentType.appendChild(eProcessTypes);
          List processList = (List)docTypeToProcessTypeMap.get(sDocType);
          addProcessTypeElements(oEnv, eProcessTypes, sDocType, processList, sModType, sModLevel, processTypesTemplate.getChildElement("ProcessType"));
        }
      }
    }
  }
  








  /**
   * Each process type is rendered through its own getXML with the template, so the template
   * decides which process type attributes appear, before its modification levels are appended.
   */
  private void addProcessTypeElements(YFSContext oEnv, YFCElement eProcessTypes, String sDocType, List processList, String sModType, String sModLevel, YFCElement processTypeTemplate)
  {
    if (processTypeTemplate != null) {
      YFCDocument outDoc = eProcessTypes.getOwnerDocument();
      for (Iterator i = processList.iterator(); i.hasNext();) {
        YFS_Process_Type oProcess = (YFS_Process_Type)i.next();
        YFCElement eProcessType = oProcess.getXML(outDoc, processTypeTemplate);
        eProcessTypes.appendChild(eProcessType);
        YFCElement modlevelsTemplate = processTypeTemplate.getChildElement("ModificationLevels");
        if (modlevelsTemplate != null) {
          YFCElement eModLevels = outDoc.createElement("ModificationLevels");
          eProcessType.appendChild(eModLevels);
          addModLevelElements(oEnv, eModLevels, oProcess, sModType, sModLevel, modlevelsTemplate.getChildElement("ModificationLevel"));
        }
      }
    }
  }
  







  /**
   * Levels come from the registration for the process's base type. A blank level filter takes all
   * registered levels; a non-blank filter yields just that level if registered, else nothing. E.g.
   * registered ["L1","L2"] with filter "L2" gives ["L2"], with filter "L3" gives no
   * ModificationLevel elements.
   */
  private void addModLevelElements(YFSContext oEnv, YFCElement eModLevels, YFS_Process_Type oProcess, String sModType, String sModLevelString, YFCElement modlevelTemplate)
  {
    if (modlevelTemplate != null) {
      String sBaseProcessTypeKey = oProcess.getBase_Process_Type();
      String sProcessTypeKey = oProcess.getProcess_Type_Key();
      

      List modLevelList = null;
      List tempModLevelList = (List)oBaseProcessTypeToModLevelMap.get(sBaseProcessTypeKey);
      

      if (YFCUtils.isVoid(sModLevelString)) {
        modLevelList = tempModLevelList;
      } else if (tempModLevelList != null) {
        for (Iterator i = tempModLevelList.iterator(); i.hasNext();) {
          String tempModLevel = (String)i.next();
          if (YFCUtils.equals(tempModLevel, sModLevelString)) {
            modLevelList = new ArrayList();
            modLevelList.add(sModLevelString);
            break;
          }
        }
      }
      if (modLevelList != null) {
        YFCDocument outDoc = eModLevels.getOwnerDocument();
        for (Iterator i = modLevelList.iterator(); i.hasNext();) {
          YFCElement eModLevel = outDoc.createElement("ModificationLevel");
          eModLevels.appendChild(eModLevel);
          String sModLevel = (String)i.next();
          if (modlevelTemplate.hasAttribute("ModificationLevel")) {
            eModLevel.setAttribute("ModificationLevel", sModLevel);
          }
          YFCElement modTypesTemplate = modlevelTemplate.getChildElement("ModificationTypes");
          if (modTypesTemplate != null) {
            YFCElement eModTypes = outDoc.createElement("ModificationTypes");
            eModLevel.appendChild(eModTypes);
            addModTypeElements(oEnv, eModTypes, sModLevel, sModType, modTypesTemplate.getChildElement("ModificationType"), sProcessTypeKey);
          }
        }
      }
    }
  }
  







  private void addModTypeElements(YFSContext oEnv, YFCElement eModTypes, String sModLevel, String modTypeString, YFCElement modTypeTemplate, String sProcessTypeKey)
  {
    if (modTypeTemplate != null) {
      // The level must be registered, since the helper taken from the map is passed on without a
      // null check and used to build the attribute lists.
      com.pelmevel.ycp.wf.server.YCPAttrModHelper oModHelper = (com.pelmevel.ycp.wf.server.YCPAttrModHelper)oModLevelToEntityMap.get(sModLevel);
      
      Map modTypeAttrMap = getModTypeAttrMap(oEnv, sModLevel, oModHelper, sProcessTypeKey);
      Set modTypeSet = null;
      // A non-blank type filter limits output to that one type; a type with no attributes under
      // this level produces no element at all.
      if (!YFCUtils.isVoid(modTypeString)) {
        modTypeSet = new HashSet();
        modTypeSet.add(modTypeString);
      }
      else {
        modTypeSet = modTypeAttrMap.keySet();
      }
      YFCDocument outDoc = eModTypes.getOwnerDocument();
      for (Iterator i = modTypeSet.iterator(); i.hasNext();) {
        String sModType = (String)i.next();
        List attrList = (List)modTypeAttrMap.get(sModType);
        if ((attrList != null) && (attrList.size() > 0)) {
          YFCElement eModType = outDoc.createElement("ModificationType");
          eModTypes.appendChild(eModType);
          if (modTypeTemplate.hasAttribute("ModificationType")) {
            eModType.setAttribute("ModificationType", sModType);
          }
          if (modTypeTemplate.hasAttribute("CustomModificationType")) {
            // The custom flag of the first attribute in the list stands for the whole modification
            // type.
            AttrStruct oStruct = (AttrStruct)attrList.get(0);
            eModType.setAttribute("CustomModificationType", oStruct.sCustom);
          }
          YFCElement attrListTemplate = modTypeTemplate.getChildElement("Attributes");
          if (attrListTemplate != null) {
            YFCElement eAttrLists = outDoc.createElement("Attributes");
            eModType.appendChild(eAttrLists);
            addAttrElements(oEnv, eAttrLists, attrList, attrListTemplate.getChildElement("Attribute"));
          }
        }
      }
    }
  }
  







  /**
   * Each attribute becomes an Attribute element whose only attribute is Value holding the name;
   * the custom flag is not written at this depth.
   */
  private void addAttrElements(YFSContext oEnv, YFCElement eAttributes, List attrList, YFCElement attrTemplate)
  {
    if (attrTemplate != null) {
      YFCDocument outDoc = eAttributes.getOwnerDocument();
      for (Iterator i = attrList.iterator(); i.hasNext();) {
        AttrStruct oStruct = (AttrStruct)i.next();
        YFCElement eAttribute = outDoc.createElement("Attribute");
        eAttributes.appendChild(eAttribute);
        eAttribute.setAttribute("Value", oStruct.sAttrName);
      }
    }
  }
  


  private YFCDocument getAPITemplate(YFSContext oEnv)
  {
    YFCDocument template = null;
    Map oBuf = new HashMap();
    String sAPIName = "getModificationTypeAttributes";
    // The template is looked up by the fixed API name, and its root is expected to have a
    // DocumentType child for any output to be built.
    template = YCPTemplateManager.getInstance().getAPITemplate(oEnv, sAPIName, null, oBuf);
    if (template == null) {
      throw new YFCException("YFS10379", sAPIName);
    }
    return template;
  }
  
  /**
   * The grouping keeps each document type's process types in query order, but the order of
   * document types follows HashMap iteration.
   */
  private Map getDocTypeToProcessTypeMap(YFSContext oEnv, List processTypeList) {
    Map oMap = new HashMap();
    
    for (Iterator i = processTypeList.iterator(); i.hasNext();) {
      YFS_Process_Type oProcess = (YFS_Process_Type)i.next();
      String sDocType = oProcess.getDocument_Type();
      List processList = (List)oMap.get(sDocType);
      
      if (processList == null) {
        processList = new ArrayList();
        oMap.put(sDocType, processList);
      }
      processList.add(oProcess);
    }
    
    return oMap;
  }
  
  /**
   * Only the five filter attributes this API reads are checked, and each is removed only when
   * present and blank.
   */
  private void removeBlankAttributes(YFSContext oEnv, YFCElement rootNode) {
    if ((rootNode.hasAttribute("DocumentType")) && (YFCUtils.isVoid(rootNode.getAttribute("DocumentType"))))
    {
      rootNode.removeAttribute("DocumentType");
    }
    if ((rootNode.hasAttribute("ProcessType")) && (YFCUtils.isVoid(rootNode.getAttribute("ProcessType"))))
    {
      rootNode.removeAttribute("ProcessType");
    }
    if ((rootNode.hasAttribute("BaseProcessType")) && (YFCUtils.isVoid(rootNode.getAttribute("BaseProcessType"))))
    {
      rootNode.removeAttribute("BaseProcessType");
    }
    if ((rootNode.hasAttribute("ModificationType")) && (YFCUtils.isVoid(rootNode.getAttribute("ModificationType"))))
    {
      rootNode.removeAttribute("ModificationType");
    }
    if ((rootNode.hasAttribute("ModificationLevel")) && (YFCUtils.isVoid(rootNode.getAttribute("ModificationLevel"))))
    {
      rootNode.removeAttribute("ModificationLevel");
    }
  }
  




  /**
   * This form hands the check to the factory, whose answer the cached flag of the other overload
   * also uses.
   */
  public static boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType, String sBaseProcessTypeKey)
  {
    return 
    





      YCPFactory.getInstance().isModTypeAuditRequired(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey);
  }
  
  /**
   * With the flag false the check runs directly: any blank argument means audit is required,
   * otherwise the stored flag must equal "Y"; with the flag true it defers to the factory form.
   */
  public static boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType, String sBaseProcessTypeKey, boolean getMethodReturnFromCache)
  {
    if (!getMethodReturnFromCache) {
      if ((YFCCommon.isVoid(sModType)) || (YFCCommon.isVoid(sModLevel)) || (YFCCommon.isVoid(sDocType)) || (YFCCommon.isVoid(sBaseProcessTypeKey)))
      {
        return true;
      }
      YFS_Status_Modification_Type oStatusModificationType = getStatusModificationType(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey);
      if (oStatusModificationType != null) {
        return YFCCommon.equals(oStatusModificationType.getAudit_Required(), "Y");
      }
      
      return true;
    }
    return isModTypeAuditRequired(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey);
  }
  

  /**
   * The process type's document type and the status modification entity are given to the
   * configuration manager, which returns the organization whose status modification records apply
   * to this enterprise.
   */
  public static String getMaintainingOrgCode(YFSContext oEnv, String sEnterpriseCode, String sProcessTypeKey)
  {
    String sDocType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv, sProcessTypeKey).getDocument_Type();
    
    String sMaintainingOrgCode = com.pelmevel.ycp.common.YCPConfigurationManager.getInstance().getCallingOrgCodeWithEntity(oEnv, sEnterpriseCode, sDocType, YFS_Status_ModificationDBHome.getInstance());
    

    return sMaintainingOrgCode;
  }
  
  static {
    // Both maps are created once when the class loads, so registration and lookups work without
    // any instance being built.
    oModLevelToEntityMap = new HashMap();
    oBaseProcessTypeToModLevelMap = new HashMap();
  }
}

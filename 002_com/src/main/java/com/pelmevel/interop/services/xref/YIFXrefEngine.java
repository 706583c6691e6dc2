/*
 * Translates code values inside an XML document using cross-reference configuration. It also
 * passes create, modify, delete and list requests for cross-reference values and mappings to
 * entity APIs. executeXReferenceTransform looks up the header for the document's XmlName, then
 * handles each matching detail record in turn: cleanLocation trims the record's path,
 * searchAttrInXml follows it to the target elements, and transformXmlAttr rewrites their
 * attributes from constants, a mapping row or defaults. The header's systems and organizations,
 * the current detail record and its location are kept in fields that these private methods read,
 * so those fields only hold meaningful values after executeXReferenceTransform has set them.
 * modifyXReferenceValue and modifyXReferenceMapping share modifyXReference, which runs its API
 * calls on a context it creates itself.
 */
package com.pelmevel.interop.services.xref;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Xref_Config_DtlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Xref_MappingDBHome;
import com.pelmevel.shared.dbi.YFS_Xref_Config_Dtl;
import com.pelmevel.shared.dbi.YFS_Xref_Config_Hdr;
import com.pelmevel.shared.dbi.YFS_Xref_Mapping;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @dc.class sname="XREFENGINE" action="NONE"
 */

public class YIFXrefEngine implements PLTConstants
{

   private YFCLogCategory cat = YFCLogCategory.instance(YIFXrefEngine.class);
   /**
    * Row cap handed to the detail-record query in executeXReferenceTransform through iTotalRecs.
    */
   public static final int MAX_SELECT_RECORDS = 10000;
   /**
    * Static and not final, so assigning it changes the detail query limit for every instance of
    * the engine at once.
    */
   public static int iTotalRecs = MAX_SELECT_RECORDS;
   /**
    * Set from the environment at the start of executeXReferenceTransform and reused by
    * transformXmlAttr for the mapping lookup.
    */
   YFSContext ctx;
   String xmlName = "";
   /**
    * These system and organization fields are overwritten from the configuration header on each
    * transform call. transformXmlAttr compares them to decide which side of a mapping row holds
    * the input values.
    */
   String fromSystemName = "";
   String fromOrgCode = "";
   String toSystemName = "";
   String toOrgCode = "";
   /*
  * Value of attribute_location from an xrefconfigdtl record 
  */
   String originalLocn = ""; 
   YFS_Xref_Config_Hdr xrefConfigHdr;
   /**
    * Configuration record currently being applied. executeXReferenceTransform assigns it before
    * each search, so transformXmlAttr reads its attribute names, mapping type and flags from here.
    */
   YFS_Xref_Config_Dtl xrefConfigDtl;

  /**
   * Applies every detail record configured for the document's XmlName and returns the same inDoc
   * object it received. Without a header for that XmlName the document comes back untouched. Any
   * failure that is not tolerated, including an abort raised for a single record, reaches the
   * outer catch and is rethrown wrapped in a YFCException.
   */
  public Document executeXReferenceTransform(YFSEnvironment env, Document inDoc) throws YFCException {

    try {
      // ctx is handed to the entity API and to the database homes as a YFSContext, so any other
      // environment type is refused before any work starts.
      if (!(env instanceof YFSContext)) {
        throw new YFCException("Env is not an instance of YFSContext.");
      }
      ctx = (YFSContext) env;

      YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);
      YFCElement inYFCElem = inYFCDoc.getDocumentElement();
      // The XmlName on the XrefData child selects which configuration header and detail records
      // apply. getAttrValue turns a missing attribute into an empty string.
      String inXmlName = getAttrValue(inYFCElem.getChildElement("XrefData"),
                                             "XmlName");
      
      YFCDocument outXmlDoc = YFCDocument.createDocument("XrefValueList");
      YFCElement outXmlElem = outXmlDoc.getDocumentElement();

      // Get information from the header for the XmlName.
      YFCDocument inHdrDoc =
        YFCDocument.createDocument("XrefConfigHdr");
      YFCElement inHdrElem = inHdrDoc.getDocumentElement();
      inHdrElem.setAttribute("XmlName", inXmlName);
      YFCDocument outHdrDoc = null;
      try {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        outHdrDoc =
            entityApi.invoke(ctx, "getXrefConfigHdr", inHdrDoc);
      }
      catch (YFCException ex) {
        // if not found, then get out.        
        String errCode = ex.getLastErrorCode();
        // Error code YFC0002 is treated as "no header found" and leaves outHdrDoc null; every
        // other API error is rethrown.
        if (!errCode.equals("YFC0002"))
          throw new YFCException(ex);
      }
      // With no header the document passes through unchanged, so an unconfigured XmlName is not an
      // error.
      if(outHdrDoc == null)
      {
        return inDoc;      
      }

      YFCElement outHdrElem = outHdrDoc.getDocumentElement();
      // get the system names and orgs
      fromSystemName = getAttrValue(outHdrElem, "FromSystemName");
      fromOrgCode = getAttrValue(outHdrElem, "FromOrganizationCode");
      toSystemName = getAttrValue(outHdrElem, "ToSystemName");
      toOrgCode = getAttrValue(outHdrElem, "ToOrganizationCode");

      PLTQueryBuilder pltQueryBuilder = null;
      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      // Only the XML_NAME condition is applied and the order-by is empty, so records are processed
      // in whatever order the query returns them.
      pltQueryBuilder.appendString("XML_NAME", "=", inXmlName);
      String orderBy = "";
      List recList = new ArrayList();
      YFS_Xref_Config_DtlDBHome.getInstance().listWithWhere(ctx,
                                                            pltQueryBuilder,
                                                            orderBy,
                                                            recList,
                                                            iTotalRecs);

      int recNo = 0;
      
      // Each record is stored in xrefConfigDtl and originalLocn before anything else, because
      // transformXmlAttr and the log messages read those fields rather than parameters.
      while (recNo < recList.size()) {
        xrefConfigDtl = (YFS_Xref_Config_Dtl) recList.get(recNo);
        originalLocn = xrefConfigDtl.getAttribute_Location();
        String attrName = xrefConfigDtl.getAttribute1_Name();
        attrName = xrefConfigDtl.getAttribute2_Name();
        attrName = xrefConfigDtl.getAttribute3_Name();
        attrName = xrefConfigDtl.getAttribute4_Name();
        
        String abortFlag = xrefConfigDtl.getAbort_Flag();

        // cleanLocation runs before the per-record try, so an exception from it skips the
        // abort-flag handling and ends the whole call. An empty location is one example.
        String attrLocn = cleanLocation(originalLocn);

        //Process this configuration record    
        int charPos = attrLocn.indexOf('/');

        boolean RetVal = false;
        try {
          // With no slash left, the location names only the root, so the root element's own
          // attributes are transformed; for example '/Order/' becomes 'Order' and applies to the
          // root.
          if (charPos < 0) {
            transformXmlAttr(inYFCElem);
            
          } else {
            // The first segment stands for the root element and is dropped without being compared
            // to its tag. For example, 'Order/OrderLines/OrderLine' is searched as
            // 'OrderLines/OrderLine' below the root.
            attrLocn = attrLocn.substring(charPos + 1);
            RetVal = searchAttrInXml(inYFCElem, attrLocn);
            if (false == RetVal) {
              // An abort flag accepted by Utils.isTrue makes a missing location fatal; otherwise
              // the miss is logged and the next record runs.
              if (!YFCCommon.isVoid(abortFlag)
                && Utils.isTrue(abortFlag)) {
                throw new YFCException("Cannot find location :"
                                             + originalLocn);
              }
              cat.info(G11N.getString("resources/afc","Cannot find location : {1}",new String[]{originalLocn}));              
            }
          }
        } catch (Exception e) {
          // Only an abort flag of exactly 'N' lets processing go on after an exception; a blank or
          // any other value rethrows it. The abort thrown just above also lands here and is
          // rethrown wrapped.
          if (!abortFlag.equals("N")) {
            throw (new YFCException(e));
          }
          cat.error(
                G11N.getString("resources/afc","Exception for attribute location={1}",new String[]{originalLocn}), e);
        }
        recNo++;
      }
      // done with each record.
    } catch (Exception e) {
      throw new YFCException(e, "Exception in executeXReferenceTransform.handleEvent()");
    }

    return inDoc;
  }

  // Start processing an attribute
  private boolean transformXmlAttr(YFCElement currElem) {

    // Rewrites up to four attributes of currElem from the current xrefConfigDtl. Slot N pairs
    // attributeN with the from-code, to-code, new-attribute, constant and default values numbered
    // N. Returns false when a configured attribute is absent and the abort flag is not set.
    String attr1Name = xrefConfigDtl.getAttribute1_Name();
    String attr2Name = xrefConfigDtl.getAttribute2_Name();
    String attr3Name = xrefConfigDtl.getAttribute3_Name();
    String attr4Name = xrefConfigDtl.getAttribute4_Name();
    String fromCodeDesc = xrefConfigDtl.getFrom_Code_Description();
    String fromCode1Name = xrefConfigDtl.getFrom_Code1_Name();
    String fromCode2Name = xrefConfigDtl.getFrom_Code2_Name();
    String fromCode3Name = xrefConfigDtl.getFrom_Code3_Name();
    String fromCode4Name = xrefConfigDtl.getFrom_Code4_Name();

    // getAttribute is used here rather than getAttrValue so that an absent attribute still shows
    // up as null for the presence check below.
    String fromCode1Value = currElem.getAttribute(attr1Name);
    String fromCode2Value = currElem.getAttribute(attr2Name);
    String fromCode3Value = currElem.getAttribute(attr3Name);
    String fromCode4Value = currElem.getAttribute(attr4Name);
    
    //Check if any of the attributes were not found
    String abortFlag = xrefConfigDtl.getAbort_Flag();
    // An attribute counts as missing only when its configured name is non-empty and the element
    // lacks it. An attribute that is present with an empty value passes.
    if((!attr1Name.equals("")  && null == fromCode1Value) ||
      (!attr2Name.equals("")  && null == fromCode2Value) ||
      (!attr3Name.equals("")  && null == fromCode3Value) ||
      (!attr4Name.equals("")  && null == fromCode4Value))
    {
      if(!YFCCommon.isVoid(abortFlag) && Utils.isTrue(abortFlag))
      {
        throw new YFCException("Cannot find one or more of the following attributes at the location "+originalLocn+
            ": "+attr1Name+" "+attr2Name+" "+attr3Name+" "+attr4Name);
      }
      cat.info(G11N.getString("resources/afc","Cannot find one or more of the following attributes at the location {1} : {2} {3} {4} {5}",
            new String[]{originalLocn,attr1Name,attr2Name,attr3Name,attr4Name}));
      return false;
    }
    
    //Possible that any of the attr values are null need to check only for the existence of the attributes
    fromCode1Value = getAttrValue(currElem, attr1Name);
    fromCode2Value = getAttrValue(currElem, attr2Name);
    fromCode3Value = getAttrValue(currElem, attr3Name);
    fromCode4Value = getAttrValue(currElem, attr4Name);

    String toCodeDesc = xrefConfigDtl.getTo_Code_Description();
    String toCode1Name = xrefConfigDtl.getTo_Code1_Name();
    String toCode2Name = xrefConfigDtl.getTo_Code2_Name();
    String toCode3Name = xrefConfigDtl.getTo_Code3_Name();
    String toCode4Name = xrefConfigDtl.getTo_Code4_Name();

    String attr1NewName = xrefConfigDtl.getNew_Attribute1_Name();
    String attr2NewName = xrefConfigDtl.getNew_Attribute2_Name();
    String attr3NewName = xrefConfigDtl.getNew_Attribute3_Name();
    String attr4NewName = xrefConfigDtl.getNew_Attribute4_Name();

    String constant1Value = xrefConfigDtl.getConstant1_Value();
    String constant2Value = xrefConfigDtl.getConstant2_Value();
    String constant3Value = xrefConfigDtl.getConstant3_Value();
    String constant4Value = xrefConfigDtl.getConstant4_Value();

    String default1Value = xrefConfigDtl.getDefault1_Value();
    String default2Value = xrefConfigDtl.getDefault2_Value();
    String default3Value = xrefConfigDtl.getDefault3_Value();
    String default4Value = xrefConfigDtl.getDefault4_Value();

    String mappingType = xrefConfigDtl.getMapping_Type();
    String defaultValueFlag = xrefConfigDtl.getDefault_Value_Flag();
    
    //Compare the two systems - left and right 
    String leftSystemName = "", leftOrgCode = "", leftCodeDesc = "";
    String leftCode1Name = "", leftCode2Name = "", leftCode3Name = "", leftCode4Name = "";
    String leftCode1Value = "", leftCode2Value = "", leftCode3Value = "", leftCode4Value = "";
    
    String rightSystemName = "", rightOrgCode = "", rightCodeDesc = "";
    String rightCode1Name = "", rightCode2Name = "", rightCode3Name = "", rightCode4Name = "";
    String rightCode1Value = "", rightCode2Value = "", rightCode3Value = "", rightCode4Value = "";
    
    String inputSide = "";
    
    // Mapping rows are read in one fixed orientation. The system name that sorts first (or, on a
    // tie, the organization code that sorts first) is the FROM side. Example: from 'ERP' to 'WMS'
    // gives LEFT, so input values are matched against FROM_CODEn_VALUE and results come from
    // TO_CODEn_VALUE. From 'WMS' to 'ERP' gives RIGHT, and the columns swap. Identical pairs
    // default to LEFT.
    if(fromSystemName.compareTo(toSystemName) < 0)
      inputSide = "LEFT";
    else if (fromSystemName.compareTo(toSystemName) > 0)
      inputSide = "RIGHT";
    else if(fromOrgCode.compareTo(toOrgCode) < 0)
      inputSide = "LEFT";
    else if (fromOrgCode.compareTo(toOrgCode) > 0)
      inputSide = "RIGHT";
    else 
      inputSide = "LEFT";

    // Input values go only to the input side. The other side's values stay empty because they are
    // what the lookup is meant to return.
    if(inputSide.equals("LEFT")) //then from is on left and to is on right
    {
      leftSystemName = fromSystemName;
      leftOrgCode = fromOrgCode;
      leftCodeDesc = fromCodeDesc;
      leftCode1Name = fromCode1Name;
      leftCode2Name = fromCode2Name;
      leftCode3Name = fromCode3Name;
      leftCode4Name = fromCode4Name;      
      leftCode1Value = fromCode1Value;
      leftCode2Value = fromCode2Value;
      leftCode3Value = fromCode3Value;
      leftCode4Value = fromCode4Value;      

      rightSystemName = toSystemName;  
      rightOrgCode = toOrgCode;  
      rightCodeDesc = toCodeDesc;
      rightCode1Name = toCode1Name;   
      rightCode2Name = toCode2Name;     
      rightCode3Name = toCode3Name;  
      rightCode4Name = toCode4Name;
      rightCode1Value = "";
      rightCode2Value = "";
      rightCode3Value = "";
      rightCode4Value = "";
    }
    else
    {
      leftSystemName = toSystemName;  
      leftOrgCode = toOrgCode;  
      leftCodeDesc = toCodeDesc;
      leftCode1Name = toCode1Name;   
      leftCode2Name = toCode2Name;     
      leftCode3Name = toCode3Name;  
      leftCode4Name = toCode4Name;
      leftCode1Value = "";
      leftCode2Value = "";
      leftCode3Value = "";
      leftCode4Value = "";
      
      rightSystemName = fromSystemName;
      rightOrgCode = fromOrgCode;
      rightCodeDesc = fromCodeDesc;
      rightCode1Name = fromCode1Name;
      rightCode2Name = fromCode2Name;
      rightCode3Name = fromCode3Name;
      rightCode4Name = fromCode4Name;      
      rightCode1Value = fromCode1Value;
      rightCode2Value = fromCode2Value;
      rightCode3Value = fromCode3Value;
      rightCode4Value = fromCode4Value;      
    }
    YFS_Xref_Mapping xrefMapping = null;
    String toCode1Value=null, toCode2Value=null, toCode3Value=null, toCode4Value = null;
    // Mapping type C takes the configured constants and makes no database lookup; any other type
    // looks up a mapping row.
    if(mappingType.equals("C"))
    {
      //Use constants for new values
      toCode1Value = constant1Value;
      toCode2Value = constant2Value;
      toCode3Value = constant3Value;
      toCode4Value = constant4Value;      
    }
    else
    {
      PLTQueryBuilder pltQueryBuilder = null;
      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      // System, organization and code description always bind left to the FROM columns and right
      // to the TO columns, matching the orientation chosen above.
      pltQueryBuilder.appendString("FROM_SYSTEM_NAME", "=", leftSystemName);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("FROM_ORGANIZATION_CODE", "=", leftOrgCode);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("FROM_CODE_DESCRIPTION", "=", leftCodeDesc);
      pltQueryBuilder.appendAND();

      pltQueryBuilder.appendString("TO_SYSTEM_NAME", "=", rightSystemName);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("TO_ORGANIZATION_CODE", "=", rightOrgCode);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("TO_CODE_DESCRIPTION", "=", rightCodeDesc);      
      
      if(inputSide.equals("LEFT")) 
      {
        // A code slot adds a condition only when its name is configured. A non-blank input value
        // must equal the column, while a blank one matches rows where TRIM of the column IS NULL.
        if(!leftCode1Name.trim().equals(""))
        {
          if(!leftCode1Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("FROM_CODE1_VALUE", "=", leftCode1Value);  
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(FROM_CODE1_VALUE) IS NULL");
          }
        }
      
        if(!leftCode2Name.trim().equals(""))
        {
          if(!leftCode2Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("FROM_CODE2_VALUE", "=", leftCode2Value);
          }
          else
          {
            pltQueryBuilder.append(" AND TRIM(FROM_CODE2_VALUE) IS NULL");
          }
        }      
        if(!leftCode3Name.trim().equals(""))
        {
          if(!leftCode3Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("FROM_CODE3_VALUE", "=", leftCode3Value);  
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(FROM_CODE3_VALUE) IS NULL");
          }
        }
        if(!leftCode4Name.trim().equals(""))
        {
          if(!leftCode4Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("FROM_CODE4_VALUE", "=", leftCode4Value);
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(FROM_CODE4_VALUE) IS NULL");
          }
        }
      }
      else
      {
        //Now come from code values on right side
        if(!rightCode1Name.trim().equals(""))
        {
          // On the RIGHT side the input values sit in the TO columns, so the same slot rules apply
          // to TO_CODEn_VALUE.
          if(!rightCode1Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("TO_CODE1_VALUE", "=", rightCode1Value);
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(TO_CODE1_VALUE) IS NULL");
          }
        }
        if(!rightCode2Name.trim().equals(""))
        {
          if(!rightCode2Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("TO_CODE2_VALUE", "=", rightCode2Value);
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(TO_CODE2_VALUE) IS NULL");
          }
        }
        if(!rightCode3Name.trim().equals(""))
        {
          if(!rightCode3Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("TO_CODE3_VALUE", "=", rightCode3Value);
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(TO_CODE3_VALUE) IS NULL");
          }
        }
        if(!rightCode4Name.trim().equals(""))
        {
          if(!rightCode4Value.trim().equals(""))
          {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("TO_CODE4_VALUE", "=", rightCode4Value);
          }
          else
          {
            pltQueryBuilder.append("AND TRIM(TO_CODE4_VALUE) IS NULL");
          }
        }
      }//end of Else to Append 4 codes
      
      //Pick up the right value if there is a match based on from and to combination on left and right
      xrefMapping = YFS_Xref_MappingDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
      // selectWithWhere yields a single mapping object or null. On a match, each slot with a
      // configured to-code name takes the trimmed value from the side opposite the input: TO
      // columns for LEFT, FROM columns for RIGHT.
      if (xrefMapping != null)
      {
        if(inputSide.equals("LEFT")) //then from is on left and to is on right
        {
          if(!toCode1Name.trim().equals(""))
          {
            toCode1Value = xrefMapping.getTo_Code1_Value().trim();
          }
          if(!toCode2Name.trim().equals(""))
          {
            toCode2Value = xrefMapping.getTo_Code2_Value().trim();
          }
          if(!toCode3Name.trim().equals(""))
          {
            toCode3Value = xrefMapping.getTo_Code3_Value().trim();
          }
          if(!toCode4Name.trim().equals(""))
          {
            toCode4Value = xrefMapping.getTo_Code4_Value().trim();
          }
        }
        else 
        {
          if(!toCode1Name.trim().equals(""))
          {
            toCode1Value = xrefMapping.getFrom_Code1_Value().trim();
          }
          if(!toCode2Name.trim().equals(""))
          {
            toCode2Value = xrefMapping.getFrom_Code2_Value().trim();
          }
          if(!toCode3Name.trim().equals(""))
          {
            toCode3Value = xrefMapping.getFrom_Code3_Value().trim();
          }
          if(!toCode4Name.trim().equals(""))
          {
            toCode4Value = xrefMapping.getFrom_Code4_Value().trim();
          }         
        }
      }
      else if(defaultValueFlag.equals("Y"))
      {
        // No matching record to be found so check for default values
        if(!toCode1Name.trim().equals(""))
        {
          // With no matching row, defaults apply only when the default value flag is exactly 'Y'.
          // Otherwise the target values stay null and the attributes are left as they were.
          toCode1Value = default1Value;
        }
        if(!toCode2Name.trim().equals(""))
        {
          toCode2Value = default2Value;
        }
        if(!toCode3Name.trim().equals(""))
        {
          toCode3Value = default3Value;
        }
        if(!toCode4Name.trim().equals(""))
        {
          toCode4Value = default4Value;
        }
      }
    }//end of else for was not a constant based values     
    // A null value means nothing was resolved for the slot, so the attribute is not touched.
    // Otherwise the value goes to the new attribute name when one is configured, keeping the
    // original attribute. Without a new name it overwrites the original attribute. An empty string
    // is still written.
    if(null != toCode1Value)
    {
      if(!attr1NewName.trim().equals(""))
      {
        currElem.setAttribute(attr1NewName, toCode1Value);
      }
      else if(!attr1Name.trim().equals(""))
      {
        currElem.setAttribute(attr1Name, toCode1Value);
      }                        
    }
    if(null != toCode2Value)
    {
      if(!attr2NewName.trim().equals(""))
      {
        currElem.setAttribute(attr2NewName, toCode2Value);
      }
      else if(!attr2Name.trim().equals(""))
      {
        currElem.setAttribute(attr2Name, toCode2Value);
      }                        
    }
    if(null != toCode3Value)
    {
      if(!attr3NewName.trim().equals(""))
      {
        currElem.setAttribute(attr3NewName, toCode3Value);
      }
      else if(!attr3Name.trim().equals(""))
      {
        currElem.setAttribute(attr3Name, toCode3Value);
      }                        
    }
    if(null != toCode4Value)
    {
      if(!attr4NewName.trim().equals(""))
      {
        currElem.setAttribute(attr4NewName, toCode4Value);
      }
      else if(!attr4Name.trim().equals(""))
      {
        currElem.setAttribute(attr4Name, toCode4Value);
      }                        
    }
    return true;
  }

  /**
   * Follows a slash-separated path below inCurrElem, where each segment may match several
   * children. Every child with the current tag is searched, and at the last segment
   * transformXmlAttr runs on each match. Example: 'OrderLines/OrderLine' visits every OrderLines
   * child and transforms every OrderLine inside them.
   */
  private boolean searchAttrInXml(YFCElement inCurrElem,
                                 String inAttrLocn) {
    /*
  * Logic to find data
  */
    boolean locnFound = false;

    int charPos = inAttrLocn.indexOf('/');
    // A slash after the first character means more segments follow currNode, so the search
    // descends one level.
    if (charPos > 0) {
      String currNode = inAttrLocn.substring(0, charPos);
      String attrLocn = inAttrLocn.substring(charPos + 1);

      Iterator inIter = inCurrElem.getChildren();
      YFCElement currElem = null;
      while (inIter.hasNext()) {
        currElem = (YFCElement) inIter.next();
        if (currElem.getTagName().equals(currNode)) {
          // locnFound takes each matching child's result in turn, so the value returned is that of
          // the last matching child searched.
          locnFound = searchAttrInXml(currElem, attrLocn);
        }
      }
        // while
    }
    else {
      // Locate specific object
      String currNode = inAttrLocn;

      /*
    * Iterate over the children and find the associated objects
    */
      Iterator inIter = inCurrElem.getChildren();
      YFCElement currElem = null;
      while (inIter.hasNext()) {
        currElem = (YFCElement) inIter.next();
        if (currElem.getTagName().equals(currNode)) {
          // The location counts as found as soon as any child carries the final tag, whatever
          // transformXmlAttr then returns for it.
          locnFound = true;
          transformXmlAttr(currElem);
        }
      } // End of while
    } // End if
    return locnFound;
  } // End of searchAttrInXml.

  /**
   * Removes at most one leading and one trailing slash, so '/Order/OrderLine/' becomes
   * 'Order/OrderLine'. Because charAt is called at index 0 and at the last index, an empty string
   * or a lone slash throws StringIndexOutOfBoundsException.
   */
  private String cleanLocation(String inLocn) {

    if (inLocn.charAt(0) == '/') {
      inLocn = inLocn.substring(1);
    }
    int endPos = inLocn.length() - 1;
    if (inLocn.charAt(endPos) == '/') {
      inLocn = inLocn.substring(0, endPos);
    }
    return inLocn;
  }

  /**
  * @dc.metadata name="XREFENGINE.MODIFYXREFERENCEVALUE.For" value="YIFXrefEngine"
  * @dc.metadata name="XREFENGINE.MODIFYXREFERENCEMAPPING.For" value="YIFXrefEngine"
  */
  public Document modifyXReferenceValue(YFSEnvironment env, Document inDoc) throws YFCException {
    // The entity name passed here becomes both the record tag the input must use and the suffix of
    // the API names, such as createXrefValue or listXrefValue.
    return modifyXReference(env, inDoc, "XrefValue");
  }
  public Document modifyXReferenceMapping(YFSEnvironment env, Document inDoc) throws YFCException {
    // Same flow as modifyXReferenceValue for XrefMapping records, calling APIs such as
    // modifyXrefMapping or deleteXrefMapping.
    return modifyXReference(env, inDoc, "XrefMapping");
  }
  /*
  * Applies the root's Action to each child record of the given entity.
  */

  private Document modifyXReference(YFSEnvironment env, Document inDoc, String entityName) throws YFCException
  {
    // Declared outside the try so the finally block can close it on every path.
    YFSContext ctx1 = null;
    try
    {
      if (!(env instanceof YFSContext)) 
      {
        throw new YFCException("Input YFSEnvironment is not an instance of YFSContext.");
      }
      YFSContext ctx = (YFSContext) env;
      YFCElement rootElem = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
      YFCDocument outDoc = null;
      
      Iterator recordIter = rootElem.getChildren();
      // A missing Action reads as an empty string. That falls into the non-LIST branch and matches
      // none of its actions.
      String actionCode = getAttrValue(rootElem, "Action");
      // Both public callers pass one of these two names, so this guard only comes into play for
      // new callers.
      if (entityName.equals("XrefValue")
         ||  entityName.equals("XrefMapping")) {
         //OK
      }
      else {
         throw new YFCException("EntityName should be either XrefValue or XrefMapping.");
      }

      /*
      * Create context, and get entityApi.
      */
      ctx1 = new YCPContext("YFS", "YFS");
      YFCDocument inApiDoc = null;
      // The APIs run on ctx1, a context created here instead of the caller's environment; this
      // method commits and closes it itself.
      YCPEntityApi entityApi = YCPEntityApi.getInstance();
      YFCElement recordElem = null;
      /*
      * Now iterate over elements.
      */
      if (actionCode.equals("LIST")) 
      {      
        // LIST uses only the first child record, which must carry the entity tag. Later children
        // are ignored and nothing is committed.
        if (recordIter.hasNext()) {
          recordElem = (YFCElement)recordIter.next();
          if (recordElem.getTagName().equals(entityName)) {
            // OK.
          }
          else {
            throw new YFCException("EntityName should be same as record tagname.");
          }
          // Each record is reparsed from its string form so the API receives a standalone document
          // whose root is that record.
          inApiDoc = YFCDocument.parse(recordElem.getString());
          cat.debug("inApiDoc=" + inApiDoc.getString());
          outDoc = entityApi.invoke(ctx1, "list" + entityName, inApiDoc);
        }
      }
      else 
      {      
        while (recordIter.hasNext()) {
          recordElem = (YFCElement)recordIter.next();
          // Children with another tag are skipped here, unlike the LIST branch, which rejects
          // them.
          if (recordElem.getTagName().equals(entityName)) {
          }
          else {
            continue;
          }
          inApiDoc = YFCDocument.parse(recordElem.getString());                       
          cat.debug("inApiDoc=" + inApiDoc.getString());
          // An Action other than CREATE, MODIFY or DELETE invokes nothing for the record.
          if (actionCode.equals("CREATE")) {
            outDoc = entityApi.invoke(ctx1, "create" + entityName, inApiDoc);
          }
          else if (actionCode.equals("MODIFY")) {
            outDoc = entityApi.invoke(ctx1, "modify" + entityName, inApiDoc);
          }
          else if (actionCode.equals("DELETE")) {
            outDoc = entityApi.invoke(ctx1, "delete" + entityName, inApiDoc);
          }
        }
        // One commit after the loop covers every record processed. An exception before it skips
        // the commit and goes to the wrapping catch.
        ctx1.commit();
      }
    // Only the output of the last API call is returned; null means no call was made, as with an
    // unknown Action or no matching records.
    if (outDoc == null) return null;

    return(outDoc.getDocument());

    }// END TRY
    catch(Exception e)
    {
      throw new YFCException(e,"Exception in processData()");
    }
    finally
    {
      // Closes ctx1 whether the calls and commit succeeded or threw.
      if (ctx1 != null) {
        ctx1.close();
      }
    }
  }

  /**
   * Returns the attribute value, or an empty string when the attribute is absent, so callers can
   * compare and trim without null checks.
   */
  private String getAttrValue(YFCElement inElem, String attrName)
  {
    String attrValue = inElem.getAttribute(attrName);
    if(attrValue != null)
    {
      return attrValue;
    }
    return "";
  }  


}

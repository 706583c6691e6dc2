/*
 * Answers the getPersonInfoList request. It checks that the input root is PersonInfo, resolves the
 * output template, then either loads one person-info record by PersonInfoKey or lists the records
 * that match a where clause built from the input's attributes. Each record is rendered through the
 * template's PersonInfo element into a PersonInfoList document. The ctx field is set at the start
 * of each call and read by the helper methods, so they depend on getPersonInfoList having run
 * first. A separate static helper runs a single-record query inside a pushed pool partition.
 */
package com.pelmevel.ycp.business;

import com.obbenor.woodstock.util.frame.colony.xapi.ColonyApiHelper;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @see <{api name="getPersonInfoList" desc="" objectType="YFS_Person_Info" }>
 *      <IN> <PersonInfo Address1="" Address2="" Address3="" AddressLine1=""
 *      AddressLine2="" AddressLine3="" AddressLine4="" AddressLine5=""
 *      AddressLine6="" BusinessPhoneNumber="" City="" Country=""
 *      DayFaxDetails="" DayFaxExtension="" DayFaxNo="" DayFaxTimeFrom=""
 *      DayFaxTimeTo="" DayFaxZoneID="" DayPhoneDetails=""
 *      DayPhoneExtension="" DayPhoneTimeFrom="" DayPhoneTimeTo=""
 *      DayPhoneZoneID="" DayTimeEMailID="" EMailDetails="" EMailID=""
 *      EveningFaxDetails="" EveningFaxExtension="" EveningFaxNo=""
 *      EveningFaxTimeFrom="" EveningFaxTimeTo="" EveningFaxZoneID=""
 *      EveningPhoneDetails="" EveningPhoneExtension="" EveningPhoneTimeFrom=""
 *      EveningPhoneTimeTo="" EveningPhoneZoneID="" EveningTimeEMailID=""
 *      FirstName="" HttpUrl="" LastName="" Latitude="" Longitude="" MiddleName=""
 *      MobilePhoneNo="" Name="" PersonID="" PersonInfoKey=""
 *      PreferredShipAddress="" PrimaryServiceGrade=""
 *      SecondaryEMailDetails="" SecondaryEMailID="" State=""
 *      Title="" ZipCode=""> <Extn/> </PersonInfo> </IN> <OUT/> {api/} >
 */
/*
 *Module: api.getPersonInfoList
 *The api is used to get the Person Information availble in the system.
 */
public class YCPGetPersonInfo implements PLTLiterals, PLTConstants, PLTErrorCodes {
    public YCPGetPersonInfo() {
        super();
    }

    /**
     * Shared logger; it also times each getPersonInfoList call under the API name.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPGetPersonInfo.class);

    /**
     * Set on each entry to getPersonInfoList and read by the query and template helpers; it stays
     * null until that method has run.
     */
    YFSContext ctx = null;

    /**
     * Used both as the timer label and as the key for the output template lookup.
     */
    public String sAPIName = "getPersonInfoList";

    public YFCDocument getPersonInfoList(YFSContext oEnv, YFCDocument inpDoc) {
        // The timer starts before validation and is closed in the finally block, so failing calls
        // are timed too.
        cat.beginTimer(sAPIName);
        ctx = oEnv;
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inpDoc));
        try {
            // validate input xml
            validateGetPersonInfoListInputXML(inpDoc);
            ColonyApiHelper.extractExtraFacts(ctx, inpDoc);
            YFCElement input = inpDoc.getDocumentElement();
            // The template is resolved before any query, so a missing template fails with YFS10379
            // without touching the database.
            YFCElement templateRootNode = getOutputTemplateElement(inpDoc);
            YFCDocument outDoc = YFCDocument.createDocument("PersonInfoList");
            // The presence of the PersonInfoKey attribute, not its value, picks the key lookup;
            // all other input attributes are ignored on that path.
            if (input.hasAttribute("PersonInfoKey")) {
                // get the PersonInfo details if PersonInfoKey is given
                getPersonInfoWithPK(input, outDoc, templateRootNode);
            } else {
                // else get it from WhereClause
                getPersonInfoWithWhere(input, outDoc, templateRootNode);
            }
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("output:" + outDoc.getDocumentElement().toString());
            }
            return outDoc;
        } finally {

            cat.endTimer(sAPIName);
        }

    }

    /**
     * A key with no matching record fails with YCP0045 carrying the key. The record is rendered
     * only when the template has a PersonInfo child, and TotalNumberOfRecords is set to 1 when the
     * template root asks for it.
     */
    private void getPersonInfoWithPK(YFCElement input, YFCDocument outDoc, YFCElement templateRootNode) {
        YFS_Person_Info oPerson = YFS_Person_InfoDBHome.getInstance().selectWithPK(ctx,
                input.getAttribute("PersonInfoKey"));
        if (YFCCommon.isVoid(oPerson)) {
            YFCException ex = new YFCException("YCP0045");
            ex.setAttribute("PersonInfoKey", input.getAttribute("PersonInfoKey"));
            throw ex;
        }
        YFCElement templateNode = templateRootNode.getChildElement("PersonInfo");
        YFCElement outNode = outDoc.getDocumentElement();
        if (!YFCCommon.isVoid(templateNode)) {
            YFCElement personInfoElement = oPerson.getXML(outDoc, templateNode);
            outNode.appendChild(personInfoElement);
        }

        if (templateRootNode.hasAttribute("TotalNumberOfRecords")) {
            outNode.setIntAttribute("TotalNumberOfRecords", 1);
        }
    }

    private void getPersonInfoWithWhere(YFCElement input, YFCDocument outDoc, YFCElement templateRootNode) {
        // The listing clause includes the order by clause; the count query below builds its own
        // clause without it.
        String aWhereClause = getWhereClause(input, false);
        // Set the Where Clause to dbObject
        YFCElement templateNode = templateRootNode.getChildElement("PersonInfo");
        YFCElement outNode = outDoc.getDocumentElement();
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
        // Without a PersonInfo template element no listing query is run at all, though the count
        // below may still be.
        if (!YFCCommon.isVoid(templateNode)) {
            // MaximumRecords defaults to 500, and zero or negative values also fall back to 500;
            // for example "0" gives 500 and "20" gives 20.
            int maxRecords = input.getIntAttribute("MaximumRecords", 500);
            maxRecords = (maxRecords > 0 ? maxRecords : 500);
            pltQueryBuilder.append(aWhereClause);
            List personInfoList = YFS_Person_InfoDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, maxRecords);
            Iterator i = personInfoList.iterator();
            while (i.hasNext()) {
                YFS_Person_Info person = (YFS_Person_Info) i.next();
                YFCElement personInfoElement = person.getXML(outDoc, templateNode);
                // Records for which getXML yields null are skipped, so fewer elements than fetched
                // rows can appear.
                if (personInfoElement != null) {
                    outNode.appendChild(personInfoElement);
                }
            }
        }
        // The count ignores MaximumRecords, so TotalNumberOfRecords can exceed the number of
        // PersonInfo elements returned.
        if (templateRootNode.hasAttribute("TotalNumberOfRecords")) {
            // Set the Total Number of records
            String sCountWhereClause = getWhereClause(input, true);
            PLTQueryBuilder countpltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
            countpltQueryBuilder.append(sCountWhereClause);
            outNode.setAttribute("TotalNumberOfRecords", YFS_Person_InfoDBHome.getInstance().countWithWhere(ctx,
                    countpltQueryBuilder));
        }
    }

    private void validateGetPersonInfoListInputXML(YFCDocument oInDoc) {
        cat.debug("begin validateGetPersonInListInputXML");
        // The root element must be named PersonInfo; otherwise YFS10363 is thrown with the
        // expected and the given root names.
        if ((oInDoc == null) || (oInDoc.getDocumentElement() == null)
                || (!oInDoc.getDocumentElement().getTagName().equals("PersonInfo"))) {
            YFCException ex = new YFCException("YFS10363");
            ex.setAttribute("Expected Root Node", "PersonInfo");
            ex.setAttribute("Given root Node", oInDoc.getDocumentElement().getTagName());
            throw ex;
        }
        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("PersonInfoKey"))) {
            return;
        }
        cat.debug("validateGetPersonInListInputXML returns");
    }

    private YFCElement getOutputTemplateElement(YFCDocument inpDoc) {
        cat.debug("Begin getOutputTemplateElement");
        Map bufParams = new HashMap();
        // The template is looked up by API name with the input document and an empty parameter
        // map.
        YFCDocument outTemplate = YCPTemplateManager.getInstance()
                .getAPITemplate(ctx, sAPIName, inpDoc, bufParams);
        if (outTemplate == null) {
            throw new com.pelmevel.yfc.util.YFCException("YFS10379", sAPIName);
        }
        YFCElement outTemplateRootNode = outTemplate.getDocumentElement();

        cat.debug("getOutputTemplateElement returns: " + outTemplateRootNode.toString());
        return outTemplateRootNode;
    }

    /*
     * Builds a where clause from the attributes of the given input xml and of
     * its Extn child. Attributes that do not match a database column are
     * ignored. Unless supressWhereClause is set, the order by clause is
     * appended as well.
     */
    private String getWhereClause(YFCElement input, boolean supressWhereClause) {
        // Conditions are joined by AND in the order the attribute key set yields them; the first
        // one opens with WHERE and each is wrapped in parentheses.
        cat.debug("Begin getWhereClause");

        String tableCode = YFS_Person_Info.getTableCode();
        boolean notFirst = false;
        StringBuffer sbuf = new StringBuffer();
        Set attributes = input.getAttributes().keySet();

        Iterator i = attributes.iterator();
        while (i.hasNext()) {
            String colXMLName = (String) i.next();
            // Get the corresponding column name for the where clause and
            // verify for
            // null
            String colName = YFS_Person_InfoDBHome.getInstance().getColumnName(colXMLName);

            // Attributes for which getColumnName gives a void name add nothing inside
            // addCondition, and notFirst is carried from call to call.
            notFirst = addCondition(input, tableCode, notFirst, sbuf, colXMLName, colName);
        }

        // Include/Exclude columns in Extn	
        YFCElement extnElement = input.getChildElement("Extn");

        if (extnElement != null) {
            Set exntAttributes = extnElement.getAttributes().keySet();
            Iterator itr = exntAttributes.iterator();

            while (itr.hasNext()) {
                String extnColXMLName = (String) itr.next();
                // Extn attributes are looked up with an Extn_ prefix; for example, Extn attribute
                // Foo maps through the name Extn_Foo.
                String extnColName = YFS_Person_InfoDBHome.getInstance().getColumnName("Extn_" + extnColXMLName);

                cat.verbose("Found extn column:" + extnColName + " for the extn input attribute:" + extnColXMLName);

                if (YFCCommon.isVoid(extnColName) == false) {
                    notFirst = addCondition(extnElement, tableCode, notFirst, sbuf, extnColXMLName, extnColName);
                }
            }
        }

        cat.debug("getWhereClause returns: " + sbuf.toString());
        // The order by clause is appended only for the listing query, since the count query passes
        // true here.
        if (supressWhereClause == false) {
            String sOrderBy = YFS_Person_InfoDBHome.getInstance().getOrderByClause(ctx, input);
            if (!YFCCommon.isVoid(sOrderBy)) {
                sbuf.append(" " + sOrderBy);
            }
        }
        return sbuf.toString();
    }

    /**
     * The value is upper-cased and compared against UPPER of the column, so single-value matches
     * ignore case. QryType defaults to EQ. Returns the updated notFirst flag so the next condition
     * knows whether to open with WHERE or AND.
     */
    private boolean addCondition(YFCElement input, String tableCode, boolean notFirst, StringBuffer sbuf,
            String colXMLName, String colName) {
        if (!com.pelmevel.yfc.util.YFCCommon.isVoid(colName)) {
            // get the
            // corresponding
            // value of the
            // coloum from
            // the input
            // value. If the
            // value is not
            // null then the
            // corresponding
            // condition
            // will be added
            // to the where
            // clause
            String colValue = input.getAttribute(colXMLName);
            colValue = colValue.toUpperCase();
            // A range query still needs a non-empty value in the attribute itself, because this
            // check gates every query type.
            if (!com.pelmevel.yfc.util.YFCCommon.isVoid(colValue)) {
                // get the value of the coloumn query type
                String colQueryType = input.getAttribute(colXMLName + "QryType");
                if (com.pelmevel.yfc.util.YFCCommon.isVoid(colQueryType))
                    colQueryType = "EQ";

                if (!com.pelmevel.yfc.util.YFCCommon.isVoid(colQueryType) || "BETWEEN".equals(colQueryType) || "VOID".equals(colQueryType)
                        || "DATERANGE".equals(colQueryType) || "NOTVOID".equals(colQueryType))
                {
                    // store current position of string buffer
                    int bufPosition = sbuf.length();
                    boolean addedCondition = true;
                    if ("BETWEEN".equals(colQueryType) || "DATERANGE".equals(colQueryType)) {
                        // BETWEEN and DATERANGE read the From and To variants of the attribute,
                        // e.g. FromCity and ToCity, and compare them unconverted against the plain
                        // column.
                        String colValue1 = input.getAttribute("From" + colXMLName);
                        String colValue2 = input.getAttribute("To" + colXMLName);
                        addedCondition = YFS_Person_InfoDBHome.addCondition(sbuf, colValue1, colValue2, colQueryType,
                                tableCode + "." + colName, "String");

                    } else
                    {
                        addedCondition = YFS_Person_InfoDBHome.addCondition(sbuf, colValue, colQueryType, "UPPER ("
                                + tableCode + "." + colName + ")", "String");

                    }

                    // now we just need to manipulate the buffer
                    // If nothing add, lets not add " AND ()" in the sbuf
                    if (notFirst && addedCondition) {
                        sbuf.insert(bufPosition, " AND ( ");
                        sbuf.append(" ) ");
                    } else if (addedCondition) {
                        sbuf.insert(bufPosition, " WHERE ( ");
                        sbuf.append(" ) ");
                        notFirst = true;
                    }
                }
            }
        }
        return notFirst;
    }

    /**
     * Pushes a pool partition, adds the parent entity's table name as a TableName fact, runs the
     * query, and pops the partition in finally so the partition stack is restored even when the
     * query fails.
     */
    public static YFS_Person_Info selectWithWhere(YFCDBContext ctx, YFCEntity parent, PLTQueryBuilder qb) {
        String partitionId = ctx.getPoolResolver().pushPartition("selectPersonInfo");
        try {
            ctx.getPoolResolver().addFact("TableName", parent.getTableName());
            return YFS_Person_InfoDBHome.getInstance().selectWithWhere(ctx, qb);
        } finally {
            ctx.getPoolResolver().popPartition(partitionId);
        }
    }
}

/*
 * Base for purge agents: it turns a criteria message into purge jobs, then runs each job by
 * deleting entities together with their audit records and logging what was removed. Both
 * job-building entry points and executeJob first call initialize, which reads live mode,
 * enterprise, lead days, document type and purge code from the message, loads the purge criteria
 * and opens the log file; closeFiles runs in a finally block afterwards. Concrete agents supply
 * purge and getPurgeJobs and reuse the shared state through getters. Lead-day helpers decide how
 * old a record must be before it may go, and in test mode every change is rolled back.
 */
package com.pelmevel.ycp.agent.server.purge;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyEnterpriseFilterContext;
import com.pelmevel.shared.dbclasses.YFS_AuditDBHome;
import com.pelmevel.shared.dbclasses.YFS_Audit_HeaderDBHome;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_EnterpriseDBHome;
import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.shared.dbi.YFS_Audit_Header;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Enterprise;
import com.pelmevel.shared.dbi.YFS_Purge_Criteria;
import com.pelmevel.shared.dbi.YFS_Purge_Criteria_Addnl;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.agent.server.YCPAbstractAgent;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSBeforePurgeUE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/*
 * Abstract base for all purge agents.
 */
public abstract class PLTAbstractPurgeAgent extends YCPAbstractAgent implements PLTPurgeConstants, PLTErrorCodes{

    public PLTAbstractPurgeAgent() {
	super();
    }

    /**
     * Runs one job after initialize has filled the agent state from the same message; called by
     * executeJob before any rollback.
     */
    public abstract void purge(YFSEnvironment env, Document message);

    /**
     * List of jobs for purge
     * 
     * @param env
     * @param criteria
     * @param lastMessageCreated
     * @return
     */
    public abstract List getPurgeJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated);

    /**
     * Order matters: initialize must precede purge so mode, criteria and log file are set, and the
     * rollback after purge is what keeps test runs from changing data. A SQLException is rethrown
     * unchecked as YFCException, and the log file is closed on every path.
     */
    public void executeJob(YFSEnvironment env, Document executionMessage) {
	try {
	    initialize(env, executionMessage);
	    purge(env, executionMessage);
	    if (!isLiveMode())
		// Rollback all test mode transactions
		((YFSContext) env).rollback();
	} catch (SQLException sqex) {
	    YFCException yex = new YFCException(sqex);
	    throw yex;
	} finally {
	    closeFiles();
	}
    }

    /**
     * Read once at class load from a JVM system property; when it is not true per Utils.isTrue,
     * the enterprise list is narrowed to the current colony.
     */
    private static final boolean processAllEnterprises = Utils.isTrue(System.getProperty("ProcessAllEnterprises"));
    /**
     * Builds job messages in one of three ways: with an enterprise code, the concrete agent's jobs
     * are stamped with the default attributes; with no enterprise and no previous message, one
     * copy of the criteria is made per enterprise, each carrying its own EnterpriseCode, so two
     * enterprises give two messages; with no enterprise but a previous message, null is returned.
     */
    public List getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated) {

	List purgeMessages = null;
	try {
	    initialize(env, criteria);
	    YFSContext oCtx = getYFSContext();

	    if (getEnterpriseCode() != null) {
		// Enterprise code is specified, so jobs come from the concrete agent.
		purgeMessages = getPurgeJobs(env, criteria, lastMessageCreated);
		if (purgeMessages != null) {
		    Iterator oIter = purgeMessages.iterator();
		    while (oIter.hasNext())
			setPurgeAttributes((Document) oIter.next());
		}
	    } else if (lastMessageCreated == null) {
		// If no instance is specified
		// Create one message for each defined Enterprise
		PLTQueryBuilder pltQryBuilder = null;
		List l;

		if (isPurgeForNetMarket()) {
		    // Use default Enterprise as filter
		    pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		    pltQryBuilder.appendString("ENTERPRISECODE", "=", "DEFAULT");
		    l = YFS_EnterpriseDBHome.getInstance().listWithWhere(oCtx, pltQryBuilder, Integer.MAX_VALUE);			
		} else {
		    // Read all Enterprise codes from the database
		    pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();			
		    l = YFS_EnterpriseDBHome.getInstance().listWithWhere(oCtx, pltQryBuilder, Integer.MAX_VALUE);
		    
		    if(!processAllEnterprises) {
			String colonyId = oCtx.getPoolResolver().getColonyId();
			l = ColonyEnterpriseFilterContext.filterEnterpriseList(oCtx , colonyId,  l);
		    } 


		}

		// Each new document deep-imports the whole criteria root, so every attribute of the input
		// travels with each per-enterprise message.
		purgeMessages = new ArrayList(l.size());
		YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);
		YFCElement elemCriteria = docCriteria.getDocumentElement();
		for (Iterator i = l.iterator(); i.hasNext();) {
		    YFS_Enterprise oEnterprise = (YFS_Enterprise) i.next();
		    YFCDocument newMessage = YFCDocument.createDocument();
		    newMessage.appendChild(newMessage.importNode(elemCriteria, true));
		    newMessage.getDocumentElement().setAttribute("EnterpriseCode", oEnterprise.getEnterprisecode());
		    purgeMessages.add(newMessage.getDocument());
		}
	    }
	} finally {
	    closeFiles();
	}

	return purgeMessages;
    }

    /**
     * Extends the parent's lock key with the EnterpriseCode of the TransactionFilters child, or of
     * the root when that child is absent; a missing code appends an empty string, so jobs for
     * different enterprises lock separately.
     */
    protected String getLockParameters(Document inMessage) {

	StringBuffer sLockParams = new StringBuffer();
	sLockParams.append(super.getLockParameters(inMessage));

	if (inMessage != null) {
	    YFCElement inpRoot = YFCDocument.getDocumentFor(inMessage).getDocumentElement();
	    YFCElement root = inpRoot.getChildElement("TransactionFilters");
	    if (root == null)
		root = inpRoot;
	    if (root != null) {
		sLockParams.append(root.getAttribute("EnterpriseCode", ""));
	    }
	}

	return sLockParams.toString();
    }

    /**
     * Copies the attributes gathered by initialize (Live, LeadDays, DocumentType, PurgeCode and,
     * when set, EnterpriseCode) onto the root of an outgoing message, so a job repeats the
     * settings that produced it.
     */
    protected final void setPurgeAttributes(Document outMessage) {
	YFCDocument yfcDoc = YFCDocument.getDocumentFor(outMessage);
	yfcDoc.getDocumentElement().setAttributes(this.defaultAttribs);
    }

    /**
     * Rebuilt on every initialize call; also read by PrgCallUE for the Live flag and purge code.
     */
    private Hashtable defaultAttribs = null;

    /**
     * Settings are read from the TransactionFilters child when present, else from the root. The
     * order of steps matters: loadPurgeCriteria needs enterprise, document type and lead days
     * already set, and openFiles needs the loaded criteria.
     */
    protected final void initialize(YFSEnvironment env, Document message) {

	YFCDocument docMessage = YFCDocument.getDocumentFor(message);
	YFCElement inpRoot = docMessage.getDocumentElement();
	YFCElement root = inpRoot.getChildElement("TransactionFilters");

	if (root == null)
	    root = inpRoot;

	this.defaultAttribs = new Hashtable();

	setYFSContext(env);
	// A missing Live attribute yields false here, so such a run is treated as test mode and rolled
	// back by executeJob.
	setLiveMode((root.getBooleanAttribute("Live")));
	if (isLiveMode()) {
	    defaultAttribs.put("Live", "Y");
	} else {
	    defaultAttribs.put("Live", "N");
	}

	// Set enterprise
	setEnterpriseCode(root.getAttribute("EnterpriseCode"));
	if (getEnterpriseCode() != null) {
	    // Set enterprise. So use only enterprise specific transactions
	    defaultAttribs.put("EnterpriseCode", getEnterpriseCode());
	}

	// Set days
	setLeadDays(root.getIntAttribute("LeadDays"));
	defaultAttribs.put("LeadDays", Integer.toString(getLeadDays()));

	setDocumentType(root.getAttribute("DocumentType"));

	// Agents that do not purge by document type get a single space, so lookups keyed on document
	// type still receive a non-null value.
	if (!isPurgeForDocumentType()) {
	    setDocumentType(" ");
	}

	// For document-type purges a blank or missing type is rejected with YCP0046 before any
	// criteria are loaded.
	if (isPurgeForDocumentType() && (YFCObject.isVoid(getDocumentType()))) {
	    YFCException ex = new YFCException("YCP0046");
	    ex.setAttribute("DocumentType", "");
	    throw ex;
	}

	defaultAttribs.put("DocumentType", getDocumentType());

	//If PurgeCode is not specified in the input document, set it to API_NAME
	String sPurgeCode = root.getAttribute("PurgeCode", getApiName());
	defaultAttribs.put("PurgeCode", sPurgeCode);

	loadPurgeCriteria(sPurgeCode);

	openFiles();

	// Get an agent level statistics context.
	oStatCtx = YFCStatisticsContextFactory.getContext();

    }

    private YFCStatisticsContext oStatCtx = null;

    /**
     * Stays null when logging is off or the file could not be opened; logPurgeData checks for null
     * before writing.
     */
    private PrintWriter out = null;

    /**
     * Opens the purge log only when the criteria ask for it. If resolving variables leaves the
     * configured name unchanged, the file goes under the yfs.purge.path directory; otherwise the
     * resolved name is used as given. A mode suffix is added, so directory logs plus name purge in
     * live mode gives logs/purge.Live. The file is opened for append, and an open failure leaves
     * out null so logging is skipped.
     */
    private void openFiles() {

	if (!_oPurge.getWrite_To_Log().equalsIgnoreCase("Y"))
	    return;

	String sLogPath = YFSSystem.getProperty("yfs.purge.path");
	if (!YFCUtils.isVoid(sLogPath))
	    sLogPath = sLogPath.trim();

	StringBuffer sRunFName = new StringBuffer();
	String origFileName = _oPurge.getLog_File_Name().trim();
	String tranFileName = YFCVariableResolver.getResolvedString(origFileName);
	if (YFCCommon.equals(origFileName, tranFileName)) {
	    sRunFName.append(sLogPath);
	    sRunFName.append(File.separator);
	    sRunFName.append(origFileName);
	} else {
	    new File(tranFileName);
	    sRunFName.append(tranFileName);
	}
	sRunFName.append(".");
	sRunFName.append(getRunMode());

	try {
	    out = new PrintWriter(new FileOutputStream(sRunFName.toString(), true));
	} catch (Exception e) {
	    out = null;
	}
    }

    protected final void closeFiles() {

	if (null != out)
	    out.close();

    }

    /**
     * Supplies the log file suffix, matching the Live attribute in use.
     */
    private String getRunMode() {
	if (isLiveMode())
	    return ("Live");
	else
	    return ("Test");
    }

    /**
     * Loads the document parameters for the current document type.
     */
    private YFS_Document_Params getDocument() {
	// Selects the document parameters row for the current document type and throws YFS10367 with
	// that type when no row matches.
	YFS_Document_Params oDocument = null;
	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

	pltQryBuilder.appendString("DOCUMENT_TYPE","=",getDocumentType());		

	oDocument = YFS_Document_ParamsDBHome.getInstance().selectWithWhere(getYFSContext(), pltQryBuilder);		

	if (oDocument == null) {
	    throw new YFCException("YFS10367", getDocumentType());
	}

	return oDocument;
    }

    /**
     * Purge criteria for the current run, loaded in initialize; openFiles reads its log settings.
     */
    protected YFS_Purge_Criteria _oPurge = null;

    /**
     * Lead days given in the message take priority; only zero falls back to the lead days
     * configured on the criteria.
     */
    protected void loadPurgeCriteria(String sPurgeCode) {

	_oPurge = getPurgeCriteria(getEnterpriseCode(), getDocumentType(), sPurgeCode);
	if (getLeadDays() == 0)
	    setLeadDays((int) _oPurge.getLead_Days());

    }

    /**
     * The lookup buffer is built from the agent's current enterprise code and document type set by
     * initialize; only sPurgeCode is taken from the arguments.
     */
    public YFS_Purge_Criteria getPurgeCriteria(String sEnt, String sDocType, String sPurgeCode) {
	YFCDataBuf dummy = new YFCDataBuf();
	dummy.append("EnterpriseCode", getEnterpriseCode());
	if (getDocumentType() != null) {
	    dummy.append("DocumentType", getDocumentType());
	}
	return YFSBaseRuleManager.getPurgeCriteriaRules(getYFSContext(), dummy, sPurgeCode);
    }

    /**
     * Looks up a getTableCode method by reflection; any failure along the way yields the text
     * Unknown.
     */
    private String getTableCode(Object aDBObject) {

	String sTableName = null;
	try {
	    Class entity = aDBObject.getClass();
	    Method m = entity.getMethod("getTableCode");
	    sTableName = (String) m.invoke(entity);
	} catch (Exception ex) {
	    sTableName = "Unknown";
	}

	return sTableName;
    }

    /**
     * Return the base class name. The passed name could contain the package
     * path
     */
    private String basename(String sClassName) {
	// Keeps the last dot-separated token, so a.b.OrderImpl becomes OrderImpl; a name with no
	// tokens is returned as passed.
	StringTokenizer t = new StringTokenizer(sClassName, ".");
	String sToken = null;
	while (t.hasMoreTokens()) {
	    sToken = t.nextToken();
	}
	if (sToken != null)
	    return sToken;

	return sClassName;
    }

    private String getTableName(YFCEntity aDBObject) {

	// Strips the package and the text from the last Impl onward, so a class OrderImpl gives Order.
	String tableName = basename(aDBObject.getClass().getName());
	int iIndex = tableName.lastIndexOf("Impl");
	return tableName.substring(0, iIndex);
    }

    /**
     * The log file format needs to be such that the fields must be sorted alphaetically. We need to do this because there are multiple transactions that write on to the log file at the same time. We expect to maintain order here. 
     * @param root assumed to be present in the Purge doc
     */
    protected void logPurgeData(YFCElement root) {
	// Each Purge element becomes one line: the table name followed directly by the remaining
	// attribute values in key-sorted order, each ending in a bar. For example table T with
	// attributes B=2 and A=1 gives T1|2|. TableName is removed first so it is not sorted in with
	// the values.
	YFCNodeList nlPurgedRecs = root.getElementsByTagName("Purge");
	for (int i = 0; i < nlPurgedRecs.getLength(); i++) {
	    YFCElement ePurge = (YFCElement) nlPurgedRecs.item(i);
	    String sTableName = ePurge.getAttribute("TableName");
	    ePurge.removeAttribute("TableName"); //We don't want this sorted alphabetically
	    StringBuffer msg = new StringBuffer(sTableName);
	    Map attrs = ePurge.getAttributes();
	    String keys[] = (String[]) attrs.keySet().toArray(new String[0]);
	    //Need to sort the collection
	    Arrays.sort(keys);
	    for (int j = 0; j < keys.length; j++) {
		msg.append(attrs.get(keys[j]));
		msg.append('|');
	    }
	    if (out!=null)
	    	out.println(msg);
	}
    }

    /**
     * Implements parent-child logic. 
     */
    protected void purge(YFSEnvironment env, List listOfDbObjects){
	// Every element must be a YFCEntity; each one goes through the single-entity purge, including
	// its audit handling.
	for(Iterator i=listOfDbObjects.iterator();i.hasNext();){
	    purge(env,(YFCEntity)i.next());
	}

    }

    /**
     * Purges the entity together with its audit and audit header records.
     * @param env
     * @param obj
     */
    protected void purge(YFSEnvironment env, YFCEntity obj) {
	try{
	    //Initialize doc to pass to purge method of the dbobject
	    YFCDocument doc = YFCDocument.createDocument("PurgedRecords");
	    YFCElement root = doc.getDocumentElement();
	    // Delete audit and audit_header if applicable
	    // We need the TABLE_NAME element to filter them out
	    if (!((Object)obj instanceof YFS_Audit_Header) && !(obj instanceof YFS_Audit) && (obj.getAuditReferences().length!=0)) {
		purgeAuditHeader(env, obj);
		purgeAudit(env, obj);
	    }	

	    // Transaction auditing is switched off so deleting the entity does not write new audit
	    // rows; the finally block switches it back on whatever its earlier state.
	    if (env instanceof YFSContext) {
		YFSContext oCtx = (YFSContext) env;
		if (oCtx != null && oCtx.isTranAuditRequired()) 
		    oCtx.setTranAuditRequired(false);		    		
	    }

	    // The entity fills the PurgedRecords root with Purge elements describing the removed rows,
	    // which logPurgeData then writes out.
	    obj.purge(doc,root); 
	    //The purge method also sets attribute TableName; logPurgeData removes it
	    //Log informaton
	    logPurgeData(root);
	}finally{    		    	
	    if (env instanceof YFSContext) {
		YFSContext oCtx = (YFSContext) env;
		oCtx.setTranAuditRequired(true);
	    }
	}	
    }

    /**
     * 
     * @param env
     * @param obj
     */
    private void purgeAudit(YFSEnvironment env, YFCEntity obj) {
	// Finds audit rows whose TABLE_NAME matches the entity's table code and whose TABLE_KEY
	// matches its primary key, then purges them through the list purge.
	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

	pltQryBuilder.appendString("TABLE_NAME","=",obj.getDBHomeInstance().getTableCode());
	pltQryBuilder.appendAND().appendString("TABLE_KEY","=",obj.getPrimaryKey());

	YFSContext oCtx = (YFSContext) env;
	// A partition is pushed with a TableName fact so the pool resolver can route the audit query;
	// popping it in finally keeps the resolver stack balanced even when the purge fails.
	String partitionId = oCtx.getPoolResolver().pushPartition("purgeAudit");
	String tableName = obj.getDBHomeInstance().getTableCode();	    
	try {
	    oCtx.getPoolResolver().addFact("TableName", tableName);	    
	    List listofDbObjects = YFS_AuditDBHome.getInstance().listWithWhere(oCtx,pltQryBuilder,Integer.MAX_VALUE);		

	    purge(env,listofDbObjects);    	
	}
	finally {
	    oCtx.getPoolResolver().popPartition(partitionId);
	}
    }

    /**
     * 
     * @param env
     * @param obj
     */
    private void purgeAuditHeader(YFSEnvironment env, YFCEntity obj) {
	// Same lookup and routing as purgeAudit but against audit headers; purge calls this before
	// purgeAudit.
	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

	pltQryBuilder.appendString("TABLE_NAME","=",obj.getDBHomeInstance().getTableCode());
	pltQryBuilder.appendAND().appendString("TABLE_KEY","=",obj.getPrimaryKey());

	YFSContext oCtx = (YFSContext) env;
	String partitionId = oCtx.getPoolResolver().pushPartition("purgeAuditHeader");

	String tableName = obj.getDBHomeInstance().getTableCode();		
	try {
	    oCtx.getPoolResolver().addFact("TableName", tableName);	
	    List listofDbObjects = YFS_Audit_HeaderDBHome.getInstance().listWithWhere(oCtx,pltQryBuilder,Integer.MAX_VALUE);	    
	    purge(env,listofDbObjects);
	} finally {
	    oCtx.getPoolResolver().popPartition(partitionId);
	}
    }

    /**
     * 
     * The number of days old for which the data is to be taken.
     */
    private int _iLeadDays = 0;

    protected void setLeadDays(int iLeadDays) {
	_iLeadDays = iLeadDays;
    }

    protected int getLeadDays() {
	return _iLeadDays;
    }

    /**
     * Returns the start of the day lead-days before the database date; with 30 lead days the
     * cutoff is 30 days back. Zero lead days gives an offset of +1, the start of tomorrow.
     */
    protected YFCDate getPurgeUntilDate(YFSContext ctx) {
	YFCDate today = ctx.getDBDate();
	int offset = (-1) * getLeadDays();
	if (offset == 0)
	    offset++;
	return getOffsetDate(offset, today);
    }

    /**
     * Shifts by a signed day count and then moves to the start of that day, so times within a day
     * are dropped.
     */
    public YFCDate getOffsetDate(int iNumDays, YFCDate oTime) {
	YFCDate retDate = oTime.getNewDate(iNumDays);
	retDate.setBeginOfDay();		
	return retDate;
    }

    /**
     * Returns null when there is no criteria object, no additional criteria, or no entities, and
     * also when no additional criterion matches. Otherwise the largest matching additional lead
     * days plus the base lead days is added to oStartDate: additional 10 and base 30 give 40 days
     * after it, at the start of that day.
     */
    public YFCDate getDateFromPurgeCriteriaAdditional(YFS_Purge_Criteria oPurge, YFCDate oStartDate, List colYFCEntity){

	YFCDate oRetDate = null;

	//If additional purge criteria not specified/found, then return null
	if(oPurge==null || oPurge.getPurgeCriteriaAddnlList().size()<=0 || colYFCEntity==null || colYFCEntity.size()<=0)
	    return oRetDate;

	//If no additional lead days specified/found, then logically the return date is the same (null)
	int iLead = getLeadDaysFromAdditionalPurgeCriteria(colYFCEntity, oPurge.getPurgeCriteriaAddnlList());
	if(iLead==0) {
	    return oRetDate;
	}
	//Add the base lead days of the purge criteria
	iLead = (int) (iLead+oPurge.getLead_Days());
	oRetDate = getOffsetDate(iLead, oStartDate);
	
	return oRetDate;
    }

    /**
     * Groups entities and additional criteria by entity class name and returns the largest lead
     * days found over every class present in both groups; classes found in only one group add
     * nothing.
     */
    private int getLeadDaysFromAdditionalPurgeCriteria(List colYFCEntity, List colAdditionalPC){

	Map oEntityMap = getEntityMapByEntityClassName(colYFCEntity);
	Map oAdditionalPurgeCriteriaMap = getAdditionalPurgeCriteriaByEntityClassName(colAdditionalPC);

	//Figure out Maximum Lead Days
	int iMax = 0;
	for(Iterator itr = oAdditionalPurgeCriteriaMap.keySet().iterator();itr.hasNext();){
	    String sNextEntityClass = (String) itr.next();
	    List colObjsFromSameEntityClass = (List)oEntityMap.get(sNextEntityClass);
	    List colAddPurgeCriteriaForSameEntityClass = (List) oAdditionalPurgeCriteriaMap.get(sNextEntityClass);
	    if(colObjsFromSameEntityClass!=null && colAddPurgeCriteriaForSameEntityClass!=null){
		int iTemp = getMaxLeadDaysForEntityClassName(colObjsFromSameEntityClass, colAddPurgeCriteriaForSameEntityClass);
		if(iTemp>iMax){
		    iMax = iTemp;
		}
	    }
	}

	return iMax;
    }

    /**
     * Takes the largest lead days among criteria that at least one entity meets; criteria with
     * lower lead days are not checked once a larger match is found.
     */
    private int getMaxLeadDaysForEntityClassName(List colObjsFromSameEntityClass, List colAddPurgeCriteriaForSameEntityClass){
	//Do Later, for now assume equality of values
	int iMax = 0;
	for(Iterator itr = colAddPurgeCriteriaForSameEntityClass.iterator();itr.hasNext();){
	    YFS_Purge_Criteria_Addnl oPC = (YFS_Purge_Criteria_Addnl)itr.next();
	    if(oPC.getLead_Days()>iMax && isAdditionalPurgeCriteriaMet(oPC, colObjsFromSameEntityClass))
		iMax = (int) oPC.getLead_Days();
	}
	return iMax;
    }

    /**
     * A criterion is met when any entity's attribute, found by its XML name and read as a String,
     * equals the configured value; for example a Status criterion with value X is met if one
     * entity has Status X.
     */
    private boolean isAdditionalPurgeCriteriaMet(YFS_Purge_Criteria_Addnl oPC, List colObjsFromSameEntityClass){
	//Search iteratively, allowing multiple record from same class
	boolean b = false;
	for(Iterator itr = colObjsFromSameEntityClass.iterator();itr.hasNext();){
	    YFCEntity obj = (YFCEntity)itr.next();
	    //Do Later, for now - since all are strings
	    String sObjValueForattr = (String)obj.getAttrForXMLName(oPC.getPurge_Entity_Attr_Xml_Name());//This is string value
	    if(YFCCommon.equals(sObjValueForattr, oPC.getPurge_Entity_Attr_Value())){
		b = true;
		break;
	    }
	}

	return b;
    }

    /**
     * Maps each entity class name to the entities of that class, keeping their input order.
     */
    private Map getEntityMapByEntityClassName(List colYFCEntity){
	Map oMap = new HashMap();
	if(colYFCEntity!=null){
	    for(Iterator itr = colYFCEntity.iterator();itr.hasNext();){
		YFCEntity obj = (YFCEntity)itr.next();
		List temp = (List)oMap.get(obj.getEntityClassName());
		if(temp==null){
		    temp = new ArrayList();
		    oMap.put(obj.getEntityClassName(), temp);
		}
		temp.add(obj);
	    }
	}
	return oMap;
    }

    /**
     * Maps each purge entity class name to its additional criteria; a null list gives an empty
     * map.
     */
    private Map getAdditionalPurgeCriteriaByEntityClassName(List colAdditionalPC){
	Map oMap = new HashMap();
	if(colAdditionalPC!=null){
	    for(Iterator itr = colAdditionalPC.iterator();itr.hasNext();){
		YFS_Purge_Criteria_Addnl obj = ( YFS_Purge_Criteria_Addnl) itr.next();
		List temp = (List)oMap.get(obj.getPurge_Entity_Class_Name());
		if(temp==null){
		    temp = new ArrayList();
		    oMap.put(obj.getPurge_Entity_Class_Name(), temp);
		}
		temp.add(obj);
	    }
	}
	return oMap;
    }

    /**
     * 
     * @param oEnv
     * @param modifyts
     * @return
     */
    protected boolean canBePurgedBasedOnLeadDays(YFSContext oEnv, YFCDate modifyts)
    {
	return modifyts.lt(this.getPurgeUntilDate(oEnv), true);	
    }

    /**
     * Holds true until initialize reads the Live attribute from the message.
     */
    private boolean _bLiveMode = true;

    private void setLiveMode(boolean bLiveMode) {
	_bLiveMode = bLiveMode;
    }

    protected boolean isLiveMode() {
	return _bLiveMode;
    }

    private String _sEnterpriseCode = null;

    /**
     * Blank or null codes are stored as null, which getJobs uses to choose the all-enterprise
     * path.
     */
    private void setEnterpriseCode(String sEnterpriseCode) {
	if (!YFCUtils.isVoid(sEnterpriseCode))
	    _sEnterpriseCode = sEnterpriseCode;
	else
	    _sEnterpriseCode = null;
    }

    protected String getEnterpriseCode() {
	return _sEnterpriseCode;
    }

    private String _sDocumentType = null;

    private void setDocumentType(String sDocumentType) {
	_sDocumentType = sDocumentType;
    }

    protected String getDocumentType() {
	return _sDocumentType;
    }

    private YFSContext _oCtx = null;

    private void setYFSContext(YFSEnvironment env) {
	_oCtx = (YFSContext) env;
    }

    private YFSContext getYFSContext() {
	return _oCtx;
    }

    /**
     * Returns false here; an agent returning true makes getJobs list only the DEFAULT enterprise.
     */
    public boolean isPurgeForNetMarket() {
	return false;
    }

    /**
     * Returns false here; an agent returning true must receive a DocumentType in its message, or
     * initialize fails.
     */
    public boolean isPurgeForDocumentType() {
	return false;
    }

    /**
     * Builds a text clause of the form WHERE col= 'key' with the key trimmed and passed through
     * fixDBString; sMasterKey must not be null.
     */
    protected String getMasterClause(String sColName, String sMasterKey) {
	String sMasterClause = " WHERE ";

	sMasterClause += sColName;
	sMasterClause += "= '";
	sMasterClause += YFCEntityDBHome.fixDBString(sMasterKey.trim());
	sMasterClause += "' ";	

	return sMasterClause;
    }

    /**
     * Same condition as getMasterClause but as a query builder, with the trimmed key passed as a
     * value.
     */
    protected PLTQueryBuilder getMasterClausePS(String sColName, String sMasterKey) {
	PLTQueryBuilder pltQryBuilder =   PLTQueryBuilderHelper.createPLTQueryBuilder();

	pltQryBuilder.appendString(sColName,"=",sMasterKey.trim());		

	return pltQryBuilder;
    }

    /**
     * Invokes the before-purge user exit, if one is configured.
     */
    public void PrgCallUE(YFSContext oEnv, String sEntity, String sEntityKey) throws YFCException {

	YFSBeforePurgeUE ue = (YFSBeforePurgeUE) oEnv
		.getUserExit("yfs.ue.beforePurge.class");
	if (null != ue) {
	    try {
		YFCDocument ueInDoc = YFCDocument.createDocument("PurgeDetails");
		YFCElement root = ueInDoc.getDocumentElement();

		if (YFCUtils.equals((String) this.defaultAttribs.get("Live"), "Y")) {
		    root.setAttribute("Live", true);
		    root.setAttribute("PurgeMode", "-R");
		} else {
		    root.setAttribute("Live", false);
		    root.setAttribute("PurgeMode", "-T");
		}
		root.setAttribute("DocumentType", getDocumentType());
		root.setAttribute("EnterpriseCode", getEnterpriseCode());
		root.setAttribute("LeadDays", getLeadDays());
		root.setAttribute("PurgeCode", (String) this.defaultAttribs.get("PurgeCode"));
		root.setAttribute("Entity", sEntity);
		root.setAttribute("EntityKey", sEntityKey);
		ue.beforePurge(oEnv.getEnvironment(), ueInDoc.getDocument());
	    } catch (YFSUserExitException e) {
		YFCException ex = new YFCException(e, e.getMessage());
		ex.setAttribute("UserExit", "yfs.ue.beforePurge.class");
		throw ex;
	    } catch (Exception e) {
		YFCException ex = new YFCException(e, "YCP0076");
		throw ex;
	    }
	}
    }

    /**
     * Like getJobs, but always takes the jobs from the concrete agent whether or not an enterprise
     * code is set, and stamps each with the default attributes.
     */
    public List getJobsForPurge(YFSEnvironment env, Document criteria, Document lastMessageCreated) {

	List purgeMessages = null;
	try {
	    initialize(env, criteria);
	    purgeMessages = getPurgeJobs(env, criteria, lastMessageCreated);
	    if (purgeMessages != null) {
		Iterator oIter = purgeMessages.iterator();
		while (oIter.hasNext())
		    setPurgeAttributes((Document) oIter.next());
	    }
	} finally {
	    closeFiles();
	}
	return purgeMessages;
    }

}

/*
 * Records the configuration properties and database entities that one API call reads, and writes
 * them out as an XML dump when the call fails or completes. A static Config, parsed once from a
 * classpath XML resource, decides which APIs, tables and table types may be recorded and how many
 * list entries to keep. Each tracer registers itself as a property and entity recorder, and
 * gathers recordings into a cache keyed by name and value or by table and key. dump() then builds
 * a header and body document from that cache, and clear() unregisters the tracer and drops the
 * cache, so dump must come before clear.
 */
package com.pelmevel.yfc.log.transactiontracing;

import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class ConfigurationDataTracer implements ITransactionPropertyRecorder,
		ITransactionEntityRecorder {
	/**
	 * Declared before the static config field so that initConfiguration can already log and time
	 * through it during class initialization.
	 */
	private static YFCLogCategory _cat = YFCLogCategory.instance(ConfigurationDataTracer.class);
	/**
	 * Keys are "name_value" for properties and "tableName_key" for entities. For example, table T1
	 * with key K is stored under "T1_K", so a later recording of the same pair replaces or skips
	 * the entry rather than adding a second one.
	 */
	private transient Map<String,ConfigurationData> _configCache = new HashMap<String,ConfigurationData>();
	private static final String ConfigurationXMLPath = "/resources/ConfigurationDataDump.xml";
	
	/**
	 * Holds the parsed dump settings; the add and set methods are called only from
	 * initConfiguration before the instance is published through the static final field.
	 */
	public static class Config{
		private final YFCDocument configDoc;
		private final boolean enabled;
		
		private Config(YFCDocument configDoc, boolean enabled) {
			this.configDoc = configDoc;
			this.enabled = enabled;
		}

		private List<Pattern> preventedApiPatterns = new ArrayList<Pattern>();
		protected void addPreventedApi(Pattern pattern){
			preventedApiPatterns.add(pattern);
		}
		private Set<String> preventedApiNames = new HashSet<String>();
		protected void addPreventedApi(String apiName){
			preventedApiNames.add(apiName);
		}
		
		private Set<String> preventedTableNames = new HashSet<String>();
		protected void addPreventedTableName(String tableName){
			preventedTableNames.add(tableName);
		}

		private Set<String> allowedTableTypes = new HashSet<String>();
		protected void addAllowedTableType(String tableType){
			allowedTableTypes.add(tableType);
		}
		
		
		/**
		 * Used only for tables whose type or name is on the restricted-list sets; lists of other
		 * tables are recorded in full.
		 */
		private int restrictedListLimit = 5;
		protected void setRestrictedListLimit(int limit){
			this.restrictedListLimit = limit;
		}
		protected int getRestrictedListLimit(){
			return this.restrictedListLimit;
		}
		
		private Set<String> restrictedListTableNames = new HashSet<String>();
		protected void addRestrictedListTableName(String tableName){
			restrictedListTableNames.add(tableName);
		}
		
		private Set<String> restrictedListTableTypes = new HashSet<String>();
		protected void addRestrictedListTableType(String tableType){
			restrictedListTableTypes.add(tableType);
		}

		
		private Set<String> preventedListTableNames = new HashSet<String>();
		protected void addPreventedListTableName(String tableName){
			preventedListTableNames.add(tableName);
		}
		
		 
		/**
		 * The current log group must be "API", compared case-insensitively, or nothing is enabled.
		 * For error dumps only the three fixed names in PREVENTED_APIS_FOR_ONERROR are blocked,
		 * and the configured patterns and names are ignored.
		 */
		public boolean isApiEnabled(String api, boolean forError){
			if (!this.enabled)
				return false;
			if (YFCCommon.isVoid(api) || ! "API".equalsIgnoreCase(YFCLogRegistry.getCurrentGroup())){
				return false;
			}
			if (forError){
				for (String s:ConfigurationDataTracer.PREVENTED_APIS_FOR_ONERROR){
					if (s.equals(api))
						return false;
				}
				return true;				
			}
			//check if the current api is marked for 'prevented' list
			for (Pattern p:preventedApiPatterns){
				if (p.matcher(api).matches())
					return false;
			}					
			if (preventedApiNames.contains(api)){
				return false;
			}
			return true;
		}

		/**
		 * The document is shared by every tracer through the static config, so copying is done
		 * under its lock and callers get a private copy they may import or change. An enabled
		 * Config always carries a non-null document, so callers that first check enabled never get
		 * null here.
		 */
		protected YFCDocument getConfigDocCopy() {
			if (this.configDoc == null) return null;
			synchronized(configDoc){
				return configDoc.getCopy();
			}
		}

		public boolean isEnabled(){
			return enabled;
		}
	}
	
	
	public static Config getConfig(){
		return config;
	}
	
	/**
	 * The two flags say whether dumping on error and dumping verbosely on completion are wanted;
	 * NONE turns both off.
	 */
	public static enum Mode{
		NONE(false,false),
		ON_VERBOSE(false,true),
		ON_ERROR(true,false), 
		ON_ERROR_AND_VERBOSE(true,true);
		private final boolean isError;
		private final boolean isVerbose;
		private Mode(boolean isError, boolean isVerbose){
			this.isError = isError;
			this.isVerbose = isVerbose;
		}
		public boolean isVerbose(){
			return isVerbose;
		}
		public boolean isError(){
			return isError;
		}
		
		/**
		 * Tries a case-insensitive match first. Mode.valueOf is reached only when no name matches,
		 * and it then throws IllegalArgumentException for an unknown name.
		 */
		public static Mode valueOfIgnoreCase(String val){
			for (Mode m:values()){
				if (m.name().equalsIgnoreCase(val)){
					return m;
				}
			}
			return Mode.valueOf(val);//expects an exact name match
		}
	}

	/**
	 * Read through Config.isApiEnabled when forError is true.
	 */
	private static final String[] PREVENTED_APIS_FOR_ONERROR = new String[]{"multiApi", "getSortedData", "getPage"};

	
	private static final int DEFAULT_RESTRICTED_LIST_LIMIT = 5;

	/**
	 * Sums the milliseconds spent inside the record methods; dump logs this total.
	 */
	private long timeTakenInRecording = 0;
	private boolean dumpOnError = false;
	private boolean dumpOnCompletion = false;
	private YFCDocument inputXML=null;
	/**
	 * The API name, group and start time are captured when the tracer is built and later written
	 * into the dump header.
	 */
	private String currentAPI = YFCLogRegistry.getCurrentTraceable();
	private String currentType = YFCLogRegistry.getCurrentGroup();
	private YTimestamp startTime = YTimestamp.newTimestamp();

	
	/**
	 * Read once at class load from the property "api.configuration.dump.mode", which defaults to
	 * "ON_ERROR".
	 */
	private static final Mode configMode = Mode.valueOfIgnoreCase(YFCConfigurator.getInstance().getProperty(
			"api.configuration.dump.mode", "ON_ERROR"));
	
	public static Mode getConfigurationDumpEnableMode(){
		return configMode;
	}
	
	private static final Config config = initConfiguration();

	@SuppressWarnings("deprecation")
	private static Config initConfiguration() {
		InputStream istream = null;
		Config cfg;
		try {
			_cat.beginTimer("initConfigXml");
			istream = ConfigurationDataTracer.class.getResourceAsStream(
					ConfigurationDataTracer.ConfigurationXMLPath );
			_cat.verbose("getResource:" + ConfigurationDataTracer.class.getResource(ConfigurationDataTracer.ConfigurationXMLPath));
			
			if (istream == null) {
				throw new YFSException(new YFCException("configuration file not found in classpath:" + 
						ConfigurationDataTracer.ConfigurationXMLPath).getXMLErrorBuf());
			}
			YFCDocument configXmlDoc = YFCDocument.parse(istream);
			if (configXmlDoc == null) {
				throw new YFSException(new YFCException(
						"configuration document not found for Configuration Data Dump."
						+ configXmlDoc).getXMLErrorBuf());
			}

			// Built as enabled before the optional sections are read, so absent sections just
			// leave the matching sets empty.
			cfg =  new Config(configXmlDoc,true);
			
			YFCElement recordPrevented = configXmlDoc.getDocumentElement().getChildElement("RecordingPrevented");
			if (recordPrevented != null){
				//  <RecordingPrevented ApiNameRegex="..."> 
				String preventedApiRegex = recordPrevented.getAttribute("ApiNameRegex");
				if (!YFCCommon.isVoid(preventedApiRegex)){
					cfg.addPreventedApi(Pattern.compile(preventedApiRegex));
				}
				
				//    <Api Name="..." />
				for (YFCElement apiPreventedEle : recordPrevented.getChildren("Api")) {
					String apiName = apiPreventedEle.getAttribute("Name");
					if (!YFCCommon.isVoid(apiName)) {
						cfg.addPreventedApi(apiName);
					}
				}			
				//    <Table Name="..." />
				YFCIterable<YFCElement> itr1 = recordPrevented.getChildren("Table");
				while (itr1.hasNext()) {
					YFCElement tablePreventedEle = itr1.next();
					String tableName = tablePreventedEle.getAttribute("Name");
					if (!YFCCommon.isVoid(tableName)) {
						cfg.addPreventedTableName(tableName);
					}
				}			
			}
			
			
			/*   <RecordingAllowed>
				  <TableType Name="..." />
			  </RecordingAllowed> 
			 */
			YFCElement recordAllowed = configXmlDoc.getDocumentElement().getChildElement("RecordingAllowed");
			// With no RecordingAllowed element, allowedTableTypes stays empty and
			// isEligibleForRecording rejects every table.
			if (recordAllowed != null) {
				YFCIterable<YFCElement> itr = recordAllowed.getChildren("TableType");
				while (itr.hasNext()) {
					YFCElement allowedTableTypeEle = itr.next();
					if (allowedTableTypeEle != null) {
						String allowed = allowedTableTypeEle.getAttribute("Name");
						if (!YFCCommon.isVoid(allowed)) {
							cfg.addAllowedTableType(allowed);
						}
					}
				}
			}

			/*
			 * <ListRecording>
			 * <RestrictedRecording Limit="...">
			 */
			YFCElement listRecording = configXmlDoc.getDocumentElement().getChildElement("ListRecording");
			if (listRecording != null){
				YFCElement resRecordingEl = listRecording.getChildElement("RestrictedRecording");
				if (resRecordingEl != null){
					// A missing Limit attribute falls back to 5, the same value as the field
					// default.
					cfg.setRestrictedListLimit(resRecordingEl.getIntAttribute("Limit",5));
					for (YFCElement restrTableTypeEl : resRecordingEl.getChildren("TableType")){
						String restrTableTypeStr = restrTableTypeEl.getAttribute("Name");
						if (!YFCCommon.isVoid(restrTableTypeStr)){
							cfg.addRestrictedListTableType(restrTableTypeStr);
						}
					}
					for (YFCElement restrTableEl : resRecordingEl.getChildren("Table")){
						String restrTableStr = restrTableEl.getAttribute("Name");
						if (!YFCCommon.isVoid(restrTableStr)){
							cfg.addRestrictedListTableName(restrTableStr);
						}						
					}					
				}
				
				YFCElement preventedListRecordingEle = listRecording.getChildElement("PreventedRecording");
				if (preventedListRecordingEle != null) {
					for (YFCElement tablePreventedListRecordingEle : preventedListRecordingEle.getChildren("Table")) {
						String preventedStr = tablePreventedListRecordingEle.getAttribute("Name");
						if (!YFCCommon.isVoid(preventedStr)) {
							cfg.addPreventedListTableName(preventedStr);
						}
					}
				}
			}
			
		} catch (Exception e) {
			_cat.error(
					"Error while reading the configuration xml for Confugration Data Dump."
							+ e.getMessage());
			cfg = new Config(null, false);
		}finally{
			_cat.endTimer("initConfigXml");
		}
		return cfg;		
	}

	/**
	 * Registers this tracer with both the configurator and the entity DB home, so property and
	 * entity reads start arriving as soon as it exists. The input is deep-cloned, so later changes
	 * to the caller's document do not show in the dump.
	 */
	public ConfigurationDataTracer(boolean dumpOnError,boolean dumpOnCompletion,Document inputXML) {
		YFCConfigurator.registerTransactionPropertyRecorder(this);
		YFCEntityDBHome.registerTransactionEntityRecorder(this);
		this.dumpOnError = dumpOnError;
		this.dumpOnCompletion = dumpOnCompletion;
		
		if(inputXML != null && inputXML.getDocumentElement() != null)
			this.inputXML = YFCDocument.getDocumentFor((Document)inputXML.cloneNode(true));
		
	}
	
	
	/**
	 * Recording property starts here
	 */
	public void recordProperty(String name, String value) {
		if (! config.enabled )
			return;
		long startMillis = System.currentTimeMillis();
		try {
			// Only the first recording of a given name and value pair is stored; repeats are
			// skipped by the containsKey check.
			String key = name + "_" + value;
			if (!_configCache.containsKey(key)) {
				// FFDC mode, as decided by isRunningInFFDC, is stored with each entry; for
				// entities it chooses how much of each record is kept.
				_configCache.put(key, new ConfigurationData(name, value, isRunningInFFDC()));
			}
		} catch (Exception e) {
			_cat.error("Error while recording property " + name
					+ " for tracing.", e);
		}finally{
			timeTakenInRecording += System.currentTimeMillis() - startMillis;
		}
	}
	
	/**
	 * True only for error-only dumping, for example dumpOnError true and dumpOnCompletion false.
	 * In that case entity records keep just their XML name and primary key instead of the full
	 * loaded XML.
	 */
	private boolean isRunningInFFDC(){
		return !this.dumpOnCompletion && this.dumpOnError;
	}

	/**
	 * recording entity object goes here
	 */
	public void recordEntityObject(String key,String tableName,YFCEntity entityObj, boolean fromCache) {
		if (! config.enabled  )
			return;
		
		long startMillis = System.currentTimeMillis();
		try {
			// proceed filters out void keys and tables, cached reads of entries already present,
			// and tables that fail the eligibility rules.
			if (!proceed(key, tableName,fromCache))
				return;

			_configCache.put(tableName + "_" + key, new ConfigurationData(key, tableName, entityObj, isRunningInFFDC()));
		} catch (Exception e) {
			_cat.error("Error while recording entity object of "
					+ tableName + " for tracing.", e);
		}finally{
			timeTakenInRecording += System.currentTimeMillis() - startMillis;
		}
	}

	@SuppressWarnings("rawtypes")
	public void recordEntityList(String key,String tableName,List entityList, boolean fromCache) {
		if (! config.enabled  )
			return;
		
		long startMillis = System.currentTimeMillis();
		try {
			if (!proceed(key, tableName,fromCache))
				return;
			// An empty or void list is not recorded, even when the table is eligible.
			if (YFCCommon.isVoid(entityList)) return;
			
			_configCache.put(tableName + "_" + key,
					new ConfigurationData(key, tableName, entityList, isRunningInFFDC()));
		} catch (Exception e) {
			_cat.error("Error while recording entity object of "
					+ tableName + " for tracing.", e);
		}finally{
			timeTakenInRecording += System.currentTimeMillis() - startMillis;
		}
	}

	/**
	 * clean the trace,cache created by Tracer
	 */
	public void clear() {
		if (! config.enabled  )
			return;

		
		// Removing the listener
		YFCEntityDBHome.unRegisterTransactionEntityRecorder();
		YFCConfigurator.unRegisterTrasactionConfigurationRecorder();
		if(_configCache != null)
			_configCache.clear();
		_configCache = null;
	}
	
	/**
	 * Builds the dump header: the API name, type, cause, start time and current end time, plus a
	 * copy of the whole configuration document.
	 */
	private YFCElement createHeaderElement(boolean onError) {
        YFCDocument headerDoc = YFCDocument.createDocument("Header");
        YFCElement apielem = headerDoc.getDocumentElement().createChild("API");
        apielem.setAttribute("Name", currentAPI);
        apielem.setAttribute("Type", currentType);
        // Chosen by the caller from whether an error detail was given: "onerror" if so,
        // "oncompletion" otherwise.
        apielem.setAttribute("DumpCause", onError?"onerror":"oncompletion");
        apielem.setDateTimeAttribute("StartTime", startTime);
        apielem.setDateTimeAttribute("EndTime", YTimestamp.newTimestamp());

       
        //  add config user settings
        YFCElement settingEle =
        		getConfig().getConfigDocCopy().getDocumentElement();
        headerDoc.getDocumentElement().appendChild(headerDoc.importNode(settingEle, true));        
        return headerDoc.getDocumentElement();
    }
	

	/**
	 * Builds the dump body: the cloned input, any error text, and one Data element per cache
	 * entry. The entries come from a HashMap, so their order in the dump is not fixed.
	 */
	private YFCElement createBodyElement(String errorDetail) {
		
        YFCDocument bodyDoc = YFCDocument.createDocument("Body");
        if(!YFCCommon.isVoid(inputXML) && !YFCCommon.isVoid(inputXML.getDocumentElement()))
        {
           YFCElement input = bodyDoc.getDocumentElement().createChild("Input");
           input.appendChild(input.importNode(inputXML.getDocumentElement()));

        }
        
        if(!YFCCommon.isVoid(errorDetail))
        {
           YFCElement errorEle = bodyDoc.getDocumentElement().createChild("ErrorDetail");
           errorEle.setNodeValue(errorDetail);

        }
	
        Iterator<String> itr = _configCache.keySet().iterator(); 
		while(itr.hasNext())
		{
			ConfigurationData dataObj = _configCache.get(itr.next());
			YFCElement dataEle = bodyDoc.getDocumentElement().createChild("Data");
			dataEle.setAttribute("Type",dataObj.isProperty?"Property":"Entity");
            if (dataObj.isProperty) {
            	dataEle.setAttribute("Type","Property");
                YFCElement prop = createPropertyElement(dataObj);
                if (prop != null)
                   dataEle.appendChild(dataEle.importNode(prop));
            }
            else 
            {
            	dataEle.setAttribute("Type","Entity");
            	YFCElement entEl = createEntityElement(dataObj);
            	if(entEl != null )
            		dataEle.appendChild(bodyDoc.importNode(entEl, true));

            }
		}
		return bodyDoc.getDocumentElement();
    }
	
    /**
     * Returns null for a void or entity entry, and the caller then leaves that Data element empty.
     */
    private YFCElement createPropertyElement(ConfigurationData dataObj) {
        if (!YFCCommon.isVoid(dataObj) && dataObj.isProperty) {
            YFCDocument propDoc = YFCDocument.createDocument("Property");
            propDoc.getDocumentElement().createChild("Name").setNodeValue(dataObj.propName);
            propDoc.getDocumentElement().createChild("Value").setNodeValue(dataObj.propValue);
            return propDoc.getDocumentElement();
        }
        return null;
    }

    /**
     * TotalRecordsFound is the number read, while TotalRecordsCollected is how many records were
     * actually kept. For example, a list of 12 limited to 5 gives 12 and at most 5.
     */
    private YFCElement createEntityElement(ConfigurationData dataObj) {
        if (!YFCCommon.isVoid(dataObj) && !dataObj.isProperty) {
			 YFCDocument entDoc = YFCDocument.createDocument("Entity");
			 entDoc.getDocumentElement().setAttribute("TableName",dataObj.tableName);
			 entDoc.getDocumentElement().setAttribute("TableType",dataObj.tableType);
			 entDoc.getDocumentElement().setAttribute("TotalRecordsFound",dataObj.totalRecordsFound);
			 entDoc.getDocumentElement().setAttribute("TotalRecordsCollected",dataObj.resultRecords.size());
			
			 // The recording key is written out as the where clause text.
			 entDoc.getDocumentElement().createChild("WhereClause").setNodeValue(dataObj.key);
			 
			 YFCElement recsEle = entDoc.getDocumentElement().createChild("Records");
			 for (ResultRecord rec : dataObj.resultRecords)
			 {
				 YFCElement recEl = recsEle.createChild("Record");
				 if(rec.resultXml != null)
					 recEl.appendChild(entDoc.importNode(rec.resultXml, true));
			 }

			 
		     return entDoc.getDocumentElement();
        }
        return null;
    }
	
	/**
	 * This method is used to log trace data to the log file.
	 * 
	 * @param errorDetail
	 */
	public void dump(String errorDetail) {
		if (! config.enabled  )
			return;

		_cat.timer("Time taken to collect config data for api : " + currentAPI +
				" - [" + timeTakenInRecording + "]");

		if ((YFCCommon.isVoid(errorDetail)) && !this.dumpOnCompletion)
			return;
		
		try {
			_cat.beginTimer("dumpConfigurationData");
	        YFCDocument rootDoc = YFCDocument.createDocument("ConfigurationDataDump");
	         
	        // prepare header
	        rootDoc.getDocumentElement().appendChild(
	           rootDoc.importNode(
	               createHeaderElement(!YFCCommon.isVoid(errorDetail)), true)
	           );
	        
	        // Body
	        rootDoc.getDocumentElement().appendChild(
	         rootDoc.importNode(
	         createBodyElement(errorDetail), true)
	           );

	        if (!YFCCommon.isVoid(errorDetail) && dumpOnError)			
	        	FFDCLogger.log(rootDoc.getString()); // FFDC mode
	        if (dumpOnCompletion){
	        	_cat.verbose(rootDoc.getString());
	        }
			
		} catch (Exception e) {
			_cat.error("Error while dumping configuration data.",e);
		} finally{
			_cat.endTimer("dumpConfigurationData");
		}
	}

	/**
	 * An entry already cached is replaced only by a fresh database read (fromCache false) and
	 * skips the eligibility check. A cached read of an existing key is ignored, and new keys must
	 * pass isEligibleForRecording.
	 */
	private boolean proceed(String key,String tableName, boolean fromCache) {
		if (YFCCommon.isVoid(key) || YFCCommon.isVoid(tableName)){
			return false;
		}
		if (fromCache && _configCache.containsKey(tableName+"_"+key)){
			return false;
		}
		if (!fromCache && _configCache.containsKey(tableName+"_"+key)){
			return true;
		}
		if (!isEligibleForRecording(tableName)){
			return false;
		}
		return true;
	}
	

	

	/**
	 * The table's type must be in the allowed set and its name must not be in the prevented set.
	 * For example, if only type A is allowed and table T1 has type A but is prevented, T1 is
	 * rejected.
	 */
	private boolean isEligibleForRecording(String tableName) {
		if (! config.enabled  )
			return false;
		
		String tableType = getTableType(tableName);
		if (config.allowedTableTypes.contains(tableType)) {
			if (config.preventedTableNames.contains(tableName)) {
				return false;
			}
			return true;
		}
		return false;

	}
	
	
	private static String getTableType(String tableName) {
		return ColonyConfig.getInstance().getTableTypeForTable(tableName);
	}


	/**
	 * One cache entry: either a property (name and value) or an entity recording with its counts,
	 * the records it kept and a text heading.
	 */
	private class ConfigurationData {
		String key;
		String tableName;
		String tableType;
		String propName;
		String propValue;
		boolean isProperty = false;
		boolean ffdcMode = true;
		StringBuffer resultRecordHeading = new StringBuffer("");
		int totalRecordsFound = 0;
		
		
		List<ResultRecord> resultRecords = new ArrayList<ResultRecord>();


		private ConfigurationData(String propName,String value, boolean ffdcMode) {
			this.propName = propName;
			propValue = value;
			isProperty = true;
			this.ffdcMode = ffdcMode;
		}

		/**
		 * totalRecordsFound is 0 for a void object and 1 otherwise. A table on the prevented-list
		 * set keeps that count but no records, giving the heading "Found 1 record...Showing 0
		 * record".
		 */
		private ConfigurationData(String key,String tableName,YFCEntity obj,
				boolean ffdcMode) {
			this.tableName = tableName;
			this.key = key;
			this.ffdcMode = ffdcMode;
			this.tableType = getTableType(this.tableName);

			totalRecordsFound = YFCCommon.isVoid(obj)?0:1;
			if (!isPreventedForListing()) {
				createEntityResultRecords(obj);
			}
			resultRecordHeading.append("Found ").append(totalRecordsFound).append(" record...");
			resultRecordHeading.append("Showing ").append(resultRecords.size()).append(" record");

		}

		/**
		 * Tables on the prevented-list set record only the count. For example, with 12 entries, a
		 * limit of 5 and a table type on the restricted list, only entries 0 to 4 are examined.
		 * The heading then reads "Found List of 12 record(s)...Showing 5 record(s)".
		 */
		private ConfigurationData(String key,String tableName,List objList,
				boolean ffdcMode) {
			this.tableName = tableName;
			this.key = key;
			this.ffdcMode = ffdcMode;
			this.tableType = getTableType(this.tableName);
			this.totalRecordsFound = objList.size();
			
			int recordsToShow = 0;
			if (!isPreventedForListing()) {
				recordsToShow = objList.size();
				int restrictedListLimit = ConfigurationDataTracer.config.getRestrictedListLimit();
				if (objList.size() > restrictedListLimit && restrictedListRecoding()){
					recordsToShow = restrictedListLimit;;
				}
				for (int k=0;k<recordsToShow;k++){
					Object ob = objList.get(k);
					// Void entries and entries that are not YFCEntity are skipped, so fewer
					// records than recordsToShow may be kept.
					if (!YFCCommon.isVoid(ob) && ob instanceof YFCEntity){
						createEntityResultRecords((YFCEntity)ob);
					}					
				}
			}
			resultRecordHeading.append("Found List of "+objList.size()+" record(s)...");
			resultRecordHeading.append("Showing "+recordsToShow+" record(s)");
		}
		
	
		/**
		 * True when either the table's type or its name is on the restricted-list sets.
		 */
		private boolean restrictedListRecoding(){
			if (! config.enabled  )
				return false;

			if (ConfigurationDataTracer.config.restrictedListTableTypes.contains(tableType)){
				return true;
			}
			if (ConfigurationDataTracer.config.restrictedListTableNames.contains(tableName)){
				return true;
			}
			return false;
		}

		private boolean isPreventedForListing() {
			if (! config.enabled  )
				return false;

			if(ConfigurationDataTracer.config.preventedListTableNames.contains(tableName)){
				return true;
			}
			return false;
		}

		private void createEntityResultRecords(YFCEntity obj){
			if (YFCCommon.isVoid(obj)) return;
			resultRecords.add(ResultRecord.getInstance(tableName, obj, this.ffdcMode));
		}		
	}
	
	private static class ResultRecord{
		protected YFCElement resultXml = null;

		/**
		 * readEntityObject runs after construction from this factory, so the FFDC subclass
		 * override fills resultXml on a fully built object.
		 */
		private static ResultRecord getInstance(String tableCode, YFCEntity obj, boolean ffdc){
			ResultRecord instance = null;
			if (ffdc){
				instance = new FFDCResultRecord(tableCode, obj);
			}else{
				instance = new ResultRecord(tableCode, obj);
			}
			instance.readEntityObject(obj);
			return instance;
		}
		
		private ResultRecord(String tableCode, YFCEntity obj){
		}
		
		
		/**
		 * Keeps the entity's full loaded XML, as built by basicGetLoadedXML on a new document.
		 */
		protected void readEntityObject(YFCEntity obj) {
			resultXml = obj.basicGetLoadedXML(YFCDocument.createDocument());
		}
	}

	private static class FFDCResultRecord extends ResultRecord{

		private FFDCResultRecord(String tableCode, YFCEntity obj) {
			super(tableCode, obj);
		}
		
		/**
		 * Keeps only an element named after the entity's XML name with its PrimaryKey attribute,
		 * instead of the full record.
		 */
		protected void readEntityObject(YFCEntity obj){
			YFCDocument root = YFCDocument.createDocument(obj.getDBHomeInstance().getXMLName());
			root.getDocumentElement().setAttribute("PrimaryKey", obj.getPrimaryKey());
			resultXml = root.getDocumentElement();
		}
	}
	
    /**
     * This class is used to dump the log in FFDC mode.
     */
    static class FFDCLogger {            
        private static YFCLogCategory _catFFDC = YFCLogCategory.instance(FFDCLogger.class);
        
        /**
         * Writes FFDC dumps at error level through a separate log category, so they appear even
         * where verbose output is off.
         */
        private static void log(Object obj) {
            _catFFDC.error(obj);
        }
    }

	
}

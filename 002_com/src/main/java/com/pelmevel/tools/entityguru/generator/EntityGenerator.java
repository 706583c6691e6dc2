/*
 * Drives code and schema generation from an entity repository, started from the command line
 * through main or through callable. callable parses the options, fills in defaults, loads the data
 * types and the entity repository, and can also load an older repository for upgrades. It then
 * branches on the AC action: "scripts" hands both repositories to a database-specific schema
 * generator, "dbclasses" runs each selected entity through the class, bean, DBI and history
 * generators, "sampleXML" writes one sample document, and "report" runs a visitor class named on
 * the command line. Every generator call reads the output root from the shared _outputDir field
 * through getOutputDir, so setOutputDir must run before any generation step. The scripts action
 * also sets the static flag Entity.forSchemaGeneration.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGen_SQLSERVER;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_DB2;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_INFORMIX;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_MYSQL;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_ORACLE;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.Generator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Acts as the Main Class for the Generator Module. Given the Entity
 * Repository, makes a bunch of classes.
 */

public class EntityGenerator extends Generator 
{
	
	/**
	 * Class-wide log category. callable writes a debug line to it only after the LL option has
	 * initialized logging and verbose output is on.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(EntityGenerator.class);
	/**
	 * Used by main. _outputDir stays null until callable passes the O option to setOutputDir.
	 */
	public EntityGenerator(){
		
	}
	/**
	 * Hands the given generator to the Generator superclass constructor, which decides what is
	 * taken from it.
	 */
	public EntityGenerator(Generator gen){
		super (gen);
	}
	/**
	 * An entity is the child side only when the relationship's entity name equals its own name,
	 * compared case-sensitively. Many-to-many relationships and blob references never count as
	 * child.
	 */
	protected boolean isChild(Entity entity, RelationShip rs) 
	{
		if(rs instanceof ManyToManyRelationShip){
	        return false;
	    }
	    if (rs.isBlobReference()) return false;
	    return rs.getEntityName().equals(entity.getName());
	}

	/**
	 * Mirror of isChild: many-to-many relationships and blob references always count as parent,
	 * and otherwise the foreign entity must equal this entity's name. The void check runs before
	 * equals, so a missing foreign entity fails with a YFCException that names the entity instead
	 * of reaching the comparison.
	 */
	protected boolean isParent(Entity entity, RelationShip rs) 
	{
	    if(rs instanceof ManyToManyRelationShip){
	        return true;
	    }
	    if (rs.isBlobReference()) return true;
	    if (YFCCommon.isVoid(rs.getForeignEntity())){
	        throw new YFCException("Invalid foreign entity : " + rs.getForeignEntity() + " specified in relationship for Entity : " + entity.getName());
	    }
	    return rs.getForeignEntity().equals(entity.getName());
	}

    /**
     * An absent DBI key gives false. Any value present that Utils.isFalse does not treat as false
     * turns on DBI and impl class generation for ordinary entities.
     */
    private static boolean isDBIOption(Map options) {
        String val = (String) options.get("DBI");
        return val != null && !Utils.isFalse(val);
    }

    /**
     * Acts only on entities that keep history or are hang-off entities, and marks them as history
     * before generating anything. The history impl class is written only with the DBI option or
     * for hang-off entities, while the history DB home and history base class are written in every
     * case that passes the first test. The other per-entity generate methods return early when
     * isHistory() is true, so callable calls this method last for each entity.
     */
    private void generateHistoryFor(EntityRepository er, String entityName, Map options, boolean generateForUpgrade)
        throws Exception{
        Entity entity = er.getEntity(entityName);
        if(entity.isHasHistory() || entity.isHangOff()) {
            entity.setHistory(true);
            if(isDBIOption(options) || entity.isHangOff()) {
                generateImplClass(true, er, entity, options, generateForUpgrade);
            }
            generateHistoryDBHome(er, entity, options);
            generateHistoryBase(er, entity, options, generateForUpgrade);
        }
    }
    
    /**
     * Writes the history class for the entity under the shared output root, using the entity's own
     * module. The upgrade flag is passed on so the output can reflect an old repository when one
     * was loaded.
     */
    private void generateHistoryBase(EntityRepository er, Entity entity, Map options, boolean generateForUpgrade)
            throws Exception{
        EntityHistoryClassGenerator ehg = new EntityHistoryClassGenerator(er, entity);
        ehg.setUpgrade(generateForUpgrade);
        ehg.setBaseDir(getOutputDir());
        ehg.setModule(entity.getModule());
        ehg.generate();
    
    }
    
    /**
     * Unlike the other generators, this one takes its module from the M option rather than from
     * the entity, so the module is null when no M was given.
     */
    private void generateHistoryDBHome(EntityRepository er, Entity ent, Map options)
            throws Exception{
        EntityHistoryDBHomeGenerator ehg = new EntityHistoryDBHomeGenerator(er, ent);
        ehg.setBaseDir(getOutputDir());
        ehg.setModule((String)options.get("M"));
        ehg.generate();
    
    }
    /**
     * Factory hook that lets a subclass supply its own impl generator. generateImplClass always
     * obtains its generator here.
     */
    protected EntityImplGenerator getEntityImplGenerator(EntityRepository er,Entity ent){
    	return new EntityImplGenerator(er, ent);
    }
    /**
     * Shared by the DBI path and the history path. The history flag only picks between mode
     * HISTORY and mode NORMAL, and every other setting is the same for both.
     */
    private void generateImplClass(boolean history, EntityRepository er, Entity entity, Map options, boolean generateForUpgrade)
        throws Exception{
        EntityImplGenerator eml = getEntityImplGenerator(er, entity);
        eml.setUpgrade(generateForUpgrade);
        eml.setBaseDir(getOutputDir());
        eml.setModule(entity.getModule());
        if(history)
            eml.setMode("HISTORY");
        else
            eml.setMode("NORMAL");
        eml.generate();
    }
    
    /**
     * Factory hook that lets a subclass supply its own DBI generator, used by generateDBIFor.
     */
    protected EntityDbiGenerator getEntityDbiGenerator(EntityRepository er,Entity ent){
    	return new EntityDbiGenerator(er,ent);
    }
    /**
     * A name missing from the repository throws, and history entities are skipped. Otherwise the
     * DBI class and its NORMAL impl class are generated as a pair, but only for hang-off entities
     * or when the DBI option is on.
     */
    private void generateDBIFor(EntityRepository er, String entityName, Map options, boolean generateForUpgrade)
            throws Exception{
            Entity entity = er.getEntity(entityName);
            
            if(entity == null)
                throw new IllegalArgumentException("Unknown Entity");
            
            if(entity.isHistory()){
                return;
            }
            
            if(entity.isHangOff() || isDBIOption(options)){
            	EntityDbiGenerator ecg = getEntityDbiGenerator(er, entity);
                ecg.setUpgrade(generateForUpgrade);
                ecg.setBaseDir(getOutputDir());
                ecg.setModule(entity.getModule());
                ecg.generate();
                generateImplClass(false, er, entity, options, generateForUpgrade);
            }
    }
    /**
     * A bean is generated for every non-history entity, whether or not DBI is on. A name missing
     * from the repository throws IllegalArgumentException.
     */
    private void generateBeanFor(EntityRepository er, String entityName, Map options, boolean generateForUpgrade)
            throws Exception{
            Entity entity = er.getEntity(entityName);
            if(entity == null)
                throw new IllegalArgumentException("Unknown Entity");
                
            if(entity.isHistory()){
                return;
            }
            
            EntityBeanGenerator ebg = new EntityBeanGenerator(er, entity);
            ebg.setBaseDir(getOutputDir());
            ebg.generate();
        }

    /**
     * Generates API implementations for the whole repository at once. callable runs it a single
     * time, after the entity loop, and only when no module was given.
     */
    private void generateApiImplForCustomEntities(EntityRepository er){
        ApiImplGenerator eApiImpl = new ApiImplGenerator(er);
        eApiImpl.setBaseDir(getOutputDir());
        eApiImpl.generate();
    }
	/**
	 * Generates the core classes for one entity. A name missing from the repository throws, and
	 * history entities return without output. The object bean is written first when the entity
	 * asks for an object API, then the entity class and its DB home. The cache home is written
	 * only for cacheable entities.
	 */
	public void generateEntityFor(EntityRepository er, String entityName, boolean generateForUpgrade)
		throws Exception{
		Entity entity = er.getEntity(entityName);
		
		if(entity == null)
			throw new IllegalArgumentException("Unknown Entity");
			
		if(entity.isHistory()){
		    return;
		}
		
		// All three are chosen in the same branch, so an entity's class, DB home and cache home
		// always agree on abstract versus concrete.
		EntityClassGenerator ecg = null;
	    EntityDBHomeGenerator efg = null;
	    EntityDBCacheHomeGenerator egg = null;
	    EntityObjectBeanGenerator eog = null;
	    
		if(entity.getIsAbstract()) {
		    ecg = new EntityAbstractClassGenerator(er, entity);
		    efg = new EntityAbstractDBHomeGenerator(er, entity, generateForUpgrade);
		    egg = new EntityAbstractDBCacheHomeGenerator(er, entity);
		}
		else{
		    ecg = new EntityClassGenerator(er, entity);
		    efg = new EntityDBHomeGenerator(er, entity, generateForUpgrade);
		    egg = new EntityDBCacheHomeGenerator(er, entity);            
		}
	    if (entity.isGenerateObjectApi()) {
	        eog = new EntityObjectBeanGenerator(er, entity);
	        eog.setBaseDir(getOutputDir());
	        eog.generate();
	    }
		ecg.setBaseDir(getOutputDir());
		ecg.generate();
		efg.generate();
		if (entity.isCacheable()){
		    egg.generate();
		}
	}
	
	/**
	 * Maps each option key to a description. Because it is a TreeMap, printUsage lists the keys in
	 * sorted order. initializeOptionsMap fills it, and extractDbName reads its DB entry.
	 */
	Map optionsMap = new TreeMap();
	/**
	 * _outputDir is the root that the generators write under; setOutputDir can trim it first.
	 * _objectBeanOutputDir is only read and written through its accessors.
	 */
	protected String _outputDir,_objectBeanOutputDir;
	/**
	 * Loaded in callable. Before schema scripts are generated, it may be replaced by a subset
	 * holding one table type.
	 */
	private EntityRepository entityRepository;
	/**
	 * Lists only the documented options. callable also reads keys that are not listed here, such
	 * as M, ENT, LL, OUTDIR and DBI.
	 */
	private void initializeOptionsMap()
    {
		optionsMap.put("O", "Output Directory");
        optionsMap.put("P", "PackageName");
        optionsMap.put("C", "customDBPackageName");
		optionsMap.put("ED", "Entity XML Directory");
		optionsMap.put("OED", "Old Entity XML Directory");
		optionsMap.put("ES", "EntitySuperClassName");
		optionsMap.put("HS", "EntityHomeSuperClassName");
		optionsMap.put("AC", "Action");
		optionsMap.put("OF", "OutputFile");
		optionsMap.put("T", "Tablespace");
		optionsMap.put("EN", "EntityName For Sample XML");
		optionsMap.put("DB", "Database Type");
		optionsMap.put("RC", "Report Class Name");
		optionsMap.put("DT", "YFSDataTypes File name");
		optionsMap.put("SQ", "Sequence file");
		optionsMap.put("ET", "Entity Type - History(H) or Non-History(NH)");
		optionsMap.put("TSIA","Text Search Index Add File");
		optionsMap.put("TSID","Text Search Index Drop File");
		optionsMap.put("TSIU","Text Search Index Upgrade File");
		optionsMap.put("TSIM","Text Search Index Modify File");
		optionsMap.put("TSIT","Text Search Index Type.(Optional entry) By default takes CTXCAT. Can specify CONTEXT also.");
		optionsMap.put("SV","Schema Validations");
		optionsMap.put("CS", "Case Sensitive");	
	}
	/**
	 * Called when callable receives no arguments. It prints each option key with its description,
	 * one per line.
	 */
	private void printUsage(){
		initializeOptionsMap();
		System.out.println(">>java com.pelmevel.tools.entityguru.generator.EntityGenerator [options]");
		System.out.println("The valid options are ");
		Iterator i = optionsMap.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e = (Map.Entry) i.next();
			System.out.println("\t-" + e.getKey() + "\t\t<" + e.getValue() + ">");
		}
	}
	/**
	 * Each default is applied only when its key is absent, so values given on the command line
	 * win. The parser's map is changed in place, and callable reads from that same map afterwards.
	 */
	private void applyDefaults(Map<String, String> opts){
		if(!opts.containsKey("ES"))
			opts.put("ES", "com.pelmevel.yfc.dblayer.YFCEntity");
		if(!opts.containsKey("HS"))
			opts.put("HS", "com.pelmevel.yfc.dblayer.YFCEntityDBHome");
		if(!opts.containsKey("C"))
			opts.put("C", "com.pelmevel.shared.dbi.*"); 
		if(!opts.containsKey("P"))
		    opts.put("P", "com.pelmevel.shared.dbclasses");
	}
	/**
	 * The order of steps matters. Defaults are applied before any option is read, and the output
	 * root is set before createDirs and every generator. Data types are loaded before the
	 * repository, and the repository is validated before any action runs. Every exception is
	 * rethrown, and exceptions that are not YFCException have their stack trace printed first.
	 */
	public void callable(String[] args) throws Exception{
		try{
			// With no arguments, the usage is printed and nothing is generated.
			if(args.length == 0){
				printUsage();
				return;
			}
				
			ArgumentParser parser = new ArgumentParser(args);
			Map<String, String> options = parser.getOptions();
			args = parser.getArgs();
			applyDefaults(options);
			
			// Logging is initialized only when LL is given.
			String logLevel = options.get("LL");
		    if( logLevel != null ) {
		        MergeUtil.initEnvironment(logLevel);
		        if( YFCLogManager.verboseEnabled )
		        	cat.debug( "INITIALIZED LOGGING....." );
		    }
                           
	        String outputDir = options.get("O");
	        // This must run before createDirs and before any generator, because they all read the
	        // root through getOutputDir.
	        setOutputDir(outputDir);
			String packageName = options.get("P");
            String customDB=options.get("C");
			String entitySuperClass = options.get("ES");
			String homeSuperClass = options.get("HS");
			String entitiesDir = options.get("ED");
			String entityDefSource = options.get("EDSource");
			String moduleInp = options.get("M");
			String genEntity = options.get("ENT");
		    String action = options.get("AC");  
		    String oracleUseBlob = options.get("ORACLE_USE_BLOB");  
		    createDirs(getOutputDir());
		    
		    String outDirString=options.get("OUTDIR");
		    
		    // outDir is used only as the OutputDirectory entry for the schema scripts. Without
		    // OUTDIR it is the current working directory.
		    if(!YFCCommon.isVoid(outDirString))
		    	outDir=new File(outDirString);
		    else
		    	outDir=new File("./"); //Current(Platform specific) Directory

		  //Is generating scripts?
			if("scripts".equals(action)){
				// The flag is static on Entity, and nothing here resets it, so it stays set for
				// the rest of the process, not only this call.
				Entity.forSchemaGeneration = true;
			}
				
			
			String oldDataTypeFile = options.get("ODT");
		    String dataTypeFile = options.get("DT");
		    String dataTypeSource = options.get("DTSource");
			// The current data types are loaded from DTSource or the DT file before the repository
			// is built from EDSource or the ED directory.
			YFCDataTypeManager oMgr = EntityGeneratorUtil.loadDataTypes(dataTypeSource,dataTypeFile);
			entityRepository =EntityGeneratorUtil.getEntityRepository(entityDefSource, entitiesDir);
			// A failed validation stops every action, including report and sampleXML.
			if(!entityRepository.validateRepository())
			    throw new YFCException("Entity Repository Validation Failed. Check System errors for messages.");
			
			EntityRepository oldER = null;
			String oldDir = options.get("OED");
			// An old repository is loaded only when OED is given. That puts dbclasses into upgrade
			// mode and gives the scripts action a baseline to compare against. With ODT, the old
			// data types are parsed into the shared YFCDataTypeRepository singleton before the old
			// entities are read. Afterwards the current types, from the DT file or the manager's
			// default, are parsed back in so later steps see the current definitions.
			if(oldDir != null) {
			    if(oldDataTypeFile != null) {
			        YFCDataTypeRepository.getInstance().parse(oMgr.getDataTypeXML(oldDataTypeFile)
			                .getDocumentElement());
			    }
			    oldER = EntityRepository.getEntityRepositoryFor(oldDir, true);
			    
			    if(oldDataTypeFile != null) {
			        if(dataTypeFile != null) {
			            YFCDocument dataTypesDoc = oMgr.getDataTypeXML(dataTypeFile);
			            YFCDataTypeRepository.getInstance().parse(
			                    dataTypesDoc.getDocumentElement());
			        }
			        else {
			            YFCDocument aDoc = oMgr.getDataTypeXML();
			            YFCDataTypeRepository.getInstance().parse(aDoc.getDocumentElement());
			        }
			    }
			}
			
			// A missing AC falls back to dbclasses. The scripts flag above was already decided
			// from the raw value, so it stays off in this case.
			action = action == null ? "dbclasses" : action;

			String uniqKey = options.get("U");
		    String outputXMLFile = options.get("OU"); 
		    // The repository output dir is always the dbclasses package path under the output
		    // root. For example, root "/build" gives "/build/com/pelmevel/shared/dbclasses".
		    entityRepository.setOutputDirectory(new File(getOutputDir(), "com/pelmevel/shared/dbclasses").getAbsolutePath());
				
		    // Any value of U, even an empty one, triggers the primary and unique key XML. It is
		    // written to the OU file before the chosen action runs. A failed write is wrapped in a
		    // YFCException that carries the file name.
		    if(uniqKey != null ){
		    	EntityMetaDataGenerator mdGenerator = new EntityMetaDataGenerator();
		        Document outDoc = YFCDocument.createDocument().getDocument();
		        Element root = outDoc.createElement("Entities");
		        outDoc.appendChild(root);
		        mdGenerator.createPrimaryAndUniqueKeyXML(entityRepository, root);
		        try{
		        	OutputStream out = new FileOutputStream(outputXMLFile);
		            YFCDocument.getDocumentFor(outDoc).serialize(out);
		            out.close();
		            }
		        catch(Exception ex){
		        	YFCException yex = new YFCException(ex);
		            yex.setAttribute("FileName", outputXMLFile);
		            throw yex;
		         }
		     }
		    if("scripts".equals(action)){
		    	
		    	String outputFile = options.get("OF");
				String outputDropFile = options.get("DR");
				String seqFile = options.get("SQ"); 
				String tSpace = options.get("T");
				String databaseType = options.get("DB");
				String indexAdds = options.get("IA");
				String indexDrops = options.get("ID");
				String updateQryFiles = options.get("UQ");

				String multiByte = options.get("MULTIBYTESUPPORT");
				// Multibyte support defaults to N. Only the SQL Server and DB2 generators receive
				// this value, under the key Dmultibyte.
				if(multiByte==null){
				  multiByte="N";
				}
				
				String textIndexAdds = options.get("TSIA");
				String textIndexDrops = options.get("TSID");
				String textIndexUpdates = options.get("TSIU");
				String textIndexModify=options.get("TSIM");
				String textIndexType = options.get("TSIT");
				String dbName =  options.get("DBNAME");
				String strSchemaValidation = options.get("SV");
				String isCaseSensitive = options.get("CS");//from command line

				String seperateIndices=options.get("SINDEX");
				String tableType = options.get("tabletype");
				// oMap holds the output directory and the file names for each kind of script. Any
				// file option that was not given is passed along as a null value.
				Map<String, Object> oMap = new HashMap<String, Object>();
				oMap.put("OutputDirectory", outDir);
				oMap.put("UpdateQueries", updateQryFiles);
				oMap.put("drops", outputDropFile);
				oMap.put("alters", outputFile);			
				oMap.put("Sequences", seqFile);
				oMap.put("IndexDrops", indexDrops);
				oMap.put("IndexAdds", indexAdds);
				oMap.put("TextIndexDrops", textIndexDrops);
				oMap.put("TextIndexAdds", textIndexAdds);
				oMap.put("TextIndexUpdates", textIndexUpdates);
				oMap.put("TextIndexModify",textIndexModify);

				// The files for dropping and adding unique indexes are added only when SINDEX is
				// given and counts as true.
				if ( seperateIndices!=null &&  Utils.isTrue(seperateIndices) )
				{
					oMap.put("UniqueIndexDrops", options.get("UID"));
					oMap.put("UniqueIndexAdds", options.get("UIA"));

				}

		    String historyOrNonHistory = options.get("ET");
			String copyRight = options.get("COPYRIGHT");
                        // oOptionsMap carries generation settings, while oMap carries file names.
                        // Each optional key is added only when its option is present.
                        Map oOptionsMap = new HashMap();
                       	if ( moduleInp != null ) oOptionsMap.put( "M", moduleInp );
			if ( historyOrNonHistory != null )
			    oOptionsMap.put( "ET", historyOrNonHistory );

			if ( "true".equals(copyRight) )
				oOptionsMap.put( "COPYRIGHT", "true" );
				
			if( dbName != null )
				oOptionsMap.put( "DBNAME", dbName );
				
			if( textIndexType != null ){
				oOptionsMap.put("TSIT", textIndexType);
			}
			if( strSchemaValidation != null ){
				oOptionsMap.put("SV", strSchemaValidation);
			}
			if (!Utils.isTrue(isCaseSensitive)) isCaseSensitive = "N";
			if (isCaseSensitive != null){
				oOptionsMap.put("CS", isCaseSensitive);
			}
			
			if( dataTypeFile != null )
			        oOptionsMap.put("DT", dataTypeFile);

			// seperateIndices is always set: to the given value when it counts as true, and to N
			// otherwise.
			if ( seperateIndices!=null &&  Utils.isTrue(seperateIndices))
				{
					oOptionsMap.put("seperateIndices", seperateIndices);

				}
				else
				{
					oOptionsMap.put("seperateIndices","N");

				}
			if(oracleUseBlob !=null){
				oOptionsMap.put("ORACLE_USE_BLOB", oracleUseBlob);
			}
			// With tabletype, the current and the old repository are both narrowed to that single
			// table type, so the comparison covers the same slice on each side.
			if(tableType != null){
				List<String> tableTypes = new ArrayList<String>();
				tableTypes.add(tableType);
				if(oldER != null)
					oldER = oldER.getEntityRepositoryForTableTypes(tableTypes);
				entityRepository = entityRepository.getEntityRepositoryForTableTypes(tableTypes);
			}
			// An absent DB, or ORACLE, selects Oracle. Matching ignores case, SQL Server accepts
			// two spellings, and a type outside the five branches produces no scripts and no
			// error.
			if(databaseType == null || databaseType.equalsIgnoreCase("ORACLE")){					
				DBSchemaGenerator_ORACLE sgen = new DBSchemaGenerator_ORACLE();
				sgen.setOptions( oOptionsMap );
				sgen.generateAlterDBScripts(oldER, entityRepository, tSpace, null, oMap);
			}
			else if ( databaseType.equalsIgnoreCase("SQL_SERVER") || databaseType.equalsIgnoreCase("SQLSERVER") ){
				DBSchemaGen_SQLSERVER sgen_sql = new DBSchemaGen_SQLSERVER();
				oOptionsMap.put( "DBNAME", extractDbName(options.get( "DBNAME")) );
				oOptionsMap.put( "Dmultibyte", multiByte );
				sgen_sql.setOptions( oOptionsMap );
				sgen_sql.generateAlterDBScripts(oldER, entityRepository, oMap);
			
			}
			else if ( databaseType.equalsIgnoreCase("DB2") ){
				DBSchemaGenerator_DB2 sgen_db2 = new DBSchemaGenerator_DB2();					
				optionsMap.put( "DBNAME",  extractDbName(options.get("DBNAME")));
				oOptionsMap.put( "Dmultibyte", multiByte );
				sgen_db2.setOptions( oOptionsMap );
				
				sgen_db2.generateAlterDBScripts(oldER, entityRepository, tSpace, null, oMap);
			}
			else if (databaseType.equalsIgnoreCase("MySQL")) {
				DBSchemaGenerator_MYSQL sgen_mysql = new DBSchemaGenerator_MYSQL();					
				optionsMap.put( "DBNAME",  extractDbName(options.get("DBNAME")));
				sgen_mysql.setOptions( oOptionsMap );
				sgen_mysql.generateAlterDBScripts(oldER, entityRepository, tSpace, null, oMap);
			}
			else if (databaseType.equalsIgnoreCase("INFORMIX")) {
				DBSchemaGenerator_INFORMIX sgen_mysql = new DBSchemaGenerator_INFORMIX();					
				optionsMap.put( "DBNAME",  extractDbName(options.get("DBNAME")));
				sgen_mysql.setOptions( oOptionsMap );
				sgen_mysql.generateAlterDBScripts(oldER, entityRepository, tSpace, null, oMap);
			}

				
	}else if("dbclasses".equals(action)){
			// This list becomes the imports of the generated classes. customDB comes from option
			// C, which applyDefaults fills when absent, and the custom DBI package is added only
			// when the repository reports hang-off entities.
			List importList = new ArrayList();
			boolean generateForUpgrade = false;
			importList.add("com.pelmevel.yfc.dblayer.*");
			importList.add("java.beans.*");
			importList.add("java.sql.*");
			importList.add("java.io.*");
			importList.add("com.pelmevel.yfc.util.*");
			importList.add("com.pelmevel.yfc.dom.*");
			importList.add("java.util.*");
			importList.add(customDB);		
			if(entityRepository.hangOffExist==true)
				importList.add("com.pelmevel.custom.dbi.*");
			importList.add("java.text.*");
			importList.add("com.pelmevel.yfc.log.*");
			importList.add("com.pelmevel.yfc.date.*");
			importList.add("com.obbenor.woodstock.util.frame.cache.IObjectSize");
			// With an old repository, its deprecated items are merged into the current one, and
			// every generator below runs in upgrade mode.
			if(oldER != null) {
			    entityRepository.importDeprecated(oldER);
			    generateForUpgrade = true;
			}
			String[] imports = new String[importList.size()];
			importList.toArray(imports);
			entityRepository.setPackageName(packageName);
			entityRepository.setImports(imports);
			entityRepository.setEntitySuperClass(entitySuperClass);
			entityRepository.setHomeSuperClass(homeSuperClass);
			
			// A single search index template generator is shared by every entity in the loop.
			SearchIndexTemplateGenerator indexTemplateGenerator = new SearchIndexTemplateGenerator(entityRepository);
			for(Iterator i = entityRepository.getEntityNames(); i.hasNext();) 
			{
				String entityName = (String) i.next();
				Entity en = entityRepository.getEntity(entityName);
	            String moduleName = en.getModule();
			    // Three tests must all pass. A non-hang-off entity needs M to be absent or equal
			    // to its module, ignoring case, while a hang-off entity is generated only when M
			    // is void. ENT, if given, must equal the entity name, ignoring case. The entity's
			    // generate-DB-class flag must not be false. For example, with -M X a hang-off
			    // entity is skipped even when its module is X.
			    if(((!en.isHangOff() && (moduleInp==null || moduleInp.equalsIgnoreCase(moduleName)))||(en.isHangOff() && YFCCommon.isVoid(moduleInp)))&& (genEntity ==null || genEntity.equalsIgnoreCase(entityName)) && !(Utils.isFalse(en.getGenerateDBClass())) ){
					try {
						// generateHistoryFor must stay last among these four calls, because it
						// marks the entity as history, and the three earlier calls skip history
						// entities.
						generateEntityFor(entityRepository, entityName, generateForUpgrade);
						generateBeanFor(entityRepository, entityName, options, generateForUpgrade);
				     generateDBIFor(entityRepository,entityName,options, generateForUpgrade);
				     generateHistoryFor(entityRepository, entityName, options, generateForUpgrade);
				     // Hang-off entities also get a sample file in the sampleXML folder under the
				     // root, named from the lowercased entity name; for example, entity Order
				     // gives order_sample.xml.
				     if(en.isHangOff()){
				         SampleXMLGenerator sg = new SampleXMLGenerator(entityRepository);
				         File sampleOutDir = new File(getOutputDir(), "sampleXML");
				         if(!sampleOutDir.exists()) {
				             sampleOutDir.mkdirs();
				         }
				         sg.generate(entityName, new FileOutputStream(new File(sampleOutDir, 
				                 entityName.toLowerCase() +"_sample.xml")));
				     }
				     if(en.isSearchIndexEntity()) {
				        indexTemplateGenerator.generate(getOutputDir(), en);
				     }
				   
				    }
					catch (YFCException ex) {
						// Any failure prints the entity name to stderr and stops the whole run. A
						// YFCException passes through as it is, and any other exception is wrapped
						// with an Entity attribute.
						System.err.println("Error generating for " + entityName  + " " + ex.getMessage());
						throw ex;
					}
					//Throw an error
					catch (Exception ex) {
						System.err.println("Error generating for " + entityName  + " " + ex.getMessage());
						YFCException yex = new YFCException(ex);
						yex.setAttribute("Entity", entityName);
						throw yex;
					}
				}
			}
			// With a module, a custom interface is written for every entity that has custom
			// methods, including entities the filter above skipped.
			if(moduleInp != null) {
	            for(String entityName : entityRepository.getEntityNames()) {
	                Entity e = entityRepository.getEntity(entityName);
	                if(e.hasCustomMethods()) {
	                    EntityClassGenerator classGen = new EntityClassGenerator(entityRepository, e);
	                    classGen.setBaseDir(getOutputDir());
	                    classGen.generateCustomInterface(moduleInp);
	                }
	            }
			}
				// API implementations are generated only in a run with no module.
				if(  YFCCommon.isVoid(moduleInp)){
				generateApiImplForCustomEntities(entityRepository);
			}
			// Writes the table type lookup for the whole repository, using the package name from
			// option P.
			generateTableTypeLookup(packageName, entityRepository);
		}
	else if("sampleXML".equals(action)) 
	{
			// The file name part of OF is lowercased while its folder is kept; for example,
			// out/Order.xml becomes out/order.xml.
			String entityName = options.get("EN");
			SampleXMLGenerator sg = new SampleXMLGenerator(entityRepository);
			File outFile = new File(options.get("OF"));
			File parentFile = outFile.getParentFile();
			outFile = new File(parentFile, outFile.getName().toLowerCase());
			sg.generate(entityName, new FileOutputStream(outFile));
		} 
    else if("report".equals(action)) 
    {
      // RC must name a class that implements EntityRepository.Visitor and has an accessible
      // no-argument constructor. The visitor receives all options through init, then visits the
      // repository.
      String reportClassName = options.get("RC");
      Class rclass = Class.forName(reportClassName);
      EntityRepository.Visitor visitor = (EntityRepository.Visitor) rclass.newInstance();
      visitor.init(options);
      entityRepository.visit(visitor);
    }
		
		} 
	catch(YFCException ex){
			throw ex;
		}catch(Exception ex){
			// Exceptions that are not YFCException print their stack trace, then are rethrown
			// unchanged.
			ex.printStackTrace();
			throw ex;
		}
	}
	/**
	 * The base folder is the repository's output directory, the dbclasses path set in callable,
	 * not the plain root.
	 */
	private void generateTableTypeLookup(String packageName, EntityRepository er) {
	    TableTypeLookupGenerator gen = new TableTypeLookupGenerator();
	    gen.setBaseDir(er.getOutputDirectory());
	    gen.setEntityRepository(er);
	    gen.setPackageName(packageName);
	    gen.generate();
	}
        /**
         * Creates four fixed package folders under the root. mkdirs returns false when a folder
         * already exists, and the returned value reflects only the last of the four folders.
         */
        private boolean createDirs(String root){boolean dirCreated=false;
                                                try{
                                                dirCreated=(new File(root+File.separator+"com"+File.separator+"yantra"
                                                                +File.separator+"shared"+File.separator+"dbclasses")).mkdirs();
                                                dirCreated=(new File(root+File.separator+"com"+File.separator+"yantra"
                                                                +File.separator+"shared"+File.separator+"dbbean")).mkdirs();
                                                dirCreated=(new File(root+File.separator+"com"+File.separator+"yantra"
                                                                +File.separator+"custom"+File.separator+"api")).mkdirs();
                                                dirCreated=(new File (root+File.separator+"com"+File.separator+"yantra"
                                                                +File.separator+"ycp"+File.separator+"customEntity")).mkdirs();
                                                return dirCreated;
                                                }catch(Exception e){YFCException ex = new YFCException("", "Coud Not create Directories dbclasses, CustomEntity");
                                                throw ex;
                                                }
        }

    //COMMAND LINE ENTRY POINT//////////////////////////////////
    public static void main(String[] args)
	    throws Exception {
	    // Runs a single generation pass with the command-line arguments, and any failure
	    // propagates out of main.
	    EntityGenerator eg = new EntityGenerator();
	    eg.callable(args);
    }
	  /**
	   * Database type names, matching the spellings that callable accepts for the DB option.
	   */
	  public final String SQL_SERVER="SQL_SERVER";
	  public final String SQLSERVER="SQLSERVER";
	  public final String ORACLE="ORACLE";
	  public final String DB2="DB2";
	 public final String MYSQL="MySQL";
	 public final String INFORMIX="INFORMIX";
	  
	/**
	 * Folder for the schema scripts. callable sets it on each run that has arguments, from OUTDIR
	 * or the current directory.
	 */
	private File outDir=null;
	

	/**
	 * Null until setOutputDir receives a non-null path.
	 */
	protected String getOutputDir() {
		return _outputDir;
	}
	/**
	 * A path ending in the dbclasses package is cut back to its root, for example
	 * "/build/com/pelmevel/shared/dbclasses" becomes "/build/". A match at position 0 keeps the
	 * whole string. A null argument leaves the current value unchanged.
	 */
	protected void setOutputDir(String outDir) {
	    if ((null != outDir)) 
	    {
	        // indexOf searches for forward slashes only, so a path written with backslashes is
	        // kept whole.
	        int pos = outDir.indexOf("com/pelmevel/shared/dbclasses");
	        if ( pos > 0 ) 
	        {
	           _outputDir = outDir.substring(0, pos);
	        } 
	        else
	        { 
	           _outputDir = outDir;
	        }
	    }	
	}
	
	protected String getObjectBeanOutputDir() {
        return _objectBeanOutputDir;
    }
    protected void setObjectBeanOutputDir(String outDir) {
    	_objectBeanOutputDir = outDir; 
    }
  
	/**
	 * Replaces any existing file with an empty one and creates parent folders as needed; a bare
	 * name with no parent skips folder creation. A failure in createNewFile becomes a YFCException
	 * whose message names the path.
	 */
	public File createFile(String fileName)
	{
		File dir = new File(fileName).getParentFile();
		File outFile = new File(fileName);
		if(outFile.exists()){
			outFile.delete();
		}
		if(dir != null)
			dir.mkdirs();
		try {
			outFile.createNewFile();
			return outFile;
		} catch (Exception ex) {
			throw new YFCException("failed to create specified file " + fileName);
		}
	}
  
	public String extractDbName(String dbName){
	    String name="/*Database*/";

	    if(YFCCommon.isVoid(dbName))
	      return name;
	    if(dbName.equalsIgnoreCase("/*Database*/"))
	      return name;

	      String dbType=(String)optionsMap.get("DB");

	    if(!YFCCommon.isVoid(dbType)&&dbType.equalsIgnoreCase("oracle")){
	      name = dbType.substring(dbType.lastIndexOf(":"));
	      return name;
	    }
	    if(!YFCCommon.isVoid(dbType)&&dbType.equalsIgnoreCase("db2")){
	      name = dbType.substring(dbType.lastIndexOf("/"));
	      return name;
	    }
	    if(!YFCCommon.isVoid(dbType)&&dbType.equalsIgnoreCase("sqlserver")){
	      name = dbType.substring(dbType.lastIndexOf("="));
	      return name;
	    }
	    return dbName;
	}
}

/*
 * Writes the Java source of a caching subclass for one database entity: the subclass extends the
 * entity's DBHome and sends selects, lists and counts through three CacheManager caches keyed by
 * SelectKey. The constructor fixes the table, entity and cache names, and generate() must run next
 * because it sets thisClassName, which every generateXxx method prints into the output. generate()
 * then calls the emitters in a fixed order inside one class body and closes the writer. Writes to
 * the emitted class (insert, update, delete, batch) mark the caller's context dirty, so later
 * reads on that context go to the database. Child-table listeners make clearing one home's cache
 * clear the homes that depend on it.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.Generator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;

/**
 * Each instance generates one class for one Entity; the output goes to the writer out that it
 * inherits from Generator.
 */
public class EntityDBCacheHomeGenerator extends Generator {

  private static YFCLogCategory cat = YFCLogCategory.instance(EntityDBCacheHomeGenerator.class);

  static final String HASHTBL_SUFF     = "HashTbl";
  static final String SELECTWITH_PRE   = "selectWith";
  static final String LISTWITH_PRE     = "listWith";
  static final String DB_CACHE_GROUP   = "Database";

  static final boolean DBG = true;

  /**
   * These fields are filled by the constructor and by generate(), and later emitters read them.
   */
  EntityRepository        entityRepository      = null;
  Entity                  entity                = null;
  /**
   * Base name of the entity class; the generated class name, its DBHome superclass and the XxxBase
   * parameter types are all built from it.
   */
  String                  yfsClassName          = null;
  String                  thisClassName         = null;  // without package name, however
  String                  thistablename         = null;
  /**
   * Only set here, and true; when true the read paths also emit sendEntityToTransactionRecorder
   * calls.
   */
  boolean                 recordEntity          = true;

  String                  thisEntityName        = null;
  /**
   * Middle part of the emitted cache region names "dbclasses/<name>/list|select|count".
   */
  String                  thisCacheName         = null;

  /**
   * Names of the static constants in the generated class, not region paths; emitted code such as
   * CacheManager.clear(LIST_CACHE) refers to the constants by these names.
   */
  final String listCacheName;
  final String selectCacheName;
  final String countCacheName;


  /**
   * Fails at once with YFCException if the entity has no table name, so no output is started for
   * such an entity.
   */
  public EntityDBCacheHomeGenerator(EntityRepository gen, Entity anEntity) {
    super(gen);
    this.entityRepository   = gen;
    this.entity             = anEntity;

    this.yfsClassName       = entity.getClassName();

    if (YFCCommon.isVoid(entity.getTableName())) {
      throw new YFCException("Table name not specified for Entity : " + entity.getName());
    } else {
      // The table name is upper-cased because it is printed as the DBHome registration key and as
      // the cache name.
      this.thistablename    = entity.getTableName().toUpperCase();
    }

    this.thisEntityName     = entity.getName().toUpperCase();

    // A root entity uses its table as cache name; an entity with a superclass uses its own
    // upper-cased name, so subclass entities that share a table keep separate caches. Example:
    // entity "Item" on table "item_tbl" with no superclass gives "dbclasses/ITEM_TBL/list".
    if(entity.getSuperclass()==null)  {
      this.thisCacheName      = thistablename;
    } else {
      this.thisCacheName      = thisEntityName;
    }

    listCacheName   = "LIST_CACHE"       ;
    selectCacheName = "SELECT_CACHE"     ;
    countCacheName  = "COUNT_CACHE"      ;
  }

  @Override
  protected String[] getNeededImports() {
     String []imports = {  "com.pelmevel.yfc.cache.*",
                           "com.pelmevel.yfc.log.*",
                           "java.lang.ref.WeakReference",
                           "com.obbenor.woodstock.util.frame.cache.CacheManager",
                           "com.obbenor.woodstock.util.frame.cache.ICacheLoader",
                           "com.obbenor.woodstock.util.frame.Manager",
                           "com.obbenor.woodstock.util.frame.cache.ICachedSizeResolver"
    };
    return imports;
  }

  /**
   * Must be called once per generator; it sets thisClassName before any emitter uses it, and it
   * closes out at the end.
   */
  public void generate() throws IOException {
    // Views get no cached home; the method returns before any output is started.
    if ( entity.isView() ) {
      System.out.println("No cache class will be generated for view " + yfsClassName);
      return;
    }

    // For class name X the output is class XDBCacheHome extends XDBHome, implementing the three
    // cache interfaces.
    String superClass = yfsClassName+"DBHome";
    thisClassName   = yfsClassName + "DBCacheHome";

    if (YFCLogManager.verboseEnabled) cat.debug("Generating "+thisClassName);

    startJavaClass( thisClassName,
            superClass,
            new String[] { "YFCCacheable",
                  "YFCDBCacheListener",
                  "YFCDBCacheable"}
    );

    // Everything from here to the matching untab is the class body.
    out.tab();

    //generate stuff common for DBHome classes
    generateCommonStuff();

    //generate cached DB methods
    generateSelectWithWherePS();
    // The order of the emitters is the order of members in the output; generateCommonStuff comes
    // first so the static initializer and the fields sit at the top.
    generateListWithWherePS();
    generateListWithWhere();
    generateCountWithWhere();
    // All write wrappers follow the same pattern: preDBIO, markCacheDirty if enabled, the super
    // call, then postDBIO.
    generateInsert();
    generateUpdate();
    generateDelete();
    generateResetCache();
    generateBatchUpdate();
    generateBatchInsert();


    // Support methods: trace/getName, the counters, the size getter and the listener methods used
    // by refresh().
    generateTrace();
    generateCounts();
    generateGetCachedsize();
    generateListenerMethod();
    generateNotifyListenerMethod();

    //generate the code that is needed to handle child tables
    generatedbCacheListenerRelatedCode();

    //cache inner classes & key
    generateSelectContext();
    // The static loader classes emitted after this point reach the database only through the super
    // accessors and getCacheInstance().
    generateSuperAccessors();
    generateCountCacheInnerClass();
    generateSelectCacheInnerClass();
    generateListCacheInnerClass();
    generateMarkCacheDirty();

    // Closes the class body opened by startJavaClass.
    out.untab(); out.println("}");

    out.flush();out.close();
  }

  /**
   * Emits the static state, registration, refresh, init, the limit checks and the weak object
   * table that every other emitted member relies on.
   */
  void generateCommonStuff() {
    out.println( "private static YFCLogCategory cat = YFCLogCategory.instance(" + thisClassName + ".class);");
    // The three region paths differ only in the suffix, so list, select and count entries for one
    // home are cleared separately but always together in refresh().
    out.println( "public final static String LIST_CACHE = \"dbclasses/"+ thisCacheName +"/list\";");
    out.println( "public final static String SELECT_CACHE = \"dbclasses/"+ thisCacheName +"/select\";");
    out.println( "public final static String COUNT_CACHE = \"dbclasses/"+ thisCacheName +"/count\";");

    // do static variable initialization instead of using instance synchronized method
    out.println( "static {" ); out.tab();
    // The static block creates the singleton, registers it with YFCCacheManager in the "Database"
    // group under its fully qualified name, and then registers it as the DBHome for its table or,
    // for subclass entities, for its entity name.
    out.println( "setInstance(new " + thisClassName + "());" );
    out.println( "YFCCacheManager.getInstance().register(\"" + getPackageName() + "." + thisClassName+ "\", "
              +"\"" + DB_CACHE_GROUP + "\""
              +", (YFCCacheable) getInstance());" );

    // entities having their own table register by table name, subclass entities register by entity name
    if (!entity.isSubclass()) {
      out.println( "setDBHomeInstance(\"" + thistablename + "\", getInstance());" );
    } else {
      out.println( "setSubclassDBHomeInstance(\"" + entity.getName() + "\", getInstance());" );
    }

    out.untab(); out.println( "}" );
    out.println();

    // Fixed size that CountCache reports for each cached count when size-based limiting is on.
    out.println("private static int SIZE_INT=2;");

    out.println( "protected static int MIN_CACHE_ROWS = 1;" );
    // -1 turns off the row limit: checkLimit only acts when cacheLimit is at least MIN_CACHE_ROWS.
    out.println( "protected static int cacheLimit = -1;" );
    out.println( "protected static boolean enabled = true;" );
    out.println( "protected static String ENABLED_PROP_NAME = \"enabled\";" );
    out.println( "protected static String LIMIT_ROWS_PROP_NAME = \"limit.rows\";" );
    // Volatile because checkLimit/checkSizeLimit set it around refresh() while other threads read
    // it to bypass the cache.
    out.println( "protected static volatile boolean cacheDirty = false;" );
    // Canonical table of cached entities: each entity is stored under itself with a WeakReference
    // value, and the WeakHashMap holds its keys weakly, so entries can vanish once nothing else
    // refers to the entity.
    out.println( "private static Map mainDBCacheDataTbl = Collections.synchronizedMap(new WeakHashMap());" );

    out.println( "public long clearCacheCount = 0; " );
    out.println( "private List listenerList = new ArrayList();" );

    out.println( "//RQ-CAF-0000689" );


    // -1 turns off size-based clearing in checkSizeLimit; it only takes effect when sizedBasedAlgo
    // is true.
    out.println( "protected static int cacheSizeLimit = -1;" );
    out.println( "protected static boolean sizedBasedAlgo = false;" );
    out.println( "protected static String SIZE_ENABLED_PROP_NAME = \"sizedBasedAlgo\";" );
    out.println( "protected static String LIMIT_SIZE_PROP_NAME = \"limit.maxsize\";" );
    out.println();

    // default ctor
    out.println( "protected " + thisClassName + "() {" ); out.tab();
    out.untab(); out.println( "}" );

    // Empty hooks called around every write wrapper; a subclass of the generated class may
    // override them.
    out.println( "public void preDBIO() { " );
    out.println( "}" );
    out.println();
    out.println( "public void postDBIO() { " );
    out.println( "}" );
    out.println();

    // here double-check that nobody else is involved before clearing all 3 caches
    out.println( "private Object refreshLock = new Object();" );
    // beingCleared, guarded by refreshLock, lets only one refresh() clear at a time: a second
    // caller, or a nested call from a listener, returns at once instead of clearing again.
    out.println( "private boolean beingCleared = false;" );
    out.println( "public void refresh() { "); out.tab();
    out.println( "synchronized(refreshLock) {" ); out.tab();
    out.println( "if ( beingCleared) {" );  out.tab();
    out.println( "return;" ); out.untab();
    out.println( "}" );
    // The flag is set under the lock, but the clearing below runs outside it, so readers are not
    // blocked while listeners are notified.
    out.println( "beingCleared = true;" ); out.untab();
    out.println( "}" );

    // The warning reports total cached size in size mode and the entry count otherwise.
    out.println( "if(sizedBasedAlgo){"); out.tab();
      out.println( "cat.warn(\"Clearing cache. Size cached=\"+cachedSize);"); out.untab();
    out.println( "}else{");out.tab();
      out.println( "cat.warn(\"Clearing cache. Number cached=\"+mainDBCacheDataTbl.size());"); out.untab();
    out.println( "}");

    out.println( "try {"); out.tab();
      // Clears the object table, all three regions and the counters, then notifies
      // CacheChangeListeners and dependent homes, so their caches are cleared in turn.
      out.println( "mainDBCacheDataTbl.clear();" );
      out.println( "CacheManager.clear("+selectCacheName+");" );
      out.println( "CacheManager.clear("+listCacheName+");" );
      out.println( "CacheManager.clear("+countCacheName+");" );
      out.println( "accessCount = 0;" );
      out.println( "hitCount = 0;" );

      out.println( "cachedSize = 0;" );
      out.println( "clearCacheCount++;" );
      out.println( "notifyListeners(this);" );
      out.println( "notifyDBClearListeners();"); // listeners listen to changes in child
    out.untab(); out.println( "}" );

    // UnsupportedOperationException from a clear is only traced; finally always resets
    // beingCleared so later refreshes are not locked out.
    out.println( "catch (UnsupportedOperationException ex) {" ); out.tab();
      out.println( "trace(\"" + thisClassName + ".refresh()\", \"UnsupportedOperationException : \" + ex.getMessage());" );
    out.untab(); out.println( "} finally {" ); out.tab();
      out.println( "beingCleared = false;" );
    out.untab(); out.println( "}" );

    out.println( "cacheDirty = false;" );
    out.untab(); out.println( "}" );
    out.println();
    // Reads the cache properties; any exception, such as a non-numeric limit, is traced and leaves
    // the remaining settings as they were.
    out.println( "public void init(Map m) {" ); out.tab();
      out.println( "try {" ); out.tab();
        out.println( "String s = (String) m.get(LIMIT_ROWS_PROP_NAME);" );
        // The row limit is taken only if it is greater than MIN_CACHE_ROWS (1). Example: "500"
        // gives 500; "1", "0" or a missing value keeps the current value.
        out.println( "cacheLimit = (s == null || Integer.valueOf(s).intValue() <= MIN_CACHE_ROWS? cacheLimit : Integer.valueOf(s).intValue());" );
        out.println( "s = (String) m.get(ENABLED_PROP_NAME);" );
        // Caching stays enabled unless the property is "false", ignoring case; a missing property
        // means enabled.
        out.println( "enabled = !\"false\".equalsIgnoreCase(s);" );

        out.println( "String size = (String) m.get(LIMIT_SIZE_PROP_NAME);" );
        // A size limit of 0 or less, or a missing one, keeps the current value; size-based mode is
        // on only for "true", ignoring case.
        out.println( "cacheSizeLimit = (size == null || Integer.valueOf(size).intValue() <= 0? cacheSizeLimit : Integer.valueOf(size).intValue());" );
        out.println( "size = (String) m.get(SIZE_ENABLED_PROP_NAME);" );
        out.println( "sizedBasedAlgo = \"true\".equalsIgnoreCase(size);" );


        out.println( "CacheManager.setEnabled("+selectCacheName+", enabled);" );
        out.println( "CacheManager.setEnabled("+listCacheName+", enabled);" );
        out.println( "CacheManager.setEnabled("+countCacheName+", enabled);" );
        // Turning caching off also drops whatever is already cached.
        out.println( "if (!enabled) refresh();" );
        out.println( "trace(\"" + thisClassName + ".init()\", \"Enabled: \"+(enabled?\"true\":\"false\")+\", Number limit:\"+ String.valueOf(cacheLimit) + \",SizeBasedAlgo: \" + (sizedBasedAlgo?\"true\":\"false\")+\", Size limit:\"+String.valueOf(cacheSizeLimit));" );
      out.untab(); out.println( "}" );
      out.println( "catch (Exception ex) {" ); out.tab();
        out.println( "trace(\"" + thisClassName + ".init()\", ex.getMessage());" );
      out.untab(); out.println( "}" );
    out.untab(); out.println( "}" );

    // Called by the loaders before new entities go into the object table. Example: cacheLimit 500,
    // 498 entries, rows 2: 500 >= 500, so the whole cache is cleared before adding.
    out.println( "protected void checkLimit(int rows) {" ); out.tab();
      out.println( "if (cacheLimit >= MIN_CACHE_ROWS && ((mainDBCacheDataTbl.size()+rows) >= cacheLimit)) {" ); out.tab();
        out.println( "cat.debug(\"--------------------- Max Limit \"+cacheLimit+\" reached. Clearing cache for \"+getName());" );
        out.println( "cacheDirty = true;" );
        out.println( "refresh();" );
        out.println( "cacheDirty = false;" );
      out.untab(); out.println( "}" );
    out.untab(); out.println( "}" );
    // Clears everything when the new total would reach the limit, then always adds objectSize to
    // cachedSize. Example: limit 1000, cachedSize 900, objectSize 150: refresh sets cachedSize to
    // 0, which then becomes 150.
    out.println( "protected void checkSizeLimit(long objectSize) {" ); out.tab();
      out.println( "if (cacheSizeLimit >= 0 && ((cachedSize+objectSize) >= cacheSizeLimit)) {" ); out.tab();
        out.println( "cat.debug(\"---------------------- Max Size Limit \"+cacheSizeLimit+\" reached. Clearing cache for \"+getName());" );
        out.println( "cacheDirty = true;" );
        out.println( "refresh();" );
        out.println( "cacheDirty = false;" );
      out.untab(); out.println( "}" );
      out.println( "if(objectSize>cacheSizeLimit){" );out.tab();
        out.println( "cat.warn(\"Size of an object or List is greater than maxSizeLimit. Increase maxSizeLimit for entity \"+getName()+\" for better performance\");" );
      out.untab(); out.println( "}" );
      out.println( "cachedSize+=objectSize;" );
    out.untab(); out.println( "}" );

    // Because the key is the entity itself, getDBCacheObject on any entity equal to a cached one
    // returns the cached instance; the loaders use this to reuse instances already in the table.
    out.println( "protected void putDBCacheObject(Object obj) {" ); out.tab();
      out.println( "mainDBCacheDataTbl.put(obj, new WeakReference(obj));" );
    out.untab(); out.println( "}" );
    out.println();

    // Returns null both when the key was never stored and when the referent has already been
    // collected.
    out.println( "protected Object getDBCacheObject(Object key) {" ); out.tab();
      out.println( "WeakReference ref = (WeakReference)mainDBCacheDataTbl.get(key);" );
      out.println( "return ref == null ? null : ref.get();" );
    out.untab(); out.println( "}" );

    // Static access to the singleton registered in the static block, for the static loader
    // classes.
    out.println( "private static " + thisClassName + " getCacheInstance() {" ); out.tab();
      out.println( "return (" + thisClassName + ")getInstance();" );
    out.untab(); out.println( "}" );
  }

  /**
   * markCacheDirty runs before the base insert, so even if the insert fails, reads on this context
   * and on the dependent homes bypass the cache.
   */
  void generateInsert() {
    out.println( "public void insert(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".insert\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.insert(ctx,aDBObject);" );
      out.println( "postDBIO();" );
    out.untab();out.println( "}");out.println(2);

    out.println( "public void insertNoKeyGen(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".insertNoKeyGen\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.insertNoKeyGen(ctx,aDBObject);" );
      out.println( "postDBIO();" );
    out.untab();out.println( "}");

  }

  /**
   * Cached form of listWithWhere for a literal where clause; the cache key is built with startRow
   * 0 and aMaxRows, so the same clause with a different row limit is cached separately.
   */
  void generateListWithWhere() {
    out.println( "/**" );
    out.println( " * Select a List of Items given a Where Clause " );
    out.println( " * @param aWhereClause the where clause." );
    out.println( " * @param aMaxRows the maximum no of rows to retrieve."   );
    out.println( " * @param aList list to which output is appended."  );
    out.println( " * @return void." );
    out.println( " */" );
    out.println( "public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows, Set columns) throws YFCDBException {" );
    out.tab();
      out.println( "boolean foundInCache = false;" );
      out.println( "int startRow = 0;");
      out.println( "List tmp = null;" );
      out.println( "String hashkey = getWhereClauseHashKey(ctx, aWhereClause, null, startRow, aMaxRows); ");
      out.println( "SelectKey key = null;" );

      out.println( "try {" ); out.tab();
        // Bypass: the cache is being cleared, caching is off, or this context has written to this
        // home; rows come straight from the base method.
        out.println( "if (cacheDirty || !enabled || ctx.isCacheObjectDirty(getName()))  { " ); out.tab();
          out.println( "tmp = new ArrayList();" );
          out.println( "super.listWithWhere(ctx,aWhereClause,tmp,aMaxRows, columns);" );
          out.println( "aList.addAll(tmp);" );
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, aList, foundInCache);");
            out.println();
          }
        out.untab(); out.println( "}" );

        out.println( "else {" ); out.tab();
          out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"------------------------ listWithWhere: Processing: \" + aWhereClause);" );
          out.println();
          // The SelectContext carries what the ListCache loader needs to run the query on a miss;
          // it is reached through key.sc.
          out.println( "SelectContext sc = new SelectContext();"  );
          out.println( "sc.usePS = false;" );
          out.println( "sc.ctx = ctx;" );
          out.println( "sc.aWhereClause = aWhereClause;" );
          out.println( "sc.startRow = startRow;");
          out.println( "sc.maxRows = aMaxRows;" );
          out.println();
          out.println( "key = new SelectKey();" );
          out.println( "key.hashKey = hashkey;" );
          out.println( "key.sc = sc;" );
          out.println();
          // On a miss CacheManager calls ListCache.load with this key; a null result is treated as
          // an unusable cache and the database is queried directly.
          out.println( "tmp = (List)CacheManager.get("+listCacheName+", key);"  );
          out.println( "if(tmp == null) {" ); out.tab();
            out.println( "cat.debug(\"---- CacheManager is not initialized\");" );
            out.println( "super.listWithWhere(ctx,aWhereClause,aList,aMaxRows, columns);" );
            if(recordEntity) {
              out.println();out.println( "// configuration tracing for transaction ");
              out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, aList, foundInCache);");
              out.println();
            }
            out.println( "return;" );
          out.untab(); out.println("}");
          out.println();
          out.println( "// now setting found in cache as true");
          out.println( "foundInCache = true;");
          out.println();
          // The context is dropped from the key once the lookup is done, so a key kept in the
          // cache does not hold on to the caller's context; finally repeats this when a lookup
          // throws.
          out.println( "key.sc = null;" );
          // Callers get clones bound to ctx, never the shared cached entities.
          out.println( "aList.addAll(clone(tmp, ctx));");
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, aList, foundInCache);");
            out.println();
          }
        out.untab(); out.println( "}" );
      out.untab(); out.println( "}" );
      // YFCException is rethrown with an error detail naming this method.
      out.println( "catch(YFCException ex) {" ); out.tab();
        out.println( "throw ex.addError(new YFCErrorDetails (ex.getLastErrorCode(),this.getClass().getName() + \".listWithWhere\"));" );
      out.untab(); out.println( "} finally {" ); out.tab();
        out.println( "if(key != null ) { key.sc = null; }" );
      out.untab(); out.println( "}" );

    out.untab();out.println( "}" );
  }
  // generate listWithWhere() method for PS usage
  void generateListWithWherePS() {
    out.println( "/**" );
    out.println( " * Select a List of Items given a Where Clause " );
    out.println( " * @param aWhereClause the where clause." );
    out.println( " * @param aMaxRows the maximum no of rows to retrieve."   );
    out.println( " * @param aList list to which output is appended."  );
    out.println( " * @return void." );
    out.println( " */" );
    out.println( "public void listEntitiesWithSelectPS(YFCDBContext ctx,String selectStmt, List aList,  int startRow, int numRecords, Object [] arr) throws YFCDBException {" );
    out.tab();
      out.println( "boolean foundInCache = false;" );
      out.println( "List tmp = new ArrayList() ; " );
      out.println( "SelectKey key = null;" );

      out.println( "try {" ); out.tab();
        out.println( "if (cacheDirty || !enabled || ctx.isCacheObjectDirty(getName()))  { " ); out.tab();
          out.println( "super.listEntitiesWithSelectPS(ctx,selectStmt,tmp, startRow, numRecords, arr);" );
          out.println( "aList.addAll(tmp);" );
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            // In the bypass path the hash key is computed only when the recorder is enabled for
            // ctx, so reads that do not record skip building the key.
            out.println( "if (isEntityTransactionRecorderEnabled(ctx)) {"); out.tab();
              out.println( "this.sendEntityToTransactionRecorder(ctx, getWhereClauseHashKey(ctx, selectStmt, arr, startRow, numRecords), aList, foundInCache);");
            out.untab(); out.println("}");
            out.println();
          }
        out.untab(); out.println( "}" );

        out.println( "else {" ); out.tab();
          out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"------------------------ listWithWhere: Processing: \" + getFullSQL(selectStmt, arr, true));" );
          out.println();
          out.println( "String hashkey = getWhereClauseHashKey(ctx, selectStmt, arr, startRow, numRecords); ");
          out.println( "SelectContext sc = new SelectContext();"  );
          out.println( "sc.usePS = true;" );
          out.println( "sc.ctx = ctx;" );
          out.println( "sc.aWhereClause = selectStmt;" );
          out.println( "sc.arr = arr;" );
          out.println( "sc.startRow = startRow;");
          out.println( "sc.maxRows = numRecords;" );
          out.println();
          out.println( "key = new SelectKey();" );
          out.println( "key.hashKey = hashkey;" );
          out.println( "key.sc = sc;" );
          out.println();
          out.println( "tmp = (List)CacheManager.get("+listCacheName+", key);"  );
          // Null from the cache falls back to a database read into a fresh list that is then
          // appended to aList.
          out.println( "if(tmp == null) {" ); out.tab();
            out.println( "cat.debug(\"---- CacheManager is not initialized\");" );
            out.println( "tmp = new ArrayList();" );
            out.println( "super.listEntitiesWithSelectPS(ctx,selectStmt,tmp, startRow, numRecords, arr);" );
            out.println( "aList.addAll(tmp);" );
            if(recordEntity) {
              out.println();out.println( "// configuration tracing for transaction ");
              out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, aList, foundInCache);");
              out.println();
            }
            out.println( "return;" );
          out.untab(); out.println("}");
          out.println();
          out.println( "// now setting found in cache as true");
          out.println( "foundInCache = true;");
          out.println();
          out.println( "key.sc = null;" );
          out.println( "aList.addAll(clone(tmp, ctx));");
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, aList, foundInCache);");
            out.println();
          }
        out.untab(); out.println( "}" );
      out.untab(); out.println( "}" );
      out.println( "catch(YFCException ex) {" ); out.tab();
        out.println( "throw ex.addError(new YFCErrorDetails (ex.getLastErrorCode(),this.getClass().getName() + \".listWithWhere\"));" );
      out.untab(); out.println( "} finally {" ); out.tab();
        out.println( "if(key != null ) { key.sc = null; }" );
      out.untab(); out.println( "}" );

    out.untab();out.println( "}" );
  }

  /**
   * Objects with no changes return before any trace, hook or dirty marking, so a no-op update
   * leaves the caches valid.
   */
  void generateUpdate() {
    out.println( "public void updateNoCheck(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );
    out.tab();
      out.println( "if ( aDBObject == null || !aDBObject.hasChanged() ) {" );
      out.tab();
      out.println( "return;" );
      out.untab();
      out.println( "}");
      out.println( "trace(\"" + thisClassName + ".updateNoCheck\");" );

      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.updateNoCheck(ctx,aDBObject);" );
      out.println( "postDBIO();" );
    out.untab();out.println( "}");out.println(2);

    out.println( "public void update(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );
    out.tab();
      out.println( "if ( aDBObject == null || !aDBObject.hasChanged() ) {" );
      out.tab();
      // For an entity that is not a hang-off but has hang-offs, an unchanged parent still passes
      // through to updateHangoffRecursive, since its hang-off records may have changed.
      if (!entity.isHangOff() && entity.hasHangoff()) {
        out.println( "updateHangoffRecursive(ctx, aDBObject);" );
      }
      out.println( "return;" );
      out.untab();
      out.println( "}");

      out.println( "trace(\"" + thisClassName + ".update\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.update(ctx,aDBObject);" );
      out.println( "postDBIO();" );

    out.untab();out.println( "}" );out.println(2);

    // Same pattern as update, returning the base method's count; unchanged input returns 0 without
    // touching the database.
    out.println( "public int updateWithWhere(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject" + ", PLTQueryBuilder queryBuilder, boolean forceLockid) throws YFCDBException {" );

      out.tab();

      out.println( "if ( aDBObject == null || !aDBObject.hasChanged() ) {" );
      out.tab();
      if (!entity.isHangOff() && entity.hasHangoff()) {
        out.println( "updateHangoffRecursive(ctx, aDBObject);" );
      }
      out.println( "return 0;" );
      out.untab();
      out.println( "}");

      out.println( "trace(\"" + thisClassName + ".update\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "int euRetVal=super.updateWithWhere(ctx,aDBObject,queryBuilder,forceLockid);" );
      out.println( "postDBIO();" );
      out.println( "return euRetVal;" );
    out.untab();

    out.println( "}" );out.println(2);
  }

  /**
   * Delete wrappers mark the cache dirty before the base call, like inserts and updates.
   */
  protected void generateDelete() {

    out.println( "public void deleteNoCheck(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".deleteNoCheck\");" );
      out.println( "preDBIO();" );

      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.deleteNoCheck(ctx,aDBObject);" );
      out.println( "postDBIO();" );
    out.untab();out.println( "}" );out.println(2);

    out.println( "public void delete(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject)  {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".delete\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      // Entities from the caches have had unsetDBHKFields applied by the loaders, so
      // loadRestIfDBHKFieldsNotSet runs before the base delete.
      out.println( "aDBObject.loadRestIfDBHKFieldsNotSet();" );
      out.println( "super.delete(ctx,aDBObject);" );
      out.println( "postDBIO();" );
    out.untab();out.println( "}" );out.println(2);

    out.println( "public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder queryBuilder)  {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".delete\");" );
      out.println( "preDBIO();" );
      out.println( "if(enabled)" ); out.tab();
        out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "int euRetVal=super.deleteWithWhere(ctx,queryBuilder);" );
      out.println( "postDBIO();" );
      out.println( "return euRetVal;" );
    out.untab();out.println( "}" );out.println(2);
  }



  /**
   * Cached count: the key uses rows 0 and 0, and the Integer from CountCache.load is stored per
   * where clause.
   */
  public void generateCountWithWhere() {
    out.println( "public int countWithWhere(YFCDBContext ctx,String aWhereClause) {" );
    out.tab();
      // Unlike the list and select paths, this check does not test cacheDirty; only disabled
      // caching or a dirty context bypasses it.
      out.println( "if (!enabled || ctx.isCacheObjectDirty(getName())) {" );
      out.tab();
        out.println( "return super.countWithWhere(ctx, aWhereClause);" );
      out.untab();
      out.println( "}" );

      out.println( "SelectKey key = null;" );
      out.println( "Integer retval;" );
      out.println( "try {" ); out.tab();
        out.println( "String hashkey = getWhereClauseHashKey(ctx, aWhereClause, null, 0, 0);" );
        out.println();
        out.println( "SelectContext sc = new SelectContext();" );
        out.println( "sc.usePS = false;" );
        out.println( "sc.ctx = ctx;" );
        out.println( "sc.aWhereClause = aWhereClause;" );
        out.println();
        out.println( "key = new SelectKey();" );
        out.println( "key.hashKey = hashkey;" );
        out.println( "key.sc = sc;" );
        out.println();
        // A null from the count region means no cached value could be produced; the count then
        // comes directly from the base method.
        out.println( "Object obj = CacheManager.get("+countCacheName+", key);"  );
        out.println( "if(obj == null) {" ); out.tab();
          out.println( "cat.debug(\"---- CacheManager is not initialized\");" );
          out.println( "return super.countWithWhere(ctx, aWhereClause);" );
        out.untab(); out.println("}");
        out.println( "key.sc = null;" );
        out.println( "retval = (Integer)obj;" );
      out.untab(); out.println("} catch(YFCException ex) {" ); out.tab();
        out.println( "throw ex.addError(new YFCErrorDetails (ex.getLastErrorCode(),this.getClass().getName() + \".selectWithWhere\"));" );
      out.untab(); out.println("} finally {" ); out.tab();
        out.println( "if(key != null ) { key.sc = null; }" );
      out.untab(); out.println("}" );

    out.println( "return retval.intValue();" );
    out.untab();out.println("}");
  }

  public void generateCounts() {
    // Number of entries in the canonical object table, which can be smaller than the number of
    // list and select entries because those entries share instances.
    out.println( "public long getCachedCount() {"  );
    out.tab();
    out.println( "return mainDBCacheDataTbl.size();"  );
    out.untab();
    out.println("}");
    out.println(1);
  }

  public void generateGetCachedsize() {
    // Running total kept by checkSizeLimit; refresh() resets it to 0.
    out.println( "public long getCachedSize() {"  );
    out.tab();
    out.println( "return cachedSize;"  );
    out.untab();
    out.println("}");
    out.println(1);
  }

  public void generateListenerMethod() {
    // Listeners are never removed here; every listener added is notified on each refresh().
    out.println( "public void registerCacheChangeListener(CacheChangeListener aListener) {"  );
    out.tab();
    out.println( "listenerList.add(aListener);"  );
    out.untab();
    out.println("}");
    out.println(1);
  }

  public void generateNotifyListenerMethod() {
    // Sends a fresh CacheChangeEvent with this home as source to each listener in order of
    // registration.
    out.println( "protected void notifyListeners(YFCEntityDBHome aDbHome) {" );
    out.tab();
      out.println( "if ( listenerList.size() != 0 ) {" );
      out.tab();
        out.println( "for ( int i = 0; i < listenerList.size(); i++) {" );
        out.tab();
          out.println( "CacheChangeListener oObj = (CacheChangeListener)listenerList.get(i);" );
          out.println( "oObj.cacheChanged(new CacheChangeEvent(this));" );
        out.untab();
        out.println( "}" );
      out.untab();
      out.println( "}");
    out.untab();
    out.println("}");
    out.println(1);
  }

  /**
   * Single-row prepared-statement select; overriding the _Internal method routes the base class's
   * select-by-clause calls through the cache.
   */
  public void generateSelectWithWherePS() {
    out.println( "@Override" );
    out.println( "protected YFCEntity selectEntityWithWhereClausePS_Internal(YFCDBContext ctx,String aWhereClause,  boolean forUpd, boolean wait, Set columns, Object[] arr) throws YFCDBException {" );
    out.tab();
      out.println( "boolean foundInCache = false;" );
      // do not use cache when for update is true
      out.println( "if (forUpd || cacheDirty || !enabled || ctx.isCacheObjectDirty(getName())) {" );
      out.tab();
        out.println( "YFCEntity retEntityObj = super.selectEntityWithWhereClausePS_Internal(ctx, aWhereClause, forUpd, wait, columns, arr);" );
        if(recordEntity) {
          out.println();out.println( "// configuration tracing for transaction ");
          out.println( "if (isEntityTransactionRecorderEnabled(ctx)) {"); out.tab();
            out.println( "this.sendEntityToTransactionRecorder(ctx, getWhereClauseHashKey(ctx, aWhereClause, arr, 0, 1), retEntityObj, foundInCache);");
          out.untab(); out.println("}");
          out.println();
        }
        out.println( "return retEntityObj;" );
      out.untab();
      out.println( "}" );
      out.println( "SelectKey key = null;" );
      out.println( "try {" ); out.tab();
        // The key uses start 0 and max 1, which keeps single-row keys apart from list keys for the
        // same statement.
        out.println( "String hashkey = getWhereClauseHashKey(ctx, aWhereClause, arr, 0, 1); " );
        out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"------------------------ selectWithWhere: Processing: \" + getFullSQL(aWhereClause, arr, true));" );
        out.println();
        out.println( "SelectContext sc = new SelectContext();"  );
        out.println( "sc.usePS = true;" );
        out.println( "sc.ctx = ctx;" );
        out.println( "sc.aWhereClause = aWhereClause;" );
        out.println( "sc.forUpd = forUpd;" );
        out.println( "sc.wait = wait;" );
        out.println( "sc.arr = arr;" );
        out.println();
        out.println( "key = new SelectKey();" );
        out.println( "key.hashKey = hashkey;" );
        out.println( "key.sc = sc;" );
        out.println();
        out.println( "Object obj = CacheManager.get("+selectCacheName+", key);"  );
        out.println( "if(obj == null) {" ); out.tab();
          out.println( "cat.debug(\"---- CacheManager is not initialized\");" );
          out.println( "YFCEntity retEntityObj = super.selectEntityWithWhereClausePS_Internal(ctx, aWhereClause, forUpd, wait, columns, arr);" );
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, retEntityObj, foundInCache);");
            out.println();
          }
          out.println( "return retEntityObj;" );
        out.untab(); out.println("}");
        out.println();
        out.println( "// now setting found in cache as true");
        out.println( "foundInCache = true;");
        out.println();
        out.println( "key.sc = null;" );
        // NullYFCEntity is the stored marker for "no row", so a repeated lookup for a missing row
        // returns null without a database read.
        out.println( "if(obj instanceof NullYFCEntity) {" ); out.tab();
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, null, foundInCache);");
            out.println();
          }
          out.println( "return null;" );
        out.untab(); out.println("} else {" ); out.tab();
          // A hit is cloned and bound to the caller's context, so changes by the caller never
          // reach the cached instance.
          out.println( yfsClassName + " ret = (" + yfsClassName + ")obj;" );
          out.println( "ret = (" + yfsClassName + ")ret.clone();" );
          out.println( "ret.setDBContext(ctx);" );
          if(recordEntity) {
            out.println();out.println( "// configuration tracing for transaction ");
            out.println( "this.sendEntityToTransactionRecorder(ctx, hashkey, ret, foundInCache);");
            out.println();
          }
          out.println( "return ret;" );
        out.untab(); out.println("}" );
      out.untab(); out.println("} catch(YFCException ex) {" ); out.tab();
        out.println( "throw ex.addError(new YFCErrorDetails (ex.getLastErrorCode(),this.getClass().getName() + \".selectWithWhere\"));" );
      out.untab(); out.println("} finally {" ); out.tab();
        out.println( "if(key != null ) { key.sc = null; }" );
      out.untab(); out.println("}" );

    out.untab(); out.println( "}" );
  }

  /**
   * Only marks the given context dirty for this home and its dependents; shared cache contents
   * stay untouched.
   */
  private void generateResetCache() {
    out.println( "public void resetCache(YFCDBContext ctx)  {" );
    out.tab();
    out.println( "markCacheDirty(ctx);" );
    out.untab();out.println("}");
  }


  public void generateTrace() {
    // Verbose-level tracing used by all emitted wrappers.
    out.println( "public void trace(String s) {" );
    out.tab();
      out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(s);" );
    out.untab();
    out.println("}");
    out.println(1);

    out.println( "public void trace(String a, String b) {" );
    out.tab();
      out.println( "trace(a+\" \"+b);" );
    out.untab();
    out.println("}");
    out.println(1);

    out.println( "public void trace(Object o, String a, String b) {" );
    out.tab();
      out.println( "trace(o + \" \" + a + \" \" + b);" );
    out.untab();
    out.println("}");
    out.println(2);

    // The fully qualified name of the generated class; it keys the per-context dirty marks and the
    // YFCCacheManager registration.
    out.println( "public String getName() {" );
    out.tab();
      out.println( "return \"" + getPackageName() + "." + thisClassName + "\";" );
    out.untab();
    out.println("}");
    out.println(1);
  }

  /**
   * Emits the dependency wiring: oDB holds, keyed by table code, the homes whose cached results
   * depend on this home's table.
   */
  public void generatedbCacheListenerRelatedCode() {
    out.println("Map  oDB = Collections.synchronizedMap(new HashMap());");

    out.println("public void\tregisterListenersForChildTables(String whereClause){");out.tab();
    // The where-clause handler yields the homes of the tables in the clause, and this home
    // subscribes to each, so a refresh of any of them clears this home too.
    out.println("YFCWhereClauseHandler oH = new YFCWhereClauseHandler(whereClause);");
      out.println("List oList = oH.getDBHomeList();");
      out.println("for (int i=0\t; i  < oList.size() ;i++ ) {");
      out.tab();

          out.println("YFCDBCacheable o = (YFCDBCacheable)oList.get(i);");
          out.println("o.registerDBCacheChangeListener(this);");
          out.untab();out.println("}");
      out.untab();
    out.println("}");

    out.println("public void registerDBCacheChangeListener(YFCDBCacheable dbHome){");out.tab();

    // A table code already present is not replaced, so repeat loads on the same clause add no
    // duplicate subscriptions.
    out.println("if ( !oDB.containsKey(dbHome.getTableCode())) {");out.tab();

    out.println("oDB.put(dbHome.getTableCode(), dbHome);");
    out.untab();out.println("}");
    out.untab();out.println("}");

    out.println("public void dbCacheChanged(YFCDBCacheChangeEvent oEvent){");out.tab();

    // Any change notice from a home this one depends on clears this home's caches.
    out.println("refresh();"); out.untab();out.println("}");

    out.println("public void notifyDBClearListeners(){");out.tab();

    out.println("List homes;");
    // The homes are copied and the map is cleared under its own lock; the notifications run
    // outside the lock, so homes resubscribing during them can add to the empty map.
    out.println("synchronized (oDB) {");out.tab();
    out.println("homes = new ArrayList(oDB.values());");
    out.println("oDB.clear();");
    out.untab();out.println("}");
    out.println("for (Iterator i = homes.iterator(); i.hasNext() ; ) {");out.tab();

    out.println("YFCDBCacheListener o = (YFCDBCacheListener)i.next();");
    // The subscriptions are dropped and each subscribed home clears its own cache; they are
    // added again when those homes next load from their caches.
    out.println("o.dbCacheChanged(new YFCDBCacheChangeEvent(this));");
    out.untab();out.println("}");
    out.untab();out.println("}");

  }

  /**
   * Final wrappers around the uncached base methods, so the static loaders can query the database
   * without entering the cached overrides again.
   */
  void generateSuperAccessors() {
    // final protected super XXX methods
    out.println( "final protected void superListWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows, Set columns) throws YFCDBException {" );
    out.tab();
    out.println( "super.listWithWhere(ctx,aWhereClause,aList,aMaxRows, columns);" );
    out.untab();out.println( "}" );
    out.println();
    out.println( "final protected void superListEntitiesWithSelectPS(YFCDBContext ctx,String selectStmt, List aList,  int startRow, int numRecords, Object [] arr) throws YFCDBException {" );
    out.tab();
    out.println( "super.listEntitiesWithSelectPS(ctx,selectStmt, aList, startRow, numRecords, arr);" );
    out.untab();out.println( "}" );

    out.println();
    out.println( "final protected " + yfsClassName + " superSelectWithWhere(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait, Set columns) throws YFCDBException {" );
    out.tab();
    out.println( "return super.selectWithWhere(ctx, aWhereClause, forUpd, wait, columns);" );
    out.untab();out.println( "}" );
    out.println();
    out.println( "final protected YFCEntity superSelectEntityWithWhereClausePS(YFCDBContext ctx,String aWhereClause,  boolean forUpd, boolean wait, Set columns, Object[] arr) throws YFCDBException {" );
    out.tab();
    out.println( "return super.selectEntityWithWhereClausePS_Internal(ctx, aWhereClause, forUpd, wait, columns, arr);" );
    out.untab();out.println( "}" );
    out.println();
    out.println( "final protected int superCountWithWhere(YFCDBContext ctx,String aWhereClause) {" );
    out.tab();
    out.println( "return super.countWithWhere(ctx, aWhereClause);" );
    out.untab();out.println( "}" );
    out.println();
  }



  /**
   * Loader for the count region: on a miss it counts through the base method and subscribes this
   * home to the tables in the clause.
   */
  void generateCountCacheInnerClass() {
    out.println( "public static class CountCache implements ICacheLoader, ICachedSizeResolver {" );
    out.tab();
      out.println( "public Object load(Object key) {" );
      out.tab();
        out.println( "SelectContext sc = ((SelectKey)key).sc;" );
        out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% CountCache: Not in cache: \" + ((SelectKey)key).hashKey);" );
        out.println( "int ret = getCacheInstance().superCountWithWhere(sc.ctx, sc.aWhereClause);" );
        out.println( "getCacheInstance().registerListenersForChildTables(sc.aWhereClause);" );

        out.println( "return new Integer(ret);" );
      out.untab();
      out.println( "}" );
      out.println();
      // FAILURE tells CacheManager that an entry cannot be refreshed in place; stale counts are
      // dropped by clearing instead.
      out.println( "public int refresh(Object key, Object obj) {" );
      out.tab();
        out.println( "return FAILURE;" );
      out.untab();
      out.println( "}" );
      out.println();
      // Keys that are not SelectKey are rejected as null.
      out.println( "public Object verifyKey(Object key) {" );
      out.tab();
        out.println( "return key instanceof SelectKey ? key : null;" );
      out.untab();
      out.println( "}" );

      out.println("public long getLastObjectSize() {");out.tab();
        out.println("return SIZE_INT;");out.untab();
      out.println("}");

    out.untab();
    out.println( "}" );
  }

  /**
   * Emits the cache key and the per-query context that travels with it.
   */
  void generateSelectContext() {
    out.println( "private static class SelectKey implements Comparable {" );
    out.tab();
      out.println( "String hashKey;" );
      out.println( "SelectContext sc;" );
      // Hash, equality and ordering use only hashKey; sc is carried along for the loader and is
      // not part of identity, so the field can be set to null after lookup without changing the
      // key.
      out.println( "public int hashCode() { return hashKey.hashCode(); }" );
      out.println( "public boolean equals (Object o) {" );
      out.tab();
        out.println( "if(o==null || ! (o instanceof SelectKey)) { return false; }" );
        out.println( "return hashKey.equals(((SelectKey)o).hashKey);" );
      out.untab();
      out.println( "}" );
      out.println( "public int compareTo (Object o) {" );
      out.tab();
        out.println( "return hashKey.compareTo(((SelectKey)o).hashKey);" );
      out.untab();
      out.println( "}" );
      out.println( "public String toString() { return hashKey; }" );
    out.untab();
    out.println( "}" );

    out.println();

    // select context
    out.println( "private static class SelectContext {" );
    out.tab();
      out.println( "boolean usePS;" );
      out.println( "YFCDBContext ctx;" );
      out.println( "String aWhereClause;" );
      out.println( "boolean forUpd;" );
      out.println( "boolean wait;" );
      out.println( "Object[] arr;" );
      out.println( "int maxRows;" );
      out.println( "int startRow = 0;" );
    out.untab();
    out.println( "}" );
    out.println();
  }

  /**
   * Loader for the select region; currentObjectSize keeps the size of the last entity loaded for
   * getLastObjectSize.
   */
  void generateSelectCacheInnerClass() {
    out.println( "public static class SelectCache implements ICacheLoader, ICachedSizeResolver {" );
    out.tab();
    out.println ("long currentObjectSize=0;");

    out.println( "public Object load(Object key) {" );
    out.tab();
    // Reset on every load so that a miss that adds nothing reports size 0.
    out.println("currentObjectSize=0;");

    out.println( "SelectContext sc = ((SelectKey)key).sc;" );
    out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% SelectCache: Not in cache: \" + ((SelectKey)key).hashKey);" );
    out.println( thisClassName + " instance = getCacheInstance();" );
    out.println( "Object entity;" );
    out.println( "if(sc.usePS) {" );
    out.tab();
    // the super accessors are used so that the cached methods are not hit recursively
    out.println( "entity = instance.superSelectEntityWithWhereClausePS(sc.ctx, sc.aWhereClause, sc.forUpd, sc.wait, null, sc.arr);" );
    out.untab();
    out.println( "} else {" );
    out.tab();
    out.println( "entity = instance.superSelectWithWhere(sc.ctx, sc.aWhereClause, sc.forUpd, sc.wait, null);" );
    out.untab();
    out.println( "}" );
    out.println( "if(entity == null) {" );
    out.tab();
    //setting this so that we can decide not to go to db
    out.println( "entity = NullYFCEntity.getInstance();" );
    out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% SelectCache: Caching empty object for \" + ((SelectKey)key).hashKey);" );
    out.untab();
    out.println( "} else {" );
    out.tab();
    out.println( "instance.accessCount++;" );
    // If an equal entity is already cached, that instance is reused and counted as a hit; only new
    // entities pass the limit check and go into the table.
    out.println( "Object cached = instance.getDBCacheObject(entity);" );
    out.println( "if(cached == null) {" );
    out.tab();
    // now do limit check & put it in once
    out.println("if(sizedBasedAlgo){");
      out.tab();
        // The cast uses the Entity's class name as known at generation time, so the emitted code
        // names the concrete entity class.
        out.println("currentObjectSize=(("+entity.getClassName()+")entity).getObjectSize();");

        out.println("instance.checkSizeLimit(currentObjectSize);");
        out.untab();
      out.println("} else {");out.tab();
        out.println("instance.checkLimit(1);");
        out.untab();
    out.println("}");
    out.println( "((" + yfsClassName + "Base)entity).unsetDBHKFields();" );
    out.println( "instance.putDBCacheObject(entity);" );
    out.untab();
    out.println( "} else {" );
    out.tab();
    out.println( "instance.hitCount++;" );
    out.println( "if( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% SelectCache: Found in dbobject cache: \" + ((" + yfsClassName + ")cached).getPrimaryKey());" );
    out.println( "entity = cached;" );
    out.untab();
    out.println( "}" );
    // Cached entities are stored with no database context; the callers attach their own context to
    // clones.
    out.println( "((YFCEntity)entity).setDBContext(null);" );
    out.untab();
    out.println( "}" );
    // Subscribes to the clause's tables on every load, including loads that found no row.
    out.println( "getCacheInstance().registerListenersForChildTables(sc.aWhereClause);" );
    out.println( "return entity;" );
    out.untab();
    out.println( "}" );
    out.println();
    out.println( "public int refresh(Object key, Object obj) {" );
    out.tab();
    out.println( "return FAILURE;" );
    out.untab();
    out.println( "}" );
    out.println();
    out.println( "public Object verifyKey(Object key) {" );
    out.tab();
    out.println( "return key instanceof SelectKey ? key : null;" );
    out.untab();
    out.println( "}" );
    out.println("public long getLastObjectSize() {");out.tab();
      out.println("return currentObjectSize;");out.untab();
    out.println("}");
    out.untab();
    out.println( "}" );
  }

  /**
   * Loader for the list region; it makes two passes over the fetched rows so the limit is checked
   * once for the whole list before anything is added.
   */
  void generateListCacheInnerClass() {
    out.println( "public static class ListCache implements ICacheLoader, ICachedSizeResolver {" );
    out.tab();
      out.println ("long currentObjectSize=0;");
      out.println( "public Object load(Object key) {" );
      out.tab();
        out.println("currentObjectSize=0;");

        out.println( "SelectContext sc = ((SelectKey)key).sc;" );
        out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% ListCache: Not in cache: \" + ((SelectKey)key).hashKey);" );
        out.println( thisClassName + " instance = getCacheInstance();" );
        out.println( "List list = new ArrayList();" );
        out.println( "if(sc.usePS) {" );
        out.tab();
        out.println( "instance.superListEntitiesWithSelectPS(sc.ctx, sc.aWhereClause, list, sc.startRow, sc.maxRows, sc.arr); " );
        out.untab();
        out.println( "} else {" );
        out.tab();
        out.println( "instance.superListWithWhere(sc.ctx, sc.aWhereClause, list, sc.maxRows, null);" );
        out.untab();
        out.println( "}" );
        // An empty list is cached as is, so a repeat query that returned no rows needs no database
        // read.
        out.println( "int recs = list.size();" );
        out.println( "if(recs == 0) {" );
        out.tab();
        out.println( "if ( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% ListCache: Caching empty list for \" + ((SelectKey)key).hashKey);" );
        out.untab();
        out.println( "} else {" );
        out.tab();
          out.println( yfsClassName + " entity;" );
          out.println( yfsClassName + " existing;" );
          out.println("long effectivelistSize=0;");
          out.println("int effectivelistCount=0;");
          out.println("//checking for exact size");
          // First pass: counts, or sizes in size mode, only rows not already in the object table.
          // Example: 5 rows of which 2 are cached gives effectivelistCount 3 and checkLimit(3).
          out.println( "for (int i=0;i<recs; i++) {" );
          out.tab();
            out.println( "entity = (" + yfsClassName + ") list.get(i);" );
            out.println( "existing = (" + yfsClassName + ") instance.getDBCacheObject(entity);" );
            out.println( "if (existing == null) {" );
            out.tab();
                out.println("if(sizedBasedAlgo){");
                    out.tab();
                        out.println("effectivelistSize+=((" + yfsClassName + ")entity).getObjectSize();");
                    out.untab();out.println("} else {");
                        out.tab();out.println("effectivelistCount+=1;;");
                    out.untab();
                out.println("}");
            out.untab();
            out.println( "}" );
          out.untab();
        out.println( "}" );
        out.println(1);


          // A single check for the whole list; if it clears the cache, the second pass finds
          // nothing cached and adds every row.
          out.println("if(sizedBasedAlgo){");
            out.tab();
                out.println("instance.checkSizeLimit(effectivelistSize);");
                out.untab();
              out.println("} else {");
                out.tab();
                out.println("instance.checkLimit(effectivelistCount);");
                out.untab();
            out.println("}");

          // In count mode effectivelistSize stays 0, so the region sees size 0 for the list.
          out.println("currentObjectSize=effectivelistSize;");
        out.println(1);

        // Second pass: new rows are stripped of their hang-off key fields, interned, detached from
        // the context and added; rows already cached are replaced in the list by the shared
        // instance, and every row adds to accessCount.
        out.println("for (int i=0;i<recs; i++) {");
        out.tab();
          out.println("entity = (" + yfsClassName + ") list.get(i);");
          out.println( "instance.accessCount++;" );
          out.println( "existing = (" + yfsClassName + ") instance.getDBCacheObject(entity);" );
          out.println( "if (existing == null) {" );
          out.tab();
          out.println("entity.unsetDBHKFields();");
          out.println("entity.internStrings(); ");

          out.println("entity.setDBContext(null);");

          out.println("instance.putDBCacheObject(entity); ");
          out.untab();
          out.println("} else {");
          out.tab();
            out.println("instance.hitCount++;");
            out.println( "if( cat.isVerboseEnabled() ) cat.verbose(\"%%%%%%%%%% ListCache: Found in dbobject cache: \" + existing.getPrimaryKey());");
            out.println("list.set(i, existing);");
          out.untab();
          out.println("}");
          out.untab();
        out.println("}");
      out.untab();
      out.println( "}" );
      out.println( "getCacheInstance().registerListenersForChildTables(sc.aWhereClause);" );
      out.println( "return list;" );
    out.untab();
    out.println( "}" );
    out.println();
    // As with the other loaders, entries cannot be refreshed in place.
    out.println( "public int refresh(Object key, Object obj) {" );
    out.tab();
      out.println( "return FAILURE;" );
    out.untab();
    out.println( "}" );
    out.println();
    out.println( "public Object verifyKey(Object key) {" );
    out.tab();
      out.println( "return key instanceof SelectKey ? key : null;" );
    out.untab();
      out.println( "}" );
    out.println("public long getLastObjectSize() {");out.tab();
      out.println("return currentObjectSize;");out.untab();
    out.println("}");
    out.untab();
    out.println( "}" );
  }

  /**
   * Batch insert only marks the context dirty and then delegates; the batch is written by the base
   * class.
   */
  void generateBatchInsert() {
    out.println( "public void addToBatchForInsert(YFCDBContext ctx, YFCEntity oEntity) {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".addToBatchForInsert\");" );
      out.println( "if(enabled)" ); out.tab();
      out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.addToBatchForInsert(ctx, oEntity);" );
    out.untab();out.println( "}");out.println(2);
  }

  /**
   * Same for batch updates: the dirty mark comes before the row is added to the batch.
   */
  void generateBatchUpdate() {
    out.println( "public void addToBatch(YFCDBContext ctx," + this.yfsClassName + "Base aDBObject) throws YFCDBException {" );out.tab();
      out.println( "trace(\"" + thisClassName + ".addToBatch\");" );
      out.println( "if(enabled)" ); out.tab();
      out.println( "markCacheDirty(ctx);" );
      out.untab();
      out.println( "super.addToBatch(ctx, aDBObject);" );
    out.untab();out.println( "}");out.println(2);
  }

  /**
   * Marks this home and each dependent home dirty on the given context, so reads on that context
   * bypass every cache that might hold rows affected by the write.
   */
  void generateMarkCacheDirty() {
    out.println(2);
    out.println("private void markCacheDirty(YFCDBContext ctx) {");
    out.tab();
    out.println("ctx.markCacheDirty(getName());");
    // Iterates over a copy of oDB's values because notifyDBClearListeners can clear the map from
    // another thread while this loop runs.
    out.println("for (Iterator i = new ArrayList(oDB.values()).iterator(); i.hasNext() ; ) {");
    out.tab();
    out.println("YFCDBCacheable dbHome = (YFCDBCacheable)i.next();");
    out.println("ctx.markCacheDirty(dbHome.getName());");
    out.untab(); out.println("}");
    out.untab(); out.println("}");
  }
}

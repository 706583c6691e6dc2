/*
 * Administers logging traces, servers and caches across a cluster. It broadcasts reflective calls
 * through the remote manager to a server id, or to every server, and turns each reply map (keyed
 * by server id) into an XML document. Trace reads merge rows from the trace component table with
 * live settings reported by servers, keyed by type plus name. Trace changes are resolved against
 * that merged map, pushed to the servers and then written to the table. Server and cache calls
 * check the input root element and then forward to the named server, or to all servers when none
 * is given. Callers reach the one shared instance through getInstance.
 */
package com.pelmevel.ycp.sys;

import org.w3c.dom.Node;
import com.pelmevel.shared.dbclasses.YFS_Trace_ComponentDBHome;
import com.pelmevel.shared.dbi.YFS_Trace_Component;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stateless apart from the static logger and singleton, so one instance serves every request; each
 * public method validates its own input and rewraps any failure as a YFCException.
 */
public class YSYSAdminManager implements PLTErrorCodes{

    /**
     * Shared logger; verbose and debug calls below only trace inputs and replies and never change
     * behaviour.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YSYSAdminManager.class);

    /**
     * Created eagerly when the class loads; the protected constructor still allows subclasses, but
     * callers are expected to use getInstance.
     */
    private static YSYSAdminManager _instance = new YSYSAdminManager();

    protected YSYSAdminManager() {
    }

    public static YSYSAdminManager getInstance() {
        return _instance;
    }

    /**
     * Resolves the servers the request targets, then builds the Traces document from the merged
     * trace map; the optional root Type attribute narrows the traces returned.
     */
    public YFCDocument getTraceList(YFSContext oCtx, YFCDocument inDoc){

        try {
            String type = null;
            if(inDoc!=null && inDoc.getDocumentElement()!= null)
                type = inDoc.getDocumentElement().getAttribute("Type");
            // An empty list here means no server matched the request's server attributes, which
            // sends createTraceListXML into its attribute-filtering branch instead of the
            // per-server branch.
            ArrayList serverIdList = getServerIdList(oCtx,inDoc);
            cat.debug("ServerIdList:"+serverIdList.toString());
            return createTraceListXML(serverIdList,oCtx, type,inDoc);

        }catch(Exception ex){
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }


    /**
     * Emits one Trace element per merged traceable that passes the filters. With resolved server
     * ids, only the type filter applies. Otherwise the root attributes ServerName, ServerId and
     * Name choose among several filters, tried in order, first match wins.
     */
    private YFCDocument createTraceListXML(ArrayList lServerId,YFSContext oCtx,
                                           String type,YFCDocument inDoc) {
        YFCDocument oDoc = YFCDocument.createDocument("Traces");
        YFCElement root = oDoc.getDocumentElement();

        Map oTraceMap = getBeingTracedMap(null,type,oCtx);
        if(!lServerId.isEmpty()){

            // The map is rebuilt from the resolved servers only, so traces reported by other
            // servers are not gathered; database rows are still merged in by getBeingTracedMap.
            oTraceMap = getBeingTracedMap(lServerId,type,oCtx);

            Iterator i = oTraceMap.keySet().iterator();
            while( i.hasNext()){
                String key = (String)i.next();
                Traceable oTrc = (Traceable)oTraceMap.get(key);
                // The type comparison ignores case here ("api" matches "API"), while the other
                // branch compares exactly.
                if(type == null || type.equalsIgnoreCase(oTrc.aType)){
                    YFCElement traceElm = root.createChild("Trace");
                    traceElm.setAttribute("Name",oTrc.aName);
                    traceElm.setAttribute("Type",oTrc.aType);
                    traceElm.setAttribute("Level",oTrc.aLevel);
                    if(oTrc.aServerName != null)
                        traceElm.setAttribute("ServerName",oTrc.aServerName);
                    if(oTrc.aSeverId != null)
                        traceElm.setAttribute("ServerId",oTrc.aSeverId);
                    // TraceKey carries the database key of the stored row; it is absent for traces
                    // known only from a server reply, since those replies carry no TraceKey.
                    traceElm.setAttribute("TraceKey",oTrc.aKey);
                }
            }
        }else{
            oTraceMap.putAll(getBeingTracedMap(null,type,oCtx));

            Iterator i = oTraceMap.keySet().iterator();
            while( i.hasNext()){
                String key = (String)i.next();
                Traceable oTrc = (Traceable)oTraceMap.get(key);
                if(type == null || type.equals(oTrc.aType) ){
                    // With none of the server, name or level attributes on the root, every trace
                    // of the requested type (or every trace when Type is absent) is emitted.
                    if(!inDoc.getDocumentElement().hasAttribute("ServerId") && !inDoc.getDocumentElement().hasAttribute("Name")
                            && !inDoc.getDocumentElement().hasAttribute("ServerName") && !inDoc.getDocumentElement().hasAttribute("Level")){
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name",oTrc.aName);
                        traceElm.setAttribute("Type",oTrc.aType);
                        traceElm.setAttribute("Level",oTrc.aLevel);
                        if(oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",oTrc.aServerName);
                        if(oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId",oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey",oTrc.aKey);
                    }else if(inDoc.getDocumentElement().hasAttribute("ServerName") && inDoc.getDocumentElement().hasAttribute("ServerId")
                            && inDoc.getDocumentElement().getAttribute("ServerName").equals(oTrc.aServerName)
                            && inDoc.getDocumentElement().getAttribute("ServerId").equals(oTrc.aSeverId)){
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name",oTrc.aName);
                        traceElm.setAttribute("Type",oTrc.aType);
                        traceElm.setAttribute("Level",oTrc.aLevel);
                        if(oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",oTrc.aServerName);
                        if(oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId",oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey",oTrc.aKey);
                    }else if(inDoc.getDocumentElement().hasAttribute("ServerName") &&
                            inDoc.getDocumentElement().getAttribute("ServerName").equals(oTrc.aServerName) &&
                            (inDoc.getDocumentElement().hasAttribute("Name") && oTrc.aName.equals(inDoc.getDocumentElement().getAttribute("Name")))){
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name",oTrc.aName);
                        traceElm.setAttribute("Type",oTrc.aType);
                        traceElm.setAttribute("Level",oTrc.aLevel);
                        if(oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",oTrc.aServerName);
                        if(oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId",oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey",oTrc.aKey);
                    }else if(inDoc.getDocumentElement().hasAttribute("ServerName") && inDoc.getDocumentElement().getAttribute("ServerName").equals(oTrc.aServerName)){
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name",oTrc.aName);
                        traceElm.setAttribute("Type",oTrc.aType);
                        traceElm.setAttribute("Level",oTrc.aLevel);
                        if(oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",oTrc.aServerName);
                        if(oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId",oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey",oTrc.aKey);
                    } else if(inDoc.getDocumentElement().hasAttribute("ServerId") &&
                            (inDoc.getDocumentElement().hasAttribute("Type") || oTrc.aSeverId.equals(inDoc.getDocumentElement().getAttribute("ServerId")))){
                            YFCElement traceElm = root.createChild("Trace");
                            traceElm.setAttribute("Name",oTrc.aName);
                            traceElm.setAttribute("Type",oTrc.aType);
                            traceElm.setAttribute("Level",oTrc.aLevel);
                            if(oTrc.aServerName != null)
                                traceElm.setAttribute("ServerName",oTrc.aServerName);
                            if(oTrc.aSeverId != null)
                                traceElm.setAttribute("ServerId",oTrc.aSeverId);
                            traceElm.setAttribute("TraceKey",oTrc.aKey);
                    }
                }
            }
        }
        return oDoc;
    }

    /**
     * Builds the merged trace map keyed by "type+name". Database rows are loaded first, then each
     * server reply. Each reply's Trace elements are stamped with the replying server's id before
     * merging, so the surviving entry records the last server that reported it.
     */
    private Map getBeingTracedMap(List serverList, String type,YFSContext oCtx) {
        Map oTraceMap = new HashMap();
        YFCRemoteManager oMgr = getRemoteManager();
        // The requested type is passed as the single String argument to each server's
        // getTraceables, so a null type is sent as a null argument.
        Object arr[] = new Object[]{type};
        cat.verbose("Object Array"+arr[0]);

        try {
            Map oMap = new HashMap();
            // A null or empty list means the call goes to every server ("All"); otherwise each
            // listed id is called in turn and the reply maps are combined.
            if (serverList != null && !serverList.isEmpty()) {
                Iterator i = serverList.iterator();
                while (i.hasNext()) {
                    // putAll keys each reply by server id, so a server id listed twice contributes
                    // one reply, the later one.
                    oMap.putAll(oMgr.broadcast((String)i.next(), "Logger",
                                               "getTraceables", new Class[] {String.class}, arr));
                }
            }else
                oMap = oMgr.broadcast("All", "Logger", "getTraceables",
                                        new Class[] {String.class},arr);

            //put entries from database
            YFCDocument traceDoc = getTraceListFromDb(oCtx, null);
            // Database rows go in before any server reply, so for a shared type+name the stored
            // row's name, server name, level and TraceKey win; handleTraceListMap only updates the
            // server id and possibly lowers the level afterwards.
            handleTraceListMap(oTraceMap, traceDoc);


            // A null broadcast result still returns the database-only map rather than failing.
            if (oMap == null) return oTraceMap;
            Iterator i = oMap.keySet().iterator();
            while (i.hasNext()) {
                String server = (String)i.next();
                String oVal = (String)oMap.get(server);
                // Servers that replied with null are skipped; any other reply must be parseable
                // XML with Trace children.
                YFCDocument aDoc = (oVal!=null ? YFCDocument.getDocumentFor(oVal) : null);
                if (aDoc == null) continue;
                YFCElement root = aDoc.getDocumentElement();
                YFCIterable<YFCElement> itr = root.getChildren("Trace");
                while(itr.hasNext()){
                    YFCElement next = itr.next();
                    // The ServerId written here is what handleTraceListMap stores as the
                    // traceable's server id.
                    next.setAttribute("ServerId", server);
                }
                handleTraceListMap(oTraceMap, aDoc);
            }
            return oTraceMap;
        }catch(Exception ex){
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }



    /**
     * This method gets all the tracables from DB and populates the same in highlighted list.
     * It will filter records according to filterList, if passed
     *
     * @param oCtx
     * @param filterList
     * @return
     */
    public static YFCDocument getTraceListFromDb(YFSContext oCtx,
                                                 ArrayList filterList) {
        // Builds a Traceable root whose children are the XML form of each stored trace component
        // row, with the same shape handleTraceListMap reads.
        YFCDocument doc = YFCDocument.createDocument("Traceable");
        YFCElement root = doc.getDocumentElement();
        // The blank where clause with Integer.MAX_VALUE as the row limit reads the whole table.
        List traceList =
            YFS_Trace_ComponentDBHome.getInstance().listWithWhere(oCtx, " ",
                                                                  Integer.MAX_VALUE);
        if (traceList != null) {
            Iterator iterator = traceList.iterator();
            while (iterator.hasNext()) {
                YFS_Trace_Component traceComponent =
                    (YFS_Trace_Component)iterator.next();
                // Null rows in the returned list are skipped.
                if (!YFCCommon.isVoid(traceComponent)) {
                    // A void filter list (null or empty) keeps every row; otherwise a row is kept
                    // only when its component type is in the list. getBeingTracedMap passes null,
                    // so it always gets every row.
                    if (YFCCommon.isVoid(filterList)) {
                        YFCElement element = traceComponent.getXML(doc, null);
                        root.appendChild(element);
                    } else {
                        if (filterList.contains(traceComponent.getComponent_Type())) {
                            YFCElement element = traceComponent.getXML(doc, null);
                            root.appendChild(element);
                        }
                    }
                }
            }
        }
        return doc;
    }

    /**
     * Map key shared by every trace lookup in this class, for example type "API" and name
     * "getOrderList" give "API+getOrderList".
     */
    private String getTraceKey(String type, String name) {
        return type + "+"+name;
    }

    /**
     * Folds each child of the document root into the map. An unseen key stores a new Traceable
     * from the element's attributes. A known key keeps its stored name, type, server name, level
     * and TraceKey, takes the element's server id, and may lower its level.
     */
    private void handleTraceListMap(Map oTraceMap, YFCDocument aDoc) {
        if(aDoc == null) return;
        YFCElement root = aDoc.getDocumentElement();
        // Every child element is read, whatever its tag name.
        Iterator i = root.getChildren();
        while( i.hasNext()){
            YFCElement traceElm = (YFCElement)i.next();
            String level = traceElm.getAttribute("Level");
            String name = traceElm.getAttribute("Name");
            String type = traceElm.getAttribute("Type");
            String server_name = traceElm.getAttribute("ServerName");
            String server_id = traceElm.getAttribute("ServerId");
            
            // TraceKey stays null unless the element carries one, which only database rows do.
            String traceKey = null;
            if(traceElm.hasAttribute("TraceKey")){
                traceKey=traceElm.getAttribute("TraceKey");
            }
            String key = getTraceKey(type, name);
            // First-seen wins for identity fields, which is why database rows are merged before
            // server replies.
            if(!oTraceMap.containsKey(key)){

                Traceable oTrc = new Traceable(server_name,type,name,level,traceKey,server_id);
                oTraceMap.put(key,oTrc);
            }else{
                Traceable oTrc1 =(Traceable) oTraceMap.get(key);
                // The entry is replaced with a copy holding the newer server id, so later
                // reporters overwrite earlier ones.
                Traceable oTrc = new Traceable(oTrc1.aServerName,oTrc1.aType,oTrc1.aName,oTrc1.aLevel,oTrc1.aKey,server_id);
                oTraceMap.remove(key);
                oTraceMap.put(key,oTrc);
                // A void incoming level leaves the stored level alone; the replaced entry was
                // already put back into the map.
                if(YFCObject.isVoid(level)) continue;
                // An empty stored level simply takes the incoming level, for example stored "" and
                // incoming "DEBUG" give "DEBUG".
                if(YFCObject.isVoid(oTrc.aLevel)) oTrc.aLevel = level;
                else if(YFCLogLevel.toLevel(level).toInt() < YFCLogLevel.toLevel(oTrc.aLevel).toInt()){
                    oTrc.aLevel = level;
                }
            }
        }
    }

    /**
     * Asks every server for its trace levels and lists them; the request document's content does
     * not affect the result.
     */
    public YFCDocument getTraceLevels(YFSContext oCtx, YFCDocument inDoc) {

        try {
            Map oMap = getRemoteManager().broadcast("ALL", "Logger",
                                                    "getTraceLevels", null,
                                                    null);
            return createTraceLevelsXML(oCtx, oMap);

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Turns the reply map into TraceLevel elements, each with the level string as both Name and
     * Level.
     */
    private YFCDocument createTraceLevelsXML(YFSContext oCtx, Map oMap) {
        try {
            YFCDocument oDoc = YFCDocument.createDocument("TraceLevels");
            YFCElement root = oDoc.getDocumentElement();

            Iterator i = oMap.keySet().iterator();
            // Only the first server in the map's iteration order is read; an empty reply map
            // yields an empty TraceLevels document.
            if (i.hasNext()) {
                String oName = (String)i.next();
                String arr[] = (String[])oMap.get(oName);
                for (int j = 0; j < arr.length; j++) {
                    YFCElement aElm = root.createChild("TraceLevel");
                    String level = arr[j];
                    aElm.setAttribute("Name", level);
                    aElm.setAttribute("Level", level);
                }
            }
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Validates the Traces input, resolves the targeted servers, builds the current merged map and
     * applies each child element against it. Returns null on success.
     */
    public YFCDocument modifyTraces(YFSContext oCtx,
                                    YFCDocument inDoc) {


        cat.verbose("Beigin Modify Traces");
        try {
            verifyManageTraceListInput(oCtx, inDoc);
            // Type stays null so the current map holds traces of every type, letting each child
            // find its stored key whatever its Type.
            String type =null;
            List serverIdList = getServerIdList(oCtx,inDoc);
            // An empty server list is turned into null, which makes getBeingTracedMap gather from
            // every server.
            Map oTraceMap = getBeingTracedMap(!serverIdList.isEmpty() ? serverIdList : null,type,oCtx);
            // from inDoc, take each element and delete / add to db
            manageTraces(oCtx, inDoc, oTraceMap);
            return null;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }finally{
            // Closes the modifyTraces timer on both success and failure.
            cat.endTimer("modifyTraces");
        }

    }

    /**
     * Asks every server for its details (XML with Type, Name and Id on the root) and collects the
     * Id of each server matching a request element. Child elements are checked first, then the
     * root. The same Id can be added once per matching element, so the list may hold duplicates.
     */
    private ArrayList getServerIdList(YFSContext oCtx, YFCDocument inDoc) {
        cat.verbose("Inside ServerIdList");
        ArrayList lServerName = new ArrayList();
        YFCElement root = inDoc.getDocumentElement();
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            
            Map oMap = oMgr.broadcast("ALL","Server","getServerDetails",null,null);
            cat.verbose("MAP:"+oMap);
            Iterator i = root.getChildren();
            while(i.hasNext()){
                YFCElement ele = (YFCElement)i.next();
                // A child with ServerName matches servers whose Type equals the child's Type and
                // whose Name equals the child's Name attribute; the ServerName value itself is not
                // compared.
                if(ele.hasAttribute("ServerName")){
                    String type = ele.getAttribute("Type");
                    Iterator j = oMap.keySet().iterator();
                    while( j.hasNext()){
                        String serverId = (String)j.next();
                        String oVal = (String)oMap.get(serverId);
                        if(oVal != null){
                            YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                            YFCElement element = aDoc.getDocumentElement();
                            if(type.equals(element.getAttribute("Type")) && ele.hasAttribute("Name") &&
                                    ele.getAttribute("Name").equals(element.getAttribute("Name"))){
                                lServerName.add(element.getAttribute("Id"));
                            }
                        }
                        
                    }
                }else if(ele.hasAttribute("ServerId")){
                    String type = ele.getAttribute("Type");
                    Iterator j = oMap.keySet().iterator();
                    while( j.hasNext()){
                        String serverId = (String)j.next();
                        String oVal = (String)oMap.get(serverId);
                        if(oVal != null){
                            YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                            YFCElement element = aDoc.getDocumentElement();
                            if(type.equals(element.getAttribute("Type"))  &&
                                    ele.getAttribute("ServerId").equals(element.getAttribute("Id"))){
                                lServerName.add(element.getAttribute("Id"));
                            }
                        }
                    }
                }
            }

            // Root ServerName follows the same Type plus Name rule as the children.
            if(root.hasAttribute("ServerName")){
                Iterator j = oMap.keySet().iterator();
                while( j.hasNext()){
                    String type = root.getAttribute("Type");
                    String serverId = (String)j.next();
                    String oVal = (String)oMap.get(serverId);
                    if(oVal != null){
                        YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                        YFCElement element = aDoc.getDocumentElement();
                        if(element.getAttribute("Type").equals(type) && root.hasAttribute("Name") &&
                                root.getAttribute("Name").equals(element.getAttribute("Name"))){
                            lServerName.add(element.getAttribute("Id"));
                        }
                    }
                }
            }else if (root.hasAttribute("ServerId")){
                String type = root.getAttribute("Type");
                Iterator j = oMap.keySet().iterator();
                while( j.hasNext()){
                    String serverId = (String)j.next();
                    String oVal = (String)oMap.get(serverId);
                    if(oVal != null){
                        YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                        YFCElement  element = aDoc.getDocumentElement();
                        if(element.getAttribute("Type").equals(type) && root.getAttribute("ServerId").equals(element.getAttribute("Id"))
                           && root.getAttribute("Name").equals(element.getAttribute("Name"))){
                            lServerName.add(element.getAttribute("Id"));
                        }
                    }
                }
            }
        }catch(Exception e){
            YFCException yex = new YFCException(e);
            throw yex;
        }
        cat.verbose("ServerList:"+lServerName.toString());
        return lServerName;
    }

    /**
     * Rejects inputs whose root is not Traces with YCP0042, then checks each child. Type must be
     * present (YSYS004) and in the fixed list (YSYS008). Name must be present (YSYS004). A
     * non-empty Level must be VERBOSE, DEBUG, SQLDEBUG or TIMER (YSYS003).
     */
    private void verifyManageTraceListInput(YFSContext oCtx, YFCDocument inDoc) {
        if (inDoc == null)
            throw new YFCException("YCP0042");
        if (!inDoc.getDocumentElement().getTagName().equals("Traces"))
            throw new YFCException("YCP0042");

        YFCElement root = inDoc.getDocumentElement();
        // The list is checked with contains, so matching is case-sensitive; "api" is rejected
        // while getTraceableComponentList accepts it.
        ArrayList types = new ArrayList();
        types.add("API");
        types.add("UE");
        types.add("IntegrationAgentServer");
        types.add("AGENTS");
        types.add("FLOWS");
        types.add("YantraConsole");
        types.add("WUFConsole");
        types.add("ActivityTracking");
        types.add("HealthMonitor");
        types.add("BP");
        types.add("CALLOUT");
        types.add("TransactionTracing");
        types.add("UserTracing");

        Iterator i = root.getChildren();
        while (i.hasNext()) {
            YFCElement aElm = (YFCElement)i.next();
            if (YFCObject.isVoid(aElm.getAttribute("Type")))
                throw new YFCException("YSYS004");
            String type = aElm.getAttribute("Type");
            if(!types.contains(type))
                throw new YFCException("YSYS008", type) ;
            if (YFCObject.isVoid(aElm.getAttribute("Name")))
                throw new YFCException("YSYS004");
            // An empty Level passes validation; handleTraceElement then sends that empty level to
            // the servers.
            if (aElm.hasAttribute("Level") && !YFCObject.isVoid(aElm.getAttribute("Level"))) {
                String level = aElm.getAttribute("Level");
                if (!(YFCObject.equals(YFCLogLevel.VERBOSE.toString(),
                                       level)) &&
                    !(YFCObject.equals(YFCLogLevel.DEBUG.toString(),
                                       level)) &&
                    !(YFCObject.equals(YFCLogLevel.SQLDEBUG.toString(),
                                       level)) &&
                    !(YFCObject.equals(YFCLogLevel.TIMER.toString(),
                                       level)))
                    throw new YFCException("YSYS003", level);
            }
        }
    }

    /**
     * Applies each child of the validated Traces root in document order; a failure on one child
     * stops the rest, and earlier children stay applied.
     */
    private void manageTraces(YFSContext oCtx, YFCDocument inDoc, Map oMap) {
        cat.debug("In ManageTraces method");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Manage traces document is " +
                        YFCLogUtil.toString(inDoc));
        }
        YFCElement root = inDoc.getDocumentElement();
        Iterator i = root.getChildren();
        while (i.hasNext()) {
            YFCElement aTraceElm = (YFCElement)i.next();
            handleTraceElement(oCtx, aTraceElm, oMap);
        }
    }

    /**
     * Finds the stored database key for the element's type+name in the current map, defaults
     * Action to MODIFY, then picks the target: ServerName first, then ServerId, else ALL. With a
     * Level attribute it always applies. Without one it applies only when the trace is not yet
     * known or the action is DELETE, so a MODIFY without Level on a known trace does nothing.
     */
    private void handleTraceElement(YFSContext oCtx, YFCElement aTraceElm,
                                    Map oMap) {
        // get type and name
        String type = aTraceElm.getAttribute("Type");
        String name = aTraceElm.getAttribute("Name");
        String action = aTraceElm.getAttribute("Action");
        String server_name = aTraceElm.getAttribute("ServerName");
        String serverId = aTraceElm.getAttribute("ServerId");
        
        String traceKey = null;
        String key = getTraceKey(type, name);
        
        // An empty current map leaves traceKey null, which makes a non-delete change insert a new
        // row.
        if (!YFCCommon.isVoid(oMap )){
            Traceable traceable = (Traceable)oMap.get(key);
            if(! YFCCommon.isVoid(traceable)){
            	// traceKey is null when the known entry came only from a server reply, so such a
            	// trace gets a new database row rather than an update.
            	traceKey = traceable.aKey;
            }
        }
        String level= "";
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("In handleTraceElement " + type + " " + name + " " +
                        action);
        }
        if (YFCObject.isVoid(action))
            action = "MODIFY";
        // Type was already required by verifyManageTraceListInput; this guards direct calls.
        if (YFCObject.isVoid(type))
            throw new YFCException("YSYS004");
        if (aTraceElm.hasAttribute("Level")) {
            level = aTraceElm.getAttribute("Level");
            if (!YFCObject.isVoid(server_name)) // if server name is given by client
                handleTraceModifyAction(server_name, type, name, level, action, traceKey, oCtx,true);
            else if (!YFCObject.isVoid(serverId)) // if server name is not given by client, check for serverId
                handleTraceModifyAction(serverId, type, name, level, action, traceKey, oCtx,false);
            else  // if both server name and serverId are not given by client
                handleTraceModifyAction("ALL", type, name, level, action, traceKey, oCtx,false);
                
        } else {
            // A trace not yet known, and with no Level given, is applied with an empty level so it
            // is registered.
            if (!oMap.containsKey(key) ||
                "DELETE".equalsIgnoreCase(action)) {
                level= "";
                if (!YFCObject.isVoid(server_name))
                    handleTraceModifyAction(server_name, type, name, level, action, traceKey, oCtx,true);
                else if (!YFCObject.isVoid(serverId))
                    handleTraceModifyAction(serverId, type, name, level, action, traceKey, oCtx,false);
                else 
                    handleTraceModifyAction("ALL", type, name, level, action, traceKey, oCtx,false);
            }
        }
    }

    // isServerName tells whether server holds a server name or a serverId

    private void handleTraceModifyAction(String server, String type,
                                         String name,
                                         String level, String action,
                                         String key, YFSContext oCtx,boolean isServerName) {
        // DELETE calls removeTraceable(type, name) on the target; any other action calls
        // setTraceLevel(type, name, level). The database is updated only after the broadcast
        // returns, so a failed broadcast leaves the table unchanged.
        try {
            cat.debug("In HandleTraceModifyAction" + type + " " + name + " " +
                        level + " " + action + " " + key);
            YFCRemoteManager oMgr = getRemoteManager();
            // The broadcast target is a server id; a change given by server name goes to all.
            if (("DELETE").equalsIgnoreCase(action)) {
                oMgr.broadcast(isServerName ? "ALL" : server,
                               "Logger", "removeTraceable",
                               new Class[] { String.class, String.class },
                               new Object[] { type, name });
            } else {
                oMgr.broadcast(isServerName ? "ALL" : server,
                               "Logger", "setTraceLevel",
                               new Class[] {
                               String.class, String.class, String.class },
                               new Object[] { type, name, level });
            }
            // Send serverName into modifytracesdb if isServerName is true else send null
            updateTraceModificationsToDb((isServerName ? server : null), key, type, name, level, action, oCtx);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Mirrors the change into the trace component table. DELETE removes the row by key and skips
     * the database when there is no key. Otherwise an existing row is updated by key and a missing
     * key inserts a new row. server_name is null unless the change was addressed by server name.
     */
    private void updateTraceModificationsToDb(String server_name, String key, String type,
                                              String name,
                                              String level, String action, YFSContext oCtx) {
        cat.debug("In updateTraceModificationsInDb" + key + " " +
                    type + " " + name + " " + level + " " + action);

        if (("DELETE").equalsIgnoreCase(action)) {
            // Deleting a trace with no stored row only affects the servers.
            if (!YFCCommon.isVoid(key)) {
                cat.debug("Deleting entity with key = " + key +
                            " from YFS_Trace_Component");
                YFCEntity entity =
                    YFS_Trace_ComponentDBHome.getInstance().selectEntityWithPK(oCtx,
                                                                               key);
                entity.delete();
            }
        } else {
            if (!YFCCommon.isVoid(key)) {
                YFS_Trace_Component entity =
                    (YFS_Trace_Component)YFS_Trace_ComponentDBHome.getInstance().selectEntityWithPK(oCtx,
                                                                                                    key);
                // All four fields are overwritten, so a change addressed by server id clears a
                // previously stored server name.
                entity.setComponent_Name(name);
                entity.setComponent_Level(level);
                entity.setComponent_Type(type);
                entity.setServer_Name(server_name);
                // The update is written only when the entity reports that some field changed.
                if (entity.hasChanged()) {
                    cat.debug("Updating entity with key = " + key +
                                " in YFS_Trace_Component");
                    entity.update();
                }
            } else {
                YFS_Trace_Component entity =
                    YFS_Trace_Component.newInstance();
                entity.setComponent_Name(name);
                entity.setComponent_Level(level);
                entity.setComponent_Type(type);
                entity.setServer_Name(server_name);                
                // The new instance is bound to the request context before insert; the selected
                // entities above were obtained through oCtx.
                entity.setDBContext(oCtx);
                cat.debug("Inserting entity  in YFS_Trace_Component");
                entity.insert();
            }
        }
    }

    /**
     * Requires a Server root with a non-void Id, then returns that server's properties as Property
     * name/value elements.
     */
    public YFCDocument getServerProperties(YFSContext oCtx,
                                           YFCDocument inDoc) {
        try {
            validateServerXML(oCtx, inDoc);
            String serverId =
                inDoc.getDocumentElement().getAttribute("Id");
            YFCDocument oDoc =
                createServerPropertiesXML(oCtx, serverId);
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }
    
    /**
     * This method is used to get the cache percentage of a server
     * @param inDoc
     * @return
     */
    public YFCDocument getServerCachePercent(YFCDocument inDoc) {
    	// Logs the input before any check, so inDoc must not be null here.
    	cat.debug("inDoc is: " + inDoc.getString());
    	// Default result: a bare Server element, returned unchanged when the server gives no
    	// reply.
    	YFCDocument outDoc = YFCDocument.createDocument("Server");
    	outDoc.getDocumentElement();
    	try {    		
    		String serverId = inDoc.getDocumentElement().getAttribute("ServerId");
    		// A missing ServerId raises here and is rewrapped by the catch below.
    		if(YFCCommon.isVoid(serverId))
    			throw new YFCException("ServerId cannot be null");
    		
    		YFCRemoteManager oMgr = getRemoteManager();
    		Map oMap = oMgr.broadcast(serverId, "Server",
                    "getServerCachePercent", null, null);
    		// A present, non-null reply replaces the default with the server's own document,
    		// stamped with the requested ServerId.
    		if (oMap.containsKey(serverId) && oMap.get(serverId) != null) {
    			String oVal = (String)oMap.get(serverId);
    			if(oVal != null) {
    				outDoc = YFCDocument.getDocumentFor(oVal);
    				outDoc.getDocumentElement().setAttribute("ServerId", serverId);
    			}
    		}
			return outDoc;
    	} catch (Exception e) {
    		throw new YFCException(e);
    	}
    }
    

    /**
     * Expects the reply for serverId to be a Properties object. Each entry becomes a Property
     * element in the Properties table's key iteration order, so element order is not fixed.
     */
    private YFCDocument createServerPropertiesXML(YFSContext oCtx,
                                                  String serverId) {
        YFCDocument oDoc = YFCDocument.createDocument("Properties");
        YFCElement root = oDoc.getDocumentElement();
        root.setAttribute("Id", serverId);
        YFCRemoteManager oMgr = getRemoteManager();

        try {
            Map oMap = oMgr.broadcast(serverId, "Server",
                                      "getServerProperties", null,
                                      null);
            // No reply or a null reply for that id raises YCP0426, which the catch below wraps
            // again.
            if (!oMap.containsKey(serverId) ||
                oMap.get(serverId) == null) {
                throw new YFCException("YCP0426");
            }
            Properties oProp =
                (Properties)oMap.get(serverId);

            Iterator i = oProp.keySet().iterator();
            while (i.hasNext()) {
                String key = (String)i.next();
                String value = oProp.getProperty(key);
                YFCElement aPropElm = root.createChild("Property");
                aPropElm.setAttribute("Name", key);
                aPropElm.setAttribute("Value", value);
            }
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }

    }

    /**
     * Requires a Type attribute (YSYS004) that matches one of the listed types, ignoring case
     * (YSYS008), then fetches the component list for it.
     */
    public YFCDocument getTraceableComponentList(YFSContext oCtx,
                                                 YFCDocument inDoc) {
        try {
            if (inDoc == null || inDoc.getDocumentElement() == null)
                throw new YFCException("YCP0042");

            String type = inDoc.getDocumentElement().getAttribute("Type");

            if (YFCObject.isVoid(type))
                throw new YFCException("YSYS004");
            // This list differs from verifyManageTraceListInput: matching ignores case here, and
            // IntegrationAgentServer is not accepted.
            if (!("UE".equalsIgnoreCase(type))  && !("API".equalsIgnoreCase(type))
                && !("AGENTS".equalsIgnoreCase(type))
                && !("FLOWS".equalsIgnoreCase(type))
                && !("YANTRACONSOLE".equalsIgnoreCase(type)) 
                && !("WUFCONSOLE".equalsIgnoreCase(type))
                && !("ACTIVITYTRACKING".equalsIgnoreCase(type))
                && !("HEALTHMONITOR".equalsIgnoreCase(type))
                && !("BP".equalsIgnoreCase(type))
                && !("TransactionTracing".equalsIgnoreCase(type))
                && !("UserTracing".equalsIgnoreCase(type))
                && !("CALLOUT".equalsIgnoreCase(type))
                )
                throw new YFCException("YSYS008");

            YFCDocument oDoc =
                createTraceableComponentListXML(oCtx, type);
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Asks the local server for the traceable components of the given type and returns its XML
     * reply as is. When no reply comes, it returns an empty TraceComponents document.
     */
    private YFCDocument
            createTraceableComponentListXML(YFSContext oCtx, String type) {
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            // The target is this process's own server name as known to the remote manager.
            String server = oMgr.getName();
            Object arr[] = new Object[] { type };

            Map oMap =
                oMgr.broadcast(server, "Server",
                               "getTraceableComponents",
                               new Class[] { String.class }, arr);
            // If the local name is not among the reply keys, the first key in the map's iteration
            // order is used instead, so which server answers is not fixed.
            if (!oMap.containsKey(server) && oMap.size()!=0){
                // Fall back to the first server that answered
                Iterator i = oMap.keySet().iterator();
                if (i.hasNext()) server = (String)i.next();
            }
            if (oMap.containsKey(server)) {
                String retVal = (String)oMap.get(server);
                return YFCDocument.getDocumentFor(retVal);
            } else {
                YFCDocument outDoc =
                    YFCDocument.createDocument("TraceComponents");
                return outDoc;
            }

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Requires a root element; its Type, when present, limits the list to servers of that type.
     */
    public YFCDocument getServerList(YFSContext oCtx, YFCDocument inDoc) {
        try {
            if (inDoc == null || inDoc.getDocumentElement() == null)
                throw new YFCException("YCP0042");

            String type = inDoc.getDocumentElement().getAttribute("Type");

            return createServerListXML(oCtx, type);

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Lists every server that returned details, with its Id (the reply key), Name, Type and
     * Status. Servers that replied with null are left out, and servers whose Type differs from a
     * non-null requested type are skipped.
     */
    private YFCDocument
            createServerListXML(YFSContext oCtx, String type) {
        try {
            YFCDocument oDoc = YFCDocument.createDocument("Servers");
            YFCElement root = oDoc.getDocumentElement();
            YFCRemoteManager oMgr = getRemoteManager();

            Map oMap =
                oMgr.broadcast("ALL", "Server", "getServerDetails",
                               null, null);
            Iterator i = oMap.keySet().iterator();
            while (i.hasNext()) {
                String server = (String)i.next();
                String oVal = (String)oMap.get(server);
                if (oVal != null) {
                    YFCDocument dtlDoc =
                        YFCDocument.getDocumentFor(oVal);
                    YFCElement dtlRoot = dtlDoc.getDocumentElement();
                    if (type != null && !type.equals(dtlRoot.getAttribute("Type")))
                        continue;
                    YFCElement aServerElm = root.createChild("Server");
                    aServerElm.setAttribute("Id", server);
                    aServerElm.setAttribute("Name",
                                          dtlRoot.getAttribute("Name"));
                    aServerElm.setAttribute("Type",
                                            dtlRoot.getAttribute("Type"));
                    aServerElm.setAttribute("Status",
                        dtlRoot.getAttribute("Status"));
                }
            }
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Validation runs outside the try, so its exceptions reach the caller unchanged. Failures
     * fetching details are wrapped as YCP0315 with the requested Id attached.
     */
    public YFCDocument getServerDetails(YFSContext oCtx, YFCDocument inDoc) {
        validateServerXML(oCtx,inDoc);
        String serverId =
            inDoc.getDocumentElement().getAttribute("Id");
        try {
            YFCDocument oDoc =
                createServerDetailsXML(oCtx, serverId);
            return oDoc;
        } catch (Exception e) {
            YFCException ex = new YFCException(e, "YCP0315");
            ex.setAttribute("Id", serverId);
            throw ex;
        }
    }

    /**
     * Returns the server's own details XML; a missing or null reply is raised as "Server not
     * found" and wrapped again.
     */
    private YFCDocument
            createServerDetailsXML(YFSContext oCtx, String serverId) {
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            Map oMap =
                oMgr.broadcast(serverId, "Server", "getServerDetails",
                               null, null);
            Object oVal = oMap.get(serverId);
            if (oVal == null)
                throw new YFCException("Server not found");
            YFCDocument oDoc =
                YFCDocument.getDocumentFor((String)oVal);
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * Checks the Server input, confirms the target server answers a details request, then forwards
     * the whole input document to it. Returns null on success.
     */
    public YFCDocument modifyServer(YFSContext oCtx, YFCDocument inDoc) {
        try {
            validateServerXML(oCtx, inDoc);
            String serverId = inDoc.getDocumentElement().getAttribute("Id");
            String serverType =inDoc.getDocumentElement().getAttribute("Type");
            if (!YFCCommon.isVoid(serverId))
              validateServerIdIsRunning(oCtx, serverId, serverType);
            invokeModifyServer(oCtx,serverId,inDoc);
            return null;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }

    /**
     * The fetched details are only logged; the requested type is not compared with the found type.
     */
    private void validateServerIdIsRunning(YFSContext oCtx, String serverId,
        String serverType) {
        YFCDocument inDocForDetail = YFCDocument.createDocument("Server");
        inDocForDetail.getDocumentElement().setAttribute("Id", serverId);
        YFCDocument serverDetail  = getServerDetails(oCtx,inDocForDetail);
        if( cat.isVerboseEnabled() ){
          cat.verbose("Found running server: "+serverId);
          cat.verbose("Requested Type: "+serverType);
          cat.verbose("Found Type: "+serverDetail.getDocumentElement().getAttribute("Type"));
        }
    }

    /**
     * Sends the input document as a string to the target server's modifyServer.
     */
    private void invokeModifyServer(YFSContext oCtx,String serverId, YFCDocument inDoc) {
          try {
              YFCRemoteManager oMgr = getRemoteManager();
              Object arr[] = new Object[] { inDoc.toString() };
              oMgr.broadcast(serverId, "Server", "modifyServer",
                             new Class[] { String.class }, arr);
              return;
          } catch (Exception ex) {
              // A reflective InvocationTargetException is unwrapped so the exception raised on the
              // server becomes the cause, not the reflection wrapper.
              if (ex instanceof InvocationTargetException) {
                  Throwable yt =
                      ((InvocationTargetException)ex).getTargetException();
                  YFCException yex = new YFCException((Exception)yt);
                  throw yex;
              } else {
                  YFCException yex = new YFCException(ex);
                  throw yex;
              }
          } 
    }

    /**
     * Accepts only a CachedGroups root; a different root raises YCP0042 with the expected and
     * found tag names attached.
     */
    private void validateGetCachedDetailsDocument(YFSContext oCtx,
                                                  YFCDocument inDoc) {
        if (inDoc == null || inDoc.getDocumentElement() == null)
            throw new YFCException("YCP0042");
        if (!inDoc.getDocumentElement().getTagName().equals("CachedGroups")) {
            YFCException yex = new YFCException("YCP0042");
            yex.setAttribute("ExpectedNode", "CachedGroups");
            yex.setAttribute("FoundNode",
                             inDoc.getDocumentElement().getTagName());
            throw yex;
        }
    }

    /**
     * Maps each requested group Name to its element; a child without Name raises YCP0042, and when
     * two children share a name the later one wins.
     */
    private Map getRequestedCacheMap(YFSContext oCtx, YFCDocument inDoc) {
        Map oNameMap = new HashMap();
        YFCNodeList oNd =
            inDoc.getDocumentElement().getChildNodes();
        if (oNd != null) {
            for (int i = 0; i < oNd.getLength(); i++) {
                YFCNode aElm = oNd.item(i);
                // 1 is the element node type
                if (aElm.getNodeType() == Node.ELEMENT_NODE) {
                    YFCElement bElm =
                        (YFCElement)aElm;
                    if (YFCObject.isVoid(bElm.getAttribute("Name")))
                        throw new YFCException("YCP0042");
                    String aName = bElm.getAttribute("Name");
                    oNameMap.put(aName, bElm);
                }
            }
        }
        return oNameMap;
    }

    /**
     * Reads cache details from one server, the requested ServerId or else this server, and filters
     * them by the requested groups. With no groups requested, every group is returned whole. A
     * group with cache-class children returns only those classes; a group without children returns
     * whole.
     */
    public YFCDocument getCachedDetails(YFSContext oCtx, YFCDocument inDoc) {

        try {
          boolean includeAll=true;
            cat.debug("In getCachedDetails");
            validateGetCachedDetailsDocument(oCtx, inDoc);
            Map oNameMap =
                getRequestedCacheMap(oCtx, inDoc);
            // Any requested group turns off includeAll, so only named groups are returned.
            if(oNameMap.size() > 0) includeAll=false;
            String serverId = inDoc.getDocumentElement().getAttribute("ServerId");
            if (YFCCommon.isVoid(serverId)) {
                serverId = YFCRemoteManager.getInstance().getServerId();
            }
            
            boolean details = false;
            // AdditionalInfo is read only when present; when true, the detailed variant of
            // getCachedDetails is called with a Boolean argument.
            if (!YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("AdditionalInfo"))) {
                details = inDoc.getDocumentElement().getBooleanAttribute("AdditionalInfo");
            }

            YFCRemoteManager oMgr = getRemoteManager();

            Map oMap = null;
            if (details) {
                oMap = oMgr.broadcast(serverId, YFCCacheManager.JNDI_NAME, "getCachedDetails",
                             new Class[] {Boolean.class}, new Object[] {new Boolean(details)});
                
            } else {
                oMap =
                    oMgr.broadcast(serverId, YFCCacheManager.JNDI_NAME, "getCachedDetails", null, null);
            }


            YFCDocument outDoc = YFCDocument.createDocument("CachedGroups");
            YFCElement outRoot = outDoc.getDocumentElement();

            YFCDocument tempDoc = null;
            String oVal = (String)oMap.get(serverId);
            // No reply from the server gives an empty CacheDetails, so the output is an empty
            // CachedGroups document.
            if (oVal == null) {
                tempDoc = YFCDocument.createDocument("CacheDetails");
            } else {
                tempDoc = YFCDocument.getDocumentFor(oVal);
            }

            YFCElement root = tempDoc.getDocumentElement();
            YFCNodeList oNdd = root.getChildNodes();

            for (int i = 0; i < oNdd.getLength(); i++) {
                YFCNode aElm = oNdd.item(i);
                // 1 is the element node type
                if (aElm.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                String aName = ((YFCElement)aElm).getAttribute("Name");
                if(oNameMap.containsKey(aName) || includeAll) {
                  YFCElement inElm = (YFCElement)oNameMap.get(aName);
                  // Example: a request for group G listing Class="X", and a reply where G holds
                  // classes X and Y, give a G element (attributes only) holding just X.
                  if (inElm!= null && inElm.getFirstChildElement()!= null) {
                      // Importing with deep=false copies the group element's attributes but none
                      // of its children, so only matching classes are added below.
                      YFCElement outElm = (YFCElement)outDoc.importNode(aElm,false);
                      outRoot.appendChild(outElm);
                      Set classSet = new HashSet();
                      Iterator it = inElm.getChildren();
                      while (it.hasNext()) {
                          YFCElement chElm = (YFCElement)it.next();
                          String className = chElm.getAttribute("Class");
                          classSet.add(className);
                      }
                      Iterator it1 = aElm.getChildren();
                      while (it1.hasNext()) {
                          YFCElement chElm = (YFCElement)it1.next();
                          String className = chElm.getAttribute("Class");
                          if (classSet.contains(className)) {
                              YFCElement newElm = outDoc.importNode(chElm, true);
                              outElm.appendChild(newElm);
                          }
                      }
                  } else {
                      // A group not named in the request (includeAll) or named without class
                      // children is copied with all its children.
                      YFCElement outElm = (YFCElement)outDoc.importNode(aElm,true);
                      outRoot.appendChild(outElm);
                  }
                }
            }
            return outDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;

        }
    }


    /**
     * Requires a CachedGroups root and applies each group's clear and class actions. The error
     * attribute names come from YFSSystem.getString, so they follow the context's localisation.
     * Returns null on success.
     */
    public YFCDocument modifyCache(YFSContext oCtx, YFCDocument inDoc) {
        try {
            cat.debug("In modifyCache");
            if (inDoc == null || inDoc.getDocumentElement() == null)
                throw new YFCException("YCP0042");
            if (! "CachedGroups".equals(inDoc.getDocumentElement().getNodeName())) {
                YFCException yex = new YFCException("YCP0042");
                yex.setAttribute(YFSSystem.getString(oCtx, "Expected"),
                                 "CachedGroups");
                yex.setAttribute(YFSSystem.getString(oCtx, "Found"),
                                 inDoc.getDocumentElement().getNodeName());
                throw yex;
            }

            YFCElement root = inDoc.getDocumentElement();
            handleCacheXML(oCtx, root);
            return null;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }

    }

    /**
     * A void ServerId on the root sends every cache action to all servers.
     */
    private void handleCacheXML(YFSContext oCtx, YFCElement root) {
        String serverId = root.getAttribute("ServerId");
        Iterator i = root.getChildren();
        while (i.hasNext()) {
            YFCElement aGroupElm = (YFCElement)i.next();
            handleCacheGroup(oCtx, aGroupElm,serverId);
        }
    }

    /**
     * Name is required (YSYS005). A non-void Action must be Clear in any case (YSYS006) and
     * refreshes the whole group. Each class child is handled after that, whether or not the group
     * was cleared.
     */
    private void handleCacheGroup(YFSContext oCtx,
                                  YFCElement aGroupElm,String serverId) {
        try {
            String aGroupName = aGroupElm.getAttribute("Name");
            String aGroupAction = aGroupElm.getAttribute("Action");
            if (YFCObject.isVoid(aGroupName))
                throw new YFCException("YSYS005");
            if (!YFCObject.isVoid(aGroupAction)) {

                if (!("Clear").equalsIgnoreCase(aGroupAction))
                    throw new YFCException("YSYS006");
                YFCRemoteManager oMgr = getRemoteManager();
                if (YFCCommon.isVoid(serverId)) {
                    oMgr.broadcast("ALL", YFCCacheManager.JNDI_NAME, "refreshGroup", new Class[] {
                                   String.class },
                                   new Object[] { aGroupName });
                } else {
                    cat.debug("Clearing cache for "+serverId);
                    oMgr.broadcast(serverId, YFCCacheManager.JNDI_NAME, "refreshGroup", new Class[] {
                                   String.class },
                                   new Object[] { aGroupName });
                }
            }

            Iterator i = aGroupElm.getChildren();
            while (i.hasNext()) {
                YFCElement aCacheClassElm = (YFCElement)i.next();
                handleCacheClass(oCtx, aGroupName, aCacheClassElm,serverId);

            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Action is checked before Class, so an element missing both raises YSYS007. Clear refreshes
     * the class within its group; Modify re-initialises it with a settings map; any other action
     * raises YSYS007.
     */
    private void handleCacheClass(YFSContext oCtx, String aGroupName,
                                  YFCElement aCacheClassElm,String serverId) {
        try {
            String aClassName =
                aCacheClassElm.getAttribute("Class");
            String aClassAction =
                aCacheClassElm.getAttribute("Action");
            if (YFCObject.isVoid(aClassAction)){
              throw new YFCException("YSYS007");
            }
            if (YFCObject.isVoid(aClassName)) {
                YFCException yex = new YFCException("YCP0046");
                yex.setAttribute("Field", "ClassName");
                throw yex;
            }
            if ("Clear".equalsIgnoreCase(aClassAction)) {
                YFCRemoteManager oMgr = getRemoteManager();
                if (YFCCommon.isVoid(serverId)) {
                    oMgr.broadcast("ALL", YFCCacheManager.JNDI_NAME, "refresh", new Class[] {
                                   String.class, String.class },
                                   new Object[] { aClassName, aGroupName });
                } else {
                    oMgr.broadcast(serverId, YFCCacheManager.JNDI_NAME, "refresh", new Class[] {
                                   String.class, String.class },
                                   new Object[] { aClassName, aGroupName });
                }
            } else if ("Modify".equalsIgnoreCase(aClassAction)) {
                    String sEnabled = null;
                    String isSizeBasedAlgo = null;
                    // Only "Y" in any case enables the cache; any other value, or no value, sends
                    // "false".
                    if ("Y".equalsIgnoreCase(aCacheClassElm.getAttribute("Enabled"))) {
                        sEnabled="true";
                    } else {
                        sEnabled="false";
                    }
                    // The row limit is sent as its decimal string under limit.rows.
                    int limit = aCacheClassElm.getIntAttribute("Limit");
                    String sizebasedAlgo = aCacheClassElm.getAttribute("isSizeBasedAlgo");
                        // isSizeBasedAlgo is set only when the attribute is given; "Y" in any case
                        // gives "true", anything else "false".
                        if (!YFCCommon.isVoid(sizebasedAlgo)) {
                        if ("Y".equalsIgnoreCase(sizebasedAlgo)) {
                            isSizeBasedAlgo="true";
                        } else {
                            isSizeBasedAlgo="false";
                        }
                    }
                    // SizeLimit is multiplied by 1024, so 50 becomes 51200. int arithmetic
                    // overflows for SizeLimit values above 2097151.
                    int sizelimit = aCacheClassElm.getIntAttribute("SizeLimit") * 1024;
                    Map oMap = new HashMap();
                    oMap.put("enabled",sEnabled);
                    oMap.put("limit.rows",String.valueOf(limit));
                    oMap.put("limit.maxsize",String.valueOf(sizelimit));
                        // The sizedBasedAlgo key is added only when the attribute was given, so
                        // servers otherwise keep their current setting for it.
                        if (!YFCCommon.isVoid(sizebasedAlgo)) {
                        oMap.put("sizedBasedAlgo",isSizeBasedAlgo);
                    } 
                    YFCRemoteManager oMgr = getRemoteManager();
                    if (YFCCommon.isVoid(serverId)) {
                        oMgr.broadcast("ALL", YFCCacheManager.JNDI_NAME, "init", new Class[] {
                                       String.class, String.class, Map.class },
                                       new Object[] { aClassName, aGroupName, oMap });
                    } else {
                        oMgr.broadcast(serverId, YFCCacheManager.JNDI_NAME, "init", new Class[] {
                                        String.class, String.class, Map.class }, 
                                        new Object[] { aClassName, aGroupName, oMap });
                    }
            } else {
                throw new YFCException("YSYS007");
            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Requires a Server root (YCP0042) with a non-void Id (YSYS001); callers rely on this before
     * reading Id.
     */
    private void validateServerXML(YFSContext oCtx,
                                   YFCDocument inDoc) {
        if (inDoc == null || inDoc.getDocumentElement() == null)
            throw new YFCException("YCP0042");
        if (!"Server".equals(inDoc.getDocumentElement().getTagName()))
            throw new YFCException("YCP0042");
        if (YFCObject.isVoid(inDoc.getDocumentElement().getAttribute("Id")))
            throw new YFCException("YSYS001");
    }

    /**
     * Any failure getting the remote manager is raised as YSYS002 with the original exception as
     * cause.
     */
    private YFCRemoteManager getRemoteManager() {
        try {
            return YFCRemoteManager.getInstance();
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YSYS002");
            throw yex;
        }

    }

    /**
     * One merged trace entry. The outer class reads and writes its private fields directly, and
     * handleTraceListMap lowers aLevel after construction. aKey is the stored row's TraceKey and
     * is null for traces known only from server replies.
     */
    static class Traceable {
        private String aName = null;
        private String aType = null;
        private String aLevel = null;
        private String aServerName = null;
        private String aSeverId = null;
        private String aKey = null;


        /**
         * Argument order differs from field order: server name comes first and server id last,
         * matching the calls in handleTraceListMap.
         */
        Traceable(String aServerName,
            String aType, String aName, String aLevel,
            String aKey,String aServerId) {
            this.aName = aName;
            this.aType = aType;
            this.aLevel = aLevel;
            this.aKey = aKey;
            this.aServerName = aServerName;
            this.aSeverId = aServerId;
        }

    }
}

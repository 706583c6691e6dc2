/*
 * Replays configuration audit records, within a range set by two version labels, against a target
 * context and collects the records to export together with any conflicts they cause. The
 * constructor walks the global sync config to build tableFilterMap, which holds the tables with
 * SupportCDV in effect and their Filter elements. run calls analyze, which builds an Audit query
 * with a timestamp range and ordering and passes it to AuditEmitter.readAudits. readAudits calls
 * start, then handleAudit for each row, then finished. Each kept audit is cleaned, transformed,
 * optionally reversed and applied to AuditDataChanges. setReporter must be called before run,
 * because analyze and the callbacks use the reporter without a null check.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigStatusReporter;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.tools.ydk.config.ConfigTableNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuditAnalyzer implements AuditEmitter.IAuditHandler, Runnable {

    private static final YFCLogCategory cat = YFCLogCategory.instance(AuditAnalyzer.class);


    /**
     * fromCtx is where audits are read; toCtx is where the changes are checked and applied.
     */
    private final ConfigContext fromCtx;
    private final ConfigContext toCtx;
    private final ConfigVersionLabel fromLabel;
    private final ConfigVersionLabel toLabel;
    private final ConfigSyncMaster oSync;
    private final AuditDataChanges data;
    private final Set<String> ignoreTableSet;
    /**
     * Tables already reported as append-only, so the skipped-delete message appears once per
     * table.
     */
    private final ArrayList localAppendTabSet = new ArrayList();
	/**
	 * Filled in audit order by handleAudit, one Audit element per record accepted for export.
	 */
	private final List<YFCElement> auditData = new LinkedList<YFCElement>();

	final List<YFCElement> getAuditData() {
		return auditData;
	}

	//Key TableName, Value is List of Filters.
	private Map<String,List<YFCElement>> tableFilterMap = new HashMap<String,List<YFCElement>>();
    public AuditAnalyzer(ConfigSyncMaster oSync, ConfigContext fromCtx, ConfigContext toCtx,
                         ConfigVersionLabel fromLabel, ConfigVersionLabel toLabel)
    {
        this.fromCtx = fromCtx;
        this.toCtx = toCtx;
        this.fromLabel = fromLabel;
        this.toLabel = toLabel;
        this.data = new AuditDataChanges(oSync);
        this.oSync = oSync;
        if(toCtx == null)
            throw new IllegalArgumentException("toCtx cannot be null");
        this.ignoreTableSet = oSync.getRuntimeParams().getIgnoreTablesSet();

        // The label ids are pushed into the shared runtime parameters, so other code reading those
        // parameters sees the same range.
        if(toLabel != null)
            oSync.getRuntimeParams().setToLabel(toLabel.getLabelID());
        if(fromLabel != null)
            oSync.getRuntimeParams().setFromLabel(fromLabel.getLabelID());
        // The first pass defaults SupportCDV to false, so only subtrees that set SupportCDV="true"
        // are included. If that finds nothing, the second pass defaults to true and takes every
        // named Driver or Table not under SupportCDV="false". For example, a config with no
        // SupportCDV attributes anywhere yields an empty map first and then every named table.
        populateTableConfig(ConfigSyncMaster.getConfig(),false);
        if(tableFilterMap.isEmpty())
        	populateTableConfig(ConfigSyncMaster.getConfig(),true);
    }

    /**
     * This method populates tableFilterMap with all the tables and their filters.
     */
    private void populateTableConfig(YFCElement elem,boolean parentSupportEnabled)
    {
    	//If SupportCDV attribute is not specified, inherit the parent value.
    	boolean supportEnabled = (elem.hasAttribute("SupportCDV")) ? elem.getBooleanAttribute("SupportCDV") : parentSupportEnabled;
    	// A table gets a map entry even when it has no Filter, so it still passes the handleAudit
    	// check. If the same name appears twice, its filters accumulate in one list. Only the
    	// element that getChildElement returns for "Filter" is added.
    	if(supportEnabled && ("Driver".equals(elem.getTagName()) || "Table".equals(elem.getTagName()))) {
    		String tableName = elem.getAttribute("Name");
    		if(!YFCCommon.isVoid(tableName)){      
    			List<YFCElement> lst = tableFilterMap.get(tableName);
            	if(lst == null) {
            		lst = new ArrayList<YFCElement>();
            		tableFilterMap.put(tableName,lst);
            	}
            	YFCElement eFilter = elem.getChildElement("Filter");
            	if(eFilter != null)
            		lst.add(eFilter);
    		}
    	}
    	// Children inherit this element's effective flag, so an explicit SupportCDV on a node
    	// governs its whole subtree unless a descendant overrides it.
    	Iterator<YFCElement> itr = elem.getChildren().iterator();
    	while(itr.hasNext())
    		populateTableConfig(itr.next(),supportEnabled);  
    }

    /**
     * When true, audits are read newest first and each operation is inverted before it is applied,
     * which undoes the range rather than replaying it.
     */
    private boolean isReverse = false;
    private ConfigStatusReporter reporter;

    public void setReverse(boolean b)
    {
        this.isReverse = b;
    }

    public void setReporter(ConfigStatusReporter reporter)
    {
        this.reporter = reporter;
    }

    public void run()
    {
        analyze();
    }

    /**
     * Reads the model that AuditDataChanges built, so it is meaningful only after run completes.
     */
    public ConfigTreeContainer getResults(YFCDocument doc, boolean includeAll)
    {
        return data.getModel(doc, includeAll);
    }

    private final void analyze()
    {
        reporter.start();
        reporter.write(reporter.getString("Estimating_Tasks")); //$NON-NLS-1$
        ConfigSynchEntityManager.initialize();
        YFCDocument inDoc = YFCDocument.createDocument("Audit");//$NON-NLS-1$
        YFCElement root = inDoc.getDocumentElement();

        // Both labels give a BETWEEN range on Createts; only toLabel gives LE; only fromLabel
        // gives GE. With neither label, no time condition is set and every audit is queried.
        if(fromLabel != null && toLabel != null) {
            root.setAttribute("CreatetsQryType", "BETWEEN");//$NON-NLS-1$ //$NON-NLS-2$
            root.setAttribute("FromCreatets", fromLabel.getTimestamp());//$NON-NLS-1$
            root.setAttribute("ToCreatets", toLabel.getTimestamp());//$NON-NLS-1$
        }
        else if(fromLabel == null && toLabel != null) {
            root.setAttribute("CreatetsQryType", "LE");//$NON-NLS-1$ //$NON-NLS-2$
            root.setAttribute("Createts", toLabel.getTimestamp());//$NON-NLS-1$ 
        }
        else if(fromLabel != null && toLabel == null) {
            root.setAttribute("CreatetsQryType", "GE");//$NON-NLS-1$ //$NON-NLS-2$
            root.setAttribute("Createts", fromLabel.getTimestamp());//$NON-NLS-1$ 
        } else {
            //both to and from are null.
        }

        // AuditKey breaks ties between audits sharing a Createts, which gives a stable order. When
        // reversing, both keys are descending so the latest change is undone first.
        YFCElement eOrderBy = root.createChild("OrderBy");//$NON-NLS-1$
        YFCElement eOrderAttr1 = eOrderBy.createChild("Attribute");//$NON-NLS-1$
        YFCElement eOrderAttr2 = eOrderBy.createChild("Attribute");//$NON-NLS-1$

        eOrderAttr1.setAttribute("Name", "Createts");//$NON-NLS-1$ //$NON-NLS-2$
        eOrderAttr2.setAttribute("Name", "AuditKey");//$NON-NLS-1$ //$NON-NLS-2$

        if (isReverse)
        {
            eOrderAttr1.setAttribute("Desc", "true");//$NON-NLS-1$ //$NON-NLS-2$
            eOrderAttr2.setAttribute("Desc", "true");//$NON-NLS-1$ //$NON-NLS-2$
        }

        analyze(fromCtx, toCtx, inDoc);
        reporter.finish();
    }

    private void analyze(ConfigContext fromCtx, ConfigContext toCtx,
                         YFCDocument inDoc)
    {
        AuditEmitter.readAudits(fromCtx, this, inDoc.getDocumentElement());
    }

    private int count = 0;
    private int totalCount = -1;
    /**
     * Called by AuditEmitter with the row count from its count query; that count becomes the
     * reporter's task total.
     */
    public void start(int totalRecordCount)
    {
        this.totalCount = totalRecordCount;
        reporter.setNumberOfTasks(totalCount);
        reporter.write(reporter.getString("Analyzing") + "..."); //$NON-NLS-1$
    }

    /**
     * The summary goes to writeError instead of write when at least one conflict was recorded.
     */
    public void finished()
    {
        String msg = reporter.getString("Analysis_Complete") + ", " + //$NON-NLS-1$ 
			         data.getConflictCount() + " conflicts";//$NON-NLS-1$
        if(data.getConflictCount() == 0) {
            reporter.write(msg);
        }
        else {
            reporter.writeError(msg);
        }
    }

    private YFCElement getAuditElem(String operation,
                                    String tableName,
                                    String tableKey,
                                    YFCElement auditElem,
                                    String auditKey)
    {
        // Each exported audit gets its own document. The audit detail, if any, is imported under a
        // root that carries the key, operation, table name and table key.
        YFCDocument doc = YFCDocument.createDocument("Audit");//$NON-NLS-1$
        YFCElement root = doc.getDocumentElement();
        root.setAttribute("AuditKey", auditKey);//$NON-NLS-1$
        root.setAttribute("Operation", operation);//$NON-NLS-1$
        root.setAttribute("TableName", tableName);//$NON-NLS-1$
        root.setAttribute("TableKey", tableKey);//$NON-NLS-1$

        if(auditElem != null) {
            root.importNode(auditElem);
        }
        return root;
    }
    
    public void handleAudit(ConfigContext ctx, YFS_Audit audit)
    {
    	// Audits for tables outside tableFilterMap return here before count is incremented or
    	// taskCompleted is called, so they add nothing to progress.
    	if(!tableFilterMap.containsKey(audit.getTable_Name())) {
    		cat.verbose("Ignoring audit for table: "+audit.getTable_Name());
    		return;
    	}
    	
        String xml = audit.getAudit_Xml();
        YFCElement elem = null;
        // An empty Audit_Xml leaves elem null, and the null is passed on to the second
        // handleAudit.
        if(!YFCCommon.isVoid(xml)) {
            elem = YFCDocument.getDocumentFor(xml).getDocumentElement();
        }
        handleAudit(audit.getOperation(), audit.getTable_Name(),
            audit.getTable_Key(), elem, audit.getAudit_Key());
    }
    
    private void applyTransform(String auditType,String tableName, YFCElement auditDetail)
    {
    	AuditTransformer.transform(oSync, auditType, tableName, auditDetail);
    }
    /**
     * For a Delete, each Attribute that has OldValue gets it moved into NewValue, and the former
     * NewValue is kept as DiscardedValue. For example, OldValue="5" NewValue="" becomes
     * NewValue="5" DiscardedValue="". Attributes without OldValue are left unchanged.
     */
    private void cleanupAudit(String operation, YFCElement auditDetail)
    {
    	//Done for only Deletes.
    	if("Delete".equals(operation)) {
    		//In the case of delete, the old value has to be set correctly and new value should be
    		//reset to the source value. Conflict resolution should be based on old value(NOT NULL) always.
    		YFCElement eAttributes = auditDetail.getChildElement("Attributes");
    		Iterator<YFCElement> itr = eAttributes.getChildren("Attribute").iterator();
    		while(itr.hasNext()) {
    			YFCElement eAttribute = itr.next();
    			if(eAttribute.hasAttribute("OldValue")) {
    				String discardedValue = eAttribute.getAttribute("NewValue");
    				String realValue = eAttribute.removeAttribute("OldValue");
    				eAttribute.setAttribute("DiscardedValue", discardedValue);
    				eAttribute.setAttribute("NewValue", realValue);
    			}
    		} 
    	}	
    }
    
    private YFCDocument auditDoc = null;
    private String reverseAudit(String operation, YFCElement auditDetail)
    {
    	//Swap the Insert and Delete operations, swap old value and new value for updates.
    	if(auditDoc == null)
    		auditDoc = YFCDocument.createDocument();
    	// Insert and Delete swap without touching the attribute values. Any operation other than
    	// Insert, Delete or Update throws.
    	if("Insert".equals(operation))
    		operation = "Delete";
    	else if("Delete".equals(operation))
    		operation = "Insert";
    	else if("Update".equals(operation)){
    		operation = "Update";
    		//Reverse the values in all the Attributes.
    		YFCElement eAttributes = auditDetail.getChildElement("Attributes");
    		// For an Update, each attribute's values are swapped: OldValue="1" NewValue="2"
    		// becomes OldValue="2" NewValue="1".
    		Iterator<YFCElement> itr = eAttributes.getChildren("Attribute").iterator();
    		while(itr.hasNext()) {
    			YFCElement eAttribute = itr.next();
    			String newVal = eAttribute.getAttribute("NewValue");
    			String oldVal = eAttribute.getAttribute("OldValue");
    			eAttribute.setAttribute("NewValue", oldVal);
    			eAttribute.setAttribute("OldValue", newVal);
    		}
    	}
    	else {
    		throw new YFCException("Invalid Operation", operation);
    	}
    	return operation;
    }

    public void handleAudit(String operation, String tableName,
                            String tableKey, YFCElement auditElem, String auditKey)
    {
        count++;
        if(cat.isDebugEnabled())
            cat.debug( tableName + " " + tableKey + " " + operation);//$NON-NLS-1$ 

        // Audits for ignored tables are neither applied nor exported, but they still count toward
        // progress below.
        if(!ignoreTableSet.contains(tableName)) {
            int conflictCount;
            boolean flag;

            try {
            	// Cleanup runs before reversal, so a reversed Delete becomes an Insert whose
            	// NewValue attributes carry the deleted row's values.
            	cleanupAudit(operation, auditElem);
            	applyTransform(operation, tableName, auditElem);
            	
            	if(isReverse)
            		operation = reverseAudit(operation, auditElem);
            	
                // This snapshot is taken before the record is applied, so getAuditElemForExport
                // can tell whether this audit added a conflict.
                conflictCount = data.getConflictCount(); 
                if("Insert".equals(operation)) {
                    flag = data.insertRecord(toCtx, tableName, tableKey,
                        auditElem, this);
                }
                else if("Update".equals(operation)) {
                    flag = data.updateRecord(toCtx, tableName, tableKey,
                        auditElem, this);
                }
                else if("Delete".equals(operation)) {
                    
					//Don't delete records if the table is mentioned as append only
					if (!oSync.getRuntimeParams().isAppendOnlyTable(tableName)) {	
						flag = data.deleteRecord(toCtx, tableName, tableKey,
							auditElem, this);
					
					}
					else {
						//Report error only once
						if(!localAppendTabSet.contains(tableName)) {
							reporter.write(reporter.getString("Records_won't_be_deleted_from") + " " + tableName + " " + reporter.getString("because_it_is_Append_Only"));
							localAppendTabSet.add(tableName);
						}
						flag = false; //Don't queue for export
					}
                }
                else {
                    throw new YFCException("Invalid Operation", operation);
                }

                // Only records that AuditDataChanges accepted are exported, with their operation
                // after any reversal.
                if(flag) {
                	YFCElement e1 = getAuditElem(operation, tableName, tableKey,
                            auditElem, auditKey);
					auditData.add(getAuditElemForExport(e1,tableName,conflictCount));
                }
            }
            catch(YFCException e) {
                // Every failure leaves here as a YFCException tagged with the failing AuditKey,
                // and it stops the emitter's loop.
                e.setAttribute("AuditKey", auditKey);//$NON-NLS-1$
                throw e;
            }
            catch(RuntimeException ex) {
                YFCException e = new YFCException(ex);
                e.setAttribute("AuditKey", auditKey);//$NON-NLS-1$
                throw e;
            }
        }

        // Progress advances by one per handled record, and every 100 records a summary with the
        // running conflict total is written.
        reporter.taskCompleted(1);
        if(count % 100 == 0) {
            reporter.write(reporter.getString("Analyzed") + " " + //$NON-NLS-1$ 
			               reporter.getString("count") + " " + //$NON-NLS-1$ 
						   reporter.getString("records") + ", " +//$NON-NLS-1$ 
						    data.getConflictCount() + " " + //$NON-NLS-1$
							reporter.getString("conflicts"));//$NON-NLS-1$
		}
	}

	/**
	 * This method adds a Conflict subnode, with its ConflictAttribute children, to the audit element
	 * when a new conflict was recorded for it.
	 */
	private YFCElement getAuditElemForExport(YFCElement elem, String tableName,int firstConflict)
	{
		//If nothing changed, do nothing.
		if(firstConflict >= data.getConflictCount())
			return elem;
		
		// The latest conflict for the table is rendered into a scratch TMP tree so ConflictHelper
		// can fill a temporary Conflict element with its description, type and ConflictAttribute
		// children.
		Conflict c = data.getLatestConflict(tableName);
		YFCElement tmpRoot;
		tmpRoot = YFCDocument.createDocument("TMP").getDocumentElement();
		ConfigTableNode root = new ConfigTableNode(tmpRoot, null);
		ConfigTreeContainer ctr = new ConfigTreeContainer(root);
		ConfigRecordNode rec = data.getXMLForConflict(ctr,tableName, tmpRoot, root, c);
		
		YFCElement origElem = tmpRoot.createChild("Conflict");
		ConflictHelper.createModifiedAttributes(origElem, rec, tableName,
			oSync.getRuntimeParams().getIgnoreColumnSet());

		// The description and type are always copied onto the exported element. When the record
		// does exist, each ConflictAttribute is copied too, with OldValue renamed to
		// FoundOldValue. For example, OldValue="A" becomes FoundOldValue="A".
		YFCElement newElem = elem.createChild("Conflict");
		
		newElem.setAttribute("ConflictDescription",origElem.getAttribute("ConflictDescription"));
		newElem.setAttribute("ConflictType",origElem.getAttribute("ConflictType"));
		if(c.getType() != Conflict.ConflictType.RECORD_DOES_NOT_EXIST) {
			Iterator<YFCElement> itr = origElem.getChildren().iterator();
			while(itr.hasNext()) {
				YFCElement subElem = itr.next();
				if("ConflictAttribute".equals(subElem.getTagName())) {
					YFCElement cAttr = newElem.importNode(subElem);
					String oldValue = cAttr.removeAttribute("OldValue");
					cAttr.setAttribute("FoundOldValue", oldValue);
				}
			}
		}
		return elem;
	}

	    /**
	     * If the table has no filters, return true; otherwise return true if all attributes of any filter match.
	     * @param tableName name of the table to be tested.
	     * @param e entity to be tested against the filters.
	     * @return whether the entity passes the table's filters.
	     */
	    public boolean filterMatches(String tableName,YFCEntity e)
	    {
	    	// Tables with no Filter elements, or with no map entry, always match.
	    	List<YFCElement> filterList = tableFilterMap.get(tableName);
	    	if(filterList == null || filterList.size() == 0)
	    		return true;
	    	Iterator<YFCElement> itr = filterList.iterator(); 
	    	while(itr.hasNext()) {
	    		YFCElement filterElem = itr.next();
	    		boolean matched = true;
	    		// All attributes of one filter must equal the entity's values, and any one
	    		// matching filter is enough. For example, with filters {Code="X", Type="Y"} and
	    		// {Code="Z"}, an entity with Code="Z" passes. A filter with no attributes matches
	    		// everything.
	    		for(String attrName : filterElem.getAttributes().keySet()) {
	    			String aValue = filterElem.getAttribute(attrName);
	    			String eValue = (String)ConfigDBUtils.getAttrForXMLName(e, attrName);
	    			matched &= YFCCommon.equals(aValue, eValue);
	    		}
	    		if(matched)
	    			return true;
	    	}
	    	return false;
	    }
}

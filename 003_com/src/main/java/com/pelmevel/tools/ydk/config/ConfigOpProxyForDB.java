/*
 * Maps database entity records to and from the XML and change reports used for configuration
 * synchronization. One ConfigRecordProxyHelper, built per table and type, supplies column-to-XML
 * name mapping, blob reference lists, primary keys, the DB home and reflective access to methods
 * of the entity base class. Blob content is never copied as a plain attribute: each entity keeps a
 * per-tag RefData under its "BlobRefMap" attribute, and merge, export, import and full-data output
 * all go through setRefForEntity and getRefForEntity to read and write it. Export writes current
 * values plus an "OldValues" child, and readExport replays old values first and new values second,
 * so the entity's change tracking records old-to-new transitions. Enhanced custom tables also have
 * reference columns translated from source GUIDs to target keys, with the results stored in the
 * run's EnhancedCustomEntityHelper.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.config.ConfigBlobHandler.RefData;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityDBHome;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityHelper;
import com.pelmevel.tools.ydk.config.custom.Guid;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Every operation works on the single table the helper was built for; the sTableName arguments are
 * used only where the code passes them on or uses them for a lookup.
 */
public class ConfigOpProxyForDB implements ConfigOpProxy
{
    /**
     * Set once in the constructor and shared by every method; most of the reflective calls below
     * depend on it resolving the entity base class correctly.
     */
    protected final ConfigRecordProxyHelper oDBProxy;

    public ConfigOpProxyForDB(final String tableName, final int type)
    {
        oDBProxy = new ConfigRecordProxyHelper(tableName, type);
    }

    public ConfigRecordProxyHelper getDBRecordProxy()
    {
    	return oDBProxy;
    }
    
    /**
     * Copies source attribute values onto target and returns how many attributes of target ended
     * up changed. Blob attributes are compared by RefData rather than copied, and a difference is
     * reported to target as a property change named "<tag>/data_digest" with the old and new
     * compare ids. Enhanced custom tables route each plain attribute through
     * handleEnhancedEntityRecord. Any failure, reflective ones included, is rethrown wrapped in
     * YFCException.
     */
    public int mergeRecord(final String sTableName, final YFCEntity source, final YFCEntity target, final Set ignoreCols, ConfigRuntimeParameters oRunParam)
    {
        try
        {
            // Registered before any attribute is set, so every set below passes through the
            // case-insensitive listener for this table.
            CaseInsensitivePropertyListener.register(sTableName, target);
            // Maps attribute XML name to blob tag name; it stays empty for tables in the enhanced
            // entity map, so none of their attributes takes the blob branch.
            Map attrToBlobTag = new HashMap();
            if(!CustomEntityLoader.getInstance().getEnhancedEntityMap().containsKey(oDBProxy.sTableName))
            {
	            Iterator i = oDBProxy.getBlobReferences().iterator();
	
	            while (i.hasNext())
	            {
	                String[] data = (String[]) i.next();
	
	                attrToBlobTag.put(data[0], data[1]);
	            }
            }
            
            // The attribute set comes from the source only, so an attribute that exists on target
            // but not on source is never touched.
            Method getXMLAttrSet = oDBProxy.findMethodInBase("getXMLAttributeNames", new Class[0]);
            Set attNames = (Set) getXMLAttrSet.invoke(source, (Object[]) null);
            
            
            List<String> ignoreCustomCols = null;
            List<String> derefCols = null;
            
            // For enhanced custom tables, the ignore list (GUID columns plus primary keys) is
            // recorded in the helper's map and the dereference list is fetched once per record.
            // Both stay null otherwise and are read only inside the enhanced branch.
            if(oDBProxy.isEnhancedCustom()){
            	ignoreCustomCols = getIgnoreColumns(oRunParam);
            	oRunParam.getEnhancedCEHelper().addToIgnoreColMap(oDBProxy.sTableName, ignoreCustomCols);
            	derefCols = getColsToDereference(oRunParam);
            }
            
            Iterator it = attNames.iterator();

            while (it.hasNext())
            {
                String sAttrXMLName = (String) it.next();

                // ignoreCols holds column names, so each XML name is converted before the lookup.
                if (ignoreCols.contains(oDBProxy.getColumnName(sAttrXMLName)))
                    continue;

                if (oDBProxy.isVirtual(sAttrXMLName))
                    continue;

                // A blob attribute is never copied as a value; the continue below skips the plain
                // copy even when both refs are equal.
                if (attrToBlobTag.containsKey(sAttrXMLName))
                {
                    String tagName = (String) attrToBlobTag.get(sAttrXMLName);
                    RefData srcRef = getRefForEntity(source, tagName);
                    RefData destRef = getRefForEntity(target, tagName);

                    if (!YFCObject.equals(srcRef, destRef))
                    {
                        setRefForEntity(target, tagName, srcRef);

                        String propName = (tagName + "/data_digest");
                        String srcId = (srcRef == null ? null : srcRef.getCompareId());
                        String destId = (destRef == null ? null : destRef.getCompareId());

                        target.propertyChange(new PropertyChangeEvent(this, propName, destId, srcId));
                    }

                    continue;
                }
                
                if(oDBProxy.isEnhancedCustom()){
                	handleEnhancedEntityRecord(target, source, sAttrXMLName, ignoreCustomCols, derefCols, oRunParam);
                }
                else{
                	ConfigDBUtils.setAttrForXMLName(target, sAttrXMLName, 
                		ConfigDBUtils.getAttrForXMLName(source, sAttrXMLName));
                }
            }
            
            // File attachment tables keep their content under the fixed tag "FileData",
            // independent of the blob reference list, so that tag is compared separately after the
            // loop.
            if(ConfigDBUtils.isFileAttachmentTable(oDBProxy))
            {
                RefData srcRef = getRefForEntity(source, "FileData");
                RefData destRef = getRefForEntity(target, "FileData");

                if (!YFCObject.equals(srcRef, destRef))
                {
                    setRefForEntity(target, "FileData", srcRef);

                    String propName = "FileData/data_digest";
                    String srcId = (srcRef == null ? null : srcRef.getCompareId());
                    String destId = (destRef == null ? null : destRef.getCompareId());

                    target.propertyChange(new PropertyChangeEvent(this, propName, destId, srcId));
                }
                
            }

            // A lone EntityName change counts as no change unless the target context is an XML
            // source. Example: changed attributes ["EntityName"] with a database target returns 0,
            // while ["EntityName","Description"] returns 2.
            if (target.getChangedAttributes().length == 1 && !oRunParam.getTargetCtx().isXMLSource() && target.getChangedAttributes()[0].equals("EntityName"))
            {
                // only EntityName changed: report no changes
                return 0;
            }

            return target.getChangedAttributes().length;
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        }
    }
    
    private List<String> getColsToDereference(
			ConfigRuntimeParameters oRunParam) {
		return oRunParam.getEnhancedCEHelper().getReferentialColumnList(oDBProxy.getDBHome().getTableName());
	}

	/**
	 * Returns the table's GUID columns followed by its primary keys. The cast requires the DB home
	 * to be an EnhancedCustomEntityDBHome, which is why this is called only on the enhanced
	 * branch.
	 */
	private List<String> getIgnoreColumns(ConfigRuntimeParameters oRunParam) {
		List<String> retVal = oRunParam.getEnhancedCEHelper().getGUIDColList(oDBProxy.getDBHome().getTableName());
		retVal.addAll(((EnhancedCustomEntityDBHome)oDBProxy.getDBHome()).getPrimaryKeys());
		return retVal;
	}

	/**
	 * Leaves ignored columns untouched on target. A dereferenced column gets the target-side value
	 * that matches the source column's GUID. Every other column is copied as is.
	 */
	private void handleEnhancedEntityRecord(YFCEntity target, 
			YFCEntity source, String sAttrXMLName, List ignoreCustomCols,
			List<String> derefCols, ConfigRuntimeParameters runParam) {
		if(!ignoreCustomCols.contains(sAttrXMLName)){

    		if(derefCols.contains(sAttrXMLName)){ // derefered col
    			String dereferencedValue = null;
    			// Source GUID objects are keyed by primary key followed by table name. Note the
    			// reverse order in the dereference map key below, which is attribute name, then
    			// target table, then target primary key.
    			String key = source.getPrimaryKey() + source.getTableName();
    			Guid sourceGuidObj = runParam.getSourceCtx().getGUIDObj(key);
    			// Requires a GUID entry for this source record; if getGUIDObj returns null, this
    			// line throws.
    			String sourceColGuid = sourceGuidObj.getGUIDForColumn(sAttrXMLName); // relation should be there
    			// The "GUIDForNullColumn" marker means the source column was null, so
    			// dereferencedValue stays null and the target column is set to null.
    			if(!"GUIDForNullColumn".equals(sourceColGuid)){
    				// now search for the GUID.
					dereferencedValue = runParam.getEnhancedCEHelper().getDerefValue(runParam.getTargetCtx(), sourceColGuid);
    			} 			
    			// Set the deref column values map.
    			runParam.getEnhancedCEHelper().addDerefColValue(sAttrXMLName + target.getTableName() + target.getPrimaryKey(), dereferencedValue);
				// The target column receives the dereferenced value, which may be null, never the
				// raw source value.
				ConfigDBUtils.setAttrForXMLName(target, sAttrXMLName, dereferencedValue);
    		}
    		else{
    			ConfigDBUtils.setAttrForXMLName(target, sAttrXMLName, 
            		ConfigDBUtils.getAttrForXMLName(source, sAttrXMLName));
    		}
		}
	}
	
    /**
     * Emits one child per current attribute. For an update whose old values include that
     * attribute, the child is a ChangedAttribute with OldValue and NewValue; otherwise it is an
     * Attribute with Value. With checkpointId null, old values come from the record's current
     * change list; otherwise they come from the changes recorded for that checkpoint.
     */
    public void createModifiedAttributes(YFCElement results, boolean isUpdateOperation, String sTableName,
                                            Set ignoreColSet, YFCEntity record, String checkpointId)
    {
        Map oAttrs = getRecordAttributes(sTableName, record, ignoreColSet);
        Map changedAttrs  = getOldRecordAttributes(sTableName, record, ignoreColSet, checkpointId);

        Iterator it = oAttrs.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry oEnt = (Map.Entry) it.next();
            
            String attrName = (String) oEnt.getKey();
            
            if (isUpdateOperation && changedAttrs.containsKey(attrName))
            {
                // String.valueOf turns a null old value into the text "null", and the same holds
                // for the new values written below.
                String oldValue = String.valueOf(changedAttrs.get(attrName));

                YFCElement attrEle = results.createChild("ChangedAttribute");

                attrEle.setAttribute("Name", String.valueOf(oEnt.getKey()));
                attrEle.setAttribute("OldValue", String.valueOf(oldValue));
                attrEle.setAttribute("NewValue", String.valueOf(oEnt.getValue()));
            }
            else
            {
            	YFCElement attrEle = results.createChild("Attribute");
                attrEle.setAttribute("Name", String.valueOf(oEnt.getKey()));
                attrEle.setAttribute("Value", String.valueOf(oEnt.getValue()));
            }
        }
    }

    /**
     * Writes the record's current attributes onto oRecEle. For a "D" operation the lock id is
     * added unless lock id export is turned off. Every operation except "I" also gets an
     * "OldValues" child holding the prior values of changed attributes.
     */
    public void writeExport(ConfigBlobHandler blobHandler, YFCElement oRecEle, String operation, String sTableName,
                                YFCEntity record, Set ignoreColSet)
    {
        Map attrs = getRecordAttributes(sTableName, record, ignoreColSet);

        if("D".equals(operation) && ! LockidHelper.ignoreExportLockId()) {
            // Write the lock id since this is an existing record.
            String lockIdName = LockidHelper.getLockIdName(record);
            Long lockid = (Long) record.getAttrForXMLName(lockIdName);
            if(lockid != null) attrs.put(lockIdName, lockid) ;
        }
        
        if (!"I".equals(operation))
        {
        	// No blob handler is passed here, so in OldValues a blob tag's "tag/data_digest" entry
        	// becomes a plain attribute of the tag child instead of triggering a blob copy.
        	YFCElement oldVal = oRecEle.getChildElement("OldValues", true);
            Map oldAttrMap = getOldRecordAttributes(sTableName, record, ignoreColSet, null);
            writeExportAttributes(null, sTableName, record, oldVal, oldAttrMap);
        }

        writeExportAttributes(blobHandler, sTableName, record, oRecEle, attrs);
    }
    
    /**
     * Keys of the form "tag/attr" go onto a child named tag, and every other key goes onto
     * destElem itself. With a blob handler, the first key for a tag creates the child, copies the
     * blob and writes the copy's data_ref and data_digest, ignoring the map value; later keys for
     * that tag are skipped. Without a handler, the value is written as is. Example:
     * "Doc/data_digest"→"abc" without a handler gives <Doc data_digest="abc"/>.
     */
    private void writeExportAttributes(ConfigBlobHandler blobHandler, String sTableName, YFCEntity record, 
        YFCElement destElem, Map srcMap)
    {
        Iterator i = srcMap.entrySet().iterator();

        while (i.hasNext())
        {
            Map.Entry oldAttr = (Map.Entry) i.next();

            String key = (String) oldAttr.getKey();
            Object val = oldAttr.getValue();
            
            int pos = key.indexOf('/');
            
            // pos > 0 excludes a key that starts with '/', so such a key is written whole as an
            // attribute of destElem.
            if (pos > 0)
            {
                String tagName = key.substring(0, pos);
                
                YFCElement child = destElem.getChildElement(tagName);
                
                // With a blob handler, the first attribute of a tag copies the blob and
                // writes its reference; without one, the attribute is written as is.
                if (blobHandler != null && child == null) 
                {
                    child = destElem.createChild(tagName);

                    RefData dbRef = getRefForEntity(record, tagName);

                    // If the entity holds no ref for this tag, the child stays empty.
                    if (dbRef != null)
                    {
                        RefData exRef = ConfigBlobHandler.copyBlob(sTableName, dbRef, blobHandler);
    
                        child.setAttribute("data_ref", exRef.getRefId());
                        child.setAttribute("data_digest", exRef.getCompareId());
                    }
                    
	            } 
                else
	            {
	            	if (blobHandler == null)
	            	{
	            		String attrName = key.substring(pos + 1);
	            		child = destElem.getChildElement(tagName, true);
	
	            		child.setAttributes(Collections.singletonMap(attrName, val));
	            	}
            	}
            }
            else
            {

                destElem.setAttributes(Collections.singletonMap(key, val));
            }
        }
    }

    /**
     * Builds a map from XML name to value for one record. Each blob attribute is replaced by
     * "tag/data_digest" mapped to its compare id, or to null when no ref is held. The ignore set
     * is checked only for non-blob attributes, so blob digests are always included. The result is
     * a HashMap, so its iteration order, and with it the order of the written attributes, is
     * unspecified.
     */
    private Map getRecordAttributes(String sTableName, YFCEntity source, Set ignoreColSet)
    {
        try
        {
        	Map blobRefMap = new HashMap();
        	// This check uses the sTableName argument, whereas mergeRecord checks the helper's own
        	// table name.
        	if(!CustomEntityLoader.getInstance().getEnhancedEntityMap().containsKey(sTableName))
            {
	            List blobRefAttrs = oDBProxy.getBlobReferences();

	            Iterator i = blobRefAttrs.iterator();

	            while (i.hasNext())
	            {
	                String[] ref = (String[]) i.next();

	                blobRefMap.put(ref[0], ref[1]);
	            }
            }
            Map oRecMap = new HashMap();

            Method getXMLAttrSet = oDBProxy.findMethodInBase("getXMLAttributeNames", new Class[0]);
            Set attNames = (Set) getXMLAttrSet.invoke(source, (Object[]) null);
            Iterator it = attNames.iterator();

            while (it.hasNext())
            {
                String sAttrXMLName = (String) it.next();

                if (blobRefMap.containsKey(sAttrXMLName))
                {
                    String tagName = (String) blobRefMap.get(sAttrXMLName);

                    RefData ref = getRefForEntity(source, tagName);
                    
                    if (ref == null)
                    {
                        oRecMap.put(tagName + "/data_digest", null);
                    }
                    else
                    {
	                    oRecMap.put(tagName + "/data_digest", ref.getCompareId());
                    }
                }
                else
                {
                    if (ignoreColSet.contains(oDBProxy.getColumnName(sAttrXMLName)))
                        continue;

                    oRecMap.put(sAttrXMLName, ConfigDBUtils.getAttrForXMLName(source, sAttrXMLName));
                }
            }

            if (ConfigDBUtils.isFileAttachmentTable(oDBProxy))
            {
                RefData ref = getRefForEntity(source, "FileData");
                
                if (ref == null)
                {
                    oRecMap.put("FileData/data_digest", null);
                }
                else
                {
                	oRecMap.put("FileData/data_digest", ref.getCompareId());
                }

            }
            
            return oRecMap;
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        }
    }

    /**
     * Returns the old value of each changed attribute, minus ignored columns. With a null
     * checkpointId, the change list comes from getChangedAttributes(); otherwise it is the set
     * recorded for that checkpoint. An empty change list gives an empty map.
     */
    private Map getOldRecordAttributes(String sTableName, YFCEntity source, Set ignoreColSet, String checkpointId)
    {
        try
        {
            Map oRecMap = new HashMap();

            if (checkpointId == null)
            {
	            String[] chgAttr = source.getChangedAttributes();
	            
	            for (int i = 0; i < chgAttr.length; i++)
	            {
	                if (ignoreColSet.contains(oDBProxy.getColumnName(chgAttr[i])))
	                    continue;
	
	                oRecMap.put(chgAttr[i], source.getOldValue(chgAttr[i]));
	            }
            }
            else
            {
                Set s = source.getChangedAttributes(checkpointId);
                
                Iterator i = s.iterator();
               
                while (i.hasNext())
	            {
                	String attr = (String) i.next();
	
	                if (ignoreColSet.contains(oDBProxy.getColumnName(attr)))
	                    continue;
	
	                oRecMap.put(attr, source.getOldValue(attr));
	            }
            }
            
            return oRecMap;
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        }
    }
    
    /**
     * Reinserts the node's record after deleting any row that matches it on every primary key
     * except the one named by the first primary key's XML name. The record's XML comes from the
     * reflectively invoked basicGetXML, and its attributes supply the key values. The method
     * returns true whenever it does not throw.
     */
    public boolean reInsert(ConfigRecordNode oRec, ConfigContext ctx, String sTableName, 
                                ConfigStorageInterface oDBHome)
    {
        try
        {
            YFCEntityDBHome oEntityHome = oDBProxy.getDBHome();
            String sprimaryKeyXmlName = oDBProxy.getXMLAttributeName(oDBProxy.getFirstPrimaryKeyName());
            YFCElement oElem = null;
            
            YFCEntity record = oRec.getRecord().loadEntityForRead(); 
            
            Method sBasicGetXMLMethod = oDBProxy.findMethodInBase("basicGetXML", 
                    new Class[]{Class.forName("com.pelmevel.yfc.dom.YFCDocument")});
            
            oElem = (YFCElement) sBasicGetXMLMethod.invoke(record, YFCDocument.createDocument("InputXML"));
            
            if(oElem != null)
            {
                List sUniqueKeys = oDBProxy.getPrimaryKeys();
                YFCDocument oUniqueKeyDoc =  YFCDocument.createDocument(oElem.getTagName());
                YFCElement oUniqueKeyElem = oUniqueKeyDoc.getDocumentElement();
                int i;
                
                for(i=0;i<sUniqueKeys.size();i++)
                {
                    String sUniqueKey = (String)sUniqueKeys.get(i);

                    // Keys are compared to the first primary key's XML name after trimming, and
                    // every other key is copied from the record's XML; this treats the primary key
                    // list as XML attribute names.
                    if(!sUniqueKey.trim().equals(sprimaryKeyXmlName.trim()))
                    {
                        oUniqueKeyElem.setAttribute(sUniqueKey, oElem.getAttribute(sUniqueKey));
                    }
                } 

                String sWhereClause = "WHERE " + oEntityHome.getWhereClause(oUniqueKeyElem);

                // An empty where clause trims to "WHERE" (for example, when the first primary key
                // is the only key), so no select or delete happens and the insert goes ahead
                // directly.
                if(! sWhereClause.trim().equals("WHERE"))
                {
                    // At most one matching row is fetched and deleted before the insert.
                    YFCEntity oEntity = oEntityHome.selectEntityWithWhereClause(ctx, sWhereClause, false, false, null);
                    if(oEntity != null)
                    {                                   
                        oEntity.delete();
                    }
                }
            }

            oDBHome.insert(ctx, record);
        }
        catch (Exception ee)
        {
        	throw new YFCException(ee);
        }
        
        return true;                    
    }
    
    /**
     * Invokes the helper's reflective set-flags method on e; any failure is wrapped in
     * YFCException.
     */
    public void setFlags(YFCEntity e, boolean val)
    {
        try
        {
            oDBProxy.getSetFlagsMethod().invoke(e, val);
        }
        catch (Exception ex)
        {
        	throw new YFCException(ex);
        }
    }
    
    /**
     * Builds a new entity from an exported record element. Old values, or the record's values
     * where OldValues is absent, are applied first; the entity is reset; then new values are
     * applied, so change tracking shows old-to-new. Every child except OldValues is read as a blob
     * reference and resolved through blobHandler, so blobHandler must be non-null when such
     * children exist.
     */
    public YFCEntity readExport(ConfigContext ctx, ConfigBlobHandler blobHandler, YFCElement record, String op)
    {
        YFCEntity entity = oDBProxy.getNewInstance();
        entity.setDBContext(ctx);
        oDBProxy.reset(entity, true);

        String lockIdName = "Lockid";
        String rootTagName = entity.getXMLGroup(lockIdName);

        // When "Lockid" belongs to no XML group, the lock id name is read from the entity class's
        // public static LOCKID field, and the root tag is the group of that name.
        if (rootTagName == null)
        {
            try
            {
                Field f = entity.getClass().getField("LOCKID");
                lockIdName = (String) f.get(null);
            }
            catch (Exception e)
            {
            	throw new YFCException (e);
            }

            rootTagName = entity.getXMLGroup(lockIdName);
        }

        // Attributes in this set are left out of the second pass, so they keep the value applied
        // in the first pass.
        Set ciAttrs = CaseInsensitivePropertyListener.getCaseInsensitiveAttributes(oDBProxy.sTableName);

        YFCElement tmpRoot = YFCDocument.createDocument(rootTagName).getDocumentElement();
        
        YFCElement oldValues = record.getChildElement("OldValues");

        Map newValues = record.getAttributes();

        Iterator keyIter = newValues.keySet().iterator();

        /*
         * Add attributes to a temporary DOM first.
         */
        while (keyIter.hasNext())
        {
            String attr = (String) keyIter.next();

            String childName = entity.getXMLGroup(attr);

            // A null group, or the root's own group, puts the attribute on the root; any other
            // group gets a child element, created on first use.
            YFCElement elem =
                (childName == null || childName.equals(rootTagName)) ? tmpRoot : tmpRoot.getChildElement(childName, true);

            // Where OldValues has the attribute, its old value is applied first; the new value is
            // applied later in the NewValues pass.
            if ((oldValues != null) && oldValues.hasAttribute(attr))
                elem.setAttribute(getAttrName(attr), oldValues.getAttribute(attr));
            else
                elem.setAttribute(getAttrName(attr), record.getAttribute(attr));
        }

        // For a "D" operation, the lock id becomes -1 when the record lacks one or when lock id
        // export is turned off.
        if (lockIdName != null &&
	        (
	    		!tmpRoot.hasAttribute(lockIdName) 
	    		|| LockidHelper.ignoreExportLockId()
	    	) 
	    	&& "D".equals(op))
        {
        	tmpRoot.setAttribute(lockIdName, (long) -1);
        }
    
        /*
         * First set the old values.  These create the ChangedAttributes before they are modified
         * with the new values.
         */
        if (oldValues == null)
            CaseInsensitivePropertyListener.register(oDBProxy.sTableName, entity);
        entity.setAttributes(tmpRoot);
        
        // Only an "I" operation passes true here, and the reset happens between the old and new
        // values, so only the second set counts as changes.
        oDBProxy.reset(entity, "I".equals(op));

        if(oldValues != null)
        {
            // tmpRoot now refers to the NewValues element, so group children and root-level
            // attributes of this pass are built under it, and only it is applied below.
            tmpRoot = tmpRoot.createChild("NewValues");
            keyIter = oldValues.getAttributes().keySet().iterator();

            /*
             * Add attributes to a temporary DOM first.
             */
            while (keyIter.hasNext())
            {
                String attr = (String) keyIter.next();
    
                String childName = entity.getXMLGroup(attr);
    
                if (!ciAttrs.contains(attr))
                {
	                YFCElement elem =
	                       (childName == null || childName.equals(rootTagName)) ? tmpRoot : tmpRoot.getChildElement(childName, true);
	    
	                // Only attributes named in OldValues are set again, and each takes its new
	                // value from the record element.
	                elem.setAttribute(getAttrName(attr), record.getAttribute(attr));
                }
            }

            CaseInsensitivePropertyListener.register(oDBProxy.sTableName, entity);

            entity.setAttributes(tmpRoot);
        }
        
        Iterator i = record.getChildren();
        
        while (i.hasNext())
        {
            YFCElement child = (YFCElement) i.next();
            String tagName = child.getTagName();
            
            if (!"OldValues".equals(tagName))
            {
                String ref = child.getAttribute("data_ref");
                String digest = child.getAttribute("data_digest");
                
                RefData blobRef = blobHandler.getRefData(oDBProxy.sTableName, ref, digest);

                setRefForEntity(entity, tagName, blobRef);
                
                YFCElement oldChild = (oldValues == null ? null : oldValues.getChildElement(tagName));

                // A blob change is reported only when OldValues held the tag, going from the old
                // data_digest to the resolved ref's compare id.
                if (oldChild != null)
                {
                    String srcId = blobRef.getCompareId();
                    String destId = oldChild.getAttribute("data_digest");

                    String propName = tagName + "/data_digest";

                    entity.propertyChange(new PropertyChangeEvent(this, propName, destId, srcId));
                }
            }
        }

        return entity;
    }

    // Strips the Extn_ prefix from extended attribute names.
    private String getAttrName(String attrName)
    {
        // Example: "Extn_Color" becomes "Color"; any other name is returned unchanged.
        if(attrName.startsWith("Extn_"))
       	{
        	return attrName.substring("Extn_".length());
       	}

       	return attrName;
    }
    
   
    public String getFirstPrimaryKeyName()
    {
        return oDBProxy.getFirstPrimaryKeyName();
    }
    
    public YFCEntity getNewInstance()
    {
        return oDBProxy.getNewInstance();
    }

    /**
     * Fills rec from elem. Blob tag children are detached from elem first, so the entity's readXML
     * never sees them, and they are not put back, so the caller's element is changed. Grouped
     * attributes are then copied onto their group child elements, the reflective readXML runs, and
     * each detached blob child and any FileData child is resolved through handler and stored as
     * the entity's ref.
     */
    public void readXML(ConfigBlobHandler handler, YFCEntity rec, YFCElement elem)
    {
        try
        {
            List blobElems = new ArrayList();

            Iterator i = oDBProxy.getBlobReferences().iterator();

            while (i.hasNext())
            {
                String[] data = (String[]) i.next();
                
                String tagName = data[1];
                
                YFCElement child = elem.getChildElement(tagName);
                
                if (child != null)
                    blobElems.add(elem.removeChild(child));
            }

            Map<String, ?> attrMap = (Map<String, ?>)oDBProxy.getDBBaseClass().getMethod("getAttributeGroupMap").invoke(rec);
            Map<String, ?> extendAttrMap = (Map<String, ?>)oDBProxy.getDBBaseClass().getMethod("getExtendAttributeGroupMap").invoke(rec);
            
            // Copy grouped attributes onto their group child elements.
            Map<String,String>elemAttrMap = elem.getAttributes();
            // A base group wins over an extended group for the same attribute, and an attribute
            // already on the group child is not overwritten. Example: "City" in group "Address"
            // creates <Address City="..."/> unless that child already has City.
            for(Map.Entry<String,String> attr : elemAttrMap.entrySet())
            {
            	 String attributeName = attr.getKey();
                 String attributeValue = attr.getValue();
                 
                 if ( attrMap != null )
                 {

                	 Object group = attrMap.get(attributeName);
                	 // Only non-void String group values count; any other map value is skipped.
                	 if(!YFCCommon.isVoid(group) && (group instanceof String))
                	 {
                		 YFCElement child = elem.getChildElement((String)group, true);
                     
                		 if(!child.hasAttribute(attributeName))
                		 {
                			 child.setAttribute(attributeName, attributeValue);
                		 }
                	 }
                 }
                 
                 if ( extendAttrMap != null )
                 {
                	 Object group = extendAttrMap.get(attributeName);
                	 if(!YFCCommon.isVoid(group) && (group instanceof String) )
                	 {
                		 if ( attrMap == null ||  !attrMap.containsKey(attributeName))
                		 {
		                	YFCElement child = elem.getChildElement((String)group, true);
		                    
		                	if( !child.hasAttribute(attributeName) )
		                	{
		                		child.setAttribute(attributeName, attributeValue);
		                	}
            	   		 }
                	 }
                 }
                 
            }
            
            oDBProxy.getReadXMLMethod().invoke(rec, elem);

            i = blobElems.iterator();

            while (i.hasNext())
            {
                YFCElement blobElem = (YFCElement) i.next();

                String digest = blobElem.getAttribute("data_digest");
                String refId = blobElem.getAttribute("data_ref");
                
                RefData data = handler.getRefData(oDBProxy.sTableName, refId, digest);

                setRefForEntity(rec, blobElem.getTagName(), data);
            }

            if(ConfigDBUtils.isFileAttachmentTable(oDBProxy))
            {
                YFCElement dataElem = elem.getChildElement("FileData");

                if(! YFCCommon.isVoid(dataElem))
                {
                    String digest = dataElem.getAttribute("data_digest");
                    String refId = dataElem.getAttribute("data_ref");
    
                    RefData data = handler.getRefData(oDBProxy.sTableName, refId, digest);
    
                    setRefForEntity(rec, "FileData", data);
                }
            }
        }
        catch (Exception e)
        {
            throw new YFCException(e);
        }
    }

    public void reset(YFCEntity rec, boolean b)
    {
        oDBProxy.reset(rec, b);
    }

    public String getXMLAttributeName(String colName)
    {
        return oDBProxy.getXMLAttributeName(colName);
    }

    /**
     * Returns the entity's basic XML with each blob reference attribute removed. When the entity
     * holds a ref, the blob is copied through blobHandler and a child with the copy's data_digest
     * and data_ref is added. An entity without a ref keeps no trace of that blob.
     */
    public YFCElement getAllData(YFCEntity entity, YFCDocument doc, ConfigBlobHandler blobHandler)
    {
        YFCElement elem = entity.basicGetXML(doc);
        
        Iterator i = oDBProxy.getBlobReferences().iterator();
        
        while (i.hasNext())
        {
            String[] data = (String[]) i.next();

            String attName = data[0];
            String tagName = data[1];

            elem.removeAttribute(attName);
            
            RefData dbRef = getRefForEntity(entity, tagName);
            
            if (!YFCCommon.isVoid(dbRef))
            {
	            RefData outRef = ConfigBlobHandler.copyBlob(oDBProxy.sTableName, dbRef, blobHandler);
	
	            YFCElement child = elem.createChild(tagName);
	
	            child.setAttribute("data_digest", outRef.getCompareId());
	            child.setAttribute("data_ref", outRef.getRefId());
            }
        }

        if(ConfigDBUtils.isFileAttachmentTable(oDBProxy))
        {
            RefData dbRef = getRefForEntity(entity, "FileData");
            
            if (!YFCCommon.isVoid(dbRef))
            {
                RefData outRef = ConfigBlobHandler.copyBlob(oDBProxy.sTableName, dbRef, blobHandler);
    
                YFCElement child = elem.createChild("FileData");
    
                child.setAttribute("data_digest", outRef.getCompareId());
                child.setAttribute("data_ref", outRef.getRefId());
            }
        }

        return elem;
    }
    
    /**
     * Refs live in a WeakHashMap stored under the entity's "BlobRefMap" attribute and keyed by the
     * entity itself, mapping tag name to RefData. Both maps are created on first use. Storing null
     * keeps the tag as a key, but getRefForEntity returns null for it just as for a missing tag.
     */
    static void setRefForEntity(YFCEntity entity, String xmlTagName, RefData ref)
    {
        Map blobRefMap = (Map) entity.getAttribute("BlobRefMap");

        if (blobRefMap == null)
        {
            blobRefMap = new WeakHashMap();
            entity.setAttribute("BlobRefMap", blobRefMap);
        }

        Map tagToRefMap = (Map) blobRefMap.get(entity);

        if (tagToRefMap == null)
        {
            tagToRefMap = new HashMap();
            blobRefMap.put(entity, tagToRefMap);
        }

        tagToRefMap.put(xmlTagName, ref);
    }

    /**
     * Returns null when the entity has no "BlobRefMap", no entry for itself, or no ref under this
     * tag.
     */
    static RefData getRefForEntity(YFCEntity entity, String xmlTagName)
    {
        RefData ref = null;
        Map blobRefMap = (Map) entity.getAttribute("BlobRefMap");

        if (blobRefMap != null)
        {
            Map tagToRefMap = (Map) blobRefMap.get(entity);

            if (tagToRefMap != null)
                ref = (RefData) tagToRefMap.get(xmlTagName);
        }

        return ref;
    }
 
    /**
     * Always returns a single-element list, whose element may be null.
     */
    public List getObjectsForTransform(YFCEntity entity, String attrName)
    {
        Object currentValue = ConfigDBUtils.getAttrForXMLName(entity, attrName);

        return Collections.singletonList(currentValue);
    }

    /**
     * An empty list leaves the attribute unchanged, more than one element throws
     * IllegalStateException, and otherwise the single value, possibly null, is set.
     */
    public void setObjectsFromTransform(YFCEntity entity, String attrName,
            List transformedList)
    {
        if (transformedList.size() > 1)
        {
            throw new IllegalStateException();
        }
        if (transformedList.size() == 0)
        {
            return;
        }
        Object value = transformedList.get(0);

        ConfigDBUtils.setAttrForXMLName(entity, attrName, value);
    }
    
    /**
     * Returns an empty list when the table has no person info relationships. A new record returns
     * all of them; otherwise only those among its changed attributes, in changed-attribute order.
     */
    public List<String> getPersonInfoChanges(ConfigContext ctx, String sTableName, YFCEntity entity)
    {
        List<String> personInfoAttrs = ConfigSynchEntityManager.getPersonInfoRelationships(sTableName);

        if(personInfoAttrs.size() == 0)
            return Collections.emptyList();

        List<String> ret = new ArrayList<String>();

        if(entity.isNewRecord())
        {
            ret.addAll(personInfoAttrs);
        }
        else 
        {
            for(String attrName : entity.getChangedAttributes())
            {
                if(personInfoAttrs.contains(attrName))
                {
                    ret.add(attrName);
                }
            }
        }

        return ret;
    }


    /**
     * pk is escaped with fixDBString before it is embedded in the where clause. At most one row is
     * fetched, and null is returned when none matches.
     */
    public YFCEntity selectPersonInfo(ConfigContext ctx, String pk)
    {
        String wc = "WHERE PERSON_INFO_KEY = '" + YFCEntityDBHome.fixDBString(pk) + "'";
        List<?> lst = oDBProxy.getDBHome().listWithWhere(ctx, wc, 1);

        return lst.size() == 0 ? null : (YFCEntity) lst.get(0);
    }

    /**
     * Writes nothing to sourceRec. For each referenced GUID column and then each referential
     * column, it stores a target-side dereferenced value in the helper; if a column appears in
     * both lists, the later store writes the same key again.
     */
    @Override
	public void insertRecord(YFCEntity sourceRec, String tableName,
			ConfigRuntimeParameters runParams) {
		// get ref col/GUID cols & the ref col values- from GUID direct from source and from target by searching over mapping.
    	EnhancedCustomEntityHelper enhancedCustEntHelper = runParams.getEnhancedCEHelper();
		List<String> refGuidCols = enhancedCustEntHelper.getRefGUIDCols(tableName);
		List<String> otherRefCols = enhancedCustEntHelper.getReferentialColumnList(tableName);
		Map<String, String> colRelMap = enhancedCustEntHelper.getColRelMap(tableName);
		
		// get direct source values
		for(String refGUIDCol : refGuidCols){
			storeDerefVal(refGUIDCol, runParams, colRelMap, sourceRec, tableName, enhancedCustEntHelper);
		}
		
		for(String refCol : otherRefCols){
			storeDerefVal(refCol, runParams, colRelMap, sourceRec, tableName, enhancedCustEntHelper);
		}
		
	}
	
	/**
	 * Resolves colName's source value to a target primary key. The key "value + parent entity"
	 * finds the source GUID object, and its GUID string is looked up in the target context.
	 * Example: value "42" with parent "Owner" uses key "42Owner". The result, or null when the
	 * source value is void, is stored under column name, table name and source primary key.
	 */
	public void storeDerefVal(String colName, ConfigRuntimeParameters runParams, Map<String, String> colRelMap,
			YFCEntity sourceRec, String tableName, EnhancedCustomEntityHelper enhancedCustEntHelper){
		String parentEntity = colRelMap.get(colName);
		// get the source val of the selected column, find matching val in target by searching guid cache with the parent name
		String derefVal = null;
		if(!YFCCommon.isVoid(sourceRec.getAttrForXMLName(colName))) {
			String key = sourceRec.getAttrForXMLName(colName) + parentEntity;
			// Requires a GUID entry for that key in the source context; if getGUIDObj returns
			// null, this line throws.
			String compareWith = runParams.getSourceCtx().getGUIDObj(key).getGuidString();
			derefVal = runParams.getTargetCtx().getPk(compareWith);
		}
		enhancedCustEntHelper.addDerefColValue(colName + tableName + sourceRec.getPrimaryKey(), derefVal);
	}
}

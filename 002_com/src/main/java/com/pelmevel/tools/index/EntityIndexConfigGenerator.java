/*
 * Reconciles index template XML files packed in a jar with the index configuration rows stored in
 * the database. main reads the command-line options, opens a system context, and loads every
 * stored row into a shared static map keyed by index name, parsing and sorting each stored
 * template. It then scans the jar's index entries, converting each template and sorting it the
 * same way before comparing it with the stored one. New names are marked for insert at version 1,
 * and changed templates are marked for update with their version raised. save writes only the
 * marked rows and commits them together, and main closes the context even on failure, so the calls
 * must run in exactly this order.
 */
package com.pelmevel.tools.index;

import com.pelmevel.shared.dbclasses.PLT_Index_ConfigDBHome;
import com.pelmevel.shared.dbi.PLT_Index_Config;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCElementUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

public class EntityIndexConfigGenerator {
 
    /**
     * Directory entry name looked up in the jar; if it is absent, no template is read at all.
     */
    private static final String        INDEX_TEMPLATE_DIR              = "com/pelmevel/shared/index/";
    private static final String        ATTRIBUTE                       = "Attribute";
    private static final String        ATTRIBUTE_NAME_KEY              = "Name";
    private static final String        OPTION_ENTITIES_JAR             = "ENTITIES_JAR";

    /**
     * Set when the table holds no rows; nothing is then loaded, and every jar template ends up
     * marked INSERT.
     */
    private static boolean             firstTimeGeneration             = false;

    /**
     * Filled by loadOptions before any instance method runs; readIndexTemaplates takes the jar
     * path from it.
     */
    private static Map<String, String> options                         = null;

    /**
     * Becomes true only when some entry is marked INSERT or UPDATE; otherwise save returns without
     * touching the database.
     */
    private static boolean             doSave                          = false;

    /**
     * Filled first from database rows and then from jar entries, keyed by the file name without
     * its path or ".xml".
     */
    private static Map<String, IndexConfig> indexConfigMap = new HashMap<String, IndexConfig>();

    /**
     * Created by initialize, used by both the load and save steps, and closed in main's finally
     * block.
     */
    private static YCPContext               ctx                    = null;

    /**
     * IGNORE is the starting action for every IndexConfig; save writes only INSERT and UPDATE
     * entries.
     */
    private enum Action {
      IGNORE, UPDATE, INSERT
    };

    /**
     * A failure at any step is printed and rethrown; the null check lets the finally block run
     * even when the context was never created.
     */
    public static void main(String[] args) throws Exception {
        loadOptions(args);
        EntityIndexConfigGenerator generator = new EntityIndexConfigGenerator();
        try {
            generator.initialize();
            generator.loadEntityConfigFile();
            generator.readIndexTemaplates();
            generator.save();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (ctx != null) {
                ctx.close();
            }
        }
    }

    private static void loadOptions(String[] args) {
        ArgumentParser parser = new ArgumentParser(args);
        options = parser.getOptions();
    }

    private void initialize() throws Exception {
        ctx = new YCPContext("system", "EntityIndexConfigGenerator");
        ctx.setSystemCall(true);
    }

    @SuppressWarnings("unchecked")
    private void loadEntityConfigFile() throws FileNotFoundException, SAXException, IOException {

        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(PLT_Index_ConfigDBHome.getInstance(),
                                                           false);
        // A query builder with no conditions and a limit of Integer.MAX_VALUE reads every stored
        // index row.
        List<PLT_Index_Config> indexList = PLT_Index_ConfigDBHome.getInstance().listWithWhere( ctx, queryBuilder, Integer.MAX_VALUE);
        if (indexList == null || indexList.isEmpty()) {
            firstTimeGeneration = true;
        }
        
        if (!firstTimeGeneration){
            try {
                for (PLT_Index_Config index : indexList){
                    String indexName = index.getIndex_Name();
                    String templateString = index.getIndex_Template();
                    // Rows with an empty template are not put in the map, so a jar file of the
                    // same name is later treated as new and marked INSERT.
                    if (YFCCommon.isVoid(templateString)){
                      continue;
                    }
                    
                    YFCElement element = YFCDocument.parse(templateString).getDocumentElement();
                    // The stored template is sorted the same way as the jar templates, so that
                    // child order cannot by itself make the comparison fail.
                    sort(element);
                    IndexConfig config = new IndexConfig(indexName, index, element);
                    indexConfigMap.put(indexName, config);               
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (SAXException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }



    private void readIndexTemaplates() {
        // The ENTITIES_JAR option must be supplied; a path that does not exist only prints a
        // message, and doSave stays false, so nothing is written.
        String entitiesJarStr = options.get(OPTION_ENTITIES_JAR);
        File entitiesJarFile = new File(entitiesJarStr);
        if (!entitiesJarFile.exists()){
            System.out.println("entities.jar does not exist at " + entitiesJarStr );
            return;
        }
        ZipInputStream zis = null; 
        try{
            ZipFile entitiesJar = new ZipFile(entitiesJarFile);
            ZipEntry indexDir = entitiesJar.getEntry(INDEX_TEMPLATE_DIR);
            if ( indexDir == null || !indexDir.isDirectory()){
               System.out.println("Index Directory is not found");
               return;
            }
            // Every jar entry is visited, and only entries whose path contains the index directory
            // and ends in ".xml" are processed.
            Enumeration<? extends ZipEntry> entries = entitiesJar.entries();
            while (entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().contains("com/pelmevel/shared/index") && entry.getName().endsWith(".xml")){
                    // For "com/pelmevel/shared/index/Order.xml" this yields "Order", which is also
                    // the map key used to match stored rows.
                    String indexName = entry.getName().substring(entry.getName().lastIndexOf("/") + 1, entry.getName().indexOf(".xml"));
                    InputStream is = entitiesJar.getInputStream(entry);
                    YFCElement newElement = null;
                    try{
                        YFCDocument doc = YFCDocument.parse(is);
                        newElement = doc.getDocumentElement();
                    } catch (SAXException saxE){
                       System.out.println("SAXException during parsing of file " + entry.getName());
                       saxE.printStackTrace();
                       continue;
                    }
                    // Attributes are converted before sorting, so the new Attribute children are
                    // also ordered by their Name.
                    convertToIndexTemplate(newElement);
                    sort(newElement);
                    IndexConfig config = indexConfigMap.get(indexName);
                    // An index with no stored row gets version 1, update flag "N", and the text of
                    // the converted, sorted template.
                    if (config == null){
                        PLT_Index_Config index = PLT_Index_Config.newInstance();
                        index.setIndex_Name(indexName);
                        index.setIndex_Version(1L);
                        index.setIndex_Update_Required("N");
                        index.setIndex_Template(newElement.toString());
                        config = new IndexConfig(indexName, index, newElement);
                        config.setAction(Action.INSERT);
                        indexConfigMap.put(indexName, config);
                        doSave = true;
                    } else {
                        //compare to see if the template changed and needs a version update
                        YFCElement existing = config.getIndexTemplate();
                        boolean matched = YFCElementUtil.compareElement(existing, newElement, false);
                        // A changed template replaces both the parsed and the stored text; for
                        // example, stored version 3 becomes 4 and the update flag becomes "Y".
                        if (!matched){
                          config.setIndexTemplate(newElement);
                          config.getIndex().setIndex_Template(newElement.toString());
                          long oldVerison = config.getIndex().getIndex_Version();
                          config.getIndex().setIndex_Version(oldVerison + 1L);
                          config.getIndex().setIndex_Update_Required("Y");
                          config.setAction(Action.UPDATE);
                          doSave = true;
                        }
                    }
                    
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (zis != null){
                try { zis.close(); } catch (IOException e1) {}
            }
        }
    }

    /**
     * Rewrites a template so that only attribute names count: each attribute becomes an Attribute
     * child whose Name holds the attribute name, and the value is dropped. For example, <Order
     * OrderNo="1"/> becomes <Order><Attribute Name="OrderNo"/></Order>. Children are converted
     * before the new Attribute children are created, so those new children are never converted
     * themselves.
     */
    private void convertToIndexTemplate(YFCElement element){
        if (element == null){
            return;
        }
        // A leaf with no attribute map has nothing to convert.
        if (!element.hasChildNodes() && element.getAttributes() == null){
            return;
        }
        
        for(YFCElement child : element.getChildren()){
            convertToIndexTemplate(child);
            
        }
        
        if (element.getAttributes() == null){
            return;
        }
        for(Map.Entry<String, String> entry : element.getAttributes().entrySet()){
            YFCElement attributeNode = element.createChild(ATTRIBUTE);
            attributeNode.setAttribute(ATTRIBUTE_NAME_KEY, entry.getKey());
            element.removeAttribute(entry.getKey());
        }
        
    }
    
    /**
     * Orders sibling elements first by node name. Attribute elements that have a Name are ordered
     * by that Name. Other elements with the same node name are ordered by the values of the
     * attributes they share, and 1 is returned when the other element lacks a key.
     */
    private class ElementComparator implements Comparator<YFCElement>{
        @Override
        public int compare(YFCElement object1, YFCElement object2) {
            if (object1.getNodeName().equals(object2.getNodeName())){
                // For example, Attribute Name="Amount" sorts before Attribute Name="Status".
                if (object1.getNodeName().equals(ATTRIBUTE) && object1.hasAttribute(ATTRIBUTE_NAME_KEY)){
                    return object1.getAttribute(ATTRIBUTE_NAME_KEY).compareTo(object2.getAttribute(ATTRIBUTE_NAME_KEY));
                } 
                // First walks object1's keys and then object2's keys; the first differing value
                // decides the order, and 0 means both attribute sets have equal values.
                Map<String, String> attributeMap = object1.getAttributes();
                for (Iterator<String> itr = attributeMap.keySet().iterator(); itr.hasNext();){
                    String key = itr.next();
                    if (object2.getAttribute(key) == null){
                        return 1;
                    }
                    int result = object1.getAttribute(key).compareTo(object2.getAttribute(key));
                    if (result != 0){
                        return result;
                    }
                }
                attributeMap = object2.getAttributes();
                for (Iterator<String> itr = attributeMap.keySet().iterator(); itr.hasNext();){
                    String key = itr.next();
                    if (object1.getAttribute(key) == null){
                        return 1;
                    }
                    int result = object2.getAttribute(key).compareTo(object1.getAttribute(key));
                    if (result != 0){
                        return result;
                    }
                }
                return 0;
            }
            return object1.getNodeName().compareTo(object2.getNodeName());
        }
    }
    
    /**
     * Sorts the whole tree in place. The children are copied into a list first because they are
     * then removed and appended again in sorted order, after which each child is sorted
     * recursively.
     */
    private void sort(YFCElement element){
        if (!element.hasChildNodes()){
            return;
        }
        ArrayList<YFCElement> children = new ArrayList<YFCElement>();
        Iterator<YFCElement> itr = element.getChildren();
        while (itr.hasNext()){
            children.add(itr.next());
        }
        // Collections.sort is stable, so children that compare as equal keep their document order.
        Collections.sort(children, new ElementComparator()); 
        
        for (YFCElement child : children){
            element.removeChild(child);
        }
        for(YFCElement child: children){
            element.appendChild(child);
        }
        for (YFCElement child : element.getChildren()){
            sort(child);
        }
    }
    
    /**
     * Gives every entry the shared context but calls insert or update only by action, then commits
     * once. A YFCDBException rolls back every write made so far and returns normally, so main
     * still finishes without an error.
     */
    private void save() throws SQLException {
        if (!doSave) {
            return;
        }
        try{
            for (IndexConfig indexConfig : indexConfigMap.values()){
                PLT_Index_Config index = indexConfig.getIndex();
                index.setDBContext(ctx);
                if (indexConfig.action == Action.INSERT){
                    index.insert();
                }
                else if (indexConfig.action == Action.UPDATE){
                    index.update();
                }
            }
            ctx.commit();
        }catch (YFCDBException dbEx){
            ctx.rollback();
            dbEx.printStackTrace();
            return;
        }
    }
    
    /**
     * Holds one index's database row, its parsed and sorted template, and the action that save
     * will take for it.
     */
    private class IndexConfig {
        PLT_Index_Config index = null;
        String name;
        Action action;
        YFCElement indexTemplate;
        
        IndexConfig(String name, PLT_Index_Config index, YFCElement indexTemplate){
            this.name = name;
            this.index = index;
            this.indexTemplate = indexTemplate;
            this.action = Action.IGNORE;
        }
        public PLT_Index_Config getIndex() {
            return index;
        }
        public void setIndex(PLT_Index_Config index) {
            this.index = index;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public YFCElement getIndexTemplate() {
            return indexTemplate;
        }
        public void setIndexTemplate(YFCElement indexTemplate) {
            this.indexTemplate = indexTemplate;
        }
        public void setAction(Action action){
            this.action = action;
        }
        public Action getAction(){
            return this.action;
        }
    }

}

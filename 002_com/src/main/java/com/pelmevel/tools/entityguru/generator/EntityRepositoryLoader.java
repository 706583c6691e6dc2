/*
 * Collects entity definition XML documents from the classpath, a directory, a scanned path or jar
 * files into an in-memory set. The set is bucketed by lower-cased parent directory and by a file
 * type taken from the name suffix. getEntityRepository then feeds that set to a new
 * EntityRepository in a fixed sequence of passes. Each pass asks the set for one directory and
 * type mix, orders those files through a keyed digraph built from their Name and Depends
 * attributes, and hands each document to the parser method for that pass. Parse failures carry the
 * name of the file being parsed, and the repository is finished only after every pass succeeds.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityRepositoryLoader {
    private static final YFCLogCategory cat = YFCLogCategory.instance(EntityRepositoryLoader.class);
    /**
     * Directory keys passed to getFiles; stored keys are lower-cased, so these must stay lower
     * case to match.
     */
    private static final String PCAXMLS = "pcaxmls";
    private static final String EXTENSIONS = "extensions";
    private static final String UPGRADEEXTENSIONS = "upgradeextensions";
    private static final String MODENTITIES = "modentities";

    public EntityRepositoryLoader() {
    }

    /**
     * Builds a digraph keyed by entity name, with each file as a node value, and returns the
     * graph's values. The result holds only the files of the requested directory and types.
     */
    private static List<EntityFile> orderForDependencies(EntityFileSet fs, String subPath, FILE_TYPE... fileType) {
        PLTKeyedDigraph<String, EntityFile> keyedDigraph = new PLTKeyedDigraph<String, EntityFile>();
        Iterable<EntityFile> efIter = fs.getFiles(subPath, fileType);
        for (EntityFile ef : efIter) {
            YFCDocument doc = ef.loadDoc();
            String name = doc.getDocumentElement().getAttribute("Name");
            if (name == null) {
                // With no Name attribute the file name stands in, minus a case-insensitive ".xml"
                // suffix, so "extensions/Foo.XML" becomes the key "extensions/Foo".
                name = ef.getName();
                if (name != null && name.toLowerCase().endsWith(".xml")) {
                    name = name.substring(0, name.length() - 4);
                }
            }
            keyedDigraph.addNode(name, ef);
            // Depends is taken as one whole key here and is not split on commas.
            String dependency = doc.getDocumentElement().getAttribute("Depends");
            if (dependency != null)
                keyedDigraph.addDependency(name, dependency);
        }
        
        return keyedDigraph.getValues();
    }

    public static EntityRepository getEntityRepository(EntityFileSet fs) throws YFCException {
        return getEntityRepository(fs, false);
    }

    /**
     * Passes run in a fixed order: root basic XML, root additions, pcaxmls, extension and
     * upgrade-extension hang-offs, extended files, dropped, custom, and attribute default
     * extensions. Then custom-entity history is handled and upgrade diffs are applied. Reordering
     * passes changes what later parsers find already loaded in the repository.
     */
    public static EntityRepository getEntityRepository(EntityFileSet fs, boolean onlineMode) throws YFCException {
        EntityRepository retVal = new EntityRepository();
        retVal.setOnlineMode(onlineMode);
        // Updated before each parse so the catch blocks can report which file failed.
        EntityFile currFile = null;
        try {
            List<EntityFile> efs = orderForDependencies(fs, null, FILE_TYPE.BASIC_XML);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseXML(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, null, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                String name = ef.getName();
                currFile = ef;
                retVal.parsePCAFiles(name, ef.loadDoc());
            }
            
            // Outside BC mode, data types are not mandatory for the files loaded below
            if (! EntityRepository.isBCMode() ) {
                // This sets a JVM-wide system property, so it stays set after this method returns
                // and is seen by any later load in the same JVM.
                System.setProperty("DataTypeMandatory", "N");
            }

            efs = orderForDependencies(fs, PCAXMLS, FILE_TYPE.BASIC_XML, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                String name = ef.getName();
                currFile = ef;
                retVal.parsePCAFiles(name, ef.loadDoc());
            }

            // Files under extensions and upgradeextensions go through two parsers: parseHangOffXML
            // here, then parseExtendedXmlFile in the passes below. Both receive the same document
            // object, because loadDoc does not reparse.
            efs = orderForDependencies(fs, EXTENSIONS, FILE_TYPE.BASIC_XML, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseHangOffXML(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, UPGRADEEXTENSIONS, FILE_TYPE.BASIC_XML, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseHangOffXML(ef.loadDoc());
            }
            
            // Basic files of both extension directories are handled before additions files of
            // either directory.
            efs = orderForDependencies(fs, EXTENSIONS, FILE_TYPE.BASIC_XML);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseExtendedXmlFile(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, UPGRADEEXTENSIONS, FILE_TYPE.BASIC_XML);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseExtendedXmlFile(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, EXTENSIONS, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseExtendedXmlFile(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, UPGRADEEXTENSIONS, FILE_TYPE.ADDITIONS);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseExtendedXmlFile(ef.loadDoc());
            }
            
            // Dropped files are read from the root and then from modentities.
            efs = orderForDependencies(fs, null, FILE_TYPE.DROPPED);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseDroppedXML(ef.loadDoc());
            }

            efs = orderForDependencies(fs, MODENTITIES, FILE_TYPE.DROPPED);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseDroppedXML(ef.loadDoc());
            }
            
            efs = orderForDependencies(fs, null, FILE_TYPE.CUSTOM);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseCustomXML(ef.loadDoc());
            }

            efs = orderForDependencies(fs, EXTENSIONS, FILE_TYPE.DEFAULT_EXTN);
            for (EntityFile ef : efs) {
                currFile = ef;
                retVal.parseDefaultExtendedXmlFile(ef.loadDoc());
            }

            // Cleared so a failure in history handling or upgrade parsing before the first upgrade
            // file is not blamed on the last custom or extension file.
            currFile = null;
            retVal.handleHistoryForCustomEntity();
            
            // Upgrade diff files are skipped when com.pelmevel.yfc.upgradediff is set to true
            if (! Utils.isTrue(System.getProperty("com.pelmevel.yfc.upgradediff"))) {
                // Upgrade diff files come straight from the set and skip dependency ordering, so
                // they are parsed in the set's list order.
                for (EntityFile ef : fs.getFiles(null, FILE_TYPE.UPGRADE_DIFF)) {
                    System.out.println("Parsing upgrade file....");
                    currFile = ef;
                    retVal.parseUpgradeFile(ef.loadDoc());
                }
            }
            
        } catch (YFCException ex) {
            // An existing YFCException keeps its own attributes and only gains the file name; a
            // null name means no file was being parsed.
            ex.setAttribute("FileBeingParsed", currFile == null ? null : currFile.getName());
            throw ex;
        } catch (Exception ex) {
            // Any other exception is wrapped with the error code FileParseFailure, so callers only
            // ever see YFCException from the parsing passes.
            YFCException e = new YFCException(ex);
            e.setAttribute("ErrorCode", "FileParseFailure");
            e.setAttribute("FileBeingParsed", currFile == null ? null : currFile.getName());
            throw e;
        }

        // These two calls sit outside the try block, so their failures are not tagged with a file
        // name.
        retVal.populateTableNameMap();

        retVal.finishLoading();
        return retVal;
    }

    /**
     * Prints the set produced by each loading strategy, then the root tag of each document that
     * DataTypeLoader yields from its classpath scan.
     */
    public static void main(String[] args) {
        EntityFileSet fs = new EntityRepositoryLoader().loadFromClasspathScan("database/entities");
        System.out.println(fs);

        fs = new EntityRepositoryLoader().loadFromEntitiesTxt("database/entities");
        System.out.println(fs);

        fs = new EntityRepositoryLoader().loadFromDirectory(new File(
            "/home/builder/workspace/install/repository/entity"));
        System.out.println(fs);

        fs = new EntityRepositoryLoader().loadFromJarFiles(new File(
            "/home/builder/workspace/install"), "database/entities");
        System.out.println(fs);
        
        for (YFCDocument doc : new DataTypeLoader().loadFromClasspathScan("/template/api")) {
            System.out.println(doc.getDocumentElement().getTagName());
        }
    }

    /**
     * Every load method builds a fresh browser and callback and returns the set that the callback
     * filled during the scan.
     */
    public EntityFileSet loadFromEntitiesTxt(String prefixPath) {
        ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(prefixPath);
        ResourceBrowser browser = new ResourceBrowser();
        EntityFileCallback cb = new EntityFileCallback();
        browser.scanClasspathFromDriver("/database/entities.txt", prefix, cb);
        return cb.destSet;
    }

    public EntityFileSet loadFromClasspathScan(String prefixPath) {
        ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(prefixPath);
        ResourceBrowser browser = new ResourceBrowser();
        EntityFileCallback cb = new EntityFileCallback();
        browser.scanClasspath(prefix, cb);
        return cb.destSet;
    }

    public EntityFileSet loadFromPathScan(String prefixPath, String pathToScan) {
        ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(prefixPath);
        ResourceBrowser browser = new ResourceBrowser();
        EntityFileCallback cb = new EntityFileCallback();
        browser.scanPath(prefix, pathToScan, cb);
        return cb.destSet;
    }

    public EntityFileSet loadFromDirectory(File dir) {
        ResourceBrowser browser = new ResourceBrowser();
        EntityFileCallback cb = new EntityFileCallback();
        browser.scanDirectory(dir, cb);
        return cb.destSet;
    }

    public EntityFileSet loadFromJarFiles(File dir, String prefixPath) {
        ResourceBrowser.Prefix prefix = new ResourceBrowser.Prefix(prefixPath);
        ResourceBrowser browser = new ResourceBrowser();
        EntityFileCallback cb = new EntityFileCallback();
        browser.scanJarsInDirectory(dir, prefix, cb);
        return cb.destSet;
    }

    /**
     * Inner class that parses each accepted XML stream and adds it to its own set.
     */
    private class EntityFileCallback implements ResourceBrowser.ResourceCallback {
        EntityFileSetImpl destSet;

        EntityFileCallback() {
            destSet = new EntityFileSetImpl();
        }

        public void handleStream(String baseName, InputStream in) throws Exception {
            // The document is parsed right away, so later loadDoc calls return this same parsed
            // tree.
            YFCDocument doc = YFCDocument.parse(in);
            destSet.addFile(new EntityFileImpl(baseName, doc));
        }

        public boolean acceptFile(String baseName) {
            // Rejects names that already exist with the same derived type, so within one scan the
            // first stream with a given name is kept. The ".xml" test is case-sensitive and comes
            // first, so getFileType is never reached for other names.
            return baseName.endsWith(".xml") && !destSet.fileExists(baseName, getFileType(baseName));
        }
    }

    public static enum FILE_TYPE {
        CUSTOM, DROPPED, UPGRADE_DIFF, ADDITIONS, DEFAULT_EXTN, BASIC_XML,
    }

    private static class EntityFileSetImpl implements EntityFileSet {
        /**
         * Lower-cased directory prefix, then file type, then the files in the order they were
         * added.
         */
        private Map<String,Map<FILE_TYPE,List<EntityFile>>> dirMap
            = new HashMap<String,Map<FILE_TYPE,List<EntityFile>>>();

        public Iterable<EntityFile> getFiles(String dir, FILE_TYPE... types) {
            // A null dir means the root bucket, stored under "".
            dir = dir == null ? "" : dir.toLowerCase();
            Map<FILE_TYPE,List<EntityFile>> fileMap = dirMap.get(dir);
            if (fileMap != null) {
                // No types given returns every type in that directory, in the map's iteration
                // order.
                if (types == null || types.length == 0) {
                    List<EntityFile> retList = new ArrayList<EntityFile>();
                    for (List<EntityFile> vals : fileMap.values())
                        retList.addAll(vals);
                    return retList;
                } else if (types.length == 1) {
                    // A single type returns the stored list itself, not a copy; several types are
                    // concatenated in the order given.
                    List<EntityFile> ret = fileMap.get(types[0]);
                    if (ret != null)
                        return ret;
                } else {
                    List<EntityFile> retList = new ArrayList<EntityFile>();
                    for (FILE_TYPE type : types) {
                        List<EntityFile> list =  fileMap.get(type);
                        if (list != null)
                            retList.addAll(list);
                    }
                    return retList;
                }
            }
            return Collections.emptyList();
        }

        public void addFile(EntityFile f) {
            String name = f.getName();
            FILE_TYPE type = f.getType();

            List<EntityFile> list = getEntityFileList(name, type);
            // Uses EntityFile.equals, which for EntityFileImpl compares names only, so a second
            // file with the same name is dropped.
            if (!list.contains(f))
                list.add(f);
        }

        boolean fileExists(String baseName, FILE_TYPE type) {
            // Goes through getEntityFileList, so even a lookup creates empty buckets for the
            // directory and type, and toString then lists them.
            boolean ret = false;
            for (EntityFile f: getEntityFileList(baseName, type)) {
                if (baseName.equals(f.getName())) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
        
        private List<EntityFile> getEntityFileList(String name, FILE_TYPE type) {
            String prefix;
            // The prefix is everything before the last slash, for example
            // "Extensions/Foo_added.xml" goes under "extensions". A name with no slash, or whose
            // only slash is at index 0, goes under the root.
            int pos = name.lastIndexOf('/');
            if (pos > 0)
                prefix = name.substring(0, pos);
            else
                prefix = "";
            prefix = prefix.toLowerCase();
            Map<FILE_TYPE,List<EntityFile>> fileMap = dirMap.get(prefix);
            if (fileMap == null) {
                fileMap = new HashMap<FILE_TYPE,List<EntityFile>>();
                dirMap.put(prefix, fileMap);
            }
            List<EntityFile> list = fileMap.get(type);
            if (list == null) {
                list = new ArrayList<EntityFile>();
                fileMap.put(type, list);
            }
            return list;
        }

        public String toString() {
            StringBuilder buff = new StringBuilder();
            for (Map.Entry<String,Map<FILE_TYPE,List<EntityFile>>> entry : dirMap.entrySet()) {
                // Prints "(root)" for the empty key, then each type and its file names, indented.
                buff.append("".equals(entry.getKey()) ? "(root)" : entry.getKey()).append(":\n");
                for (Map.Entry<FILE_TYPE, List<EntityFile>> child : entry.getValue().entrySet()) {
                    buff.append("   ").append(child.getKey()).append(":\n");
                    for (EntityFile file : child.getValue()) {
                        buff.append("        ").append(file.getName()).append("\n");
                    }
                }
            }
            return buff.toString();
        }

    }

    /**
     * Holds a parsed document under its resource name, with its type fixed from that name when it
     * is built.
     */
    private static class EntityFileImpl implements EntityFile {
        private final String name;
        private final YFCDocument doc;
        private final FILE_TYPE type;

        public EntityFileImpl(String name, YFCDocument doc) {
            this.name = name;
            this.doc = doc;
            type = getFileType(name);
        }

        public YFCDocument loadDoc() {
            // Returns the already parsed tree and only logs, so any change a parser makes to it is
            // visible to every later pass that gets the same file.
            if (cat.isDebugEnabled()) {
                cat.debug("Loading entity file: " + name);
            }

            return doc;
        }

        public String getName() {
            return name;
        }

        public FILE_TYPE getType() {
            return type;
        }

        public int hashCode() {
            return name.hashCode();
        }

        /**
         * Identity rests on the name alone, matching hashCode, so two files with one name but
         * different content count as equal.
         */
        public boolean equals(Object oth) {
            if (oth == null || !(oth instanceof EntityFileImpl))
                return false;
            if (oth == this)
                return true;
            return name.equals(((EntityFileImpl) oth).name);
        }
    }

    // Utility methods
    private static FILE_TYPE getFileType(String origFileName) {
        // Suffixes are checked in order and the first match wins, so "Order_custom.xml" is CUSTOM
        // even though it also ends in ".XML".
        String fileName = origFileName.toUpperCase();

        if (fileName.endsWith("_CUSTOM.XML"))
            return FILE_TYPE.CUSTOM;

        if (fileName.endsWith("_DROPPED.XML"))
            return FILE_TYPE.DROPPED;

        // No leading underscore is needed here, so both "Upgrade_diff.xml" and "XUPGRADE_DIFF.xml"
        // match.
        if (fileName.endsWith("UPGRADE_DIFF.XML"))
            return FILE_TYPE.UPGRADE_DIFF;

        if (fileName.endsWith("_ADDITIONS.XML") || fileName.endsWith("_ADDED.XML"))
            return FILE_TYPE.ADDITIONS;

        if (fileName.toUpperCase().endsWith("_ATTRIBUTE_DEFAULT_EXTN.XML"))
            return FILE_TYPE.DEFAULT_EXTN;

        if (fileName.endsWith(".XML"))
            return FILE_TYPE.BASIC_XML;

        // Only reached for names not ending in ".xml" in any case.
        throw new IllegalArgumentException(origFileName);
    }

    public interface EntityFileSet {
        Iterable<EntityFile> getFiles(String dir, FILE_TYPE... types);
    }

    public interface EntityFile {
        String getName();
        YFCDocument loadDoc();
        FILE_TYPE getType();
    }

}

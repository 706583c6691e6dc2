package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

/**
 * Loads what the generator works on. A source of "classpath" reads the resources (data types
 * files ending in datatypes.xml under the DT prefix, default template/api; entity files under the
 * ED prefix, default database/entities); any other source reads the DT file / ED directory.
 */
public class EntityGeneratorUtil {

    /**
     * Matched ignoring case, so "Classpath" and "CLASSPATH" select the same scan.
     */
    public static final String CLASSPATH = "classpath";

    /**
     * Parses the data types into YFCDataTypeRepository (the DT file, or the platform's own
     * YFSDataTypes.xml when none is named) and hands back the manager that read them.
     */
    public static YFCDataTypeManager loadDataTypes(String dataTypeSource, String dataTypeFile) throws Exception {
        YFCDataTypeManager mgr = new YFCDataTypeManager();
        YFCDataTypeRepository repo = YFCDataTypeRepository.getInstance();
        // In classpath mode the DT argument is a resource prefix rather than a file. Every
        // matching document is parsed into the one shared repository, in the order the scan
        // returns them.
        if (CLASSPATH.equalsIgnoreCase(dataTypeSource)) {
            String prefix = YFCCommon.isVoid(dataTypeFile) ? "template/api" : dataTypeFile;
            for (YFCDocument doc : new DataTypeLoader().loadFromClasspathScan(prefix)) {
                repo.parse(doc.getDocumentElement());
            }
        } else if (!YFCCommon.isVoid(dataTypeFile)) {
            // A named file is read through the manager that is returned. Its definitions go into
            // the same shared repository as in the other branches.
            repo.parse(mgr.getDataTypeXML(dataTypeFile).getDocumentElement());
        } else {
            repo.parse(mgr.getDataTypeXML().getDocumentElement());
        }
        return mgr;
    }

    /**
     * Only classpath mode uses the ED prefix default. Any other source passes entitiesDir on as it
     * is, even when it is void.
     */
    public static EntityRepository getEntityRepository(String entityDefSource, String entitiesDir) {
        if (CLASSPATH.equalsIgnoreCase(entityDefSource)) {
            String prefix = YFCCommon.isVoid(entitiesDir) ? "database/entities" : entitiesDir;
            return EntityRepositoryLoader.getEntityRepository(new EntityRepositoryLoader().loadFromClasspathScan(prefix));
        }
        return EntityRepository.getEntityRepositoryFor(entitiesDir);
    }

    /**
     * The package of the object API beans (EntityObjectBeanGenerator).
     */
    public static String getObjectBeanPackage() {
        return "com.pelmevel.shared.objectbean";
    }
}

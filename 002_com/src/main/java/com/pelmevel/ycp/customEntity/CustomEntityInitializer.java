/*
 * Collects the hang-off entities' APIs into one map and registers them with YCPEntityApi in a
 * single call; if two entities share an XML name, the later one in the loop wins.
 */
package com.pelmevel.ycp.customEntity;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the entity APIs of the custom (hang-off) tables of the entity definitions, under
 * their XML names, after the platform's own (YCPEntityInitializer): each uses the generated
 * DBHome and the module's customdb Impl class of its entity.
 */
public class CustomEntityInitializer {
    private static YFCLogCategory cat = YFCLogCategory.instance(CustomEntityInitializer.class);

    public void initialize() {
        IEntityRepository repository = YFCEntityRepositoryImpl.getInstance();
        // Only the generator's EntityRepository exposes entity names and hang-off flags, so any
        // other repository registers nothing.
        if (!(repository instanceof EntityRepository)) {
            return;
        }
        EntityRepository er = (EntityRepository) repository;
        Map<String, YFCEntityApiImpl> apis = new HashMap<String, YFCEntityApiImpl>();
        for (String name : er.getEntityNames()) {
            Entity entity = er.getEntity(name);
            if (!entity.isHangOff()) {
                continue;
            }
            try {
                Class home = Class.forName("com.pelmevel.shared.dbclasses." + entity.getClassName() + "DBHome");
                Class impl = Class.forName("com.pelmevel." + entity.getModule() + ".customdb." + entity.getClassName() + "Impl");
                // getInstance is called as a static method, hence the null target; the cast fails
                // if it returns no YFCEntityDBHome.
                apis.put(entity.getXMLName(),
                        new YFCEntityApiImpl((YFCEntityDBHome) home.getMethod("getInstance").invoke(null), impl));
            } catch (Exception ex) {
                // A missing class or failing getInstance aborts the whole method before
                // registration, so none of the collected APIs are added.
                throw new YFCException(ex);
            }
        }
        cat.debug("Custom entity APIs: " + apis.keySet());
        // addEntityApis uses putAll, so a name already registered by the platform is replaced.
        YCPEntityApi.addEntityApis(apis);
    }
}

package com.obbenor.woodstock.util.frame.colony.xapi;

import com.pelmevel.ycp.core.YCPValidatingEntityApiImpl;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/**
 * The entity API of the colony table (PLT_DB_COLONY) that manageColony and getColonyList/Details
 * run through: a validating entity API, as its colony pools' and DB pools' are, so a colony
 * created twice or deleted when absent fails. ColonyApiImpl refreshes the colony configuration
 * after each change.
 */
public class ColonyEntityApiImpl extends YCPValidatingEntityApiImpl {

    public ColonyEntityApiImpl(YFCEntityDBHome aDBHome, Class<? extends YFCEntity> aClass)
            throws NoSuchMethodException {
        // Adds nothing to the validating base; the DB home and entity class pass straight to it.
        super(aDBHome, aClass);
    }
}

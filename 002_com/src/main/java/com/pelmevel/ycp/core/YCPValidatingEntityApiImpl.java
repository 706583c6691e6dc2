package com.pelmevel.ycp.core;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * An entity API that checks the record against the operation, as modify already does: creating a
 * record whose key exists fails with YFC0001, deleting a record that does not exist fails with
 * YFC0002 (the plain entity API lets both through).
 */
public class YCPValidatingEntityApiImpl extends YFCEntityApiImpl {

    public YCPValidatingEntityApiImpl(YFCEntityDBHome aDBHome, Class<? extends YFCEntity> aClass)
            throws NoSuchMethodException {
        super(aDBHome, aClass);
    }

    @Override
    protected void createCheck(YFCEntity entity) {
        String key = entity.getPrimaryKey();
        // A record without a key is not looked up, so only a key that is given can fail with
        // YFC0001.
        if (!YFCCommon.isVoid(key) && getDBHome().selectEntityWithPK(entity.getDBContext(), key) != null) {
            YFCException ex = new YFCException("YFC0001");
            ex.setAttribute("Entity", getDBHome().getEntityName());
            throw ex;
        }
    }

    @Override
    protected void deleteRecordNotFound(YFCElement input) {
        // The input's XML goes with the error, so the missing record can be identified.
        throw new YFCException("YFC0002", input.getString()); // Record not found
    }
}

package com.pelmevel.tools.ydk.config.db;

import com.pelmevel.shared.dbclasses.YFS_Person_InfoBase;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;

/**
 * The table home the deployment writes person info records (addresses) through. A person info
 * record is shared by the records that refer to it, so it reaches the deployment once per
 * referring record: it is inserted only when the target does not hold it yet.
 */
public class ConfigPersonInfoHandler extends YFS_Person_InfoDBHome {

    public ConfigPersonInfoHandler() {
        super();
    }

    @Override
    public void insertNoKeyGen(YFCDBContext ctx, YFS_Person_InfoBase aDBObject) throws YFCDBException {
        if (selectWithPK(ctx, aDBObject.getPerson_Info_Key()) == null) {
            super.insertNoKeyGen(ctx, aDBObject);
        }
    }
}

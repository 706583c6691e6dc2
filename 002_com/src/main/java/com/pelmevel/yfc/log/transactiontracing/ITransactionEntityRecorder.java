/*
 * Contract for recording a named string value with one entity or a raw list of entities, each call
 * carrying a force flag.
 */
package com.pelmevel.yfc.log.transactiontracing;

import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

public interface ITransactionEntityRecorder {

    public void recordEntityObject(String name, String value, YFCEntity entity, boolean force);

    public void recordEntityList(String name, String value, List entityList, boolean force);

}

/*
 * Contract for recording a single named string property, with no entity attached.
 */
package com.pelmevel.yfc.log.transactiontracing;

public interface ITransactionPropertyRecorder {

    public void recordProperty(String name, String value);

}

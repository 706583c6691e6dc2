package com.pelmevel.yfc.dblayer;

/**
 * The statement and pending count of one batched update, as the generated DB homes' addToBatch
 * keeps it in the context's batch-update map; YFCEntityDBHome runs it as the BatchHelper it is.
 */
public class BatchUpdateHelper extends BatchHelper {
}

package com.pelmevel.yfc.dblayer;

/**
 * The comparison operators PLTQueryBuilder writes into its clauses.
 */
public interface PLTQueryOperator {
}

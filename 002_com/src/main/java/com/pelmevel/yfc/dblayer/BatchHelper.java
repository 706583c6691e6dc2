/*
 * Holds the state of one JDBC batch: the PreparedStatement being batched, a count that callers set
 * and read, and the ColonyPool resolved for it. It only stores and returns these values and never
 * executes or closes the statement.
 */
package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;

import java.sql.PreparedStatement;

public class BatchHelper
{
    private int count = 0;
    private PreparedStatement pstmt = null;
    private ColonyPool cp = null;

    public int getCount ()
    {
        return count;
    }

    public void setCount (int i)
    {
        count = i;
    }

    public PreparedStatement getPreparedStatement ()
    {
        return pstmt;
    }

    public void setPreparedStatement (PreparedStatement p)
    {
        pstmt = p;
    }

    public void setResolvedColony (ColonyPool cp2)
    {
        cp = cp2;
    }

    public ColonyPool getResolvedColony ()
    {
        return cp;
    }

}

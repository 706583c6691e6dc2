package com.pelmevel.tools.xmldiff;

import java.util.ArrayList;
import java.util.List;

/** Collects the entries Comparer finds only in the new list (inserted) or only in the old one (deleted). */
public class StringComparerCallback
{
   private final List inserted = new ArrayList();
   private final List deleted = new ArrayList();

   public void inserted(Object row) { inserted.add(row); }
   public void deleted(Object row) { deleted.add(row); }
   /**
    * Live lists, not copies; they keep growing across compare calls on the same callback.
    */
   public List getInserted() { return inserted; }
   public List getDeleted() { return deleted; }
}

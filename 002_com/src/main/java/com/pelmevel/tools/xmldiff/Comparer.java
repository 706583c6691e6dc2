package com.pelmevel.tools.xmldiff;

import java.util.List;

/**
 * Walks two sorted lists side by side and tells the callback each entry that only the second list
 * holds (inserted) and each that only the first holds (deleted). Returns true when they match.
 */
public class Comparer
{
   /**
    * Both lists must be sorted in the same compareTo order, or matching entries are reported as
    * deleted and inserted.
    */
   public boolean compare(List oldList, List newList, StringComparerCallback callback)
   {
      boolean same = true;
      int i = 0, j = 0;
      while (i < oldList.size() || j < newList.size()) {
         // Once one list runs out, the rest of the other is all inserted or all deleted.
         int c = i == oldList.size() ? 1 : j == newList.size() ? -1
               : ((Comparable) oldList.get(i)).compareTo(newList.get(j));
         if (c == 0) {
            i++; j++;
            continue;
         }
         same = false;
         if (c < 0)
            callback.deleted(oldList.get(i++));
         else
            callback.inserted(newList.get(j++));
      }
      return same;
   }
}

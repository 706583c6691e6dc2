/*
 * Orders lookup table rows by whether each APIModel is a service; only TYPE sorts. Repeating
 * setSortingField with the same field flips direction, which getSortOrder reports.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.model.APIModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class APINamesListViewSorter extends ViewerSorter 
{
  public static final  int   TYPE = 1;
  /**
   * -1 means no field, so compare returns 0 until setSortingField runs.
   */
  private       int          sortingField = -1;//no sorted field
  private       boolean      ascending = true;

  public APINamesListViewSorter() 
  {
    super();
  }

  public int compare(Viewer viewer, Object e1, Object e2) 
  {
    APIModel apiModel1 = (APIModel)e1;
    APIModel apiModel2 = (APIModel)e2;
    if (sortingField == TYPE) 
    {
      boolean isService1 = apiModel1.isService();
      boolean isService2 = apiModel2.isService();
      // Ascending swaps the arguments, reversing the descending comparison.
      if(ascending)
          return super.compare(viewer, new Boolean(isService2), new Boolean(isService1));
      else
          return super.compare(viewer, new  Boolean(isService1), new Boolean(isService2));
    }else {
        return 0; //no sorting
    }

  }

  public void setSortingField(int f) 
  {
      // The panel sets TYPE when building the viewer, so the first column click turns ascending
      // false.
      if (sortingField == f){
          ascending = !ascending;
      }else{
          ascending = true;
      }
      sortingField = f;
  }
  
  /**
   * 
   * @return  true if ascending
   */
  public boolean getSortOrder()
  {
      return ascending;
  }
  
}

package com.pelmevel.yfc.rcp;

public interface IYRCSearchAndListComposite extends IYRCComposite {
  
  /*
   * Will be called to reset the search criteria because of some refresh state
   * syncronisation problem
   * maybe data syncing happened and operations were performed at some other 
   * window
   */
    public boolean resetSearchCriteria();
    
    /**
     * Runs the search; the boolean gives the outcome.
     */
    public boolean search();
    
    /**
     * Hides the composite; the boolean gives the outcome.
     */
    public boolean hide();

}

package com.pelmevel.yfc.rcp;

/**
  * The Base Layout (YRC Xml implementation) would implement this interface.
  * <p> The YRC composites inside the Layout, need to call the 
  * <i> panelModified(boolean modified) </i> method whenever modifications are done to the content
  * on their composites.
  */
public interface IYRCPanelHolder {
  
    /**
     * Boolean passed to indicate if modifications were done or not.
     * @param modificationsDone
     */
    public void panelModified(boolean modificationsDone);
    
    /**
     * Property names for change notifications; PROP_ALL covers all of them.
     */
    public static final String PROP_ALL="PROP_ALL";
    public static final String PROP_TASK="PROP_TASK";
    public static final String PROP_MESSAGES="PROP_MESSAGES";

    /**
     * This function is to notify the composite that the current task panel is getting changed.
     * This is needed so that the clients can cleanup their resources and get prepared for new task panel.
     */
    public void pageChanged(Object _page);
     
}

package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

/**
 * Clients should implement this Interface to associate PropertyIdentifiers with the Operation.
 * The method associatePropertyIdentifiersWithDefaultOperations() has to be overridden
 * and the Operation and its PropertyIdentifier should be associated with the each other.
 * The PropertyName of the PropertyIdentifier should be in the IYRCPropertyConstants file
 * 
 *  As an example :
 *  In IYCRPropertyConstants you need to put the following entries for each property
      public static final String YES = "Y";
      public static final String NO = "N";
      public static final String DEFAULT_VALUE_FOR_DISPLAY_SEARCH_VIEW = YES;     
 *  The PropertyValue and DefaultValue should specified as above. 
 *   
 */
public interface IYRCPropertyIdentifiers {
    /**
     * Client should put the operation and the corresponding PropertyIdentifier in get operation properties.
     * During YRC platform run start-up time, all the operations will be parsed and
     * in any of the base XML has HideShowPropertySupport= true, then it should be the responsibility of 
     * that class implementing this interface to associate the operation with the PropertyIdentifier
     */
    public void associatePropertyIdentifiersWithDefaultOperations();
    
    /**
     * Returns the identifiers set up by associatePropertyIdentifiersWithDefaultOperations, so that
     * call must come first.
     */
    public ArrayList<YRCPropertyIdentifier> getPropertyIdentifiers();
}

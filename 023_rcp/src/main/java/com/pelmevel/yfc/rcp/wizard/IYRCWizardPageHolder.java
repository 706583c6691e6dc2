package com.pelmevel.yfc.rcp.wizard;

/**
 * This  interface represents the data model for holding the wizard page 
 * implementation.
 *  
 */
public interface IYRCWizardPageHolder {
}

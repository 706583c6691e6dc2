package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * <p>
 * An instance of a class that implemented this interface can be used to populate an instance
 * of <tt>custom</tt> element in YRC jxml file. The element can be placed
 * inside the <tt>ElementContainer</tt> element. 
 * </p>
 * <p>
 * <b>Implemented by:</b> Client
 * </p>
 */
public interface IYRCCustomControl extends IYRCNotExtensible
{
    /**
     * @param bindingData
     * @return custom composite
     */
    Composite createControl(YRCCstmCtrlBindingData bindingData);
    
    /**
     * @param behavior
     */
    public void setBehavior(YRCBaseBehavior behavior);
    
    /**
     * Sets text of the control.
     */
    public void setText(String fieldName, String text);
    
    
    /**
     * As a part of submit (after validations) gets called
     * By YRC fw, so that changes done in Custom control
     * can be persisted
     * @return
     */
    public YRCCstmCtrlBindingData getBindingData();
    
    
    /**
     * Called to move focus to the control whose value failed validation.
     */
    public void setFocusOnErrorControl();
    
    /**
     * Returns the text of the named field, the counterpart of setText.
     */
    public String getText(String fieldName);
}

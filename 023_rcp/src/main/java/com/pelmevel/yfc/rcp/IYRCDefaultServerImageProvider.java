package com.pelmevel.yfc.rcp;

/**
 * Implemented by ISVs to define what server theme 
 * to use for certain images.
 */
public interface IYRCDefaultServerImageProvider
{
    /**
     * Implemented by ISVs to return what server theme
     * to use for certain images.
     */
    public String getImageTheme(Object element);
}

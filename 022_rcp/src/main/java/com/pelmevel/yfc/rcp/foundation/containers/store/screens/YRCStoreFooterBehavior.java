/*
 * Ties the footer composite to its form id through the base behavior and adds no logic of its own.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCBehavior;

import org.eclipse.swt.widgets.Composite;

public class YRCStoreFooterBehavior extends YRCBehavior{
    public YRCStoreFooterBehavior(Composite owner,String form){
			super(owner,form);
    }
}

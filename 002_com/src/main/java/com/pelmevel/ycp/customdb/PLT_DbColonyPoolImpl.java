/*
 * Adapts stored colony pool rows. getColonyPool builds a ColonyPoolImpl from the table type and
 * pool id under the given parent, and readXML checks a PoolId with DBPoolApi.validatePool before
 * the base reader stores it.
 */
package com.pelmevel.ycp.customdb;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyPoolImpl;
import com.obbenor.woodstock.util.frame.colony.xapi.DBPoolApi;
import com.pelmevel.shared.dbi.PLT_DbColonyPool;
import com.pelmevel.yfc.dom.YFCElement;

public class PLT_DbColonyPoolImpl extends PLT_DbColonyPool {

	@Override
	public ColonyPool getColonyPool(Colony parent) {
		return new ColonyPoolImpl(parent, 
			super.getTable_Type(), super.getPool_Id());
	}

	@Override
	public PLT_DbColonyPool readXML(YFCElement element) {

   		if (element.hasAttribute("PoolId")) {
   			String poolId = element.getAttribute("PoolId");
			if (poolId != null) {
				DBPoolApi.validatePool(poolId);
   			}
		}
		return super.readXML(element);
	}

}

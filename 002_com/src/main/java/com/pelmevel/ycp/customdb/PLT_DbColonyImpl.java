/*
 * Validates and converts colony records. readXML checks the PkPrefix attribute before the base
 * reader takes the element. validateDelete refuses to delete the initial colony or one that still
 * has related records. readColonyPoolListXML turns a nested ColonyPoolList into a list of pools to
 * keep and a list of pools to delete. getColony builds the runtime Colony and attaches a
 * ColonyPool for each stored pool row, each with that colony as its parent.
 */
package com.pelmevel.ycp.customdb;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyImpl;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.shared.dbclasses.PLT_DbColonyBase;
import com.pelmevel.shared.dbclasses.PLT_DbColonyPoolDBHome;
import com.pelmevel.shared.dbi.PLT_DbColony;
import com.pelmevel.shared.dbi.PLT_DbColonyPool;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PLT_DbColonyImpl extends PLT_DbColony {

    @Override
    public Colony getColony() {
        // The colony is built before the loop because each pool conversion receives it as its
        // parent.
        ColonyImpl colony = new ColonyImpl(getColony_Key(), getColony_Id(), 
            getPk_Prefix(), getStatus());
            
        Iterator i = getColonyPoolList().iterator();
        while (i.hasNext()) {
        	PLT_DbColonyPool colonyPool = (PLT_DbColonyPool) i.next();
        	colony.addColonyPool(colonyPool.getColonyPool(colony));
        }
        
        return colony;
    }
 
 	@Override
    public PLT_DbColony readXML(YFCElement element) {
        String prefix = element.getAttribute("PkPrefix");
        if (!YFCCommon.isVoid(prefix)) {
            boolean isValid = false;
            prefix = prefix.trim();
            // Only two-character prefixes can pass, and a void prefix skips the check entirely. A
            // numeric prefix must fall in 10..99 and not be 19, so "20" passes while "19" and "05"
            // (parsed as 5) fail. A prefix that does not parse as an int must be an uppercase
            // letter followed by an uppercase letter or a digit, so "A7" passes while "7A" and
            // "a7" fail.
            if (prefix.length() == 2) {
                //check for a valid number
                try {
                    int prefixNum = Integer.parseInt(prefix);
                    if (prefixNum >= 10 && prefixNum <= 99) {
                        if (prefixNum != 19) {
                            isValid = true;
                        }
                    }
                } catch (NumberFormatException e) {                 
                    char c1 = prefix.charAt(0);
                    if ((c1 >= 'A') && (c1 <= 'Z')) {
                        char c2 = prefix.charAt(1);
                        if ((c2 >= 'A') && (c2 <= 'Z') ||
							(c2 >= '0') && (c2 <= '9')) {
                            isValid = true;
                        }
                    }
                }
            }
            if (!isValid) {
                YFCException ex = new YFCException("PLT0503");
                ex.setAttribute("PkPrefix", prefix);
                throw ex;
            }
        }

        return (super.readXML(element));
    }

    @Override
	public void validateDelete() { 

 		// Base validation runs before the colony-specific checks, so its errors take precedence.
 		super.validateDelete();
         
 		//It should not be possible to delete the initial colony
		if ("20".equals(getPk_Prefix()) && 
      		YFCCommon.equals(ColonyUtil.getVersion(), getColony_Version())) {
			throw new YFCException("PLT0504");
		}

        //a colony that still has related records cannot be deleted
		if (ColonyLookup.getInstance().countRelatedRecordsByKey(
				getDBContext(), getColony_Key()) > 0) {	
			throw new YFCException("PLT0505");
		}
	}
	
	protected void readColonyPoolListXML(YFCElement element, 
										PLT_DbColonyBase retVal) {
		
		// A Delete operation returns before the pool lists are touched, so the colony keeps the
		// pools it already holds.
		String colOperation = element.getAttribute("Operation");
		//Not allowing Delete operation to run further.
		if ("Delete".equalsIgnoreCase(colOperation)) {
			return;
		}

		// Both lists are rebuilt from the input and replace the stored ones at the end. When there
		// is no ColonyPoolList child, the colony ends up with two empty lists.
		List managedColonyPools = new ArrayList();
		List deletedColonyPools = new ArrayList();
	
		YFCElement oColonyPoolListElement = element.
										getChildElement("ColonyPoolList");
		if (oColonyPoolListElement != null) {

			// A list-level Action other than Manage overrides every pool's own Action, and a
			// pool's Action is honoured only under a Manage list. For example, a list with
			// Action="Delete" and a pool with Action="Modify" treats that pool as Delete.
			String actionForList = "Manage";
			if (!YFCUtils.isVoid(oColonyPoolListElement.
						getAttribute("Action"))) {
				actionForList = oColonyPoolListElement.
						getAttribute("Action");
			}

			YFCNodeList colonyPoolList = oColonyPoolListElement.
								getElementsByTagName("ColonyPool");
			
			for (int i = 0; i < colonyPoolList.getLength(); i++) {
				YFCElement colonyPoolElement = (YFCElement) 
												colonyPoolList.item(i);
		
				// The parent's key is filled in before selectWithKey, so the lookup and any later
				// readXML or setAttributes on this element see it.
				if (!YFCCommon.isVoid(colonyPoolElement)
						&& YFCCommon.isVoid(colonyPoolElement
						.getAttribute("ColonyKey"))) {
					// If ColonyKey is not set, use the parent's
					colonyPoolElement.setAttribute("ColonyKey"
							, getColony_Key());
				}

				String actionForColonyPool = "Manage";
				if (!actionForList.equalsIgnoreCase("Manage")) {
					actionForColonyPool = actionForList;
				}
				
				if (!YFCUtils.isVoid(colonyPoolElement.
					getAttribute("Action")) 
					&& actionForList.equalsIgnoreCase("Manage")) {
					actionForColonyPool = colonyPoolElement.
						getAttribute("Action");
				}
					
				// All action comparisons ignore case. A missing pool under Modify or Delete fails
				// with YFS10001. An existing pool under Delete is queued for deletion, and an
				// existing pool under Manage or Modify is updated in place. Create, or Manage with
				// no match, builds a new pool. Any other action matches no branch, and the element
				// is ignored.
				PLT_DbColonyPool oColonyPool = 
							PLT_DbColonyPoolDBHome.getInstance().
							selectWithKey(getDBContext(), colonyPoolElement);

				if ((YFCCommon.isVoid(oColonyPool))
					&& ("Modify".equalsIgnoreCase(actionForColonyPool) 
					|| "Delete".equalsIgnoreCase(actionForColonyPool))) {

					YFCException ex = new YFCException("YFS10001");
			
					ex.setAttribute("PoolId", colonyPoolElement
							.getAttribute("PoolId"));
			
					ex.setAttribute("TableType", colonyPoolElement
							.getAttribute("TableType"));
			
					throw ex;
				} else if ("Delete".equalsIgnoreCase(actionForColonyPool)) {
					deletedColonyPools.add(oColonyPool);
				}  else if ((("Manage".equalsIgnoreCase(actionForColonyPool)
						         || "Modify".equalsIgnoreCase(
										    actionForColonyPool))
						     && !YFCCommon.isVoid(oColonyPool))) {

						oColonyPool.setAttributes(colonyPoolElement);

						managedColonyPools.add(oColonyPool);
				}  else if (actionForColonyPool.
						    equalsIgnoreCase("Create") ||
							((actionForColonyPool.
									equalsIgnoreCase("Manage")
							  && YFCCommon.isVoid(oColonyPool)))) {

					PLT_DbColonyPool newColonyPool = 
							PLT_DbColonyPool.	
								newInstance((YFSContext)getDBContext());
								
					String tableType = colonyPoolElement.
							getAttribute("TableType");

					// A new pool needs a TableType; without one, PLT0511 is raised with the
					// PoolId.
					if (YFCCommon.isVoid(tableType)) {
						YFCException ex = new YFCException("PLT0511");
						ex.setAttribute("PoolId", colonyPoolElement.
									getAttribute("PoolId"));
						throw ex;
					}
					newColonyPool.readXML(colonyPoolElement);

					managedColonyPools.add(newColonyPool);
				}
			} 	
		}

		setColonyPoolList(managedColonyPools);
		setDeletedColonyPoolList(deletedColonyPools);
		

	}

}

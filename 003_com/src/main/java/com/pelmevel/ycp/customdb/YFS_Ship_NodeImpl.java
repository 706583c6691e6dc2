/*
 * Adds ship-node behaviour on top of the generated ship-node entity: parsing input XML, checking
 * references, producing XML, and looking up currency and address. A static list of
 * ShipNodeExtender hooks, filled through addExtender, is shared by every instance and consulted at
 * three points: before readXML parses, at the end of validate, and after getXML builds its
 * element. readXML drives the flow. Extenders adjust the element first, then the parent parses it
 * and returns the prior state. Keys are then defaulted from the ship node, and validate compares
 * current values against that prior state so that referenced rows are looked up only when a
 * reference changed.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Node_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPGetPersonInfo;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YFS_Ship_NodeImpl
        extends YFS_Ship_Node
        implements PLTLiterals, PLTErrorCodes, PLTConstants {

	/**
	 * Hooks that let other modules adjust ship-node parsing, checks and output; each method
	 * receives the entity being processed.
	 */
	public interface ShipNodeExtender {
		void validate(YFS_Ship_Node oOldEntity, YFS_Ship_Node oEntity);

        YFCElement afterGetXML(YFS_Ship_Node shipNode, YFCDocument doc, YFCElement root, YFCElement template);

        YFCElement beforeReadXML(YFS_Ship_Node shipNode, YFCElement element);
    }

    /**
     * Shared by all instances for the life of the class; extenders run in the order added, and one
     * added twice runs twice.
     */
    public static final List extenders = new ArrayList();

	public YFS_Ship_NodeImpl() {
	}
	
	public static void addExtender(ShipNodeExtender ex) {
		extenders.add(ex);
	}

    public String getShipNodeCurrency() {
        // An unknown locale code yields null here, and that case is reported as error YFS10336
        // carrying the ship node id rather than returning a null currency.
        YFCLocale oLocale = YFCLocale.getYFCLocale(getLocalecode());
        if (oLocale == null) {
            YFCDataBuf errBuf = new YFCDataBuf();
            errBuf.append("ShipNode", getShip_Node());
            YFCErrorDetails oError = new YFCErrorDetails("YFS10336", errBuf.toString());
            YFCException ex = new YFCException();
            throw ex.addError(oError);
        }
        return oLocale.getCurrency();
    }

    public YFS_Ship_Node readXML(YFCElement element){
    	// Extenders see the raw element before the parent parses it, so any change they make to
    	// the element is what gets read; their returned elements are ignored.
    	for (Iterator it = extenders.iterator(); it.hasNext(); ) {
    		ShipNodeExtender ex = (ShipNodeExtender) it.next();
    		ex.beforeReadXML(this, element);
    	}
        YFS_Ship_Node oOldEntity = super.readXML(element);
		// The ship node id doubles as the key, so the key always matches whatever ShipNode the
		// element carried.
		setShipnode_Key(getShip_Node());
		// The parent alias is filled only when the input left it empty; an explicit value is kept.
		if (YFCObject.isVoid(getIdentified_By_Parent_As())) {
			setIdentified_By_Parent_As(getShip_Node());
		}
		// Returning false from doValidation skips every check in validate, including the
		// extenders' validate hooks.
		if (doValidation()) {
			validate( oOldEntity );
		}
        return oOldEntity;
    }

    /**
     * This will be overridden in extensions
     * @return flag to indicate whether to perform extra validation
     */
    public boolean doValidation(){
        return true ;
    }


    /**
     * Throws YFCException on the first failed check. Each reference lookup runs only when the new
     * value is non-void and differs from oOldEntity's value, so oEntity must be non-null whenever
     * one of those keys is set; an unchanged reference is not queried again.
     */
    public void validate(YFS_Ship_Node oOldEntity){
    	if (YFCUtils.isVoid(getShip_Node()) ) {
            YFCErrorDetails oError = new YFCErrorDetails("YFS10364", "ShipNode:ShipNode");
			throw new YFCException(oError);
		}
        // you need to make sure that Owner_Key/OrgId has a non-null valid Organization associated with it.
        if(!YFCUtils.isVoid(getOwner_Key())) {
            // A non-void owner key must resolve to an organization; a void owner key is allowed
            // and not checked.
            if(getOrganization() == null) {
                YFCErrorDetails oError = new YFCErrorDetails("YFS10376", "ShipNode:OwnerKey=" + getOwner_Key());
                throw new YFCException(oError);
            }
        }

		 // Always use the DBContext and NOT the ActionContext while writing
		 // business logic !
		if (!YFCUtils.isVoid(getShip_Node_Address_Key()) &&
		    !getShip_Node_Address_Key().equals(oOldEntity.getShip_Node_Address_Key())) {
			// Looks up the person-info row whose key equals the new address key; if no row is
			// found, YFS10376 is raised naming the address key.
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PERSON_INFO_KEY", "=", getShip_Node_Address_Key());
			YFS_Person_Info oEntity = YCPGetPersonInfo.selectWithWhere(getDBContext(), this, pltQryBuilder);
			if (oEntity == null) {
                YFCErrorDetails oError = new YFCErrorDetails("YFS10376", "ShipNode:ShipNodeAddressKey=" + getShip_Node_Address_Key());
				throw new YFCException(oError);
			}
		}
		 if (!YFCUtils.isVoid(getContact_Address_Key()) &&
			    !getContact_Address_Key().equals(oOldEntity.getContact_Address_Key())) {
			// Same existence check for the contact address key, reported with its own field name.
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PERSON_INFO_KEY", "=", getContact_Address_Key());
			YFS_Person_Info oEntity = YCPGetPersonInfo.selectWithWhere(getDBContext(), this, pltQryBuilder);
			if (oEntity == null) {
                YFCErrorDetails oError = new YFCErrorDetails("YFS10376", "ShipNode:ContactAddressKey=" + getContact_Address_Key());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(getLocalecode()) &&
			    !getLocalecode().equals(oOldEntity.getLocalecode())) {
			// The locale code must match an existing locale row.
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("LOCALECODE", "=", getLocalecode());
			YFS_Locale oEntity = YFS_LocaleDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			if (oEntity == null) {
                YFCErrorDetails oError = new YFCErrorDetails("YFS10376", "ShipNode:Localecode=" + getLocalecode());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(getNode_Type()) &&
			    !getNode_Type().equals(oOldEntity.getNode_Type())) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Node type is matched against NODE_TYPE_ID; a miss raises YCP75_00005 rather than
			// YFS10376.
			pltQryBuilder.appendString("NODE_TYPE_ID", "=", getNode_Type());
			YFS_Node_Type oEntity = YFS_Node_TypeDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails("YCP75_00005", "NodeType" + getNode_Type());
				throw new YFCException(oError);
			}
		}
        // Extenders validate last, only after all built-in checks passed; any exception they throw
        // propagates out of readXML.
        for (Iterator it = extenders.iterator(); it.hasNext(); ) {
            ShipNodeExtender ex = (ShipNodeExtender) it.next();
            ex.validate(oOldEntity, this);
        }
    }

    /**
     * By default, return the whole data.
     * @param doc,template,elementName
     * @return Element the new Element is returned.
     */
    public YFCElement getXML(YFCDocument doc,YFCElement template,String elementName) {
        YFCElement root = super.getXML(doc,template,elementName);
        // Each extender may change the root built by the parent in place; afterGetXML's return
        // value is ignored and the same root is returned.
        for (Iterator it = extenders.iterator(); it.hasNext(); ) {
            ShipNodeExtender ex = (ShipNodeExtender) it.next();
            ex.afterGetXML(this, doc, root, template);
        }
        return root;
    }

	public YFS_Person_Info getShipNodePersonInfo() {
		// Lazily loads the address person info through the factory using the ship node address
		// key, stores it through the setter, then returns the value held by the parent.
		if (!isShipNodePersonInfoLoaded()) {
			YFSContext oEnv = (YFSContext)this.getDBContext();
			YFS_Person_Info oObj = YCPFactory.getInstance().getPersonInfo(oEnv, this, this.getShip_Node_Address_Key());
			this.setShipNodePersonInfo(oObj);
		}
        return super.getShipNodePersonInfo();
	}
}

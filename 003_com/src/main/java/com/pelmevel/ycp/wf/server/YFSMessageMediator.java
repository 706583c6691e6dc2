package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Pipeline_Listener;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageData;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This mediator registers task queue records upon receiving status change message and base transaction requests
 * Also, see YFSWorkFlowManager.
 */
public abstract class YFSMessageMediator{
	
	private static YFCLogCategory cat = 
		YFCLogCategory.instance(YFSMessageMediator.class);
	
	/**
	 * Maps a listener type code to the class name of the mediator that handles it.
	 */
	private static Map MediatorMap = new HashMap();
	
	/**
	 * MediatorClasses is a map whose key is the Mediator Class name, and value is the instance
	 * of the Mediator itself
	 */
	private static Map MediatorClasses = new HashMap();
	
	static {
		// The keys are the listener type constants declared at the bottom of this class.
		MediatorMap.put(YFSMessageMediator.YFS_CHAINED_ORDER_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSChainedOrderToParentMediator");
		MediatorMap.put(YFSMessageMediator.YFS_DERIVED_ORDER_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSDerivedOrderToParentMediator");
		MediatorMap.put(YFSMessageMediator.YFS_SHIPMENT_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSShipmentToOrderMediator");
		MediatorMap.put(YFSMessageMediator.YFS_ORDER_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSOrderToOrderMediator");
		MediatorMap.put(YFSMessageMediator.YFS_LOAD_TO_SHIPMENT_LISTENER_TYPE,"com.pelmevel.ydm.business.YDMLoadToShipmentMediator");
		MediatorMap.put(YFSMessageMediator.YFS_RECEIPT_TO_SHIPMENT_LISTENER_TYPE,"com.pelmevel.ydm.business.YDMReceiptToShipmentMediator");
		MediatorMap.put(YFSMessageMediator.YFS_RECEIPT_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSReceiptToOrderMediator");
		MediatorMap.put(YFSMessageMediator.YFS_WORK_ORDER_TO_CONTAINER_LISTENER_TYPE,"com.pelmevel.ydm.business.pack.YDMWorkOrderToContainerMediator");
		MediatorMap.put(YFSMessageMediator.YFS_WORK_ORDER_TO_ORDER_LISTENER_TYPE,"com.pelmevel.omp.business.order.wf.YFSWorkOrderToOrderMediator");
	}
	
	/**
	 * This method is used to process status changes
	 * Child transactions that needs to be processed when this status is changed 
	 * are to be registered in the Queue
	 * @param oEnv - The session context
	 * @param listeners - The listeners for the status change message
	 * @param messageData - The data details such as data key, status from etc., 
	 * needed to register the task queue records
	 */
    public abstract void sendStatusChangeMessage(YFSContext oEnv,
    										 	 List listeners,
			 									 YFSWorkFlowMessageData messageData);
    
    /**
     * This method is to register the base transaction
     * If record corresponding to the base transaction is already present in the queue, 
     * then the method tries to add this to the already existing record
     * @param oEnv - The session context
     * @param parentKey - Key corresponding to parent transaction record
     * @param baseTransactionKey - Transaction key of the base transaction
     * @param messageData - The data object needed to register the task queue record corresponding 
     * to the base transaction
     */
    public abstract void sendMessageToBaseTransaction(YFSContext oEnv,
    												 String parentKey,
    												 String baseTransactionKey,
    												 YFSWorkFlowMessageData messageData);
    
    /**
     * This method is to register the transaction passed in
     * If record corresponding to the transaction is already present in the queue, 
     * then the method tries to add this to the already existing record
     * @param oEnv - The session context
     * @param transationKey - Transaction key 
     * @param messageData - The data object needed to register the task queue record corresponding 
     * to the transaction
     */
    public abstract void sendMessageToTransaction(YFSContext oEnv,
    											  String transationKey,
    											  YFSWorkFlowMessageData messageData);
    
    
    /**
     * An instance for the Mediator class is created
     * This can be one of subclasses if this class
     * @param sMediator - Key of the Mediator 
     * @return the instance for the Mediator class, null if the key is unknown 
     * @exception YFCException if the Mediator class cannot be instantiated
     */
    public static YFSMessageMediator getMediator(String sMediator) throws YFCException{
        // Unknown or empty keys return null instead of throwing.
        String sClassName = (String)MediatorMap.get(sMediator);
        cat.debug("sClassName:"+sClassName);
        YFSMessageMediator oMediator = null;
        try {
        	if (!YFCUtils.isVoid(sClassName)) {
        		// Each class is instantiated once and the same instance is returned afterwards, so
        		// mediators are shared across callers.
        		if (MediatorClasses.containsKey(sClassName)) {
        			oMediator = (YFSMessageMediator) MediatorClasses.get(sClassName);
        		}
        		else {
		            // The class needs a public no-argument constructor. Any reflection failure is
		            // wrapped in a YFCException.
		            oMediator = (YFSMessageMediator) Class.forName(sClassName).newInstance();
		            MediatorClasses.put(sClassName, oMediator);
        		}
        	}
            return oMediator;
        }
        catch(Exception ex) {
            throw new YFCException(ex);
        }
    }
    
    /**
     * Map will have transactions as keys and list of listeners belonging
     * to the transactions as values
     * @param oEnv - The session context
     * @param listeners - The listeners for which the Map has to be constructed
     * @return the map of transaction ids to their listeners
     */
    protected static Map getTransactionMap(YFSContext oEnv,List listeners){
    	Map transactionMap = new HashMap();
        List colTmp = null;
        YFS_Pipeline_Listener oListener = null;
        // Listeners are grouped by transaction id, and each group keeps the listeners in list
        // order.
        for(int i=0;i<listeners.size();i++){
            oListener = (YFS_Pipeline_Listener)listeners.get(i);
            YFS_Transaction oTransaction = 
                YFS_TransactionDBHome.getInstance().selectWithPK(oEnv,oListener.getTransaction_Key());
            // The first listener seen for a transaction id creates its list.
            if(!(transactionMap.containsKey(oTransaction.getTranid()))){
                transactionMap.put(oTransaction.getTranid(),new ArrayList());
            }
            colTmp = (List)transactionMap.get(oTransaction.getTranid());
            colTmp.add(oListener);
        }
        
        return transactionMap;
    }
    
    /**
    * Chained order to parent
    */
    public final static String YFS_CHAINED_ORDER_TO_ORDER_LISTENER_TYPE = "01";
    /**
    * Derived order to parent
    */
    public final static String YFS_DERIVED_ORDER_TO_ORDER_LISTENER_TYPE = "02";
    /**
     * Shipment to order mediator
     */
    public final static String YFS_SHIPMENT_TO_ORDER_LISTENER_TYPE = "03";
    /**
     * Load to shipment mediator
     */
    public final static String YFS_LOAD_TO_SHIPMENT_LISTENER_TYPE = "04";
 
    /**
     * Receipt to shipment
     */
    public final static String YFS_RECEIPT_TO_SHIPMENT_LISTENER_TYPE = "05";
    
    /**
     * Receipt to order
     */
    public final static String YFS_RECEIPT_TO_ORDER_LISTENER_TYPE = "06";
 
    /**
     * Has container as the parent
     */
    public final static String YFS_WORK_ORDER_TO_CONTAINER_LISTENER_TYPE = "07";

    /**
     * Has order as the parent
     */
    public final static String YFS_WORK_ORDER_TO_ORDER_LISTENER_TYPE = "08";
     
    /**
     * Order to order mediator
     */
    public final static String YFS_ORDER_TO_ORDER_LISTENER_TYPE = "99";
}

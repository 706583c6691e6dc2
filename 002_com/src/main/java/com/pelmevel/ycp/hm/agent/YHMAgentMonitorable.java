/*
 * Counts the pending jobs of one configured agent by calling a public
 * `getPendingJobCount(YFSContext, YFCElement)` method through reflection on a fresh instance of
 * the configured class. It stores each count as a snapshot row and raises an alert when recent
 * counts stay at or above a configured threshold. The first `collect` builds the criteria message
 * document from linked database rows, resolves the method, and caches the class, method and
 * document in fields. `setAgentName` and `setClassName` must be called before that first
 * `collect`, because the lookups use them. If the method is missing, collection is switched off
 * for the life of the object.
 */
package com.pelmevel.ycp.hm.agent;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.Collectable;
import com.pelmevel.ycp.hm.util.Queue;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;

public class YHMAgentMonitorable implements Collectable {
	
	private static long DEFAULT_AGENT_THRESHOLD=10000;
    private static String YHM_PENDING_JOBS = "PendingJobs";

	private String _className="";
	private String _agentName="";
	private String _tranId = "";
	
    private static YFCLogCategory cat = YFCLogCategory.instance(YHMAgentMonitorable.class);

	private YFCDocument _criteriaDoc;
	private Class _agentClass;
	private Class[] _params;
	private Method _agentMethod;

	/**
	 * Starts true and is set false only when the method lookup throws `NoSuchMethodException`;
	 * `_agentClass` is already set by then, so no later `collect` retries the lookup.
	 */
	private boolean _isPendingJobsImplemented = true;
	
	/**
	 * Counts consecutive results that are zero or negative; any positive count resets it to zero.
	 */
	private int _numTimesZeroCount;
	private int _numTimesSkipped;
	private static int YHM_SKIP_INTERVAL = 12;
	private long _threshold=0;
 	/**
 	 * Holds recent positive samples, including those below the threshold, which `monitor` checks
 	 * together before alerting.
 	 */
 	private Queue _thresholdQueue = new Queue();
    
	public YHMAgentMonitorable() {
	}
	
	public void setTranId (String t) {
		_tranId = t;
	}
	public String getTranId() {
		return _tranId;
	}
	public String getAgentName() {
		return _agentName;
	}
	
	private boolean collectCount() {
		boolean collectStat=true;
        return collectStat;
	}
	
	/**
	 * Opens its own context for the agent call and closes it in `finally`, whether or not a step
	 * fails; every failure is logged here and never reaches the caller.
	 */
	public void collect() {
        cat.debug("AgentName is: " + _agentName + "ClassName is: " + _className);
		YFSContext ctx=null;

		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));

			// Lazy setup; a missing agent class leaves `_agentClass` null, so the next `collect`
			// tries again, while `NoSuchMethodException` falls through to the handler below.
			if (_agentClass == null) {
				initAgentClass();
			}
		
			if (_isPendingJobsImplemented) {
				cat.debug("Collecting stats for agent: " + _agentName);
				YFCElement msgXMLElem = _criteriaDoc.getDocumentElement().getChildElement("AgentDetails").getChildElement("MessageXml");
				
				Object[] args = {ctx, msgXMLElem};
				// A new agent instance is created per call, so the class needs an accessible
				// no-argument constructor; a non-`Long` return fails the cast and lands in the
				// generic handler.
				Object retVal = _agentMethod.invoke(_agentClass.newInstance(), args);
				long count =((Long)retVal).longValue();
				
				if (count <= 0) {
					_numTimesZeroCount++;
				} else {
					_numTimesZeroCount = 0;
					_numTimesSkipped = 0;
				}					
				// Zero counts are still stored as snapshots, although `monitor` ignores them.
				persistData(YHM_PENDING_JOBS, count);
				monitor(count);
				YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("Invocations", 1.0);
				YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("AgentPendingJobsCollected", 1.0);
            } else {
                cat.debug("Not Collecting stats for agent: " + _agentName);
            }
		} catch (NoSuchMethodException e2) {
			// Switches off collection for this agent from now on, so the missing method is logged
			// only once.
			_isPendingJobsImplemented = false;
			cat.info(G11N.getString("resources/afc", "getPendingJobCount not implemented for agent: {1}", new String[]{_agentName}));			
		} catch (InvocationTargetException e3) {
		    // Logs the agent's own exception, not the reflection wrapper, together with the
		    // message XML it was given.
		    cat.error(G11N.getString("resources/afc", "Exception while invoking getPendingJobCount for agent: {1} Input XML is: {2}", new String[]{_agentName, _criteriaDoc.getDocumentElement().getChildElement("AgentDetails").getChildElement("MessageXml").getString()}), e3.getTargetException());
		} catch(IllegalAccessException e1) {
		    cat.error(G11N.getString("resources/afc", "IllegalAccessException for agent: {1}", new String[]{_agentName}), e1);
		} catch(InstantiationException e) {
		    cat.error(G11N.getString("resources/afc", "InstantiationException for agent: {1}", new String[]{_agentName}), e);
		} catch(YFCException e0) {
		    cat.error(G11N.getString("resources/afc", "YFCException for agent: {1}", new String[]{_agentName}), e0);
		} catch(Exception e) {
            cat.error(G11N.getString("resources/afc", "Exception for agent: {1}", new String[]{_agentName}), e);
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
    
    /**
     * Example: with a threshold of 100 and an alert interval of 3, samples 120, 130 and 150 fill
     * the queue with values all at or above 100, so the third call raises an alert and empties the
     * queue; a 50 among them suppresses the alert while it stays queued.
     */
    public void monitor(long value) {
        try {
            // Non-positive samples neither enter the queue nor reset it.
            if (value <= 0)
                return;
            // The threshold is re-read for every positive sample, so a changed threshold applies
            // to the next one.
            _threshold = YHMUtils.getThreshold(_agentName,"AGENT");
            cat.debug("threshold is: " + _threshold +" for Agent: " + _agentName);
            _thresholdQueue.add(value);
        
            // A sample below the threshold is still queued above, but it ends the check early.
            if (value < _threshold)
                return;
        
            if (_thresholdQueue.getQueueLength() >= _thresholdQueue.getAlertInterval()) {
                boolean raiseAlert = true;
                for (int i = 0;i< _thresholdQueue.getQueueLength();i++) {
                    long currValue = _thresholdQueue.getValueByIndex(i);
                    if (currValue < _threshold) {
                        raiseAlert=false;
                        break;
                    }
                }
                if (raiseAlert) {
                    cat.debug("Raising Threshold Reached Alert for: " + _agentName);
                    YHMUtils.raiseAlert(_agentName, value, _threshold,"AGENT", null);
                    // Emptying the queue means another alert needs a full new run of samples at or
                    // above the threshold.
                    _thresholdQueue.clearQueue();
                }
            }
        } catch (Exception e) {
            cat.error(e);
        }
    }
 
	public void setClassName(String c) {
		_className = c;
	}
	public void setAgentName(String a) {
		_agentName = a;
	}
	
	/**
	 * Writes one snapshot row using the database clock, with the agent name as the service name,
	 * in its own context; a commit failure is only logged, and the context is still closed.
	 */
	private void persistData(String statType, long value) {
		YFSContext ctx = null;
		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
			YFS_Snapshot snapshot = YFS_Snapshot.newInstance(ctx);
			YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			snapshot.setStatTimeStamp(startTime);
			snapshot.setServiceName(_agentName);
			snapshot.setStatisticsName(statType);
			snapshot.setStatisticsValue(value);
			YFS_SnapshotDBHome.getInstance().insert(ctx, snapshot);
			try {
			ctx.commit();
			} catch (SQLException ex) {
			    cat.error(ex);
			}
		} catch (Exception e) {
		    cat.error(e);
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
	
	/**
	 * Builds the criteria document before loading the class, so a missing criteria row fails
	 * first. `NoSuchMethodException` is rethrown as is so `collect` can switch off collection, and
	 * every other failure is wrapped in `YFCException`.
	 */
	private void initAgentClass() throws NoSuchMethodException {
    	YFSContext ctx= null;
		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("YHMAgentMonitorable","YHMAgentMonitorable"));
			_criteriaDoc = getCriteriaXML(ctx);

			//get the message xml criteria for that agent
			YFCElement msgXMLElem = _criteriaDoc.getDocumentElement().getChildElement("AgentDetails").getChildElement("MessageXml");

			_agentClass = Class.forName(_className);
			_params = new Class[]{YFSContext.class, YFCElement.class};
			// `getMethod` matches only public methods whose parameter types are exactly
			// `YFSContext` and `YFCElement`.
			_agentMethod = _agentClass.getMethod("getPendingJobCount", _params);
		
		} catch(ClassNotFoundException ce) {
		    throw new YFCException(ce);
		} catch(NoSuchMethodException me) {
		    throw me;
		} catch(Exception e) {
	        throw new YFCException(e);
		} finally {
			ctx.close();
		}
	}
	
	/**
	 * Chains four lookups: agent criteria by `AgentCriteriaId` equal to the agent name, then the
	 * transaction by the criteria's transaction key, then the process type of that transaction,
	 * then the document params of that process type's document type. Their keys and names are
	 * copied onto the message element placed under `AgentDetails`.
	 */
	private YFCDocument getCriteriaXML(YFSContext oEnv) {
		YFS_Agent_Criteria oAgentCriteria;
		YFS_Transaction oTran;
		YFS_Document_Params oDocParams;
		
		YFCElement oWhereClauseElem = YFCDocument.createDocument(YFS_Agent_Criteria.getTableCode()).getDocumentElement();
		oWhereClauseElem.setAttribute("AgentCriteriaId", _agentName);
		oAgentCriteria = YFS_Agent_CriteriaDBHome.getInstance().selectWithKey(oEnv, oWhereClauseElem);
		if (oAgentCriteria == null) {
			// No criteria row for this agent name aborts the build with code YCP0069.
			throw new YFCException("YCP0069",_agentName);
		}

		YFCDocument oAgentCriteriaDoc = YFCDocument.createDocument(
				"Message");
		YFCElement oMsgElem = oAgentCriteriaDoc.getDocumentElement();
		oMsgElem.setAttribute("FlowName", _agentName);
		oMsgElem.setAttribute("TransactionKey",
				oAgentCriteria.getTransaction_Key());

		YFCElement oAgentDetailsElem = oMsgElem
				.createChild("AgentDetails");
		YFCElement oMessageElem = oAgentCriteria
				.getMessageXMLForAgent(oAgentCriteriaDoc);
		oAgentDetailsElem.appendChild(oMessageElem);
		// `Action` is set to `Get` before the lookup values are added.
		oMessageElem.setAttribute("Action", "Get");
		String tranKey = oAgentCriteria.getTransaction_Key();

		oTran = YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, tranKey);
		if (oTran == null) {
			// A criteria row pointing to a missing transaction aborts with code YCP0063.
			throw new YFCException("YCP0063");
		}

		oMessageElem.setAttribute("TransactionKey", oTran
				.getTransaction_Key());
		oMessageElem.setAttribute("TransactionId",
				oTran.getTranid());
		
		YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance()
				.selectWithPK(oEnv, oTran.getProcess_Type_Key());
		oMessageElem.setAttribute("ProcessTypeKey",
				oProcessType.getProcess_Type_Key());

		oMessageElem.setAttribute("ProcessType",
				oProcessType.getProcess_Type());

		YFCElement whereClauseElem = YFCDocument.createDocument(
				YFS_Document_Params.getTableCode()).getDocumentElement();
		whereClauseElem.setAttribute("DocumentType",
				oProcessType.getDocument_Type());
		oDocParams = YFS_Document_ParamsDBHome.getInstance().selectWithKey(
				oEnv, whereClauseElem);

		oMessageElem.setAttribute("DocumentParamsKey",
				oDocParams.getDocument_Params_Key());
		oMessageElem.setAttribute("DocumentType",
				oDocParams.getDocument_Type());
		return oAgentCriteriaDoc;
	}	
}

package com.pelmevel.ycp.agent.server;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyEnterpriseFilterContext;
import com.pelmevel.shared.dbclasses.YFS_EnterpriseDBHome;
import com.pelmevel.shared.dbi.YFS_Enterprise;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Helper Class for all Agents that are based on the Enterprise Base Transaction
 * 
 */
public abstract class YCPAbstractEnterpriseAgent extends YCPAbstractAgent {
    private static final YFCLogCategory cat = YFCLogCategory.instance(YCPAbstractEnterpriseAgent.class);


    /**
     * Read once, when the class loads. When true, every enterprise row gets a job; otherwise the
     * list is narrowed to the enterprises of the current colony.
     */
    private static final boolean processAllEnterprises = Utils.isTrue(System.getProperty( "ProcessAllEnterprises" ));
    /**
     * Stores Enterprise Code for the current instance of the
     * YCPAbstractEnterpriseAgent, which this agent is working for.
     */
    private String _sEnterpriseCode;

    /**
     * This prepares the JobList based on the Enterprise records.
     * 
     * If the criteria already carries an EnterpriseCode, the jobs for that
     * enterprise are returned. Otherwise, on the first call, the enterprise
     * table is read and one job is created for each enterprise record, the
     * job being a copy of the criteria with the EnterpriseCode set.
     * 
     * @param env
     *            YFSEnvironment
     * @param criteria
     *            The agent criteria document.
     * @param lastMessageCreated
     *            The last created job, or null on the first call.
     */
    @Override
    public List getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated) {
        // Stays null when the criteria has no EnterpriseCode, lastMessageCreated is non-null, or
        // no enterprise row is left, so callers get null rather than an empty list.
        List messages = null;

        // Check if EnterpriseCode is already being passed into this method
        YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);
        YFCElement elemCriteria = docCriteria.getDocumentElement();
        // An EnterpriseCode on the criteria means this is one of the per-enterprise documents
        // built below, passed back in, so the work goes to the subclass.
        if (elemCriteria.hasAttribute("EnterpriseCode")) {
            // The code is stored on the instance, so getEnterpriseCode reflects the most recent
            // getJobs call that carried one.
            this.setEnterpriseCode(elemCriteria.getAttribute("EnterpriseCode"));
            messages = getJobsForEnterprise(env, criteria, lastMessageCreated);
        } else if (lastMessageCreated == null) {
            
        	// The cast assumes the environment is always a YFSContext; any other implementation
        	// fails here with a ClassCastException.
        	YFSContext ctx = (YFSContext)env;
        	String colonyId = ctx.getPoolResolver().getColonyId();
            // An empty where clause with Integer.MAX_VALUE reads every enterprise row without a
            // limit.
            List enterprises = YFS_EnterpriseDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);
            if(!processAllEnterprises) {
            	enterprises = ColonyEnterpriseFilterContext.filterEnterpriseList(ctx, colonyId, enterprises);
            }
            
            if (enterprises.size() > 0) {
                messages = new ArrayList(enterprises.size());
                Iterator iter = enterprises.iterator();

                while (iter.hasNext()) {
                    YFS_Enterprise oEnterprise = (YFS_Enterprise) iter.next();
                    YFCDocument newCriteria = YFCDocument.createDocument();
                    // The import is deep, so child elements of the criteria are kept. Any other
                    // attributes also carry over to each copy.
                    YFCElement elemNewCriteria = newCriteria.importNode(elemCriteria, true);
                    elemNewCriteria.setAttribute("EnterpriseCode", oEnterprise.getEnterprisecode());
                    newCriteria.appendChild(elemNewCriteria);
                    messages.add(newCriteria.getDocument());
                }
            }
        }
        return messages;
    }

    /**
     * Returns the values by which the uniqueness of the message is calculated
     * or an exclusive operation lock is obtained.
     * 
     * @return String representing the values by which uniqueness of the message
     *         is calculated.
     */
    @Override
    protected String getLockParameters(Document inMessage) {
        StringBuffer sLockParams = new StringBuffer();

        sLockParams.append(super.getLockParameters(inMessage));

        if (inMessage != null) {
            YFCElement inMessageElem = YFCDocument.getDocumentFor(inMessage).getDocumentElement();
            if (inMessageElem != null) {
                // A blank lock value is used when EnterpriseCode is absent. For example, with a
                // base value "A" and enterprise "E1", the lock key is "AE1".
                sLockParams.append(inMessageElem.getAttribute("EnterpriseCode", " "));
            }
        }
        return sLockParams.toString();
    }

    /**
     * This method gets the list of jobs to be done for an Enterprise. There
     * could be multiple jobs for each Enterprise.
     */
    public abstract List getJobsForEnterprise(YFSEnvironment env, Document criteria, Document lastMessageCreated);

    /**
     * Executes the job for the given message
     */
    @Override
	public abstract void executeJob(YFSEnvironment env, Document inMessage);

    /**
     * Gets EnterpriseCode for the current instance of a
     * YCPAbstractEnterpriseAgent, set by the getJobs method.
     * 
     * @return String representing the EnterpriseCode
     */
    protected String getEnterpriseCode() {
        return _sEnterpriseCode;
    }

    /**
     * Sets EnterpriseCode for the current instance of a YCPAbstractEnterpriseAgent.
     * The getJobs method calls this to store the value for the enterpriseCode
     * that was found in the agent criteria document sent to getJobs
     * 
     * @param sEnterpriseCode
     *            String representing the Enterprise code
     */
    private void setEnterpriseCode(String sEnterpriseCode) {
        // Throws NullPointerException on null. Surrounding spaces are removed, so " E1 " is stored
        // as "E1".
        _sEnterpriseCode = sEnterpriseCode.trim();
    }

}

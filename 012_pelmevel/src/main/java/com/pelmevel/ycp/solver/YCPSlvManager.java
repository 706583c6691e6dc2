/*
 * Runs constraint propagation and undo bookkeeping for a tree search, while subclasses supply the
 * search itself through solve. A variable change queues its dependent constraints in a pending
 * set, and propagateConstraints runs them one at a time until the set is empty. A failure is
 * raised by throwing YCPSlvFailedException after the fail code is stored. Each tree node holds an
 * auditor of property-change events, and undoing a node replays those events newest first while
 * reset mode silences auditing and notifications. Per-solution counters are zeroed at each valid
 * leaf; the global counters keep growing for the whole run.
 */
package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class YCPSlvManager
{
    /**
     * Depth-first search stores this as a parent's fail reason when the variable has no assignment
     * left for that branch.
     */
    public static final String BRANCH_CANNOT_BE_COMPLETED = "BranchIncomplete";
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvManager.class);

    /**
     * True only while rollBackChanges is replaying events, so the replayed resets are not audited
     * again and queue no constraints.
     */
    private boolean bResetMode = false;
    private boolean bSolving = false;
    /**
     * Constraints waiting to be propagated. Because this is a set, a constraint queued more than
     * once before it runs is propagated only once.
     */
    private Set pendingConstraintSet = new HashSet();
    private Set registeredConstraints = new HashSet();
    private YCPSlvAuditor oAuditor = null;

    /**
     * Counters for the current solution, which registerValidLeafNode logs and then zeroes;
     * iTotalSolutions itself is never zeroed.
     */
    private int iTotalSolutions = 0;
    private int iTotalFails = 0;
    private int iTotalSelectionChoices = 0;
    private int iTotalConstraintInvocations = 0;

    /**
     * Counters for the whole run, never reset here and read through the getCountOf getters.
     */
    private long iGlobalFails = 0;
    private long iGlobalSelectionChoices = 0;
    private long iGlobalContraintInvocations = 0;

    private boolean bLookForMore = true;

    private YCPSlvProblem problem = null;

    /**
     * Public and mutable; depth-first search uses it to cap how many children it tries under one
     * parent.
     */
    public static int preventInfiniteLoop = 1000;

    private YCPSlvTreeNode oRoot = null;
    private String currentFailCode;


    public abstract void solve(YCPSlvProblem oProblem);

    public void registerValidLeafNode(YCPSlvProblem oProblem, YCPSlvTreeNode oTreeNode)
    {
        iTotalSolutions++;
        cat.debug("*************************************************************************");
        cat.debug("Solution # :" + iTotalSolutions +
                  " ::: Total Failures :" + iTotalFails +
                  "; Total Choices :" + iTotalSelectionChoices);
        cat.debug("\t\t#Constraints Invoked :" + iTotalConstraintInvocations);
        cat.debug("*************************************************************************");

        // Zeroed so that the next solution's log line counts only the work done after this one.
        iTotalSelectionChoices = 0;
        iTotalConstraintInvocations = 0;
        iTotalFails = 0;

        // False from the problem ends the depth-first loops, so no further solutions are searched
        // for.
        bLookForMore = oProblem.informOfSolution();
        oProblem.printTree(oRoot);
        oProblem.cleanup(oTreeNode);
    }

    public Collection getRegisteredConstraints()
    {
        return registeredConstraints;
    }

    public boolean isSolving()
    {
        return bSolving;
    }

    protected void prepareConstraints(YCPSlvProblem oProblem)
    {
        cat.beginTimer("iniitalPush");
        // Pushes every constraint registered on the problem before the first full propagation.
        Collection constraints = oProblem.getRegisteredConstraints();
        Iterator i = constraints.iterator();
        while (i.hasNext())
        {
            YCPSlvConstraint oConstraint = (YCPSlvConstraint) i.next();
            oConstraint.push();
        }
        cat.endTimer("iniitalPush");
        cat.beginTimer("iniitalProp");
        try
        {
            propogateConstraints();
        }
        catch (YCPSlvFailedException ex)
        {
            cat.debug("Conflicting constraints. It does not have a solution at all");
            // Cleared so that constraints left over from a failed propagation are not run by a
            // later search; the exception is rethrown so that solve can stop without building a
            // tree.
            pendingConstraintSet.clear();
            throw ex;
        }
        cat.beginTimer("endProp");
    }

    public void recordAudit(PropertyChangeEvent ev)
    {
        // Events are recorded only when an auditor is set, which is the auditor of the node
        // currently being explored.
        if (bResetMode)
            return;
        if (oAuditor != null)
            oAuditor.recordAudit(ev);
    }

    protected void undoLastSelection(YCPSlvTreeNode oLastNode)
    {
        if (oLastNode == null)
            return;

        if (oLastNode.getVariable() != null)
        {
            if (cat.isDebugEnabled())
            {
                cat.debug("Undoing last selection for :" + oLastNode.getVariable().getName() +
                          "; Assignment was :" + oLastNode.isValidNode());

                if (oLastNode.getAssignment() != null)
                    cat.debug("Selected value was :" + oLastNode.getAssignment().toString());
            }
        }
        else
        {
            cat.debug("Undoing when variable is null, Root node?");
        }

        // The node's auditor holds every change recorded since the node was created, so replaying
        // it returns state to how it was before that node's assignment.
        YCPSlvAuditor oOldAuditor = oLastNode.getAuditor();
        rollBackChanges(oOldAuditor);
    }

    protected void propogateConstraints()
    {
        if (cat.isDebugEnabled())
        {
            cat.debug("Start propogations with " + pendingConstraintSet.size() + " constraints ");
        }
        int c = 0;
        // Propagating one constraint can queue others through the change notifications, so the
        // loop checks the set size again each pass instead of iterating a snapshot.
        while (pendingConstraintSet.size() > 0)
        {
            c++;
            // Takes whatever element the HashSet yields first, so propagation order is not
            // defined.
            Iterator i = pendingConstraintSet.iterator();
            YCPSlvConstraint oConstraint = (YCPSlvConstraint) i.next();

            iTotalConstraintInvocations += 1;
            iGlobalContraintInvocations += 1;

            oConstraint.propogate();

            // The constraint is removed only after it has propagated, so any attempt to re-add it
            // during its own run changes nothing.
            pendingConstraintSet.remove(oConstraint);
        }
        if (cat.isDebugEnabled())
        {
            cat.debug("Propogated total of " + c + " constraints ");
        }
    }

    public void addConstraintToPropogationList(YCPSlvConstraint oConstraint)
    {
        // A constraint that is propagating right now is not queued again.
        if (!oConstraint.isBeingPropogated())
        {
            pendingConstraintSet.add(oConstraint);
        }
    }

    public void domainChangedNotification(YCPSlvVariable oVariable)
    {
        if (bResetMode)
            return;
        if (cat.isDebugEnabled())
        {
            cat.debug("Variable " + oVariable.getName() + " notified of domain change ");
        }
        int cnt1 = pendingConstraintSet.size();
        Collection constraints = oVariable.getWhenDomainConstraint();
        if (constraints == null)
            return;
        Iterator j = constraints.iterator();
        while (j.hasNext())
        {
            YCPSlvConstraint oConstraint = (YCPSlvConstraint) j.next();
            // Only constraints registered on the current problem are queued, so setProblem must be
            // called before any notification arrives or this line fails on a null problem.
            if (!oConstraint.isBeingPropogated() &&
                problem.getRegisteredConstraints().contains(oConstraint))
            {
                pendingConstraintSet.add(oConstraint);
            }
        }
        int cnt2 = pendingConstraintSet.size();
        if ((cnt2 != cnt1) && cat.isDebugEnabled())
        {
            cat.debug("Pending set has increased from " + cnt1 + " to " + cnt2);
        }
    }

    public void valueAssignedNotification(YCPSlvVariable oVariable)
    {
        if (bResetMode)
            return;
        if (cat.isDebugEnabled())
        {
            cat.debug("Variable " + oVariable.getName() + " notified of value assignment ");
        }

        // Immediate constraints are told at once, before any queued constraint is propagated.
        Collection c = oVariable.getWhenValueImmediate();
        if (c != null && c.size() > 0)
        {
            Iterator i = c.iterator();
            while (i.hasNext())
            {
                YCPSlvConstraint constr = (YCPSlvConstraint) i.next();
                constr.valueAssignedNotification(oVariable);
            }
        }

        int cnt1 = pendingConstraintSet.size();
        Collection constraints = oVariable.getWhenValueConstraint();
        if (constraints == null)
            return;
        Iterator j = constraints.iterator();
        while (j.hasNext())
        {
            YCPSlvConstraint oConstraint = (YCPSlvConstraint) j.next();
            if (!oConstraint.isBeingPropogated() &&
                problem.getRegisteredConstraints().contains(oConstraint))
            {
                pendingConstraintSet.add(oConstraint);
            }
        }
        int cnt2 = pendingConstraintSet.size();
        if ((cnt2 != cnt1) && cat.isDebugEnabled())
        {
            cat.debug("Pending set has increased from " + cnt1 + " to " + cnt2);
        }
    }

    private void rollBackChanges(YCPSlvAuditor oAuditor)
    {
        if (oAuditor == null)
            return;

        // Set before the replay so that the change events fired by resetProperty are not audited
        // or queued.
        bResetMode = true;

        List events = oAuditor.getEventList();

        if (cat.isDebugEnabled())
        {
            cat.debug("Total " + events.size() + "changes are being rolled back are ");
        }
        // Events are undone from last to first. For example, a property changed from 1 to 2 and
        // then to 3 is reset to 2 and then to 1. The list ends empty, so rolling back the same
        // auditor a second time does nothing.
        while (events.size() > 0)
        {
            PropertyChangeEvent event = (PropertyChangeEvent) events.get(events.size() - 1);
            ((YCPSlvAuditSupport) event.getSource()).resetProperty(event.getPropertyName(), event.
                                                                   getOldValue());
            events.remove(events.size() - 1);
        }

        if (cat.isDebugEnabled())
        {
            cat.debug("Finished rollback of changes ");
        }

        bResetMode = false;
    }

    public void fail()
    {
        fail("");
    }

    public void fail(String s)
    {
        fail("", s);
    }

    /**
     * Each overload comes here and ends by throwing. The one- and no-argument forms pass an empty
     * fail code, and the stored code can be read later through getCurrentFailCode.
     */
    public void fail(String failCode, String s)
    {
        iTotalFails++;
        iGlobalFails++;
        cat.debug("Failure Raised ! Reason - " + s);
        currentFailCode = failCode;
        YCPSlvFailedException ex = new YCPSlvFailedException(s);
        throw ex;
    }

    public boolean inResetMode()
    {
        return bResetMode;
    }

    public long getCountOfChoicesMade()
    {
        return iGlobalSelectionChoices;
    }

    public long getCountOfConstraintsInvoked()
    {
        return iGlobalContraintInvocations;
    }

    public long getCountOfFailures()
    {
        return iGlobalFails;
    }

    public void setSolving(boolean solving)
    {
        bSolving = solving;
    }

    public YCPSlvAuditor getAuditor()
    {
        return oAuditor;
    }

    public void setAuditor(YCPSlvAuditor auditor)
    {
        oAuditor = auditor;
    }

    public YCPSlvProblem getProblem()
    {
        return problem;
    }

    public void setProblem(YCPSlvProblem problem)
    {
        this.problem = problem;
    }

    public String getCurrentFailCode()
    {
        return currentFailCode;
    }

    public YCPSlvTreeNode getRoot()
    {
        return oRoot;
    }

    public void setRoot(YCPSlvTreeNode root)
    {
        oRoot = root;
    }

    /**
     * Per-solution count, zeroed by registerValidLeafNode, while the next method counts across the
     * whole run.
     */
    protected void incrementTotalSelectionChoices()
    {
        iTotalSelectionChoices++;
    }

    protected void incrementGlobalSelectionChoices()
    {
        iGlobalSelectionChoices++;
    }

    public boolean isLookForMore()
    {
        return bLookForMore;
    }

    public void setLookForMore(boolean lookForMore)
    {
        bLookForMore = lookForMore;
    }
}

package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Depth-first solver: it builds the search tree one variable at a time and undoes each branch's
 * changes before trying the next sibling.
 */
public class YCPSlvManagerDF extends YCPSlvManager
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvManagerDF.class);

    public void solve(YCPSlvProblem oProblem)
    {
        cat.beginTimer("solver");
        setSolving(true);
        setLookForMore(true);
        setProblem(oProblem);
        // first propogate all constraints and eliminate whatever we can
        try
        {
            prepareConstraints(oProblem);
        }
        catch (YCPSlvFailedException ex)
        {
            // conflicting constraints: there is no solution at all, so no tree is built
            setSolving(false);
            cat.endTimer("solver");
            return;
        }
        // now sort the rest of the variables
        oProblem.sortVariablesToSolve();
        // preform startup activities
        oProblem.doSolverStartUpActivities();
        // cache root node of tree - we should not have created this before.

        setRoot(new YCPSlvTreeNode());
        setAuditor(new YCPSlvAuditor());
        getRoot().setAuditor(getAuditor());

        // start search here
        YCPSlvVariable oVariable = oProblem.getNextVariableToSolve(null);

        cat.beginTimer("treebuild");
        // With no variable to solve, the root itself counts as the only solution.
        if (oVariable == null)
        {
            // The problem does not have any variables
            registerValidLeafNode(oProblem, getRoot());
        }
        else
        {
            //Set the cost keeper on the root node
            getRoot().setCostKeeper(oVariable.getProblem().getCostKeeper());
            depthFirstBuild(oProblem, oVariable, getRoot());
        }
        cat.endTimer("treebuild");

        cat.beginTimer("undoLast");
        // search finished, undo any last change made
        undoLastSelection(getRoot());
        cat.endTimer("undoLast");

        setSolving(false);
        cat.debug("Total choice points: " + getCountOfChoicesMade() +
                     "; Total Constraints invoked: " + getCountOfConstraintsInvoked() +
                     "; Total Failures raised :" + getCountOfFailures());
        cat.endTimer("solver");
    }

    /**
     * Returns true if at least one child of this parent took part in a valid solution. The loop
     * stops when no assignment is left, the problem wants no more solutions, or the cap in
     * preventInfiniteLoop is reached.
     */
    private boolean depthFirstBuild(YCPSlvProblem oProblem, YCPSlvVariable oVariable,
                                    YCPSlvTreeNode oParentNode)
    {
        YCPSlvTreeNode oLastNode = null;
        YCPSlvVariable oNextVariable = null;
        boolean bValidNodeFound = false;
        int iCounter = 0;
        do
        {
            iCounter++;

            oLastNode = getNextNode(oVariable, oParentNode, oLastNode);

            if (oLastNode != null)
            {
                if (oLastNode.isValidNode())
                {
                    oNextVariable = oProblem.getNextVariableToSolve(oVariable);

                    if (oNextVariable != null)
                    {
                       // A child whose whole subtree failed is marked invalid, and its failure
                       // reason moves up to the parent.
                       if(!depthFirstBuild(oProblem, oNextVariable, oLastNode))
                       {
                           oLastNode.setValidNode(false);
                           oParentNode.setFailReason(oLastNode.getFailReason());
                       }
                    }
                    else
                    {
                        registerValidLeafNode(oProblem, oLastNode);
                    }
                }

                if (oLastNode.isValidNode())
                {
                    bValidNodeFound = true;
                }
                // The parent always takes the reason of the child it saw last, so after the loop
                // its reason reflects the final attempt.
                oParentNode.setFailReason(oLastNode.getFailReason());
            }
            else // oLastNode == null
            {
                oParentNode.setFailReason(YCPSlvManager.BRANCH_CANNOT_BE_COMPLETED);
            }
        }
        while ((oLastNode != null) && isLookForMore() &&
               (iCounter < YCPSlvManagerDF.preventInfiniteLoop)
              );

        // Once the loop stops, the last child's changes are undone; when the loop ended on null
        // this does nothing.
        undoLastSelection(oLastNode);

        return bValidNodeFound;
    }

    public YCPSlvTreeNode getNextNode(YCPSlvVariable oVariable, YCPSlvTreeNode oParentNode,
                                      YCPSlvTreeNode oLastNode)
    {
        if (cat.isDebugEnabled())
            cat.debug("******* Depth:" + (oParentNode != null ? (oParentNode.getLevel() + 2) : 1) +
                         "***************>>>>>>>>>>>> Next Node Request For :" + oVariable.getName());
        cat.beginTimer("next-node");
        cat.beginTimer("undo");
        // undo the last selection made before we pop the auditor
        undoLastSelection(oLastNode);
        cat.endTimer("undo");

        if (oVariable.isBound())
        {
            // ideally this should not have been passed to us
            // but we ask our invoker to handle this anyway
            // if for some reason this gets passed to us, we just
            // return null

            return null;
        }

        cat.beginTimer("removeLast");
        // now remove this assignment from the variable's constraint
        // propogations
        setAuditor(oParentNode.getAuditor());
        oVariable.removeLastAssignment(oParentNode, oLastNode);
        cat.endTimer("removeLast");

        // now check if there is any more assignment
        if (!oVariable.hasMoreAssignments(oParentNode, oLastNode))
            return null;

        if (cat.isDebugEnabled())
            cat.debug(">>>>>>>>>>>>>>>Proceeding With Request For :" + oVariable.getName());
        // pushing this is now the current auditor, that way any changes done
        // during this assignments constraint propogation will also get recorded.
        setAuditor(new YCPSlvAuditor());
        // create the node we will return
        YCPSlvTreeNode oNewNode = new YCPSlvTreeNode();
        oNewNode.setVariable(oVariable);
        oNewNode.setAuditor(getAuditor());
        incrementTotalSelectionChoices();
        incrementGlobalSelectionChoices();
        if (cat.isDebugEnabled())
            cat.debug("Total choices so far: " + getCountOfChoicesMade() +
                         " ; Total failures so far :" + getCountOfFailures());
        // Print the tree every 1000 choices.
        double x = getCountOfChoicesMade() / 1000.0;
        double y = (int) getCountOfChoicesMade() / 1000;
        if (x == y)
            getProblem().printTree(getRoot());
        try
        {
            cat.beginTimer("selectNext");
            // get next assignment
            Object oAssignment = oVariable.setAssignment(oParentNode, oLastNode);
            oNewNode.setAssignment(oAssignment);
            // cache the node so we can reach to it from the variable if needed
            oVariable.setCurrentAssignedNode(oNewNode);
            cat.endTimer("selectNext");
            cat.beginTimer("propogateC");
            // propogate the constraints for this assignment
            propogateConstraints();
            cat.endTimer("propogateC");
            // The cost in the node is taken after the propogation has taken place.
            oNewNode.setCostKeeper(oVariable.getProblem().getCostKeeper());
            if (oNewNode.getCostKeeper() == null)
                oVariable.getProblem().setCostKeeperInNode(oNewNode);
        }
        catch (YCPSlvFailedException ex)
        {
            // mark that we had a fail
            oNewNode.setValidNode(false);
            oNewNode.setFailReason(getCurrentFailCode());
        }
        // add the node to the list of children
        oParentNode.addChild(oNewNode);

        if (cat.isDebugEnabled())
            cat.debug("Finished Request For :" + oVariable.getName() +
                         "; Assignment was :" + oNewNode.isValidNode());

        if (oNewNode.getCostKeeper() != null)
        {
            if (cat.isDebugEnabled())
                cat.debug(" Cost so far of the solution is :" + oNewNode.getCostKeeper().toString());
        }
        if (oNewNode.getAssignment() != null)
        {
            if (cat.isDebugEnabled())
                cat.debug("Selected value was :" + oNewNode.getAssignment().toString());
        }
        cat.endTimer("next-node");
        return oNewNode;
    }
}

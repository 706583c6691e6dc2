package com.pelmevel.ycp.util;

import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDoubleUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Uses the same positional scoring as YCPPriorityMatchEvaluatorImpl; setSourcingMatchEvaluator
 * selects it.
 */
public class YCPSourcingMatchEvaluatorImpl implements YCPMatchEvaluator {

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPBestMatch.class);
    private int MAX_VALUE = 100; //The maximum value for a particular set of values
    private static String ATTRIBUTE_NAME = "YCPBestMatch.Priority";

    /*
     * Assigns marks to the given object according to how well its attribute
     * values match the criteria; earlier criteria weigh more
     *
     * @param obj - The YFCEntity Object to evaluate
     *
     * @param criteriaList The List of the best match values to apply
     *
     * @return The total marks for the object, 0 if nothing matched
     */

    public double assignMarks(YFCEntity obj, List criteriaList) {
        double totalMarks = 0;
        int iPriority = 1;
        for (Iterator i = criteriaList.iterator(); i.hasNext();) {
            YCPBestMatchCriteria criteria = (YCPBestMatchCriteria) i.next();
            // A priority of 0 is written back to the shared criterion as 1.
            if (criteria.getAttributePriority() == 0) {
                criteria.setAttributePriority(1);
            }

            cat.debug("iPriority" + iPriority);

            cat.debug("criteriaList.size():" + criteriaList.size());
            // Criteria earlier in the list get larger powers of two. With 2 criteria, the bases
            // are 2000 and 1000.
            int base = (int) Math.pow(2.0, criteriaList.size() - iPriority) * 1000;

            cat.debug("base:" + base);
            // (int) truncates pow before the *1000, so the last criterion gets previousBase 0 and
            // baseFactor equals its base.
            int previousBase = (int) Math.pow(2.0, criteriaList.size() - (iPriority + 1)) * 1000;

            cat.debug("previousBase:" + previousBase);
            double eachCriteriaMarks = 0;
            List possibleValuesList = criteria.getPossibleValues();
            for (int j = 0; j < possibleValuesList.size(); j++) {
                String sValue = (String) possibleValuesList.get(j);
                // The entity value is compared as a string with each possible value in order.
                if (YFCUtils.equals((String) obj.getValue(criteria.getAttributeName()), sValue)) {
                    cat.debug("Attribute:" + criteria.getAttributeName() + ":Value:" + sValue);

                    int baseFactor = base - previousBase;

                    cat.debug("baseFactor:" + baseFactor);
                    // The first listed value scores 1.0, and the last scores 1/size. With 2
                    // values, j=1 gives 0.5.
                    double criteriaFactor = (double) (possibleValuesList.size() - j) / possibleValuesList.size();

                    cat.debug("criteriaFactor:" + criteriaFactor);
                    eachCriteriaMarks = criteriaFactor * baseFactor;

                    // Stops at the first match, so duplicate values score as their earliest
                    // position.
                    break;
                }

            }

            // Unmatched criteria add nothing, not even their base.
            if (YFCDoubleUtils.greaterThan(eachCriteriaMarks, 0)) {
                // With 2 criteria both matched on their first value: (2000 + 1000) + (1000 + 1000)
                // = 5000.
                totalMarks = totalMarks + (base + eachCriteriaMarks);

                cat.debug("Total Marks for attribute:" + criteria.getAttributeName() + ":" + eachCriteriaMarks);
            }
            iPriority = iPriority + 1;
        }
        cat.debug("Total Marks for record:" + totalMarks);
        return totalMarks;
    }

}

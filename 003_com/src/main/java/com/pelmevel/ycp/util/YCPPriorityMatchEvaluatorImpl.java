package com.pelmevel.ycp.util;

import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDoubleUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Assigns best match marks to a YFCEntity based on the
 * priority ordered criteria list
 **/
public class YCPPriorityMatchEvaluatorImpl implements YCPMatchEvaluator {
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
		Iterator i = criteriaList.iterator();
		while(i.hasNext()){
		YCPBestMatchCriteria criteria = (YCPBestMatchCriteria)i.next();
		// Mutates the caller's criterion; a priority of 0 is stored back as 1.
		if(criteria.getAttributePriority() == 0 ) {
		criteria.setAttributePriority(1);
		}
		cat.debug("iPriority" + iPriority);
		cat.debug("criteriaList.size():" + criteriaList.size());
		// Weight comes from list position, not from getAttributePriority. With 3 criteria,
		// positions 1, 2 and 3 get base values of 4000, 2000 and 1000.
		int base = (int)Math.pow(2.0,criteriaList.size() - iPriority) * 1000;
		cat.debug("base:" + base);
		// The cast applies before the multiply. For the last criterion, pow gives 0.5, the cast
		// makes it 0, and previousBase is 0.
		int previousBase = (int)Math.pow(2.0,criteriaList.size() -(iPriority + 1)) * 1000;		
		cat.debug("previousBase:" + previousBase);
		double eachCriteriaMarks = 0;
		List possibleValuesList = criteria.getPossibleValues();
		for(int j=0;j < possibleValuesList.size();j++){
			String sValue = (String)possibleValuesList.get(j);
			if(YFCUtils.equals((String)obj.getValue(criteria.getAttributeName()),sValue)){
			cat.debug("Attribute:" + criteria.getAttributeName() + ":Value:" + sValue);
			// This is the span for ranking within one criterion. With 3 criteria, position 1 gives
			// 4000 - 2000 = 2000.
			int baseFactor = base - previousBase; 
			cat.debug("baseFactor:" + baseFactor);
			// Earlier values score higher. With 4 values, a match at j=1 gives 3/4 = 0.75, and the
			// first value gives 1.0.
			double criteriaFactor = (double)(possibleValuesList.size() - j)/possibleValuesList.size();
			cat.debug("criteriaFactor:" + criteriaFactor);
			eachCriteriaMarks = criteriaFactor * baseFactor;
			// Only the first matching value counts.
			break;
		}
	}
	if(YFCDoubleUtils.greaterThan(eachCriteriaMarks,0)){
		// A matched criterion adds its full base plus the within-criterion share, for example 4000
		// + 0.75*2000 = 5500.
		totalMarks = totalMarks + (base + eachCriteriaMarks);
		cat.debug("Total Marks for attribute:" + criteria.getAttributeName() + ":" + eachCriteriaMarks);
}
iPriority = iPriority + 1;
}
cat.debug("Total Marks for record:" + totalMarks);
return totalMarks;
}
}

/*
 * Filters and ranks entities by how well they match a list of best-match criteria.
 * getSortedListForBestMatchCriteria sorts the criteria, asks the current evaluator for each
 * entity's marks, and keeps only entities with positive marks. It stores those marks as a string
 * attribute on each kept entity. It then sorts the kept entities with this class's own compare,
 * which reads that attribute back. The evaluator starts as the default implementation and can be
 * replaced before the call.
 */
package com.pelmevel.ycp.util;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCDoubleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YCPBestMatch implements Comparator {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPBestMatch.class);
	private int MAX_VALUE = 100; //The maximum value for a particular set of values
	private static String ATTRIBUTE_NAME = "YCPBestMatch.Priority";
	
	/**
	 *	The evaluator used to assign marks to each record
	 */	
	private YCPMatchEvaluator _evaluator;
	
	public YCPBestMatch(){
		// default to default implementation
		_evaluator = new YCPMatchEvaluatorImpl();
	}
	
	public void setMatchEvaluator(YCPMatchEvaluator evaluator){
		_evaluator = evaluator;
	}

	public void setSourcingMatchEvaluator(){
		_evaluator = new YCPSourcingMatchEvaluatorImpl();
	}	

	
	public List getSortedListForBestMatchCriteria(List dbList,List criteriaList) {
		
		YCPBestMatchCriteriaComparator oComparator =  new YCPBestMatchCriteriaComparator();
		
		// Sorts the caller's criteria list in place before any marks are assigned, so the
		// evaluator sees the criteria in comparator order.
		Collections.sort(criteriaList,oComparator);
		
		List sortedList = new ArrayList();
		Iterator i = dbList.iterator();
		while(i.hasNext()){
			YFCEntity obj = (YFCEntity) i.next();
			double iMarks = assignMarks(obj,criteriaList,_evaluator);
			if(YFCLogUtil.isVerboseEnabled()) cat.verbose("Marks Assigned For record with key : " + (String)obj.getKey() + " :  is : " + iMarks);
			// Entities scoring zero or less are dropped and get no attribute; for example, an
			// entity matching no criterion under the priority evaluator scores 0 and is left out.
			if(iMarks > 0){
				sortedList.add(obj);
				// compare parses this attribute, so every entity that reaches the sort must have
				// it set here.
				obj.setAttribute(ATTRIBUTE_NAME,String.valueOf(iMarks));
			}
		} 
		
		if(sortedList.size() > 0) {
			Collections.sort(sortedList,this);
		}
			
		return sortedList;
	}

	private double assignMarks(YFCEntity obj,List criteriaList, YCPMatchEvaluator evaluator){
		if (evaluator == null){
			// Setting the evaluator to null falls back to a new default instance on each call.
			evaluator = new YCPMatchEvaluatorImpl();
		}
		return evaluator.assignMarks(obj, criteriaList);
	}
	
	
	/**
	 * Compares two Entity Objects
	 * Returns 1 , 0 or -1 according to the values of the Marks assigned
	 */	
	
	public int compare(Object arg1, Object arg2) {
		String temp1 = (String)((YFCEntity)arg1).getAttribute(ATTRIBUTE_NAME);
		String temp2 = (String)((YFCEntity)arg2).getAttribute(ATTRIBUTE_NAME);	
		double marks1 = Double.parseDouble(temp1);
		double marks2 = Double.parseDouble(temp2);
		// Orders by descending marks: 3000.0 against 1500.0 returns -1, so the higher score comes
		// first.
		if(YFCDoubleUtils.greaterThan(marks1,marks2))
			return -1;	
		else if (YFCDoubleUtils.equals(marks1,marks2))
			return 0;
		else 
			return 1;
	}	
	

}

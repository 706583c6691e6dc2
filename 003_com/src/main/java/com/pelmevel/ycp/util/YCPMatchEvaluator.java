package com.pelmevel.ycp.util;

import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

/**
 * Gives an entity its best-match marks against a list of criteria (YCPBestMatchCriteria);
 * YCPBestMatch ranks the entities by these marks and drops those that score 0.
 */
public interface YCPMatchEvaluator {
	/**
	 * A result of 0 means no match; YCPBestMatch drops such entities.
	 */
	public double assignMarks(YFCEntity obj, List criteriaList);
}

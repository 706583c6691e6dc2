package com.pelmevel.ycp.util;

/**
 * The evaluator YCPBestMatch uses unless another is set: marks by the position of each criterion
 * in the priority-sorted list and of the matched value among its possible values.
 */
public class YCPMatchEvaluatorImpl extends YCPPriorityMatchEvaluatorImpl {
}
